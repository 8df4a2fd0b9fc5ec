package com.quanozo.pxlz;

import static com.quanozo.phone.Phone.*;
import static com.quanozo.pxlz.NokiaPlay.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;

import org.junit.Test;

import com.quanozo.oem.nokia.CanvasNokia;

public class NokiaGameTest {

    @Test
    public void startsWithTheSplashThenTheTitleThenTheMainMenu() {
        start(PIXZOO);
        waitUntil("the Nokia canvas", 10, () -> current() instanceof CanvasNokia);
        assertEquals(0, splash().state);
        assertEquals("Quanozo", splash().statusText);
        waitUntil("the title screen", 5, () -> splash().state == 1);
        waitUntil("the prompt", 5, () -> "press fire".equals(splash().statusText));
        key(FIRE);
        assertEquals("New game", list("PixZoo").getString(0));
    }

    @Test
    public void newGameEatsTheEggsThenLoadsTheNextLevel() {
        choose(mainMenu(PIXZOO, FIRE).getTitle(), "New game");
        message("Level 1");
        push(UP);
        message("1 eggs left");
        assertEquals(500, score());
        push(UP);
        waitUntil("the level's end", 5, () -> "All eggs eaten!".equals(game().messageText));
        message("Level 2");
        assertEquals(1, zoo().levelBank.currentIndex);
    }

    @Test
    public void aPauseByThePhoneKeepsTheGame() throws Exception {
        choose(mainMenu(PIXZOO, FIRE).getTitle(), "New game");
        message("Level 1");
        push(UP);
        message("1 eggs left");
        pauseAndResume();
        key(FIRE);
        choose("Game paused", "Continue");
        waitUntil("the game", 5, () -> !game().paused);
        assertEquals(500, score());
    }

    @Test
    public void goToLevelStartsTheChosenLevel() {
        choose(mainMenu(PIXZOO, FIRE).getTitle(), "Go to level");
        assertEquals(3, list("Select level").size());
        choose("Select level", "Level 3");
        message("Last level!");
        assertEquals(2, zoo().levelBank.currentIndex);
    }

    @Test
    public void thePauseMenuOnTheSoftKey() {
        choose(mainMenu(PIXZOO, FIRE).getTitle(), "New game");
        message("Level 1");
        key(MENU);
        List paused = list("Game paused");
        assertEquals(6, paused.size());
        choose("Game paused", "Zoom");
        waitUntil("the small board", 5, () -> !game().largeTiles);
        key(MENU);
        choose("Game paused", "Give up");
        waitUntil("a life lost", 5, () -> lives() == 2);
        message("Level 1");
        key(MENU);
        choose("Game paused", "End game");
        waitUntil("the title screen", 5, () -> splash() != null && splash().state == 1);
    }

    @Test
    public void theNokiaCanvasMapsItsKeysAndPlaysItsTones() {
        choose(mainMenu(PIXZOO, FIRE).getTitle(), "New game");
        message("Level 1");
        assertEquals("the seven game sounds", 7, ((CanvasNokia) current()).sounds.size());
        key(Canvas.KEY_NUM0);
        assertFalse(game().largeTiles);
        key(Canvas.KEY_NUM0);
        walk(Canvas.KEY_NUM4);
        assertEquals(1, game().cursorCol);
        walk(RIGHT);
        walk(Canvas.KEY_NUM8);
        assertEquals(7, game().cursorRow);
        walk(Canvas.KEY_NUM2);
        walk(UP);
        sleep(300);
        key(Canvas.KEY_NUM5);
        message("1 eggs left");
    }
}
