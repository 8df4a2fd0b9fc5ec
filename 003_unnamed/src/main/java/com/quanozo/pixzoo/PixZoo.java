/*
 * MIDlet that drives the whole game. It reads device settings into static flags, creates a level
 * store and then moves between screens through selectItem: the type argument names the target
 * screen or action, and the state argument carries an index or option. Menu entries built by
 * buildMenu carry such type and state pairs, so choosing an entry comes back into selectItem. The
 * splash and game screens share one canvas wired up by showCanvas, and cleanupScreen releases
 * whichever of the two is being left. The buttons on plain forms either return to the last menu
 * type stored in currentScreen or confirm exit.
 */
package com.quanozo.pixzoo;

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

import unnamed.AppUtil;
import unnamed.HighScores;
import unnamed.LevelStore;
import unnamed.MenuScreen;
import unnamed.PuzzleGame;
import unnamed.SelectionListener;
import unnamed.SplashScreen;

public class PixZoo extends MIDlet implements SelectionListener, CommandListener
{
    /**
     * Counts how often the intro has been shown. Case 0 of selectItem plays the localized intro
     * only while this is 0.
     */
    public static byte introCount=0;
    
    /**
     * A single canvas, created on the first showCanvas call and shared by the splash and game
     * screens.
     */
    public Canvas gameCanvas = null;
    public String canvasClassName=null;
    public boolean paused = false;
    public static int speedUp=1;
    public static int loadIcons=0;

    /**
     * Static flags filled by loadSettings from AppUtil.settings. Those read with "1".equals stay 0
     * when their key is missing, while a missing key read with Integer.parseInt makes the whole
     * load fail.
     */
    public static int screenSize=0;
    public static int colorMode=0;
    public static int soundOn=0;
    public static int transparency=0;
    public static int demoMode=0;
    public static int clipBug=0;
    public static int localized=0;
    public static int editorEnabled=1;
    public static int menuBug=0;
    public static int doubleBuffer=0;
    public static int noRepaintInMenu=0;
    public static int slowDevice=0;
    
    public static int cheatMode=0;
    public static int monochrome=0;
    public static int spareLevelOne=1;
    public static int spareLevelTwo=2;
    public static String publisher="acme-pub";
    
    public LevelStore levels = null;
    public HighScores highScores = null;
    private SplashScreen mainMenu=null;
    private PuzzleGame gameScreen = null;
    public boolean soundEnabled=true;
    public int difficulty=0;
    private MenuScreen menu=null;
    /**
     * Type of the last menu built. The back command returns to it, and -1000 means no menu has
     * been built yet.
     */
    public int currentScreen=-1000;

    public Command backCommand=null;
    public Command okCommand=null;

    public void startApp() {
      // levels is set only after the settings load, so a resume skips setup. After a failed load
      // it stays null, and the next startApp tries again.
      if(levels!=null) return; // resumed after a pause: the game goes on
      AppUtil.init(this);
    	
      // On failure an error alert is shown with no timeout, and no level store or screen is
      // created.
      boolean result=loadSettings();
      if(!result) {
    	Alert alert = new Alert("Settings Error!");
    	alert.setTimeout(Alert.FOREVER);
    	alert.setType(AlertType.ERROR);
    	Display.getDisplay(this).setCurrent(alert);
        return;
      }

      initLevels();
    }

    /**
     * True when the platform property is missing or exactly "j2me"; any other platform name gives
     * false.
     */
    public boolean isJ2me() {
      String p=System.getProperty("microedition.platform");
      boolean r=true;
      if(p!=null && p.compareTo("j2me")!=0) r=false;
      return r;
    }


