import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public class GameCanvas extends Canvas implements Runnable {
    public int tickCount = 0;
    public final int originOffset = 0;
    public int areaWidth = 128;
    public int areaHeight = 128;
    public static boolean soundOn = false;
    public int menuIndex = 0;
    public String[] menuItems = null;
    public String[] helpLines = null;
    public String[] messageLines = null;
    public boolean loaded = false;
    public boolean loadingDone = false;
    public boolean showHint = false;
    public boolean hintVisible = false;
    public int hintTimer = 0;
    public int[] keyStates = new int[]{0, 0, 0, 0};
    public int selectedItem = 0;
    public int scrollPos = 0;
    public int pageIndex = 0;
    public int[] baseStats = new int[]{10, 10, 10, 10, 0, 0, 0, 0, 0, 0};
    public int[] currentStats = new int[]{10, 10, 10, 10, 0, 0, 0, 0, 0, 0};
    public int score = 0;
    public int bestScore = 0;
    public byte[] saveData;
    public boolean dataLoaded = false;
    public int loadStep = 0;
    public int cursorX = 0;
    public int cursorY = 0;
    public boolean cursorVisible = false;
    public static boolean vibrationOn = false;
    public boolean gameStarted = false;
    public boolean gameOver = false;
    public boolean levelCleared = false;
    public int lives = 0;
    public int energy = 0;
    public int timeLeft = 0;
    public int bonus = 0;
    public String[] optionLabels = null;
    public static int currentLevel = 0;
    public static int currentStage = 0;
    public int enemyCount = 0;
    public int killCount = 0;
    public int[] keyMap = new int[]{0, 1, 2, 3, 4, 6};
    public boolean waitingForKey = false;
    public int animFrame = 0;
    public int animTimer;
    public String[] storyLines = null;
    public static int maxLoadStep = 40;
    public byte[] mapData = null;
    public byte[] objectData = null;
    public int mapWidth = 0;
    public int mapHeight = 0;
    public int tileCols = 0;
    public int tileRows = 0;
    public int tileSize = 0;
    public byte[][] backgroundLayer;
    public byte[][] foregroundLayer;
    public static Image[] bannerImages = null;
    public Image[] tileImages = null;
    public Image backgroundImage = null;
    public Image[] playerFrames = null;
    public Image[] enemyFrames = null;
    public Image[] bulletFrames = null;
    public Image leftSoftKeyImage = null;
    public Image rightSoftKeyImage = null;
    public Image yesImage = null;
    public Image noImage = null;
    public Image sysImage = null;
    public Image menuImage = null;
    public Image titleImage = null;
    public Image[] explosionFrames = null;
    public Image[] itemImages = null;
    public Image hudImage = null;
    public Image panelImage = null;
    public Image leftPortrait = null;
    public Image altPortrait = null;
    public Image frameImage = null;
    public Image rightPortrait = null;
    public Image logoImage = null;
    public Image cursorImage = null;
    public Image arrowImage = null;
    public Image[] digitImages = null;
    public Image[] iconImages = null;
    public static Image helpImage = null;
    public static Image splashImage = null;
    public int offsetX = 0;
    public int offsetY = 0;
    public int cameraX = 0;
    public int cameraY = 0;
    public static Font mainFont;
    public static Font menuFont;
    private int currentScreen = -1;
    public static int pendingScreen = -1;
    public static int blinkTick = 0;
    public static int frameTick = 0;
    private static int frameDelay = 50;
    private iApp midlet = null;
    private Thread gameThread = null;
    private static boolean upPressed = false;
    private static boolean downPressed = false;
    private static boolean leftPressed = false;
    private static boolean rightPressed = false;
    private static boolean firePressed = false;
    private static boolean key1Pressed = false;
    private static boolean key3Pressed = false;
    private static boolean key7Pressed = false;
    private static boolean key9Pressed = false;
    private static boolean starPressed = false;
    private static boolean poundPressed = false;
    private static boolean leftSoftPressed = false;
    private static boolean rightSoftPressed = false;
    private static boolean anyKeyPressed = false;
    private static boolean keyLocked = false;
    private int lastKeyCode;
    public static int difficulty;
    public boolean choiceShown = false;
    public boolean flashing = false;
    public int flashTimer = 0;
    public int pauseTimer = 0;
    public static int imageCacheCount = 0;
    public static String[] imageCacheKeys = new String[50];
    public static Image[] cachedImages = new Image[50];
    public Entity player = null;
    public Entity[] entities = new Entity[50];
    public Effect[] effects = new Effect[50];
    public Item[] items = new Item[50];
    public int entityTotal = 0;
    public boolean bossActive = false;
    public int[] rowOffsets = new int[]{2, 42, 82};
    public int groundLevel = 302;
    public int worldX = 0;
    public int worldY = 0;
    public int scrollX = 0;
    public int scrollY = 0;
    public int spawnTimer = 0;
    public int spawnIndex = 0;
    public int waveIndex = 0;
    public int cellSize = 16;
    public boolean shaking = false;
    public String[] rankNames = null;
    public int dialogLine = 0;
    public int dialogTimer = 0;
    public int dialogCount = 0;
    public boolean dialogDone = false;
    public int[] markerY = new int[]{82, 82, 82, 243, 243, 243, 83, 83, 83};
    public int[] markerX = new int[]{98, 214, 340, 98, 214, 340, 95, 214, 340};
    public int selectedSlot = 0;
    public int menuCursor = 0;
    public int settingsCursor = 0;
    public boolean[] settingsFlags = new boolean[]{true, false, false, false};
    public int levelCursor = 0;
    public boolean[] levelUnlocked = new boolean[]{true, false, false};
    public boolean[] levelAvailable = new boolean[]{true, false, false};
    public int[] levelWaves = new int[]{2, 3, 5};
    public int[] levelRanks = new int[]{1, 1, 1};
    public int[] levelScores = new int[]{0, 8000, 15000};
    public int comboCount = 0;
    public int comboTimer = 0;
    public boolean comboActive = false;
    public int[] scoreTable = null;
    public int[] timeTable = null;
    public Image overlayImage = null;
    public int overlayTimer = 0;
    public boolean overlayVisible = false;
    public int loadPhase = 0;
    public int weaponLevel = 0;
    public int ammo = 0;
    public int bombs = 0;
    public int shieldTimer = 0;
    public boolean shielded = false;
    public int invincibleTimer = 0;
    public int respawnDelay = 5;
    public boolean paused = false;
    public static boolean demoMode = false;
    public boolean bossDefeated = false;
    public int bossHealth = 0;
    public int bossX = 0;
    public int bossY = 0;
    public int bossPhase = 0;
    public int bossTimer = 0;
    public int bossFrame = 0;
    public boolean bossHit = false;
    public int hitTimer = 0;
    public boolean exploding = false;
    public boolean levelEnding = false;
    public boolean levelStarting = false;
    public static int musicIndex = 0;
    public boolean musicPlaying = false;
    public int musicTimer = 0;
    public boolean autoFire = false;
    public boolean fireHeld = false;
    public boolean moving = false;
    public int[] phaseDurations = new int[]{120, 300, 180, 120};
    public static boolean firstRun = false;
    public boolean tutorialShown = false;
    public boolean tutorialActive = false;
    public int tutorialStep = 0;
    public int moveX = 0;
    public int moveY = 0;
    public int speedX = 0;
    public int speedY = 0;
    public boolean jumping = false;
    public int jumpHeight = 0;
    public int jumpTimer = 0;
    public int fallSpeed = 0;
    public int landTimer = 0;
    public boolean hurt = false;
    public int hurtTimer = 0;
    public int blinkTimer = 0;
    public boolean dying = false;
    public boolean dead = false;
    public int deathTimer = 0;
    public int continueTimer = 0;
    public boolean continued = false;
    public boolean victory = false;
    public int victoryTimer = 0;
    public int totalScore = 0;
    public int bonusScore = 0;
    public int timeBonus = 0;
    public boolean recordBroken = false;
    public int recordScore = 0;
    public int rankIndex = 0;
    public static boolean musicOn = false;
    public boolean mapVisible = false;
    public Image mapImage = null;
    public boolean[] visitedAreas = null;
    public int mapCursor = 0;
    public int[] gridX = new int[]{42, 42, 42, 84, 84, 84, 127, 127, 127};
    public int[] gridY = new int[]{38, 69, 100, 38, 69, 100, 38, 69, 100};
    public boolean[] cellOpened = null;
    public boolean[] cellMarked = null;
    public int gridCursor = 0;
    public boolean gridLocked = false;
    public Image[] gridImages = null;
    public int puzzleMoves = 0;
    public int puzzleTimer = 0;
    public int puzzleScore = 0;
    public int puzzleState = 0;
    public int puzzleSize = 9;
    public boolean puzzleSolved = false;
    public boolean puzzleFailed = false;
    public int effectFrame = 0;
    public int effectX = 0;
    public int effectY = 0;
    public int effectTimer = 0;
    public int effectType = 0;
    public boolean effectActive = false;
    public boolean effectLoop = false;
    private String productCode = "102031001001SJSH";
    private int retryLimit = 3;
    public int retryCount;
    public int purchaseState;
    public int purchaseResult = -1;
    public boolean purchasePending;
    public boolean purchaseDone;
    public int messageTimer = 0;
    public int messageY = 0;
    public Image messageImage = null;
    public int messageType;
    public String[] creditLines;
    public int[] creditOffsets;
    public boolean creditsDone = false;
    public Image bufferImage = null;
    public Image backBufferImage = null;
    public Graphics bufferGraphics;
    public Graphics backBufferGraphics;
    public boolean bufferDirty = false;
    public int transitionStep = 0;
    public boolean firstPaint = true;
    public int transitionX;
    public int transitionY;
    public boolean transitionActive = false;
    private static Player musicPlayer;
    private static int currentTrack = -1;
    public static int guardKey0 = 55988;
    public static int guardKey1 = 7854;
    public static int guardKey2 = 35191;
    public static int guardKey3 = 35191;
    public static int guardKey4 = 64846;
    public static int guardKey5 = 63181;
    public static int guardKey6 = 45045;
    public static int guardKey7 = 48324;

    public GameCanvas(iApp midlet) {
        setFullScreenMode(true);
        this.midlet = midlet;
        mainFont = Font.getFont(0, 0, 8);
        menuFont = Font.getFont(0, 0, 8);
        yesImage = ImageLoader.loadImage("/ui/yes.png");
        noImage = ImageLoader.loadImage("/ui/no.png");
        sysImage = ImageLoader.loadImage("/ui/sys.png");
        menuImage = ImageLoader.loadImage("/ui/menu.png");
        waitingForKey = false;
        loadPhase = 1;
        setScreen(0);
        this.gameThread = new Thread(this);
        this.gameThread.start();
    }

    protected void paint(Graphics graphics) {
        // Integrity check against the guard table
        if (guardKey6 != GuardTable.entries[6]) {
            return;
        }
        graphics.setFont(mainFont);
        switch (currentScreen) {
            case 0:
                paintSplash(graphics);
                break;
            case 1:
                paintLogo(graphics);
                break;
            case 2:
                paintMainMenu(graphics);
                break;
            case 3:
                paintHelp(graphics);
                break;
            case 4:
                paintAbout(graphics);
                break;
            case 5:
                paintSettings(graphics);
                break;
            case 6:
                paintLevelSelect(graphics);
                break;
            case 7:
                paintLoading(graphics);
                break;
            case 8:
                paintRecords(graphics);
                break;
            case 9:
                paintGameOver(graphics);
                break;
            case 10:
                paintVictory(graphics);
                break;
            case 25:
                if (paused) {
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, 240, 320);
                    graphics.setColor(16777215);
                    graphics.drawString("\u041f\u0430\u0443\u0437\u0430", 120, 140, 17);
                    graphics.drawString("\u0412\u043e\u0437\u0432\u0440\u0430\u0442", 0, 298, 0);
                    break;
                }
                paintGame(graphics);
                break;
            case 26:
                paintGameMenu(graphics);
                break;
            case 31:
                paintPreLevelDialog(graphics);
                break;
            case 32:
                paintPostLevelDialog(graphics);
                break;
            case 36:
                paintMessageScreen(graphics);
                break;
            case 40:
                paintSoundPrompt(graphics);
                break;
            case 41:
                paintSoundPrompt(graphics);
                break;
            default:
                break;
        }
        ImageLoader.drawOverlay(graphics);
        // Soft key labels in the bottom corners
        if (leftSoftKeyImage != null) {
            graphics.drawImage(leftSoftKeyImage, 0, 320 - leftSoftKeyImage.getHeight(), 0);
        }
        if (rightSoftKeyImage != null) {
            graphics.drawImage(rightSoftKeyImage, 240 - rightSoftKeyImage.getWidth(),
                    320 - rightSoftKeyImage.getHeight(), 0);
        }
    }

    private void paintMessageScreen(Graphics graphics) {
        if (guardKey6 != GuardTable.entries[6]) {
            return;
        }
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.setColor(16777215);
        if (messageLines != null) {
            for (int i = 0; i < messageLines.length; i++) {
                graphics.drawString(messageLines[i], 120, 130 + i * 22, 17);
            }
        }
        graphics.setColor(16711680);
        // Blinking skip hint
        if (blinkTick % 20 < 10) {
            graphics.drawString("\u041a\u043d\u043e\u043f\u043a\u0430 0 \u0447\u0442\u043e\u0431\u044b \u043f\u0440\u043e\u043f\u0443\u0441\u0442\u0438\u0442\u044c",
                    120, 298, 17);
        }
    }

    private void paintPreLevelDialog(Graphics graphics) {
        if (guardKey3 != GuardTable.entries[3]) {
            return;
        }
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        if (dialogLine == 0) {
            graphics.setColor(16776960);
        } else {
            graphics.setColor(16777215);
        }
        // Speaker portrait depends on the level and the current dialog line
        if (currentLevel == 1) {
            if ((dialogLine == 6 || dialogLine == 8 || dialogLine == 10 || dialogLine == 12 || dialogLine == 14
                    || dialogLine == 16 || dialogLine == 18) && leftPortrait != null) {
                graphics.drawImage(leftPortrait, 10, 30, 0);
            }
            if ((dialogLine == 5 || dialogLine == 7 || dialogLine == 9 || dialogLine == 11 || dialogLine == 13
                    || dialogLine == 15 || dialogLine == 17) && rightPortrait != null) {
                graphics.drawImage(rightPortrait, 150, 30, 0);
            }
        }
        if (currentLevel == 2) {
            if ((dialogLine == 5 || dialogLine == 9 || dialogLine == 11 || dialogLine == 12) && leftPortrait != null) {
                graphics.drawImage(leftPortrait, 10, 30, 0);
            }
            if (dialogLine == 7 && rightPortrait != null) {
                graphics.drawImage(rightPortrait, 150, 30, 0);
            }
            if ((dialogLine == 6 || dialogLine == 8 || dialogLine == 10 || dialogLine == 13) && altPortrait != null) {
                graphics.drawImage(altPortrait, 150, 30, 0);
            }
        }
        if (currentLevel == 3) {
            if ((dialogLine == 2 || dialogLine == 4 || dialogLine == 6) && leftPortrait != null) {
                graphics.drawImage(leftPortrait, 10, 30, 0);
            }
            if (dialogLine == 1 && rightPortrait != null) {
                graphics.drawImage(rightPortrait, 150, 30, 0);
            }
            if ((dialogLine == 3 || dialogLine == 5) && altPortrait != null) {
                graphics.drawImage(altPortrait, 150, 30, 0);
            }
        }
        if (messageLines != null) {
            for (int i = 0; i < messageLines.length; i++) {
                graphics.drawString(messageLines[i], 120, 130 + i * 22, 17);
            }
        }
        graphics.setColor(16711680);
        if (blinkTick % 20 < 10) {
            graphics.drawString("\u041a\u043d\u043e\u043f\u043a\u0430 0 \u0447\u0442\u043e\u0431\u044b \u043f\u0440\u043e\u043f\u0443\u0441\u0442\u0438\u0442\u044c",
                    120, 298, 17);
        }
    }

    private void paintPostLevelDialog(Graphics graphics) {
        if (guardKey6 != GuardTable.entries[6]) {
            return;
        }
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.setColor(16777215);
        if (currentLevel == 1) {
            if ((dialogLine == 0 || dialogLine == 2 || dialogLine == 4) && rightPortrait != null) {
                graphics.drawImage(rightPortrait, 150, 30, 0);
            }
            if (dialogLine == 1 || dialogLine == 3) {
                ImageLoader.drawOverlay(graphics);
                if (leftPortrait != null) {
                    graphics.drawImage(leftPortrait, 10, 30, 0);
                }
            }
        }
        if (currentLevel == 2) {
            if (dialogLine == 0 && rightPortrait != null) {
                graphics.drawImage(rightPortrait, 150, 30, 0);
            }
            if (dialogLine == 2 && leftPortrait != null) {
                graphics.drawImage(leftPortrait, 10, 30, 0);
            }
            if ((dialogLine == 1 || dialogLine == 3) && altPortrait != null) {
                graphics.drawImage(altPortrait, 150, 30, 0);
            }
        }
        if (currentLevel == 3) {
            if ((dialogLine == 0 || dialogLine == 2 || dialogLine == 4) && leftPortrait != null) {
                graphics.drawImage(leftPortrait, 10, 30, 0);
            }
            if ((dialogLine == 1 || dialogLine == 3 || dialogLine == 5) && rightPortrait != null) {
                graphics.drawImage(rightPortrait, 150, 30, 0);
            }
        }
        if (messageLines != null) {
            for (int i = 0; i < messageLines.length; i++) {
                graphics.drawString(messageLines[i], 120, 130 + i * 22, 17);
            }
        }
        graphics.setColor(16711680);
        if (blinkTick % 20 < 10) {
            graphics.drawString("\u041a\u043d\u043e\u043f\u043a\u0430 0 \u0447\u0442\u043e\u0431\u044b \u043f\u0440\u043e\u043f\u0443\u0441\u0442\u0438\u0442\u044c",
                    120, 298, 17);
        }
    }
}
