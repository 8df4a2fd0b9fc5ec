package unnamed;

import com.quanozo.pxlz.PixZoo;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class LevelStore {



	/** Hold our game object. */
	private PixZoo game = null;
	/** The level store (one per level). */
	private Vector levels = null;
	/** Index of the current level. */
	public int currentIndex = 0;
	/** Offset added to the position of the time in a level. */
	public static int headerOffset = 0;
	/** Our minimum time. */
	public static int minTime = 5;
	/** The resource path of the level set. */
	public String levelPath = "rien";
	/** The name of the level set; its path is /data/"name".levels */
	public String levelSet = "all";
	/** True when the levels are read from the custom.levels record store. */
	public boolean custom = false;

	/**
	 * Called to set the game handler.
	 */
	public LevelStore(PixZoo game) 
	{
		this.game = game;
		this.levels = new Vector();
		setLevelSet("all");
	}

	/** 
	 * Return a level value.
	 */
	public final byte[] getLevel(int index) {
		currentIndex = index;
		byte[] buffer = null;
		try {
			buffer = (byte[]) this.levels.elementAt(index);
		} catch (Exception e)
		{
		} finally 
		{
			//new level on error !
			if (buffer == null) 
			{
				// A level is an 11 by 11 tile grid, indexed x + y * 11, followed by 4 header
				// bytes. This blank level is returned but never added to the list.
				buffer = new byte[121 + 4];
			}
		}
		return buffer;
	}

	/**
	 * Return the level count.
	 */
	public final int getLevelCount() 
	{
		return this.levels.size();
	}

	/**
	 * Read the time.
	 */
	public static final int getTime(byte[] lev) 
	{
		// The time is a signed byte, so a time above 127 reads back negative, for example 200 is
		// stored and read as -56.
		return lev[121 + headerOffset];
	}

	/**
	 * Set the time.
	 */
	public static final void setTime(byte[] lev, int time) 
	{
		// A time below minTime is raised to minTime before it is stored.
		if (time < minTime)
		{
			time = minTime;
		}
		lev[121 + headerOffset] = (byte) time;
	}

	
	/**
	 * Save internal levels into a record store named custom.levels.
	 */
	public final void saveLevels() {
		RecordStore lvls = null;
		try {
			// Recreating the store makes the new record ids run from 1 with no gaps, which
			// loadLevels relies on when it reads ids 1 to getNumRecords.
			RecordStore.deleteRecordStore("custom.levels");
		} catch (Exception e) 
		{
		}
		try 
		{
			lvls = RecordStore.openRecordStore("custom.levels", true);
			for (int i = 0; i != this.levels.size(); i++) 
			{
				byte[] lev = (byte[]) this.levels.elementAt(i);
				//ensure time is realistic
				normalizeLevel(lev);
				lvls.addRecord(lev, 0, lev.length);
			}
			AppUtils.showAlert("OK", "Levels successfully saved");
		} 
		catch (Exception e) 
		{
			//handle exception thrown by trying write
			AppUtils.showAlert("ERROR", "Exception saving levels:" + e);
		}
		finally
		{
			try 
			{
				// This catch also absorbs the NullPointerException that occurs when opening the
				// store failed.
				lvls.closeRecordStore();
			} 
			catch (Exception e) 
			{
			}
		}
	}

	/**
	 * Remove all tiles of a given type in the level.
	 */
	public static final void removeTile(byte[] lev, byte tile) 
	{
		for (int x = 0; x != 11; x++) 
		{
			for (int y = 0; y != 11; y++) 
			{
				int idx = x + y * 11;
				if (lev[idx] == tile) 
				{
					lev[idx] = 0;
				}
			}
		}
		//removing the creature also clears the tiles around it
		if (tile == 8)
		{
			// Tile 8 is gone at this point, so the 13 and 14 tiles are cleared and not placed
			// again.
			normalizeLevel(lev);
		}
	}

	/**
	 * Normalize the level : clear the tiles 13 and 14, put them again next
	 * to the creature, and give a too low time the default of 60.
	 */
	public static final void normalizeLevel(byte[] lev) 
	{

		try 
		{
			int hx = -1;
			int hy = -1;
			for (int x = 0; x != 11; x++) 
			{
				for (int y = 0; y != 11; y++) 
				{
					int idx = x + y * 11;
					if (lev[idx] == 8) 
					{
						hx = x;
						hy = y;
					}
					if ((lev[idx] == 13) || (lev[idx] == 14)) 
					{
						lev[idx] = 0;
					}
				}
			}
			// When several 8 tiles exist, the last one scanned is used, which is the highest x and
			// then the highest y. Writes that fall outside the array are caught below, so the time
			// check still runs.
			if ((hx != -1) && (hy != -1)) 
			{
				lev[(hx + 1) + hy * 11] = 13;
				lev[(hx + 2) + hy * 11] = 13;
				lev[(hx) + (hy + 1) * 11] = 14;
				lev[(hx + 1) + (hy + 1) * 11] = 13;
				lev[(hx + 2) + (hy + 1) * 11] = 13;
			}
		}
		catch (Exception e) 
		{
		}
		//a time at or below the minimum gets the default
		if (LevelStore.getTime(lev) <= minTime) 
		{
			LevelStore.setTime(lev, 60);
		}
	}

	 /**
	  * Remove the level of index.
	  */
	public final void removeLevel(int index) 
	{
		// Selection moves to the previous level and is clamped into 0 to size - 1, using the size
		// before the removal.
		currentIndex = index - 1;
		if (currentIndex >= this.levels.size()) 
		{
			currentIndex = this.levels.size() - 1;
		}
		if (currentIndex < 0) 
		{
			currentIndex = 0;
		}
		this.levels.removeElementAt(index);
	}
	/**
	 *  Get the level total.
	 */
	public final int getLevelTotal() 
	{
		return this.levels.size();
	}

	/**
	 * Change the level store.
	 */
	public final void setLevelSet(String set)
	{
		levelSet = set;
		levelPath = "/data/" + levelSet + ".levels";
		if (set.equals("custom")) 
		{
			custom = true;
		}
		else
		{
			custom = false;
		}
		loadLevels();
	}

	/**
	 * Load the list of level set.
	 */
	private final void loadLevels() 
	{
		this.levels.removeAllElements();
		if (custom == false) 
		{
			try 
			{
				InputStream is = game.getClass().getResourceAsStream(levelPath);
				// After a 64-byte header come up to 400 levels of 125 bytes each. A short or
				// failed read ends the loading.
				is.skip(4 * 16); // skip the header
				try 
				{
					for (int i = 0; i < 400; i++) 
					{
						byte[] level = new byte[121 + 4];
						int read = is.read(level, 0, level.length);
						while (read > 0 && read < level.length) // a stream may return a level in parts
						{
							int more = is.read(level, read, level.length - read);
							if (more < 0) break;
							read += more;
						}
						if (read != level.length) 
						{
							i = 400; // Force loop end
						} 
						else 
						{
							normalizeLevel(level);
							this.levels.addElement(level);
						}
					}
				} 
				catch (Exception e) 
				{
				}
				is.close();
			}
			catch (Exception e) 
			{
				AppUtils.showAlert("ERROR", "Error loading levels binary file:" +
					levelPath + " :" + e.getMessage());
			}
			return;
		}
		RecordStore lvls = null;
		try 
		{
			lvls = RecordStore.openRecordStore("custom.levels",
				true);
			// One buffer is reused for every record, so each level is copied into its own array
			// before it is stored.
			byte[] buf = new byte[121 + 4];
			for (int i = 1; i <= lvls.getNumRecords(); i++) 
			{
				lvls.getRecord(i, buf, 0);
				byte[] lev = new byte[buf.length];
				System.arraycopy(buf, 0, lev, 0, buf.length);
				normalizeLevel(lev);
				this.levels.addElement(lev);
			}
		} 
		catch (RecordStoreException e) 
		{
			AppUtils.showAlert("ERROR", "Exception reading levels store: " +
				e.getMessage());
		}
		finally
		{
			try 
			{
				lvls.closeRecordStore();
			} 
			catch (Exception e) 
			{
			}
		}
	}

	/**
	 * Create a new level
	 */
	public final void addNewLevel() {
		byte[] lev = new byte[121 + 4];
		// With the creature at (0,0), normalizeLevel puts 13 at indexes 1, 2, 12 and 13, and 14 at
		// index 11. Tile 12 sits at (5,1). Time 0 already gets the default of 60 there.
		lev[0] = 8; //Creature
		lev[16] = 12;
		normalizeLevel(lev);
		setTime(lev, 60);
		this.levels.addElement(lev);
		currentIndex = getLevelTotal() - 1;
	}
}
