/*
 * Acts as the MIDlet entry point and central screen switcher. startApp resets the instance state,
 * and init loads device settings from AppUtils.settings into static flags and then shows the
 * intro. Every later screen change goes through selectItem, whose action codes create or reuse the
 * splash canvas, the puzzle game screen, the shared menu list or the help, about and exit forms.
 * Game scenes are shown through one lazily created device canvas, whose class is named in the
 * settings, with the scene registered as that canvas's listener. The menu list is reused and
 * rebuilt by buildMenu, and currentScreenId records which menu the Back command returns to.
 */
package com.quanozo.pxlz;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.AppUtils;
import unnamed.GameScene;
import unnamed.HelpHandler;
import unnamed.LevelStore;
import unnamed.MenuList;
import unnamed.PuzzleGame;
import unnamed.SplashScreen;
import unnamed.iMidlet;

public class PixZoo extends MIDlet implements GameScene, CommandListener {

    /**
     * Counts how often the localized intro has run in selectItem action 0; being static, it
     * survives resetState.
     */
    public static byte introShown = 0;

    /**
     * Device canvas created once from canvasClassName and shared by every scene shown through
     * showCanvas.
     */
    public Canvas gameCanvas;
    public String canvasClassName;
    public boolean editing;

    /**
     * Set from the optional speedup setting; stays 1 when that key is absent.
     */
    public static int speedFactor = 1;

    /**
     * Device flags filled by loadSettings. Being static, they keep their values across resetState.
     * Each flag tested with equals is only ever moved away from its default, never back.
     */
    public static int loadIcons = 0;
    public static int screenSize = 0;
    public static int colorMode = 0;
    public static int soundSetting = 0;
    public static int transparency = 0;
    public static int demoMode = 0;
    public static int clipBugFix = 0;
    public static int localeFlag = 0;
    public static int editorEnabled = 1;
    public static int menuBugFix = 0;

    public static int doubleBuffer = 0;
    public static int noRepaintInMenu = 0;
    public static int slowDevice = 0;
    /**
     * 1 once the cheat is typed on the title screen
     */
    public static int cheatMode = 0;
    /**
     * The colorMode of a black and white screen
     */
    public static int monochrome = 0;

    public static String publisher = "northwind";
    /**
     * Non-null once showIntro has run; startApp uses this to tell a resume from a first start.
     */
    public LevelStore levelBank;
    public HelpHandler highScores;
    private SplashScreen menuCanvas;
    private PuzzleGame gameScreen;

    public boolean soundOn;
    public int difficulty;

    // shared menu
    private MenuList menuScreen;
    /**
     * Id of the menu last built by buildMenu, starting at -1000. The Back command re-runs
     * selectItem with this id, so forms opened from a menu return to that menu.
     */
    public int currentScreenId;
    public Command backCommand;
    public Command okCommand;

    // Lifecycle:: App starts, or resumes after a pause with its game kept
    public void startApp() {
        // A non-null levelBank means init already ran, so a resume after pauseApp keeps the
        // current screens and game.
        if (levelBank != null) {
            return;
        }
        // resetState runs before init so that no instance field from an earlier run survives into
        // the new one.
        resetState();
        init();
    }

    // Sets up the application: loads the settings and shows the intro
    public void init() {
        // initialize properties
        AppUtils.init(this);
        // On a settings failure only the error alert is shown and showIntro never runs. levelBank
        // therefore stays null, and the next startApp tries again.
        if (!loadSettings()) {
            Alert alt = new Alert("Settings Error!");
            alt.setTimeout(Alert.FOREVER);
            alt.setType(AlertType.ERROR);
            Display.getDisplay(this).setCurrent(alt);
            return;
        }

        // show intro screen
        showIntro();
    }

    // True unless the platform reports something other than "j2me"
    public final boolean isJ2meDevice(){
        // A null property counts as j2me; any string other than exactly "j2me" gives false.
        boolean result = true;
        String s = System.getProperty("microedition.platform");
        if (s != null && s.compareTo("j2me") != 0) {
            result = false;
        }
        return result;
    }

