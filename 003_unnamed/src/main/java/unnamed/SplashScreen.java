/*
 * Runs the game's intro screens on a thread of its own: a publisher splash (state 0), an animated
 * title over a moving checkerboard (state 1) and a scrolling high-score list (state 2). run loops
 * about every 66 ms while visible; each pass flips a 500 ms blink flag, calls the update method
 * for the current state, then asks the canvas to repaint. paint2 draws the same state into the
 * given Graphics or into a back buffer. setState reloads images and positions through resetState,
 * and key or pointer input moves on through nextState. Leaving state 1 hands control back to the
 * game through selectItem(3, 0).
 */
package unnamed;

import com.quanozo.pixzoo.PixZoo;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen implements SelectionListener, Runnable {
   private Thread thread = null;
   private Canvas canvas = null;
   /**
    * Screen size defaults to 128 by 128 until setCanvas reads the real canvas size.
    */
   private int screenWidth = 128;
   private int screenHeight = 128;
   /**
    * Title starts far off screen and is only placed by resetState or updateMain.
    */
   private int titleX = -1000;
   private int titleY = -1000;
   private int logoX;
   private int logoY;
   private int publisherX;
   private int publisherY;
   /**
    * Slide-in counter: state 1 sets it to screenHeight / 4 and updateMain lowers it by one per
    * tick, scaling how far the title and logo sit from their final spots.
    */
   private int fadeIn = 20;
   /**
    * The state that nextState has already left; -1000 means none, so the next call may switch
    * again.
    */
   public int nextState = -1000;
   public boolean blinkOn = false;
   public boolean promptReady = false;
   public boolean introStarted = false;
   private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
   public int state = 0;
   public int frameCounter = 0;
   public int tickCounter = 0;
   public int textX = 0;
   public int textY = 0;
   public String statusText = "";
   public Image pub = null;
   private Image publisherImage = null;
   /**
    * Runs from 0 to 100 in steps of 5 (20 ticks); drawing uses 100 - splashTicks as a drop offset
    * and to shrink the shutter bars.
    */
   public int splashTicks = 0;
   public int solidHeight = 0;
   public int solidWidth = 0;
   public int checkerOffset = 0;
   /**
    * Checker square size, bounced between checkerMin and checkerMax once the slide-in ends.
    */
   public int checkerSize = 90;
   public boolean checkerShrink = true;
   public final int defaultFade;
   /**
    * Target frame time in ms; run sleeps whatever is left of it after each frame.
    */
   public final int frameMs;
   public long sleepMs;
   public long startTime;
   public long duration;
   public int sway;
   public int swayCenter;
   public int swingMin;
   public int swingMax;
   public int menuX;
   public int menuY;
   public int maxMenuWidth;
   public int titleWidth;
   public int titleHeight;
   public int shineWidth;
   public int shineHeight;
   public int logoWidth;
   public int logoHeight;
   public int checkerMin;
   public int checkerMax;
   public boolean visible;
   private PixZoo game;
   public final int originOffset;
   public final int stepSize;
   public int scrollOffsetX;
   public int scrollMinX;
   public int scrollMaxX;
   public boolean scrollReverse;
   public int yEnd;
   public int yStart;
   public int listX;
   public int lineHeight;
   public int maxLineWidth;
   /**
    * Formatted high-score lines that buildCache fills and paintScroll draws.
    */
   public Vector cachedScores;
   public String currentLine;
   public long blinkTimer;
   public boolean checkerRow;
   public int counter;
   public int swing;
   public boolean swingBack;
   public int swingAmount;
   public int imageOffsetX;
   public int imageOffsetY;
   public int scrollBoxY;
   public boolean shineOn;
   public final int speed;
   public int swaySpeed;
   public int halfSwaySpeed;
   // Image strip: logo (logoHeight), then title (titleHeight), then shine
   private Image titleImage;
   public long blinkTime;
   public boolean painting;
   public boolean quitting;
   public long stateStartTime;
   private final String cheatText;
   /**
    * Count of cheat key presses, compared with cheatLimit in keyPressed2 and resetState.
    */
   public int cheatCount;
   public int cheatLimit;
   public Image backBuffer;
   public String loadingText;

   /**
    * Assign the state first, because resetState chooses what to load by this.state.
    */
   public void setState(int state) {
      this.state = state;
      this.resetState();
   }

   public void selectItem(int selectItem, int item) {
   }

   /**
    * Reads the canvas size and picks sprite band heights, swing range and menu metrics from
    * PixZoo.screenSize; 0 is the small set, 2 doubles the medium set, and 1 or any other value
    * uses the medium set.
    */
   public void setCanvas(Canvas canvas) {
      try {
         this.canvas = canvas;
         this.screenWidth = this.canvas.getWidth();
         this.screenHeight = this.canvas.getHeight();
         if (this.titleImage != null) this.titleWidth = this.titleImage.getWidth();

         switch (PixZoo.screenSize) {
            case 0:
               this.titleHeight = 30;
               this.shineWidth = this.titleWidth;
               this.shineHeight = 10;
               this.logoWidth = this.titleWidth;
               this.logoHeight = 12;
               this.sway = 4;
               this.swayCenter = 5;
               this.swingMin = -40;
               this.swingMax = 40;
               this.menuX = 6;
               this.menuY = 7;
               this.maxMenuWidth = 14;
               break;
            case 1:
            default:
               if (this.titleImage != null) this.titleWidth = this.titleImage.getWidth();

               this.titleHeight = 59;
               this.shineWidth = this.titleWidth;
               this.shineHeight = 21;
               this.logoWidth = this.titleWidth;
               this.logoHeight = 24;
               this.sway = 6;
               this.swayCenter = 7;
               this.swingMin = -80;
               this.swingMax = 80;
               this.menuX = 13;
               this.menuY = 14;
               this.maxMenuWidth = 28;
               break;
            case 2:
               this.titleHeight = 118;
               this.shineWidth = this.titleWidth * 2;
               this.shineHeight = 42;
               this.logoWidth = this.titleWidth * 2;
               this.logoHeight = 48;
               this.sway = 12;
               this.swayCenter = 14;
               this.swingMin = -160;
               this.swingMax = 160;
               this.menuX = 26;
               this.menuY = 28;
               this.maxMenuWidth = 56;
         }

         // The sway step starts at the full sway for the chosen screen size.
         this.swaySpeed = this.sway;
      } catch (Exception e) {
         AppUtil.logError("gsetcv", e);
      }
   }

   public void setListener(SelectionListener sl) {
   }

   /**
    * Clears quitting so paint repaints again, and sets visible, which keeps run looping on the new
    * thread.
    */
   public void start() {
      try {
         this.quitting = false;
         this.visible = true;
         this.thread = new Thread(this);
         this.thread.start();
      } catch (Exception e) {
         AppUtil.logError("gstart", e);
      }
   }

   public void setGame(Object game) {
      this.game = (PixZoo)game;
   }

   /**
    * Silences sound, drops the cached lines and images, and clears visible so the run loop ends
    * after its current frame; stopSound and releaseSounds do not read game, so clearing it first
    * does not affect them.
    */
   public void close() {
      this.game = null;
      this.stopSound(0);
      this.releaseSounds();
      this.cachedScores.removeAllElements();
      this.pub = null;
      this.publisherImage = null;
      this.titleImage = null;
      this.visible = false;
   }

   /**
    * Fixes the frame time, step sizes and limits; halfSwaySpeed is derived here as 8 / 2 = 4.
    */
   public SplashScreen() {
      this.defaultFade = 15;
      this.frameMs = 66;
      this.sleepMs = this.frameMs;
      this.startTime = System.currentTimeMillis();
      this.duration = 0L;
      this.swingMin = -10;
      this.swingMax = 10;
      this.menuX = 13;
      this.menuY = 14;
      this.maxMenuWidth = 28;
      this.titleWidth = 60;
      this.titleHeight = 59;
      this.shineWidth = 60;
      this.shineHeight = 21;
      this.logoWidth = 60;
      this.logoHeight = 24;
      this.checkerMin = 16;
      this.checkerMax = 96;
      this.visible = true;
      this.game = null;
      this.originOffset = 0;
      this.stepSize = 8;
      this.scrollOffsetX = 0;
      this.scrollMinX = -64;
      this.scrollMaxX = 64;
      this.scrollReverse = false;
      this.yEnd = -100;
      this.yStart = 100;
      this.listX = 0;
      this.lineHeight = 12;
      this.maxLineWidth = 100;
      this.cachedScores = new Vector();
      this.currentLine = null;
      this.blinkTimer = 0L;
      this.checkerRow = true;
      this.counter = 0;
      this.swing = 0;
      this.swingBack = false;
      this.swingAmount = 0;
      this.imageOffsetX = 0;
      this.imageOffsetY = 0;
      this.scrollBoxY = 0;
      this.shineOn = false;
      this.speed = 2;
      this.swaySpeed = 8;
      this.halfSwaySpeed = this.swaySpeed / 2;
      this.titleImage = null;
      this.blinkTime = 0L;
      this.painting = false;
      this.quitting = false;
      this.stateStartTime = System.currentTimeMillis();
      this.cheatText = "-= Cheat ON =-";
      this.cheatCount = 0;
      this.cheatLimit = 7;
      this.backBuffer = null;
      this.loadingText = "Loading...";
   }

   /**
    * Loop ends once visible turns false, from close or from nextState leaving state 1.
    */
   public void run() {
      while (this.visible) {
         this.startTime = System.currentTimeMillis();
         // Toggling every 500 ms gives a one-second on/off blink cycle, used for the prompt text.
         if (this.startTime - this.blinkTime >= 500L) {
            this.blinkTime = this.startTime;
            this.blinkOn = !this.blinkOn;
         }

         // Any state other than 0, 1 or 2 updates nothing but is still painted.
         switch (this.state) {
            case 0:
               this.updateFadeIn();
               break;
            case 1:
               this.updateMain();
               break;
            case 2:
               this.updateScroll();
         }

         this.paint();
         // Sleep for what is left of the 66 ms frame: a 20 ms frame sleeps 46 ms, while a 60 ms
         // frame would leave 6, so the floor of 10 ms applies and the thread still yields.
         this.duration = System.currentTimeMillis() - this.startTime;
         this.sleepMs = this.frameMs - this.duration;

         try {
            if (this.sleepMs > 10L) {
               Thread.sleep(this.sleepMs);
            } else {
               Thread.sleep(10L);
            }
         } catch (Exception ignored) {
         }
      }
   }

   /**
    * After 3 seconds in the splash, or on input, nextState moves on; meanwhile splashTicks climbs
    * to 100 to finish the drop-in.
    */
   public void updateFadeIn() {
      if (System.currentTimeMillis() - this.stateStartTime >= 3000L) {
         this.nextState();
      }

      if (this.splashTicks < 100) {
         this.splashTicks += 5;
      }
   }

   /**
    * Sways the list left and right, reversing at the bounds; with a 128-pixel-wide screen
    * resetState sets those bounds to -32 and 32.
    */
   public void updateScroll() {
      if (this.scrollOffsetX >= this.scrollMaxX || this.scrollOffsetX <= this.scrollMinX) {
         this.scrollReverse = !this.scrollReverse;
      }

      if (this.scrollReverse) {
         --this.scrollOffsetX;
      } else {
         ++this.scrollOffsetX;
      }

      // The list rises 2 pixels per tick until its top passes yEnd, then jumps back below the
      // screen to yStart.
      if (this.scrollBoxY >= this.yEnd) {
         this.scrollBoxY -= 2;
      } else {
         this.scrollBoxY = this.yStart;
      }
   }

   /**
    * Moves the title and logo in, bounces the checkerboard and swings the logo while the shine is
    * on; every step guards against failure by logging.
    */
   public void updateMain() {
      try {
         // From 3 seconds on, each tick sets the prompt or cheat text, drops the publisher image
         // so paintMain shows that text, and marks the prompt ready to blink.
         if (System.currentTimeMillis() - this.stateStartTime >= 3000L) {
            if (PixZoo.cheatMode == 0) {
               this.statusText = AppUtil.translate("PRESS_FIRE");
            } else {
               this.statusText = this.cheatText;
            }

            this.publisherImage = null;
            this.calcText();
            this.promptReady = true;
         }

         // resetState puts blinkTimer 5 s in the future, so the first shine toggle comes about 6 s
         // after entering state 1, then once every second.
         if (System.currentTimeMillis() - this.blinkTimer > 1000L) {
            this.shineOn = !this.shineOn;
            this.blinkTimer = System.currentTimeMillis();
         }

         // Title is centred, then pushed right and up by 2 * fadeIn plus a fixed 29 pixels; the
         // logo is pushed left and up, sitting just under the title. With a 128-pixel-high screen
         // fadeIn starts at 32, so the title begins 64 pixels right of centre.
         if (this.game != null) {
            this.titleX = (this.screenWidth - this.titleWidth) / 2;
            this.titleX += this.fadeIn * 2;
            this.titleY = (this.screenHeight - this.titleHeight + this.logoHeight) / 2;
            this.titleY -= this.fadeIn * 2;
            this.titleY -= 24;
            this.titleY -= 5;
            this.logoX = (this.screenWidth - this.logoWidth) / 2;
            this.logoX -= this.fadeIn * 2;
            // Swing values of -1 to 1 are ignored, so the initial swing of 1 set by resetState
            // does not nudge the logo.
            if (this.swing > 1 || this.swing < -1) {
               this.logoX += this.swing;
            }
            this.logoY = this.titleY + this.titleHeight;
            this.logoY -= this.fadeIn * 4;
            this.logoY += 8;
         }

         // Slow devices skip the slide-in entirely by zeroing fadeIn at once.
         if (PixZoo.slowDevice == 1) {
            this.fadeIn = 0;
         } else if (this.fadeIn != 0) {
            --this.fadeIn;
         }

         // The offset runs from 0 up to checkerSize and wraps to 0, scrolling the board
         // diagonally.
         if (this.checkerOffset < this.checkerSize) {
            ++this.checkerOffset;
         } else {
            this.checkerOffset = 0;
         }

         // Everything below waits until the slide-in has ended; introStarted makes the intro sound
         // load and start only once per state entry.
         if (this.fadeIn == 0) {
            if (!this.introStarted) {
               this.introStarted = true;
               this.releaseSounds();
               this.loadSound("/snd/intro");
               this.playSound(0, -10002);
            }

            // Size grows or shrinks by one pixel per tick, flipping direction at checkerMin (16)
            // or checkerMax (96).
            if (this.checkerSize >= this.checkerMax || this.checkerSize <= this.checkerMin) {
               this.checkerShrink = !this.checkerShrink;
            }

            if (this.checkerShrink) {
               --this.checkerSize;
            } else {
               ++this.checkerSize;
            }

            // While the shine is on, swing moves 8 pixels per tick and reverses at swingMin or
            // swingMax; swingAmount ramps up to swingMax and back down by 8 when the shine is off.
            if (this.shineOn) {
               if (this.swingAmount < this.swingMax) {
                  this.swingAmount += 8;
               }

               if (this.swing >= this.swingMax || this.swing <= this.swingMin) {
                  this.swingBack = !this.swingBack;
               }

               if (this.swingBack) {
                  this.swing -= 8;
               } else {
                  this.swing += 8;
               }
            } else if (this.swingAmount > 0) {
               this.swingAmount -= 8;
            }

            // Near the centre the sway step uses swayCenter, elsewhere the base sway.
            if (Math.abs(this.swing) < this.sway) {
               this.swaySpeed = this.swayCenter;
            } else {
               this.swaySpeed = this.sway;
            }

            this.halfSwaySpeed = this.swaySpeed / 2;
         }

         if (this.splashTicks < 100) {
            this.splashTicks += 5;
         }
      } catch (Exception e) {
         AppUtil.logError("runsplash", e);
      }
   }

   /**
    * Skips the repaint only when noRepaintInMenu is 1 and the screen is quitting; the painting
    * flag stops a nested call, and serviceRepaints makes the paint finish before run measures the
    * frame time.
    */
   public void paint() {
      if (PixZoo.noRepaintInMenu != 1 || !this.quitting) {
         if (!this.painting) {
            this.painting = true;
            if (this.canvas != null) {
               this.canvas.repaint();
               this.canvas.serviceRepaints();
            }

            this.painting = false;
         }
      }
   }

   /**
    * Each state starts with no images, so it loads its own; the timer, intro sound flag and
    * slide-in values restart too.
    */
   public void resetState() {
      try {
         this.promptReady = false;
         this.pub = null;
         this.publisherImage = null;
         this.titleImage = null;
         this.stateStartTime = System.currentTimeMillis();
         this.introStarted = false;
         // Trips only when cheatCount has already reached cheatLimit before this call, which
         // keyPressed2 does on the eighth press of key 207; the cheat flag is set and the
         // recursive call rebuilds the state with the cheat text.
         if (this.cheatCount++ >= this.cheatLimit) {
            PixZoo.cheatMode = 1;
            this.cheatCount = 0;
            this.resetState();
         }

         if (PixZoo.cheatMode == 0) {
            this.statusText = PixZoo.publisher;
         } else {
            this.statusText = this.cheatText;
         }

         // Any state change clears the cheat presses, so they must be made in a row within state
         // 1.
         this.cheatCount = 0;
         // Slow devices start fully dropped in, with no shutter bars.
         if (PixZoo.slowDevice == 1) {
            this.splashTicks = 100;
         } else {
            this.splashTicks = 0;
         }

         try {
            switch (this.state) {
               // Localized builds show a different splash image on each of the first two intro
               // passes, and the default image after that.
               case 0: {
                  String publisherFile = "pub.png";
                  if (PixZoo.localized == 1) {
                     if (PixZoo.introCount == 0) {
                        publisherFile = "monternet.png";
                     } else if (PixZoo.introCount == 1) {
                        publisherFile = "bbox50.png";
                     }
                  }

                  if (this.pub == null) {
                     this.pub = Image.createImage("/img/" + publisherFile);
                  }

                  // Width of each of the eight shutter bars drawn by paintFadeIn.
                  this.solidWidth = this.screenWidth / 8;

                  // Raises the splash image above centre: 8 pixels on small screens, 32 on large,
                  // none otherwise.
                  int brandingOffsetY = 0;
                  if (PixZoo.screenSize == 0) {
                     brandingOffsetY = 8;
                  } else if (PixZoo.screenSize == 2) {
                     brandingOffsetY = 32;
                  }

                  if (this.pub != null) {
                     this.titleX = (this.screenWidth - this.pub.getWidth()) / 2;
                     this.titleY = (this.screenHeight - this.pub.getHeight()) / 2;
                     this.titleY -= brandingOffsetY;
                  }

                  // The publisher image is optional here; if it fails to load, paintFadeIn draws
                  // the status text instead.
                  try {
                     if (this.publisherImage == null) {
                        this.publisherImage = Image.createImage("/img/publisher.png");
                     }
                  } catch (Exception ignored) {
                  }

                  if (this.publisherImage != null) {
                     this.publisherX = (this.screenWidth - this.publisherImage.getWidth()) / 2;
                     this.publisherY = this.screenHeight - this.publisherImage.getHeight();
                  }
                  break;
               }
               // Title mode restarts the checkerboard and slide-in, with fadeIn sized to a quarter
               // of the screen height.
               case 1:
                  this.frameCounter = 0;
                  this.tickCounter = 0;
                  this.checkerOffset = 0;
                  this.checkerShrink = true;
                  this.fadeIn = this.screenHeight / 4;
                  this.swing = 1;
                  this.swingBack = false;
                  if (this.titleImage == null) {
                     this.titleImage = Image.createImage("/img/title.png");
                  }

                  if (this.publisherImage == null) {
                     this.publisherImage = Image.createImage("/img/publisher.png");
                  }

                  this.shineOn = false;
                  this.blinkTimer = System.currentTimeMillis() + 5000L;
                  if (this.publisherImage != null) {
                     this.publisherX = (this.screenWidth - this.publisherImage.getWidth()) / 2;
                     this.publisherY = this.screenHeight - this.publisherImage.getHeight();
                  }
                  break;
               // Line height is the font height plus 4; the list starts below the screen by one
               // line plus the logo height and wraps once its top is eleven lines above the top
               // edge.
               case 2:
                  this.frameCounter = 0;
                  this.tickCounter = 0;
                  this.scrollOffsetX = 0;
                  this.scrollMaxX = this.screenWidth / 4;
                  this.scrollMinX = -this.scrollMaxX;
                  this.lineHeight = this.font.getHeight() + 4;
                  this.yStart = this.screenHeight + this.lineHeight + this.logoHeight;
                  this.yEnd = -(this.lineHeight * 11);
                  this.scrollBoxY = this.yStart;
                  this.buildCache();
                  if (this.titleImage == null) {
                     this.titleImage = Image.createImage("/img/titlepioo.png");
                  }
                  break;
               default:
                  break;
            }
         } catch (IOException ignored) {
         }

         // Title, logo and shine clip widths follow the loaded image strip width.
         if (this.titleImage != null) {
            this.logoWidth = this.titleImage.getWidth();
            this.titleWidth = this.logoWidth;
            this.shineWidth = this.logoWidth;
         }

         this.calcText();
         // Re-arms nextState so the new state can be left again.
         this.nextState = -1000;
      } catch (Exception e) {
         AppUtil.logError("resetvalsplash", e);
      }

   }

   /**
    * Centres the status text horizontally and puts it 3 pixels above the bottom edge.
    */
   public void calcText() {
      this.textX = (this.screenWidth - this.font.stringWidth(this.statusText)) / 2;
      this.textY = this.screenHeight - (this.font.getHeight() + 3);
   }

   /**
    * Builds one line per table entry as rank, score, level and name; an entry ranked 1 with score
    * 100, level 1 and name Zooper becomes "01. 00100 [01] Zooper". The widest line centres the
    * whole list.
    */
   public void buildCache() {
      try {
         this.cachedScores.removeAllElements();
         this.game.ensureHighScores();

         this.maxLineWidth = 0;
         for (int i = 0; i != this.game.highScores.levels.length; ++i) {
            this.currentLine = this.padNumber(2, i + 1) + ". " + this.padNumber(5, this.game.highScores.scores[i]) + " [" + this.padNumber(2, this.game.highScores.levels[i]) + "] " + this.game.highScores.names[i];
            this.cachedScores.addElement(this.currentLine);
            int lineWidth = this.font.stringWidth(this.currentLine);
            if (lineWidth > this.maxLineWidth) {
               this.maxLineWidth = lineWidth;
            }
         }

         this.listX = (this.screenWidth - this.maxLineWidth) / 2;
      } catch (Exception e) {
         AppUtil.logError("preplines", e);
      }

   }

   /**
    * Left-pads with zeros to len digits, and longer values stay as they are: padNumber(5, 42)
    * gives "00042", padNumber(2, 123) gives "123".
    */
   public String padNumber(int len, int value) {
      String digits = "" + value;

      String padding = "";
      for (int i = 0; i < len - digits.length(); i++) {
         padding = padding + "0";
      }

      return padding + digits;
   }

   public void keyReleased2(int key) {
   }

   public void keyRepeated2(int x) {
   }

   /**
    * Any touch skips ahead, like a key press.
    */
   public void pointerPressed2(int x, int y) {
      this.nextState();
   }

   /**
    * Key 207 in state 1 only counts toward the cheat, and the eighth press rebuilds the state; any
    * other key or state advances.
    */
   public void keyPressed2(int key) {
      if (key == 207 && this.state == 1) {
         if (this.cheatCount++ >= this.cheatLimit) {
            this.resetState();
         }
      } else {
         this.nextState();
      }

   }

   /**
    * The guard stops a second switch from the same state, for example from a key press and the 3 s
    * timeout on one tick. From state 1 it stops the loop and hands control back to the game. In a
    * localized build starting with introCount 0, the splash plays three times, with introCount
    * going 0, 1, 2, before state 1.
    */
   private void nextState() {
      if (this.state != this.nextState) {
         this.nextState = this.state;
         if (this.state == 1) {
            this.visible = false;
            this.quitting = true;
            this.game.selectItem(3, 0);
         } else if (PixZoo.localized != 1 || PixZoo.introCount > 1) {
            this.setState(1);
         } else {
            ++PixZoo.introCount;
            this.pub = null;
            this.setState(0);
         }

      }
   }

   public void setPaused(boolean paused) {
   }

   /**
    * With double buffering, all drawing goes to an off-screen image created once at screen size,
    * then copied in one drawImage.
    */
   public void paint2(Graphics gc) {
      Graphics g = gc;
      if (PixZoo.doubleBuffer == 1) {
         if (this.backBuffer == null) {
            this.backBuffer = Image.createImage(this.screenWidth, this.screenHeight);
         }

         g = this.backBuffer.getGraphics();
      }

      switch (this.state) {
         default:
            this.paintFadeIn(g);
            break;
         case 1:
            this.paintMain(g);
            break;
         case 2:
            this.paintScroll(g);
      }

      // Paint methods leave a narrow clip for image bands, so both contexts are reset to the full
      // screen.
      this.setClipRect(g, 0, 0, this.screenWidth, this.screenHeight);
      this.setClipRect(gc, 0, 0, this.screenWidth, this.screenHeight);
      if (PixZoo.doubleBuffer == 1) {
         gc.setClip(0, 0, this.screenWidth, this.screenHeight);
         gc.drawImage(this.backBuffer, 0, 0, 0);
      }

   }

   /**
    * Trims a negative origin into the size: x -5 with width 20 becomes x 0 with width 15. Devices
    * flagged by clipBug get one extra pixel each way.
    */
   public void setClipRect(Graphics gc, int x, int y, int width, int height) {
      if (x < 0) {
         width += x;
         x = 0;
      }

      if (y < 0) {
         height += y;
         y = 0;
      }

      if (PixZoo.clipBug == 1) {
         ++width;
         ++height;
      }

      gc.setClip(x, y, width, height);
   }

   /**
    * Draws only lines whose top lies between -lineHeight and the screen height, then the logo band
    * 16 pixels above the first line. With no lines cached it shows the loading text, reusing
    * scrollOffsetX to hold half its width.
    */
   public void paintScroll(Graphics g) {
      try {
         this.setClipRect(g, 0, 0, this.screenWidth, this.screenHeight);
         g.setColor(40, 40, 150);
         g.fillRect(0, 0, this.screenWidth, this.screenHeight);
         g.setColor(255, 255, 255);
         g.setFont(this.font);
         if (this.cachedScores.size() > 0) {
            for (int line = 0; line != this.cachedScores.size(); ++line) {
               int lineY = this.scrollBoxY + this.lineHeight * line;
               if (lineY > -this.lineHeight && lineY < this.screenHeight) {
                  this.currentLine = (String)this.cachedScores.elementAt(line);
                  g.drawString(this.currentLine, this.listX + this.scrollOffsetX, lineY, Graphics.TOP | Graphics.LEFT);
               }
            }

            this.logoX = this.listX + this.scrollOffsetX;
            this.logoY = this.scrollBoxY - this.logoHeight - 16;
            this.imageOffsetX = 0;
            this.imageOffsetY = 0;
            if (PixZoo.transparency == 0) {
               g.setColor(255, 255, 255);
               g.fillRect(this.logoX - this.imageOffsetX - 2, this.logoY - this.imageOffsetY - 2, this.logoWidth + 4, this.logoHeight + 4);
            }

            this.setClipRect(g, this.logoX, this.logoY, this.logoWidth, this.logoHeight);
            g.drawImage(this.titleImage, this.logoX - this.imageOffsetX, this.logoY - this.imageOffsetY, 0);
         } else {
            this.scrollOffsetX = this.font.stringWidth(this.loadingText) / 2;
            int x = this.screenWidth / 2 - this.scrollOffsetX;
            int y = this.screenHeight / 2;
            g.drawString(this.loadingText, x, y, Graphics.TOP | Graphics.LEFT);
         }
      } catch (Exception e) {
         AppUtil.logError("gphigh", e);
      }
   }

   /**
    * Images start 100 pixels low and rise as splashTicks grows, while the eight dark bars narrow:
    * with solidWidth 16 and splashTicks 50, each bar is 8 pixels wide at x 0, 16, 32 and so on.
    */
   public void paintFadeIn(Graphics gc) {
      gc.setColor(255, 255, 255);
      gc.fillRect(0, 0, this.screenWidth, this.screenHeight);

      if (this.pub != null) {
         gc.drawImage(this.pub, this.titleX, this.titleY + (100 - this.splashTicks), 0);
      }

      if (this.publisherImage != null) {
         gc.drawImage(this.publisherImage, this.publisherX, this.publisherY + (100 - this.splashTicks), 0);
      } else {
         this.paintPublish(gc, true);
      }

      if (this.splashTicks < 100) {
         gc.setColor(0, 0, 64);

         for (int i = 0; i < 8; ++i) {
            this.solidHeight = this.solidWidth * (100 - this.splashTicks) / 100;
            gc.fillRect(i * this.solidWidth, 0, this.solidHeight, this.screenHeight);
         }
      }

   }

   /**
    * Draws when asked to show the publisher, or on non-small screens once textY is positive; grey
    * during the splash, white otherwise, black in monochrome.
    */
   public void paintPublish(Graphics gc, boolean showPublisher) {
      if (PixZoo.screenSize > 0 && this.textY > 0 || showPublisher) {
         this.setClipRect(gc, 0, 0, this.screenWidth, this.screenHeight);
         gc.setFont(this.font);
         if (this.state == 0) {
            gc.setColor(180, 180, 180);
         } else {
            gc.setColor(255, 255, 255);
         }

         if (PixZoo.colorMode == PixZoo.monochrome) {
            gc.setColor(0, 0, 0);
         }

         gc.drawString(this.statusText, this.textX, this.textY, Graphics.TOP | Graphics.LEFT);
      }
   }

   /**
    * Every sound call goes through the canvas as a SelectionListener, and only while
    * PixZoo.soundOn is 1.
    */
   public void releaseSounds() {
      if (PixZoo.soundOn == 1) {
         ((SelectionListener)this.canvas).playSound(0, -10000);
      }

   }

   public void loadSound(String name) {
      if (PixZoo.soundOn == 1) {
         ((SelectionListener)this.canvas).loadSound(name);
      }

   }

   /**
    * Playing also needs the game's own sound switch, so game must be set.
    */
   public void playSound(int id, int loop) {
      if (PixZoo.soundOn == 1 && this.game.soundEnabled) {
         ((SelectionListener)this.canvas).playSound(id, loop);
      }

   }

   public void stopSound(int id) {
      if (PixZoo.soundOn == 1) {
         ((SelectionListener)this.canvas).playSound(id, -10001);
      }

   }

   /**
    * Fills the background, draws every other checker square, then draws bands of the title image
    * strip in turn: title, shine, publisher or text, then logo.
    */
   public void paintMain(Graphics gc) {
      try {
         this.setClipRect(gc, 0, 0, this.screenWidth, this.screenHeight);
         if (PixZoo.colorMode == PixZoo.monochrome) {
            gc.setColor(255, 255, 255);
         } else {
            gc.setColor(140, 140, 250);
         }

         gc.fillRect(0, 0, this.screenWidth, this.screenHeight);
         if (PixZoo.colorMode == PixZoo.monochrome) {
            gc.setColor(0, 0, 0);
         } else {
            gc.setColor(80, 80, 140);
         }

         this.checkerRow = false;
         // One extra column and row covers the part shifted off by checkerOffset: with width 128,
         // offset 0 and size 90 this gives 2 columns.
         int columns = (this.screenWidth + this.checkerOffset) / this.checkerSize + 1;
         int rows = (this.screenHeight + this.checkerOffset) / this.checkerSize + 1;

         // checkerboard background, every other square filled
         for (int row = 0; row != rows; ++row) {
            // Rows alternate starting at column 0 or 1, so filled squares form a checker pattern.
            this.checkerRow = !this.checkerRow;
            int column;
            if (this.checkerRow) {
               column = 0;
            } else {
               column = 1;
            }

            for (; column < columns; column += 2) {
               gc.fillRect(-this.checkerOffset + column * this.checkerSize, -this.checkerOffset + row * this.checkerSize, this.checkerSize, this.checkerSize);
            }
         }

         if (this.titleImage != null) {
            this.imageOffsetX = 0;
            // Shifting the strip up by logoHeight makes the clip show only the title band.
            this.imageOffsetY = this.logoHeight;
            if (PixZoo.transparency == 0) {
               gc.setColor(255, 255, 255);
               gc.fillRect(this.titleX - 2, this.titleY - 2, this.titleWidth + 4, this.titleHeight + 4);
            }

            this.setClipRect(gc, this.titleX, this.titleY, this.titleWidth, this.titleHeight);
            gc.drawImage(this.titleImage, this.titleX - this.imageOffsetX, this.titleY - this.imageOffsetY, 0);
            if (this.shineOn) {
               int shineOffset = 13;
               if (PixZoo.screenSize == 0) {
                  shineOffset = 7;
               } else if (PixZoo.screenSize == 2) {
                  shineOffset = 26;
               }

               int shineY = this.titleY + shineOffset;
               this.setClipRect(gc, this.titleX, shineY, this.shineWidth, this.shineHeight);
               this.imageOffsetX = 0;
               // The shine band sits below the logo and title bands in the strip.
               this.imageOffsetY = this.logoHeight + this.titleHeight;
               gc.drawImage(this.titleImage, this.titleX - this.imageOffsetX, shineY - this.imageOffsetY, 0);
            }

            this.setClipRect(gc, 0, 0, this.screenWidth, this.screenHeight);
            gc.setColor(0, 0, 16);
            int brandingX = this.titleX;
            if (PixZoo.localized == 1) {
               int brandingRight = brandingX + this.logoWidth / 4;
            }

            // The publisher image shows until updateMain drops it after 3 s; the text then shows,
            // and once the prompt is ready it shows only on blink-on half seconds.
            if (this.publisherImage != null) {
               gc.drawImage(this.publisherImage, this.publisherX, this.publisherY + (100 - this.splashTicks), 0);
            } else if (!this.promptReady || this.blinkOn) {
               this.paintPublish(gc, false);
            }

            this.imageOffsetX = 0;
            this.imageOffsetY = 0;
            if (PixZoo.transparency == 0) {
               gc.setColor(255, 255, 255);
               gc.fillRect(this.logoX - this.imageOffsetX - 2, this.logoY - this.imageOffsetY - 2, this.logoWidth + 4, this.logoHeight + 4);
            }

            this.setClipRect(gc, this.logoX, this.logoY, this.logoWidth, this.logoHeight);
            // With no offset, the clip to logoHeight shows the top band of the strip, the logo.
            gc.drawImage(this.titleImage, this.logoX - this.imageOffsetX, this.logoY - this.imageOffsetY, 0);
         }
      } catch (Exception e) {
         AppUtil.logError("ptsplash", e);
      }

   }
}
