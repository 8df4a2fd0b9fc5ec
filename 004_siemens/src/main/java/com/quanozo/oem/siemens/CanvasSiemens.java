/*
 * Adapts a game canvas to a SelectionListener: mapKey turns raw key codes into logical codes
 * (100–106, 200–211), which go to the listener's keyPressed2 and keyReleased2, and painting is
 * handed to its paint2. Sounds are prefetched MIDI players kept in the players vector. loadSound
 * adds them in load order, and playSound finds them by that index and takes control codes for
 * looping, stopping, releasing every player or vibrating. setListener must be called before the
 * first key event, and a sound must be loaded before its index is played.
 */
package com.quanozo.oem.siemens;

import com.siemens.mp.color_game.GameCanvas;
import com.siemens.mp.game.Vibrator;
import com.siemens.mp.media.Manager;
import com.siemens.mp.media.Player;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.SelectionListener;

public class CanvasSiemens extends GameCanvas implements SelectionListener
{
    /**
     * Null until setListener is called, so keyPressed and keyReleased need it set first.
     */
    private SelectionListener listener = null;
    /**
     * Holds prefetched players, shared by loadSound and playSound, where a player's index is its
     * position in load order.
     */
    public Vector players = new Vector();


    // Translates device key codes and game actions into the game's logical key codes
    private int mapKey( int keyCode )
    {
	    int logicKey = 0;
        try
        {
            // If getGameAction throws, the value stays 0, which becomes the result when no switch
            // below matches.
            logicKey = getGameAction(keyCode);
		}
        catch ( Exception e ){}


        // A direct key match here overrides the game action. For example, keyCode -4 yields 105
        // whatever action the device reports.
        switch ( keyCode )
        {
            case -12:
            case -4:
                logicKey = 105;
                break;

            case -11:
    	        logicKey = 104;
                break;

            case -1:
            case Canvas.KEY_NUM1:
                logicKey = 106;
                break;

            case Canvas.KEY_NUM0:
                logicKey = 200;
                break;

            case Canvas.KEY_NUM2:
                logicKey = 102;
                break;

            case Canvas.KEY_NUM3:
                logicKey = 203;
                break;

            case Canvas.KEY_NUM4:
                logicKey = 100;
                break;

        }

        
        switch ( keyCode )
        {
            case Canvas.KEY_POUND:
                logicKey = 211;
                break;

            case Canvas.KEY_STAR:
                logicKey = 210;
                break;

            case Canvas.KEY_NUM5:
                logicKey = 205;
                break;

            case Canvas.KEY_NUM6:
                logicKey = 101;
                break;

            case Canvas.KEY_NUM7:
                logicKey = 207;
                break;

            case Canvas.KEY_NUM8:
                logicKey = 103;
                break;

            case Canvas.KEY_NUM9:
                logicKey = 209;
                break;

        }
        
        // Only raw game actions are remapped, because the codes from the switches above are all
        // 100 or more and never equal a Canvas action constant. A key reporting UP gives 102, the
        // same code NUM2 gives.
        switch ( logicKey )
        {
        case Canvas.UP:
            logicKey = 102;
            break;
        case Canvas.LEFT:
            logicKey = 100;
            break;
        case Canvas.RIGHT:
            logicKey = 101;
            break;
        case Canvas.DOWN:
            logicKey = 103;
            break;
        case Canvas.FIRE:
            logicKey = 104;
            break;
        case Canvas.GAME_A:
        case Canvas.GAME_B:
        case Canvas.GAME_C:
        case Canvas.GAME_D:
            logicKey = 106;
            break;
        }
        
        return logicKey;
    }


    public final void pointerPressed ( int x, int y ){}

    public final void keyPressed( int keyCode )
    {
		listener.keyPressed2(mapKey(keyCode));
    }

    public final void keyReleased( int keyCode )
    {    	
		listener.keyReleased2(mapKey(keyCode));
    }

    public final void keyRepeated( int keyCode )
    {
		mapKey(keyCode);
    }

    /**
     * Passing false keeps key events flowing to keyPressed and keyReleased instead of suppressing
     * them.
     */
    public CanvasSiemens()
    {
        super( false );
    }


    public final void hideNotify()
    {
    }

    public final void setListener(SelectionListener val)
    {
        listener=val;
    }
    public final void keyPressed2(int keyCode){}
    public final void keyReleased2(int keyCode){}
    public final void setCanvas(Canvas canvas){}
    public final void paint2(Graphics g){}
    public final void close(){}
    public final void setPaused(boolean paused){}
    public final void selectItem(int id, int state){}
    public final void keyRepeated2(int keyCode){}
    public final void pointerPressed2(int x, int y){}
    public final void paint(Graphics g)
    {
        // With no listener attached, nothing is drawn.
        if (listener!=null) listener.paint2(g);
    }

    public final void loadSound( String name )
    {
    	Player player = null;
		try
		{
			// The ".mid" suffix is appended to name, and the stream is read as a MIDI resource.
			player = Manager.createPlayer(getClass().getResourceAsStream( name + ".mid" ),"audio/x-mid");
	    	player.prefetch();
	    	players.addElement( player );
		}
		catch (Exception e)
		{
			// A failed load adds nothing, so later sounds take the next free index. If the second
			// of three loads fails, the third sound gets index 1.
			if ( player != null )
				player.close();
		}
    }
    
    
    public final void playSound( int index, int controlType )
    {
    	// This index is a special value that triggers vibration with duration 1000 and plays no
    	// sound.
    	if( index == -6666 )
    	{
    		try
    		{
                Vibrator.triggerVibrator(1000);
    		}
    		catch( Exception e ){}
    		return;
    	}
    	Player player;
    	try 
    	{
			// This code closes and drops every player whatever index is given, so sounds must be
			// loaded again before they can be played.
			if ( controlType == -10000 )
			{
				for ( int i = 0; i != players.size(); i++ )
					( ( Player ) players.elementAt( i ) ).close();
				players.removeAllElements();
				return;
			}
			if ( index < 0 || index >= players.size() )
				return;

			player =  ( Player ) players.elementAt( index );
			if ( player == null )
				return;
			
			if( player.getState() == Player.UNREALIZED )
				player.realize();
			
			if ( controlType != -10001 )
			{
				// A running player is stopped first, so a repeat request restarts it with the new
				// loop count.
				if ( player.getState() == Player.STARTED )
					player.stop();

				// A loop count of -1 means loop indefinitely. Values above 1 repeat that many
				// times, and 0, 1 or other negatives play once.
				if ( controlType == -10002 )
					player.setLoopCount( -1 );
				else if ( controlType > 1 )
					player.setLoopCount( controlType );
				else
					player.setLoopCount( 1 );
				
				player.start();
				return;
			}

			// -10001 only stops the player
			if ( player.getState() == Player.STARTED )
				player.stop();
		}
		catch( Exception e ){}
    }
}
