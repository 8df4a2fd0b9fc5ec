package com.quanozo.oem.samsung;

import com.samsung.util.AudioClip;
import com.samsung.util.Vibration;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.SelectionListener;

public class CanvasSamsung extends Canvas implements SelectionListener
{

	private SelectionListener listener = null;
	public Vector sounds = new Vector();

  private int mapKeyCode(int keyCode)
  {
    int gameKeyCode = 0;

    try {gameKeyCode = getGameAction(keyCode);} catch (Exception ex) {}

		switch(keyCode)
		{
		 	case Canvas.KEY_NUM0:
		 		return 200;
		 	case Canvas.KEY_NUM1:
		 		return 201;
		 	case Canvas.KEY_NUM2:
		 		return 202;
		 	case Canvas.KEY_NUM3:
		 		return 203;
		 	case Canvas.KEY_NUM4:
		 		return 204;
		 	case Canvas.KEY_NUM5:
		 		return 205;
		 	case Canvas.KEY_NUM6:
		 		return 206;
		 	case Canvas.KEY_NUM7:
		 		return 207;
		 	case Canvas.KEY_NUM8:
		 		return 208;
		 	case Canvas.KEY_NUM9:
		 		return 209;
		 	case Canvas.KEY_STAR:
		 		return 210;
		 	case Canvas.KEY_POUND:
				return 106;

			case -6:
        case -20:
					return 106;
  	}

    switch (gameKeyCode)
    {
    	case LEFT:
    		return(100);

    	case RIGHT:
				return(101);

    	case UP:
    		return(102);

    	case DOWN:
    		return(103);

    	case FIRE:
				return(104);

    	case GAME_A:
    	case GAME_B:
    	case GAME_C:
    	case GAME_D:
    		return(106);
		}
    return gameKeyCode;
	 }
   
    	 
    	
    public final void pointerPressed(int x, int y)
    {
    }

    public final void keyPressed(int keyCode)
    {
    	listener.keyPressed2(mapKeyCode(keyCode));
    }

    public final void keyReleased(int keyCode)
    {
    	listener.keyReleased2(mapKeyCode(keyCode));
    }

    public final void keyRepeated(int keyCode)
    {
    	mapKeyCode(keyCode);
    }

    public final void setListener(SelectionListener listener)
    {
    	this.listener = listener;
    }

    public final void keyPressed2(int type) {}
  	public final void keyReleased2(int type) {}
  	
  	public final void setCanvas(Canvas caller) {}
		public final void paint2(Graphics g) {}
		public final void close() {}
		public final void setPaused(boolean paused) {}
		public final void selectItem(int id, int state) {}
		public final void keyRepeated2(int type) {}
		public final void pointerPressed2(int x, int y) {}

    public final void paint(Graphics g)
    {
			if (listener!=null)
				listener.paint2(g);
    }

		public final void loadSound(String name) { 
 	   try
  		{
  			AudioClip a = new AudioClip( 1, name+".mmf" );
  			sounds.addElement(a);
			}
			catch(Exception e)
			{
			  System.out.println("****Error loading Sprint mid file ("+name+"): Excep :"+e.getMessage());
			}
		}
	 
	 private int height = -1;
	 
	 public final int getHeight() {
	   height = super.getHeight();
	   return height;
	 }
	 public final void hideNotify() {
	 }
		 
	 public final void playSound(int type,int duration)
	 {
  		if (type==-6666)
  		{
  	 		try
  			{
  				if (Vibration.isSupported())
  				{
	    			Vibration.start(1000,5);
  				}
  			}
  			catch(Exception e){}
  			return;  		
  		}
  	
  	
  		  try 
  		  {
  		  	if (duration == -10000)
  		  		sounds.removeAllElements();
  		  	else
  		  	{
  		  		if (type<0)
  		  			return;
  		  	}  		  		
  		  		
  		  	if (type<0 || type>=sounds.size())
  		  		return;
	  	
  			AudioClip a = (AudioClip) sounds.elementAt( type );
  			if (a != null)
  			{
  				if (duration == -10001)
  		  		a.stop();
				else
				{
					try
					{
				   	if (duration>255)
				 			duration = 255;
  					if (duration == -10002)
  		  			a.play( 0, 5);
  					else
  		  			a.play( duration, 5 );
	  	      }
	  	      catch(Exception e)
	  	      {}
		      }
		    }
			}
			catch(Exception e)
			{
				System.out.println("tonestart error - id:"+type+" loop:"+duration+" : "+e.getMessage());
				e.printStackTrace();
			}
    }
}
