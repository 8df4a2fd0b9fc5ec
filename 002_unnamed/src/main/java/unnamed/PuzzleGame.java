package unnamed;

import com.quanozo.pxlz.PixZoo;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PuzzleGame implements GameScene, Runnable {
    private static final int MAP_COLS = 11;
    private static final int MAP_ROWS = 11;
    private static final int MAP_SIZE = 125;

    private Thread gameThread;
    private Image sparkImage;
    private int score;
    private int lives;
    public boolean running;
    private Image spriteSheet;
    public int messageTimer;
    public String messageText;
    public int messageColor;
    public int pendingAction;
    public int soundPush;
    public int soundBonus;
    public int soundWin;
    public int soundDie;
    public int soundGameOver;
    public int soundHurry;
    public int soundPushInside;
    private static PixZoo app = null;
    private boolean levelStarting;
    public int bgColor;
    public int bgColorDark;
    public static Font bigFont = null;
    public static Font smallFont = null;
    private static int screenWidth = 128;
    private static int screenHeight = 128;
    private static int cameraX = 0;
    private static int cameraY = 0;
    public int eggsCollected;
    public int transitionTimer;
    public int transitionDuration;
    public int creatureCol;
    public int creatureRow;
    private boolean loading;
    public int timeLeft;
    public int timeLimit;
    public long frameDelay;
    public long frameStart;
    public long frameElapsed;
    private Canvas canvas;
    public int baseTileSize;
    public int smallTileSize;
    public byte selectedPiece;
    public int moveCooldown;
    public int tileSize;
    public int tileOffsetX;
    public int tileOffsetY;
    public boolean largeTiles;
    public boolean paused;
    public int tmpX;
    public int tmpY;
    public byte[] board;
    public int cursorCol;
    public int cursorRow;
    public int boardPixelX;
    public int boardPixelY;
    public int spriteFrame;
    public int tileW;
    public int tileH;
    private static int frameCol = 1;
    private static int frameRow = 1;
    private static int frameSpanX = 1;
    private static int frameSpanY = 1;
    public int moveDir;
    public int lastMoveDir;
    public int cursorTargetCol;
    public int cursorTargetRow;
    public int targetPixelX;
    public int targetPixelY;
    public int prevCursorCol;
    public int prevCursorRow;
    public boolean cursorMoved;
    private int pendingSound;
    public int prevMoveDir;
    public int cameraMargin;
    public int cameraTargetX;
    public int cameraTargetY;
    public int viewCenterX;
    public int viewCenterY;
    public int cameraSpeedX;
    public int cameraSpeedY;
    public int boardWidthPx;
    public int boardHeightPx;
    public boolean moveHeld;
    public int transitionStyle;
    public int visibleCols;
    public int visibleRows;
    public int camCol;
    public int camRow;
    public int drawCol;
    public int drawRow;
    public int drawX;
    public int drawY;
    public String scoreText;
    public int messageWidth;
    public int messageX;
    public int messageY;
    public boolean hurrying;
    public boolean wasHurrying;
    public long lastHurryCheck;
    public int timeBarPercent;
    public boolean timeBarBlink;
    public boolean repainting;
    public boolean suspended;
    public int textBaseline;
    public int idleAction;
    public long lastCheckTime;
    public long checkInterval;
    public String pausedMessage;
    public Image offscreenImage;
    public int lastDrawnCamX;
    public int lastDrawnCamY;
    public int lastClipY;
    public int spanPixelW;
    public int spanPixelH;
    private int highlightX;
    private int highlightY;

    public final void setCanvas(Canvas canvas) {
        try {
            this.canvas = canvas;
            screenWidth = canvas.getWidth();
            screenHeight = canvas.getHeight();
            switch (PixZoo.screenSize) {
                case 0:
                    baseTileSize = 12;
                    smallTileSize = 6;
                    break;
                case 2:
                    baseTileSize = 48;
                    smallTileSize = 24;
                    break;
                default:
                    baseTileSize = 24;
                    smallTileSize = 12;
                    break;
            }
            cameraMargin = baseTileSize * 2;
        } catch (Exception _ex) {
            AppUtils.logError("gmsetcv", _ex);
        }
        suspended = false;
        try {
            sparkImage = Image.createImage("/icons/i0.png");
        } catch (IOException _ex) {
        }
        loadFonts();
    }

    public final void requestRepaint() {
        if (PixZoo.noRepaintInMenu == 1 && suspended) {
            return;
        }
        if (repainting) {
            return;
        }
        repainting = true;
        if (canvas != null) {
            canvas.repaint();
            canvas.serviceRepaints();
        }
        repainting = false;
    }

    public final void setListener(GameScene scene) {
    }

    @Override
    public final void close() {
        try {
            running = false;
            releaseSounds();
            spriteSheet = null;
            sparkImage = null;
            return;
        } catch (Exception _ex) {
            AppUtils.logError("gstop", _ex);
        }
    }

    public final void configure(Object config) {
        app = (PixZoo) config;
        bgColor = AppUtils.parseColor((String) AppUtils.settings.get("bgcolor"));
        bgColorDark = AppUtils.parseColor((String) AppUtils.settings.get("bgcolordark"));
    }

    public PuzzleGame() {
        gameThread = null;
        sparkImage = null;
        score = 0;
        lives = 0;
        running = true;
        spriteSheet = null;
        messageTimer = 0;
        messageText = "";
        messageColor = 0x2020AA;
        pendingAction = 0;
        soundPush = 0;
        soundBonus = 1;
        soundWin = 2;
        soundDie = 3;
        soundGameOver = 4;
        soundHurry = 5;
        soundPushInside = 6;
        levelStarting = true;
        bgColor = 0;
        bgColorDark = 0;
        eggsCollected = 0;
        transitionTimer = 0;
        transitionDuration = 40;
        creatureCol = 0;
        creatureRow = 0;
        loading = false;
        timeLeft = 5;
        timeLimit = 5;
        frameDelay = 66L;
        frameStart = System.currentTimeMillis();
        frameElapsed = 0L;
        canvas = null;
        baseTileSize = 24;
        smallTileSize = 12;
        selectedPiece = 1;
        moveCooldown = 60;
        tileSize = baseTileSize;
        tileOffsetX = baseTileSize * 6;
        tileOffsetY = baseTileSize * 4;
        largeTiles = true;
        paused = false;
        tmpX = 0;
        tmpY = 0;
        board = new byte[MAP_SIZE];
        cursorCol = 0;
        cursorRow = 0;
        boardPixelX = 2 * tileSize;
        boardPixelY = 6 * tileSize;
        spriteFrame = 100;
        tileW = tileSize;
        tileH = tileSize;
        moveDir = 5555;
        lastMoveDir = 5555;
        cursorTargetCol = 0;
        cursorTargetRow = 0;
        targetPixelX = 0;
        targetPixelY = 0;
        prevCursorCol = 1000;
        prevCursorRow = 1000;
        cursorMoved = false;
        pendingSound = -1;
        prevMoveDir = 1000;
        cameraMargin = 48;
        cameraTargetX = 0;
        cameraTargetY = 0;
        viewCenterX = screenWidth / 2;
        viewCenterY = screenHeight / 2;
        cameraSpeedX = 1;
        cameraSpeedY = 1;
        boardWidthPx = screenWidth;
        boardHeightPx = screenHeight;
        moveHeld = false;
        transitionStyle = 5;
        visibleCols = screenWidth / tileW + 1;
        visibleRows = screenHeight / tileH + 1;
        camCol = 0;
        camRow = 0;
        drawCol = 0;
        drawRow = 0;
        drawX = 0;
        drawY = 0;
        scoreText = "";
        messageWidth = 0;
        messageX = 0;
        messageY = 0;
        hurrying = false;
        wasHurrying = false;
        lastHurryCheck = 0L;
        timeBarPercent = 100;
        timeBarBlink = true;
        repainting = false;
        suspended = false;
        textBaseline = 0;
        idleAction = 5555;
        lastCheckTime = 0L;
        checkInterval = 50L;
        pausedMessage = "Game Paused";
        offscreenImage = null;
        lastDrawnCamX = -10000;
        lastDrawnCamY = -10000;
        lastClipY = 0;
        spanPixelW = 0;
        spanPixelH = 0;
        highlightX = -1000;
        highlightY = -1000;
    }

    public final void startGame() {
        try {
            suspended = false;
            if (spriteSheet == null) {
                try {
                    spriteSheet = Image.createImage("/img/full.png");
                } catch (IOException _ex) {
                }
            }
            loadFonts();
            try {
                releaseSounds();
                loadSound("/snd/pushpiece");
                loadSound("/snd/bonus");
                loadSound("/snd/win");
                loadSound("/snd/die");
                loadSound("/snd/gameover");
                loadSound("/snd/hurryup");
                loadSound("/snd/pushinside");
            } catch (Exception _ex) {
            }
            hurrying = false;
            levelStarting = false;
            app.levelBank.currentIndex = 0;
            lives = 3;
            score = 0;
            loadLevel(0);
            setLargeTiles(true);
            snapCursorToPixel();
            calcCameraTarget(boardPixelX, boardPixelY);
            moveCamera(false);
            running = true;
            gameThread = new Thread(this);
            gameThread.start();
            return;
        } catch (Exception _ex) {
            AppUtils.logError("gstartgame", _ex);
        }
    }

    public final void loadLevel(int levelIndex) {
        try {
            loading = true;
            levelStarting = false;
            timeBarBlink = true;
            eggsCollected = 0;
            pendingAction = 0;
            app.levelBank.currentIndex = levelIndex;
            System.arraycopy(app.levelBank.getLevel(levelIndex), 0, board, 0, board.length);
            if (!app.editing && PixZoo.slowDevice != 1) {
                if (transitionStyle >= 4) {
                    transitionStyle = 0;
                } else {
                    transitionStyle++;
                }
                transitionTimer = transitionDuration;
            }
            moveCooldown = 60;
            setDirection(5555);
            moveHeld = false;
            if (!app.editing) {
                if (levelIndex >= app.levelBank.getLevelCount() - 1) {
                    showMessage(AppUtils.translate("LAST_LEVEL"), 0x202088);
                } else {
                    showMessage(AppUtils.translate("LEVEL") + " " + (levelIndex + 1), 0x202088);
                }
            }
            int baseTime = LevelStore.getTime(board);
            // the level's time is scaled by the difficulty setting
            switch (app.difficulty) {
                case 0:
                    baseTime *= 5;
                    break;
                case 1:
                    baseTime *= 2;
                    break;
                case 2:
                    baseTime *= 1;
                    break;
                default:
                    break;
            }
            timeLimit = baseTime * 5;
            timeLeft = timeLimit;
            loading = false;
            updateScoreText();
            prevCursorCol = 1000;
            prevCursorRow = 1000;
            prevMoveDir = 1000;
            setPaused(false);
            int j = 0;
            for (int i = 0; i != MAP_COLS; i++) {
                for (j = 0; j != MAP_ROWS; j++) {
                    if (board[i + j * MAP_COLS] == 12) {
                        cursorCol = i;
                        cursorRow = j;
                        setTargetCell(cursorCol, cursorRow, 5555);
                    } else if (board[i + j * MAP_COLS] == 8) {
                        creatureCol = i;
                        creatureRow = j;
                    }
                }
            }
            spriteFrame = 100;
            snapPixelToCursor();
            return;
        } catch (Exception exn) {
            AppUtils.logError("lvload:" + levelIndex, exn);
        }
    }

    // main game loop
    public final void run() {
        while (running) {
            try {
                frameStart = System.currentTimeMillis();
                if (!paused) {
                    tickTimer();
                    if (messageTimer > 0) {
                        if (PixZoo.slowDevice == 1) {
                            messageTimer -= 2;
                        } else {
                            messageTimer--;
                        }
                        messageY = (screenHeight / 2) - (30 - messageTimer) * 5;
                        if ((messageTimer <= 0 || messageY <= 0) && pendingAction != 0) {
                            messageTimer = 0;
                            selectItem(pendingAction, 0);
                        }
                    }
                    if (moveCooldown > 0) {
                        moveCooldown--;
                    }
                    if (transitionTimer > 0) {
                        transitionTimer -= PixZoo.speedFactor;
                    } else if (!levelStarting && pendingAction == 0 && !loading) {
                        levelStarting = true;
                    }
                    stepPlayer();
                    if (app.editing) {
                        cursorCol = cursorTargetCol;
                        cursorRow = cursorTargetRow;
                        snapPixelToCursor();
                        calcCameraTarget(boardPixelX, boardPixelY);
                        moveCamera(true);
                    } else {
                        moveCamera(false);
                    }
                }
                requestRepaint();
                frameElapsed = System.currentTimeMillis() - frameStart;
                frameDelay = 66L - frameElapsed;
                if (frameDelay > 10L) {
                    Thread.sleep(frameDelay);
                    continue;
                }
                Thread.sleep(10L);
            } catch (Exception error) {
                AppUtils.logError("rungame", error);
            }
        }
    }

    private final void snapCursorToPixel() {
        cursorCol = (boardPixelX + tileW / 2) / tileSize;
        cursorRow = (boardPixelY + tileH / 2) / tileSize;
    }

    private final void snapPixelToCursor() {
        boardPixelX = cursorCol * tileW;
        boardPixelY = cursorRow * tileH;
    }

    public final int countEggs() {
        int n = 0;

        try {
            for (int i = 0; i != board.length - 4; i++) {
                if (board[i] == 6 || board[i] == 7) {
                    n++;
                }
            }
        } catch (Exception _ex) {
            AppUtils.logError("chkvict", _ex);
        }

        return n;
    }

    public final void loadFonts() {
        try {
            if (bigFont == null || smallFont == null) {
                bigFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
                smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
                textBaseline = 0;
            }
            return;
        } catch (RuntimeException _ex) {
            AppUtils.logError("nofnt", _ex);
            return;
        }
    }

    public final void showMessage(String message, int messColor) {
        loadFonts();

        if (message == null) {
            return;
        }

        try {
            messageTimer = 0;
            messageText = message;
            messageColor = messColor;
            if (PixZoo.screenSize == 0) {
                messageWidth = smallFont.stringWidth(message);
            } else {
                messageWidth = bigFont.stringWidth(message);
            }
            messageX = (screenWidth - messageWidth) / 2;
            messageTimer = 30;
        } catch (Exception error) {
            AppUtils.logError("startmsg", error);
        }
    }

    public final void finishLevel() {
        hurrying = false;
        loading = true;
        levelStarting = false;
        pendingSound = soundWin;
        if (app.levelBank.currentIndex >= app.levelBank.getLevelCount() - 1) {
            pendingAction = 7889;
            showMessage(AppUtils.translate("GAME_COMPLETED"), 0x88000);
            return;
        } else {
            showMessage(AppUtils.translate("ALL_EGGS"), 0x202088);
            pendingAction = 7778;
            return;
        }
    }

    public final void onPlayerDied() {
        try {
            loading = true;
            levelStarting = false;
            pendingSound = soundDie;
            if (timeLeft <= 0 && lives > 0) {
                playSound(soundDie, 1);
            }
            calcCameraTarget(boardPixelX, boardPixelY - screenHeight / 2);
            moveCamera(false);
            setDirection(3333);
            if (PixZoo.cheatMode == 0) {
                lives--;
            }
            updateScoreText();
            if (lives == 0) {
                hurrying = false;
                pendingSound = soundGameOver;
                if (timeLeft <= 0) {
                    playSound(soundGameOver, 1);
                }
                pendingAction = 7789;
                showMessage(AppUtils.translate("GAME_OVER"), 0);
            } else {
                if (timeLeft <= 0) {
                    showMessage(AppUtils.translate("TIME_OVER"), 0xaa0000);
                    pendingAction = 7777;
                } else {
                    showMessage(AppUtils.translate("ARGH"), 0xaa0000);
                    pendingAction = 7777;
                }
            }
            return;
        } catch (Exception _ex) {
            AppUtils.logError("diediedie", _ex);
        }
    }

    public final void selectItem(int action, int parameter) {
        try {
            pendingAction = 0;
            switch (action) {
                default:
                    break;
                case 7780:
                    onPlayerDied();
                    break;
                case 7777:
                    loadLevel(app.levelBank.currentIndex);
                    break;
                case 7778:
                    loadLevel(app.levelBank.currentIndex + 1);
                    break;
                case 7789:
                case 7889:
                    close();
                    app.ensureHighScores();
                    if (app.highScores.isHighScore(score)) {
                        app.highScores.askPlayerName(app.levelBank.currentIndex, score);
                    } else {
                        app.selectItem(0, 0);
                    }
                    break;
                case 7790:
                    setLargeTiles(!largeTiles);
                    break;
                case 7791:
                    if (app.levelBank.getLevelTotal() <= 0) {
                        suspended = true;
                        app.selectItem(3, 0);
                    } else {
                        loadLevel(parameter);
                    }
                    break;
                case 7793:
                    finishLevel();
                    break;
            }
        } catch (Exception _ex) {
            AppUtils.logError("acalledgm", _ex);
        }
    }

    public final void addScore(int points) {
        score += points;
        updateScoreText();
    }

    public final void movePiece(int fromX, int fromY, int toX, int toY) {
        try {
            lastDrawnCamX = -1000;
            lastDrawnCamY = -1000;
            byte destTile = board[toX + toY * MAP_COLS];

            byte movingTile = board[fromX + fromY * MAP_COLS];

            // a piece pushed onto tile 14 is consumed
            if (destTile == 14) {
                pendingSound = soundPushInside;
                switch (movingTile) {
                    default:
                        break;

                    case 4:
                        onPlayerDied();
                        break;

                    case 5:
                    case 9:
                        pendingSound = soundBonus;
                        addScore(100);
                        showMessage("100 " + AppUtils.translate("POINTS") + "!", 0x2088AA);
                        break;

                    case 7:
                        addScore(500);

                        // FALLTHRU;

                    case 6:
                        pendingSound = soundBonus;
                        addScore(500);
                        eggsCollected++;
                        int eggCount;

                        if ((eggCount = countEggs()) > 1) {
                            showMessage((eggCount - 1) + " " + AppUtils.translate("EGGS_LEFT"), 0x202088);
                        } else {
                            finishLevel();
                        }
                        break;

                    case 10:
                        pendingSound = soundBonus;
                        lives++;
                        showMessage(AppUtils.translate("BONUS_LIFE"), 0xBB2288);
                        break;

                    case 11:
                        pendingSound = soundBonus;
                        timeLeft += 75;

                        if (timeLeft >= timeLimit) {
                            timeLeft = timeLimit;
                        }

                        showMessage(AppUtils.translate("TIME_EXTENDED"), 0x2088AA);
                        break;
                }
                board[fromX + fromY * MAP_COLS] = 0;
            } else {
                if (pendingSound < 0) {
                    pendingSound = soundPush;
                }
                board[toX + toY * MAP_COLS] = movingTile;
                board[fromX + fromY * MAP_COLS] = 0;
            }

            if (moveHeld) {
                moveHeld = false;
                setDirection(5555);
            }
            return;
        } catch (Exception error) {
            AppUtils.logError("mvpiece", error);
        }
    }

    private final boolean tryMove(int col, int row, int presscode) {
        if (col < 0 || row < 0 || col >= MAP_COLS || row >= MAP_ROWS) {
            return false;
        }

        int prevDir = prevMoveDir;

        switch (board[col + row * MAP_COLS]) {
            default:
                return true;
            case 1:
            case 2:
            case 3:
            case 8:
            case 13:
                return false;
            case 4:
            case 5:
            case 6:
            case 7:
            case 9:
            case 10:
            case 11:
                // pushable pieces only move while the push is held
                if (moveHeld) {
                    switch (prevDir) {
                        case 100:
                            if (tryMove(col - 1, row, prevDir)) {
                                movePiece(col, row, col - 1, row);
                            } else {
                                return false;
                            }
                            break;
                        case 101:
                            if (tryMove(col + 1, row, prevDir)) {
                                movePiece(col, row, col + 1, row);
                            } else {
                                return false;
                            }
                            break;
                        case 102:
                            if (tryMove(col, row - 1, prevDir)) {
                                movePiece(col, row, col, row - 1);
                            } else {
                                return false;
                            }
                            break;
                        case 103:
                            if (tryMove(col, row + 1, prevDir)) {
                                movePiece(col, row, col, row + 1);
                            } else {
                                return false;
                            }
                            break;
                        default:
                            return false;
                    }
                } else {
                    return false;
                }
                return true;
        }
    }

    public final void setTargetCell(int col, int row, int code) {
        cursorTargetCol = col;
        cursorTargetRow = row;
        targetPixelX = cursorTargetCol * tileW;
        targetPixelY = cursorTargetRow * tileH;

        if (app.editing) {
            boardPixelX = cursorTargetCol;
            boardPixelY = cursorTargetRow;
            snapPixelToCursor();
        }
    }

    public final int mapDirection(int pressAction, int lastAction) {
        int mapped = 0;
        if (pressAction == 5555 && moveCooldown == 0) {
            mapped = 100;
            switch (lastAction) {
                case 104:
                    mapped = 101;
                    break;
                case 105:
                    mapped = 101;
                    break;
            }
        } else {
            switch (pressAction) {
                case 100:
                    mapped = 108;

                    switch (lastAction) {
                        case 108:
                            mapped = 109;
                            break;
                    }
                    break;
                case 101:
                    mapped = 106;

                    switch (lastAction) {
                        case 106:
                            mapped = 107;
                            break;
                    }
                    break;
                case 102:
                    mapped = 104;

                    switch (lastAction) {
                        case 104:
                            mapped = 105;
                            break;
                    }
                    break;
                case 103:
                    mapped = 102;

                    switch (lastAction) {
                        case 102:
                            mapped = 103;
                            break;
                    }
                    break;
                case 3333:
                    mapped = 111;
                    break;
                default:
                    mapped = -1;
                    break;
            }
        }
        return mapped;
    }

    // player movement stuff
    private final void stepPlayer() {
        if (largeTiles && System.currentTimeMillis() - lastCheckTime < checkInterval) {
            return;
        }
        if (!largeTiles && System.currentTimeMillis() - lastCheckTime < checkInterval * 2L) {
            return;
        }

        lastCheckTime = System.currentTimeMillis();
        int dir = moveDir;
        try {
            snapCursorToPixel();

            if (prevCursorCol == cursorCol && prevCursorRow == cursorRow) {
                cursorMoved = false;
            } else {
                cursorMoved = true;
                calcCameraTarget(boardPixelX, boardPixelY);
            }

            prevCursorCol = cursorCol;
            prevCursorRow = cursorRow;

            if (Math.abs(boardPixelX - targetPixelX) < 4) {
                boardPixelX = targetPixelX;
            } else if (boardPixelX > targetPixelX) {
                boardPixelX -= 4;
            } else if (boardPixelX < targetPixelX) {
                boardPixelX += 4;
            }

            if (Math.abs(boardPixelY - targetPixelY) < 4) {
                boardPixelY = targetPixelY;
            } else if (boardPixelY > targetPixelY) {
                boardPixelY -= 4;
            } else if (boardPixelY < targetPixelY) {
                boardPixelY += 4;
            }

            if (dir != 5555 || moveCooldown == 0 || (boardPixelX == targetPixelX && boardPixelY == targetPixelY)) {
                idleAction = dir;
            }

            int presscode;

            if ((presscode = mapDirection(idleAction, spriteFrame)) != -1)
                spriteFrame = presscode;

            if (dir != prevMoveDir || cursorMoved) {
                prevMoveDir = dir;
                switch (dir) {
                    default:
                        break;
                    case 100:
                        if (tryMove(cursorCol - 1, cursorRow, moveDir)) {
                            setTargetCell(cursorCol - 1, cursorRow, dir);
                        } else {
                            moveHeld = false;
                        }
                        break;
                    case 101:
                        if (tryMove(cursorCol + 1, cursorRow, moveDir)) {
                            setTargetCell(cursorCol + 1, cursorRow, dir);
                        } else {
                            moveHeld = false;
                        }
                        break;
                    case 102:
                        if (tryMove(cursorCol, cursorRow - 1, moveDir)) {
                            setTargetCell(cursorCol, cursorRow - 1, dir);
                        } else {
                            moveHeld = false;
                        }
                        break;
                    case 103:
                        if (tryMove(cursorCol, cursorRow + 1, moveDir)) {
                            setTargetCell(cursorCol, cursorRow + 1, dir);
                        } else {
                            moveHeld = false;
                        }
                        break;
                }
            }

            if (!hurrying && pendingSound >= 0) { // play sound after moving piece if not running out of time
                playSound(pendingSound, 1);
            }

            pendingSound = -1;
            return;
        } catch (Exception error) {
            AppUtils.logError("mvpioo", error);
        }
    }

    private final void calcCameraTarget(int px, int py) {
        try {
            if (moveDir != 3333) {
                viewCenterX = screenWidth / 2;
                viewCenterY = screenHeight / 2;
                if (screenWidth >= boardWidthPx - 8) {
                    cameraTargetX = (screenWidth - boardWidthPx) / 2;
                } else {
                    cameraTargetX = px * -1 + viewCenterX - tileSize / 2;
                }
                if (screenHeight >= boardHeightPx - 8) {
                    cameraTargetY = (screenHeight - boardHeightPx) / 2;
                } else {
                    cameraTargetY = py * -1 + viewCenterY - tileSize / 2;
                }
            }
            if (moveCooldown != 0) {
                cameraSpeedX = 0;
                cameraSpeedY = 0;
            } else {
                cameraSpeedX = 2;
                cameraSpeedY = 2;
            }
            return;
        } catch (Exception _ex) {
            AppUtils.logError("calcpos", _ex);
        }
    }

    public final void moveCamera(boolean instant) {
        try {
            if (!instant) {
                if (Math.abs(cameraX - cameraTargetX) >= (cameraMargin - tileW)) {
                    cameraSpeedX = 4 * PixZoo.speedFactor;
                }
                if (Math.abs(cameraY - cameraTargetY) >= (cameraMargin - tileH)) {
                    cameraSpeedY = 4 * PixZoo.speedFactor;
                }

                if (PixZoo.slowDevice == 1) {
                    cameraSpeedX = tileW;
                    cameraSpeedY = tileH;
                }

                if (cameraX != cameraTargetX) {
                    if (Math.abs(cameraX - cameraTargetX) < cameraSpeedX) {
                        cameraX = cameraTargetX;
                    } else if (cameraX > cameraTargetX) {
                        cameraX -= cameraSpeedX;
                    } else {
                        cameraX += cameraSpeedX;
                    }
                }
                if (cameraY != cameraTargetY) {
                    if (Math.abs(cameraY - cameraTargetY) < cameraSpeedY) {
                        cameraY = cameraTargetY;
                    } else if (cameraY > cameraTargetY) {
                        cameraY -= cameraSpeedY;
                    } else {
                        cameraY += cameraSpeedY;
                    }
                }
            } else {
                cameraX = cameraTargetX;
                cameraY = cameraTargetY;
            }
            camCol = cameraX / tileW * -1;
            camRow = cameraY / tileH * -1;
            if (camCol < 0) {
                camCol = 0;
            }
            if (camRow < 0) {
                camRow = 0;
            }
            return;
        } catch (Exception _ex) {
            AppUtils.logError("cammv", _ex);
        }
    }

    public final void keyReleased2(int x) {
        if (app.editing) {
            return;
        }

        switch (x) {
            case 100:
            case 101:
            case 102:
            case 103:
                cancelMove();
                break;
            default:
                break;
        }
    }

    private final void setDirection(int p) {
        if (moveDir == 3333 && pendingAction != 0) {
            return;
        }
        if (p != 5555) {
            moveCooldown = 60;
        }
        if (moveDir == 103 || moveDir == 102 || moveDir == 100 || moveDir == 101) {
            lastMoveDir = moveDir;
        }
        moveDir = p;
    }

    private final void cancelMove() {
        setDirection(5555);
        moveHeld = false;
    }

    public final void pointerPressed2(int screenX, int screenY) {
        int boardX;
        int boardY;

        if (app.editing) {
            boardX = screenX - cameraX;
            boardY = screenY - cameraY;

            if (boardX >= 0 && boardY >= 0 && boardX < boardWidthPx && boardY < boardHeightPx) {
                placeTile(boardX / tileW, boardY / tileH, selectedPiece);
            }

            return;
        }

        quitToMenu();
    }

    public final void placeTile(int cellX, int cellY, byte piece) {
        if (piece == 8 || piece == 12) {
            LevelStore.removeTile(board, piece);
        }
        board[cellX + cellY * MAP_COLS] = piece;
        if (piece == 8) {
            creatureCol = cellX;
            creatureRow = cellY;
            LevelStore.normalizeLevel(board);
        }
    }

    public final void keyPressed2(int kc) {
        try {
            if (paused) {
                quitToMenu();
            }

            if (pendingAction != 0) {
                return;
            }

            if (transitionTimer != 0) {
                return;
            }

            if (app.editing) {
                switch (kc) {
                    case 100:
                        if (cursorCol > 0) {
                            setTargetCell(cursorCol - 1, cursorRow, 5555);
                        }
                        return;
                    case 101:
                        if (cursorCol < 10) {
                            setTargetCell(cursorCol + 1, cursorRow, 5555);
                        }
                        return;
                    case 102:
                        if (cursorRow > 0) {
                            setTargetCell(cursorCol, cursorRow - 1, 5555);
                        }
                        return;
                    case 103:
                        if (cursorRow < 10) {
                            setTargetCell(cursorCol, cursorRow + 1, 5555);
                        }
                        return;
                    case 104:
                        placeTile(cursorCol, cursorRow, selectedPiece);
                        return;
                    case 105:
                    case 106:
                        quitToMenu();
                        return;
                    case 200:
                        setLargeTiles(!largeTiles);
                        return;
                    case 201:
                        if (LevelStore.getTime(board) > LevelStore.minTime) {
                            LevelStore.setTime(board, LevelStore.getTime(board) - 1);
                        }
                        return;
                    case 203:
                        if (LevelStore.getTime(board) < 250) {
                            LevelStore.setTime(board, LevelStore.getTime(board) + 1);
                        }
                        return;
                    case 207:
                        if (selectedPiece > 0) {
                            selectedPiece--;
                        }
                        return;
                    case 209:
                        if (selectedPiece < 12) {
                            selectedPiece++;
                        }
                        return;
                    default:
                        return;
                }
            }

            switch (kc) {
                case 100:
                case 101:
                case 102:
                case 103:
                    if (moveDir != 3333) {
                        moveDir = kc;
                        stepPlayer();
                        setDirection(kc);
                    }
                    break;
                case 105:
                case 106:
                    quitToMenu();
                    break;
                case 200:
                    setLargeTiles(!largeTiles);
                    break;
                case 203:
                    if (PixZoo.cheatMode == 1) {
                        pendingAction = 7793;
                        showMessage("SKIPPING LEVEL!", 0x2088AA);
                    }
                    break;
                default:
                    // any other key toggles pushing in the last direction
                    if (moveHeld) {
                        moveHeld = false;
                        setDirection(5555);
                    } else {
                        moveHeld = true;
                        setDirection(lastMoveDir);
                    }
                    break;
            }
        } catch (Exception error) {
            AppUtils.logError("keyp", error);
        }
    }

    public final void quitToMenu() {
        try {
            suspended = true;
            stopSound(soundHurry);
            if (app.editing) {
                LevelStore.normalizeLevel(board);
                System.arraycopy(board, 0, app.levelBank.getLevel(app.levelBank.currentIndex), 0, board.length);
                app.selectItem(6, 0);
            } else {
                setPaused(true);
                app.selectItem(4, 0);
            }
            return;
        } catch (Exception _ex) {
            AppUtils.logError("shmenu", _ex);
        }
    }

    public final void setPaused(boolean p) {
        if (!p) {
            suspended = false;
            lastDrawnCamX = -1000;
            lastDrawnCamY = -1000;
        }
        paused = p;
        cancelMove();
        moveDir = 5555;
        requestRepaint();
    }

    public final void setLargeTiles(boolean l) {
        try {
            prevCursorCol = 1000;
            prevCursorRow = 1000;
            prevMoveDir = 1000;
            if (l) {
                tileSize = baseTileSize;
                tileOffsetX = 0;
                tileOffsetY = 0;
            } else {
                tileSize = smallTileSize;
                tileOffsetX = 6;
                tileOffsetY = 6;
            }
            tileW = tileSize;
            tileH = tileSize;
            largeTiles = l;
            boardWidthPx = MAP_COLS * tileW;
            boardHeightPx = MAP_ROWS * tileH;
            visibleCols = screenWidth / tileW + 1;
            visibleRows = screenHeight / tileH + 1;
            if (visibleCols > MAP_COLS) {
                visibleCols = MAP_COLS;
            }
            if (visibleRows > MAP_ROWS) {
                visibleRows = MAP_ROWS;
            }
            setTargetCell(cursorCol, cursorRow, 5555);
            snapPixelToCursor();
            cameraMargin = tileW * 2;
            calcCameraTarget(boardPixelX, boardPixelY);
            moveCamera(true);
            return;
        } catch (Exception _ex) {
            AppUtils.logError("setzoom", _ex);
        }
    }

    // graphics stuff
    public final void clipTo(Graphics g, int left, int top, int viewW, int viewH) {
        if (left < 0) {
            viewW += left;
            left = 0;
        }
        if (top < 0) {
            viewH += top;
            top = 0;
        }
        if (PixZoo.clipBugFix == 1) {
            viewW++;
            viewH++;
        }
        g.setClip(left, top, viewW, viewH);
    }

    public final void paint2(Graphics g) {
        try {
            Graphics target = g;
            if (PixZoo.doubleBuffer == 1) {
                if (offscreenImage == null) {
                    offscreenImage = Image.createImage(screenWidth, screenHeight);
                }
                target = offscreenImage.getGraphics();
            }

            if (paused) {
                clipTo(target, 0, 0, screenWidth, screenHeight);
                target.setColor(100, 100, 150);
                target.fillRect(0, 0, screenWidth, screenHeight);
                target.setColor(0xFFFFFF);
                target.setFont(bigFont);
                target.drawString(pausedMessage, screenWidth / 2 - bigFont.stringWidth(pausedMessage) / 2,
                        screenHeight / 2 + textBaseline, Graphics.TOP | Graphics.LEFT);
                if (PixZoo.doubleBuffer == 1) {
                    g.drawImage(offscreenImage, 0, 0, 0);
                }
                return;
            }
            if (spriteSheet == null) {
                return;
            }

            clipTo(target, 0, 0, screenWidth, screenHeight);

            // redraw the whole board only when the camera moved
            if (cameraX == lastDrawnCamX && cameraY == lastDrawnCamY) {
                target.setColor(bgColor);
                target.fillRect(highlightX, highlightY, tileW, tileH);
            } else {
                lastDrawnCamX = cameraX;
                lastDrawnCamY = cameraY;

                if (PixZoo.colorMode == PixZoo.monochrome) {
                    target.setColor(0xFFFFFF);
                } else {
                    target.setColor(bgColorDark);
                }
                target.fillRect(0, 0, screenWidth, screenHeight);
                target.setColor(bgColor);
                target.fillRect(cameraX, cameraY, tileW * MAP_COLS, tileH * MAP_ROWS);
                target.setColor(0, 0, 0);
                target.drawRect(cameraX - 1, cameraY - 1, tileW * MAP_COLS + 2, tileH * MAP_ROWS + 2);
                paintBoard(target);
            }

            if (!app.editing) {
                if (moveDir == 3333) {
                    paintExplosion(target);
                } else {
                    paintMovingPiece(target);
                }
            }

            if (largeTiles && !app.editing) {
                paintScore(target);
            }

            if (transitionTimer != 0) {
                paintTransition(target, transitionStyle);
            }

            if (messageTimer != 0 && messageY > 0) {
                paintMessage(target);
            }

            if (app.editing) {
                paintCursorHud(target);
            } else {
                paintTimeBar(target);
            }

            if (PixZoo.doubleBuffer == 1) {
                clipTo(g, 0, 0, screenWidth, screenHeight);
                g.drawImage(offscreenImage, 0, 0, 0);
            }

            return;
        } catch (Exception error) {
            AppUtils.logError("gpaint", error);
        }
    }

    public final void paintTransition(Graphics g, int mode) {
        try {
            lastDrawnCamX = -1000;
            lastDrawnCamY = -1000;
            clipTo(g, 0, 0, screenWidth, screenHeight);
            g.setColor(0, 0, 64);
            int progress = transitionTimer * 100 / transitionDuration;
            int halfW = screenWidth / 2;
            int halfH = screenHeight / 2;
            int col = 0, row = 0, span = 0;
            switch (mode) {
                default:
                    break;
                case 0:
                    span = halfW * progress / 100;
                    g.fillRect(0, 0, span, screenHeight);
                    g.fillRect(screenWidth - span, 0, halfW, screenHeight);
                    break;
                case 1:
                    span = halfH * progress / 100;
                    g.fillRect(0, 0, screenWidth, span);
                    g.fillRect(0, screenHeight - span, screenWidth, screenHeight);
                    break;
                case 2:
                    int stripW = screenWidth / 8;
                    for (int k = 0; k < 9; k++) {
                        g.fillRect(k * stripW, 0, stripW * progress / 100, screenHeight);
                    }
                    break;
                case 3:
                    int stripH = screenHeight / 8;
                    for (int k = 0; k < 9; k++) {
                        span = stripH * progress / 100;
                        g.fillRect(0, k * stripH, screenWidth, span);
                    }
                    break;
                case 4:
                    int cellW = screenWidth / 8;
                    int cellH = screenHeight / 8;
                    for (int c = 0; c < 9; c++) {
                        for (int r = 0; r < 9; r++) {
                            g.fillRect(c * cellW, r * cellH, cellW * progress / 100, cellH * progress / 100);
                        }
                    }
                    break;
            }
            return;
        } catch (Exception _ex) {
            AppUtils.logError("introef", _ex);
        }
    }

    public static final void setTileFrame(int pieceType) {
        frameSpanX = 1;
        frameSpanY = 1;
        switch (pieceType) {
            case 0:
            case 13:
            case 14:
                frameCol = -1;
                frameRow = -1;
                return;
            case 1:
                frameCol = 0;
                frameRow = 0;
                return;
            case 2:
                frameCol = 1;
                frameRow = 0;
                return;
            case 3:
                frameCol = 2;
                frameRow = 0;
                return;
            case 4:
                frameCol = 3;
                frameRow = 0;
                return;
            case 5:
                frameCol = 4;
                frameRow = 0;
                return;
            case 6:
                frameCol = 5;
                frameRow = 0;
                return;
            case 7:
                frameCol = 6;
                frameRow = 0;
                return;
            case 8:
                frameCol = 0;
                frameRow = 1;
                frameSpanX = 3;
                frameSpanY = 2;
                break;
            case 9:
                frameCol = 8;
                frameRow = 0;
                return;
            case 10:
                frameCol = 8;
                frameRow = 2;
                return;
            case 11:
                frameCol = 8;
                frameRow = 1;
                return;
            case 12:
                if (app.editing) {
                    frameCol = 3;
                    frameRow = 1;
                    return;
                }
                frameCol = -1;
                frameRow = -1;
                return;
            default:
                break;
        }
    }

    public final void paintBoard(Graphics g) {
        try {
            byte pieceType = 0;
            for (int i = 0; i != visibleRows; i++) {
                drawRow = camRow + i;
                for (int j = 0; j != visibleCols; j++) {
                    drawCol = camCol + j;
                    if ((drawRow * MAP_COLS + drawCol) < board.length) {
                        pieceType = board[drawRow * MAP_COLS + drawCol];
                        if (pieceType >= 1 && pieceType <= 12 && drawCol < MAP_COLS && drawRow < MAP_ROWS) {
                            drawX = cameraX + drawCol * tileW;
                            drawY = cameraY + drawRow * tileH;
                            setTileFrame(pieceType);

                            if (frameCol != -1) {
                                clipTo(g, drawX, drawY, tileW, tileH);
                                g.drawImage(spriteSheet, drawX - tileW * (frameCol + tileOffsetX), drawY - tileH * (frameRow + tileOffsetY), 0);
                            }
                        }
                    }
                }
            }

            if (creatureCol >= 0) {
                drawX = cameraX + creatureCol * tileW;
                drawY = cameraY + creatureRow * tileH;
                setTileFrame(8);
                clipTo(g, drawX, drawY, tileW * frameSpanX, tileH * frameSpanY);
                g.drawImage(spriteSheet, drawX - tileW * (frameCol + tileOffsetX), drawY - tileH * (frameRow + tileOffsetY), 0);
            }

            if (eggsCollected >= 1) {
                if (!largeTiles) {
                    tileOffsetX = 15;
                    tileOffsetY = 3;
                }
                paintSprite(g, (creatureCol + 1) * tileW, creatureRow * tileH, 1, 3, 1, 1);
            }
            if (eggsCollected >= 2) {
                paintSprite(g, creatureCol * tileW, creatureRow * tileH, 0, 3, 1, 1);
            }
            if (eggsCollected >= 3) {
                paintSprite(g, (creatureCol + 2) * tileW, creatureRow * tileH, 2, 3, 1, 1);
            }

            if (!largeTiles && eggsCollected > 0) {
                tileOffsetX = 6;
                tileOffsetY = 6;
            }

            return;
        } catch (Exception error) {
            AppUtils.logError("ptmap", error);
        }
    }

    public final void paintCursorHud(Graphics g) {
        lastDrawnCamX = -1000;
        lastDrawnCamY = -1000;
        setTileFrame(selectedPiece);
        if (frameCol != -1) {
            paintTileAt(g, cursorCol * tileW, cursorRow * tileH);
        }

        clipTo(g, 0, 0, screenWidth, screenHeight);
        g.setColor(0xFFFF00);
        g.drawRect(cameraX + cursorCol * tileW, cameraY + cursorRow * tileH, tileW, tileH);
        loadFonts();
        int fmHeight = smallFont.getHeight() + 4;
        g.setFont(smallFont);
        g.setColor(0, 0, 0);
        g.drawString("" + selectedPiece, cameraX + cursorCol * tileW + 1,
                cameraY + cursorRow * tileH + 1 + textBaseline - fmHeight, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xFFFFFF);
        g.drawString("" + selectedPiece, cameraX + cursorCol * tileW, cameraY + cursorRow * tileH
                + textBaseline - fmHeight, Graphics.TOP | Graphics.LEFT);
        g.setColor(0, 0, 0);
        g.drawString(LevelStore.getTime(board) + " sec", 5, 4 + textBaseline + 1, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xFFFF64);
        g.drawString(LevelStore.getTime(board) + " sec", 4, 4 + textBaseline, Graphics.TOP | Graphics.LEFT);
    }

    public final void paintMovingPiece(Graphics g) {
        switch (spriteFrame) {
            default:
                break;
            case 100:
                frameCol = 3;
                frameRow = 1;
                break;
            case 101:
                frameCol = 3;
                frameRow = 2;
                break;
            case 102:
                frameCol = 4;
                frameRow = 1;
                break;
            case 103:
                frameCol = 4;
                frameRow = 2;
                break;
            case 104:
                frameCol = 5;
                frameRow = 1;
                break;
            case 105:
                frameCol = 5;
                frameRow = 2;
                break;
            case 106:
                frameCol = 6;
                frameRow = 1;
                break;
            case 107:
                frameCol = 7;
                frameRow = 1;
                break;
            case 108:
                frameCol = 6;
                frameRow = 2;
                break;
            case 109:
                frameCol = 7;
                frameRow = 2;
                break;
            case 110:
                frameCol = 3;
                frameRow = 0;
                break;
            case 111:
                frameCol = 7;
                frameRow = 0;
                break;
        }

        frameSpanX = 1;
        frameSpanY = 1;
        paintTileAt(g, boardPixelX, boardPixelY);
        highlightX = cameraX + boardPixelX;
        highlightY = cameraY + boardPixelY;
    }

    public final void paintTimeBar(Graphics g) {
        clipTo(g, 0, 0, screenWidth, screenHeight);
        int barY = screenHeight - 4;
        if (!largeTiles && cursorTargetRow >= 9) {
            barY = 0;
        }
        if (lastClipY != barY) {
            lastClipY = barY;
            lastDrawnCamX = -1000;
            lastDrawnCamY = -1000;
        }
        g.setColor(0, 0, 0);
        g.fillRect(0, barY, screenWidth, 4);

        if (hurrying) {
            if (PixZoo.colorMode == PixZoo.monochrome) {
                g.setColor(0xFFFFFF);
            } else {
                g.setColor(0xFF0000);
            }
        } else {
            g.setColor(0xFFFF00);
        }

        if (timeBarBlink) {
            g.fillRect(1, barY + 1, (screenWidth - 2) * timeBarPercent / 100, 2);
        }

        if (hurrying && PixZoo.colorMode == PixZoo.monochrome) {
            timeBarBlink = !timeBarBlink;
        }
    }

    public final void paintScore(Graphics g) {
        try {
            frameCol = 15;
            frameRow = 7;
            tmpY = 2;
            for (int lifeIdx = 0; lifeIdx != lives; lifeIdx++) {
                tmpX = 0 + lifeIdx * (smallTileSize + 2) + 2;
                clipTo(g, tmpX, tmpY, smallTileSize, smallTileSize);
                g.drawImage(spriteSheet, tmpX - smallTileSize * frameCol, tmpY - smallTileSize * frameRow, 0);
            }
            clipTo(g, 0, 0, screenWidth, screenHeight);
            g.setFont(smallFont);
            g.setColor(0, 0, 0);
            g.drawString(scoreText, screenWidth - 3 + 1, 1, Graphics.RIGHT | Graphics.TOP);
            g.setColor(0xFFFFFF);
            g.drawString(scoreText, screenWidth - 3, 0, Graphics.RIGHT | Graphics.TOP);
            return;
        } catch (Exception _ex) {
            AppUtils.logError("ptsco", _ex);
        }
    }

    public final void updateScoreText() {
        if (app.levelBank != null) {
            scoreText = "L" + (app.levelBank.currentIndex + 1) + " : " + score;
        }
    }

    public final void paintMessage(Graphics g) {
        try {
            lastDrawnCamX = -1000;
            lastDrawnCamY = -1000;
            clipTo(g, 0, 0, screenWidth, screenHeight);
            g.setFont(bigFont);

            int padding = 8;
            int boxH = 24;

            g.setColor(0xFFFFFF);

            g.fillRoundRect(messageX - padding - 2, messageY - 4 - 2, messageWidth + padding * 2 + 4, boxH + 4, 8, 8);

            g.setColor(messageColor);

            g.fillRoundRect(messageX - padding, messageY - 4, messageWidth + padding * 2, boxH, 8, 8);

            if (PixZoo.screenSize == 0) {
                g.setFont(smallFont);
            } else {
                g.setFont(bigFont);
            }

            g.setColor(0, 0, 0);

            g.drawString(messageText, messageX, messageY + 1 + textBaseline, Graphics.TOP | Graphics.LEFT);

            g.setColor(0xFFFFFF);

            g.drawString(messageText, messageX, messageY + textBaseline, Graphics.TOP | Graphics.LEFT);
            return;
        } catch (Exception exn) {
            AppUtils.logError("ptmsg", exn);
        }
    }

    public final void paintExplosion(Graphics g) {
        try {
            lastDrawnCamX = -1000;
            lastDrawnCamY = -1000;
            tmpX = cameraX + boardPixelX;
            tmpY = cameraY + boardPixelY;
            frameCol = 7;
            frameRow = 0;
            int spread = 30 - messageTimer;
            int spreadVert = (30 - messageTimer) * 2;
            frameSpanX = 1;
            frameSpanY = 1;
            paintTileAt(g, boardPixelX, boardPixelY - spreadVert * 4);
            clipTo(g, 0, 0, screenWidth, screenHeight);
            for (int i = 1; i != 4; i++) {
                for (int j = 1; j != 3; j++) {
                    if (sparkImage != null) {
                        g.drawImage(sparkImage, tmpX + i * spread, tmpY + j * spreadVert, 0);
                        g.drawImage(sparkImage, tmpX - i * spread, tmpY - j * spreadVert, 0);
                        g.drawImage(sparkImage, tmpX + i * spread, tmpY - j * spreadVert, 0);
                        g.drawImage(sparkImage, tmpX - i * spread, tmpY + j * spreadVert, 0);
                    } else {
                        g.fillRect(tmpX + i * spread, tmpY + j * spreadVert, 4, 4);
                        g.fillRect(tmpX - i * spread, tmpY - j * spreadVert, 4, 4);
                        g.fillRect(tmpX + i * spread, tmpY - j * spreadVert, 4, 4);
                        g.fillRect(tmpX - i * spread, tmpY + j * spreadVert, 4, 4);
                    }
                }
            }
            return;
        } catch (Exception _ex) {
            AppUtils.logError("ptexpl", _ex);
        }
    }

    public final void paintSprite(Graphics g, int atX, int atY, int sx, int sy, int w, int h) {
        frameCol = sx;
        frameRow = sy;
        frameSpanX = w;
        frameSpanY = h;
        paintTileAt(g, atX, atY);
    }

    public final void paintTileAt(Graphics g, int atX, int atY) {
        try {
            tmpX = cameraX + atX;
            tmpY = cameraY + atY;
            if (tmpX >= screenWidth || tmpY >= screenHeight) {
                return;
            }
            spanPixelW = tileW * frameSpanX;
            spanPixelH = tileH * frameSpanY;
            if (tmpX > 0 - spanPixelW && tmpY > 0 - spanPixelH) {
                clipTo(g, tmpX, tmpY, spanPixelW, spanPixelH);
                g.drawImage(spriteSheet, tmpX - tileW * (frameCol + tileOffsetX), tmpY - tileH * (frameRow + tileOffsetY), 0);
            }
            return;
        } catch (Exception error) {
            AppUtils.logError("ptblock", error);
        }
    }

    // Timer
    public final void tickTimer() {
        if (System.currentTimeMillis() - lastHurryCheck > 200L) {
            lastHurryCheck = System.currentTimeMillis();

            try {

                if (!levelStarting || paused) {
                    return;
                }

                if (app.editing) {
                    return;
                }

                if (timeLeft > 0) {
                    timeLeft--;

                    if (timeLeft <= 55) {
                        hurrying = true;
                        if (!wasHurrying) {
                            showMessage(AppUtils.translate("HURRY"), 0xBB2288);
                            playSound(soundHurry, 1);
                        }
                    } else {
                        if (wasHurrying) {
                            stopSound(soundHurry);
                        }
                        hurrying = false;
                    }

                    wasHurrying = hurrying;

                    if (timeLeft <= 0 && pendingAction == 0) {
                        onPlayerDied();
                    }
                }

                timeBarPercent = timeLeft * 100 / timeLimit;
                return;
            } catch (Exception exn) {
                return;
            }
        }
    }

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

    public final void playSound(int id, int loop) {
        if (PixZoo.soundSetting == 1 && app.soundOn) {
            ((GameScene) this.canvas).playSound(id, loop);
        }
    }

    public final void stopSound(int id) {
        if (PixZoo.soundSetting == 1) {
            ((GameScene) this.canvas).playSound(id, -10001);
        }
    }
}
