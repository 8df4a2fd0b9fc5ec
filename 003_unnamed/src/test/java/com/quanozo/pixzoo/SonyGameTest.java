package com.quanozo.pixzoo;

import static com.quanozo.phone.Phone.*;
import static com.quanozo.pixzoo.Play.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.SplashScreen;

public class SonyGameTest {

    @Test
    public void newGameEatsTheEggsThenLoadsTheNextLevel() {
        choose(mainMenu(PIXZOO, FIRE).getTitle(), "New game");
        message("Level 1");
        assertEquals(3, lives());
        push(UP);
        message("1 eggs left");
        assertEquals(500, score());
        assertEquals("L1 : 500", game().hudText);
        push(UP);
        waitUntil("the level's end", 5, () -> "All eggs eaten!".equals(game().message));
        message("Level 2");
        assertEquals(1, zoo().levels.getCurrentIndex());
        assertEquals(1000, score());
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
    public void fruitScoresAHundred() {
        choose(mainMenu(PIXZOO, FIRE).getTitle(), "New game");
        message("Level 1");
        walk(LEFT);
        walk(UP);
        walk(UP);
        walk(LEFT);
        walk(UP);
        push(RIGHT);
        message("100 points!");
        assertEquals(100, score());
        assertEquals(0, game().board[1 + 3 * 11]);
    }

    @Test
    public void aBombCostsALifeAndTheOtherPiecesGiveALifeTimeAndTheLevel() {
        choose(mainMenu(PIXZOO, FIRE).getTitle(), "Go to level");
        choose("Select level", "Level 2");
        message("Level 2");
        walk(LEFT);
        walk(UP);
        walk(UP);
        walk(UP);
        walk(LEFT);
        walk(UP);
        push(RIGHT);
        waitUntil("the keeper's death", 5, () -> "Argh!".equals(game().message));
        assertEquals(2, lives());
        message("Level 2");
        assertEquals("the level starts again with its bomb", 4, game().board[1 + 3 * 11]);
        push(UP);
        message("Bonus life!");
        assertEquals(3, lives());
        game().timeLeft = 10;
        push(UP);
        message("Time extended!");
        assertTrue("75 more ticks: " + game().timeLeft, game().timeLeft > 65 && game().timeLeft <= 85);
        push(UP);
        message("Last level!");
        assertEquals(500, score());
    }

    @Test
    public void timeRunsOutThenGivingUpEndsTheGame() {
        choose(mainMenu(PIXZOO, FIRE).getTitle(), "Difficulty: easy");
        choose("PixZoo", "Difficulty: normal");
        choose("PixZoo", "Go to level");
        choose("Select level", "Level 3");
        message("Last level!");
        assertEquals("hard gives the level's own time", 6 * 5, game().timeLimit);
        waitUntil("less than 55 ticks left is a hurry", 3, () -> game().hurry && "Hurry up!".equals(game().message));
        waitUntil("the time to run out", 15, () -> lives() == 2);
        assertEquals("Time over", game().message);
        message("Last level!");
        command("Menu");
        choose("Game paused", "Give up");
        message("Last level!");
        assertEquals(1, lives());
        command("Menu");
        choose("Game paused", "Give up");
        waitUntil("game over", 10, () -> "Game over".equals(game().message));
        waitUntil("the title screen", 10, () -> field(midlet(), "mainMenu") != null);
        assertEquals(1, ((SplashScreen) field(midlet(), "mainMenu")).state);
    }
}
