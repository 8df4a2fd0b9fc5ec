/*
 * Adapts a Nokia full-screen canvas to the game's GameScene interface. Device key codes go through
 * mapKeyCode into the game's own codes and are forwarded to a listener scene set by setListener,
 * together with pointer presses, painting and pause requests. Tone sounds are loaded into the
 * public sounds vector in load order, so a sound's index there is the event code later passed to
 * playSound. The key and pointer handlers call the listener without a null check, so setListener
 * must run before input arrives. paint, setPaused and hideNotify skip the call while no listener
 * is set.
 */
package com.quanozo.oem.nokia;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.FullCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.AppUtils;
import unnamed.GameScene;

public class CanvasNokia extends FullCanvas implements GameScene {

    /**
     * Scene that receives the translated input and paint calls; null until setListener runs.
     */
    private GameScene listener = null;
    /**
     * Holds the result of the latest mapKeyCode call and is overwritten on every call.
     */
    private int mappedKey = 0;
    public Vector sounds = new Vector();

    public final void setListener(GameScene gScene) {
        listener = gScene;
    }

    // Maps a device key code to the game's own key code
    private final int mapKeyCode(int keycode) {
        // Codes with no case below keep this value, so unmapped keys reach the listener as
        // -1000000. Keypad keys share targets with the negative device codes: KEY_NUM4 yields 100,
        // the same as device key -3.
        mappedKey = -1000000;
        switch (keycode) {
            case -11:
            case -7:
                mappedKey = 105;
                break;
            case -10:
            case -5:
            case KEY_NUM5:
                mappedKey = 104;
                break;
            case -6:
                mappedKey = 106;
                break;
            case -4:
                mappedKey = 101;
                break;
            case -3:
                mappedKey = 100;
                break;
            case -2:
                mappedKey = 103;
                break;
            case -1:
                mappedKey = 102;
                break;
            case KEY_POUND:
                mappedKey = 211;
                break;
            case KEY_STAR:
                mappedKey = 210;
                break;
            case KEY_NUM0:
                mappedKey = 200;
                break;
            case KEY_NUM1:
                mappedKey = 201;
                break;
            case KEY_NUM2:
                mappedKey = 102;
                break;
            case KEY_NUM3:
                mappedKey = 203;
                break;
            case KEY_NUM4:
                mappedKey = 100;
                break;
            case KEY_NUM6:
                mappedKey = 101;
                break;
            case KEY_NUM7:
                mappedKey = 207;
                break;
            case KEY_NUM8:
                mappedKey = 103;
                break;
            case KEY_NUM9:
                mappedKey = 209;
                break;
        }
        return mappedKey;
    }

    public final void pointerPressed(int stx, int sty) {
        listener.pointerPressed2(stx, sty);
    }

    public final void keyPressed(int keycode) {
        // Both press and release are translated the same way, so the listener sees matching codes
        // for each pair.
        listener.keyPressed2(mapKeyCode(keycode));
    }

    public final void keyReleased(int keycode) {
        listener.keyReleased2(mapKeyCode(keycode));
    }

    public final void keyRepeated(int keycode) {
        mapKeyCode(keycode);
    }

    public final void selectItem(int action, int value) {
        listener.selectItem(action, value);
    }

    public final void setPaused(boolean b) {
        if (listener != null) {
            listener.setPaused(b);
        }
    }

    public final void paint(Graphics g) {
        if (listener != null) {
            listener.paint2(g);
        }
    }

    public final void keyPressed2(int i) {
    }

    public final void keyReleased2(int i) {
    }

    public final void pointerPressed2(int i, int j) {
    }

    public final void close() {
    }

    public final void paint2(Graphics g) {
    }

    public final void setCanvas(Canvas c) {
    }

    // Loads a tone sound resource and keeps it in the sound list
    public final void loadSound(String str) {
        // Appends .ott to the given name before reading the resource, which is decoded as a Nokia
        // tone sequence.
        byte b[] = AppUtils.readResource(str + ".ott");
        Sound sound = new Sound(b, Sound.FORMAT_TONE);
        // The new sound's index equals the number of sounds loaded before it; for example, the
        // third loadSound call makes event code 2.
        sounds.addElement(sound);
    }

    // -6666 vibrates; otherwise clears, stops or plays the loaded sounds
    public final void playSound(int eventcode, int value) {
        // The vibration branch runs whatever value is given and whether or not any sounds are
        // loaded; a failure to vibrate is swallowed.
        if (eventcode == -6666) {
            try {
                DeviceControl.startVibra(1, 1000L);
            } catch (Exception e) {
            }
            return;
        }

        try {
            // A value of -10000 empties the list no matter which event code is given, so later
            // calls find no sounds until loadSound runs again.
            if (value == -10000) {
                sounds.removeAllElements();
                return;
            }
            // Out-of-range indexes return silently, which also covers an empty list.
            if (eventcode < 0 || eventcode >= sounds.size()) {
                return;
            }
            Sound d = (Sound) sounds.elementAt(eventcode);
            if (d != null) {
                // -10001 stops the sound, -10002 plays it with 0 as the loop argument, and any
                // other value is passed straight to play as that argument.
                if (value == -10001) {
                    d.stop();
                } else if( value == -10002 ) {
                    d.play(0);
                } else {
                    d.play(value);
                }
            }
        } catch (Exception e) {
        }
    }

    public final void hideNotify() {
        if (listener != null) {
            // When the platform hides the canvas, the listener is asked to pause; nothing here
            // resumes it.
            listener.setPaused(true);
        }
    }

}
