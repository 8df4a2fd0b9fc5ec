package com.quanozo.oem.sony;

import static com.quanozo.phone.Phone.*;
import static com.quanozo.pixzoo.Play.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;

public class SecondSonyTest {

    @Test
    public void theCorePlaysOnThisSonyCanvasDrivenByItsKeys() {
        choose(mainMenu(PIXZOO, FIRE).getTitle(), "New game");
        message("Level 1");
        assertSame("this build's own canvas", game(), field(current(), "listener"));
        CanvasSony canvas = (CanvasSony) current();
        assertEquals("the seven game sounds", 7, canvas.players.size());
        canvas.playSound(1, -10001);
        assertEquals("stopped, and kept to play again", Player.REALIZED, ((Player) canvas.players.elementAt(1)).getState());
        canvas.playSound(1, 1);
        assertEquals(Player.STARTED, ((Player) canvas.players.elementAt(1)).getState());
        key(Canvas.KEY_NUM0);
        assertFalse(game().zoomedIn);
        key(Canvas.KEY_NUM0);
        push(UP, Canvas.KEY_POUND);
        message("1 eggs left");
        key(Canvas.KEY_STAR);
        waitUntil("star to push the last egg", 5, () -> "All eggs eaten!".equals(game().message));
        message("Level 2");
        command("Menu");
        list("Game paused");
    }
}