    // Loads the device settings.
    public final boolean loadSettings() {
        try {
            // Integer.parseInt throws on a missing or non-numeric value, which lands in the catch
            // and fails the whole load. Keys tested with equals below only fall back to their
            // defaults when missing.
            screenSize = Integer.parseInt((String) AppUtils.settings.get("SCREENSIZE"));
            soundSetting = Integer.parseInt((String) AppUtils.settings.get("sound"));
            transparency = Integer.parseInt((String) AppUtils.settings.get("transp"));
            colorMode = Integer.parseInt((String) AppUtils.settings.get("COLOR_MODE"));
            loadIcons = Integer.parseInt((String) AppUtils.settings.get("LOAD_ICONS"));

            if ("1".equals(AppUtils.settings.get("MENU_BUG"))) {
                menuBugFix = 1;
            }
            if ("1".equals(AppUtils.settings.get("slowdevice"))) {
                slowDevice = 1;
            }
            if ("1".equals(AppUtils.settings.get("dbuffer"))) {
                doubleBuffer = 1;
            }
            if ("1".equals(AppUtils.settings.get("norepaintinmenu"))) {
                noRepaintInMenu = 1;
            }

            // Class name later passed to AppUtils.createCanvas by showCanvas.
            canvasClassName = (String) AppUtils.settings.get("canvas");
            demoMode = Integer.parseInt((String) AppUtils.settings.get("DEMO"));
            String editor = (String) AppUtils.settings.get("OPTION_1");
            if ("NOEDITOR".equals(editor)) {
                editorEnabled = 0;
            }
            // A CLIP_BUG value of 1 is kept only when isJ2meDevice reports true; other values pass
            // through unchanged.
            clipBugFix = Integer.parseInt((String) AppUtils.settings.get("CLIP_BUG"));
            if ( clipBugFix == 1 ) {
                if( isJ2meDevice() )  {
                    clipBugFix = 1;
                }else {
                    clipBugFix = 0;
                }
            }
            if ("zh".equals(AppUtils.settings.get("Target-Language"))) {
                localeFlag = 1;
            }

            // A resgfx name containing xmas sets the same localeFlag as a zh target language. A
            // missing resgfx setting throws here and fails the load.
            if (((String) AppUtils.settings.get("resgfx")).indexOf("xmas") != -1) {
                localeFlag = 1;
            }
            publisher = (String) AppUtils.settings.get("Publisher");

            // speedup is optional, but a present non-numeric value still fails the load.
            String st = (String)AppUtils.settings.get("speedup");
            if( st != null ) {
               speedFactor = Integer.parseInt(st);
            }

            
            return true;
        } catch (Exception e) {
            // Flags set before the failure keep their new values even though false is returned.
            AppUtils.logError("prefs",e);
            e.printStackTrace();
        }
        return false;
    }

    // Lifecycle:: App has gone into background mode
    public void pauseApp() {
        // Delegates to setPaused, which only acts when a game screen exists.
        setPaused(true);
    }

    // Lifecycle:: App is about to close.
    public void destroyApp(boolean unconditional)
    throws MIDletStateChangeException {
    }

    // Ends the application
    public final void exitApp() {
        iMidlet.end();
    }

    /**
     * Creates the HelpHandler once per run; resetState clears it.
     */
    public final void ensureHighScores() {
        if (highScores == null) {
            highScores = new HelpHandler(this);
        }
    }

    public final void showIntro() {
        // Creates the level store, then runs action 20, which shows the splash canvas in state 0.
        levelBank = new LevelStore(this);
        selectItem(20, 0);
    }

    // ShowCanvas()
    // displays canvas this is used for gamecanvas
    public final void showCanvas(GameScene gScene) {
        try {
            if (gameCanvas == null) {
                // The canvas is created on first use only; later scenes reuse the same instance
                // and just replace its listener.
                gameCanvas = AppUtils.createCanvas(canvasClassName);
                if (gameCanvas == null) {
                    Alert alert = new Alert("Error", "Incompatible/missing canvas: " + canvasClassName, null, null);
                    alert.setTimeout(Alert.FOREVER);
                    alert.setType(AlertType.ERROR);
                    Display.getDisplay(this).setCurrent(alert);
                    return;
                }
            }
            // The scene receives the canvas first, then the canvas gets the scene as its listener,
            // and only then is the canvas made current.
            gScene.setCanvas(gameCanvas);
            ((GameScene) gameCanvas).setListener(gScene);
            Display.getDisplay(this).setCurrent(gameCanvas);
        } catch (Exception e) {
            AppUtils.showAlert("ERROR", "error loading/casting canvas class:" + e.getMessage());
            e.printStackTrace();
        }
    }