    /**
     * Any missing or non-numeric value read with Integer.parseInt throws. The exception is logged,
     * the method returns false, and the fields assigned before that point keep their new values.
     */
    public boolean loadSettings() {
      try {
        screenSize=Integer.parseInt((String)AppUtil.settings.get("SCREENSIZE"));
        soundOn=Integer.parseInt((String)AppUtil.settings.get("sound"));
        transparency=Integer.parseInt((String)AppUtil.settings.get("transp"));
        colorMode=Integer.parseInt((String)AppUtil.settings.get("COLOR_MODE"));

        loadIcons=Integer.parseInt((String)AppUtil.settings.get("LOAD_ICONS"));
        if("1".equals(AppUtil.settings.get("MENU_BUG"))) menuBug=1;
        if("1".equals(AppUtil.settings.get("slowdevice"))) slowDevice=1;
        if("1".equals(AppUtil.settings.get("dbuffer"))) doubleBuffer=1;
        if("1".equals(AppUtil.settings.get("norepaintinmenu"))) noRepaintInMenu=1;
        this.canvasClassName=(String)AppUtil.settings.get("canvas");
        demoMode=Integer.parseInt((String)AppUtil.settings.get("DEMO"));
        String key=(String)AppUtil.settings.get("OPTION_1");
        if("NOEDITOR".equals(key)) editorEnabled=0;
        PixZoo.clipBug=Integer.parseInt((String)AppUtil.settings.get("CLIP_BUG"));

        // The clip workaround stays on only on a j2me platform; for example, CLIP_BUG 1 on any
        // other platform becomes 0.
        if(PixZoo.clipBug==1) {
          if(this.isJ2me()) PixZoo.clipBug=1;
          else PixZoo.clipBug=0;
        }

        if("zh".equals(AppUtil.settings.get("Target-Language"))) {
          localized=1;
        }
        // A missing resgfx value throws on indexOf, which makes the whole load fail.
        String gfxdir = (String)AppUtil.settings.get("resgfx");
        if (gfxdir.indexOf("xmas") != -1) {
          localized=1;
        }
        
        publisher = ((String)AppUtil.settings.get("Publisher"));
        // speedup is optional; without it the default of 1 stays.
        String tmp2=(String)AppUtil.settings.get("speedup");
        if(tmp2!=null) speedUp=Integer.parseInt(tmp2);
      }catch (Exception err2) {
        AppUtil.logError("prefs",err2);
        err2.printStackTrace();
        return false;
      }
      return true;
    }
    
    public void pauseApp() {
      setPaused(true);
    }

    public void destroyApp(boolean unconditional) {
    }

    /**
     * destroyApp does no cleanup here, so quitting comes down to notifyDestroyed.
     */
    public void quit() {
      this.destroyApp(false);
      this.notifyDestroyed();
    }


    /**
     * Created lazily, only on first need.
     */
    public void ensureHighScores() {
      if (this.highScores==null)
        this.highScores=new HighScores(this);
    }


    public void initLevels() {
      // The level store must exist before any menu reads levels.group. Startup then goes to the
      // splash screen through type 20.
      this.levels=new LevelStore(this);
      selectItem(20,0);
    }

    /**
     * Creates the canvas once, by the class name from the canvas setting, and reuses it
     * afterwards. If that returns null, an error alert replaces the display and the listener is
     * not wired.
     */
    public void showCanvas(SelectionListener sl) {
      try {
        if(gameCanvas==null) {
          
          gameCanvas=AppUtil.createCanvas(this.canvasClassName);
          if(gameCanvas==null) {
        	  Alert alert = new Alert("Error",
	        		  "Incompatible/missing canvas: "+this.canvasClassName,null,null );
        	    alert.setTimeout(Alert.FOREVER);
	    	    alert.setType(AlertType.ERROR);
	    	    Display.getDisplay(this).setCurrent(alert);
	    	    return;
          }
        }
        // Wires both directions: the listener gets the canvas, and the canvas sends its input and
        // paint calls to the listener.
        sl.setCanvas(gameCanvas);
        ((SelectionListener)gameCanvas).setListener(sl);
        Display.getDisplay(this).setCurrent(gameCanvas);
      }
      catch(Exception err2) {
        AppUtil.showAlert("ERROR","error loading/casting canvas class:"+err2.getMessage());
        err2.printStackTrace();
       
      }
    }

