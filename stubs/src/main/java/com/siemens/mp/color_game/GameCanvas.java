package com.siemens.mp.color_game;

/** Stand-in for the Siemens API (a phone's own class): MIDP 2.0's game canvas does the work. */
public abstract class GameCanvas extends javax.microedition.lcdui.game.GameCanvas {

    protected GameCanvas(boolean suppressKeyEvents) {
        super(suppressKeyEvents);
    }
}
