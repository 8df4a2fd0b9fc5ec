package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Screen;

public final class MenuList 
extends List
implements CommandListener
{

	/** The command handled in {@link #commandAction}. */
	public Command okCommand = null;
	public Command backCommand = null;
	/**
	 * Cache of the icon images, keyed by icon number.
	 */
	public Hashtable imageCache = new Hashtable();
	/** Display the image or not. */
	public boolean withIcons = true;
	/**
	 * The listener of this list. Do not forget to set it with {@link 
	 * #setListener} method on the singleton instance !
	 */
	public GameScene listener = null;
	/** The singleton instance of this menu list. */
	public static MenuList instance = null;
	/** The menu items, one per list entry. */
	public Vector items = new Vector();
	/**
	 * Prevent this CommandListener to be bound twice. Is set to true on the
	 * first binding so that only one binding is done with the instance.
	 */
	public static boolean listenerBound = false;
	/** Used to prevent from makes too quick double action. */
	public long lastActionTime = 0;
	/** When set, the selection is not changed by setSelectedIndex. */
	public boolean fixedSelection = false;

	/**
	 * Called on creation.
	 */
	private MenuList(boolean fixedSelection) 
	{
		//just super
		super("", List.IMPLICIT);
		//Proceed fixedSelection
		this.fixedSelection=fixedSelection;
		//Set command if not already created.
		if (okCommand == null) 
		{
			this.okCommand = new Command(AppUtils.translate("OK"), Command.SCREEN, 1);
			this.backCommand = new Command(AppUtils.translate("BACK"), Command.BACK, 2);
			addCommand(this.okCommand);
			addCommand(this.backCommand);
		}

	}

	/**
	 * Called to get instance of this object.
	 * @param title The menu title.
	 * @param withIcons Do we display icons ?
	 */
	public static final MenuList open(String title, boolean withIcons, boolean fixedSelection) 
	{
		// The same instance is reused for every menu, so title, icons, selection mode and items
		// are reset on each open.
		if (instance == null) instance = new MenuList(fixedSelection);
		instance.setTitle(title);
		instance.withIcons = withIcons;
		instance.fixedSelection = fixedSelection;
		instance.clearItems();
		return instance;
	}

	/**
	 * Set listener for this instance.
	 */
	public static final void setListener(GameScene listener)
	{
		// open must have been called first, otherwise instance is null.
		instance.listener = listener;
	}

	/**
	 * To be called to cause command binding.
	 */
	public static final void initialize() 
	{
		//Access the command handler on first use
		if (listenerBound == false) 
		{
			listenerBound = true;
			// listenerBound is static and the instance is never replaced, so one binding serves
			// every later menu.
			instance.setCommandListener(instance);
			instance.setSelectedIndex(0, true);
		}
	}

	/**
	 * Called when a command is issued.
	 */
	public final void commandAction(Command cmd, Displayable disp) 
	{
		//ignore commands that come too soon after the list was changed
		if (((items == null)
			||(System.currentTimeMillis() - lastActionTime < 600))) return;
		// The index is checked because the list can be emptied or refilled while a command is
		// pending.
		int idx = getSelectedIndex();
		if (idx < 0 || idx >= instance.size()) 
		{
			return;
		}
		Item menuItem = (Item) items.elementAt(idx);
		if (menuItem != null) 
		{
			if (cmd == backCommand) 
			{
				// Only the back command uses the back pair. Any other command, including the
				// implicit select of an IMPLICIT list, uses the action pair.
				listener.selectItem(menuItem.backAction,menuItem.backState);
			} 
			else 
			{
				listener.selectItem(menuItem.action,menuItem.state);
			}
		}
	}

	/**
	 * The menu item.
	 */
	private static final class Item 
	{
		/** First value passed when select pressed. */
		public int action = 0;
		/** Second value passed when select pressed. */
		public int state = 0;
		/** First value passed when back pressed. */
		public int backAction = 0;
		/** Second value passed when back pressed. */
		public int backState = 0;

		Item(int action,int state,int backAction,int backState) 
		{
			this.action = action;
			this.backAction = backAction;
			this.state = state;
			this.backState = backState;
		}
	}
	
	/**
	 * Clears the list.
	 */
	public final void clearItems() 
	{

		lastActionTime = System.currentTimeMillis();
		instance.items.removeAllElements();
		while (instance.size() > 0) 
		{
			instance.delete(instance.size() - 1);
		}
	}

	/**
	 * Append an icon + label to the list.
	 * @param icon The icon number, loaded from /icons/i&lt;icon&gt;.png
	 * @param label The label (string) for the menu
	 */
	public final void appendItem(int icon, String label,
		int action,int state, int backAction,int backState) 
	{
		Item menuItem = new Item(action,state,backAction,backState);
		// Items and list entries are appended together, so a selected index maps straight to its
		// Item.
		items.addElement(menuItem);
		Image img = null;
		if (withIcons) 
		{
			// A failed icon load is not cached, so it is retried on the next append, and the entry
			// is shown without an image.
			img = (Image) imageCache.get("" + icon);
			if (img == null) 
			{
				try 
				{
					img = Image.createImage( "/icons/i" + icon + ".png");
					imageCache.put("" + icon, img);
				} 
				catch (IOException e) 
				{
					img = null;
				}
			}
		}
		instance.append(label, img);
		// Each append restarts the 600 ms guard in commandAction.
		lastActionTime = System.currentTimeMillis();
	}

	public final void setSelectedIndex(int elementNum, boolean selected)
	{
		// With fixedSelection set, every selection change is ignored, including the one made in
		// initialize.
		if (fixedSelection) return;
		super.setSelectedIndex(elementNum, selected);

	}
}
