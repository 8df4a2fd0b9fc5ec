/*
 * Adapts a MIDP Canvas for one handset family. It turns raw key codes into the game's own codes
 * and forwards input, paint and pause events to a SelectionListener set with setListener. mapKey
 * is applied to each press, release and repeat before it is passed on. A soft-key command is
 * reported as a press and release of the menu code 106. The class also keeps a list of prefetched
 * MIDI players: loadSound appends one for each load that succeeds, and playSound addresses them by
 * that order and also handles a shutdown code and a stop code.
 */
package com.quanozo.oem.sony;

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

/** 
 * Sony Ericsson T610 Canvas wrapper.
 */
public class CanvasSony extends Canvas implements SelectionListener, CommandListener
{
    
    /**
     * The soft key has no key code of its own, so it reaches the controller as a press followed by
     * a release of 106, the same code mapKey gives the star and hash keys.
     */
    public void commandAction(Command c, Displayable d) {
    	if(c == menuCommand) {
    		controller.keyPressed2(106);
    		controller.keyReleased2(106);
    	}
    }
  
    /**
     * Receives all input and painting. It stays null until setListener is called, and only paint,
     * hideNotify and setPaused check for null.
     */
    private SelectionListener controller=null;

    public CanvasSony() {
      System.out.println("Sony Ericsson T610 canvas created...");
      
      // Field initializers run before this body, so the command is always created here. The BACK
      // type lets the device place it on a soft key.
      if (menuCommand == null) {
    	  menuCommand = new Command(AppUtil.translate("MENU"),Command.BACK,1);
    	  this.addCommand(menuCommand);
    	  this.setCommandListener(this);
      }
      

    }
    
    // Sony Ericsson key codes: 48-57 are KEY_NUM0 to KEY_NUM9

    private Command menuCommand = null;
    
    // game keys: 100 left, 101 right, 102 up, 103 down, 104 fire, 106 menu
    private int mapKey(int k) {
      // Starts from the MIDP game action (UP 1, LEFT 2, RIGHT 5, DOWN 6, FIRE 8, GAME_A to GAME_D
      // 9 to 12). If getGameAction throws, the value stays 0, and a key matched by neither switch
      // then yields 0.
      int realIn=0;
      try {
        realIn=this.getGameAction(k);
      }catch(Exception err2) {
      }

      // Digit, star and hash keys override the game action. Keys 2, 4, 6, 8 and 5 become the
      // direction and fire codes, and the other digits become 200 plus the digit; for example, key
      // 57 ('9') gives 209.
      switch(k) {
        case 48: realIn=200;break;
        case 49: realIn=201;break;
        case 50: realIn=102;break;
        case 51: realIn=203;break;
        case 52: realIn=100;break;
        case 53: realIn=104;break;
        case 54: realIn=101;break;
        case 55: realIn=207;break;
        case 56: realIn=103;break;
        case 57: realIn=209;break;
        case 42: realIn=106;break; // menu
        case 35: realIn=106;break; // menu
        default: break;
      }
      
      
      // Translates a game action left over from the first step. The codes of 100 and above set
      // there pass through unchanged because no case matches them. For example, a joystick press
      // with a key code outside the table has game action 1 and gives 102, the same result as key
      // 50.
      switch(realIn) {
        case 1:  realIn = 102; break;
        case 2:  realIn = 100; break;
        case 5:  realIn = 101; break;
        case 6:  realIn = 103; break;
        case 8:  realIn = 104; break;
        case 9:  realIn = 106; break; // menu
        case 10: realIn = 106; break; // menu
        case 11: realIn = 106; break; // menu
        case 12: realIn = 106; break; // menu
        default: break;
      }
      
      return realIn;
    }


    public void pointerPressed(int x, int y) {
      controller.pointerPressed2(x,y);
    }



    public void keyPressed(int k) {
      controller.keyPressed2(mapKey(k));
    }
    ;
    ;

    public void keyReleased(int k) {
      controller.keyReleased2(mapKey(k));
    }
    ;
    ;

    public void keyRepeated(int k) {
      controller.keyRepeated2(mapKey(k));
    }
    ;
    ;

    public void selectItem(int id, int state) { 
      controller.selectItem(id,state);
    }

    public void setListener(SelectionListener sl) {
      controller=sl;
    } ;

    public void paint2(Graphics g) {
      // doNothing
    };

    public void keyPressed2(int key) {
    }

    public void keyReleased2(int key) {
    }

    public void keyRepeated2(int key) {
    }

    public void pointerPressed2(int x, int y) {
    }

    public void close() {
    }

    public void setCanvas(Canvas c) {
    }


    /**
     * Painting is fully delegated, so before a listener is set the canvas draws nothing.
     */
    public void paint(Graphics g) {
      if(controller !=null) controller.paint2(g);
    }
    
 // Sound related:
    
    public Vector players = new Vector();
    
    /**
     * The resource name is sndName plus .mid. On failure the player is closed and nothing is
     * appended, so each sound loaded afterwards gets an index one lower than its call order.
     */
    public void loadSound(String sndName) {
      Player tmp=null;
      try {
        System.out.println("loading sound:"+sndName);
        tmp=Manager.createPlayer(this.getClass().getResourceAsStream(sndName+".mid"), "audio/midi");
        tmp.prefetch();
        this.players.addElement(tmp);
      } catch (Exception err2) {
        if(tmp!=null) tmp.close();
        System.out.println("****Error loading mmapi mid file (" + sndName + "): Excep :" + err2.getMessage());
      }
    }

    public void playSound(int id, int repeat) {
      try {
        // -10000 closes and drops every player, so sounds must be loaded again before any id is
        // valid. A close that throws is printed and the loop goes on.
        if(repeat==-10000) { // shutdown
          for(int i=0; i!=this.players.size();i++) {
            try {
              ((Player)this.players.elementAt(i)).close();
            } catch(RuntimeException rt) {
              rt.printStackTrace();
            }
          }
          
          this.players.removeAllElements();
          return;
        }
        
        // invalid id
        if(id<0 || id>=this.players.size()) return;
        
        Player p=(Player)this.players.elementAt(id);
        if(p==null) return;
        
        // -10001 stops the player if it is running and deallocates it. The player stays in the
        // list, so the same id can be started again later.
        if(repeat==-10001) {
          if (p.getState() == Player.STARTED)  { p.stop(); }
          p.deallocate();
          return;
        }
        
        // A running player is stopped first so that start replays it with the new loop count. A
        // repeat of zero or less sets 1000000 loops.
        if (p.getState() == Player.STARTED)  { p.stop(); }
        
        if(repeat>0)
          p.setLoopCount(repeat);
        else 
          p.setLoopCount(1000000);
        p.start();
      }
      catch(Exception err3) {
        System.out.println("tstart error - id:"+id+" loop:"+repeat+" : "+err3.getMessage());
        AppUtil.logError("ts"+id+"L"+repeat,err3);
      }
    }

    /**
     * When the canvas leaves the screen, the game is paused through the controller.
     */
    public void hideNotify() {
      if(controller!=null) controller.setPaused(true);
    }

    public void setPaused(boolean state) {
      if(controller!=null) controller.setPaused(state);
    }
}
