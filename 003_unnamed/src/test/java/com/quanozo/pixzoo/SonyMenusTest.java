package com.quanozo.pixzoo;

import static com.quanozo.phone.Phone.*;
import static com.quanozo.pixzoo.Play.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.Player;

import org.junit.Test;

import com.quanozo.oem.sony.CanvasSony;

public class SonyMenusTest {

    static String text(Form form) {
        return ((StringItem) form.get(0)).getText();
    }

    @Test
    public void goToLevelListsTheLevelsAndStartsTheChosenOne() {
        choose(mainMenu(PIXZOO, FIRE).getTitle(), "Go to level");
        List levels = list("Select level");
        assertEquals(3, levels.size());
        assertEquals("Level 3", levels.getString(2));
        choose("Select level", "Level 3");
        message("Last level!");
        assertEquals(2, zoo().levels.getCurrentIndex());
    }

    @Test
    public void soundAndDifficultyToggle() {
        choose(mainMenu(PIXZOO, FIRE).getTitle(), "Sound: on");
        assertTrue(indexOf(list("PixZoo"), "Sound: off") >= 0);
        assertFalse(zoo().soundEnabled);
        choose("PixZoo", "Difficulty: easy");
        choose("PixZoo", "Difficulty: normal");
        choose("PixZoo", "Difficulty: hard");
        assertTrue(indexOf(list("PixZoo"), "Difficulty: easy") >= 0);
        choose("PixZoo", "New game");
        message("Level 1");
        assertEquals("easy gives five times the level's time", 60 * 5 * 5, game().timeLimit);
    }

    @Test
    public void instructionsAndAboutWithTheDescriptorsVersion() {
        choose(mainMenu(PIXZOO, FIRE).getTitle(), "Instructions");
        waitUntil("the instructions", 5, () -> current() instanceof Form);
        assertTrue(text((Form) current()).startsWith("Feed the creature"));
        command("Back");
        choose("PixZoo", "About");
        waitUntil("about", 5, () -> current() instanceof Form && "About".equals(current().getTitle()));
        String about = text((Form) current());
        assertTrue(about, about.startsWith("PixZoo \nVersion:1.0.3 \n"));
        assertTrue(about, about.endsWith("V.Code:SE-T610"));
        command("Back");
        list("PixZoo");
    }

    @Test
    public void pauseMenuContinuesZoomsAndEndsTheGame() {
        choose(mainMenu(PIXZOO, FIRE).getTitle(), "New game");
        message("Level 1");
        command("Menu");
        List paused = list("Game paused");
        String[] entries = {"Continue", "Give up", "Zoom", "Sound: on", "Instructions", "End game"};
        assertEquals(entries.length, paused.size());
        for (int i = 0; i != entries.length; i++) assertEquals(entries[i], paused.getString(i));
        choose("Game paused", "Zoom");
        waitUntil("the game", 5, () -> current() instanceof CanvasSony);
        assertFalse(game().zoomedIn);
        command("Menu");
        choose("Game paused", "Instructions");
        command("Back");
        choose("Game paused", "Continue");
        waitUntil("the game", 5, () -> current() instanceof CanvasSony && !game().paused);
        command("Menu");
        choose("Game paused", "End game");
        waitUntil("the title screen", 5, () -> field(midlet(), "gameScreen") == null);
        key(FIRE);
        list("PixZoo");
    }

    @Test
    public void exitAsksFirstThenEndsTheMidlet() {
        choose(mainMenu(PIXZOO, FIRE).getTitle(), "Exit");
        waitUntil("the question", 5, () -> current() instanceof Form);
        assertEquals("Do you really want to quit PixZoo?", text((Form) current()));
        command("Back");
        choose("PixZoo", "Exit");
        waitUntil("the question", 5, () -> current() instanceof Form);
        final PixZoo zoo = zoo();
        command("OK");
        waitUntil("the MIDlet's end", 5, () -> midlet() != zoo);
    }

    @Test
    public void theSonyCanvasMapsItsKeysAndPlaysItsSounds() {
        choose(mainMenu(PIXZOO, FIRE).getTitle(), "New game");
        message("Level 1");
        CanvasSony canvas = (CanvasSony) current();
        assertEquals("the seven game sounds", 7, canvas.players.size());
        key(Canvas.KEY_NUM0);
        assertFalse(game().zoomedIn);
        key(Canvas.KEY_NUM0);
        assertTrue(game().zoomedIn);
        walk(LEFT);
        assertEquals(1, game().playerCol);
        walk(RIGHT);
        walk(DOWN);
        assertEquals(7, game().playerRow);
        walk(UP);
        push(UP);
        message("1 eggs left");
        waitUntil("the bonus sound", 3, () -> ((Player) canvas.players.elementAt(1)).getState() == Player.STARTED);
        Player bonus = (Player) canvas.players.elementAt(1);
        canvas.playSound(1, -10001);
        assertEquals("stopped, and kept to play again", Player.REALIZED, bonus.getState());
        canvas.playSound(1, 1);
        assertEquals("the stopped sound plays again", Player.STARTED, bonus.getState());
        command("Menu");
        list("Game paused");
    }
}
