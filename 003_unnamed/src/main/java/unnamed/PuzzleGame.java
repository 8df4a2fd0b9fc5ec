/*
 * Runs an 11x11 puzzle where the player walks and pushes pieces on a MIDP canvas, and acts as a
 * level editor while zoo.paused is set. startGame launches a thread running run(), which ticks
 * about every 66 ms. On each tick it counts down the level clock and ages the floating message,
 * firing the pendingAction code through selectItem when the message ends. It also slides the
 * player and camera toward their targets and then repaints. Key and pointer callbacks only change
 * shared fields such as moveKey, pushing and pendingAction, which the loop reads on its next
 * frame; board changes go through tryMove and movePiece. startGame relies on zoo from setup and on
 * the cell sizes chosen in setCanvas.
 */
package unnamed;

import com.quanozo.pixzoo.PixZoo;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * State is shared between the thread in run() and the input callbacks with no locking; many int
 * fields hold sentinel codes, such as 5555 for no move key, 3333 for the dying state and 1000 for
 * no previous cell or direction.
 */
public class PuzzleGame implements SelectionListener, Runnable {
    private Thread gameThread = null;
    private Image explosionImage = null;
    private int score = 0;
    private int lives = 0;
    public boolean running = true;
    private Image spriteSheet = null;
    /**
     * Frames left for the floating message; showMessage sets it to 30, run() counts it down and
     * derives msgY from it, and drawExplosion uses it as its animation clock.
     */
    public int messageTimer = 0;
    public final int initialTime = 30;
    public String message = "";
    public int messageColor = 0x2020AA;
    /**
     * Action code passed to selectItem once the current message has finished; while it is
     * non-zero, keyPressed2 ignores input and run() does not set waiting, so the clock stays
     * stopped.
     */
    public int pendingAction = 0;
    /**
     * These indices match the order of the loadSound calls in startGame.
     */
    public int soundPush = 0;
    public int soundBonus = 1;
    public int soundWin = 2;
    public int soundDie = 3;
    public int soundGameOver = 4;
    public int soundHurry = 5;
    public int soundPushInside = 6;
    private static PixZoo zoo = null;
    private boolean waiting = true;
    public int bgColor = 0;
    public int bgColorDark = 0;
    public static Font bigFont = null;
    public static Font smallFont = null;
    private static int screenWidth = 128;
    private static int screenHeight = 128;
    private static int camX = 0;
    private static int camY = 0;
    public int eggsEaten = 0;
    public int flashTimer = 0;
    /**
     * Transition length in frames; drawTransition scales its bars by flashTimer / flashDuration.
     */
    public int flashDuration = 40;
    public int creatureCol = 0;
    public int creatureRow = 0;
    public final int editorMode = 5;
    private boolean levelLoading = false;
    public boolean dirty = true;
    public int timeLeft = 5;
    public int timeLimit = 5;
    public final int startLives = 15;
    public final int frameMillis = 66;
    public long sleepMillis = frameMillis;
    public long frameTime = 0;
    public long frameStart = System.currentTimeMillis();
    private Canvas canvas = null;
    public int hudSize;
    public int hudBarWidth;
    public int fullCellSize = 24;
    public int smallCellSize = 12;
    public byte editorPiece = 1;
    /**
     * Frames after a non-idle move key during which the idle animation and the slow camera drift
     * are held back.
     */
    public final int moveCooldownMax = 60;
    public int moveCooldown = moveCooldownMax;
    public int cellSize = fullCellSize;
    /**
     * setZoom overwrites these offsets with 0 or 6, and startGame calls setZoom, so these start
     * values do not last.
     */
    public int cellOffsetX = cellSize * 6;
    public int cellOffsetY = cellSize * 4;
    public boolean zoomedIn = true;  // Track if zoomed in
    public boolean paused = false;
    public int drawX = 0;
    public int drawY = 0;
    public byte lastBlockByte = 0;
    /**
     * Cells of the 11x11 grid stored row by row at col + row * 11 (121 bytes), followed by four
     * more bytes that countEggs leaves out; loadLevel fills it from the stored level.
     */
    public byte[] board = new byte[125];
    public int playerCol = 0;
    public int playerRow = 0;
    public int playerPixelX = 2 * cellSize;
    public int playerPixelY = 6 * cellSize;
    /**
     * Animation frame code, 100 to 111, chosen by translateKey and mapped to a sprite by
     * drawPlayer.
     */
    public int queuedKey = 100;
    public int cellW = cellSize;
    public int cellH = cellSize;
    public boolean showGrid = true;
    public long lastPaintTime = System.currentTimeMillis();
    public long startTime = System.currentTimeMillis();
    /**
     * Move command in effect: 100 to 103 step left, right, up and down, 5555 is idle and 3333
     * marks the dying state.
     */
    public int moveKey = 5555;
    /**
     * Last direction held in moveKey; the push toggle in keyPressed2 restores it.
     */
    public int previousKey = 5555;
    public int cursorX = 0;
    public int cursorY = 0;
    public int targetPixelX = 0;
    public int targetPixelY = 0;
    /**
     * Cell seen by the previous updateMovement call; 1000 makes the next call count as a cell
     * change.
     */
    public int lastCol = 1000;
    public int lastRow = 1000;
    public boolean moved = false;
    private int pendingSound = -1;
    /**
     * Direction last acted on by updateMovement; tryMove pushes pieces along this value, not along
     * its key argument.
     */
    public int currentDir = 1000;
    /**
     * moveCamera switches to the fast step once the camera is at least camSnapLimit - cellW away,
     * which is one cell when the limit is two cells.
     */
    public int camSnapLimit = cellSize * 2;
    public int camTargetX = 0;
    public int camTargetY = 0;
    public int halfScreenW = screenWidth / 2;
    public int halfScreenH = screenHeight / 2;
    public int camStepX = 1;
    public int camStepY = 1;
    public int boardPixelW = screenWidth;
    public int boardPixelH = screenHeight;
    /**
     * Push toggle; while it is false, tryMove treats every pushable piece as a wall.
     */
    public boolean pushing = false;
    /**
     * Transition effect 0 to 4; starting at 5 makes loadLevel wrap it to 0 for the first level.
     */
    public int flashType = 5;
    /**
     * Columns visited by drawBoard: screen width divided by cell width, plus one for a partly
     * shown column; setZoom caps it at 11.
     */
    public int visibleCols = screenWidth / cellW + 1;
    public int visibleRows = screenHeight / cellH + 1;
    public int camCol = 0;
    public int camRow = 0;
    public int cellCol = 0;
    public int cellRow = 0;
    public int cellDrawX = 0;
    public int cellDrawY = 0;
    public String hudText = "";
    public int msgWidth = 0;
    public int msgX = 0;
    public int msgY = 0;
    public boolean hurry = false;
    public boolean hurryShown = false;
    /**
     * Time of the last clock tick; tickTimer does nothing until more than 200 ms have passed since
     * this value.
     */
    public long lastTickTime = 0;
    /**
     * Remaining time as a percentage of timeLimit, used by drawProgressBar for the width of the
     * bar.
     */
    public int timerPercent = 100;
    public boolean blinkOn = true;
    /**
     * Guards repaintCanvas against nested calls while serviceRepaints is running.
     */
    public boolean repainting = false;
    /**
     * Set while a menu owns the screen; together with PixZoo.noRepaintInMenu equal to 1 it stops
     * repaintCanvas.
     */
    public boolean gameOverScreen = false;
    public int fontOffset = 0;
    /**
     * Direction that drives the animation in translateKey; it can stay on an old direction after
     * the key is released until the slide finishes.
     */
    public int requestedKey = 5555;
    public long lastMoveTime = 0;
    public long moveInterval = 50;  // milliseconds between movement steps
    public long lastSoundTime = 0;
    public String pausedText = "Game Paused";
    /**
     * Back buffer used only when PixZoo.doubleBuffer is 1; it is created on first paint at screen
     * size.
     */
    public Image offscreen = null;
    /**
     * Camera X at the last full board paint; methods set it to -1000 to make the next paint2
     * redraw everything.
     */
    private int lastDrawX = -10000;

    /**
     * Reads the canvas size and picks the cell and HUD sizes from PixZoo.screenSize: 0 gives 12
     * and 6 px cells, 2 gives 48 and 24, and anything else gives 24 and 12. The new sizes are used
     * from the next setZoom call.
     */
    public void setCanvas(Canvas canvas) {
        try {
            this.canvas = canvas;
            screenWidth = this.canvas.getWidth();
            screenHeight = this.canvas.getHeight();
            switch (PixZoo.screenSize) {
                case 0:
                    this.fullCellSize = 12;
                    this.smallCellSize = 6;
                    this.hudSize = 8;
                    // Six HUD units, for example 16 * 6 = 96 px with the default size.
                    this.hudBarWidth = this.hudSize * 6;
                    break;
                case 2:
                    this.fullCellSize = 48;
                    this.smallCellSize = 24;
                    this.hudSize = 32;
                    this.hudBarWidth = this.hudSize * 6;
                    break;
                default:
                    this.fullCellSize = 24;
                    this.smallCellSize = 12;
                    this.hudSize = 16;
                    this.hudBarWidth = this.hudSize * 6;
                    break;
            }
            // Two full cells here; setZoom later recomputes it from the current cell width.
            this.camSnapLimit = this.fullCellSize * 2;
        } catch (Exception e) {
            AppUtil.logError("gmsetcv", e);
        }
        this.gameOverScreen = false;
        try {
            // If loading fails, explosionImage stays null and drawExplosion draws filled squares
            // instead.
            this.explosionImage = Image.createImage("/icons/i0.png");
        } catch (IOException e) {
        }
        this.loadFonts();
    }

