/*
 * Runs the start-up screens on a thread of their own: one or more logo screens, an animated title
 * intro over a drifting checkerboard, and a scrolling high-score list. start launches run, which
 * each frame advances the animation for the current state through updateLogo, updateIntro or
 * updateLines and then asks the host canvas to repaint; paint2 draws the screen that matches the
 * state. setState and reset load the images and compute positions for a state, and advanceState
 * moves from the logos to the intro and from the intro to the game. setCanvas must come before
 * start and setState so that layout uses the real screen size, and the canvas must also implement
 * GameScene for the sound calls.
 */
package unnamed;

import com.quanozo.pxlz.PixZoo;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen implements GameScene, Runnable {

    /**
     * State values for the logo screen, the title intro and the high-score list; run and paint2
     * dispatch on them.
     */
    public final int STATE_SPLASH = 0;
    public final int STATE_INTRO = 1;
    public final int STATE_HELP = 2;
    private int canvasHeight = 128; // size of screen
    private int canvasWidth = 128; // size of screen
    /**
     * Starts far off screen until reset or updateIntro computes a real position.
     */
    private int imageX = -1000;//X position of main image
    private int imageY = -1000; //Y position of main image
    private int titleX; //X position of the small title
    private int titley; //Y position of the small title

    private int imgX; //X position of img
    private int imgY; //Y position of img
    /**
     * Frames left in the intro slide-in. reset sets it to a quarter of the screen height and
     * updateIntro counts it down to 0, and the title positions are offset by twice and four times
     * this value.
     */
    private int introOffset = 20;
    /**
     * Last state that advanceState acted on. -1000 matches no state, so when reset restores it the
     * next advance can go through.
     */
    public int prevState = -1000;
    public boolean blink = false; // toggled every 500 ms
    public boolean promptReady = false; // set to true when the prompt text is set
    public boolean introSoundStarted = false;
    private Font cachedFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public int state = STATE_SPLASH;
    public int statusY = 0;
    public int statusX = 0;
    public String statusText = "";
    public Image icon = null;
    private Image img = null; //publisher image
    public int barSpacing = 0;
    /**
     * Rises by 5 per frame from 0 to 100, which takes 20 frames. Images are drawn 100 - fadeOffset
     * pixels lower, and the logo's cover bars shrink in proportion.
     */
    public int fadeOffset = 0;
    /**
     * Moves the checkerboard up and left by one pixel per frame and wraps to 0 after reaching
     * tileSize; tileSize itself oscillates between tileSizeMin and tileSizeMax and shrinks while
     * tileDirIncrease is true.
     */
    public int tileShift = 0;
    public int tileSize = 90;
    public boolean tileDirIncrease = true;
    /**
     * The target frame length is 66 ms; run sleeps for whatever remains of it, but for at least 10
     * ms.
     */
    public long sleepTime = 66L;
    public long frameStart = System.currentTimeMillis();
    public long frameTime = 0L;
    public int stepLarge;
    public int stepSmall;
    public int swingMin = -10;
    public int swingMax = 10;
    public int titleWidth = 60;
    public int titleHeight = 59;
    public int glowWidth = 60;
    public int glowHeight = 21;
    public int smallTitleWidth = 60;
    public int smallTitleHeight = 24;
    public int tileSizeMin = 16;
    public int tileSizeMax = 96;
    public boolean runnable = true;
    private PixZoo game = null;
    /**
     * Sideways sway of the high-score list, one pixel per frame between scrollXMin and scrollXMax.
     */
    public int scrollX = 0;
    public int scrollXMin = -64;
    public int scrollXMax = 64;
    public boolean scrollLeft = false; // scroll direction of the list
    public int scrollYMin = -100; // to set ypos when scrolling up
    public int scrollYStart = 100; // ypos to restart scrolling from
    public int linesX = 0;
    public int lineHeight = 12; // height of text
    public int linesWidth = 100; //width of text, recalculated after all lines read
    public Vector list = new Vector();
    public String line = null; //last line built
    public long glowToggleTime = 0L;
    public boolean oddRow = true;
    public int swing = 0;
    public boolean swingBack = false;
    public int glowLevel = 0;
    /**
     * Offset into img_title of the region being drawn. The image holds the small title at the top,
     * the large title below it and the glow strip below that.
     */
    public int iconX = 0; // source offset within the title image
    public int iconY = 0; // source offset within the title image
    public int linesY = 0; //start ypos of text
    public boolean glowOn = false;
    public int swingStep = 8;
    private Image img_title = null;
    public long blinkTime = 0L;
    public boolean finished = false;
    public long stateStartTime = System.currentTimeMillis();

    /**
     * Any state change reloads images and positions through reset.
     */
    public final void setState(int state) {
        this.state = state;
        this.reset();
    }


    public final void selectItem(int p1, int p2) {
    }

    /**
     * Reads the screen size and picks the title, glow and swing sizes by PixZoo.screenSize: case 0
     * uses about half the default values, case 2 double them, and any other value uses the
     * defaults. Call it before start and setState, since reset lays out against canvasWidth and
     * canvasHeight.
     */
    public final void setCanvas(Canvas canvas) {
        try{
        this.canvas = canvas;
        this.canvasWidth = this.canvas.getWidth();
        this.canvasHeight = this.canvas.getHeight();
        if (this.img_title != null) {
            this.titleWidth = this.img_title.getWidth();
        }
        switch (PixZoo.screenSize) {
            default:
                if (this.img_title != null) {
                    this.titleWidth = this.img_title.getWidth();
                }
                this.titleHeight = 59;
                this.glowWidth = this.titleWidth;
                this.glowHeight = 21;
                this.smallTitleWidth = this.titleWidth;
                this.smallTitleHeight = 24;

                this.stepLarge = 7;
                this.stepSmall = 6;
                this.swingMin = -80;
                this.swingMax = 80;
                break;
            case 0:
                this.titleHeight = 30;
                this.glowWidth = this.titleWidth;
                this.glowHeight = 10;
                this.smallTitleWidth = this.titleWidth;
                this.smallTitleHeight = 12;

                this.stepLarge = 5;
                this.stepSmall = 4;
                this.swingMin = -40;
                this.swingMax = 40;
                break;
            case 2:
                this.titleHeight = 118;
                this.glowWidth = this.titleWidth * 2;
                this.glowHeight = 42;
                this.smallTitleWidth = this.titleWidth * 2;
                this.smallTitleHeight = 48;

                this.stepLarge = 14;
                this.stepSmall = 12;
                this.swingMin = -160;
                this.swingMax = 160;
                break;
        }


        this.swingStep = this.stepSmall;
        }catch(Exception e){
            AppUtils.logError("gsetcv", e);
        }
    }

    public final void setListener(GameScene parent) {
    }

    /**
     * Creates a new thread on each call; run ends once close or advanceState clears runnable.
     */
    public final void start() {
        try{
        this.finished = false;
        this.runnable = true;
        this.thread = new Thread(this);
        this.thread.start();
        }catch(Exception e){
            AppUtils.logError("gstart", e);
        }
    }

    public final void setGame(Object game) {
        this.game = (PixZoo) game;
    }

    /**
     * Drops the images and the game reference and stops the intro sound; clearing runnable makes
     * run exit after the current frame.
     */
    public final void close() {
        this.game = null;
        this.stopSound(0);
        this.releaseSounds();
        this.list.removeAllElements();
        this.icon = null;
        this.img = null;
        this.img_title = null;
        this.runnable = false;
    }

    /**
     * Frame loop: toggle blink every 500 ms, advance the animation for the current state, repaint,
     * then sleep out the rest of a 66 ms frame. A frame that takes 20 ms sleeps 46 ms, and one
     * that takes 60 ms still sleeps 10 ms.
     */
    public final void run() {
        while (this.runnable) {
            this.frameStart = System.currentTimeMillis();
            if (this.frameStart - this.blinkTime >= 500L) {
                this.blinkTime = this.frameStart;
                this.blink = !this.blink;
            }
            switch (this.state) {
                case STATE_SPLASH:
                    this.updateLogo();
                    break;
                case STATE_INTRO:
                    this.updateIntro();
                    break;
                case STATE_HELP: // high scores
                    this.updateLines();
                    break;
            }
            this.repaint();

            this.frameTime = System.currentTimeMillis() - this.frameStart;
            this.sleepTime = 66L - this.frameTime;
            try {
                if (this.sleepTime > 10L) {
                    Thread.sleep(this.sleepTime);
                } else {
                    Thread.sleep(10L);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Leaves the logo after 3 seconds. advanceState changes the state and restarts the timer at
     * once, so this fires once per logo.
     */
    public final void updateLogo() {
        if (System.currentTimeMillis() - this.stateStartTime >= 3000L) {
            this.advanceState();
        }

        if (this.fadeOffset < 100) {
            this.fadeOffset += 5;
        }
    }

    /**
     * The list sways sideways and scrolls up 2 pixels per frame; once its top passes scrollYMin it
     * restarts at scrollYStart below the screen, so the scroll loops endlessly.
     */
    public final void updateLines() {
        if (this.scrollX >= this.scrollXMax || this.scrollX <= this.scrollXMin) {
            this.scrollLeft = !this.scrollLeft;
        }
        if (this.scrollLeft) {
            this.scrollX--;
        } else {
            this.scrollX++;
        }

        if (this.linesY >= this.scrollYMin) {
            this.linesY -= 2;
        } else {
            this.linesY = this.scrollYStart;
        }
    }

    /**
     * Per-frame intro animation: swaps in the prompt after 3 seconds, toggles the glow each
     * second, slides the titles in while introOffset counts down, then starts the music and makes
     * the tile size and title swing oscillate.
     */
    public final void updateIntro() {
        try {
            // After 3 seconds the publisher image is dropped, so paintIntro shows the status text
            // in its place, now holding the prompt, and layoutStatus centres it again. This
            // repeats on each later frame.
            if (System.currentTimeMillis() - this.stateStartTime >= 3000L) {
                if (PixZoo.cheatMode == 0) {
                    this.statusText = AppUtils.translate("PRESS_FIRE");
                } else {
                    this.statusText = "-= Cheat ON =-";
                }
                this.img = null;
                this.layoutStatus();
                this.promptReady = true;
            }
            // reset puts glowToggleTime 5 seconds ahead, so the first toggle comes about 6 seconds
            // into the intro.
            if (System.currentTimeMillis() - this.glowToggleTime > 1000L) {
                this.glowOn = !this.glowOn;
                this.glowToggleTime = System.currentTimeMillis();
            }

            if (this.game != null) {
                // The large title starts introOffset*2 right of centre and the small title the
                // same distance left of centre. On a 208-pixel-high screen introOffset starts at
                // 52, so both begin 104 pixels off centre and reach their places after 52 frames.
                this.imageX = (this.canvasWidth - this.titleWidth) / 2 + (this.introOffset * 2);
                this.imageY = (this.canvasHeight
                        - this.titleHeight
                        + this.smallTitleHeight) / 2
                        - (this.introOffset * 2)
                        - 24
                        - 5;

                this.titleX = (this.canvasWidth - this.smallTitleWidth) / 2 - (this.introOffset * 2);

                // reset leaves swing at 1, so the small title starts exactly centred.
                if (this.swing > 1 || this.swing < -1) {
                    this.titleX += this.swing;
                }
                this.titley = this.imageY
                        + this.titleHeight
                        - (this.introOffset * 4)
                        + 8;
            }

            // Slow devices skip the slide-in.
            if (PixZoo.slowDevice == 1) {
                this.introOffset = 0;
            } else if (this.introOffset != 0) {
                this.introOffset--;
            }

            if (this.tileShift < this.tileSize) {
                this.tileShift++;
            } else {
                this.tileShift = 0;
            }


            // Everything below waits until the slide-in has finished. reset clears
            // introSoundStarted, so the intro sound is reloaded and started once after each reset.
            if (this.introOffset == 0) {
                if (!this.introSoundStarted) {
                    this.introSoundStarted = true;
                    this.releaseSounds();
                    this.loadSound("/snd/intro");
                    this.playSound(0, -10002);
                }
                // Flips direction at the bounds: from 90 the size shrinks to 16, then grows to 96,
                // and so on.
                if (this.tileSize >= this.tileSizeMax || this.tileSize <= this.tileSizeMin) {
                    this.tileDirIncrease = !this.tileDirIncrease;
                }
                if (this.tileDirIncrease) {
                    this.tileSize--;
                } else {
                    this.tileSize++;
                }
                // While the glow is on, glowLevel climbs by 8 up to swingMax and swing bounces
                // between swingMin and swingMax in steps of 8. While it is off, glowLevel falls
                // back by 8 toward 0.
                if (this.glowOn) {
                    if (this.glowLevel < this.swingMax) {
                        this.glowLevel += 8;
                    }
                    if (this.swing >= this.swingMax
                            || this.swing <= this.swingMin) {
                        this.swingBack = !this.swingBack;
                    }
                    if (this.swingBack) {
                        this.swing -= 8;
                    } else {
                        this.swing += 8;
                    }

                } else if (this.glowLevel > 0) {
                    this.glowLevel -= 8;
                }
                // swingStep takes the larger step near the centre, where |swing| is below
                // stepSmall, and the smaller step elsewhere.
                if (Math.abs(this.swing) < this.stepSmall) {
                    this.swingStep = this.stepLarge;
                } else {
                    this.swingStep = this.stepSmall;
                }

            }
            if (this.fadeOffset < 100) {
                this.fadeOffset += 5;
            }
        } catch (Exception e) {
            AppUtils.logError("runsplash", e);
        }
    }
    private Thread thread = null;
    private Canvas canvas = null;

    /**
     * Skips painting once the intro has finished when PixZoo.noRepaintInMenu is 1, and refuses
     * re-entry while a repaint is under way. serviceRepaints makes the paint complete before run
     * goes on.
     */
    public final void repaint() {
        if (PixZoo.noRepaintInMenu == 1 && this.finished) {
            return;
        }
        if (this.repainting) {
            return;
        }
        this.repainting = true;
        if (this.canvas != null) {
            this.canvas.repaint();
            this.canvas.serviceRepaints();
        }
        this.repainting = false;

    }

    /**
     * Prepares the current state: clears the images so they are reloaded, restarts the state timer
     * and the intro sound flag, sets the status text and the fade start, then loads images and
     * computes positions for the state and restores prevState. The image loads sit in an inner
     * try, so a missing image stops that state's setup while the common layout below still runs.
     */
    public final void reset() {
        try {
            this.promptReady = false;
            this.icon = null;
            this.img = null;
            this.img_title = null;
            this.stateStartTime = System.currentTimeMillis();
            this.introSoundStarted = false;
            // keyPressed2 counts presses of key 207 in cheatCount. The eighth press finds the
            // count at 7, so this branch enables PixZoo.cheatMode and recurses once with the count
            // cleared. The count is cleared again after either branch.
            if (this.cheatCount++ >= this.cheatLimit) {
                PixZoo.cheatMode = 1;
                this.cheatCount = 0;
                this.reset();
            }

            if (PixZoo.cheatMode == 0) {
                this.statusText = PixZoo.publisher;
            } else {
                this.statusText = "-= Cheat ON =-";
            }
            this.cheatCount = 0;

            // Slow devices start fully faded in, with no slide or cover-bar animation.
            if (PixZoo.slowDevice == 1) {
                this.fadeOffset = 100;
            } else {
                this.fadeOffset = 0;
            }

            try {
                switch (this.state) {
                    case STATE_SPLASH:
                        String logoPath = "pub.png";
                        // With localeFlag 1, introShown selects one of two other logos for the
                        // first two passes. advanceState counts it up, so three logos are shown in
                        // turn before the intro.
                        if (PixZoo.localeFlag == 1) {
                            if (PixZoo.introShown == 0) {
                                logoPath = "monternet.png";
                            } else if (PixZoo.introShown == 1) {
                                logoPath = "bbox50.png";
                            }
                        }
                        if (this.icon == null) {
                            this.icon = Image.createImage("/img/" + logoPath);
                        }
                       
                        // Eight cover bars span the width, one per eighth of it.
                        this.barSpacing = this.canvasWidth / 8;
                        int offsetY = 0;
                        switch (PixZoo.screenSize) {
                            case 0:
                                offsetY = 8;
                                break;
                            case 2:
                                offsetY = 32;
                                break;
                            default:
                                offsetY = 0;
                                break;
                        }
                        if (this.icon != null) {
                            // Centred, then raised by offsetY: 8 on small screens, 32 on large
                            // ones and 0 otherwise.
                            this.imageX = (this.canvasWidth - this.icon.getWidth()) / 2;
                            this.imageY = (this.canvasHeight - this.icon.getHeight()) / 2 - offsetY;
                        }

                        try {
                            if (this.img == null) {
                                this.img = Image.createImage("/img/pub.png");
                            }
                        } catch (Exception e) {
                        }
                        
                        if (this.img != null) {
                            this.imgX = (this.canvasWidth - this.img.getWidth()) / 2;
                            // The publisher image sits on the bottom edge.
                            this.imgY = this.canvasHeight - this.img.getHeight();
                        }
                        
                        break;
                    case STATE_INTRO:
                        this.tileShift = 0;
                        this.tileDirIncrease = true;
                        // The slide-in lasts a quarter of the screen height, counted in frames.
                        this.introOffset = this.canvasHeight / 4;
                        this.swing = 1;
                        this.swingBack = false;
                        if (this.img_title == null) {
                            this.img_title = Image.createImage("/img/title.png");
                        }

                        if (this.img == null) {
                            this.img = Image.createImage("/img/publisher.png");
                        }

                        this.glowOn = false;
                        this.glowToggleTime = System.currentTimeMillis() + 5000L;
                        if (this.img != null) {
                            this.imgX = (this.canvasWidth - this.img.getWidth()) / 2;
                            this.imgY = this.canvasHeight - this.img.getHeight();
                        }
                        break;
                    case STATE_HELP:
                        // The sway reaches a quarter of the width on either side. The list starts
                        // below the screen with room above it for its title, and scrolls until 11
                        // lines have passed above the top.
                        this.scrollX = 0; //start x of list
                        this.scrollXMax = this.canvasWidth / 4; // far x max
                        this.scrollXMin = -this.scrollXMax; //far x min
                        this.lineHeight = this.cachedFont.getHeight() + 4;
                        this.scrollYStart = this.canvasHeight + this.lineHeight + this.smallTitleHeight;
                        this.scrollYMin = -(this.lineHeight * 11);
                        this.linesY = this.scrollYStart;
                        this.preplines();

                        if (this.img_title == null) {
                            this.img_title = Image.createImage("/img/title.png");
                        }
                        break;
                }


            } catch (IOException e) {
            }


            // All title regions take the width of the title image.
            if (this.img_title != null) {
                this.smallTitleWidth = this.img_title.getWidth();
                this.titleWidth = this.smallTitleWidth;
                this.glowWidth = this.smallTitleWidth;
            }

            this.layoutStatus();
            this.prevState = -1000;
        } catch (Exception e) {
            AppUtils.logError("resetvalsplash", e);
        }
    }

    /**
     * Centres the status text horizontally and places it 3 pixels above the bottom edge.
     */
    public final void layoutStatus() {
        this.statusX = (this.canvasWidth - this.cachedFont.stringWidth(this.statusText)) / 2;
        this.statusY = this.canvasHeight - (this.cachedFont.getHeight() + 3);
    }

    /**
     * Builds one line per high-score entry, formatted like "01. 00420 [03] NAME", and centres the
     * block on its widest line. Needs setGame first; a null game ends in an exception that is
     * logged.
     */
    public final void preplines() {
        try {
            this.list.removeAllElements();
            int record_number = 0;
            this.linesWidth = 0;//max width

            this.game.ensureHighScores();
            for (int index = 0; index != this.game.highScores.levels.length; index++) {

                this.line = padNumber(2, index + 1) + ". " + this.padNumber(5, this.game.highScores.scores[index]) + " [" + padNumber(2, this.game.highScores.levels[index]) + "] " + this.game.highScores.names[index];
                this.list.addElement(this.line);
                int len;
                if ((len = this.cachedFont.stringWidth(this.line)) > this.linesWidth) {
                    this.linesWidth = len;
                }

            }
            this.linesX = (this.canvasWidth - this.linesWidth) / 2;
        } catch (Exception e) {
            AppUtils.logError("preplines", e);
        }
    }

    /**
     * Left-pads value with zeros to max characters and leaves longer values alone: padNumber(5,
     * 42) gives "00042". A minus sign counts as a character, so padNumber(2, -5) gives "-5".
     */
    public final String padNumber(int max, int value) {
        String digits = "" + value;
        String padding = "";
        for (int count = 0; count < max - digits.length(); count++) {
            padding = padding + "0";
        }
        return padding + digits;
    }

    public final void keyReleased2(int key) {
    }

    /**
     * A tap acts like any key.
     */
    public final void pointerPressed2(int p1, int p2) {
        this.advanceState();
    }

    /**
     * During the intro, key code 207 counts toward the cheat; once the count has reached
     * cheatLimit the next press calls reset, which then switches cheat mode on. Any other key, or
     * 207 in another state, advances.
     */
    public final void keyPressed2(int keyCode) {
        if (keyCode == 207 && this.state == STATE_INTRO) {
            if (this.cheatCount++ >= this.cheatLimit) {
                this.reset();
            }

        } else {
            this.advanceState();
        }
    }
    /**
     * Presses of key 207 counted toward cheat mode; with cheatLimit 7 the eighth press triggers
     * it.
     */
    public int cheatCount = 0;
    public int cheatLimit = 7;

    /**
     * Acts at most once per state: prevState blocks repeats until reset restores it. From the
     * intro it stops the loop and has the game select item 3. From a logo it goes to the intro,
     * unless localeFlag is 1 and introShown is at most 1; then it counts introShown up and shows
     * another logo.
     */
    private final void advanceState() {
        if (this.state == this.prevState) {
            return;
        }
        this.prevState = this.state;
        if (this.state == STATE_INTRO) {
            this.runnable = false;
            this.finished = true;
            this.game.selectItem(3, 0);
        } else {
            if (PixZoo.localeFlag != 1 || PixZoo.introShown > 1) {
                this.setState(STATE_INTRO);
            } else {//re-using same instance for all images
                PixZoo.introShown++;
                this.icon = null;
                this.setState(STATE_SPLASH);
            }

        }
    }

    /**
     * With PixZoo.doubleBuffer set to 1, drawing goes into an offscreen image made once at canvas
     * size and is then copied; otherwise it goes straight to g. The clip is set back to the full
     * screen afterwards, since the paint methods leave it on their last small region.
     */
    public final void paint2(Graphics g) {
        Graphics buffer = g;
        if (PixZoo.doubleBuffer == 1) {
            if (this.offscreen == null) {
                this.offscreen = Image.createImage(this.canvasWidth, this.canvasHeight);
            }
            buffer = this.offscreen.getGraphics();
        }
        switch (this.state) {
            case STATE_INTRO:
                this.paintIntro(buffer);
                break;
            case STATE_HELP:
                this.paintLines(buffer);
                break;
            default:
                this.paintLogo(buffer);
                break;
        }

        
        this.setClipRect(buffer, 0, 0, this.canvasWidth, this.canvasHeight);
        this.setClipRect(g, 0, 0, this.canvasWidth, this.canvasHeight);
        
        if (PixZoo.doubleBuffer == 1) {//Double buffered
            g.setClip(0, 0, this.canvasWidth, this.canvasHeight);
            g.drawImage(this.offscreen, 0, 0, 0);
        }
    }

    /**
     * Clamps a negative origin to 0 and shrinks the size to match: x -5 with width 60 becomes x 0
     * and width 55. When PixZoo's clip flag is 1 the clip grows by one pixel in each direction.
     */
    public final void setClipRect(Graphics g, int x, int y, int width, int height) {
        if(x<0){
            width+=x;
            x=0;
        }
        if(y<0){
            height+=y;
            y=0;
        }
        if (PixZoo.clipBugFix == 1) {
            width++;
            height++;
        }

            g.setClip(x, y, width, height);
    }

    /**
     * Draws the high-score list on blue, skipping lines that lie wholly above or below the screen,
     * and draws the small title 16 pixels above the first line so it moves with the sway. Until
     * preplines has filled the list, it shows the loading text centred, using scrollX to hold half
     * the text's width.
     */
    public final void paintLines(Graphics g) {
        try {
            this.setClipRect(g, 0, 0, this.canvasWidth, this.canvasHeight);

            g.setColor(40, 40, 150);
            g.fillRect(0, 0, this.canvasWidth, this.canvasHeight);
            g.setColor(255, 255, 255);
            g.setFont(this.cachedFont);
            if (this.list.size() > 0) {

                for (int index = 0; index != this.list.size(); index++) {// list of records

                    int lineY;
                    if ((lineY = this.linesY + (this.lineHeight * index)) > -this.lineHeight && lineY < this.canvasHeight) {
                        this.line = (String) this.list.elementAt(index);
                        g.drawString(this.line, this.linesX + this.scrollX, lineY, Graphics.TOP | Graphics.LEFT);
                    }
                }


                this.titleX = this.linesX + this.scrollX;
                this.titley = this.linesY - this.smallTitleHeight - 16;

                this.iconX = 0;
                this.iconY = 0;
                // Without transparency, a white box with a 2-pixel border goes behind the title.
                if (PixZoo.transparency == 0) {
                    g.setColor(255, 255, 255);
                    g.fillRect(this.titleX - this.iconX - 2, this.titley - this.iconY - 2, this.smallTitleWidth + 4, this.smallTitleHeight + 4);
                }
                // The clip limits drawing to the small-title region at the top of img_title.
                this.setClipRect(g, this.titleX, this.titley, this.smallTitleWidth, this.smallTitleHeight);
                g.drawImage(this.img_title, this.titleX - this.iconX, this.titley - this.iconY, 0);

            } else {
                this.scrollX = this.cachedFont.stringWidth(this.loadingText) / 2;
                int textX = this.canvasWidth / 2 - this.scrollX;
                int textY = this.canvasHeight / 2;
                g.drawString(this.loadingText, textX, textY, Graphics.TOP | Graphics.LEFT);
            }
        } catch (Exception e) {
            AppUtils.logError("gphigh", e);
        }
    }

    /**
     * Draws a white background, the logo rising into place as fadeOffset grows, the status text,
     * and eight dark bars across the screen. With barSpacing 16 and fadeOffset 50 each bar is 8
     * pixels wide; at 100 the bars are not drawn.
     */
    public final void paintLogo(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, this.canvasWidth, this.canvasHeight);
        if (this.icon != null) {
            g.drawImage(this.icon, this.imageX, this.imageY + (100 - this.fadeOffset), 0);
        }
        this.paintStatus(g, true);
        if (this.fadeOffset < 100) {
            g.setColor(0, 0, 64);
            for (int i = 0; i < 8; i++) {
                this.barWidth = this.barSpacing * (100 - this.fadeOffset) / 100;
                g.fillRect(i * this.barSpacing, 0, this.barWidth, this.canvasHeight);
            }
        }
    }
    public int barWidth = 0;

    public final void paintStatus(Graphics g, boolean force) {
        // && binds before ||, so force always draws; otherwise the text is drawn only when
        // screenSize is above 0 and statusY is positive.
        if (PixZoo.screenSize > 0 && this.statusY > 0 || force) {
            this.setClipRect(g, 0, 0, this.canvasWidth, this.canvasHeight);
            g.setFont(this.cachedFont);
            if (this.state == STATE_SPLASH) {
                g.setColor(180, 180, 180);
            } else {
                g.setColor(255, 255, 255);
            }
            if (PixZoo.colorMode == PixZoo.monochrome) {
                g.setColor(0, 0, 0);
            }

            g.drawString(this.statusText, this.statusX, this.statusY, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Sound calls go to the canvas, which must implement GameScene, and are skipped unless
     * PixZoo.soundSetting is 1; the negative second arguments are commands passed on unchanged.
     */
    public final void releaseSounds() {
        if (PixZoo.soundSetting == 1) {
            ((GameScene) this.canvas).playSound(0, -10000);
        }
    }

    public final void loadSound(String name) {
        if (PixZoo.soundSetting == 1) {
            ((GameScene) this.canvas).loadSound(name);
        }
    }

    /**
     * Also requires the game's soundOn flag, so setGame must have run first.
     */
    public final void playSound(int id, int loop) {
        if (PixZoo.soundSetting == 1 && this.game.soundOn) {
            ((GameScene) this.canvas).playSound(id, loop);
        }
    }

    public final void stopSound(int id) {
        if (PixZoo.soundSetting == 1) {
            ((GameScene) this.canvas).playSound(id, -10001);
        }
    }
    public boolean repainting = false;
    public String loadingText = "Loading...";
    public Image offscreen = null;

    /**
     * Draws the intro: a drifting checkerboard, the large title, the glow strip while glowOn is
     * set, the publisher image or the status text, and the small title.
     */
    public final void paintIntro(Graphics g) {
        try {
            this.setClipRect(g, 0, 0, this.canvasWidth, this.canvasHeight);

            if (PixZoo.colorMode == PixZoo.monochrome) {
                g.setColor(255, 255, 255);
            } else {
                g.setColor(140, 140, 250);
            }
            g.fillRect(0, 0, this.canvasWidth, this.canvasHeight);



            if (PixZoo.colorMode == PixZoo.monochrome) {
                g.setColor(0, 0, 0);
            } else {
                g.setColor(80, 80, 140);
            }
            this.oddRow = false; //start to paint chess in left top

            // One extra column and row cover the tiles pushed off the top-left by tileShift: width
            // 128, shift 10 and size 90 give 138/90 + 1 = 2 columns.
            int columns = (this.canvasWidth + this.tileShift) / this.tileSize + 1;
            int rows = (this.canvasHeight + this.tileShift) / this.tileSize + 1;
            for (int row = 0; row != rows; row++) {
                // Rows alternate between starting at column 0 and column 1 and fill every second
                // tile, which forms the chess pattern.
                this.oddRow = !this.oddRow;
                int column = 0;

                if (this.oddRow) {
                    column = 0;//left start
                } else {
                    column = 1;// center start
                }
                for (; column < columns; column += 2)// each 2nd tile
                {
                    g.fillRect(-this.tileShift + column * this.tileSize, -this.tileShift + row * this.tileSize, this.tileSize, this.tileSize);
                }
            }

            if (this.img_title != null) {
                this.iconX = 0;
                // The large title is the region just below the small title in img_title.
                this.iconY = this.smallTitleHeight;
                if (PixZoo.transparency == 0) {
                    g.setColor(255, 255, 255);
                    g.fillRect(this.imageX - 2, this.imageY - 2, this.titleWidth + 4, this.titleHeight + 4);
                }
                this.setClipRect(g, this.imageX, this.imageY, this.titleWidth, this.titleHeight);
                g.drawImage(this.img_title, this.imageX - this.iconX, this.imageY - this.iconY, 0);

                if (this.glowOn) {

                    // Vertical offset of the glow strip within the large title: 7, 13 or 26 pixels
                    // depending on screen size.
                    int glowOffset = 13;
                    if (PixZoo.screenSize == 0) {
                        glowOffset = 7;
                    } else if (PixZoo.screenSize == 2) {
                        glowOffset = 26;
                    }
                    
                    int glowY = this.imageY + (glowOffset);
                    this.setClipRect(g, this.imageX, glowY, this.glowWidth, this.glowHeight);

                    this.iconX = 0;
                    // The glow strip is the region below both titles.
                    this.iconY = this.smallTitleHeight + this.titleHeight;
                    g.drawImage(this.img_title, this.imageX - this.iconX, glowY - this.iconY, 0);
                }

                this.setClipRect(g, 0, 0, this.canvasWidth, this.canvasHeight);
                g.setColor(0, 0, 16);

                // The publisher image slides up until updateIntro drops it after 3 seconds. After
                // that the status text is drawn on screen sizes above 0, and it blinks once
                // promptReady is set.
                if(this.img!=null){                    
                    g.drawImage(this.img, this.imgX, this.imgY + (100 - this.fadeOffset), 0);
                }else if (!this.promptReady || this.blink) {
                    this.paintStatus(g, false);
                }

                this.iconX = 0;
                this.iconY = 0;
                if (PixZoo.transparency == 0) {
                    g.setColor(255, 255, 255);
                    g.fillRect(this.titleX - this.iconX - 2, this.titley - this.iconY - 2, this.smallTitleWidth + 4, this.smallTitleHeight + 4);
                }
                this.setClipRect(g, this.titleX, this.titley, this.smallTitleWidth, this.smallTitleHeight);
                g.drawImage(this.img_title, this.titleX - this.iconX, this.titley - this.iconY, 0);
            }
        } catch (Exception e) {
            AppUtils.logError("ptsplash", e);
        }
    }

    public final void setPaused(boolean a1) {
    }
}
