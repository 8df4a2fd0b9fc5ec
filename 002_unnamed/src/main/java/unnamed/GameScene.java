package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public interface GameScene 
{
	public void paint2(Graphics g);
	public void pointerPressed2(int x,int y);
	public void showMessage(String msg);
	public void keyPressed2(int key);
	public void keyReleased2(int key);
	public void pointerReleased(int x,int y);
	public void pointerDragged(int x,int y);
	public void show(Canvas c);
	public void setPaused(boolean paused);
	public void setNextScene(GameScene scene);
	public void update();
}
