package com.quanozo.pixzoo;

import static com.quanozo.phone.Phone.*;
import static com.quanozo.pixzoo.Play.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import unnamed.LevelStore;
import unnamed.SplashScreen;

public class SonyScoresAndEditorTest {

    static SplashScreen highScores() {
        waitUntil("the high scores", 10, () -> ((SplashScreen) field(midlet(), "mainMenu")).state == 2);
        return (SplashScreen) field(midlet(), "mainMenu");
    }

    static String record(String store) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, false);
        try {
            return new String(rs.getRecord(1));
        } finally {
            rs.closeRecordStore();
        }
    }

    @Test
    public void aGreatScoreAsksTheNameAndTheTableKeepsItAfterARestart() throws Exception {
        choose(mainMenu(PIXZOO, FIRE).getTitle(), "High scores");
        final SplashScreen table = highScores();
        assertEquals(10, table.cachedScores.size());
        assertEquals("01. 01000 [01] Zooper", table.cachedScores.elementAt(0));
        assertEquals("10. 00100 [01] Zooper", table.cachedScores.elementAt(9));
        final int y = table.scrollBoxY;
        waitUntil("the table to scroll", 3, () -> table.scrollBoxY != y);
        key(FIRE);
        toMainMenu(FIRE);
        choose("PixZoo", "Go to level");
        choose("Select level", "Level 3");
        message("Last level!");
        push(UP);
        waitUntil("the name box", 10, () -> current() instanceof TextBox);
        assertEquals("Great score! Your name:", current().getTitle());
        ((TextBox) current()).setString("Ann");
        command("OK");
        assertEquals("after the first of two equal scores", "02. 01000 [02] Ann", highScores().cachedScores.elementAt(1));
        assertTrue(record("hiscos").startsWith("1|1000|Zooper|2|1000|Ann|1|900|Zooper|"));
        restart();
        choose(toMainMenu(FIRE).getTitle(), "High scores");
        assertEquals("02. 01000 [02] Ann", highScores().cachedScores.elementAt(1));
    }

    @Test
    public void aScoreOfSixDigitsTopsTheTable() {
        choose(mainMenu(PIXZOO, FIRE).getTitle(), "Go to level");
        choose("Select level", "Level 3");
        message("Last level!");
        set(game(), "score", 99000);
        push(UP);
        waitUntil("the name box", 10, () -> current() instanceof TextBox);
        ((TextBox) current()).setString("Cy");
        command("OK");
        assertEquals("01. 100000 [02] Cy", highScores().cachedScores.elementAt(0));
    }

    @Test
    public void aTapInTheEditorPlacesThePieceInTheCellUnderIt() {
        choose(mainMenu(PIXZOO, FIRE).getTitle(), "Levels: playable");
        choose("Level bank", "editable");
        choose("PixZoo", "Edit Level...");
        choose("Edit Level", "Add Level");
        choose("Edit Level", "Ed.Level 1");
        waitUntil("the editor", 5, () -> zoo().paused && game() != null && game().cursorX == 5);
        key(RIGHT);
        key(RIGHT);
        key(RIGHT);
        key(javax.microedition.lcdui.Canvas.KEY_NUM9);
        waitUntil("the view to follow the cursor", 5, () -> !field(game(), "camX").equals(-44)
                && field(game(), "camX").equals(game().camTargetX) && field(game(), "camY").equals(game().camTargetY));
        int x = (Integer) field(game(), "camX"), y = (Integer) field(game(), "camY"), w = game().cellW, h = game().cellH;
        tap(x + 9 * w + w / 2, y + 4 * h + h / 2);
        assertEquals(2, game().board[9 + 4 * 11]);
        byte[] board = game().board.clone();
        tap(x + 11 * w + 4, y + 4 * h + h / 2);
        assertArrayEquals("nothing placed right of the board", board, game().board);
    }

    @Test
    public void theEditorSavesTheEditableBankAcrossARestart() throws Exception {
        choose(mainMenu(PIXZOO, FIRE).getTitle(), "Levels: playable");
        choose("Level bank", "editable");
        choose("PixZoo", "Edit Level...");
        assertEquals("Add Level", list("Edit Level").getString(0));
        choose("Edit Level", "Add Level");
        choose("Edit Level", "Add Level");
        choose("Edit Level", "Del. Lev 2");
        choose("Edit Level", "Ed.Level 1");
        waitUntil("the editor", 5, () -> zoo().paused && game() != null && game().cursorX == 5);
        key(RIGHT);
        key(DOWN);
        key(javax.microedition.lcdui.Canvas.KEY_NUM9);
        key(FIRE);
        key(javax.microedition.lcdui.Canvas.KEY_NUM3);
        assertEquals(2, game().board[6 + 2 * 11]);
        command("Menu");
        List editor = list("Edit Level");
        assertEquals("Ed.Level 1", editor.getString(0));
        assertEquals("Add Level", editor.getString(1));
        choose("Edit Level", "SAVE Levels");
        waitUntil("the saved note", 5, () -> current() instanceof Alert);
        assertEquals("Levels successfully saved", ((Alert) current()).getString());
        byte[] saved = record("custom.levels").getBytes("ISO-8859-1");
        assertEquals(2, saved[6 + 2 * 11]);
        assertEquals(61, LevelStore.getTime(saved));
        restart();
        choose(toMainMenu(FIRE).getTitle(), "Levels: playable");
        choose("Level bank", "editable");
        choose("PixZoo", "Edit Level...");
        choose("Edit Level", "Test Level 1");
        message("Last level!");
        assertFalse(zoo().paused);
        assertEquals(2, game().board[6 + 2 * 11]);
    }
}