    /**
     * Each entry is added as id, label, the selectItem type it triggers, its state, and the type
     * and state used for going back. For example, GOTO_LEVEL triggers type 5, which rebuilds this
     * menu as the level list.
     */
    public void buildMenu(int type) {
      try {
      // The commands are created once and shared by every form. A failure here is ignored so that
      // the menu is still built.
      try {
        if(this.backCommand==null)
          this.backCommand=new Command(AppUtil.translate("BACK"),Command.BACK,1);
        if(this.okCommand==null)
          this.okCommand=new Command(AppUtil.translate("OK"),Command.OK,1);
      }catch(RuntimeException err3) {
      }
      
      // the paused menu is shown again as it is
      if(menu!=null && type==this.currentScreen && type==4) {
          this.showMenu(menu);
          return;
      }
      
      this.currentScreen=type;
      // One MenuScreen is reused for every menu type and cleared with reset. The sound toggle sets
      // it to null to force a new one.
      if(menu==null) menu=MenuScreen.show(AppUtil.translate("pioo"), PixZoo.loadIcons!=0, PixZoo.menuBug==1);
      menu.reset();
      
        int selectBack=0;
        int selectOk=0;
        switch(type) {
          case 3:{ // main menu
          
          int backAction=0;
          int backState=0;

          menu.setTitle(AppUtil.translate("pioo"));
            menu.addItem(0,AppUtil.translate("NEW_GAME"),2,0,backAction,backState);
            
            menu.addItem(1,AppUtil.translate("GOTO_LEVEL"),5,0,backAction,backState);
            
              menu.addItem(2,AppUtil.translate("HIGHSCORES"),21,0,backAction,backState);

            // Sound entries carry state 0 here and state 1 in the paused menu, which tells the 933
            // handler which menu to rebuild.
            if(soundOn==1) {
              if(this.soundEnabled)
                menu.addItem(9,AppUtil.translate("SOUND_ON"),933,0,backAction,backState);
              else
                menu.addItem(9,AppUtil.translate("SOUND_OFF"),933,0,backAction,backState);
            }

            // The label shows the current difficulty, and choosing it cycles the value through
            // case 934.
            switch(difficulty) {
              case 0: menu.addItem(10,AppUtil.translate("DIFF_EASY"),934,0,backAction,backState); break;
              case 1: menu.addItem(10,AppUtil.translate("DIFF_NORMAL"),934,0,backAction,backState); break;
              case 2: menu.addItem(10,AppUtil.translate("DIFF_HARD"),934,0,backAction,backState); break;
            }
            
            if(editorEnabled==1) {
              // Shows the active group, with "all" and "custom" displayed under their translated
              // names playable and editable. Edit Level appears only when the store is custom.
              String n=levels.group;
              if(n.equals("all")) n=AppUtil.translate("playable");
              else if(n.equals("custom")) n=AppUtil.translate("editable");
              menu.addItem(3,AppUtil.translate("LEVEL_SHORT")+": "+n,7,0,
                  backAction,backState);
              if(levels.custom) menu.addItem(7,"Edit Level...",6,0,
                  backAction,backState);
            }
            menu.addItem(8,AppUtil.translate("INSTRUCTIONS"),44,0,backAction,backState);
            menu.addItem(1,AppUtil.translate("ABOUT"),45,0,backAction,backState);
              menu.addItem(6,AppUtil.translate("EXIT"),935,0,backAction,backState);
	     }
             break;
          case 4: { // paused
            // Back from the paused menu triggers 11, which shows the game screen again without
            // restarting the game.
            int backAction=11; int backState=0;
            
            menu.setTitle(AppUtil.translate("GAME_PAUSED"));
            menu.addItem(0, AppUtil.translate("CONTINUE"), 11,0,backAction,backState);
            menu.addItem(4, AppUtil.translate("GIVE_UP"), 10,0,backAction,backState);
            menu.addItem(5, AppUtil.translate("ZOOM"), 12,0,backAction,backState);
            if(soundOn==1) {
              if(this.soundEnabled)
                menu.addItem(9,AppUtil.translate("SOUND_ON"),933,1,backAction,backState);
              else
                menu.addItem(9,AppUtil.translate("SOUND_OFF"),933,1,backAction,backState);
            }
            menu.addItem(8, AppUtil.translate("INSTRUCTIONS"), 44,0,backAction,backState);
            // END_GAME triggers type 0, which goes to the splash screen and releases the game
            // screen.
            menu.addItem(6,AppUtil.translate("END_GAME"),0,0,backAction,backState);
            // In a custom store the current level is opened in the editor through type 333 with
            // its index.
            if(this.levels.custom)
              menu.addItem(7,"Edit Level",333,this.levels.getCurrentIndex(),
                  backAction,backState);
            
          } break;
          case 5: {  // levels list
        	  int backAction=3; int backState=0;
        	  
            menu.setTitle(AppUtil.translate("SELECT_LEVEL"));
            int visible=0;
            // Adds one entry per level, each starting type 2 with the level index as its state. An
            // empty store gets a single entry that triggers type 3, back to the main menu.
            for(int i=0; i!=levels.getSize(); i++) {
                menu.addItem(1,AppUtil.translate("LEVEL")+" "+(i+1),2,i,
                    backAction,backState);
                visible++;
            }
            if(visible==0) menu.addItem(1,"[ NO LEVELS ]",3,0,
                backAction,backState);
          } break;
          case 6: { // level editor
              // back to the main menu, or to the paused game
              int backAction=this.gameScreen==null?3:11; int backState=0;
              menu.setTitle("Edit Level");
              for(int i=0; i!=levels.getSize(); i++) {
                menu.addItem(0,"Ed.Level "+(i+1),333,i,backAction,backState);
              }
              menu.addItem(7,"Add Level",202,0,backAction,backState);
              if(levels.getSize()>0) {
                // Test and delete act on the store's current index, and the labels show it
                // one-based; for example, index 2 shows as 3.
                menu.addItem(0,"Test Level "+(levels.getCurrentIndex()+1),2,
                  levels.getCurrentIndex(),backAction,backState);
                  menu.addItem(4,"Del. Lev "+(levels.getCurrentIndex()+1),203,
                    levels.getCurrentIndex(),backAction,backState);
                menu.addItem(1,"SAVE Levels",205,0,backAction,backState);
              }
              menu.addItem(8,AppUtil.translate("INSTRUCTIONS"),46,0,backAction,backState);
              
              menu.addItem(6,AppUtil.translate("EXIT"),3,0,backAction,backState);
          } break;
          case 7: { // level bank
        		int backAction=3; int backState=0;
        	  
              menu.setTitle(AppUtil.translate("LEVEL_BANK"));
              // Both entries trigger type 200; state 0 picks the all group and state 1 the custom
              // group.
              if(demoMode==1) menu.addItem(0,"Demo",200, 0,backAction,backState);
              else menu.addItem(0,AppUtil.translate("playable"),200, 0,backAction,backState);
              menu.addItem(7,AppUtil.translate("editable"),200, 1,backAction,backState);
          } break;
        }
        this.showMenu(menu);
      } catch(Exception err2) {
        AppUtil.logError("buildmenu",err2);
      }
    }