    // BuildMenu()
    // Builds a Menu Screen
    public final void buildMenu(int mType) {
        try {
            // SETUP "BACK" command
            try {
                // Both commands are created once and reused by every form. A runtime failure while
                // translating their labels is swallowed and leaves them null.
                if (backCommand == null) {
                    backCommand = new Command(AppUtils.translate("BACK"), Command.BACK, 1);
                }

                if (okCommand == null) {
                    okCommand = new Command(AppUtils.translate("OK"), Command.OK, 1);
                }

            } catch (RuntimeException crap) {
            }

            // we dont need to rebuild the pause menu everytime, so we check here
            if (menuScreen != null && mType == currentScreenId) {
                // Only the pause menu, id 4, is shown again as it stands when requested twice in a
                // row; every other id is rebuilt even if it is current.
                if (currentScreenId == 4) {
                    showMenu(menuScreen);
                    return;
                }
            }

            currentScreenId = mType;

            // The single MenuList is created on first use and cleared before each rebuild, so
            // every menu shares one list.
            if (menuScreen == null) {
                menuScreen = MenuList.open(AppUtils.translate("pioo"), loadIcons != 0, menuBugFix == 1);
            }
            menuScreen.clearItems();

            int selcount = 0;
            switch (mType) {
                case 3: // main menu
                    // The third argument of each item lines up with a selectItem action code. For
                    // example, INSTRUCTIONS carries 44 (help form), ABOUT 45 and EXIT 935 (exit
                    // confirmation).
                    menuScreen.setTitle(AppUtils.translate("pioo"));

                    menuScreen.appendItem(0, AppUtils.translate("NEW_GAME"), 2, 0, 0, 0);
                    menuScreen.appendItem(1, AppUtils.translate("GOTO_LEVEL"), 5, 0, 0, 0);
                    menuScreen.appendItem(2, AppUtils.translate("HIGHSCORES"), 21, 0, 0, 0);
                    // The sound item appears only when the sound setting is 1. Its label reflects
                    // soundOn at build time, which is why action 933 rebuilds the menu after
                    // toggling.
                    if (soundSetting == 1) {
                        if (soundOn) {
                        menuScreen.appendItem(9, AppUtils.translate("SOUND_ON"), 933, 0, 0, 0);
                    }else {
                        menuScreen.appendItem(9, AppUtils.translate("SOUND_OFF"), 933, 0, 0, 0);
                    }   }
                    // The label follows the 0, 1, 2 cycle that action 934 steps through; any other
                    // value adds no item.
                    switch (difficulty) {
                        case 0:
                            menuScreen.appendItem(10, AppUtils.translate("DIFF_EASY"), 934, 0, 0, 0);
                            break;
                        case 1:
                            menuScreen.appendItem(10, AppUtils.translate("DIFF_NORMAL"), 934, 0, 0, 0);
                            break;
                        case 2:
                            menuScreen.appendItem(10, AppUtils.translate("DIFF_HARD"), 934, 0, 0, 0);
                            break;
                    }
                    if (editorEnabled == 1) {
                        // The level set item shows translated names for the all and custom sets
                        // and the raw set name otherwise.
                        String levelSet = levelBank.levelSet;
                        if (levelSet.equals("all")) {
                            levelSet = AppUtils.translate("playable");
                        } else if (levelSet.equals("custom")) {
                            levelSet = AppUtils.translate("editable");
                        }
                        menuScreen.appendItem(3, AppUtils.translate("LEVEL_SHORT") + ": " + levelSet, 7, 0, 0, 0);
                        if (levelBank.custom == true) {
                            menuScreen.appendItem(7, "Edit Level...", 6, 0, 0, 0);
                        }
                    }
                    menuScreen.appendItem(8, AppUtils.translate("INSTRUCTIONS"), 44, 0, 0, 0);
                    menuScreen.appendItem(1, AppUtils.translate("ABOUT"), 45, 0, 0, 0);
                    menuScreen.appendItem(6, AppUtils.translate("EXIT"), 935, 0, 0, 0);
                    break;
                case 4: // pause menu
                    // On the sound item, the fourth argument 1 lines up with the subaction that
                    // makes action 933 rebuild the pause menu rather than the main one.
                    menuScreen.setTitle(AppUtils.translate("GAME_PAUSED"));
                    menuScreen.appendItem(0, AppUtils.translate("CONTINUE"), 11, 0, 11, 0);
                    menuScreen.appendItem(4, AppUtils.translate("GIVE_UP"), 10, 0, 11, 0);

                    menuScreen.appendItem(5, AppUtils.translate("ZOOM"), 12, 0, 11, 0);
                    if (soundSetting == 1) {
                        if (soundOn) {
                        menuScreen.appendItem(9, AppUtils.translate("SOUND_ON"), 933, 1, 11, 0);
                    }else {
                        menuScreen.appendItem(9, AppUtils.translate("SOUND_OFF"), 933, 1, 11, 0);
                    }  }                    
                    menuScreen.appendItem(8, AppUtils.translate("INSTRUCTIONS"), 44, 0, 11, 0);
                    menuScreen.appendItem(6, AppUtils.translate("END_GAME"), 0, 0, 11, 0);
                    if (levelBank.custom == true) {
                        menuScreen.appendItem(7, "Edit Level", 333, levelBank.currentIndex, 11, 0);
                    }
                    break;
                case 5: // level selection
                    menuScreen.setTitle(AppUtils.translate("SELECT_LEVEL"));
                    String lStr;
                    int lvl = 0;
                    // Adds one item per level, labelled from 1 while the value passed along stays
                    // zero-based; for example, three levels give LEVEL 1 to LEVEL 3 with values 0
                    // to 2.
                    while (lvl != levelBank.getLevelTotal()) {
                        lStr = AppUtils.translate("LEVEL") + " " + (lvl + 1);
                        menuScreen.appendItem(1, lStr, 2, lvl, 3, 0);
                        selcount++;
                        lvl++;
                    }
                    // An empty level set gets a placeholder item, so the list is never empty.
                    if (selcount == 0) {
                        menuScreen.appendItem(1, "[ NO LEVELS ]", 3, 0, 3, 0);
                    }
                    break;
                case 7: // level bank
                    menuScreen.setTitle(AppUtils.translate("LEVEL_BANK"));
                    // In demo mode the first set is labelled Demo. Both items use action 200,
                    // whose subaction 0 or 1 picks the all or custom set.
                    if (demoMode == 1) {
                        menuScreen.appendItem(0, "Demo", 200, 0, 3, 0);

                    } else {
                        menuScreen.appendItem(0, AppUtils.translate("playable"), 200, 0, 3, 0);
                    }
                    menuScreen.appendItem(7, AppUtils.translate("editable"), 200, 1, 3, 0);
                    break;
                case 6: // level editor
                    String menuTitle;
                    int backAction;
                    // check if called from the main or the pause menu
                    if (gameScreen == null) {
                        menuTitle = "Edit Level";
                        backAction = 3;
                    } else {
                        menuTitle = "Edit Level";
                        backAction = 11;
                    }

                    menuScreen.setTitle(menuTitle);
                    lvl = 0;
                    while (lvl != levelBank.getLevelTotal()) {
                        menuScreen.appendItem(0, "Ed.Level " + (lvl + 1), 333, lvl, backAction, 0);
                        lvl++;
                    }

                    menuScreen.appendItem(7, "Add Level", 202, 0, backAction, 0);

                    // Test, delete and save are offered only when at least one level exists. Test
                    // and delete act on the store's current level, which is shown one-based.
                    if (levelBank.getLevelTotal() > 0) {
                        menuScreen.appendItem(0, "Test Level " + (levelBank.currentIndex + 1), 2, levelBank.currentIndex, backAction, 0);
                        menuScreen.appendItem(4, "Del. Lev " + (levelBank.currentIndex + 1), 203, levelBank.currentIndex, backAction, 0);
                        menuScreen.appendItem(1, "SAVE Levels", 205, 0, backAction, 0);
                    }

                    menuScreen.appendItem(8, AppUtils.translate("INSTRUCTIONS"), 46, 0, backAction, 0);
                    menuScreen.appendItem(6, AppUtils.translate("EXIT"), 3, 0, backAction, 0);
                    break;
            }
            showMenu(menuScreen);
        } catch (Exception e) {
            // Any failure while building is only logged, and the previously current display stays
            // on screen.
            AppUtils.logError( "buildmenu", e);
        }
    }

