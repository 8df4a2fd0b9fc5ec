package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public interface GameScene 
{
	public void paint2(Graphics g);
	/**
	 * Receives the action and state pair of the chosen MenuList entry, or its back pair when the
	 * back command was used.
	 */
	public void selectItem(int action,int state);
	public void loadSound(String name);
	public void keyPressed2(int key);
	public void keyReleased2(int key);
	/** loop: how many times; -10000 releases all the sounds, -10001 stops this one, -10002 repeats it; id -6666 vibrates */
	public void playSound(int id,int loop);
	public void pointerPressed2(int x,int y);
	public void setCanvas(Canvas c);
	public void setPaused(boolean paused);
	public void setListener(GameScene scene);
	public void close();
}
