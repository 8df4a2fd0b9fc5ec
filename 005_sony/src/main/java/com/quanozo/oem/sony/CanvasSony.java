/*
 * A MIDP Canvas that passes painting and key input to a registered SelectionListener and keeps a
 * list of prefetched MIDI players. Key codes are converted to the game's own codes before they
 * reach the listener, and the MENU soft command arrives as a press and release of code 106.
 * setListener must run before any key or command event, since those paths call the listener
 * without a null check; paint just skips drawing while it is null. loadSound appends players, and
 * playSound addresses them by their position in that list.
 */
package com.quanozo.oem.sony;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import unnamed.AppUtil;
import unnamed.SelectionListener;

public class CanvasSony extends Canvas implements SelectionListener, CommandListener {
    private SelectionListener listener = null;
    private Command menuCommand = null;
    /**
     * Players in the order they were loaded; playSound indexes into this list, and only the -10000
     * code in playSound empties it.
     */
    public Vector players = new Vector();
    
    public final void commandAction(Command c, Displayable d) {
        if (c == menuCommand) {
            // Code 106 is the same code convertKey gives the GAME_A to GAME_D actions.
            listener.keyPressed2(106);
            listener.keyReleased2(106);
        }
    }

    public  CanvasSony() {
        System.out.println("Sony Ericsson T610 canvas created...");
        if (menuCommand == null) {
            menuCommand = new Command(AppUtil.translate("MENU"), Command.BACK, 1);
            this.addCommand(menuCommand);
            this.setCommandListener(this);
        }
    }

    // Maps number keys and game actions to the game's own key codes.
    private int convertKey(int keyCode) {
        int gamekey = 0;
        // An invalid key code makes getGameAction throw; gamekey then stays 0, which matches no
        // case below, so unknown keys come out as 0.
        try { gamekey = getGameAction(keyCode); } catch (Exception x) { };
        switch (keyCode) {
            case Canvas.KEY_NUM0: gamekey = 200; break;
            case Canvas.KEY_NUM1: gamekey = 201; break;
            case Canvas.KEY_NUM2: gamekey = 102; break;
            case Canvas.KEY_NUM3: gamekey = 203; break;
            case Canvas.KEY_NUM4: gamekey = 100; break;
            case Canvas.KEY_NUM5: gamekey = 104; break;
            case Canvas.KEY_NUM6: gamekey = 101; break;
            case Canvas.KEY_NUM7: gamekey = 207; break;
            case Canvas.KEY_NUM8: gamekey = 103; break;
            case Canvas.KEY_NUM9: gamekey = 209; break;
            case Canvas.KEY_STAR: gamekey = 210; break;
            case Canvas.KEY_POUND: gamekey = 211; break;
        }
        // This switch also sees the first switch's result, but codes of 100 and up equal no
        // game-action constant, so digit mappings pass through. A key with no digit mapping but
        // game action UP yields 102, the same code as KEY_NUM2.
        switch (gamekey) {
            case Canvas.UP: gamekey = 102; break;
            case Canvas.DOWN: gamekey = 103; break;
            case Canvas.GAME_A: 
            case Canvas.GAME_B:
            case Canvas.GAME_C:
            case Canvas.GAME_D:
                gamekey = 106; break;
            case Canvas.LEFT: gamekey = 100; break;
            case Canvas.RIGHT: gamekey = 101; break;
            case Canvas.FIRE: gamekey = 104; break;
        }
        return gamekey;
    }

  public final void pointerPressed(int x, int y) {
  }

    public final void keyPressed(int keyCode) {
        listener.keyPressed2(convertKey(keyCode));
    }

    public final void keyReleased(int keyCode) {
        listener.keyReleased2(convertKey(keyCode));
    }

    public final void keyRepeated(int keyCode) {
        // The converted code is not passed on, so repeats never reach the listener.
        convertKey(keyCode);
    }

    public final void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public final void keyPressed2(int k) {
        
    }

    public final void keyReleased2(int k) {

    }

    public final void setCanvas(Canvas c) {
        
    }

    public final void paint2(Graphics g) {
        
    }

    public final void close() {
    }

    public final void setPaused(boolean paused) {
    }

    public final void selectItem(int id, int state) {
    }

    public final void keyRepeated2(int k) {
    }

    public final void pointerPressed2(int x, int y) {
    }

    public final void paint(Graphics g) {
        if (listener != null) listener.paint2(g);
    }

    public final void loadSound(String midiFile) {
        Player p = null;
        try {
                System.out.println("loading sound:"+midiFile);
                // A name without a leading slash is resolved relative to this class's package.
                InputStream is = getClass().getResourceAsStream(midiFile+".mid");
                p = Manager.createPlayer(is, "audio/midi");
                p.prefetch();
                // The player is added only after prefetch succeeds, so a failed load leaves no
                // entry and later sounds take lower indices.
                players.addElement(p);
        } catch (Exception x) { 
            // p is non-null only if createPlayer succeeded, so a failed prefetch still releases
            // the player.
            if (p != null) p.close();
            System.out.println("****Error loading mmapi mid file ("+midiFile+"): Excep :" + x.getMessage());
        }
    }

    public final void hideNotify() {
    }

    public final void playSound(int index, int loopCount) {
        try {
            // Code -10000 closes every player and clears the list; each close has its own catch so
            // one failure does not stop the rest.
            if(loopCount==-10000) {
                int i;
                    for(i = 0; i != players.size(); i++) { 
                        try {
                            Player tpos=(Player) players.elementAt(i);
                            tpos.close();
                        }
                        catch (RuntimeException ex) {ex.printStackTrace();}
                    }  
                players.removeAllElements();
                return;
            }

            // Out-of-range indices, including any after a clear, are ignored.
            if (index<0 || index>=players.size()) return;

            Player p = (Player) players.elementAt(index);
            if (p != null) {
                // Code -10001 frees the player's resources but keeps it in the list, so its index
                // stays valid for a later start.
                if (loopCount == -10001) {
                    if (p.getState()==Player.STARTED) p.stop();
                    p.deallocate();
                } else {
                    // MMAPI rejects setLoopCount on a started player, so it is stopped first.
                    if (p.getState()==Player.STARTED) p.stop();
                    // A positive count such as 3 plays three times; zero or any other negative
                    // gives 1000000 loops.
                    if (loopCount>0) p.setLoopCount(loopCount); else p.setLoopCount(1000000);
                    p.start();
                }
            }
        } catch (Exception x) {
                System.out.println("tstart error - id:"+index + " loop:" + loopCount+ " : " + x.getMessage());
                // The tag joins index and count, e.g. index 2 with count 1 gives "ts2L1".
                AppUtil.logError("ts"+index+"L"+loopCount ,x);
        }
    }
}
