package com.quanozo.phone;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import static org.junit.Assert.fail;

/** Runs a MIDlet in MicroEmulator, in-process and headless, and drives it by its keys and menus. */
public final class Phone {

    /** Starts the MIDlet with the build's descriptor on a new phone whose record stores live in memory. */
    public static void start(String midletClass) {
        Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", "PixZoo.jad", midletClass});
    }

    /** Starts the MIDlet and goes past the splash and the title, with the phone's fire key, to the main menu. */
    public static List mainMenu(String midletClass, int fireKey) {
        start(midletClass);
        return toMainMenu(fireKey);
    }

    /** Goes past the splash and the title of the started MIDlet, with the phone's fire key, to the main menu. */
    public static List toMainMenu(int fireKey) {
        waitUntil("the phone's canvas", 10, new Condition() {
            public boolean holds() {
                return current() instanceof Canvas;
            }
        });
        key(fireKey);
        sleep(300);
        key(fireKey);
        return list("PixZoo");
    }

    /** Ends the running MIDlet and starts it again, keeping the record stores. */
    public static void restart() {
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
    }

    /** Pauses the running MIDlet, as an incoming call does, and resumes it. */
    public static void pauseAndResume() throws MIDletStateChangeException {
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
    }

    public static MIDlet midlet() {
        return MIDletBridge.getCurrentMIDlet();
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    public static Displayable current() {
        DisplayAccess display = display();
        return display == null ? null : display.getCurrent();
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    /** Waits until the condition holds, at most the given seconds. */
    public static void waitUntil(String what, double seconds, Condition condition) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        Throwable last = null;
        while (System.currentTimeMillis() < end) {
            try {
                if (condition.holds()) return;
                last = null;
            } catch (Exception | AssertionError e) {
                last = e;
            }
            sleep(50);
        }
        Displayable shown = current();
        fail("timed out waiting for " + what + (last == null ? "" : ": " + last) + ", showing " + shown
                + (shown == null ? "" : " " + shown.getTitle())
                + (shown instanceof Alert ? " " + ((Alert) shown).getString() : ""));
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void press(int keyCode) {
        display().keyPressed(keyCode);
    }

    public static void release(int keyCode) {
        display().keyReleased(keyCode);
        sleep(100);
    }

    /** Touches the screen at the point. */
    public static void tap(int x, int y) {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
        sleep(100);
    }

    /** Presses a key, holds it for a short while and releases it. */
    public static void key(int keyCode) {
        press(keyCode);
        sleep(120);
        release(keyCode);
    }

    /** Waits for a list with this title and returns it. */
    public static List list(final String title) {
        waitUntil("list " + title, 10, new Condition() {
            public boolean holds() {
                return current() instanceof List && title.equals(current().getTitle());
            }
        });
        return (List) current();
    }

    /** The index of the first entry of the list that starts with the label, or -1. */
    public static int indexOf(List list, String label) {
        for (int i = 0; i != list.size(); i++) {
            if (list.getString(i).startsWith(label)) return i;
        }
        return -1;
    }

    /** Chooses the entry that starts with the label in the list with this title. */
    public static void choose(String title, final String label) {
        final List list = list(title);
        waitUntil("entry " + label, 5, new Condition() {
            public boolean holds() {
                return indexOf(list, label) >= 0;
            }
        });
        sleep(700); // menus ignore a choice made too soon after they were built
        list.setSelectedIndex(indexOf(list, label), true);
        give(List.SELECT_COMMAND, list);
    }

    /** Gives the command in the phone's event thread, as its keys and screens are, and waits until it is done. */
    private static void give(final Command c, final Displayable d) {
        final boolean[] done = {false};
        display().getDisplay().callSerially(new Runnable() {
            public void run() {
                display().commandAction(c, d);
                done[0] = true;
            }
        });
        waitUntil("the command " + c.getLabel(), 10, new Condition() {
            public boolean holds() {
                return done[0];
            }
        });
    }

    /** Gives the command with this label on the current screen. */
    public static void command(String label) {
        sleep(700); // the screen settles, and its listener takes commands
        Vector commands = display().getCurrentUI().getCommandsUI();
        for (int i = 0; i != commands.size(); i++) {
            Command c = ((CommandUI) commands.elementAt(i)).getCommand();
            if (c.getLabel().equals(label)) {
                give(c, current());
                return;
            }
        }
        fail("no command " + label + " on " + current());
    }

    /** Reads a field of the object, whatever its access. */
    public static Object field(Object o, String name) {
        try {
            return declared(o, name).get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets a field of the object, whatever its access. */
    public static void set(Object o, String name, Object value) {
        try {
            declared(o, name).set(o, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field declared(Object o, String name) {
        for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException(name);
    }
}
