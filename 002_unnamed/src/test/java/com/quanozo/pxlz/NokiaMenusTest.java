package com.quanozo.pxlz;

import static com.quanozo.phone.Phone.*;
import static com.quanozo.pxlz.NokiaPlay.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class NokiaMenusTest {

    static String text() {
        waitUntil("a form", 5, () -> current() instanceof Form);
        return ((StringItem) ((Form) current()).get(0)).getText();
    }

    static byte[] record(String store) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, false);
        try {
            return rs.getRecord(1);
        } finally {
            rs.closeRecordStore();
        }
    }

    @Test
    public void soundAndDifficultyToggle() {
        choose(mainMenu(PIXZOO, FIRE).getTitle(), "Sound: on");
        assertFalse(zoo().soundOn);
        choose("PixZoo", "Sound: off");
        assertTrue(zoo().soundOn);
        choose("PixZoo", "Difficulty: easy");
        choose("PixZoo", "Difficulty: normal");
        choose("PixZoo", "New game");
        message("Level 1");
        assertEquals("hard gives the level's own time", 60 * 5, game().timeLimit);
    }

    @Test
    public void instructionsAboutAndExit() {
        choose(mainMenu(PIXZOO, FIRE).getTitle(), "Instructions");
        assertTrue(text().startsWith("Feed the creature"));
        command("Back");
        choose("PixZoo", "About");
        String about = text();
        assertTrue(about, about.startsWith("PixZoo \nVersion:1.0.3 \n") && about.endsWith("V.Code:Nokia-7210"));
        command("Back");
        choose("PixZoo", "Exit");
        assertEquals("Do you really want to quit PixZoo?", text());
        final PixZoo zoo = zoo();
        command("OK");
        waitUntil("the MIDlet's end", 5, () -> midlet() != zoo);
    }

    @Test
    public void aGreatScoreIsStoredInOrderAndKeptAfterARestart() throws Exception {
        choose(mainMenu(PIXZOO, FIRE).getTitle(), "High scores");
        waitUntil("the high scores", 5, () -> splash().state == 2 && splash().list.size() == 10);
        assertEquals("01. 01000 [01] Zooper", splash().list.elementAt(0));
        final int y = splash().linesY;
        waitUntil("the table to scroll", 3, () -> splash().linesY != y);
        restart();
        choose(toMainMenu(FIRE).getTitle(), "Go to level");
        choose("Select level", "Level 3");
        message("Last level!");
        push(UP);
        waitUntil("the name box", 10, () -> current() instanceof TextBox);
        ((TextBox) current()).setString("Bo");
        command("OK");
        waitUntil("the high scores", 5, () -> splash().state == 2 && splash().list.size() == 10);
        assertEquals("after the first of two equal scores", "02. 01000 [02] Bo", splash().list.elementAt(1));
        assertEquals("10. 00200 [01] Zooper", splash().list.elementAt(9));
        assertTrue(new String(record("hiscos")).startsWith("1|1000|Zooper|2|1000|Bo|1|900|Zooper|"));
        restart();
        choose(toMainMenu(FIRE).getTitle(), "High scores");
        waitUntil("the kept entry", 5, () -> splash().list.size() == 10 && "02. 01000 [02] Bo".equals(splash().list.elementAt(1)));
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
        waitUntil("the high scores", 5, () -> splash().state == 2 && splash().list.size() == 10);
        assertEquals("01. 100000 [02] Cy", splash().list.elementAt(0));
    }

    @Test
    public void aTapInTheEditorPlacesThePieceInTheCellUnderIt() {
        choose(mainMenu(PIXZOO, FIRE).getTitle(), "Levels: playable");
        choose("Level bank", "editable");
        choose("PixZoo", "Edit Level...");
        choose("Edit Level", "Add Level");
        choose("Edit Level", "Ed.Level 1");
        waitUntil("the editor", 5, () -> zoo().editing && game() != null && game().cursorTargetCol == 5);
        key(RIGHT);
        key(RIGHT);
        key(RIGHT);
        key(javax.microedition.lcdui.Canvas.KEY_NUM9);
        waitUntil("the view to follow the cursor", 5, () -> !field(game(), "cameraX").equals(-44)
                && field(game(), "cameraX").equals(game().cameraTargetX) && field(game(), "cameraY").equals(game().cameraTargetY));
        int x = (Integer) field(game(), "cameraX"), y = (Integer) field(game(), "cameraY"), w = game().tileW, h = game().tileH;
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
        choose("Edit Level", "Add Level");
        choose("Edit Level", "Add Level");
        choose("Edit Level", "Del. Lev 2");
        choose("Edit Level", "Ed.Level 1");
        waitUntil("the editor", 5, () -> zoo().editing && game() != null && game().cursorTargetCol == 5);
        key(RIGHT);
        key(DOWN);
        key(javax.microedition.lcdui.Canvas.KEY_NUM9);
        key(FIRE);
        key(javax.microedition.lcdui.Canvas.KEY_NUM3);
        key(MENU);
        List editor = list("Edit Level");
        assertEquals("Ed.Level 1", editor.getString(0));
        assertEquals("Add Level", editor.getString(1));
        choose("Edit Level", "SAVE Levels");
        waitUntil("the saved note", 5, () -> current() instanceof Alert);
        byte[] saved = record("custom.levels");
        assertEquals(2, saved[6 + 2 * 11]);
        assertEquals(61, saved[121]);
        restart();
        choose(toMainMenu(FIRE).getTitle(), "Levels: playable");
        choose("Level bank", "editable");
        choose("PixZoo", "Edit Level...");
        choose("Edit Level", "Test Level 1");
        message("Last level!");
        assertEquals(2, game().board[6 + 2 * 11]);
    }
}