    // showMenu()
    // Displays a menu screen
    public final void showMenu(MenuList mCanvas) {
        try {
            // The listener and initialization live on MenuList statically, so they are refreshed
            // each time a menu is shown.
            MenuList.setListener(this);
            MenuList.initialize();
            Display.getDisplay(this).setCurrent(mCanvas);
        } catch (Exception e) {
            AppUtils.logError( "showmenu", e);
        }
    }

    /**
     * Closes the scene and drops the matching field so that the next request creates a fresh one.
     * A null scene is ignored, and a scene matching neither field is closed but not dropped.
     */
    public final void disposeScreen(GameScene gScene) {
        try {
            if (gScene == null) {
                return;
            }
            gScene.close();
            if (gScene.equals(menuCanvas)) {
                menuCanvas = null;
            } else
            if (gScene.equals(gameScreen)) {
                gameScreen = null;
            }
        } catch (Exception e1) {
            AppUtils.logError( "dgame", e1);
        }

    }

    // cleanScreen()
    // Cleans up used screen
    // allows better memory management/better heap state
    public final void cleanScreen(int screenId) {
        try {
            // 6001 and 6003 dispose the game screen, 6002 and 6004 the splash canvas; other ids do
            // nothing.
            switch (screenId) {
                case 6001:
                case 6003:
                    disposeScreen(gameScreen);
                    break;
                case 6002:
                case 6004:
                    disposeScreen(menuCanvas);
                    break;
            }
        } catch (Exception e) {
            AppUtils.logError( "clean", e);
        }
    }

