package unnamed;

import com.quanozo.pixzoo.PixZoo;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/**
 * Ten-entry table kept sorted by descending score and stored as a single record of
 * "level|score|name|" triples in the record store "hiscos".
 */
public class HighScores implements CommandListener {
   /** This holds reference to game */
   private final PixZoo game;
   // HS table
   /** This holds level reached for each entry */
   public short[] levels;
   /** This holds score of each entry */
   public int[] scores;
   /** This holds player name of each entry */
   public String[] names;
   /** This holds level of the score waiting for a name */
   public int pendingLevel = 0;
   /** This holds score waiting for a name */
   public int pendingScore = 0;
   /** This holds name entered by the player */
   public String playerName = null;
   /** This holds high-score input box */
   private TextBox nameBox = null;
   /** This holds number of table entries */
   private final byte maxEntries = 10;
   /** This holds record store of the table */
   private RecordStore recordStore = null;

   /**
    * Creates the table and loads stored scores.
    * @param game this holds reference to game
    */
   public HighScores(PixZoo game) {
      this.game = game;
      this.levels = new short[maxEntries];
      this.scores = new int[maxEntries];
      this.names = new String[maxEntries];
      this.loadScores();
   }

   /**
    * Loads scores from persistent record storage. Creates them if they don't
    * exist, yet
    */

   private void loadScores() {
      try {
         if (recordStore == null) {
            // create or open the record store
            recordStore = RecordStore.openRecordStore("hiscos", true);
         }
         // Record IDs start at 1, so a next ID of 1 means no record was ever added and the
         // defaults are written instead.
         int totalRecords = recordStore.getNextRecordID();
         if (totalRecords == 1) {
            // set default scores
            setDefaultScores();
         } else {
            // it is not first run
            // restore scores
            byte[] tmpBuffer = new byte[recordStore.getRecordSize(1)];
            recordStore.getRecord(1, tmpBuffer, 0);
            // Decoded with the same platform encoding that saveScores uses to encode.
            String tmpStr = new String(tmpBuffer, System.getProperty("microedition.encoding"));
            int sepIndex = tmpStr.indexOf("|");
            int i = 0;
            // Each pass reads one triple: "1|100|Zooper|" gives level 1, score 100 and name
            // "Zooper". The loop ends when no separator is left.
            while (sepIndex > 0) {
               levels[i] = (short) Integer.parseInt(tmpStr.substring(0, sepIndex));
               tmpStr = tmpStr.substring(sepIndex + 1);
               sepIndex = tmpStr.indexOf("|");
               scores[i] = Integer.parseInt(tmpStr.substring(0, sepIndex));
               tmpStr = tmpStr.substring(sepIndex + 1);
               sepIndex = tmpStr.indexOf("|");
               names[i] = tmpStr.substring(0, sepIndex);
               tmpStr = tmpStr.substring(sepIndex + 1);
               sepIndex = tmpStr.indexOf("|");
               i++;
            }
            tmpBuffer = null;
         }
      } catch (Exception e) {
         AppUtil.logError("loadscores", e);

      } finally {
         // The store is closed after every load and the field cleared, so each load and save opens
         // it afresh.
         try {
            recordStore.closeRecordStore();
            recordStore = null;
         } catch (Exception ignored) {
         }
      }
   }

   /**
    * Sets some default scores. This is invoked only when no scores are
    * stored yet
    */

   private void setDefaultScores() {
      try {
         for (int i = 0; i < maxEntries; i++) {
            levels[i] = 1;
            // Scores run from 100 to 1000; saveScores sorts them so 1000 ends up first.
            scores[i] = 100 + 100 * i;
            names[i] = "Zooper";
         }
         saveScores();
      } catch (Exception e) {
         AppUtil.logError("defscores", e);
      }
   }