    public void showMenu(MenuScreen screen) {
      try {
          // The listener is set before the screen is shown, so that choices are routed to
          // selectItem.
          MenuScreen.setListener(this);
          MenuScreen.enableListener();
          Display.getDisplay(this).setCurrent(screen);
      } catch(Exception err2) {
        AppUtil.logError("showmenu",err2);
      }
    }

    /**
     * Closes the given screen and clears the matching field, so the next use builds a new one. A
     * null argument does nothing.
     */
    public void releaseGame(SelectionListener sl) {
      try {
        if(sl==null) return;
        sl.close();
        if(sl.equals(mainMenu)) this.mainMenu=null;
        else if(sl.equals(gameScreen)) gameScreen=null;
      } catch(Exception err2) {
        AppUtil.logError("dgame",err2);
      }
    }

    /**
     * Codes 6001 and 6003 release the game screen, and 6002 and 6004 release the splash screen.
     * Any other code does nothing.
     */
    public void cleanupScreen(int st) {
      try {
        switch(st) {
          case 6001:
          case 6003: releaseGame(this.gameScreen); break;
          case 6002:
          case 6004: releaseGame(this.mainMenu); break;
        }
      } catch(Exception err2) {
        AppUtil.logError("clean",err2);
      }
    }

    /**
     * The version comes from the MIDlet-Version property and the build code from the Build
     * setting.
     */
    public String getAboutText()  {
    return
      AppUtil.translate("pioo")+" \n"+
      AppUtil.translate("VERSION")+":"+this.getAppProperty("MIDlet-Version")
      +" \n"+AppUtil.translate("DEVELOPED")
      +" \n"+AppUtil.translate("PUBLISHED")
      +" \n"+"Code:\nAlex Sample\nGfx: Pixel Crew"
      +" \n"+AppUtil.translate("MUSIC")+": Pixel Crew"
      +"\n(c) Sample Games 2004"
      +" \nV.Code:"+AppUtil.settings.get("Build");
    }