    // AboutText()
    // Constructs a string used for the about screen
    public final String aboutText() {
        // Joins translated labels, the MIDlet-Version property and the Build setting into one
        // newline-separated text.
        return AppUtils.translate("pioo") + " \n" + AppUtils.translate("VERSION") + ":" + this.getAppProperty("MIDlet-Version") + " \n" + AppUtils.translate("DEVELOPED") + " \n" + AppUtils.translate("PUBLISHED") + " \nCode:\nJane Roe\nGfx: Pixel Crew" + " \n" + AppUtils.translate("MUSIC") + ": Pixel Crew" + "\n(c) Acme Games 2004" + " \nV.Code:" + AppUtils.settings.get("Build");
    }

    // selectItem() - Menu Action command
    public synchronized final void selectItem(int action, int subaction) {
            try {

            switch (action) {
                case 0:
                    // Reuses or creates the splash canvas. With localeFlag set, only the first
                    // call in the process runs state 0 with the icon cleared; every later call,
                    // and every call without the flag, uses state 1 and disposes the game screen.
                    if (menuCanvas == null) {
                        menuCanvas = new SplashScreen();
                        menuCanvas.setGame(this);
                    }
                    showCanvas(menuCanvas);
                    int introStarted = 0;
                    if (localeFlag == 1 && introShown == 0) {
                        introShown++;
                        menuCanvas.icon = null;
                        menuCanvas.setState(0);
                        introStarted = 1;
                    }
                    if (introStarted == 0) {
                        menuCanvas.setState(1);
                        cleanScreen(6001);
                    }
                    menuCanvas.start();
                    break;
                case 2:
                case 10:
                case 11:
                case 12:
                case 333:
                    // Actions 2, 10, 11, 12 and 333 all show the single game screen, creating it
                    // on first use, and dispose the splash canvas. Action 11 has no case in the
                    // inner switch, so it only unpauses.
                    if (gameScreen == null) {

                        // Create game screen
                        gameScreen = new PuzzleGame();
                        gameScreen.configure(this);
                    }

                    // Show it
                    showCanvas(gameScreen);
                    cleanScreen(6002); // no need for more than one

                    // set params
                    switch (action) {
                        case 2:
                            editing = false;
                            gameScreen.startGame();
                            // A subaction of 0 sends no 7791 call, so only levels from index 1 up
                            // are passed explicitly; for example, choosing LEVEL 3 sends 7791 with
                            // 2.
                            if (subaction != 0) {
                                gameScreen.selectItem(7791, subaction);
                            }
                            break;
                        case 10:
                            gameScreen.selectItem(7780, 0);
                            break;
                        case 12:
                            gameScreen.selectItem(7790, 0);
                            break;
                        case 333:
                            editing = true;
                            gameScreen.startGame();
                            if (subaction != 0) {
                                gameScreen.selectItem(7791, subaction);
                            }
                            break;
                    }

                    gameScreen.setPaused(false);
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    // The old selection is captured before the rebuild. Subaction 50000 restores
                    // it, so stepping the difficulty keeps the cursor on the same row.
                    int keepIdx = 0;
                    if (menuScreen != null) {
                        keepIdx = menuScreen.getSelectedIndex(); // save for reset
                    }
                    // 6004 disposes the splash canvas before the menu is shown.
                    cleanScreen(6004);
                    buildMenu(action);
                    if (subaction == 50000 && menuScreen != null) {
                        menuScreen.setSelectedIndex(keepIdx, true);
                    }
                    break;
                case 20:
                    if (menuCanvas == null) {
                        menuCanvas = new SplashScreen();
                        menuCanvas.setGame(this);
                    }
                    showCanvas(menuCanvas);
                    menuCanvas.setState(0);
                    cleanScreen(6001);
                    menuCanvas.start();
                    break;
                case 21:
                    // Action 21, which the HIGHSCORES item carries, shows the splash canvas in
                    // state 2.
                    if (menuCanvas == null) {
                        menuCanvas = new SplashScreen();
                        menuCanvas.setGame(this);
                    }
                    showCanvas(menuCanvas);
                    menuCanvas.setState(2);
                    cleanScreen(6001);
                    menuCanvas.start();
                    break;
                case 44:
                    // The help, about and edit-help forms all carry backCommand, whose handler
                    // returns to currentScreenId, the menu they were opened from.
                    try {
                        Form helpScreen = new Form(AppUtils.translate("INSTRUCTIONS"));
                        helpScreen.append(AppUtils.translate("INSTRUCTIONS_FULL"));
                        helpScreen.addCommand(backCommand);
                        helpScreen.setCommandListener(this);
                        showDisplayable(helpScreen);
                    } catch (RuntimeException crap) {
                        AppUtils.logError( "showhelp", crap);
                    }
                    break;
                case 45:
                    Form aboutScreen = new Form(AppUtils.translate("ABOUT"));
                    aboutScreen.append(aboutText());

                    aboutScreen.addCommand(backCommand);
                    aboutScreen.setCommandListener(this);
                    showDisplayable(aboutScreen);
                    break;
                case 46:
                    Form editHelpScreen = new Form(AppUtils.translate("INSTRUCTIONS"));
                    editHelpScreen.append(AppUtils.translate("INSTRUCTIONS_EDIT"));
                    editHelpScreen.addCommand(backCommand);
                    editHelpScreen.setCommandListener(this);
                    showDisplayable(editHelpScreen);
                    break;
                case 200:
                    // Only subaction 1 selects the custom set; any other value falls back to all.
                    switch (subaction) {
                        case 1:
                            levelBank.setLevelSet("custom");
                            break;
                        default:
                            levelBank.setLevelSet("all");
                            break;
                    }
                    selectItem(3, 0);
                    break;
                case 201:
                    // Subactions from the level count upward act as extra entries: the count adds
                    // a level, count+1 tests the current level, count+2 deletes it and count+3
                    // saves. For example, with 4 levels, 4 adds and 5 tests. Any other value opens
                    // that level through action 333.
                    int lastLevel = levelBank.getLevelTotal() - 1;
                    if (subaction == lastLevel + 1) {
                        editing = true;
                        levelBank.addNewLevel();
                        selectItem(6, 0);
                        break;
                    }
                    if (subaction == lastLevel + 2) {
                        editing = false;
                        selectItem(2, levelBank.currentIndex);
                        break;
                    }
                    if (subaction == lastLevel + 3) {
                        levelBank.removeLevel(levelBank.currentIndex);
                        selectItem(6, 0);
                        break;
                    }
                    if (subaction == lastLevel + 4) {
                        levelBank.saveLevels();
                        break;
                    }
                    if (action == lastLevel + 5) {
                        break;
                    }
                    selectItem(333, subaction);
                    break;
                case 205:
                    levelBank.saveLevels();
                    break;
                case 934:
                    // Difficulty cycles 0, 1, 2, 0. The main menu is rebuilt with subaction 50000
                    // so that the cursor stays on the difficulty row.
                    switch (difficulty) {
                        case 0:
                            difficulty = 1;
                            break;
                        case 1:
                            difficulty = 2;
                            break;
                        case 2:
                            difficulty = 0;
                            break;
                    }
                    selectItem(3, 50000);
                    break;
                case 933:
                    soundOn = !soundOn;
                    // The row is saved and menuScreen dropped, so buildMenu creates a fresh list
                    // with the new label and skips the pause-menu reuse. Subaction 0 rebuilds the
                    // main menu and any other value the pause menu; the saved row is then
                    // reapplied.
                    int soundIdx = menuScreen.getSelectedIndex();
                    menuScreen = null;
                    if (subaction == 0) {
                    selectItem(3, 50000);
                }else {
                        selectItem(4, 50000);
                    }
                    menuScreen.setSelectedIndex(soundIdx, true);
                    break;
                case 935:
                    // On this confirmation form, OK leads to action 936 and exit, while Back
                    // returns to the current menu.
                    Form exitScreen = new Form(AppUtils.translate("EXIT"));
                    exitScreen.append(AppUtils.translate("EXIT_SURE"));
                    exitScreen.addCommand(okCommand);
                    exitScreen.addCommand(backCommand);
                    exitScreen.setCommandListener(this);
                    showDisplayable(exitScreen);
                    break;
                case 936: // exit
                    exitApp();
                    break;
                case 203:
                    // Actions 203 and 202 are the direct delete and add entries of the editor
                    // menu; both return to the editor menu through action 6.
                    levelBank.removeLevel(levelBank.currentIndex);
                    selectItem(6, 0);
                    break;
                case 202:
                    editing = true;
                    levelBank.addNewLevel(); // select as current
                    selectItem(6, 0);
                    break;
            }

        } catch (Exception e) {
            // An exception in any action is only logged, leaving whatever screen was already
            // shown.
            AppUtils.logError( "acalled", e);
        }
    }