   /** This sorts the table by descending score */
   private void sortScores() {
      try {
         if (levels == null) {
            loadScores();
         }
         // The scan restarts after every swap and stops after a full pass with no swap. Strict
         // less-than keeps equal scores in their current order, so an entry written to the last
         // slot stays below older equal scores.
         boolean fixedOne = true;
         while (fixedOne) {
            fixedOne = false;
            for (int i = 0; i < levels.length - 1; i++) {
               if (scores[i] < scores[i + 1]) {
                  short l = levels[i];
                  int s1 = scores[i];
                  String n = names[i];
                  levels[i] = levels[i + 1];
                  scores[i] = scores[i + 1];
                  names[i] = names[i + 1];
                  levels[i + 1] = l;
                  scores[i + 1] = s1;
                  names[i + 1] = n;
                  fixedOne = true;
                  break;
               }
            }
         }
      } catch (Exception e) {
         AppUtil.logError("sortScores", e);
      }
   }

   /**
    * Tells whether the points beat any entry of the table.
    * @param points points achieved
    */

   public boolean isHighScore(int points) {
      // Comparison is strict, so matching the lowest score does not qualify. Because the table is
      // sorted, this is true exactly when points beat the last entry.
      for (int i = 0; i != this.scores.length; i++) {
         if (points > this.scores[i]) {
            return true;
         }
      }
      return false;
   }

   /**
    * Shows the input box asking for the player name.
    * @param level level reached
    * @param points points achieved
    */

   public void askPlayerName(int level, int points) {
      try {
         Command cmd = new Command("OK", Command.SCREEN, 1);
         pendingLevel = level;
         pendingScore = points;
         // The box accepts at most 12 characters. Level and score wait in the pending fields until
         // OK is pressed.
         this.nameBox = new TextBox(AppUtil.translate("GREAT_SCORE") + " " +
                           AppUtil.translate("YOUR_NAME"),
                           "", 12, TextField.ANY);
         this.nameBox.addCommand(cmd);
         this.nameBox.setCommandListener(this);
         this.nameBox.setString("");
         this.game.showDisplayable(this.nameBox);
      } catch (Exception e) {
         AppUtil.logError("askscores", e);
      }
   }

   /**
    * Puts the entry in the last slot and saves the table.
    * @param level level reached
    * @param points points achieved
    * @param user user name
    */

   private void insertScore(int level, int points, String user) {
      try {
         // Overwrites the lowest entry, and saveScores then sorts it into place. Without a prior
         // isHighScore check, the lowest entry is replaced regardless.
         this.levels[maxEntries - 1] = (short) level;
         this.scores[maxEntries - 1] = points;
         this.names[maxEntries - 1] = user;
         this.saveScores();
      } catch (Exception e) {
         AppUtil.logError("atscores", e);
      }
   }

   /** This sorts the table and writes it to the record store */
   private void saveScores() {
      // Save scores to persistent storage
      // * Record #1: all scores
      this.sortScores();
      try {
         StringBuffer tmpBuf = new StringBuffer();
         for (int i = 0; i != this.levels.length; i++) {
            tmpBuf.append(this.levels[i]);
            tmpBuf.append("|");
            tmpBuf.append(this.scores[i]);
            tmpBuf.append("|");
            tmpBuf.append(this.names[i]);
            tmpBuf.append("|");
         }
         // The store has to be closed here, because deleteRecordStore fails on an open store.
         try {
            if (recordStore != null) {
               recordStore.closeRecordStore();
               recordStore = null;
            }
         } catch (Exception ignored) {
         }
         // Deleting and recreating leaves a single record with ID 1, which is the one loadScores
         // reads. If the delete throws, nothing is written.
         RecordStore.deleteRecordStore("hiscos");
         recordStore = RecordStore.openRecordStore("hiscos", true);
         byte[] tmpBuffer = tmpBuf.toString().
                            getBytes(System.getProperty("microedition.encoding"));
         recordStore.addRecord(tmpBuffer, 0, tmpBuffer.length);
      } catch (Exception e) {
         AppUtil.logError("savescores", e);
      } finally {
         try {
            recordStore.closeRecordStore();
            recordStore = null;
         } catch (Exception ignored) {
         }
      }
   }

   public void commandAction(Command c, Displayable d) {
      if (this.levels == null) {
         loadScores();
      }
      if (this.nameBox != null) {
         // user entered name
         this.playerName = this.nameBox.getString().replace('|', ' ');
         insertScore(this.pendingLevel, this.pendingScore,
                     this.playerName);
         this.game.selectItem(21, 0);
      }
   }
}
