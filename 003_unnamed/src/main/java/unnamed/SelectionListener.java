package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public interface SelectionListener {
     public void showCanvas(Canvas canvas);

   public void setListener(SelectionListener l);
   public void close2();
   public void setPaused(boolean paused);
   public void paint2(Graphics g);
   public void selectItem(int itemid,int itemref);
   public void removeItem(int itemref);
   public void setLevel(int totalRuns);
   public void selectLevel(int index);
   public void onPointer(int pressed, int released);
   public void showMessage(String s);
   public void onKey(int code, int n);

}