   /**
    * synchronized lets only one screen change run at a time. The nested selectItem calls below
    * come from the same thread, so they still enter.
    */
   public synchronized void selectItem(int type, int state) {
        try {
        switch(type) {
          case 0: { // back to the splash / main screen
            if(this.mainMenu==null) {
              this.mainMenu=new SplashScreen();
              mainMenu.setGame(this);
            }
            showCanvas(mainMenu);
            boolean doNormal=false;
            // The first visit in a localized build shows state 0 with pub cleared and keeps the
            // game screen. Later visits use state 1 and release the game screen.
            if(localized==1 && introCount==0) {
              introCount++;
              this.mainMenu.pub=null;
              this.mainMenu.setState(0);
            } else doNormal=true;
            if(doNormal) {
                this.mainMenu.setState(1);
                cleanupScreen(6001);
            }
            this.mainMenu.start();
          } break;


          case 2:
          case 10: case 11: case 12: case 333: {
            // The game screen is created once and kept while the game is paused. Showing it
            // releases the splash screen.
            if(gameScreen==null) {
              this.gameScreen = new PuzzleGame();
              this.gameScreen.setup(this);
            }
            showCanvas(this.gameScreen);
            cleanupScreen(6002);
            switch(type) {
              case 2: { // test level
                setPaused2(false);
                gameScreen.startGame();
                // A state of 0 skips the 7791 call, and 0 is what the first entry of the level
                // list sends.
                if(state!=0)
                  gameScreen.selectItem(7791, state);
              } break;
              case 10: { // give up
                gameScreen.selectItem(7780, 0);
              } break;
              case 11: { // continue
              } break;
              case 12: { // zoom
                gameScreen.selectItem(7790, 0);
              } break;
              case 333: { // edit level
                setPaused2(true);
                gameScreen.startGame();
                if(state!=0)
                  gameScreen.selectItem(7791, state);
              } break;
            }
            // Every one of these actions ends by unpausing the game screen, including give up and
            // zoom.
            gameScreen.setPaused(false);
          } break;

          case 20: { // startup screen
            if(mainMenu==null) {
              this.mainMenu=new SplashScreen();
              mainMenu.setGame(this);
            }
            showCanvas(this.mainMenu);
            this.mainMenu.setState(0);
            cleanupScreen(6001);
            this.mainMenu.start();
          } break;
          case 21: { // high scores
            if(mainMenu==null) {
              this.mainMenu=new SplashScreen();
              mainMenu.setGame(this);
            }
            showCanvas(this.mainMenu);
            this.mainMenu.setState(2);
            cleanupScreen(6001);
            this.mainMenu.start();

          } break;

              case 3:
              case 4:
              case 5:
              case 6:
              case 7: { // menu screens
                // The current selection is read before the rebuild, and state 50000 puts it back;
                // for example, this happens after a sound or difficulty change.
                int s=0;
                if(this.menu!=null) {
                  s=menu.getSelectedIndex();
                }
                // Showing any menu releases the splash screen.
                cleanupScreen(6004);
                this.buildMenu(type);
                if(state==50000 && menu!=null) {
                  menu.setSelectedIndex(s,true);
                }
              } break;
            case 44: { // instructions
              try {
            Form help2 = new Form(AppUtil.translate("INSTRUCTIONS") );
            help2.append(AppUtil.translate("INSTRUCTIONS_FULL"));
            help2.addCommand(this.backCommand);
            help2.setCommandListener(this);
            showDisplayable(help2);

              }catch(RuntimeException err3) {
                AppUtil.logError("showhelp",err3);
              }
            } break;
            case 935: { // exit confirmation
              Form help;
              help = new Form(AppUtil.translate("EXIT"));
              help.append(AppUtil.translate("EXIT_SURE"));
              help.addCommand(this.okCommand);
              help.addCommand(this.backCommand);
              help.setCommandListener(this);
              this.showDisplayable(help);
            } break;
            case 936: { // exit confirmed
              quit();
            } break;
            case 933: { // sound toggle
              // Setting menu to null makes the nested call build a fresh menu, whose own saved
              // selection is 0. The index taken here is restored after that call returns.
              this.soundEnabled=!this.soundEnabled;
              int s=menu.getSelectedIndex();
              menu=null;
              if(state==0)
                selectItem(3,50000);
              else
                selectItem(4,50000);
              menu.setSelectedIndex(s,true);
            } break;
            case 934: { // difficulty
              // Cycles easy to normal to hard and back to easy.
              switch(difficulty) {
                case 0: difficulty=1; break;
                case 1: difficulty=2; break;
                case 2: difficulty=0; break;
              }
              selectItem(3,50000);
            } break;
                case 45: { // about
                  Form help;
                  help = new Form(AppUtil.translate("ABOUT"));
                  help.append(this.getAboutText());

                  help.addCommand(this.backCommand);
                  help.setCommandListener(this);
                  this.showDisplayable(help);
                } break;
            case 200: { // level group
              switch(state) {
                case 0: levels.setGroup("all"); break;
                case 1: levels.setGroup("custom"); break;
                default: levels.setGroup("all"); break;
              }
              selectItem(3,0);
            } break;
            case 201: {
              // States past the last level index select extra editor actions. With 3 levels, max
              // is 2, so state 3 adds, 4 tests, 5 removes, 6 saves, 7 does nothing, and 0 to 2
              // edit that level.
              int max=levels.getSize()-1;
              if(state==max+1) { // add level

                  setPaused2(true);
                levels.addLevel();
                selectItem(6,0);
              } else if(state==max+2) { // test current level
                setPaused2(false);
                selectItem(2,levels.getCurrentIndex());
              } else if(state==max+3) { // remove current level
                levels.removeLevel(levels.getCurrentIndex());
                selectItem(6,0);
              } else if(state==max+4) { // save all the levels
                levels.save();
              } else if(state==max+5) { // nothing to do
              } else { // edit level
                selectItem(333,state);
              }
            } break;
            case 202: { // add level
              setPaused2(true);
              levels.addLevel();
              selectItem(6,0);
            }break;
            case 203: { // delete level
              levels.removeLevel(levels.getCurrentIndex());
              selectItem(6,0);
            }break;
            case 205: { // save levels
              levels.save();
            }break;
            case 46: // editor instructions
            {
            Form help = new Form( AppUtil.translate("INSTRUCTIONS") );
            help.append(AppUtil.translate("INSTRUCTIONS_EDIT"));

            help.addCommand(this.backCommand);
            help.setCommandListener(this);
            showDisplayable(help);
            }break;
        }
        } catch(Exception err2) {
            AppUtil.logError("acalled",err2);
        }
    }

