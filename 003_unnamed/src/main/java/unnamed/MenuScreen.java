/*
 * A single shared implicit List that menus are rebuilt into: show retitles and empties it, addItem
 * appends an entry with an optional cached icon, and a chosen command is passed to the
 * SelectionListener as the item's action and state, or its back pair for the back command. The
 * items Vector and the list entries are added and cleared together, so a list index is also an
 * item index. AppUtil.init should come before the first show, because the command labels are
 * translated once in the constructor.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public class MenuScreen extends List implements CommandListener{

   public Command okCommand = null;
   public Command backCommand = null;

     public Hashtable iconCache = new Hashtable();
     public boolean showIcons = true;

    public SelectionListener listener=null;

    public static  MenuScreen instance =null;

    public static  class Item {
       public int id = 0;
       public int action = 0;
       public int state = 0;
       public int backAction = 0;
       public int backState = 0;
       public String label = "NOLABEL";

        public Item(int id, String label, int action, int state, int backAction, int backState) {
         this.id = id;
         this.label = label;
         this.action = action;
         this.state = state;
         this.backAction = backAction;
         this.backState = backState;
       }
    }


   public Vector items  = new Vector();

    public static  boolean initialized = false;

    public long lastUpdate = 0;

    public boolean locked = false;
   
    private MenuScreen(boolean lock) {
       super("",List.IMPLICIT);
       this.locked = lock;
      if (okCommand==null) {
        okCommand = new Command( AppUtil.translate("OK"),Command.SCREEN,1);
        backCommand = new Command( AppUtil.translate("BACK"),Command.BACK,2);

        this.addCommand(okCommand);
        this.addCommand(backCommand);
      }
    }

    public static  MenuScreen show(String title, boolean showIcons, boolean lock) {
         if (instance==null) {
           instance = new  MenuScreen(lock);
         }
        instance.setTitle(title);
        instance.showIcons = showIcons;
        instance.locked = lock;
        instance.reset();
        return instance;

    }

  

    /**
     * show must have created the instance first, and a listener must be set before any command
     * arrives.
     */
    public static void setListener(SelectionListener listener) {

      instance.listener = listener;
    }

    /**
     * Registers the command listener only on the first call, tracked by a static flag; the initial
     * selection is skipped while the menu is locked.
     */
    public static void enableListener() {
       if (!initialized) {
         initialized = true;
        instance.setCommandListener(instance);
        instance.setSelectedIndex(0,true);
       }
    }




   public void commandAction(Command c, Displayable d) {
      if (items==null) return;
      // Commands within 600 ms of the last reset or addItem are dropped, so a press arriving while
      // the menu is rebuilt or just after does not pick an entry.
      if (System.currentTimeMillis() - lastUpdate < 600) return;

            Item o = null;
            if (getSelectedIndex()>=0 && getSelectedIndex()<instance.size()) {
               o = (Item)items.elementAt(getSelectedIndex());
               if (o!=null) {
                 if (c==backCommand) listener.selectItem(o.backAction,o.backState);
                 else listener.selectItem(o.action,o.state);
               }

            }
   }


     public void reset() {
        lastUpdate = System.currentTimeMillis();
       instance.items.removeAllElements();
      while(instance.size()>0) {
          instance.delete(instance.size()-1);
        }
     }

    public void addItem(int id, String label, int action, int state,int backAction, int backState) {
      Item item = new Item(id,label,action,state, backAction, backState);
      items.addElement(item);
      Image icon = null;
      if (showIcons) {
          icon = (Image) iconCache.get(""+id);
          // A missing icon file leaves the entry without an image and is not cached, so it is
          // tried again on the next addItem with that id.
          if (icon==null) {
           try {
              icon = Image.createImage("/icons/i"+id+".png");
            iconCache.put(""+id,icon);
          }catch(IOException e) {

          }
        }
      }
      instance.append( label,icon);
      lastUpdate = System.currentTimeMillis();

    }

   //to prevent selection
    public void setSelectedIndex(int index, boolean visible) {
      if (!locked) super.setSelectedIndex(index,visible);

    }
}