    /**
     * serviceRepaints makes the pending paint run before returning, so each frame of run() is
     * painted before the loop measures its time.
     */
    public void repaintCanvas() {
        // With noRepaintInMenu set to 1, frames stop being pushed while gameOverScreen shows that
        // a menu is active.
        if (PixZoo.noRepaintInMenu == 1 && this.gameOverScreen) {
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

    @Override
	public void setListener(SelectionListener listener) {
    }

    /**
     * Clearing running ends run() after its current frame; the sprite sheet is dropped here, and
     * startGame reloads it because it checks for null.
     */
    public void close() {
        try {
            this.running = false;
            this.releaseSounds();
            this.spriteSheet = null;
            this.explosionImage = null;
        } catch (Exception e) {
            AppUtil.logError("gstop", e);
        }
    }

    /**
     * The PixZoo instance goes into a static field, so the static selectSprite and every instance
     * read the same one; the two background colours come from the bgcolor and bgcolordark
     * settings.
     */
    public void setup(Object game) {
        zoo = (PixZoo) game;
        this.bgColor = AppUtil.parseColor((String) AppUtil.settings.get("bgcolor"));
        this.bgColorDark = AppUtil.parseColor((String) AppUtil.settings.get("bgcolordark"));
    }

    public void startGame() {
        try {
            this.gameOverScreen = false;
            // The sheet is loaded once and kept until close; if loading fails, paint2 returns
            // before drawing the board.
            if (this.spriteSheet == null) {
                try {
                    this.spriteSheet = Image.createImage("/img/full.png");
                } catch (IOException e) {
                }
            }
            this.loadFonts();
            try {
                // Old sounds are released first so the indices 0 to 6 line up with the sound
                // fields.
                this.releaseSounds();
                this.loadSound("/snd/pushpiece");  // 0
                this.loadSound("/snd/bonus");  // 1
                this.loadSound("/snd/win");  // 2
                this.loadSound("/snd/die");  // 3
                this.loadSound("/snd/gameover");  // 4
                this.loadSound("/snd/hurryup");  // 5
                this.loadSound("/snd/pushinside");  // 6
            } catch (Exception e) {
            }
            this.hurry = false;
            this.waiting = false;
            zoo.levels.setCurrentIndex(0);
            this.lives = 3;
            this.score = 0;
            // loadLevel locates the player cell; setZoom then converts it to pixels at full cell
            // size, syncCellFromPixel reads it back, and the camera jumps to the player instead of
            // sliding.
            this.loadLevel(0);
            this.setZoom(true);
            this.syncCellFromPixel();
            this.updateCamera(this.playerPixelX, this.playerPixelY);
            this.moveCamera(false);
            this.running = true;
            // Each call starts a new thread running run(); the loop ends when close clears
            // running.
            this.gameThread = new Thread(this);
            this.gameThread.start();
        } catch (Exception e) {
            AppUtil.logError("gstartgame", e);
        }
    }

    /**
     * Resets the per-level state, copies the stored level into board, starts a transition, shows
     * the level banner, sets the clock and locates the player and the creature.
     */
    public void loadLevel(int level) {
        try {
            this.levelLoading = true;
            this.waiting = false;
            this.blinkOn = true;
            this.eggsEaten = 0;
            this.pendingAction = 0;
            zoo.levels.setCurrentIndex(level);
            // Copies all 125 bytes, so each stored level array must hold at least that many.
            System.arraycopy(zoo.levels.getLevel(level), 0, this.board, 0, this.board.length);
            // There is no transition in the editor or on slow devices; otherwise flashType cycles
            // 5 or 4 to 0, then 0 to 1 and so on up to 4.
            if (!zoo.paused && PixZoo.slowDevice != 1) {
                // cycle through the transition effects
                if (this.flashType >= 4) {
                    this.flashType = 0;
                } else {
                    this.flashType++;
                }
                this.flashTimer = this.flashDuration;
            }
            // The full cooldown and the idle move key keep a move that was held from carrying into
            // the new level.
            this.moveCooldown = this.moveCooldownMax;
            this.setMoveKey(5555);
            this.pushing = false;
            if (!zoo.paused) {
                if (level >= (zoo.levels.getLevelCount() - 1)) {
                    this.showMessage(AppUtil.translate("LAST_LEVEL"), 0x202088);
                } else {
                    this.showMessage(AppUtil.translate("LEVEL") + " " + (level + 1), 0x202088);
                }
            }
            // For example, LevelStore.getTime of 30 at difficulty 1 gives 30 * 2 * 5 = 300 clock
            // ticks; difficulty 0 multiplies by 5, and difficulty 2 or any other value by 1.
            int target = LevelStore.getTime(this.board);
            switch (zoo.difficulty) {
                case 0:
                    target *= 5;
                    break;
                case 1:
                    target *= 2;
                    break;
                case 2:
                    target *= 1;
                    break;
                default:
                    break;
            }
            this.timeLimit = target * 5;
            this.timeLeft = this.timeLimit;
            // Clearing levelLoading lets run() set waiting once the transition and any pending
            // action are done, which is when the clock starts.
            this.levelLoading = false;
            this.updateHud();
            // The 1000 values make the first updateMovement call see a cell change and a new
            // direction.
            this.lastCol = 1000;
            this.lastRow = 1000;
            this.currentDir = 1000;
            setPaused(false);
            // The scan runs column by column (x outer), so if a board holds several 12 or 8 cells,
            // the one with the highest column, then the highest row, wins. The 12 cell stays in
            // board, and tryMove treats it as free ground.
            for (int x = 0; x != 11; x++) {
                for (int y = 0; y != 11; y++) {
                    int index = x + y * 11;
                    if (this.board[index] == 12) {
                        this.playerCol = x;
                        this.playerRow = y;
                        this.setTarget(this.playerCol, this.playerRow, 5555);
                    } else if (this.board[index] == 8) {
                        this.creatureCol = x;
                        this.creatureRow = y;
                    }
                }
            }
            // Resets the animation frame to 100.
            this.queuedKey = 100;
            this.syncPixelFromCell();
        } catch (Exception e) {
            AppUtil.logError("lvload:" + level, e);
        }
    }

    /**
     * Game loop: while not on the pause screen, each frame ticks the clock, ages the message,
     * counts down the cooldown and the transition, moves the player and then the camera; it then
     * repaints and sleeps out the rest of the 66 ms frame.
     */
    @Override
	public void run() {
        while (this.running) {
            try {
                frameStart = System.currentTimeMillis();
                // On the pause screen only repainting continues, so the clock, message and
                // movement are frozen.
                if (paused == false) {
                    tickTimer();
                    if (this.messageTimer > 0) {
                        dirty = true;
                        // Slow devices age the message twice as fast.
                        if (PixZoo.slowDevice == 1) {
                            this.messageTimer -= 2;
                        } else {
                            --messageTimer;
                        }
                        // The banner rises 5 px per frame. On a 128 px screen, a timer of 30 gives
                        // 64, 20 gives 14 and 17 gives -1, so the banner leaves the top after 13
                        // frames and the action fires then, before the timer reaches zero.
                        this.msgY = (screenHeight / 2) - ((30 - this.messageTimer) * 5);

                        if (this.messageTimer <= 0 || this.msgY <= 0) {
                            if (this.pendingAction != 0) {
                                this.messageTimer = 0;
                                // selectItem clears pendingAction before it acts, so an action
                                // that queues another keeps the new one.
                                selectItem(this.pendingAction, 0);
                            }
                        }
                    }
                    if (moveCooldown > 0) {
                        moveCooldown--;
                    }
                    // The transition is shortened by PixZoo.speedUp each frame. Only after it
                    // ends, with no action pending and no level loading, does waiting become true
                    // and tickTimer start counting.
                    if (this.flashTimer > 0) {
                        dirty = true;
                        this.flashTimer -= PixZoo.speedUp;
                    } else if (this.waiting || this.pendingAction != 0 || this.levelLoading) {
                    } else {
                        this.waiting = true;
                    }
                    updateMovement();
                    // In the editor the player follows the cursor cell directly and the camera
                    // snaps to it.
                    if (zoo.paused) {
                        this.playerCol = this.cursorX;
                        this.playerRow = this.cursorY;
                        this.syncPixelFromCell();
                        this.updateCamera(this.playerPixelX, this.playerPixelY);
                        moveCamera(true);  // Instant camera
                    } else {
                        moveCamera(false);  // Smooth camera
                    }
                }
                repaintCanvas();
                // For example, a frame that took 20 ms sleeps 46 ms; one that took 60 ms computes
                // 6 and is raised to the 10 ms minimum.
                frameTime = System.currentTimeMillis() - frameStart;
                sleepMillis = frameMillis - frameTime;
                if (sleepMillis > 10) {
                    Thread.sleep(sleepMillis);
                } else {
                    Thread.sleep(10);
                }
            } catch (Exception e) {
                AppUtil.logError("rungame", e);
            }
        }
    }

    /**
     * Rounds to the nearest cell: with 24 px cells, x = 35 gives (35 + 12) / 24 = 1 and x = 37
     * gives 2, so the player counts as being in the next cell from halfway across.
     */
    private void syncCellFromPixel() {
        this.playerCol = (this.playerPixelX + (this.cellW / 2)) / this.cellSize;
        this.playerRow = (this.playerPixelY + (this.cellH / 2)) / this.cellSize;
    }

    /**
     * Converts the player cell back to the top-left pixel of that cell.
     */
    private void syncPixelFromCell() {
        this.playerPixelX = this.playerCol * this.cellW;
        this.playerPixelY = this.playerRow * this.cellH;
    }

    /**
     * Counts cells holding 6 or 7 in indices 0 to 120, the 121 grid cells, leaving out the last
     * four bytes of board.
     */
    public int countEggs() {
        int count = 0;
        try {
            for (int q = 0; q != this.board.length - 4; q++) {
                if (this.board[q] == 6) {
                    count++;
                } else {
                    if (this.board[q] == 7) {
                        count++;
                    }
                }
            }
        } catch (Exception e) {
            AppUtil.logError("chkvict", e);
        }
        return count;
    }

    /**
     * Fonts are static, so they are created once and shared; they are rebuilt only if either one
     * is null.
     */
    public void loadFonts() {
        try {
            if (bigFont == null || smallFont == null) {
                bigFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
                smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
                this.fontOffset = 0;
            }
        } catch (RuntimeException e) {
            AppUtil.logError("nofnt", e);
            return;
        }
    }

    /**
     * Ignores a null text. The width is measured with the small font on screenSize 0 and the big
     * font otherwise, then centred: a 60 px text on a 176 px screen gives msgX 58. msgY is set by
     * run() on the next frame.
     */
    public void showMessage(String m, int color) {
        this.loadFonts();
        if (m == null) {
            return;
        }
        try {
            this.messageTimer = 0;
            message = m;
            messageColor = color;
            if (PixZoo.screenSize == 0) {
                msgWidth = smallFont.stringWidth(m);
            } else {
                msgWidth = bigFont.stringWidth(m);
            }
            msgX = (screenWidth - msgWidth) / 2;

            messageTimer = 30;
        } catch (Exception e) {
            AppUtil.logError("startmsg", e);
        }
    }

    /**
     * Setting levelLoading and clearing waiting stop the clock. The win sound is queued for
     * updateMovement, and the action (7889 on the last level, 7778 otherwise) runs when the
     * message ends.
     */
    public void levelWon() {
        this.hurry = false;
        this.levelLoading = true;
        this.waiting = false;
        this.pendingSound = this.soundWin;
        if (zoo.levels.getCurrentIndex() >= (zoo.levels.getLevelCount() - 1)) {
            pendingAction = 7889;
            showMessage(AppUtil.translate("GAME_COMPLETED"), 0x088000);
        } else {
            this.showMessage(AppUtil.translate("ALL_EGGS"), 0x202088);
            this.pendingAction = 7778;
        }
    }

    public void playerDied() {
        try {
            this.levelLoading = true;
            this.waiting = false;
            this.pendingSound = this.soundDie;
            // When time has run out, tickTimer has set hurry, and updateMovement skips queued
            // sounds while hurry is set, so the sound is played here directly.
            if (this.timeLeft <= 0 && lives > 0) {
                this.playSound(this.soundDie, 1);
            }
            // The target is computed with y lifted by half a screen before setMoveKey(3333),
            // because updateCamera keeps its old target while moveKey is 3333. When the board is
            // taller than the screen, this puts the player near the lower edge for the explosion.
            this.updateCamera(this.playerPixelX, this.playerPixelY - (screenHeight / 2));
            this.moveCamera(false);
            this.setMoveKey(3333);
            // Lives drop only when cheatMode is 0.
            if (PixZoo.cheatMode == 0) {
                this.lives--;
            }
            this.updateHud();
            // No lives left means game over (7789); otherwise 7777 restarts the level after the
            // TIME_OVER or ARGH message.
            if (this.lives == 0) {
                this.hurry = false;
                this.pendingSound = this.soundGameOver;
                if (this.timeLeft <= 0) {
                    this.playSound(this.soundGameOver, 1);
                }
                pendingAction = 7789;
                showMessage(AppUtil.translate("GAME_OVER"), 0x000000);
            } else {
                if (this.timeLeft <= 0) {
                    showMessage(AppUtil.translate("TIME_OVER"), 0xAA0000);  // red color
                    pendingAction = 7777;
                } else {
                    showMessage(AppUtil.translate("ARGH"), 0xAA0000);  // red color
                    pendingAction = 7777;
                }
            }
        } catch (Exception e) {
            AppUtil.logError("diediedie", e);
        }
    }

    /**
     * Runs an action code, mostly the pendingAction queued with a message. 7777 reloads the level,
     * 7778 loads the next one, 7780 kills the player, 7790 toggles zoom, 7791 loads level number
     * choice and 7793 wins the level.
     */
    public void selectItem(int id, int choice) {
        try {
            this.pendingAction = 0;
            switch (id) {
                case 7777:  // Restart current level
                    this.loadLevel(zoo.levels.getCurrentIndex());
                    break;
                case 7778:  // Next level after completion
                    this.loadLevel(zoo.levels.getCurrentIndex() + 1);
                    break;
                case 7780:
                    this.playerDied();
                    break;
                case 7789:
                case 7889:
                    // Both game over and game completed stop the loop, then either ask for a
                    // high-score name with the reached level and score, or return to zoo's item 0.
                    this.close();
                    zoo.ensureHighScores();
                    if (zoo.highScores.isHighScore(this.score)) {
                        zoo.highScores.askPlayerName(zoo.levels.getCurrentIndex(), this.score);
                    } else {
                        zoo.selectItem(0, 0);
                    }
                    break;
                case 7790:
                    // Toggle zoom
                    setZoom(!this.zoomedIn);
                    break;
                case 7791:
                    // With no stored levels, the screen is marked as menu-owned and zoo's item 3
                    // is selected instead of loading.
                    if (zoo.levels.getSize() <= 0) {
                        this.gameOverScreen = true;
                        zoo.selectItem(3, 0);
                    } else {
                        this.loadLevel(choice);  // choice is level index
                    }
                    break;
                case 7793:
                    levelWon();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            AppUtil.logError("acalledgm", e);
        }
    }

    /**
     * Keeps the HUD text in step with the score.
     */
    public void addScore(int points) {
        this.score += points;
        this.updateHud();
    }

    /**
     * Moves one piece one cell, or consumes it when the target holds 14; the piece's value decides
     * the effect, and a sound is queued for updateMovement.
     */
    public void movePiece(int fromX, int fromY, int toX, int toY) {
        try {
            // The board changed, so the next paint2 must redraw it fully.
            this.lastDrawX = -1000;
            this.lastDrawY = -1000;
            byte target = this.board[toX + toY * 11];
            byte moving = this.board[fromX + fromY * 11];
            // A target of 14 takes the piece in: it is not copied, and only the source cell is
            // cleared after the switch.
            if (target == 14) {
                this.pendingSound = this.soundPushInside;
                switch (moving) {
                    case 4:
                        this.playerDied();
                        break;
                    case 5:
                    case 9:
                        this.pendingSound = this.soundBonus;
                        this.addScore(100);
                        this.showMessage("100 " + AppUtil.translate("POINTS") + "!", 0x2088AA);
                        break;
                    case 7:
                        // bonus egg scores twice, then counts as an egg
                        this.addScore(500);
                    case 6: {
                        this.pendingSound = this.soundBonus;
                        this.addScore(500);
                        this.eggsEaten++;
                        // The moving egg is still on the board here, because its source is cleared
                        // after the switch; a count of 1 therefore means it was the last egg. A
                        // count of 3 shows "2 EGGS_LEFT".
                        int eggCount = countEggs();
                        if (eggCount > 1) {
                            showMessage((eggCount - 1) + " " + AppUtil.translate("EGGS_LEFT"), 0x202088);
                        } else {
                            levelWon();
                        }
                        break;
                    }
                    case 10:
                        this.pendingSound = this.soundBonus;
                        this.lives++;
                        this.showMessage(AppUtil.translate("BONUS_LIFE"), 0xBB2288);
                        break;
                    case 11:
                        this.pendingSound = this.soundBonus;
                        // Capped at timeLimit: with a limit of 300 and 260 left, 335 is cut to
                        // 300.
                        this.timeLeft += 75;

                        if (this.timeLeft >= this.timeLimit) {
                            this.timeLeft = this.timeLimit;
                        }
                        this.showMessage(AppUtil.translate("TIME_EXTENDED"), 0x2088AA);
                        break;
                    default:
                        break;
                }
                this.board[fromX + fromY * 11] = 0;
            } else {
                // A plain push queues its sound only if nothing else is queued, so a bonus sound
                // from a piece further along the chain is kept.
                if (this.pendingSound < 0) {
                    this.pendingSound = this.soundPush;
                }
                this.board[toX + toY * 11] = moving;
                this.board[fromX + fromY * 11] = 0;
            }
            // A push moves the chain by one cell and then clears both the toggle and the move key,
            // so each push needs a new press.
            if (this.pushing) {
                this.pushing = false;
                this.setMoveKey(5555);
            }
        } catch (Exception e) {
            AppUtil.logError("mvpiece", e);
        }
    }

    /**
     * Returns whether the player may enter a cell, pushing pieces along currentDir as a side
     * effect. Cells outside the 11x11 grid and walls (1, 2, 3, 8, 13) refuse. Pushable pieces (4,
     * 5, 6, 7, 9, 10, 11) refuse unless pushing is set. Any other value, including 0, 12 and 14,
     * is free.
     */
    private boolean tryMove(int col, int row, int key) {
        if (col < 0 || row < 0 || col >= 11 || row >= 11) {
            return false;
        }
        int dir = this.currentDir;

        switch (this.board[col + row * 11]) {
            // solid blocks
            case 1:
            case 2:
            case 3:
            case 8:
            case 13:
                return false;

            // pieces that can be pushed
            case 4:
            case 5:
            case 6:
            case 7:
            case 9:
            case 10:
            case 11:
                if (!this.pushing) {
                    return false;
                }
                // Recursion moves the far end first. Pushing left from column 5 with pieces in 4
                // and 3 and an empty 2: tryMove(4) calls tryMove(3), which calls tryMove(2) and
                // gets true, then moves 3 to 2; back in tryMove(4), the piece moves from 4 to 3.
                switch (dir) {
                    case 100:
                        if (tryMove(col - 1, row, dir)) {
                            this.movePiece(col, row, col - 1, row);
                            return true;
                        }
                        return false;
                    case 101:
                        if (tryMove(col + 1, row, dir)) {
                            this.movePiece(col, row, col + 1, row);
                            return true;
                        }
                        return false;
                    case 102:
                        if (tryMove(col, row - 1, dir)) {
                            this.movePiece(col, row, col, row - 1);
                            return true;
                        }
                        return false;
                    case 103:
                        if (tryMove(col, row + 1, dir)) {
                            this.movePiece(col, row, col, row + 1);
                            return true;
                        }
                        return false;
                    default:
                        return false;
                }

            default:
                return true;
        }
    }

    /**
     * Sets the cursor cell and the pixel target; updateMovement then slides the player toward that
     * target 4 px per step.
     */
    public void setTarget(int col, int row, int key) {
        this.cursorX = col;
        this.cursorY = row;
        this.targetPixelX = this.cursorX * this.cellW;
        this.targetPixelY = this.cursorY * this.cellH;
        if (zoo.paused) {
            this.playerPixelX = this.cursorX;
            this.playerPixelY = this.cursorY;
            this.syncPixelFromCell();
        }
    }

    /**
     * Picks the next animation frame from the requested direction and the frame shown now,
     * returning -1 to keep the frame. When idle after the cooldown, the frame is 101 if the
     * current one is 104 or 105, otherwise 100. While moving, frames alternate in pairs: left 108
     * and 109, right 106 and 107, up 104 and 105, down 102 and 103. Dying gives 111.
     */
    public int translateKey(int current, int key) {
        int next = -1;
        // While the cooldown runs, an idle request falls to the switch below and returns -1,
        // freezing the frame.
        if (current == 5555 && this.moveCooldown == 0) {
            switch (key) {
                case 104:
                case 105:
                    next = 101;
                    break;
                default:
                    next = 100;
                    break;
            }
            return next;
        }
        switch (current) {
            case 100:
                if (key == 108) {
                    next = 109;
                } else {
                    next = 108;
                }
                break;
            case 101:
                if (key == 106) {
                    next = 107;
                } else {
                    next = 106;
                }
                break;
            case 102:
                if (key == 104) {
                    next = 105;
                } else {
                    next = 104;
                }
                break;
            case 103:
                if (key == 102) {
                    next = 103;
                } else {
                    next = 102;
                }
                break;
            case 3333:
                next = 111;
                break;
            default:
                break;
        }
        return next;
    }

    private void updateMovement() {
        // Check if enough time has passed since last move
        if (zoomedIn) {
            // Zoomed out needs 100 ms. With 66 ms frames, this step runs every frame when zoomed
            // in and every other frame when zoomed out.
            if (System.currentTimeMillis() - this.lastMoveTime < this.moveInterval) {
                return;
            }
        } else {
            if (System.currentTimeMillis() - this.lastMoveTime < (this.moveInterval * 2)) {
                return;
            }
        }
        this.lastMoveTime = System.currentTimeMillis();

        int key = this.moveKey;
        try {
            // A change of the rounded cell since the last call marks a move and re-aims the
            // camera.
            this.syncCellFromPixel();
            if (this.lastCol == this.playerCol && this.lastRow == this.playerRow) {
                this.moved = false;
            } else {
                this.moved = true;
                this.updateCamera(this.playerPixelX, this.playerPixelY);
            }
            this.lastCol = this.playerCol;
            this.lastRow = this.playerRow;
            // Steps of 4 px: a 24 px cell takes 6 steps and a 12 px cell takes 3, snapping once
            // within 4 px.
            if (Math.abs(this.playerPixelX - this.targetPixelX) < 4) {
                this.playerPixelX = this.targetPixelX;  // snap and stop
            } else if (this.playerPixelX > this.targetPixelX) {
                this.playerPixelX -= 4;
            } else if (this.playerPixelX < this.targetPixelX) {
                this.playerPixelX += 4;
            }
            if (Math.abs(this.playerPixelY - this.targetPixelY) < 4) {
                this.playerPixelY = this.targetPixelY;  // snap and stop
            } else if (this.playerPixelY > this.targetPixelY) {
                this.playerPixelY -= 4;
            } else if (this.playerPixelY < this.targetPixelY) {
                this.playerPixelY += 4;
            }
            // After release, the old direction keeps driving the animation until the cooldown ends
            // or the slide reaches its target.
            if (key != 5555 || this.moveCooldown == 0 || this.playerPixelX == this.targetPixelX && this.playerPixelY == this.targetPixelY) {
                this.requestedKey = key;
            }
            int next = this.translateKey(this.requestedKey, this.queuedKey);
            if (next != -1) {
                this.queuedKey = next;
            }
            // Only step when the key changed or the player reached a new cell
            if (key != this.currentDir || this.moved == true) {
                this.currentDir = key;
                switch (key) {
                    case 100:
                        if (this.tryMove(this.playerCol - 1, this.playerRow, this.moveKey)) {
                            this.setTarget(this.playerCol - 1, this.playerRow, key);
                        } else {
                            // A blocked step also turns off the push toggle.
                            this.pushing = false;
                        }
                        break;
                    case 101:
                        if (this.tryMove(this.playerCol + 1, this.playerRow, this.moveKey)) {
                            this.setTarget(this.playerCol + 1, this.playerRow, key);
                        } else {
                            this.pushing = false;
                        }
                        break;
                    case 102:
                        if (this.tryMove(this.playerCol, this.playerRow - 1, this.moveKey)) {
                            this.setTarget(this.playerCol, this.playerRow - 1, key);
                        } else {
                            this.pushing = false;
                        }
                        break;
                    case 103:
                        if (this.tryMove(this.playerCol, this.playerRow + 1, this.moveKey)) {
                            this.setTarget(this.playerCol, this.playerRow + 1, key);
                        } else {
                            this.pushing = false;
                        }
                        break;
                    default:
                        break;
                }
            }
            // At most one queued sound plays per step, and none while hurry is set; the queue is
            // cleared either way.
            if (!this.hurry && this.pendingSound >= 0) {
                this.playSound(this.pendingSound, 1);
            }
            this.pendingSound = -1;
        } catch (Exception e) {
            AppUtil.logError("mvpioo", e);
        }
    }

    /**
     * Sets the camera target for a board point: the board is centred when it fits within 8 px of
     * the screen, otherwise the point is centred. For example, a 176 px wide screen with a 132 px
     * board gives camTargetX = 22; with a 264 px board and x = 120 it gives -120 + 88 - 12 = -44.
     */
    private void updateCamera(int x, int y) {
        try {
            // While dying, the target stays where playerDied put it.
            if (this.moveKey != 3333) {
                this.halfScreenW = screenWidth / 2;
                this.halfScreenH = screenHeight / 2;
                if (screenWidth >= (this.boardPixelW - 8)) {
                    this.camTargetX = (screenWidth - this.boardPixelW) / 2;
                } else {
                    this.camTargetX = x * -1 + this.halfScreenW - this.cellSize / 2;
                }
                if (screenHeight >= (this.boardPixelH - 8)) {
                    this.camTargetY = (screenHeight - this.boardPixelH) / 2;
                } else {
                    this.camTargetY = y * -1 + this.halfScreenH - this.cellSize / 2;
                }
            }
            // While the cooldown runs, the slow step is 0 so small offsets do not drift;
            // moveCamera can still raise it when the target is far.
            if (this.moveCooldown != 0) {
                this.camStepX = 0;
                this.camStepY = 0;
            } else {
                this.camStepX = 2;
                this.camStepY = 2;
            }
        } catch (Exception e) {
            AppUtil.logError("calcpos", e);
        }
    }

    /**
     * Moves camX and camY to the target, either at once or by one step, then derives the first
     * visible cell for drawBoard.
     */
    public void moveCamera(boolean instant) {
        try {
            if (instant) {
                this.camX = this.camTargetX;
                this.camY = this.camTargetY;
            } else {
                // For example, with 24 px cells and a 48 px limit, a gap of 30 px is at least 24,
                // so the step becomes 4 * speedUp; a 10 px gap keeps the step set by updateCamera.
                if (Math.abs(this.camX - this.camTargetX) >= this.camSnapLimit - this.cellW) {
                    this.camStepX = 4 * PixZoo.speedUp;
                }
                if (Math.abs(this.camY - this.camTargetY) >= this.camSnapLimit - this.cellH) {
                    this.camStepY = 4 * PixZoo.speedUp;
                }
                // Slow devices move by whole cells per frame.
                if (PixZoo.slowDevice == 1) {
                    this.camStepX = this.cellW;
                    this.camStepY = this.cellH;
                }
                if (this.camX != this.camTargetX) {
                    if (Math.abs(this.camX - this.camTargetX) < this.camStepX) {
                        this.camX = this.camTargetX;  // snap and stop
                    } else if (this.camX > this.camTargetX) {
                        this.camX -= this.camStepX;
                    } else {
                        this.camX += this.camStepX;
                    }
                }
                if (this.camY != this.camTargetY) {
                    if (Math.abs(this.camY - this.camTargetY) < this.camStepY) {
                        this.camY = this.camTargetY;  // snap and stop
                    } else if (this.camY > this.camTargetY) {
                        this.camY -= this.camStepY;
                    } else {
                        this.camY += this.camStepY;
                    }
                }
            }

            // camX = -44 with 24 px cells gives -44 / 24 = -1, so column 1; a positive camX such
            // as 22 gives 0 after the clamp.
            this.camCol = this.camX / this.cellW * -1;
            this.camRow = this.camY / this.cellH * -1;
            if (this.camCol < 0) {
                this.camCol = 0;
            }
            if (this.camRow >= 0) {
                return;
            }
            this.camRow = 0;
        } catch (Exception e) {
            AppUtil.logError("cammv", e);
        }
    }

    /**
     * In play, releasing any direction stops walking and turns off pushing; the editor ignores
     * releases.
     */
    public void keyReleased2(int key) {
        if (!zoo.paused) {
            switch (key) {
                case 100:
                case 101:
                case 102:
                case 103:
                    this.clearMove();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sets moveKey, ignoring the call while dying with an action pending, so the 3333 state lasts
     * until the restart or game-over action runs. Any non-idle key restarts the cooldown, and a
     * direction being replaced is remembered in previousKey.
     */
    private void setMoveKey(int key) {
        if (this.moveKey == 3333 && this.pendingAction != 0) {
            return;
        }
        if (key != 5555) {
            this.moveCooldown = moveCooldownMax;
        }
        if (this.moveKey == 103 || this.moveKey == 102 || this.moveKey == 100 || this.moveKey == 101) {
            this.previousKey = this.moveKey;
        }
        this.moveKey = key;
    }

    private void clearMove() {
        this.setMoveKey(5555);
        this.pushing = false;
    }

    /**
     * In the editor, a tap is converted to board coordinates by removing the camera offset: with
     * camX = -44 and 24 px cells, x = 30 gives 74 and column 3. During play, any tap goes to
     * saveAndExit.
     */
    @Override
	public void pointerPressed2(int x, int y) {
        if (zoo.paused) {
            int boardX = x - camX;
            int boardY = y - camY;
            if (boardX >= 0 && boardY >= 0 && boardX < this.boardPixelW && boardY < this.boardPixelH) {
                this.setBoardCell(boardX / this.cellW, boardY / this.cellH, this.editorPiece);
            }
        } else {
            this.saveAndExit();
        }
    }

    /**
     * Cells 8 and 12 are passed to LevelStore.clearTile before placing; a new 8 also moves the
     * creature and has LevelStore.fixLayout run on the board.
     */
    public void setBoardCell(int col, int row, byte piece) {
        if (piece == 8 || piece == 12) {
            LevelStore.clearTile(this.board, piece);
        }
        this.board[col + row * 11] = piece;
        if (piece == 8) {
            this.creatureCol = col;
            this.creatureRow = row;
            LevelStore.fixLayout(this.board);
        }
    }

    @Override
	public void keyRepeated2(int a) {
    }

    /**
     * Handles key codes: on the pause screen any key goes through saveAndExit, and input is
     * dropped while an action is pending or a transition plays. The editor and play then each have
     * their own key map.
     */
    @Override
	public void keyPressed2(int key) {
        try {
            if (this.paused) {
                this.saveAndExit();
            }

            if (this.pendingAction != 0) {
                return;
            }

            if (this.flashTimer != 0) {
                return;
            }

            // Editor keys move the cursor within 0 to 10, place editorPiece (104), leave (105,
            // 106), toggle zoom (200), change the level time (201, 203) and choose the piece 0 to
            // 12 (207, 209).
            if (zoo.paused) {
                switch (key) {
                    case 100:
                        if (this.playerCol > 0) {
                            this.setTarget(this.playerCol - 1, this.playerRow, 5555);
                        }
                        return;
                    case 101:
                        if (this.playerCol < 10) {
                            this.setTarget(this.playerCol + 1, this.playerRow, 5555);
                        }
                        return;
                    case 102:
                        if (this.playerRow > 0) {
                            this.setTarget(this.playerCol, this.playerRow - 1, 5555);
                        }
                        return;
                    case 103:
                        if (this.playerRow < 10) {
                            this.setTarget(this.playerCol, this.playerRow + 1, 5555);
                        }
                        return;
                    case 104:
                        this.setBoardCell(this.playerCol, this.playerRow, this.editorPiece);
                        return;
                    case 105:
                    case 106:
                        this.saveAndExit();
                        return;
                    case 200:
                        setZoom(!this.zoomedIn);
                        return;
                    case 201:
                        // The level time stays between LevelStore.minTime and 250.
                        if (LevelStore.getTime(this.board) > LevelStore.minTime) {
                            LevelStore.setTime(this.board, LevelStore.getTime(this.board) - 1);
                        }
                        return;
                    case 203:
                        if (LevelStore.getTime(this.board) < 250) {
                            LevelStore.setTime(this.board, LevelStore.getTime(this.board) + 1);
                        }
                        return;
                    case 207:
                        if (this.editorPiece > 0) {
                            --editorPiece;
                        }
                        return;
                    case 209:
                        if (this.editorPiece < 12) {
                            ++editorPiece;
                        }
                        return;
                    default:
                        return;
                }
            }
            switch (key) {
                case 100:
                case 101:
                case 102:
                case 103:
                    // While dying, directions are ignored. moveKey is set first so updateMovement
                    // acts on it at once; setMoveKey then stores the same key as previousKey and
                    // restarts the cooldown.
                    if (this.moveKey != 3333) {
                        this.moveKey = key;
                        updateMovement();
                        this.setMoveKey(key);
                    }
                    break;
                case 105:
                case 106:
                    this.saveAndExit();
                    break;
                case 200:
                    setZoom(!this.zoomedIn);
                    break;
                case 203:
                    // With cheatMode 1, the skip message queues 7793, which wins the level when
                    // the message ends.
                    if (PixZoo.cheatMode == 1) {
                        this.pendingAction = 7793;
                        showMessage("SKIPPING LEVEL!", 0x2088AA);
                    }
                    break;
                default:
                    // Any other key toggles pushing; switching it on resumes the last direction
                    // from previousKey.
                    if (this.pushing) {
                        this.pushing = false;
                        this.setMoveKey(5555);
                        break;
                    }
                    this.pushing = true;
                    this.setMoveKey(this.previousKey);
                    break;
            }

        } catch (Exception e) {
            AppUtil.logError("keyp", e);
            return;
        }
    }

    /**
     * Leaves the play screen: in the editor, it runs LevelStore.fixLayout on the board, copies it
     * back into the stored level and selects zoo item 6; in play, it shows the pause screen and
     * selects zoo item 4. The hurry sound is stopped and repaints are marked as menu-owned first.
     */
    public void saveAndExit() {
        try {
            this.gameOverScreen = true;
            this.stopSound(this.soundHurry);
            if (zoo.paused) {
                LevelStore.fixLayout(this.board);
                System.arraycopy(this.board, 0, zoo.levels.getLevel(zoo.levels.getCurrentIndex()), 0, this.board.length);
                zoo.selectItem(6, 0);
            } else {
                setPaused(true);
                zoo.selectItem(4, 0);
            }
        } catch (Exception e) {
            AppUtil.logError("shmenu", e);
            return;
        }
    }

    /**
     * Unpausing gives the screen back and forces a full redraw; both ways, movement and pushing
     * are cleared and the frame is painted at once.
     */
    public void setPaused(boolean pause) {
        if (pause == false) {
            this.gameOverScreen = false;
            this.lastDrawX = -1000;
            this.lastDrawY = -1000;
        }
        this.paused = pause;
        this.clearMove();
        this.moveKey = 5555;
        repaintCanvas();
    }

    /**
     * Switches between full and small cells and rebuilds everything sized from them, keeping the
     * player on the same cell and snapping the camera.
     */
    public void setZoom(boolean zoomIn) {
        try {

            // The 1000 values make the next updateMovement call see a cell change, since pixel
            // positions are rescaled.
            this.lastCol = 1000;
            this.lastRow = 1000;
            this.currentDir = 1000;

            if (zoomIn) {
                this.cellSize = this.fullCellSize;
                this.cellOffsetX = 0;
                this.cellOffsetY = 0;
            } else {
                this.cellSize = this.smallCellSize;
                this.cellOffsetX = 6;
                this.cellOffsetY = 6;
            }

            this.cellW = this.cellSize;
            this.cellH = this.cellSize;
            this.zoomedIn = zoomIn;
            // For example, 11 * 24 = 264 px at full size and 132 px at small size.
            this.boardPixelW = 11 * this.cellW;
            this.boardPixelH = 11 * this.cellH;
            // For example, a 176 px screen with 24 px cells gives 176 / 24 + 1 = 8 columns.
            this.visibleCols = screenWidth / this.cellW + 1;
            this.visibleRows = screenHeight / this.cellH + 1;

            if (this.visibleCols > 11) {
                this.visibleCols = 11;
            }

            if (this.visibleRows > 11) {
                this.visibleRows = 11;
            }

            this.setTarget(this.playerCol, this.playerRow, 5555);
            this.syncPixelFromCell();
            this.camSnapLimit = (this.cellW * 2);
            this.updateCamera(this.playerPixelX, this.playerPixelY);
            this.moveCamera(true);  // Instant camera snap when zoom changes

        } catch (Exception e) {
            AppUtil.logError("setzoom", e);
        }
    }

    /**
     * Trims a negative origin by shrinking the size: x = -5 with w = 24 becomes x = 0 with w = 19.
     * With PixZoo.clipBug set to 1, the area is widened by one pixel each way.
     */
    public void setClipRect(Graphics g, int x, int y, int w, int h) {
        if (x < 0) {
            w += x;
            x = 0;
        }
        if (y < 0) {
            h += y;
            y = 0;
        }
        if (PixZoo.clipBug == 1) {
            w++;
            h++;
        }
        g.setClip(x, y, w, h);
    }

    /**
     * Paints one frame, into the back buffer when double buffering. The order is board, player or
     * explosion, lives and score, transition, message, then the editor HUD or the timer bar. A
     * full board redraw happens only when the camera differs from lastDrawX and lastDrawY.
     */
    public void paint2(Graphics g) {
        try {
            Graphics target = g;
            if (PixZoo.doubleBuffer == 1) {
                if (this.offscreen == null) {
                    this.offscreen = Image.createImage(screenWidth, screenHeight);
                }
                target = this.offscreen.getGraphics();
            }
            // The pause screen replaces the whole frame with a centred text.
            if (this.paused) {
                setClipRect(target, 0, 0, screenWidth, screenHeight);
                target.setColor(100, 100, 150);
                target.fillRect(0, 0, screenWidth, screenHeight);
                target.setColor(255, 255, 255);
                target.setFont(bigFont);
                target.drawString(this.pausedText, screenWidth / 2 - bigFont.stringWidth(this.pausedText) / 2, screenHeight / 2 + this.fontOffset, Graphics.TOP | Graphics.LEFT);
                if (PixZoo.doubleBuffer == 1) {
                    g.drawImage(this.offscreen, 0, 0, 0);
                }
                return;
            }
            if (this.spriteSheet == null) {
                return;
            }
            this.lastPaintTime = System.currentTimeMillis();
            setClipRect(target, 0, 0, screenWidth, screenHeight);
            // Camera unchanged: the board pixels are still in place, so only the cell at markerX
            // and markerY, where drawPlayer last drew, is cleared before the player is drawn
            // again.
            if (camX == this.lastDrawX && camY == this.lastDrawY) {
                // camera unchanged: only erase the player's previous cell
                target.setColor(this.bgColor);
                target.fillRect(this.markerX, this.markerY, this.cellW, this.cellH);
            } else {
                this.lastDrawX = camX;
                this.lastDrawY = camY;
                if (PixZoo.colorMode == PixZoo.monochrome) {
                    target.setColor(255, 255, 255);
                } else {
                    target.setColor(this.bgColorDark);
                }
                target.fillRect(0, 0, screenWidth, screenHeight);
                target.setColor(this.bgColor);
                // Board area in the light colour with a 1 px black frame around it.
                target.fillRect(camX, camY, this.cellW * 11, this.cellH * 11);
                target.setColor(0, 0, 0);
                target.drawRect(camX - 1, camY - 1, this.cellW * 11 + 2, this.cellH * 11 + 2);
                drawBoard(target);
            }
            if (!zoo.paused) {
                if (this.moveKey == 3333) {
                    drawExplosion(target);
                } else {
                    drawPlayer(target);
                }
            }
            if (this.zoomedIn && !zoo.paused) {
                drawLives(target);
            }
            if (this.flashTimer != 0) {
                drawTransition(target, this.flashType);
            }
            if (this.messageTimer != 0 && this.msgY > 0) {
                drawMessage(target);
            }
            if (zoo.paused) {
                drawCursorHud(target);
            } else {
                drawProgressBar(target);
            }
            if (PixZoo.doubleBuffer == 1) {
                setClipRect(g, 0, 0, screenWidth, screenHeight);
                g.drawImage(this.offscreen, 0, 0, 0);
            }
        } catch (Exception e) {
            AppUtil.logError("gpaint", e);
        }
    }

    /**
     * Draws the level transition in dark blue, with bars that shrink as flashTimer counts down.
     * progress is the remaining share in percent: 20 of 40 frames gives 50.
     */
    public void drawTransition(Graphics g, int effect) {
        try {
            this.lastDrawX = -1000;
            this.lastDrawY = -1000;
            setClipRect(g, 0, 0, screenWidth, screenHeight);
            g.setColor(0, 0, 64);
            int progress = this.flashTimer * 100 / this.flashDuration;
            int halfW = screenWidth / 2;
            int halfH = screenHeight / 2;
            int x2 = 0;
            int y2 = 0;
            int w2 = 0;
            switch (effect) {
                case 0:
                    // Two bars from the left and right edges: a 176 px screen at 50 gives bars 44
                    // px wide.
                    int delta = halfW * progress / 100;
                    g.fillRect(0, 0, delta, screenHeight);
                    g.fillRect(screenWidth - delta, 0, halfW, screenHeight);
                    break;
                case 1:
                    delta = halfH * progress / 100;
                    g.fillRect(0, 0, screenWidth, delta);
                    g.fillRect(0, screenHeight - delta, screenWidth, screenHeight);
                    break;
                case 2:
                    int u1 = screenWidth / 8;
                    // Nine strips spaced an eighth of the screen apart, each progress percent of
                    // that spacing wide.
                    for (y2 = 0; y2 < 9; y2++) {
                        g.fillRect(y2 * u1, 0, (u1 * progress) / 100, screenHeight);
                    }
                    break;
                case 3:
                    delta = screenHeight / 8;
                    for (y2 = 0; y2 < 9; y2++) {
                        w2 = (delta * progress) / 100;
                        g.fillRect(0, y2 * delta, screenWidth, w2);
                    }
                    break;
                case 4:
                    u1 = screenWidth / 8;
                    delta = screenHeight / 8;
                    // A 9x9 grid of blocks that shrink toward their top-left corners.
                    for (x2 = 0; x2 < 9; x2++) {
                        for (y2 = 0; y2 < 9; y2++) {
                            w2 = u1 * progress / 100;
                            int h2 = delta * progress / 100;
                            g.fillRect(x2 * u1, y2 * delta, w2, h2);
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception q) {
            AppUtil.logError("introef", q);
        }
    }

    /**
     * Writes the shared static sprite position and span for a cell value; -1 means nothing is
     * drawn (0, 13, 14, and 12 outside the editor). Values above 14 leave the previous position
     * unchanged.
     */
    public static final void selectSprite(int block) {
        spanW = 1;
        spanH = 1;
        switch (block) {
            case 0:  // Empty
            case 13:
            case 14:
                spriteCol = -1;
                spriteRow = -1;
                break;
            case 1:
                spriteCol = 0;
                spriteRow = 0;
                break;
            case 2:
                spriteCol = 1;
                spriteRow = 0;
                break;
            case 3:
                spriteCol = 2;
                spriteRow = 0;
                break;
            case 4:
                spriteCol = 3;
                spriteRow = 0;
                break;
            case 5:
                spriteCol = 4;
                spriteRow = 0;
                break;
            case 6:
                spriteCol = 5;
                spriteRow = 0;
                break;
            case 7:
                spriteCol = 6;
                spriteRow = 0;
                break;
            case 8:  // creature, spans 3x2 cells
                spriteCol = 0;
                spriteRow = 1;
                spanW = 3;
                spanH = 2;
                break;
            case 9:
                spriteCol = 8;
                spriteRow = 0;
                break;
            case 10:
                spriteCol = 8;
                spriteRow = 2;
                break;
            case 11:
                spriteCol = 8;
                spriteRow = 1;
                break;
            case 12:  // player start, only drawn in the editor
                if (zoo.paused) {
                    spriteCol = 3;
                    spriteRow = 1;
                    break;
                }
                spriteCol = -1;
                spriteRow = -1;
                break;
            default:
                break;
        }
    }

    /**
     * Draws the visible window of cells starting at camCol and camRow, then the creature and the
     * eaten-egg markers.
     */
    public void drawBoard(Graphics g) {
        try {
            int egg = 0;
            for (int y2 = 0; y2 != this.visibleRows; y2++) {
                this.cellRow = this.camRow + y2;
                for (int x2 = 0; x2 != this.visibleCols; x2++) {
                    this.cellCol = this.camCol + x2;
                    int index = this.cellRow * 11 + this.cellCol;
                    // camCol + x2 can pass column 10, which would wrap into the next row's index,
                    // so both the array bound and the column and row limits are checked.
                    if (index >= this.board.length) {
                        continue;
                    }
                    // Only values 1 to 12 have sprites here.
                    if (this.board[index] < 1 || this.board[index] > 12) {
                        continue;
                    }
                    if (cellCol >= 11 || cellRow >= 11) {
                        continue;
                    } else {
                        this.cellDrawX = camX + this.cellCol * this.cellW;
                        this.cellDrawY = camY + this.cellRow * this.cellH;
                        selectSprite(this.board[index]);
                        if (spriteCol != -1) {
                            this.setClipRect(g, this.cellDrawX, this.cellDrawY, this.cellW, this.cellH);
                            // The sheet is shifted so that one tile lands in the clip: zoomed out,
                            // with 12 px cells, spriteCol 2 and an offset of 6, it moves left by
                            // 12 * 8 = 96 px, showing sheet pixels 96 to 107.
                            g.drawImage(this.spriteSheet, this.cellDrawX - this.cellW * (spriteCol + cellOffsetX), this.cellDrawY - this.cellH * (spriteRow + cellOffsetY), 0);
                        }
                    }
                }
            }
            // The creature is drawn again in one piece with a 3x2 clip, since the board loop clips
            // each cell to a single tile.
            if (this.creatureCol >= 0) {
                this.cellDrawX = camX + this.creatureCol * this.cellW;
                this.cellDrawY = camY + this.creatureRow * this.cellH;
                selectSprite(8);
                setClipRect(g, this.cellDrawX, this.cellDrawY, this.cellW * spanW, this.cellH * spanH);
                g.drawImage(spriteSheet, cellDrawX - cellW * (spriteCol + cellOffsetX), cellDrawY - cellH * (spriteRow + cellOffsetY), 0);
            }
            // Markers appear over the creature as eggs are eaten, up to three. Zoomed out, the
            // sheet offset is set to 15 and 3 for these and restored below.
            if (this.eggsEaten >= 1) {
                if (this.zoomedIn) {  // use full sized sprite
                } else {
                    this.cellOffsetX = 15;
                    this.cellOffsetY = 3;
                }
                // drawSpriteAt takes board pixels, and drawCell adds the camera.
                this.drawSpriteAt(g, (this.creatureCol + 1) * this.cellW, (this.creatureRow) * this.cellH, 1, 3, 1, 1);
            }
            if (this.eggsEaten >= 2) {
                this.drawSpriteAt(g, creatureCol * this.cellW, creatureRow * this.cellH, 0, 3, 1, 1);
            }
            if (this.eggsEaten >= 3) {
                this.drawSpriteAt(g, (this.creatureCol + 2) * this.cellW, creatureRow * this.cellH, 2, 3, 1, 1);
            }
            if (!this.zoomedIn && this.eggsEaten > 0) {  //  revert back to zoomed size
                this.cellOffsetX = 6;
                this.cellOffsetY = 6;
            }
        } catch (Exception e) {
            AppUtil.logError("ptmap", e);
        }
    }

    /**
     * Editor overlay: the chosen piece drawn at the cursor, a yellow frame, the piece number above
     * the cell and the level time top left, each text with a 1 px black shadow.
     */
    public final void drawCursorHud(Graphics g) {
        this.lastDrawX = -1000;
        this.lastDrawY = -1000;
        selectSprite(this.editorPiece);
        if (spriteCol != -1) {
            this.drawCell(g, this.playerCol * this.cellW, this.playerRow * this.cellH);
        }
        setClipRect(g, 0, 0, screenWidth, screenHeight);
        g.setColor(255, 255, 0);
        g.drawRect(camX + this.playerCol * this.cellW, camY + this.playerRow * this.cellH, this.cellW, this.cellH);
        this.loadFonts();
        int fh = smallFont.getHeight() + 4;
        g.setFont(smallFont);
        g.setColor(0, 0, 0);
        g.drawString("" + editorPiece, camX + this.playerCol * this.cellW + 1, camY + this.playerRow * this.cellH + 1 + this.fontOffset - fh, Graphics.TOP | Graphics.LEFT);
        g.setColor(255, 255, 255);
        g.drawString("" + editorPiece, camX + this.playerCol * this.cellW, camY + this.playerRow * this.cellH + this.fontOffset - fh, Graphics.TOP | Graphics.LEFT);
        g.setColor(0, 0, 0);
        g.drawString(LevelStore.getTime(this.board) + " sec", 4 + 1, 4 + this.fontOffset + 1, Graphics.TOP | Graphics.LEFT);
        g.setColor(255, 255, 100);
        g.drawString(LevelStore.getTime(this.board) + " sec", 4, 4 + this.fontOffset, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Maps the animation frame in queuedKey to a tile; unknown codes keep the tile left by the
     * last selectSprite. The drawn position is stored in markerX and markerY for the partial
     * redraw in paint2.
     */
    public void drawPlayer(Graphics g) {
        switch (this.queuedKey) {
            case 100:
                spriteCol = 3;
                spriteRow = 1;
                break;
            case 101:
                spriteCol = 3;
                spriteRow = 2;
                break;
            case 102:
                spriteCol = 4;
                spriteRow = 1;
                break;
            case 103:
                spriteCol = 4;
                spriteRow = 2;
                break;
            case 104:
                spriteCol = 5;
                spriteRow = 1;
                break;
            case 105:
                spriteCol = 5;
                spriteRow = 2;
                break;
            case 106:
                spriteCol = 6;
                spriteRow = 1;
                break;
            case 107:
                spriteCol = 7;
                spriteRow = 1;
                break;
            case 108:
                spriteCol = 6;
                spriteRow = 2;
                break;
            case 109:
                spriteCol = 7;
                spriteRow = 2;
                break;
            case 110:
                spriteCol = 3;
                spriteRow = 0;
                break;
            case 111:
                spriteCol = 7;
                spriteRow = 0;
                break;
            default:
                break;
        }
        spanW = 1;
        spanH = 1;
        this.drawCell(g, this.playerPixelX, this.playerPixelY);
        this.markerX = this.camX + this.playerPixelX;
        this.markerY = this.camY + this.playerPixelY;
    }

    /**
     * Draws the 4 px time bar at the bottom, or at the top when zoomed out with the cursor on row
     * 9 or below. A change of position forces a full redraw so the old bar is painted over.
     */
    public void drawProgressBar(Graphics g) {
        setClipRect(g, 0, 0, screenWidth, screenHeight);
        int y = screenHeight - 4;
        if (!zoomedIn && this.cursorY >= 9) {
            y = 0;
        }
        if (this.hudY != y) {
            this.hudY = y;
            this.lastDrawX = -1000;
            this.lastDrawY = -1000;
        }
        g.setColor(0, 0, 0);
        g.fillRect(0, y, screenWidth, 4);
        if (this.hurry) {
            if (PixZoo.colorMode == PixZoo.monochrome) {
                g.setColor(255, 255, 255);
            } else {
                g.setColor(255, 0, 0);
            }
        } else {
            g.setColor(255, 255, 0);
        }
        if (this.blinkOn == true) {
            // Filled width: a 176 px screen at 50 percent gives 174 * 50 / 100 = 87 px.
            g.fillRect(1, y + 1, (screenWidth - 2) * timerPercent / 100, 2);  // Filled portion
        }
        // In monochrome the hurry colour is white, so the bar instead blinks by toggling every
        // paint.
        if (this.hurry == true && PixZoo.colorMode == PixZoo.monochrome) {
            this.blinkOn = !this.blinkOn;
        }
    }

    /**
     * Draws one life icon per life from sheet tile column 15, row 7 at small cell size, spaced 2
     * px apart: 12 px cells put them at x = 2, 16 and 30. The score text is right-aligned with a
     * shadow.
     */
    public void drawLives(Graphics g) {
        try {
            spriteCol = 15;
            spriteRow = 7;
            drawY = 2;

            for (int i = 0; i != this.lives; i++) {
                this.drawX = 0 + i * (this.smallCellSize + 2) + 2;
                setClipRect(g, this.drawX, this.drawY, this.smallCellSize, this.smallCellSize);
                g.drawImage(this.spriteSheet, this.drawX - this.smallCellSize * spriteCol, this.drawY - this.smallCellSize * spriteRow, 0);
            }
            setClipRect(g, 0, 0, screenWidth, screenHeight);
            g.setFont(smallFont);
            g.setColor(0, 0, 0);   // black shadow
            g.drawString(hudText, screenWidth - 3 + 1, 0 + 1, Graphics.TOP | Graphics.RIGHT);
            g.setColor(255, 255, 255);   // white text
            g.drawString(hudText, screenWidth - 3, 0, Graphics.TOP | Graphics.RIGHT);
        } catch (Exception e) {
            AppUtil.logError("ptsco", e);
            return;
        }
    }

    /**
     * For example, level index 2 with 1500 points gives "L3 : 1500".
     */
    public void updateHud() {
        if (zoo.levels != null) {
            this.hudText = "L" + (zoo.levels.getCurrentIndex() + 1) + " : " + this.score;
        }
    }

    /**
     * A white rounded box 2 px larger sits behind the coloured box, and the text has a black
     * shadow 1 px lower.
     */
    public void drawMessage(Graphics g) {
        try {
            this.lastDrawX = -1000;
            this.lastDrawY = -1000;
            setClipRect(g, 0, 0, screenWidth, screenHeight);
            g.setFont(bigFont);
            g.setColor(0xFFFFFF);
            g.fillRoundRect(this.msgX - 8 - 2, this.msgY - 4 - 2, this.msgWidth + 16 + 4, 30 - 2, 8, 8);
            g.setColor(this.messageColor);
            g.fillRoundRect(this.msgX - 8, this.msgY - 4, this.msgWidth + 16, 30 - 6, 8, 8);
            if (PixZoo.screenSize == 0) {
                g.setFont(smallFont);
            } else {
                g.setFont(bigFont);
            }

            g.setColor(0, 0, 0);
            g.drawString(this.message, this.msgX, this.msgY + 1 + this.fontOffset, Graphics.TOP | Graphics.LEFT);

            g.setColor(0x00FFFFFF);
            g.drawString(this.message, this.msgX, this.msgY + this.fontOffset, Graphics.TOP | Graphics.LEFT);
        } catch (Exception e) {
            AppUtil.logError("ptmsg", e);
            return;
        }
    }

    /**
     * The explosion spreads as the death message ages: at messageTimer 20, x1 = 10 and y1 = 20, so
     * fragments sit 10, 20 or 30 px across and 20 or 40 px up or down in all four directions (24
     * images). The player tile rises by y1 * 4 = 80 px.
     */
    public void drawExplosion(Graphics g) {
        try {
            this.lastDrawX = -1000;
            this.lastDrawY = -1000;
            this.drawX = camX + this.playerPixelX;
            this.drawY = camY + this.playerPixelY;
            spriteCol = 7;
            spriteRow = 0;
            int x1 = (30 - this.messageTimer);
            int y1 = (30 - this.messageTimer) * 2;
            this.spanW = 1;
            this.spanH = 1;
            this.drawCell(g, this.playerPixelX, this.playerPixelY - y1 * 4);
            setClipRect(g, 0, 0, screenWidth, screenHeight);
            for (int x = 1; x != 4; x++) {
                for (int y = 1; y != 3; y++) {
                    if (this.explosionImage != null) {
                        g.drawImage(this.explosionImage, this.drawX + x * x1, this.drawY + y * y1, 0);
                        g.drawImage(this.explosionImage, this.drawX - x * x1, this.drawY - y * y1, 0);
                        g.drawImage(this.explosionImage, this.drawX + x * x1, this.drawY - y * y1, 0);
                        g.drawImage(this.explosionImage, this.drawX - x * x1, this.drawY + y * y1, 0);
                    } else {
                        g.fillRect(this.drawX + x * x1, this.drawY + y * y1, 4, 4);
                        g.fillRect(this.drawX - x * x1, this.drawY - y * y1, 4, 4);
                        g.fillRect(this.drawX + x * x1, this.drawY - y * y1, 4, 4);
                        g.fillRect(this.drawX - x * x1, this.drawY + y * y1, 4, 4);
                    }
                }
            }
        } catch (Exception e) {
            AppUtil.logError("ptexpl", e);
            return;
        }
    }

    /**
     * Sets the shared sprite position and span, then draws at board pixel x, y.
     */
    public final void drawSpriteAt(Graphics g, int x, int y, int col, int row, int spanCols,
                                  int spanRows) {
        spriteCol = col;
        spriteRow = row;
        spanW = spanCols;
        spanH = spanRows;
        this.drawCell(g, x, y);
    }

    /**
     * Draws the selected tile at board pixels plus the camera, skipping it only when fully off
     * screen: with 24 px cells, drawX = -24 is skipped, while -23 is drawn and trimmed by
     * setClipRect.
     */
    public final void drawCell(Graphics g, int x, int y) {
        try {
            this.drawX = camX + x;
            this.drawY = camY + y;
            if (this.drawX >= screenWidth || this.drawY >= screenHeight) {
                return;
            }
            this.drawW = this.cellW * spanW;
            this.drawH = this.cellH * spanH;
            if (this.drawX <= 0 - this.drawW) {
            } else if (this.drawY <= 0 - this.drawH) {
            } else {
                this.setClipRect(g, this.drawX, this.drawY, this.drawW, this.drawH);
                g.drawImage(spriteSheet, drawX - cellW * (spriteCol + cellOffsetX), drawY - cellH * (spriteRow + cellOffsetY), 0);
            }
        } catch (Exception e) {
            AppUtil.logError("ptblock", e);
        }
    }

    /**
     * Counts the level clock down by one per tick of more than 200 ms, so about every fourth 66 ms
     * frame, only once waiting is set and play is neither paused nor in the editor. At 55 or less
     * hurry is set; the message and the sound start only on the tick where it first turns on. A
     * bonus that lifts the time above 55 stops the sound again. Reaching 0 with no action pending
     * kills the player.
     */
    public final void tickTimer() {
        long cur = System.currentTimeMillis();
        if (cur - this.lastTickTime <= 200) {
            return;
        }
        this.lastTickTime = cur;
        try {
            if (!this.waiting || paused) {
                return;
            }
            if (zoo.paused) {
                return;
            }
            if (this.timeLeft > 0) {
                timeLeft--;
                if (timeLeft <= 55) {
                    hurry = true;
                    if (!hurryShown) {
                        showMessage(AppUtil.translate("HURRY"), 0xBB2288);
                        playSound(soundHurry, 1);
                    }
                } else {
                    if (hurryShown) {
                        stopSound(soundHurry);
                    }
                    hurry = false;
                }
                hurryShown = hurry;
                if (this.timeLeft <= 0 && this.pendingAction == 0) {
                    this.playerDied();
                }
            }
            // For example, 150 of 300 left gives 50.
            this.timerPercent = this.timeLeft * 100 / this.timeLimit;
        } catch (Exception e) {
        }
    }

    /**
     * Sound control goes through the canvas's playSound, with loop value -10000 here and -10001 in
     * stopSound as commands; all four wrappers do nothing unless PixZoo.soundOn is 1.
     */
    public void releaseSounds() {
        if (PixZoo.soundOn == 1) {
            ((SelectionListener) canvas).playSound(0, -10000);
        }
    }

    public void loadSound(String name) {
        if (PixZoo.soundOn == 1) {
            ((SelectionListener) canvas).loadSound(name);
        }
    }

    @Override
	public void playSound(int id, int loop) {
        // Playing also needs zoo.soundEnabled.
        if (PixZoo.soundOn == 1 && zoo.soundEnabled) {
            ((SelectionListener) canvas).playSound(id, loop);
        }
    }

    public void stopSound(int id) {
        if (PixZoo.soundOn == 1) {
            ((SelectionListener) canvas).playSound(id, -10001);
        }
    }

    /**
     * Camera Y at the last full board paint; paired with lastDrawX.
     */
    private int lastDrawY = -10000;
    /**
     * Y of the time bar at its last paint, compared by drawProgressBar.
     */
    private int hudY = 0;
    public final int blockCount = 14;
    public int drawW = 0;
    public int drawH = 0;
    /**
     * Screen position of the player at its last draw, cleared by paint2 on a partial redraw.
     */
    private int markerX = -1000;
    private int markerY = -1000;

    private static long startMillis = System.currentTimeMillis();

    /**
     * Tile span and sheet position shared by selectSprite, drawPlayer, drawSpriteAt and drawCell;
     * each caller sets them just before drawing.
     */
    private static int spanW = 1;

    private static int spanH = 1;

    private static int spriteCol = 1;

    private static int spriteRow = 1;

}
