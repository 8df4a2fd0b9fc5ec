package com.quanozo.oem.siemens;

import static com.quanozo.phone.Phone.*;
import static com.quanozo.pixzoo.Play.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SiemensTest {
    /** The default phone's select key is fire; 1 is the Siemens menu key. */
    static final int SELECT = -5, MENU = Canvas.KEY_NUM1;

    @Test
    public void theCorePlaysOnTheSiemensCanvasDrivenByItsKeys() {
        choose(mainMenu(PIXZOO, SELECT).getTitle(), "New game");
        message("Level 1");
        CanvasSiemens canvas = (CanvasSiemens) current();
        assertEquals("the seven game sounds", 7, canvas.players.size());
        key(Canvas.KEY_NUM0);
        assertFalse(game().zoomedIn);
        key(Canvas.KEY_NUM0);
        walk(Canvas.KEY_NUM4);
        assertEquals(1, game().playerCol);
        walk(Canvas.KEY_NUM6);
        push(Canvas.KEY_NUM2, SELECT);
        message("1 eggs left");
        key(MENU);
        list("Game paused");
    }
}
