package com.quanozo.pxlz;

import static com.quanozo.phone.Phone.*;

import unnamed.PuzzleGame;
import unnamed.SplashScreen;

/** Plays the Nokia build of PixZoo with the phone's arrows, select and soft keys. */
final class NokiaPlay {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, MENU = -6;

    static final String PIXZOO = "com.quanozo.pxlz.PixZoo";

    static PixZoo zoo() {
        return (PixZoo) midlet();
    }

    static PuzzleGame game() {
        return (PuzzleGame) field(midlet(), "gameScreen");
    }

    static SplashScreen splash() {
        return (SplashScreen) field(midlet(), "menuCanvas");
    }

    static int score() {
        return (Integer) field(game(), "score");
    }

    static int lives() {
        return (Integer) field(game(), "lives");
    }

    /** Waits until the game shows the message, then until it takes keys. */
    static void message(final String text) {
        waitUntil("message " + text, 15, () -> text.equals(game().messageText));
        waitUntil("the game to take keys", 10,
                () -> game().transitionTimer == 0 && game().pendingAction == 0 && game().moveDir != 3333);
    }

    /** Walks one cell, or stands facing the way when the cell is taken: holds the key until the keeper sets off. */
    static void walk(int key) {
        final int x = game().targetPixelX, y = game().targetPixelY;
        press(key);
        for (int waited = 0; waited < 300 && x == game().targetPixelX && y == game().targetPixelY; waited += 10) {
            sleep(10);
        }
        release(key);
        waitUntil("the keeper to stop", 5,
                () -> game().boardPixelX == game().targetPixelX && game().boardPixelY == game().targetPixelY);
    }

    /** Faces the way and pushes the pieces in front of the keeper one cell. */
    static void push(int key) {
        walk(key);
        sleep(300); // the game sees the key released before the push
        key(FIRE);
    }
}
