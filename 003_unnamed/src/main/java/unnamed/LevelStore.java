/*
 * Holds the levels of one group, each a 125-byte array whose first 121 bytes are an 11 by 11 grid
 * of tile codes indexed column + row * 11, followed by a time byte. setGroup picks the source and
 * reloads: built-in groups come from a bundled binary resource, the custom group from the record
 * store, which save rewrites wholesale. Every level passes through fixLayout when it is loaded,
 * saved or created, which restamps the 13 and 14 tiles beside the 8 tile and lifts a time of
 * minTime or less to 60.
 */
package unnamed;

import com.quanozo.pixzoo.PixZoo;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class LevelStore  {

  private PixZoo game = null;
  private Vector levels = null;
  private int currentIndex = 0;

  /**
   * Shifts the time byte; at 0 it sits at index 121, right after the grid.
   */
  public static int headerOffset = 0;

  public static int minTime = 5;

  public LevelStore(PixZoo game) {
      this.game = game;
      levels = new Vector();
      setGroup("all");
  }


  /**
   * An index outside the list yields a new blank level that is not added to the list, though
   * currentIndex still takes n.
   */
  public byte[] getLevel(int n) {
    this.currentIndex = n;
    byte[] l = null;
    try {
        l = (byte[]) levels.elementAt(n);
    } catch (Exception e) {

    } finally {
      if (l == null) {
          l = new byte[125];
      }
    }

    return l;
  }

  public int getLevelCount() {
    return levels.size();
  }

  public int getCurrentIndex() {
    return this.currentIndex;
  }


  /**
   * The byte is signed, so stored values above 127 read back negative: setTime(level, 200) stores
   * -56.
   */
  public static int getTime(byte[] level) {
    return (int) level[121+headerOffset];
  }

  public static void setTime(byte[] level, int value) {
    if (value<minTime) value = minTime;
    level[121+headerOffset] = (byte)value;
  }

  public void setCurrentIndex(int n) {
    this.currentIndex = n;
  }

  /**
   * Deletes the store and re-adds every level in order, so record IDs restart at 1 and match the
   * 1..n loop in loadLevels; fixLayout also changes each in-memory level before it is written.
   */
  public void save() {
    RecordStore rs = null;

     try {
         RecordStore.deleteRecordStore("custom.levels");
    } catch (Exception e) {
    }

    try {
      rs = RecordStore.openRecordStore("custom.levels", true);
      for (int i = 0; i != levels.size(); i++) {
        byte[] level = (byte[]) levels.elementAt(i);

        fixLayout(level);
        rs.addRecord(level, 0, level.length);

      }
      AppUtil.showAlert("OK","Levels successfully saved");
    } catch (Exception e) {
      AppUtil.showAlert("ERROR","Exception saving levels:"+e);
    } finally {
       try {
            rs.closeRecordStore();
      } catch (Exception de) {
      }

    }


  }
  
   /**
    * Zeroes every cell holding tile; clearing 8 reruns fixLayout, which then finds no 8 and
    * removes its 13 and 14 neighbours too.
    */
   public static void clearTile(byte[] level, byte tile) {
      int i,j,index;
      int W = 11;
      int H = 11;
      for (i = 0; i!=W; i++) {
      for (j = 0; j!=H; j++) {
        index = i+ j*W;
        
        if (level[index] == tile) {
            level[index] = (byte)0;
        }
     }
    }
    
    if (tile==8) {
        fixLayout(level);
    }

  }
  
  /**
   * Scans column by column, so with several 8 tiles the last one reached (largest column, then
   * row) wins. All 13 and 14 cells are cleared first, then a block is stamped with the 8 at its
   * top-left: 8 13 13 on its row and 14 13 13 below. A write beyond the array throws and is
   * swallowed, leaving earlier writes in place.
   */
  public static void fixLayout(byte[] level) {

      try {
         
        int i,j,index;
        int W = 11;
        int H = 11;
        int x,y;
        x=-1;
        y=-1;
        byte pixel = 0;
        

        // find tile 8 and clear the tiles 13 and 14 placed beside it before
        for (i = 0; i!=W; i++) {
          for (j = 0; j!=H; j++) {
            index = i+ j*W;

            pixel = level[index];
            if (pixel==8) {
                x=i;
                y=j;
            }

            if ( pixel==13 || pixel==14) {
                level[index] = (byte) 0;
            }

         }
        }
        
            
         if (x!=-1 && y!=-1) {

          level[x+1+y*W] = (byte) 13;
          level[x+2+y*W] = (byte) 13;
          level[x+(y+1)*W] = (byte) 14;
          level[x+1+(y+1)*W] = (byte) 13;
          level[x+2+(y+1)*W] = (byte) 13;
         }

      } catch (Exception e) {
      }
      
      // Runs even when stamping failed; a time of 5 or less, including negative bytes, becomes 60.
      if (getTime(level)<=minTime) setTime(level,60);

  }


  /**
   * The selection moves to the previous level, clamped against the size before removal: removing 0
   * selects 0, removing the last of 3 selects 1.
   */
  public void removeLevel(int n) {
     currentIndex = n-1;
     if (currentIndex >= levels.size() ) currentIndex = levels.size() -1;
     if (currentIndex <0) currentIndex = 0;
     
     levels.removeElementAt(n);
  }

  public int getSize() {
    return levels.size();
  }

  public String path = "rien";
  public String group = "all";
  public boolean custom = false;

  public int selection = 0;

  /**
   * Built-in groups read /data/<group>.levels; the name custom makes loadLevels use the record
   * store instead.
   */
  public void setGroup(String group) {
         this.group = group;
         this.path = "/data/"+ group+".levels";
         if (group.equals("custom")) {
             setCustom(true);
         } else {
             setCustom(false);
         }
         loadLevels();
  }

  private void setCustom(boolean custom) {
    this.custom = custom;
  }

  private void loadLevels() {

    levels.removeAllElements();

    byte[] buffer = null;
    
    if (custom) {
          RecordStore rs = null;
          try {
            rs = RecordStore.openRecordStore("custom.levels", true);
            byte[] l = new byte[125];
            // Records are read by ID from 1, which needs IDs without gaps; save keeps that by
            // recreating the store. The shared buffer is copied per record because each level
            // needs its own array.
            for (int i = 1; i <= rs.getNumRecords(); i++) {
              rs.getRecord(i, l, 0);
              byte[] buf = new byte[l.length];
              System.arraycopy(l, 0, buf, 0, l.length);
              fixLayout(buf);
              levels.addElement(buf);
            }
          } catch (RecordStoreException e2) {
             AppUtil.showAlert("ERROR","Exception reading levels store: "+ e2.getMessage());
          } finally {
            try {
                rs.closeRecordStore();
            } catch (Exception de2) {
            }
          }
    } else {
       try {
                  InputStream dis = game.getClass().getResourceAsStream(path);
                  int maxCount = 400;
                  // Skips a 64-byte header, then reads consecutive 125-byte levels, at most 400; a
                  // short final read ends the list.
                  dis.skip(64);
                  int bufferSize = 125;
                  try {
                       for (int i = 0; i < maxCount; i++) {
                         buffer = new byte[bufferSize];
                         int l = dis.read(buffer, 0, buffer.length);
                         while (l > 0 && l < buffer.length) { // a stream may return a level in parts
                           int n = dis.read(buffer, l, buffer.length - l);
                           if (n < 0) break;
                           l += n;
                         }
                         if (l!=buffer.length) break;
                         fixLayout(buffer);
                         levels.addElement(buffer);
                        }
                   } catch(Exception e) {

                   }
                   dis.close();
          } catch (Exception e5) {
                        AppUtil.showAlert("ERROR","Error loading levels binary file:"+path+" :"+e5.getMessage());

          }
     
    }
  }

  /**
   * Starts with an 8 at column 0, row 0 and a 12 at column 5, row 1 (index 16); fixLayout adds 13
   * at indexes 1, 2, 12 and 13 and 14 at index 11, and the new level becomes current.
   */
  public void addLevel() {
      byte[] buffer = new byte[125];
      buffer[0] = (byte) 8;
      
          buffer[16] = (byte) 12;
          
          fixLayout(buffer);
      setTime(buffer, 60);
      levels.addElement(buffer);
      setCurrentIndex(getSize()-1);
      
  }

}
