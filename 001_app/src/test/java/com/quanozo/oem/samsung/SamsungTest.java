package com.quanozo.oem.samsung;

import static com.quanozo.phone.Phone.*;
import static com.quanozo.pixzoo.Play.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SamsungTest {
    /** The default phone's arrows and select key give the game actions; # is the Samsung menu key. */
    static final int ARROW_UP = -1, ARROW_LEFT = -3, ARROW_RIGHT = -4, SELECT = -5;

    @Test
    public void theCorePlaysOnTheSamsungCanvasDrivenByItsKeys() {
        choose(mainMenu(PIXZOO, SELECT).getTitle(), "New game");
        message("Level 1");
        assertEquals("the seven game sounds", 7, ((CanvasSamsung) current()).sounds.size());
        key(Canvas.KEY_NUM0);
        assertFalse(game().zoomedIn);
        key(Canvas.KEY_NUM0);
        walk(ARROW_LEFT);
        assertEquals(1, game().playerCol);
        walk(ARROW_RIGHT);
        push(ARROW_UP, Canvas.KEY_NUM5);
        message("1 eggs left");
        key(Canvas.KEY_POUND);
        list("Game paused");
    }
}
