package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/** Stand-in for the Nokia UI API (a phone's own class): a canvas that takes the whole screen. */
public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
