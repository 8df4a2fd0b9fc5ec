package com.quanozo.pixzoo;

import static com.quanozo.phone.Phone.*;

import javax.microedition.lcdui.Canvas;

import unnamed.PuzzleGame;

/** Plays PixZoo on the 003 core, by default with the Sony phone's number keys. */
public final class Play {
    public static final int UP = Canvas.KEY_NUM2, LEFT = Canvas.KEY_NUM4, RIGHT = Canvas.KEY_NUM6, DOWN = Canvas.KEY_NUM8,
            FIRE = Canvas.KEY_NUM5;

    public static final String PIXZOO = "com.quanozo.pixzoo.PixZoo";

    public static PixZoo zoo() {
        return (PixZoo) midlet();
    }

    public static PuzzleGame game() {
        return (PuzzleGame) field(midlet(), "gameScreen");
    }

    public static int score() {
        return (Integer) field(game(), "score");
    }

    public static int lives() {
        return (Integer) field(game(), "lives");
    }

    /** Waits until the game shows the message, then until it takes keys. */
    public static void message(final String text) {
        waitUntil("message " + text, 15, () -> text.equals(game().message));
        waitUntil("the game to take keys", 10,
                () -> game().flashTimer == 0 && game().pendingAction == 0 && game().moveKey != 3333);
    }

    /** Walks one cell, or stands facing the way when the cell is taken: holds the key until the keeper sets off. */
    public static void walk(int key) {
        final int x = game().targetPixelX, y = game().targetPixelY;
        press(key);
        for (int waited = 0; waited < 300 && x == game().targetPixelX && y == game().targetPixelY; waited += 10) {
            sleep(10);
        }
        release(key);
        waitUntil("the keeper to stop", 5,
                () -> game().playerPixelX == game().targetPixelX && game().playerPixelY == game().targetPixelY);
    }

    /** Faces the way and pushes the pieces in front of the keeper one cell. */
    public static void push(int key) {
        push(key, FIRE);
    }

    /** Faces the way and pushes with the key that toggles pushing. */
    public static void push(int key, int pushKey) {
        walk(key);
        sleep(300); // the game sees the key released before the push
        key(pushKey);
    }
}
