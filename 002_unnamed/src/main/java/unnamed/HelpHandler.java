package unnamed;

import com.quanozo.pxlz.PixZoo;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/**
 * The high-score table: ten entries (level reached, score, name) kept in the
 * record store "hiscos", best first.
 */
public final class HelpHandler implements CommandListener {

    /** The game, shown the table once a name is entered. */
    private final PixZoo game;
    /** Level reached of each entry. */
    public short[] levels = new short[10];
    /** Score of each entry. */
    public int[] scores = new int[10];
    /** Player name of each entry. */
    public String[] names = new String[10];
    /** Level and score waiting for a name. */
    private int pendingLevel = 0;
    private int pendingScore = 0;
    /** The name input box. */
    private TextBox nameBox = null;

    public HelpHandler(PixZoo game) {
        this.game = game;
        loadScores();
    }

    // Reads the table, or sets and stores the defaults on the first run
    private final void loadScores() {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("hiscos", true);
            if (rs.getNumRecords() == 0) {
                for (int i = 0; i < 10; i++) {
                    levels[i] = 1;
                    scores[i] = 100 + 100 * i;
                    names[i] = "Zooper";
                }
                rs.closeRecordStore();
                rs = null;
                saveScores();
                return;
            }
            String table = new String(rs.getRecord(1), System.getProperty("microedition.encoding"));
            int from = 0;
            for (int i = 0; i < 10; i++) {
                int to = table.indexOf('|', from);
                levels[i] = (short) Integer.parseInt(table.substring(from, to));
                from = to + 1;
                to = table.indexOf('|', from);
                scores[i] = Integer.parseInt(table.substring(from, to));
                from = to + 1;
                to = table.indexOf('|', from);
                names[i] = table.substring(from, to);
                from = to + 1;
            }
        } catch (Exception e) {
            AppUtils.logError("loadscores", e);
        } finally {
            try {
                rs.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }

    // Sorts the table by descending score, equal scores keeping their order, and stores it
    private final void saveScores() {
        for (int i = 1; i < 10; i++) {
            for (int j = i; j > 0 && scores[j - 1] < scores[j]; j--) {
                short level = levels[j];
                int score = scores[j];
                String name = names[j];
                levels[j] = levels[j - 1];
                scores[j] = scores[j - 1];
                names[j] = names[j - 1];
                levels[j - 1] = level;
                scores[j - 1] = score;
                names[j - 1] = name;
            }
        }
        RecordStore rs = null;
        try {
            StringBuffer table = new StringBuffer();
            for (int i = 0; i < 10; i++) {
                table.append(levels[i]).append('|').append(scores[i]).append('|').append(names[i]).append('|');
            }
            try {
                RecordStore.deleteRecordStore("hiscos");
            } catch (Exception e) {
            }
            rs = RecordStore.openRecordStore("hiscos", true);
            byte[] data = table.toString().getBytes(System.getProperty("microedition.encoding"));
            rs.addRecord(data, 0, data.length);
        } catch (Exception e) {
            AppUtils.logError("savescores", e);
        } finally {
            try {
                rs.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }

    // True when the score beats an entry of the table
    public final boolean isHighScore(int score) {
        for (int i = 0; i < 10; i++) {
            if (score > scores[i]) {
                return true;
            }
        }
        return false;
    }

    // Asks the player's name for the score reached at the level
    public final void askPlayerName(int level, int score) {
        try {
            pendingLevel = level;
            pendingScore = score;
            nameBox = new TextBox(AppUtils.translate("GREAT_SCORE") + " " + AppUtils.translate("YOUR_NAME"), "", 12, TextField.ANY);
            nameBox.addCommand(new Command("OK", Command.SCREEN, 1));
            nameBox.setCommandListener(this);
            game.showDisplayable(nameBox);
        } catch (Exception e) {
            AppUtils.logError("askscores", e);
        }
    }

    // The name is entered: it takes the last entry's place, then the table is shown
    public final void commandAction(Command c, Displayable d) {
        levels[9] = (short) pendingLevel;
        scores[9] = pendingScore;
        names[9] = nameBox.getString().replace('|', ' ');
        saveScores();
        game.selectItem(21, 0);
    }
}