    public final void commandAction(Command c, Displayable d) {
        // Back re-runs the id of the last built menu. OK, which the exit confirmation form
        // carries, maps to action 936.
        if (c == backCommand) {
            selectItem(currentScreenId, 0);
        } else if (c == okCommand) {
            selectItem(936, 0);
        } else {
            AppUtils.showAlert("ERR", "Unhandled command!");
        }
    }

    // setPaused( boolean )
    // Pauses the running game
    public final void setPaused(boolean state) {        
        // Nothing happens when no game screen exists.
        if (gameScreen != null) {
            gameScreen.setPaused(true);
        }
    }

    // ShowDisplayable()
    // Attemps to show the displayable
    public final void showDisplayable(Displayable app) {
        Display.getDisplay(this).setCurrent(app);
    }

    // GameScene callbacks that the midlet does not handle
    public final void paint2(Graphics g) {
    }

    public final void keyPressed2(int i) {
    }

    public final void keyReleased2(int i) {
    }

    public final void pointerPressed2(int i, int i1) {
    }

    public final void close() {
    }

    public final void setListener(GameScene gScs) {
    }

    public final void setCanvas(Canvas gCan) {
    }

    public final void loadSound(String str) {
    }

    public final void playSound(int i, int i1) {
    }

    // Resets the instance state to its start values
    public void resetState() {
        // Static settings flags are not touched here. soundOn starts true, and currentScreenId is
        // set to -1000 so that no menu id matches it.
        gameCanvas = null;
        canvasClassName = null;
        editing = false;
        levelBank = null;
        highScores = null;
        menuCanvas = null;
        gameScreen = null;
        soundOn = true;
        difficulty = 0;
        menuScreen = null;
        currentScreenId = -1000;
        backCommand = null;
        okCommand = null;
    }
    }
