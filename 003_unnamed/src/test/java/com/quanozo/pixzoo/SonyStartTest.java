package com.quanozo.pixzoo;

import static com.quanozo.phone.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import com.quanozo.oem.sony.CanvasSony;

import unnamed.SplashScreen;

public class SonyStartTest {

    @Test
    public void splashThenTitleThenMainMenuOnAKey() {
        start("com.quanozo.pixzoo.PixZoo");
        waitUntil("the Sony canvas", 10, () -> current() instanceof CanvasSony);
        final SplashScreen splash = (SplashScreen) field(midlet(), "mainMenu");
        assertEquals(0, splash.state);
        assertEquals("Quanozo", splash.statusText);
        waitUntil("the title screen", 5, () -> splash.state == 1);
        waitUntil("the prompt", 5, () -> "press fire".equals(splash.statusText));
        key(Canvas.KEY_NUM5);
        assertTrue(indexOf(list("PixZoo"), "New game") == 0);
    }
}