      /**
       * Only records the flag: testing a level clears it, and editing or adding a level sets it.
       */
      public void setPaused2(boolean state) {
        paused=state;
      }

      public void commandAction(Command c, Displayable d) {
        // Back returns to the last menu built; for example, after instructions opened from the
        // paused menu it shows menu 4 again. OK is added only to the exit form, so it always
        // quits.
        if ( c == this.backCommand )  { selectItem(this.currentScreen,0); }
        else if ( c == this.okCommand )  { selectItem(936,0); }
        else {
        	AppUtil.showAlert("ERR","Unhandled command!");
        }
      }



      public void setPaused(boolean state) {
        // Called from pauseApp, and pauses the game screen if one exists.
        if (gameScreen != null)  { gameScreen.setPaused(true); }
      }

      public void showDisplayable(Displayable d) {
        Display.getDisplay(this).setCurrent(d);
      }
      
      /**
       * The SelectionListener callbacks below do nothing here, because input and painting go to
       * the screen that showCanvas attaches to the canvas.
       */
      public void paint2(Graphics g) {
      }

      public void keyPressed2(int key) {
      }

      public void keyReleased2(int key) {
      }

      public void keyRepeated2(int key) {
      }

      public void pointerPressed2(int x, int y) {
      }

      public void close() {
      }

      public void setListener(SelectionListener sl) {
      }

      public void setCanvas(Canvas c) {
      }

      public void loadSound(String sndName) {
        
      }

      public void playSound(int id, int repeat) {
      }

}
