/*
 * Runs an entire MIDP game on one full-screen Canvas. A private thread calls dispatchState and
 * then repaint at most once per 50 ms, and both switch on gameState to pick a loader, menu, story,
 * map-view or scope handler and its painter. Inside the map view the static screenState selects
 * the sub-mode: play, dialog, pause menu, mission box or settings. keyPressed and keyReleased only
 * set static flags, which the tick handlers poll and reset with clearKeys. Loader states fill the
 * actors, sheets and activeEffects arrays and images in one tick, then call enterState to move on.
 * Nearly every method first compares a guardKey field with its GuardTable entry and does nothing
 * when they differ.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends Canvas implements Runnable {
    public int tickCount = 0;
    public final int originOffset = 0;
    /**
     * Size of the scrolling text box used when screenState is UI_HINT. drawFrame centres it, so at
     * 128×128 its corner lands at ((240 - 128) / 2, (320 - 128) / 2) = (56, 96). The pause menu
     * also places its rows from (320 - boxHeight) / 2 = 96, so changing this value moves that
     * menu's text as well.
     */
    public int boxWidth = 128;
    public int boxHeight = 128;
    public boolean soundOn;
    /**
     * Cursor of the in-game pause menu. updateMapView keeps it in 0 ..
     * GameText.pauseMenuItems.length - 1 and wraps it at both ends. Pressing the left soft key
     * during play resets it to 0 before the menu opens.
     */
    public int menuIndex;
    public String[] menuItems = null;
    public String[] helpLines = null;
    /**
     * Lines drawn by the story, epilogue, ending and zone-menu painters. The matching update
     * methods rebuild it on every tick from ImageLoader.wrapText. Several enterState cases set it
     * to null, so a new screen does not show the previous screen's text on its first frame.
     */
    public String[] screenTextLines;
    public boolean loaded;
    public boolean loadingDone = false;
    public boolean showHint = false;
    public boolean hintVisible = false;
    public int hintTimer = 0;
    public int[] keyStates = new int[]{0, 0, 0, 0};
    public int selectedItem = 0;
    public int scrollPos = 0;
    public int pageIndex = 0;
    /**
     * Starting tile column for each stage, read when a level is entered fresh (levelEntryMode 0)
     * from the story screen, the zone menu or a mode 2 run. Stages 0 to 3 all start at column 10.
     * stageStartTileY below gives the matching row.
     */
    public int[] stageStartTileX = new int[]{10, 10, 10, 10, 0, 0, 0, 0, 0, 0};
    public int[] stageStartTileY = new int[]{10, 10, 10, 10, 0, 0, 0, 0, 0, 0};
    /**
     * Points earned. updateMission raises it when a final objective, or a mode 2 failure, is
     * confirmed. The zone menu spends it on rifles, and saveProgress writes it to the record
     * store.
     */
    public int score;
    public int bestScore = 0;
    public byte[] saveData;
    public boolean dataLoaded = false;
    public int loadStep = 0;
    /**
     * Tile that placePlayerAtTile uses when initLevel runs with levelEntryMode 0. It is copied
     * from stageStartTileX/Y or set by a "to" tile script through loadStageAt.
     */
    public int startTileX;
    public int startTileY;
    public boolean cursorVisible = false;
    public static boolean vibrationOn = false;
    public boolean gameStarted = false;
    public boolean gameOver = false;
    public boolean levelCleared = false;
    public int spinnerY;
    public int energy = 0;
    public int timeLeft = 0;
    public int bonus = 0;
    public String[] optionLabels = null;
    /**
     * Current stage, 0 to 3. It is static, so it survives the state loaders that clear the level.
     * Almost every map, spawn, objective and text lookup branches on it.
     */
    public static int stage;
    public static int currentStage = 0;
    /**
     * Rounds left before a reload. A reload sets it to 5, and each shot takes one away unless
     * unlimitedAmmo is set. paintHud draws one icon per round. Reaching 0 forces the reload
     * animation in play and ends the scope view.
     */
    public int roundsLeft;
    /**
     * Hits taken in the current level. paintHud colours the health strip by it: under 2 green, 2
     * yellow, 3 to 5 red, 6 or more black. Cover heals one wound every 70 ticks. The failure limit
     * depends on gameMode: 10 wounds in mode 0, 6 in mode 1 and 1 in mode 2.
     */
    public int wounds;
    public int[] keyMap = new int[]{0, 1, 2, 3, 4, 6};
    public boolean waitingForKey = false;
    public int animFrame = 0;
    public int animTimer;
    public String[] storyLines = null;
    public static int maxLoadStep = 40;
    public byte[] mapData;
    public byte[] objectData = null;
    public int mapWidth = 0;
    public int messageStage = 0;
    public int tileCols = 0;
    public int tileRows = 0;
    public int tileSize = 0;
    public byte[][] backgroundLayer;
    public byte[][] foregroundLayer;
    public static Image[] bannerImages;
    public Image[] zoneMenuImages;
    public Image introImage;
    public Image[] playerFrames = null;
    public Image[] enemyFrames = null;
    public Image[] bulletFrames = null;
    public Image leftSoftKeyImage;
    public Image rightSoftKeyImage;
    public Image yesKeyImage;
    public Image noKeyImage = null;
    public Image sysImage = null;
    public Image menuImage = null;
    public Image titleImage;
    public Image[] explosionFrames = null;
    public Image[] itemImages = null;
    public Image panelImage = null;
    public Image heroImage;
    public Image bossPortrait;
    public Image frameImage = null;
    public Image commanderPortrait;
    public Image logoImage;
    public Image scopeImage;
    public Image arrowImage = null;
    public Image[] scrollArrowImages;
    public Image[] iconImages = null;
    public static Image tutorialArrowImage;
    public static Image splashImage = null;
    public int offsetX = 0;
    public int zoneTextScrollY;
    public int cameraX;
    public int cameraY;
    public static Font mainFont;
    public static Font menuFont;
    /**
     * Top-level state that dispatchState and paint both switch on. It is -1 until the constructor
     * calls enterState(0). Change it only through enterState, which also resets blinkTick and
     * loadProgress and runs the new state's setup.
     */
    private int gameState = -1;
    public static int pendingScreen = -1;
    /**
     * Tick counter that run increments after each frame and wraps from 601 back to 0. enterState,
     * setMode and each shot reset it to 0. Code that tests blinkTick == n therefore measures ticks
     * since the last reset; this covers the shot recoil, the mission box growth and the timeout of
     * page 4 in the zone menu.
     */
    public static int blinkTick;
    public static int frameTick = 0;
    /**
     * Minimum gap in milliseconds between two ticks of run. At 50 there are at most 20 ticks a
     * second, so a globalTick % 20 test fires at most once a second.
     */
    private static int frameDelay = 50;
    /**
     * Owning MIDlet, used only to call destroyApp when the player leaves from the main menu.
     */
    private iApp midlet;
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
    /**
     * Enemy alertness from 0 to 100. updateAlertLevel raises it while the player is out of cover
     * and lowers it in cover, and each shot adds 25. The AI picks a behaviour tier from it: 25 or
     * less is calm, 26 to 50 is wary, above 50 means enemies shoot.
     */
    public int alertLevel;
    /**
     * True while a hit reaction runs. While it is set, drawFrame and drawScopeView shift the
     * picture by 2 px on odd ticks. tickPlay or tickScope clear it when hitShakeTimer reaches 0.
     */
    public boolean playerHit;
    public boolean flashing;
    public int flashTimer = 0;
    /**
     * Countdown of a hit reaction, set by takeEnemyShot or queueDestination and lowered by one per
     * tick. In the map view the wound is counted when it reaches 5. In the scope it drives an 8-px
     * shake of the aim and counts the wound at 1.
     */
    public int hitShakeTimer;
    /**
     * Image cache: imageCacheKeys[i] is the resource path of cachedImages[i], and only the first
     * imageCacheCount slots are in use. loadCachedImage appends without a bound check, so at most
     * 50 distinct paths may be loaded between two clearImageCache calls.
     */
    public static int imageCacheCount = 0;
    public static String[] imageCacheKeys = new String[50];
    public static Image[] cachedImages = new Image[50];
    /**
     * The player's Unit. initLevel stores it as actors[0], while loadScopeAssets appends it after
     * the scope enemies. The loaders for states 1, 7 and 26 set it to null, so code that reads
     * player may only run after a loader has built a new one.
     */
    public Unit player;
    /**
     * Actor slots. Entries 0 .. actorCount - 1 are non-null while a level or scope view is loaded.
     * The draw and update loops rely on this, because they read actors[n].kind without a null
     * check. Slots that hold an inactive actor of the same kind can be reused by addEntity and
     * addEntityAt.
     */
    public Unit[] actors = new Unit[50];
    /**
     * Effect slots, filled from index 0 up to effectCount. addProjectile, addExplosion and
     * addSpark reuse an inactive effect of the same kind before appending a new one.
     */
    public Effect[] activeEffects = new Effect[50];
    /**
     * Sprite templates indexed by actor kind. addEntity and addEntityAt build each Unit from
     * sheets[kind], so a kind's sheet must be loaded before any actor of that kind is added.
     * initLevel and loadScopeAssets set all entries to null before loading their own.
     */
    public Effect2[] sheets = new Effect2[50];
    public int entityTotal = 0;
    /**
     * True while the cover offset is sliding into or out of cover. While it is set, tickPlay runs
     * scrollIntoCover or scrollOutOfCover and ignores the movement and fire keys.
     */
    public static boolean coverScrolling;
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
    public int storyLine;
    public int dialogTimer = 0;
    public int dialogCount = 0;
    public boolean dialogDone = false;
    /**
     * Pixel positions of nine enemy spots in the stage 1 scope maps. Entries 0 to 5 belong to
     * mapId 1 and entries 6 to 8 to mapId 2. When an enemy dies it is matched back to its spot by
     * comparing its home position with these values.
     */
    public int[] scopeSpotY = new int[]{82, 82, 82, 243, 243, 243, 83, 83, 83};
    public int[] scopeSpotX = new int[]{98, 214, 340, 98, 214, 340, 95, 214, 340};
    public int selectedSlot = 0;
    public int menuCursor = 0;
    public int settingsCursor = 0;
    /**
     * Which of the four zones may be chosen in the zone menu. Finishing an epilogue, or confirming
     * the end of stage 0, unlocks the next zone. The array is saved and loaded with the progress
     * record.
     */
    public boolean[] zoneUnlocked = new boolean[]{true, false, false, false};
    public int levelCursor = 0;
    /**
     * Rifle flags indexed by rifleIndex. After page 3 of the zone menu exactly one rifle is
     * equipped, and a level starts only with an owned, equipped rifle. damageTable gives the
     * body-hit damage (2, 3, 5), rifleSwayStep the sway step, and costs the price in points.
     */
    public boolean[] rifleEquipped = new boolean[]{true, false, false};
    public boolean[] rifleOwned = new boolean[]{true, false, false};
    public int[] damageTable = new int[]{2, 3, 5};
    public int[] rifleSwayStep = new int[]{1, 1, 1};
    public int[] costs = new int[]{0, 8000, 15000};
    /**
     * Kills in the current level, counted when a death animation starts. Together with
     * headshotCount it gives the rating, (enemiesKilled - headshotCount) * 60 + headshotCount *
     * 160.
     */
    public int enemiesKilled;
    public int comboTimer = 0;
    public boolean comboActive = false;
    public int[] scoreTable = null;
    public int[] timeTable = null;
    public Image overlayImage;
    public int overlayTimer = 0;
    public boolean overlayVisible = false;
    public int loadPhase = 0;
    public int weaponLevel = 0;
    public int ammo = 0;
    public int bombs = 0;
    public int shieldTimer = 0;
    public boolean shielded = false;
    public int invincibleTimer = 0;
    /**
     * Kills that must collect in phaseKills before stage 1 objective 2, stage 2 objective 1 or
     * stage 3 objective 0 moves on.
     */
    public int killGoal = 5;
    /**
     * Set while the scope view is paused, by the cancel key or by hideNotify. While it is set,
     * dispatchState skips the scope update and paint shows a pause screen until the left soft key
     * is pressed.
     */
    public boolean scopePaused;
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
    /**
     * Whether the player is in cover. In cover the player cannot move up or down or fire in the
     * map view, and cannot open the scope. Cover heals wounds slowly and lowers alertLevel.
     * Together with coverScrolling it decides which way the camera offset slides.
     */
    public static boolean inCover;
    /**
     * Set by keyPressed for the left soft key codes and cleared on release or by clearKeys. It
     * confirms in menus and dialogs, opens the pause menu during play and leaves the scope.
     */
    private static boolean leftSoftHeld;
    public boolean moving = false;
    /**
     * Starting timeRemaining for each stage in mode 1. The value is counted down once every 20
     * ticks.
     */
    public int[] stageTimeLimits = new int[]{120, 300, 180, 120};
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
    public int breathTimer = 0;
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
    public Image mapImage;
    public boolean[] visitedAreas = null;
    public int mapCursor = 0;
    /**
     * Nine map-view spawn points of stage 1 on a 3×3 grid (columns 42, 84 and 127; rows 38, 69 and
     * 100). They are indexed like spotEnemyAlive and spotHostage.
     */
    public int[] mapSpotX = new int[]{42, 42, 42, 84, 84, 84, 127, 127, 127};
    public int[] mapSpotY = new int[]{38, 69, 100, 38, 69, 100, 38, 69, 100};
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
    /**
     * The one media Player shared by all sounds. playSound stops and closes the previous player
     * before it creates the next, so at most one sound plays at a time.
     */
    private static Player music;
    /**
     * Id of the sound playSound last started, or -1 after a stop. A repeated request for id 0 is
     * ignored, so calling playSound(0) on every menu tick does not restart the menu music.
     */
    private static int currentSound = -1;
    // контрольные значения, сверяемые с GuardTable перед отрисовкой
    public static int guardKey0 = 55988;
    public static int guardKey1 = 7854;
    public static int guardKey2 = 35191;
    public static int guardKey3 = 35191;
    public static int guardKey4 = 64846;
    public static int guardKey5 = 63181;
    public static int guardKey6 = 45045;
    public static int guardKey7 = 48324;
    /**
     * screenState values referred to by name. The other screenState values (15, 19, 21, 23, 24,
     * 30, 35 and 42) appear as plain numbers in setMode, updateMapView, drawFrame and
     * selectSoftKeyImages.
     */
    public static final int DIALOG=10,
		PLAY=11,
		PAUSE_MENU=16,
		UI_HINT=18;
    /**
     * Number of loadProgress steps that fill a loading bar: the bar's clip width is canvasWidth *
     * loadProgress / P_STEPS, so four steps show 96 of the 240 px. Every loader makes exactly ten
     * calls to stepLoadProgress or scrollUpAndRepaint, so the bar is full just before the loader
     * moves on.
     */
    private static final int P_STEPS=10;
    public int counter = 0;
    public boolean enabled;
    /**
     * Index of the current objective within the stage. It selects objective texts, spawns and
     * transitions. Each stage's progression is spread over tickPlay, updatePlay, updateScope,
     * updateEscort, updateBoss and advanceMissionDialog.
     */
    public int objectiveIndex;
    /**
     * Vertical offset of the text in the UI_HINT box, 0 or negative.
     */
    public int scrollOffset;
    public int[] buffer;
    public int[] table;
    public boolean ready;
    public int index;
    public boolean toggled;
    public boolean finished;
    /**
     * Lines shown by the instructions page (15), the objective page (35) and the UI_HINT box.
     * setMode fills it for each of these.
     */
    public String[] pausePageLines;
    /**
     * Steps done by the current loader. enterState resets it to 0, and the loading painters turn
     * it into the bar width.
     */
    public int loadProgress;
    public String[] texts;
    public Image[] zoneIcons;
    public Image buyLabelImage;
    public Image equipLabelImage;
    public Image iconImage;
    /**
     * Sub-mode of the map view (gameState 8). The scope view also sets it when a message opens or
     * closes. It is static, and setMode should be used to change it because setMode runs the
     * per-mode setup.
     */
    public static int screenState;
    /**
     * Number of used actor slots. It is reset to 0 before each level or scope load, and
     * addStaticEntity, addEntity and addEntityAt increase it when they append.
     */
    private int actorCount;
    public static int effectCount;
    public boolean levelLoaded;
    /**
     * True while a tutorial message is open over the scope. While it is set, dispatchState runs
     * advanceLines instead of updateScope, and drawScopeView draws the panel.
     */
    public boolean scopeMessageOpen;
    public int circleSize;
    /**
     * Selected zone row, 0 to 3, on page 0 of the zone menu.
     */
    public int cursorRow;
    /**
     * Selected rifle, 0 to 2. In play it also selects the player's sprite sheet, the body-hit
     * damage and the sway step.
     */
    public int rifleIndex;
    /**
     * Page of the zone menu: 0 is the zone list, 1 the rifle page, 2 the purchase prompt, 3 the
     * equip prompt, and 4 the notice shown when the player has too few points.
     */
    public int zoneMenuPage;
    public Image cursorIcon;
    public int spinnerX;
    /**
     * Breathing sway added to the scope aim point. oscillateX and oscillateY keep it between -6
     * and 6 at the current step of 1.
     */
    public int swayX;
    public int swayY;
    public int pivotExtraX;
    public int pivotExtraY;
    public boolean waiting;
    /**
     * Kills that count toward killGoal in the current phase. It is reset when a level starts fresh
     * and when some objectives advance.
     */
    public int phaseKills;
    /**
     * Camera offset added to world coordinates when drawing. It is 0 at the map's top-left and
     * goes negative as the view scrolls; scrollBy keeps it between (screen size - map size) and 0.
     */
    public int viewX;
    public int viewY;
    public int selection;
    public String[] helpText;
    public String[] authorsText;
    public String[] textLines;
    public int[] levelData;
    public int cursor;
    /**
     * Sound switch read by playSound. It is saved in the progress record and cleared by
     * hideNotify.
     */
    public boolean musicEnabled;
    public static boolean vibrationEnabled;
    public int mainMenuCursor;
    public boolean menuActive;
    /**
     * Lines of the current dialog or hint. The panels show them two at a time, starting at
     * lineIndex.
     */
    public String[] hintBoxLines;
    public Image[] mainMenuImages;
    public Image stageEndImage;
    public Image timeImage;
    public Image timeNumImage;
    public Image[] hudImages;
    public static Image tipMarkerImage;
    /**
     * X offset, from -13 to 80, of a 13-px bright band that paintHud moves across the health strip
     * by one pixel per paint.
     */
    public int barSweepX;
    /**
     * Counts from 0 to 8 after a shot. paintHud slides the round icons by this amount, so the
     * column moves by one icon over eight ticks.
     */
    public int attackFrames;
    public int settingsRow;
    public int modeInfoScroll;
    public String[] objectiveLines;
    public boolean attacking;
    /**
     * Side of the mission box in pixels. growMissionBox sets it to 32, 48, 64 and then 224 over
     * the first four ticks after setMode(30), and then sets missionBoxGrown.
     */
    public int missionBoxSize;
    public boolean missionBoxGrown;
    public int objectiveScroll;
    public boolean warningVisible;
    public boolean missionFailed;
    public boolean alertMarkerVisible;
    public boolean woundMarkerVisible;
    public int timeRemaining;
    /**
     * Hits on an enemy's part-0 area, each dealing 5 damage. The rating pays 160 points for each
     * of these and 60 for every other kill.
     */
    public int headshotCount;
    public int linesPerPage = 12;
    public boolean hasMorePages;
    public boolean hasMoreCredits;
    public int creditsPage;
    public int helpPage;
    public int menuPage;
    /**
     * Mode chosen in the main menu. Mode 0 is picked from the story page, shows tutorial dialogs
     * and fails at 10 wounds. Mode 1 has a stage time limit and fails at 6 wounds or when time
     * runs out. Mode 2 always plays stage 1 and fails on the first wound.
     */
    public int gameMode;
    /**
     * While true, keyPressed ignores every press. Releases still clear their flags.
     */
    public static boolean keysLocked;
    public int[] valueTable;
    public int[] indexTable;
    public int countdown;
    public byte[] byteData;
    public boolean inputEnabled;
    public boolean isLoaded;
    public int frameCount;
    public int enemyCount2;
    public int lineIndex;
    public byte[] rawData;
    public Image[] panelImages;
    public Image[] backgroundImages;
    public Image instructorPortrait;
    public static int globalTick;
    private static boolean cancelPressed;
    private static boolean backHeld;
    /**
     * Cover slide offset, 0 to 48 in steps of 12. In stage 2 the slide is horizontal
     * (cameraOffsetX); in every other stage it is vertical (cameraOffsetY).
     */
    public int cameraOffsetX;
    public int cameraOffsetY;
    public int dashCooldown;
    public int chosenZone;
    public int[] highlightIndexes;
    public boolean breathing;
    public int level = 0;
    /**
     * Highest stage reached. It is stored in the progress record and used by the menu's continue
     * entry.
     */
    public static int savedStage;
    /**
     * Per-tile layers read from the map file, indexed [column][row]. A negative byte in either
     * layer makes the tile impassable.
     */
    public byte[][] frameTable;
    public byte[][] collisionLayer;
    public int pendingFrames;
    private static boolean actionHeld;
    private static boolean upHeld;
    private static boolean downHeld;
    private static boolean leftHeld;
    private static boolean rightHeld;
    private static boolean key0Held;
    /**
     * Random value from ImageLoader.random(0, 60) shared by all calm enemies. It is re-rolled
     * every 40 ticks and chooses which idle animation they play.
     */
    public int aiRoll;
    /**
     * Sub-area of the stage the player stands in, set by updateRegion during play. It selects the
     * scope map image and the enemies that loadScopeAssets spawns.
     */
    public int mapId;
    /**
     * Part of the current mapId the player is in, set by updateZone. placeScopeAim picks the
     * scope's starting aim tile from it.
     */
    public int areaPart;
    public int blinkCounter;
    /**
     * Counts closed tutorial dialogs in stage 0. Values 0 and 1 trigger the first two tips, and
     * while the tutorial is on the scope key works only from 2.
     */
    public static int tutorialProgress;
    public boolean coverRequested;
    public boolean escortNearEnd;
    /**
     * Per-level flags for enemies still alive (ten entries). They are recreated as all true on a
     * fresh level entry and kept across trips into the scope, so an enemy that died is not spawned
     * again.
     */
    public boolean[] targetAlive;
    /**
     * Occupancy of the nine stage 1 spots. spotHostage below records whether each spot hides a
     * hostage, decided at random when the array is created.
     */
    public boolean[] spotEnemyAlive;
    public boolean[] spotHostage;
    /**
     * How initLevel treats existing state. 0 is a fresh start that resets counters and targets. 2
     * is a return that keeps them and places the player at savedPlayerX/Y. 3 does the same and
     * also starts the reload animation.
     */
    public int levelEntryMode;
    public Image[] frameImages;
    public int gridCells;
    public int cubeTimer;
    public boolean tutorialPromptPending;
    public boolean missionBoxPending;
    public boolean tutorialEnabled;
    public boolean unlimitedAmmo;
    public boolean eventTipOpen;
    public boolean showExclamation;
    /**
     * Which of four spots (0 to 3) hosts the active kind 21 or kind 22 shooter. It is re-rolled
     * every 100 ticks and when a turret dies, and set to -1 on a fresh level.
     */
    public int shooterSpot;
    /**
     * Stage 3 sub-step within objective 0, advanced by the mission box and by updateActor.
     */
    public int phase;
    public int[] scratchValues;
    public boolean levelReady;
    public int distance;
    public String[] hintTexts;
    public byte[] mapBytes;
    /**
     * Tutorial tip step: 0 not yet triggered, 1 due, 2 already shown. The other *TipStep fields
     * follow the same pattern.
     */
    public int reloadTipStep;
    public int hintCount;
    public int bgScroll;
    private static boolean key1Held;
    public int stripeRow;
    public int stripeCol;
    public boolean isLoading;
    public int orbCount;
    public int orbX;
    public int orbY;
    public int escortX;
    public int escortY;
    public int animDelay;
    public int gameIndex;
    public int woundTipStep;
    /**
     * Tile width in pixels, read from the map file header.
     */
    public int tileWidth;
    private static int sceneTick;
    private static boolean starHeld;
    private static boolean hashHeld;
    private static boolean key7Held;
    private static boolean key9Held;
    public int shotX;
    public int hitCooldown;
    public boolean isEntering2;
    public boolean coverMoving;
    /**
     * Player pixel position saved when the scope is entered. On return, initLevel places the
     * player at tile (savedPlayerX / 16, savedPlayerY / 16).
     */
    public int savedPlayerX;
    public int savedPlayerY;
    public int warningTimer;
    public boolean isReviving;
    public int alertTipStep;
    public int cameraMaxX;
    public int cameraMaxY;
    /**
     * Slot in tileScripts of the script that canPassNarrow or canPassWide queued when the player
     * stepped onto a labelled tile. scriptPending asks updatePlay to run it.
     */
    public int tileScriptIndex;
    public boolean scriptPending;
    public String[] tileScripts;
    public int difficulty3;
    /**
     * Screen width. The screen height of 320 is written as a literal (often as 240 + 80)
     * throughout the class.
     */
    public final int canvasWidth = 240;
    public int[] levelScores;
    public int[] itemCounts;
    public int[] itemStates;
    public boolean paused;
    public Image inventoryImage;
    private static boolean menuKeyPressed;
    private static boolean anyKeyHeld;
    private static boolean key3Held;
    public int levelIndex;
    public int playerStartDirection;
    /**
     * State of the roaming stage 1 enemy that appears every 180 ticks while the escort waits.
     * extraEnemyX/Y mirror its position so that initLevel can add it again after a scope trip.
     */
    public boolean extraEnemyAlive;
    public int extraEnemyTimer;
    public int shotY;
    public int missTipStep;
    public int secondMissTipStep;
    public int bodyHitTipStep;
    public int hitTipStep;
    public boolean missTipsDone;
    public boolean swayingLeft;
    public boolean swayingUp;
    public String[] messages;
    public byte[] mapFileBytes;
    public Image[] images;
    public boolean spawnPending;
    public int[] valueList;
    private int timer;
    public int offset;
    public int extraEnemyX;
    public int extraEnemyY;
    public int targetCount;
    public boolean reloadOnReturn;
    public boolean challengeSetupDone;
    public int[] tileCache;
    public int totalStages;
    public byte[] stageFlags;
    /**
     * Map size in tiles, with tileHeight in pixels, read by loadLevel. Together with tileWidth
     * they bound movement and scrolling.
     */
    public int mapCols;
    public int mapRows;
    public int tileHeight;
    public static Image[] sharedImages;
    public int shakeY2;
    public int titleScrollY;
    /**
     * Tile index whose script fired last. It makes standing on a labelled tile run the script only
     * once, and it returns to 0 whenever the player is on an unlabelled tile.
     */
    public int lastTileUniqueId;
    public int checkedTile;
    public boolean blocked;
    /**
     * True when the map file carries tile labels. tileLabelIds[i] is the tile index (row * mapCols
     * + column) whose script is tileScripts[i].
     */
    public boolean hasLabels;
    public int[] intTable;
    public int stateValue;
    public int indexValue;
    public boolean flag;
    public int scanIndex;
    public Image spriteImage;
    public Image tilesetImage;
    public int tileCount;
    public int[] tileLabelIds;
    public Image previewImage;
    public Graphics backGraphics;
    public boolean isRestarting;
    public int readCount;
    public boolean readingMap;
    public int visibleCols;
    public int visibleRows;
    /**
     * Whether the progress record exists. checkSaveExists refreshes it on every main-menu tick.
     */
    public boolean hasSavedGame;


    /**
     * The order matters here. The fonts and soft-key images are set before enterState(0) loads the
     * intro image, and the thread starts last, so its first dispatchState already sees gameState
     * 0.
     */
    public GameCanvas(iApp midlet) {
        setFullScreenMode(true);
        this.midlet = midlet;
        mainFont = Font.getFont(0, 0, 8);
        menuFont = Font.getFont(0, 0, 8);
        yesKeyImage = ImageLoader.loadImage("/ui/yes.png");
        noKeyImage = ImageLoader.loadImage("/ui/no.png");
        sysImage = ImageLoader.loadImage("/ui/sys.png");
        menuImage = ImageLoader.loadImage("/ui/menu.png");
        waitingForKey = false;
        loadPhase = 1;
        enterState(0);
        this.gameThread = new Thread(this);
        this.gameThread.start();
    }


    /**
     * Called by the platform after repaint. It draws the screen for the current gameState and then
     * the soft-key images chosen by selectSoftKeyImages; a gameState not listed here draws
     * nothing.
     */
    protected void paint(Graphics graphics) {
        // Integrity check against the guard table
        if (guardKey6 != GuardTable.entries[6]) {
            return;
        }
        graphics.setFont(mainFont);
        switch (gameState) {
            case 0:
                paintIntro(graphics);
                break;
            case 1:
                paintMenuLoading(graphics);
                break;
            case 2:
                paintMenu(graphics);
                break;
            case 3:
                paintHelp(graphics);
                break;
            case 4:
                paintAuthors(graphics);
                break;
            case 5:
                paintZoneMenuLoading(graphics);
                break;
            case 6:
                drawZoneMenu(graphics);
                break;
            case 7:
                drawLevelLoading(graphics);
                break;
            case 8:
                drawFrame(graphics);
                break;
            case 9:
                drawMusicPrompt(graphics);
                break;
            case 10:
                paintSettings(graphics);
                break;
            case 25:
                // While the scope is paused, a black screen with two fixed labels replaces the
                // scope view. dispatchState resumes the scope when the left soft key is pressed.
                if (scopePaused) {
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, canvasWidth, 320);
                    graphics.setColor(16777215);
                    graphics.drawString("\u041f\u0430\u0443\u0437\u0430", 120, 140, 17);
                    graphics.drawString("\u0412\u043e\u0437\u0432\u0440\u0430\u0442", 0, 298, 0);
                    break;
                }
                drawScopeView(graphics);
                break;
            case 26:
                paintScopeLoading(graphics);
                break;
            case 31:
                paintPreLevelDialog(graphics);
                break;
            case 32:
                paintPostLevelDialog(graphics);
                break;
            case 36:
                paintEnding(graphics);
                break;
            case 40:
                drawDialogLoading(graphics);
                break;
            case 41:
                drawDialogLoading(graphics);
                break;
            default:
                break;
        }
        // The state painters often leave a clip set with setClip, so ImageLoader.resetClip runs
        // before the soft-key images are drawn.
        ImageLoader.resetClip(graphics);
        // Soft key labels in the bottom corners
        if (leftSoftKeyImage != null) {
            // Soft-key images are anchored to the bottom by subtracting their height from 320: the
            // left one at x 0, the right one at canvasWidth minus its width.
            graphics.drawImage(leftSoftKeyImage, 0, 320 - leftSoftKeyImage.getHeight(), 0);
        }
        if (rightSoftKeyImage != null) {
            graphics.drawImage(rightSoftKeyImage, canvasWidth - rightSoftKeyImage.getWidth(),
                    320 - rightSoftKeyImage.getHeight(), 0);
        }
    }


    /**
     * Ending text, one line every 22 px from y 130, centred on x 120 (anchor 17 is HCENTER | TOP).
     * The red skip hint is drawn while blinkTick % 20 < 10, so it shows for 10 ticks and hides for
     * 10.
     */
    private void paintEnding(Graphics graphics) {
        if (guardKey6 != GuardTable.entries[6]) {
            return;
        }
        graphics.setColor(0);
        graphics.fillRect(0, 0, canvasWidth, 320);
        graphics.setColor(16777215);
        if (screenTextLines != null) {
            for (int i = 0; i < screenTextLines.length; i++) {
                graphics.drawString(screenTextLines[i], 120, 130 + i * 22, 17);
            }
        }
        graphics.setColor(16711680);
        // Blinking skip hint
        if (blinkTick % 20 < 10) {
            graphics.drawString("\u041a\u043d\u043e\u043f\u043a\u0430 0 \u0447\u0442\u043e\u0431\u044b \u043f\u0440\u043e\u043f\u0443\u0441\u0442\u0438\u0442\u044c",
                    120, 298, 17);
        }
    }


    /**
     * Pre-level story screen. storyLine, which updateStoryText advances every 50 ticks, picks the
     * portrait: heroImage on the left at (10, 30), commanderPortrait or bossPortrait on the right
     * at (150, 30). Stage 0 shows no portrait. The first line (storyLine 0) is yellow and later
     * ones are white.
     */
    private void paintPreLevelDialog(Graphics graphics) {
        if (guardKey3 != GuardTable.entries[3]) {
            return;
        }
        graphics.setColor(0);
        graphics.fillRect(0, 0, canvasWidth, 320);
        if (storyLine == 0) {
            graphics.setColor(16776960);
        } else {
            graphics.setColor(16777215);
        }
        // Speaker portrait depends on the level and the current dialog line
        if (stage == 1) {
            if ((storyLine == 6 || storyLine == 8 || storyLine == 10 || storyLine == 12 || storyLine == 14
                    || storyLine == 16 || storyLine == 18) && heroImage != null) {
                graphics.drawImage(heroImage, 10, 30, 0);
            }
            if ((storyLine == 5 || storyLine == 7 || storyLine == 9 || storyLine == 11 || storyLine == 13
                    || storyLine == 15 || storyLine == 17) && commanderPortrait != null) {
                graphics.drawImage(commanderPortrait, 150, 30, 0);
            }
        }
        if (stage == 2) {
            if ((storyLine == 5 || storyLine == 9 || storyLine == 11 || storyLine == 12) && heroImage != null) {
                graphics.drawImage(heroImage, 10, 30, 0);
            }
            if (storyLine == 7 && commanderPortrait != null) {
                graphics.drawImage(commanderPortrait, 150, 30, 0);
            }
            if ((storyLine == 6 || storyLine == 8 || storyLine == 10 || storyLine == 13) && bossPortrait != null) {
                graphics.drawImage(bossPortrait, 150, 30, 0);
            }
        }
        if (stage == 3) {
            if ((storyLine == 2 || storyLine == 4 || storyLine == 6) && heroImage != null) {
                graphics.drawImage(heroImage, 10, 30, 0);
            }
            if (storyLine == 1 && commanderPortrait != null) {
                graphics.drawImage(commanderPortrait, 150, 30, 0);
            }
            if ((storyLine == 3 || storyLine == 5) && bossPortrait != null) {
                graphics.drawImage(bossPortrait, 150, 30, 0);
            }
        }
        if (screenTextLines != null) {
            for (int i = 0; i < screenTextLines.length; i++) {
                graphics.drawString(screenTextLines[i], 120, 130 + i * 22, 17);
            }
        }
        graphics.setColor(16711680);
        if (blinkTick % 20 < 10) {
            graphics.drawString("\u041a\u043d\u043e\u043f\u043a\u0430 0 \u0447\u0442\u043e\u0431\u044b \u043f\u0440\u043e\u043f\u0443\u0441\u0442\u0438\u0442\u044c",
                    120, 298, 17);
        }
    }


    /**
     * Same layout for the epilogue, driven by updateEpilogue. Here all text is white and the
     * portrait table differs by stage; for example, stage 3 shows heroImage on even lines and
     * commanderPortrait on odd lines up to 5.
     */
    private void paintPostLevelDialog(Graphics graphics) {
        if (guardKey6 != GuardTable.entries[6]) {
            return;
        }
        graphics.setColor(0);
        graphics.fillRect(0, 0, canvasWidth, 320);
        graphics.setColor(16777215);
        if (stage == 1) {
            if ((storyLine == 0 || storyLine == 2 || storyLine == 4) && commanderPortrait != null) {
                graphics.drawImage(commanderPortrait, 150, 30, 0);
            }
            if (storyLine == 1 || storyLine == 3) {
                ImageLoader.resetClip(graphics);
                if (heroImage != null) {
                    graphics.drawImage(heroImage, 10, 30, 0);
                }
            }
        }
        if (stage == 2) {
            if (storyLine == 0 && commanderPortrait != null) {
                graphics.drawImage(commanderPortrait, 150, 30, 0);
            }
            if (storyLine == 2 && heroImage != null) {
                graphics.drawImage(heroImage, 10, 30, 0);
            }
            if ((storyLine == 1 || storyLine == 3) && bossPortrait != null) {
                graphics.drawImage(bossPortrait, 150, 30, 0);
            }
        }
        if (stage == 3) {
            if ((storyLine == 0 || storyLine == 2 || storyLine == 4) && heroImage != null) {
                graphics.drawImage(heroImage, 10, 30, 0);
            }
            if ((storyLine == 1 || storyLine == 3 || storyLine == 5) && commanderPortrait != null) {
                graphics.drawImage(commanderPortrait, 150, 30, 0);
            }
        }
        if (screenTextLines != null) {
            for (int i = 0; i < screenTextLines.length; i++) {
                graphics.drawString(screenTextLines[i], 120, 130 + i * 22, 17);
            }
        }
        graphics.setColor(16711680);
        if (blinkTick % 20 < 10) {
            graphics.drawString("\u041a\u043d\u043e\u043f\u043a\u0430 0 \u0447\u0442\u043e\u0431\u044b \u043f\u0440\u043e\u043f\u0443\u0441\u0442\u0438\u0442\u044c",
                    120, 298, 17);
        }
    }


	/**
	 * Draws the zone-menu page chosen by zoneMenuPage. updateZoneMenu handles page changes and
	 * moves zoneTextScrollY, and selectSoftKeyImages supplies the matching soft-key labels.
	 */
	private void drawZoneMenu(Graphics g){
		if (guardKey3!=GuardTable.entries[3]){return;}
		g.setColor(0);
		g.fillRect(   0, 0, canvasWidth, 320);
		if(zoneMenuPage==0){
			g.drawImage(zoneMenuImages[0],   0,  0, 0);
			g.drawImage(zoneMenuImages[5],  12, 40, 0);
			ImageLoader.drawText(g, "Локации", 24, 35, 0xB76516,0x000000,0);
			ImageLoader.drawText(g, "Баллы "+score, 124, 35, 0xB76516,0xFFFFFF,0);
			int x=24;
			int y=80;
			// Zone rows are 55 px apart starting at y 80. Zone 0 is never overlaid, because only
			// zoneUnlocked[1] to [3] are tested below.
			for(int i=0; i<4; i++){
				g.drawImage(zoneIcons[i],  x,y+55*i, 0);
			}
			// A locked zone gets zoneIcons[4] drawn twice over its row and zoneIcons[5] placed 11
			// px left of x + 40 and 6 px down.
			if(!zoneUnlocked[1]){
				g.drawImage(zoneIcons[4], x,   y+55, 0);
				g.drawImage(zoneIcons[4], x+40,   y+55, 0);
				g.drawImage(zoneIcons[5], x+40-11,y+55+6, 0);
			}
			if(!zoneUnlocked[2]){
				g.drawImage(zoneIcons[4], x,   y+110, 0);
				g.drawImage(zoneIcons[4], x+40,   y+110, 0);
				g.drawImage(zoneIcons[5], x+40-11,y+110+6, 0);
			}
			if(!zoneUnlocked[3]){
				g.drawImage(zoneIcons[4], x,   y+165, 0);
				g.drawImage(zoneIcons[4], x+40,   y+165, 0);
				g.drawImage(zoneIcons[5], x+40-11,y+165+6, 0);
			}
			g.setColor(0xE49237);
			// The zone description is clipped to a 100×180 box to the right of the icons and
			// shifted up by zoneTextScrollY. updateZoneMenu runs that value from -110 to 100, so
			// the text rolls up through the box and then starts again.
			g.setClip(x+96, y+5, 100, 180);
			if(screenTextLines!=null)for(int i=0; i<screenTextLines.length; i++){
				g.drawString(screenTextLines[i], x+103, y+22*i-zoneTextScrollY,0);
			}
			ImageLoader.resetClip(g);
			// The cursor frame sits 4 px up and left of row cursorRow: y = 80 - 4 + cursorRow *
			// 55, which is 186 for row 2.
			g.drawImage(cursorIcon,  x-4, y-4+cursorRow*55, 0);
		}
		if(zoneMenuPage==1){
			g.drawImage(zoneMenuImages[0],  0, 0, 0);
			g.drawImage(zoneMenuImages[5],  12, 157, 0);
			// frame alternates between 0 and 2 every 5 ticks, moving the two arrows 2 px inward
			// and back. Each arrow is drawn inside a 10×15 clip, so only part of zoneMenuImages[4]
			// shows.
			int frame = ((blinkTick/5)%2)*2;
			g.setClip(10+frame, 60, 10, 15);
			g.drawImage(zoneMenuImages[4],     10+frame,  60, 0);
			g.setClip(220-frame, 60, 10, 15);
			g.drawImage(zoneMenuImages[4],     210-frame,  60, 0);
			ImageLoader.resetClip(g);
			ImageLoader.drawText(g, GameText.sniperRifleNames[rifleIndex], 120, 60, 0xB76516, 0x000000, 0x11);
			g.drawImage(zoneMenuImages[1+rifleIndex],   120,  95, 0x11);
			if(rifleEquipped[rifleIndex])
				g.drawImage(zoneMenuImages[6],  180,  20, 0x11);
			else
				g.drawImage(equipLabelImage,0,  301, 0);
			if(rifleOwned[rifleIndex])
				g.drawImage(zoneMenuImages[7],  0,  30, 0);
			else{
				g.drawImage(zoneMenuImages[8],  0,  30, 0);
				g.drawImage(buyLabelImage,0,  301, 0);
			}
			g.setColor(0xE49237);
			g.setClip(12, 180, 216, 110);
			if(screenTextLines!=null)for(int i=0; i<screenTextLines.length; i++){
				g.drawString(screenTextLines[i], 120, 190+22*i-zoneTextScrollY,0x11);
			}
			ImageLoader.resetClip(g);
		}
		if(zoneMenuPage==2){
			g.drawImage(zoneMenuImages[0],  0, 0, 0);
			g.drawImage(zoneMenuImages[5],  12, 157, 0);
			g.drawImage(yesKeyImage,0,  301, 0);
			ImageLoader.drawText(g, "Цена оружия "+costs[rifleIndex], 120, 120, 0xB76516,0x000000,0x11);
			ImageLoader.drawText(g, "Нынешние пункты "+score, 120, 87, 0xB76516,0x000000, 0x11);
			g.setColor(0xFFFFFF);
			g.drawString("Может купить?",120,180, 0x11);
		}
		if(zoneMenuPage==3){
			g.drawImage(zoneMenuImages[0],  0, 0, 0);
			g.drawImage(zoneMenuImages[5],  12, 157, 0);
			ImageLoader.drawText(g, "Можно экипироваться этой пушкой.",120,120,0xB76516,0x000000, 0x11);
		}
		if(zoneMenuPage==4){
			g.drawImage(zoneMenuImages[0],  0, 0, 0);
			g.drawImage(zoneMenuImages[5],  12, 157, 0);
			ImageLoader.drawText(g, "Извините. Вам не по карману.",120,120,0xB76516,0x000000, 0x11);
		}
	}

	private void drawTargetCross(Graphics g){
		if (guardKey3!=GuardTable.entries[3]){return;}
		int aimX=(player.posX+viewX+swayX+pivotExtraX);
		int aimY=(player.posY+viewY+swayY+pivotExtraY);
		int scopeHalfW=80;
		int scopeHalfH=80;

		// затемняем всё вокруг окна прицела
		g.setColor(0x000000);
		g.fillRect(0,   0,     canvasWidth,    aimY-scopeHalfH);
		g.fillRect(0,   aimY+scopeHalfH,  canvasWidth,    240+80 -(aimY+scopeHalfH));
		g.fillRect(0,   0,     aimX-scopeHalfW,   240+80);
		g.fillRect(aimX+scopeHalfW,0,     canvasWidth-(aimX+scopeHalfW), 240+80);
		
		g.drawImage(scopeImage, aimX, aimY, Graphics.VCENTER | Graphics.HCENTER);
		g.setClip(   0, 0, canvasWidth, 240+80);
		player.drawSheet(g,aimX,aimY);
		g.setColor(0x3FFF3F);

		g.drawLine(aimX-4,aimY,aimX+4,aimY);
		g.drawLine(aimX,aimY-4,aimX,aimY+4);
	}

	private void drawScopeView(Graphics g){
		if (guardKey2!=GuardTable.entries[2]){return;}
		if(playerHit) g.translate(0, 2*(blinkTick%2));else g.translate(0, 0);
		g.setColor(0x000000);   g.fillRect(   0, 0, canvasWidth, 240+80);
		drawScopeBackdrop(g);
		drawScopeEntities(g);
		g.setClip(0,   0, canvasWidth, 240+80);
		for (int i = 0; i < effectCount; i++) {
        	if (activeEffects[i] != null && activeEffects[i].isActive) {
				if(activeEffects[i].kind == 11) {
					activeEffects[i].posX=player.posX+activeEffects[i].offsetX+swayX+pivotExtraX;
					activeEffects[i].posY=player.posY+activeEffects[i].offsetY+swayY+pivotExtraY;
					activeEffects[i].draw(g,viewX, viewY);
				}
				if(activeEffects[i].kind == 13) {
					activeEffects[i].draw(g, viewX, viewY);
				}
			}
		}
		drawTargetCross(g);
		g.setClip(0,   0, canvasWidth, 240+80);
		
		if(scopeMessageOpen) {
			drawDialogPanel(g, 0, 220);
		}
		paintHud(g);
	}

	private void paintScopeLoading(Graphics g){
		if (guardKey3!=GuardTable.entries[3]){return;}
		g.setColor(0x000000);
		g.fillRect(0, 0, canvasWidth, 240+80);
		g.setColor(0x39A91D);
		g.fillArc(120-circleSize/2,160-((circleSize)/2),circleSize,circleSize,0,360);
	}


	private void drawMusicPrompt(Graphics g){
		if (guardKey7!=GuardTable.entries[7]){return;}
		String s = "Включить музыку?";
		
		g.setColor(0x000000);
		g.fillRect(0, 0, canvasWidth, 240+80);
		g.setColor(0xFFFFFF);
		g.drawString(s,120,160, 0x11);
		g.setColor(0xFFFFFF);
		g.drawString("Да", 0, 320, Graphics.BOTTOM | Graphics.LEFT);
		g.drawString("Нет", canvasWidth, 320, Graphics.BOTTOM | Graphics.RIGHT);
	}


	private void drawDialogLoading(Graphics g){
		if (guardKey7!=GuardTable.entries[7]){return;}
		g.setColor(0x000000);
		g.fillRect(0, 0, canvasWidth, 240+80);
		g.setColor(0xFFFFFF);
		g.drawString("Загрузка...", 120, 258, 0x11);
		g.setColor(0xFFFFFF);
		g.fillRect(0, 240+40, canvasWidth, 1);
		g.setClip( 0, 240+40, (canvasWidth*loadProgress)/P_STEPS, 1 );
		g.setColor(0x0000FF);
		g.fillRect(0, 240+40, canvasWidth, 1);
		ImageLoader.resetClip(g);
	}

	private void drawLevelLoading(Graphics g){
		if (guardKey0 != GuardTable.entries[0]) return;

		g.setColor(0x000000);
		g.fillRect(0, 0, canvasWidth, 240+80);

		if(!levelLoaded){
			g.setColor(0xFFFFFF);
			g.drawString("Загрузка...    ", 120, 296, 0x11);
			g.setColor(0xFFFFFF);
			g.fillRect(0, 240+40, canvasWidth, 1);
			g.setColor(0x0000FF);
			g.setClip( 0, 240+40, (canvasWidth*loadProgress)/P_STEPS, 1 );
			g.fillRect(0, 240+40, canvasWidth, 1);
			ImageLoader.resetClip(g);
		}else{
			g.setColor(0x39A91D);
			g.fillArc(spinnerX-circleSize/2,spinnerY-((circleSize)/2),circleSize,circleSize,0,360);
		}
		ImageLoader.resetClip(g);
	}


	private void drawEntities(Graphics g) {
		if (guardKey0 != GuardTable.entries[0]) return;
		int count = 0;
		int[] order = new int[actorCount];
		int[] depth = new int[actorCount];
		for (int n = 0; n < depth.length; n++) {
			if (actors[n].kind != 0 && actors[n].kind != 28 && actors[n].kind != 1 && actors[n].kind != 11 && actors[n].kind != 14
					&& actors[n].kind != 15 && isOnScreen(actors[n])) {
				depth[count] = actors[n].posY;
				order[count] = n;
				count++;
			}
		}
		// сортировка по Y, чтобы нижние юниты рисовались поверх верхних
		for (int n = 0; n < count; n++) {
			for (int m = n + 1; m < count; m++) {
				if (depth[n] > depth[m]) {
					int tmpDepth = depth[n];
					depth[n] = depth[m];
					depth[m] = tmpDepth;
					int tmpIndex = order[n];
					order[n] = order[m];
					order[m] = tmpIndex;
				}
			}
		}
		for (int n = 0; n < count; n++) {
			if (actors[order[n]] != null && actors[order[n]].isActive && actors[order[n]].kind != 1 && actors[order[n]].kind != 28
					&& actors[order[n]].kind != 11 && actors[order[n]].kind != 14 && actors[order[n]].kind != 15) {
				actors[order[n]].draw(g, viewX + cameraOffsetX, viewY + cameraOffsetY);
			}
		}
		for (int n = 0; n < actorCount; n++) {
			if (actors[n] != null && actors[n].isActive && actors[n].kind == 28) {
				actors[n].draw(g, viewX + cameraOffsetX, viewY + cameraOffsetY);
			}
		}
		for (int n = 0; n < actorCount; n++) {
			if (actors[n] != null && actors[n].isActive && (actors[n].kind == 11 || actors[n].kind == 14 || actors[n].kind == 15)) {
				actors[n].draw(g, viewX + cameraOffsetX, viewY + cameraOffsetY);
			}
		}
		drawForegroundProps(g);
		for (int n = 0; n < actorCount; n++) {
			if (actors[n] != null && actors[n].isActive && actors[n].kind == 1) {
				actors[n].draw(g, viewX, viewY);
			}
		}
		if (player.currentAnim != 1) {
			player.draw(g, viewX, viewY);
		} else {
			player.sheet.draw(g, 60, 150);
		}
	}


	private void drawScopeEntities(Graphics g) {
		if (guardKey4 != GuardTable.entries[4]) return;
		int count = 0;
		int[] order = new int[actorCount];
		int[] depth = new int[actorCount];
		for (int n = 0; n < depth.length; n++) {
			if (actors[n].kind != 0 && actors[n].kind != 28 && actors[n].kind != 1 && actors[n].kind != 16 && actors[n].kind != 17
					&& actors[n].kind != 18 && actors[n].kind != 19 && actors[n].kind != 20 && isOnScreen(actors[n])) {
				depth[count] = actors[n].posY;
				order[count] = n;
				count++;
			}
		}
		// сортировка по Y, чтобы нижние юниты рисовались поверх верхних
		for (int n = 0; n < count; n++) {
			for (int m = n + 1; m < count; m++) {
				if (depth[n] > depth[m]) {
					int tmpDepth = depth[n];
					depth[n] = depth[m];
					depth[m] = tmpDepth;
					int tmpIndex = order[n];
					order[n] = order[m];
					order[m] = tmpIndex;
				}
			}
		}
		for (int n = 0; n < count; n++) {
			if (actors[order[n]] != null && actors[order[n]].isActive && actors[order[n]].kind != 28) {
				actors[order[n]].draw(g, viewX + cameraOffsetX, viewY + cameraOffsetY);
			}
		}
		for (int n = 0; n < actorCount; n++) {
			if (actors[n] != null && actors[n].isActive && (actors[n].kind == 16 || actors[n].kind == 17 || actors[n].kind == 18
					|| actors[n].kind == 19 || actors[n].kind == 20)) {
				actors[n].draw(g, viewX + cameraOffsetX, viewY + cameraOffsetY);
			}
		}
		for (int n = 0; n < actorCount; n++) {
			if (actors[n] != null && actors[n].isActive && actors[n].kind == 28) {
				actors[n].draw(g, viewX + cameraOffsetX, viewY + cameraOffsetY);
			}
		}
	}


	private void drawFrame(Graphics g) {
		if (guardKey6!=GuardTable.entries[6]){return;}

		try{
			g.setColor(0x000000);
			g.fillRect( 0, 0, canvasWidth, 240+80 );

			if(screenState==PLAY) {
				if(playerHit)g.translate(2*(blinkTick%2),2*(blinkTick%2));else g.translate(0, 0);
			}
			drawBackdrop(g);
			g.setClip( 0,   0, canvasWidth, 240+80 );
			drawEntities(g);
			for (int i = 0; i < effectCount; i++) {
	        	if (activeEffects[i] != null && activeEffects[i].isActive) if ((activeEffects[i].kind == 12)||(activeEffects[i].kind == 13)) {
	        		activeEffects[i].draw(g,viewX, viewY);
	        	}
			}
			if(screenState==DIALOG){
				g.setClip( 0,   0, canvasWidth, 240+80 );
		        drawDialogPanel(g, 0, 220);
			}
			if( screenState == UI_HINT){
				drawFrame(g,(canvasWidth-boxWidth)/2, (240+80-boxHeight)/2, boxWidth, boxHeight);
				g.setClip( (canvasWidth-boxWidth)/2, (240+80-boxHeight)/2+10, boxWidth, boxHeight-20 );
				for(int i=0; i<pausePageLines.length; i++){
					g.setColor(0x000000); g.drawString(pausePageLines[i], 120+1, (240+80-boxHeight)/2+10+22*i+scrollOffset+1, 0x11);
					g.setColor(0xFFE400); g.drawString(pausePageLines[i], 120  , (240+80-boxHeight)/2+10+22*i+scrollOffset, 0x11);
				}
				ImageLoader.resetClip(g);
				if(scrollOffset<0){
					g.drawImage(scrollArrowImages[0], canvasWidth/2, 240+80-((240+80-boxHeight)/2)-8, 0x11);
				}
				if((pausePageLines.length-1)*22 > boxHeight - 20){
					if(scrollOffset>-((pausePageLines.length-2)*22)){
						g.drawImage(scrollArrowImages[1], canvasWidth/2, (240+80-boxHeight)/2+5, 0x11);
					}
				}
			}
			if(screenState==PAUSE_MENU){
				drawFrame( g, 72,88, 96,144);
				for(int i=0; i<GameText.pauseMenuItems.length; i++) {
					g.setColor(0x000000);
					g.drawString(GameText.pauseMenuItems[i], 120+1, (240+80-boxHeight)/2+4+21*i+1, 0x11);
				}
				ImageLoader.drawText(g, GameText.pauseMenuItems[menuIndex], 120, (240+80-boxHeight)/2+4+21*menuIndex, 0,
						0xFFFF00, 0x11);
			}
			if(screenState==PLAY && flashing) {
				g.setColor(0xFF0000);
				if(blinkTick % 2 == 0)g.fillRect(0,0,canvasWidth,240+80);
			}
			paintHud(g);
			if(screenState==42) {
				drawFrame(g, 0, 112, canvasWidth, 96);
				g.setColor(0xFFFF00);
				g.drawString("Нужен режим обучения?",120,138,0x11);
				g.drawString("Да",20,182,0x11);
				g.drawString("Нет",210,182,0x11);
			}
			
			if(screenState==30) {paintMission(g);}
			
			if(screenState==15) {
				g.setColor(0x000000);
				g.fillRect(0, 0, canvasWidth, 240+80);
				g.setColor(0xFFFFFF0);
				g.drawString("Инструкции",120,2, 0x11);
				for(int i=0; i<pausePageLines.length; i++){
					g.setColor(0xFFFFFF0);
					g.drawString(pausePageLines[i], 120, 30+i*22,0x11);
				}
			}
			if(screenState==35) {
				g.setColor(0x000000);
				g.fillRect(0, 0, canvasWidth, 240+80);
				g.setColor(0xFFFFFF0);
				g.drawString("Основная задача",120,2, 0x11);
				for(int i=0; i<pausePageLines.length; i++){
					g.setColor(0xFFFFFF0);
					g.drawString(pausePageLines[i], 120, 30+i*22,0x11);
				}
				if(stage==1 && objectiveIndex==2 || stage==2 && objectiveIndex==1 || stage==3 && objectiveIndex==0) {
					g.drawString("Излишек"+ (5-phaseKills)+ "Месяцев", 120,150,0x11);
				}
			}
			if(screenState == 24) {
				paintSettings(g);
			}
		}catch(Exception e){
			System.out.println("!!!!!");
		}
	}


    public void drawLines(final Graphics g, final String[] lines, final int x, final int y, final int anchor) {
        if (guardKey6 != GuardTable.entries[6]) return;
        g.setColor(0);
        for (int i = 0; i < lines.length; ++i) {
            g.drawString(lines[i], x, y + i * 22, anchor);
        }
    }

    
     public void paintMission(final Graphics graphics) {
        if (guardKey0 != GuardTable.entries[0]) return;
        if (this.missionBoxGrown) {
             if(this.gameMode==0){
                 this.drawDialogScene(graphics, 0, 250);
             }else{
                this.drawFrame(graphics, 120 - this.missionBoxSize / 2, (320 - this.missionBoxSize) / 2, this.missionBoxSize, this.missionBoxSize);
                graphics.setColor(0);
                if (this.missionFailed) {
                    if (this.gameMode != 2) {
		  		     graphics.drawImage(this.stageEndImage, 120, 160, 3);
                    }
                    if (this.gameMode == 2) {
                        graphics.drawString("\u041a\u043e\u043d\u0435\u0446 \u0438\u0433\u0440\u044b", 120, 160 - this.missionBoxSize / 2 + 10, 17);
                        final int otherKills = this.enemiesKilled - this.headshotCount;
                        final int rating = (this.enemiesKilled - this.headshotCount) * 60 + this.headshotCount * 160;
                        graphics.setClip(0, 80, canvasWidth, 160);
                        graphics.setColor(16777215);
                        graphics.drawString("\u0412\u044b\u0441\u0442\u0440\u0435\u043b " + this.headshotCount + " X 160", 120, 160 - this.missionBoxSize / 2 + 40, 17);
                        graphics.drawString("\u041e\u0431\u0449\u0438\u0435 \u0443\u0431\u0438\u0439\u0441\u0442\u0432\u0430 " + otherKills + " X 50", 120, 160 - this.missionBoxSize / 2 + 40 + 22, 17);
                        graphics.drawString("\u041e\u0431\u0449\u0430\u044f \u043e\u0446\u0435\u043d\u043a\u0430 " + rating, 120, 160 - this.missionBoxSize / 2 + 40 + 22 + 22, 17);
                        ImageLoader.resetClip(graphics);
                    }
                }
                // 常规关卡任务显示
                else if ((this.stage == 0 && this.objectiveIndex == 2)
                        || (this.stage == 1 && this.objectiveIndex == 4)
                        || (this.stage == 3 && this.objectiveIndex == 2)
                        || (this.stage == 2 && this.objectiveIndex == 2)) {
                    final int otherKills = this.enemiesKilled - this.headshotCount;
                    final int rating = (this.enemiesKilled - this.headshotCount) * 60 + this.headshotCount * 160 + this.timeRemaining * 10;
                    graphics.drawString("\u041e\u0431\u044f\u0437\u0430\u0442\u0435\u043b\u044c\u043d\u044b\u0435 \u0437\u0430\u0434\u0430\u0447\u0438 \u043f\u043e\u0431\u0435\u0434\u044b", 120, 160 - this.missionBoxSize / 2 + 10, 17);
                    graphics.setClip(0, 80, canvasWidth, 160);
                    graphics.setColor(16777215);
                    graphics.drawString("\u0412\u044b\u0441\u0442\u0440\u0435\u043b " + this.headshotCount + " X 160", 120, 160 - this.missionBoxSize / 2 + 40, 17);
                    graphics.drawString("\u041e\u0431\u0449\u0438\u0435 \u0443\u0431\u0438\u0439\u0441\u0442\u0432\u0430 " + otherKills + " X 50", 120, 160 - this.missionBoxSize / 2 + 40 + 22, 17);
                    graphics.drawString("\u041e\u0441\u0442\u0430\u043b\u043e\u0441\u044c \u0432\u0440\u0435\u043c\u0435\u043d\u0438" + this.timeRemaining + " X 10", 120, 160 - this.missionBoxSize / 2 + 40 + 22 + 22, 17);
                    graphics.drawString("\u041e\u0431\u0449\u0430\u044f \u043e\u0446\u0435\u043d\u043a\u0430 " + rating, 120, 160 - this.missionBoxSize / 2 + 40 + 22 + 22 + 22, 17);
                    ImageLoader.resetClip(graphics);
                }
                else {
                    graphics.drawString("\u041e\u0441\u043d\u043e\u0432\u043d\u0430\u044f \u0437\u0430\u0434\u0430\u0447\u0430", 120, 160 - this.missionBoxSize / 2 + 10, 17);
                    graphics.setClip(0, 80, canvasWidth, 160);
                    this.drawLines(graphics, this.objectiveLines, 120, 240 - this.objectiveScroll, 17);
                    ImageLoader.resetClip(graphics);
                }
                graphics.setColor(0);
                graphics.drawString("\u041a\u043d\u043e\u043f\u043a\u0430 0 \u043f\u0440\u043e\u0434\u043e\u043b\u0436\u0438\u0442\u044c", 120, 160 + this.missionBoxSize / 2 - 22, 17);
            }
        }
        else {
            if (this.gameMode == 0) {
                this.drawDialogScene(graphics, 0, 250);
            } else {
                this.drawFrame(graphics, 120 - this.missionBoxSize / 2, (320 - this.missionBoxSize) / 2, this.missionBoxSize, this.missionBoxSize);
            }
        }
    }

     
  private void paintHud(final Graphics graphics) {
        if (guardKey1 != GuardTable.entries[1]) return;
        if (this.player.posY >= 160) {
            if (this.wounds >= 3 && this.wounds < 6) {
                graphics.setColor(16711680);
            }
            else {
                graphics.setColor(0);
            }
            graphics.fillRect(0, 0, 19, 30);
            graphics.drawImage(this.hudImages[inCover ? 1 : 0], 0, 0, 0);
            graphics.drawImage(this.hudImages[2], 19, 0, 0);
            if (this.barSweepX < 80) {
                ++this.barSweepX;
            }
            else {
                this.barSweepX = -13;
            }
            graphics.setClip(19 + this.barSweepX, 0, 13, 30);
            if (this.wounds < 2) {
                graphics.setColor(65280);
            }
            if (this.wounds >= 2 && this.wounds < 3) {
                graphics.setColor(16776960);
            }
            if (this.wounds >= 3 && this.wounds < 6) {
                graphics.setColor(16711680);
            }
            if (this.wounds >= 6) {
                graphics.setColor(0);
            }
            graphics.fillRect(19, 0, 83, 30);
            graphics.drawImage(this.hudImages[3], 19, 0, 0);
            ImageLoader.resetClip(graphics);
            if (this.woundMarkerVisible) {
                ImageLoader.drawTransformed(graphics, tipMarkerImage, (byte)3, 110 + blinkTick % 2, 13 + blinkTick % 2);
            }
            if (this.gameMode == 1) {
		  	 graphics.drawImage(this.timeImage, 110, 0, 0);
                ImageLoader.drawNumber(graphics, "" + this.timeRemaining, this.timeNumImage, 125, 1);
            }
        }
        else {
            if (this.wounds >= 3 && this.wounds < 6) {
                graphics.setColor(16711680);
            }
            else {
                graphics.setColor(0);
            }
            graphics.fillRect(0, 290, 19, 30);
            graphics.drawImage(this.hudImages[inCover ? 1 : 0], 0, 290, 0);
            graphics.drawImage(this.hudImages[2], 19, 290, 0);
            if (this.barSweepX < 80) {
                ++this.barSweepX;
            }
            else {
                this.barSweepX = -13;
            }
            graphics.setClip(19 + this.barSweepX, 290, 13, 30);
            if (this.wounds < 2) {
                graphics.setColor(65280);
            }
            if (this.wounds >= 2 && this.wounds < 3) {
                graphics.setColor(16776960);
            }
            if (this.wounds >= 3 && this.wounds < 6) {
                graphics.setColor(16711680);
            }
            if (this.wounds >= 6) {
                graphics.setColor(0);
            }
            graphics.fillRect(19, 290, 83, 30);
            graphics.drawImage(this.hudImages[3], 19, 290, 0);
            ImageLoader.resetClip(graphics);
            if (this.woundMarkerVisible) {
                ImageLoader.drawTransformed(graphics, tipMarkerImage, (byte)3, 110 + blinkTick % 2, 300 + blinkTick % 2);
            }
            if (this.gameMode == 1) {
                graphics.drawImage(this.timeImage, 110, 309, 0);
                ImageLoader.drawNumber(graphics, "" + this.timeRemaining, this.timeNumImage, 125, 310);
            }
        }
        if (this.alertMarkerVisible) {
            graphics.drawImage(tipMarkerImage, 200 + blinkTick % 2, 100 + blinkTick % 2, 0);
        }
        graphics.drawImage(this.hudImages[4], 212, 0, 0);
        for (int i = 0; i < this.roundsLeft; ++i)
        {
            graphics.drawImage(this.hudImages[5], 203, (this.attacking ? ((this.roundsLeft - 4) * 8 - this.attackFrames) : ((this.roundsLeft - 5) * 8)) + 32 - i * 8, 0);
        }
        graphics.drawImage(this.hudImages[7], 212, 46, 0);
        final int n = (this.alertLevel > 50) ? (50 + (this.alertLevel - 50) / 10 * 5) : (this.alertLevel / 5 * 5);
        graphics.setClip(216, 124 - n, 20, n);
        graphics.drawImage(this.hudImages[6], 216, 50, 0);
        ImageLoader.resetClip(graphics);
        if (this.warningVisible) {
            if (this.player.posY < 160) {
                if (stage != 3) {
                    graphics.setColor(16776960);
                    graphics.drawString("\u0421\u043b\u0438\u0448\u043a\u043e\u043c \u0431\u043b\u0438\u0437\u043a\u043e \u0434\u043b\u044f \u0441\u0442\u0440\u0435\u043b\u044c\u0431\u044b", 120, 1, 17);
                }
                if (stage == 3) {
                    graphics.setColor(16776960);
                    graphics.drawString("\u042d\u0442\u043e\u0442 \u043f\u0440\u043e\u0445\u043e\u0434 \u043d\u0435\u0441\u043f\u043e\u0441\u043e\u0431\u0435\u043d \u043f\u0440\u043e\u0434\u043e\u043b\u0436\u0438\u0442\u044c \u044d\u0442\u0443 \u043e\u043f\u0435\u0440\u0430\u0446\u0438\u044e.", 120, 1, 17);
                }
            }
            else {
                if (stage != 3) {
                    graphics.setColor(16776960);
                    graphics.drawString("\u0421\u043b\u0438\u0448\u043a\u043e\u043c \u0431\u043b\u0438\u0437\u043a\u043e \u0434\u043b\u044f \u0441\u0442\u0440\u0435\u043b\u044c\u0431\u044b", 120, 298, 17);
                }
                if (stage == 3) {
                    graphics.setColor(16776960);
                    graphics.drawString("\u042d\u0442\u043e\u0442 \u043f\u0440\u043e\u0445\u043e\u0434 \u043d\u0435\u0441\u043f\u043e\u0441\u043e\u0431\u0435\u043d \u043f\u0440\u043e\u0434\u043e\u043b\u0436\u0438\u0442\u044c \u044d\u0442\u0443 \u043e\u043f\u0435\u0440\u0430\u0446\u0438\u044e.", 120, 298, 17);
                }
            }
        }
    }

          
    
    private void paintAuthors(final Graphics graphics) {
        if (guardKey3 != GuardTable.entries[3]) return;
        graphics.setColor(0);
        graphics.fillRect(0, 0, canvasWidth, 320);
        graphics.setColor(16777215);
        graphics.drawString("- \u0410\u0432\u0442\u043e\u0440\u044b -", 120, 0, 17);
        if (this.authorsText != null) {
            if (this.creditsPage < this.authorsText.length / this.linesPerPage) {
                for (int i = 0 + this.creditsPage * this.linesPerPage; i < 0 + this.creditsPage * this.linesPerPage + this.linesPerPage; ++i) {
                    graphics.drawString(this.authorsText[i], 120, 22 + (i - this.creditsPage * this.linesPerPage) * 22, 17);
                }
            }
            else {
                for (int j = 0 + this.creditsPage * this.linesPerPage; j < 0 + this.creditsPage * this.linesPerPage + this.authorsText.length % this.linesPerPage; ++j) {
                    graphics.drawString(this.authorsText[j], 120, 22 + (j - this.creditsPage * this.linesPerPage) * 22, 17);
                }
            }
        }
        if (this.hasMoreCredits) {
            graphics.setColor(16777215);
            graphics.drawString("\u0414\u0430\u043b\u0435\u0435", 0, 298, 0);
        }
        
    }

     


private void paintSettings(final Graphics graphics) {
        if (guardKey2 != GuardTable.entries[2]) return;
        graphics.setColor(0);
        graphics.fillRect(0, 0, canvasWidth, 320);
        graphics.setColor(16777215);
        graphics.drawString("- \u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438 -", 120, 0, 17);
        graphics.setColor(7041138);
        graphics.fillRect(10, 35 + this.settingsRow * 40, 220, 40);
        graphics.setColor(16777215);
        graphics.drawString("\u041c\u0443\u0437\u044b\u043a\u0430", 60, 40, 17);
        graphics.drawString("\u0412\u0438\u0431\u0440\u0430\u0446\u0438\u044f", 60, 80, 17);
        if (this.musicEnabled) {
            graphics.setColor(16776960);
            graphics.drawString("\u0412\u043a\u043b\u044e\u0447\u0438\u0442\u044c", 180, 40, 17);
        }
        else {
            graphics.setColor(16776960);
            graphics.drawString("\u0412\u044b\u043a\u043b\u044e\u0447\u0438\u0442\u044c", 180, 40, 17);
        }
        if (this.musicEnabled) {
            graphics.setColor(16776960);
            graphics.drawString("\u0412\u043a\u043b\u044e\u0447\u0438\u0442\u044c", 180, 40, 17);
        }
        else {
            graphics.setColor(16776960);
            graphics.drawString("\u0412\u044b\u043a\u043b\u044e\u0447\u0438\u0442\u044c", 180, 40, 17);
        }
        if (vibrationEnabled) {
            graphics.setColor(16776960);
            graphics.drawString("\u0412\u043a\u043b\u044e\u0447\u0438\u0442\u044c", 180, 80, 17);
        }
        else {
            graphics.setColor(16776960);
            graphics.drawString("\u0412\u044b\u043a\u043b\u044e\u0447\u0438\u0442\u044c", 180, 80, 17);
        }
    }

    
    private void paintHelp(final Graphics graphics) {
        if (guardKey1 != GuardTable.entries[1]) return;
        graphics.setColor(0);
        graphics.fillRect(0, 0, canvasWidth, 320);
        graphics.setColor(16777215);
        graphics.drawString("- \u041f\u043e\u043c\u043e\u0449\u044c -", 120, 0, 17);
        if (this.helpText != null) {
            if (this.helpPage < this.helpText.length / this.linesPerPage) {
                for (int i = 0 + this.helpPage * this.linesPerPage; i < 0 + this.helpPage * this.linesPerPage + this.linesPerPage; ++i) {
                    graphics.drawString(this.helpText[i], 120, 22 + (i - this.helpPage * this.linesPerPage) * 22, 17);
                }
            }
            else {
                for (int j = 0 + this.helpPage * this.linesPerPage; j < 0 + this.helpPage * this.linesPerPage + this.helpText.length % this.linesPerPage; ++j) {
                    graphics.drawString(this.helpText[j], 120, 22 + (j - this.helpPage * this.linesPerPage) * 22, 17);
                }
            }
        }
        if (this.hasMorePages) {
            graphics.setColor(16777215);
            graphics.drawString("\u0414\u0430\u043b\u0435\u0435", 0, 298, 0);
        }
        
    }

     
     private void paintMenu(final Graphics graphics) {
        if (guardKey6 != GuardTable.entries[6]) return;
        int n = 90;
        int n2 = 21;
        graphics.setColor(0);
        graphics.fillRect(0, 0, canvasWidth, 320);
        graphics.drawImage(this.mainMenuImages[0], 120, 160, 3);
        if (!this.menuActive) {
            if (blinkTick % 8 <= 4) {
                ImageLoader.drawText(graphics, "\u041d\u0430\u0436\u043c\u0438\u0442\u0435 \u043b\u044e\u0431\u0443\u044e \u043a\u043b\u0430\u0432\u0438\u0448\u0443", 120, 280, 0, 16776960, 17);
            }
        }
        else {
            if (this.menuPage == 0) {
                for (int n3 = 0; n3 < ResLocator.mainMenu.length; ++n3) {
                    if (n3 != this.mainMenuCursor) {
                        graphics.drawImage(this.mainMenuImages[1], n2 + 62, n + 108 + n3 * 23 - 23, 0);
                    }
                }
                graphics.drawImage(this.mainMenuImages[2], n2 + 62 - 20, n + 108 + this.mainMenuCursor * 23 - 23, 0);
                for (int n4 = 0; n4 < ResLocator.mainMenu.length; ++n4) {
                    if (n4 != this.mainMenuCursor) {
                        ImageLoader.drawText(graphics, ResLocator.mainMenu[n4], n2 + 62 + 25, n + 108 + n4 * 23 - 23, 0, 16777215, 0);
                    }
                }
                ImageLoader.drawText(graphics, ResLocator.mainMenu[this.mainMenuCursor], n2 + 62 + 5, n + 108 + this.mainMenuCursor * 23 - 23, 0, 16776960, 0);
            }
            if (this.menuPage == 1) {
                for (int n5 = 0; n5 < ResLocator.modeMenu.length; ++n5) {
                    if (n5 != this.mainMenuCursor) {
                        graphics.drawImage(this.mainMenuImages[1], n2 + 62, n + 108 + n5 * 23 - 23, 0);
                    }
                }
                graphics.drawImage(this.mainMenuImages[2], n2 + 62 - 20, n + 108 + this.mainMenuCursor * 23 - 23, 0);
                for (int n6 = 0; n6 < ResLocator.modeMenu.length; ++n6) {
                    if (n6 != this.mainMenuCursor) {
                        ImageLoader.drawText(graphics, ResLocator.modeMenu[n6], n2 + 62 + 25, n + 108 + n6 * 23 - 23, 0, 16777215, 0);
                    }
                }
                ImageLoader.drawText(graphics, ResLocator.modeMenu[this.mainMenuCursor], n2 + 62 + 5, n + 108 + this.mainMenuCursor * 23 - 23, 0, 16776960, 0);
                this.modeInfoScroll += 6;
                if (this.modeInfoScroll > ResLocator.modeInfo[this.mainMenuCursor].length() * 16) {
                    this.modeInfoScroll = 0;
                }
                graphics.setColor(0);
                graphics.fillRect(0, n + 108 + this.mainMenuCursor * 23 - 30 - 23, canvasWidth, 30);
                graphics.setClip(20, n + 108 + this.mainMenuCursor * 23 - 30 - 23, 200, 30);
                graphics.setColor(16777215);
                graphics.drawString(ResLocator.modeInfo[this.mainMenuCursor], 200 - this.modeInfoScroll, n + 108 + this.mainMenuCursor * 23 - 30 + 3 - 23, 0);
                if (this.mainMenuCursor == 0) {
                    graphics.setColor(16711680);
                    graphics.drawString(ResLocator.modeInfoHighlight[this.mainMenuCursor], 200 - this.modeInfoScroll, n + 108 + this.mainMenuCursor * 23 - 30 + 3 - 23, 0);
                }
                ImageLoader.resetClip(graphics);
            }
            if (this.menuPage == 2) {
                for (int n7 = 0; n7 < ResLocator.storyMenu.length; ++n7) {
                    if (n7 != this.mainMenuCursor) {
                        graphics.drawImage(this.mainMenuImages[1], n2 + 62, n + 108 + n7 * 23 - 23, 0);
                    }
                }
                graphics.drawImage(this.mainMenuImages[2], n2 + 62 - 20, n + 108 + this.mainMenuCursor * 23 - 23, 0);
                for (int n8 = 0; n8 < ResLocator.storyMenu.length; ++n8) {
                    if (n8 != this.mainMenuCursor) {
                        ImageLoader.drawText(graphics, ResLocator.storyMenu[n8], n2 + 62 + 25, n + 108 + n8 * 23 - 23, 0, 16777215, 0);
                    }
                }
                ImageLoader.drawText(graphics, ResLocator.storyMenu[this.mainMenuCursor], n2 + 62 + 5, n + 108 + this.mainMenuCursor * 23 - 23, 0, 16776960, 0);
            }
        }
    }

    
    private void paintMenuLoading(final Graphics graphics) {
        if (guardKey4 != GuardTable.entries[4]) return;
        graphics.setColor(0);
        graphics.fillRect(0, 0, canvasWidth, 320);
        graphics.setColor(16777215);
        graphics.drawString("\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0430...", 120, 258, 17);
        graphics.setColor(16777215);
        graphics.fillRect(0, 280, canvasWidth, 1);
        graphics.setClip(0, 280, canvasWidth * this.loadProgress / P_STEPS, 1);
        graphics.setColor(255);
        graphics.fillRect(0, 280, canvasWidth, 1);
        ImageLoader.resetClip(graphics);
    }

    
    private void paintZoneMenuLoading(final Graphics graphics) {
        if (guardKey4 != GuardTable.entries[4]) return;
        graphics.setColor(0);
        graphics.fillRect(0, 0, canvasWidth, 320);
        graphics.setColor(16777215);
        graphics.drawString("\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0430...", 120, 258, 17);
        graphics.setColor(16777215);
        graphics.fillRect(0, 280, canvasWidth, 1);
        graphics.setClip(0, 280, canvasWidth * this.loadProgress / P_STEPS, 1);
        graphics.setColor(255);
        graphics.fillRect(0, 280, canvasWidth, 1);
        ImageLoader.resetClip(graphics);
    }

    
    
    private void paintIntro(final Graphics graphics) {
        if (guardKey1 != GuardTable.entries[1]) return; 
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, canvasWidth, 320);
        graphics.drawImage(this.introImage, 120, 160, 3);
    }


    private void drawBackdrop(Graphics g) {
        if (guardKey0 != GuardTable.entries[0]) {
            return;
        }
        g.setColor(0x11113F);
        g.fillRect(0, 0, canvasWidth, 320);
        if (stage != 2 && stage != 3) {
            g.drawImage(mapImage, viewX, viewY - 48 + cameraOffsetY, 0);
        }
        if (stage == 2) {
            g.drawImage(mapImage, viewX - 48 + cameraOffsetX, viewY, 0);
        }
        if (stage == 3) {
            g.drawImage(mapImage, viewX, viewY, 0);
        }
    }


    private void drawForegroundProps(Graphics g) {
        if (guardKey3 != GuardTable.entries[3]) {
            return;
        }
        if (stage == 2) {
            g.drawImage(backgroundImages[0], viewX + cameraOffsetX + 180, viewY + 161, 0);
            g.drawImage(backgroundImages[1], viewX + cameraOffsetX + 193, viewY + 231, 0);
            g.drawImage(backgroundImages[2], viewX + cameraOffsetX + 48, viewY + 222, 0);
            g.drawImage(backgroundImages[3], viewX + cameraOffsetX + 86, viewY + 222, 0);
            g.drawImage(backgroundImages[4], viewX + cameraOffsetX + 139, viewY + 234, 0);
        }
    }


    private void drawScopeBackdrop(Graphics g) {
        if (guardKey7 != GuardTable.entries[7]) {
            return;
        }
        g.setColor(0x11113F);
        g.fillRect(0, 0, canvasWidth, 320);
        g.drawImage(mapImage, viewX, viewY, 0);
    }


    public void run() {
        if (guardKey7 != GuardTable.entries[7]) {
            return;
        }
        long last = 0L;
        while (true) {
            Thread.yield();
            try {
                if (System.currentTimeMillis() - last >= frameDelay) {
                    last = System.currentTimeMillis();
                    dispatchState();
                    repaint();
                    blinkTick++;
                    globalTick++;
                    if (blinkTick > 600) blinkTick = 0;
                    if (globalTick > 800) globalTick = 0;
                }
            } catch (Exception e) {}
        }
    }


    private void updateMusicPrompt() {
        if (guardKey4 != GuardTable.entries[4]) {
            return;
        }
        vibrationEnabled = true;
        if (leftSoftHeld) {
            leftSoftHeld = false;
            musicEnabled = true;
            enterState(1);
        }
        if (cancelPressed) {
            cancelPressed = false;
            musicEnabled = false;
            enterState(1);
        }
    }


    private void loadMessage(int levelIdx, int msgIdx) {
        if (guardKey1 != GuardTable.entries[1]) {
            return;
        }
        try {
            Vector indices = new Vector();
            highlightIndexes = null;
            if (screenState == DIALOG) {
                return;
            }
            keysLocked = true;
            messageStage = levelIdx;
            hintBoxLines = ImageLoader.wrapText(GameText.tutorialTips[messageStage][msgIdx], 200);
            if (GameText.tutorialHighlights[messageStage][msgIdx] != "X") {
                // collect the positions of characters that also occur in the highlight set
                for (int i = 0; i < GameText.tutorialTips[messageStage][msgIdx].length(); i++) {
                    for (int j = 0; j < GameText.tutorialHighlights[messageStage][msgIdx].length(); j++) {
                        if (GameText.tutorialTips[messageStage][msgIdx].charAt(i) == GameText.tutorialHighlights[messageStage][msgIdx].charAt(j)) {
                            indices.addElement(Integer.toString(i));
                        }
                    }
                }
                highlightIndexes = new int[indices.size()];
                for (int i = 0; i < indices.size(); i++) {
                    highlightIndexes[i] = Integer.parseInt((String) indices.elementAt(i));
                }
            }
            lineIndex = 0;
            if (gameState != 25) {
                screenState = DIALOG;
            } else {
                scopeMessageOpen = true;
                screenState = DIALOG;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void loadHint(int levelIdx, int msgIdx) {
        if (guardKey5 != GuardTable.entries[5]) {
            return;
        }
        Vector indices = new Vector();
        highlightIndexes = null;
        hintBoxLines = null;
        messageStage = levelIdx;
        hintBoxLines = ImageLoader.wrapText(GameText.missionHints[messageStage][msgIdx], 200);
        if (GameText.missionHighlights[messageStage][msgIdx] != "X") {
            // collect the positions of characters that also occur in the highlight set
            for (int i = 0; i < GameText.missionHints[messageStage][msgIdx].length(); i++) {
                for (int j = 0; j < GameText.missionHighlights[messageStage][msgIdx].length(); j++) {
                    if (GameText.missionHints[messageStage][msgIdx].charAt(i) == GameText.missionHighlights[messageStage][msgIdx].charAt(j)) {
                        indices.addElement(Integer.toString(i));
                    }
                }
            }
            highlightIndexes = new int[indices.size()];
            for (int i = 0; i < indices.size(); i++) {
                highlightIndexes[i] = Integer.parseInt((String) indices.elementAt(i));
            }
        }
        lineIndex = 0;
    }


    private void resetMissionBox() {
        if (guardKey7 != GuardTable.entries[7]) {
            return;
        }
        missionBoxSize = 32;
        missionBoxGrown = false;
    }


    private void setMode(int screen) {
        if (guardKey3 != GuardTable.entries[3]) {
            return;
        }
        blinkTick = 0;
        switch (screen) {
            case PLAY:
                keysLocked = false;
                isLoaded = false;
                break;
            case 15:
                scrollOffset = 0;
                pausePageLines = null;
                pausePageLines = ImageLoader.wrapText("Нажмите левую софт чтобы открыть меню. \n5: клавиша стрельбы. \n1: клавиша входа в режим снайпера. Открытие прицела. \n*: клавиша перезарядки. \n3: укрытие от пуль противника. Снижение внимания и нападения противника. Снижение вероятности быть обнаруженным противником. \n2,8,4,6: клавиши телефона или верхняя, нижняя, левая и правая кнопка джойстика соответственно. \nДвижение прицела вверх, вниз, влево и вправо.", 220);
                break;
            case UI_HINT:
                pausePageLines = null;
                scrollOffset = 0;
                break;
            case 19:
                ammo = 0;
                break;
            case 21:
                countdown = 20;
                break;
            case 23:
                enemyCount2 = 0;
                break;
            case 24:
                settingsRow = 0;
                break;
            case 30:
                objectiveScroll = 0;
                objectiveLines = null;
                resetMissionBox();
                keysLocked = false;
                break;
            case 35:
                scrollOffset = 0;
                pausePageLines = null;
                if (gameMode != 2) {
                    pausePageLines = ImageLoader.wrapText(GameText.objectiveTexts[stage][this.objectiveIndex], 220);
                } else {
                    pausePageLines = ImageLoader.wrapText(GameText.objectiveTexts[1][4], 220);
                }
                break;
        }
        screenState = screen;
    }


    private void enterState(int state) {
        if (guardKey5 != GuardTable.entries[5]) {
            return;
        }
        gameState = state;
        blinkTick = 0;
        loadProgress = 0;
        repaint();
        serviceRepaints();
        switch (state) {
            case 0:
                introImage = loadCachedImage("/l0.png");
                break;
            case 1:
                byteData = null;
                viewX = 0;
                viewY = 0;
                loadProgress = 0;
                player = null;
                actorCount = 0;
                effectCount = 0;
                releaseImages();
                clearImageCache();
                break;
            case 2:
                loadProgress();
                helpText = null;
                authorsText = null;
                menuPage = 0;
                mainMenuCursor = 0;
                break;
            case 3:
                hasMorePages = false;
                helpText = ImageLoader.wrapText("Нажмите левую софт чтобы открыть меню. \n5: клавиша стрельбы. \n1: клавиша входа в режим снайпера. Открытие прицела. \n*: клавиша перезарядки. \n3: укрытие от пуль противника. Снижение внимания и нападения противника. Снижение вероятности быть обнаруженным противником. \n2,8,4,6: клавиши телефона или верхняя, нижняя, левая и правая кнопка джойстика соответственно. \nДвижение прицела вверх, вниз, влево и вправо.", 220);
                if ((helpText.length - 1) / linesPerPage > 0) {
                    hasMorePages = true;
                    helpPage = 0;
                } else {
                    hasMorePages = false;
                    helpPage = 0;
                }
                mainMenuImages = null;
                break;
            case 4:
                hasMoreCredits = false;
                authorsText = ImageLoader.wrapText("Разработчик: \nПекин, Example Studio. \nE-mail: \ndev@studio.example \nТел. обслуживания клиентов: \n000-00000000 \nПеревод игры: \nhttp://translation.example \nE-mail: translator@mail.example", 220);
                if ((authorsText.length - 1) / linesPerPage > 0) {
                    hasMoreCredits = true;
                    creditsPage = 0;
                } else {
                    hasMoreCredits = false;
                    creditsPage = 0;
                }
                mainMenuImages = null;
                break;
            case 5:
                releaseImages();
                clearImageCache();
                break;
            case 6:
                rifleIndex = 0;
                cursorRow = 0;
                chosenZone = 0;
                screenTextLines = null;
                screenTextLines = ImageLoader.wrapText(GameText.locationInfo[0], 80);
                zoneTextScrollY = -110;
                break;
            case 7:
                loadProgress = 0;
                player = null;
                actorCount = 0;
                effectCount = 0;
                releaseImages();
                clearImageCache();
                break;
            case 8:
                levelLoaded = true;
                setMode(PLAY);
                musicPlaying = false;
                inputEnabled = true;
                isLoaded = false;
                frameCount = 0;
                break;
            case 9:
                loadProgress = 0;
                introImage = null;
                mainMenuImages = null;
                break;
            case 25:
                breathing = false;
                breathTimer = 0;
                scopeMessageOpen = false;
                break;
            case 26:
                circleSize = 0;
                dashCooldown = 0;
                loadProgress = 0;
                actorCount = 0;
                effectCount = 0;
                player = null;
                releaseImages();
                clearImageCache();
                break;
            case 31:
                storyLine = 0;
                break;
            case 32:
                screenTextLines = null;
                storyLine = 0;
                break;
            case 36:
                screenTextLines = null;
                storyLine = 0;
                break;
            case 40:
                screenTextLines = null;
                storyLine = 0;
                break;
            case 41:
                screenTextLines = null;
                storyLine = 0;
                break;
        }
    }


    public void releaseImages() {
        if (guardKey1 != GuardTable.entries[1]) {
            return;
        }
        tutorialArrowImage = null;
        tipMarkerImage = null;
        scrollArrowImages = null;
        mainMenuImages = null;
        bannerImages = null;
        panelImages = null;
        backgroundImages = null;
        scopeImage = null;
        zoneIcons = null;
        timeImage = null;
        timeNumImage = null;
        zoneMenuImages = null;
        mapImage = null;
        hudImages = null;
        backgroundImages = null;
        bossPortrait = null;
        heroImage = null;
        commanderPortrait = null;
        stageEndImage = null;
        instructorPortrait = null;
        buyLabelImage = null;
        equipLabelImage = null;
        cursorIcon = null;
    }


	private void loadScopeAssets() {
		if (GuardTable.entries[0] != GameCanvas.guardKey0)
			return;
		coverRequested = false;
		warningVisible = false;
		aiRoll = 0;
		attacking = false;
		playerHit = false;
		flashing = false;
		hitShakeTimer =0;
		stepLoadProgress();
		for (int i = 0; i < actors.length; i++) {
			actors[i] = null;
		}
		stepLoadProgress();
		for (int i = 0; i < sheets.length; i++) {
			sheets[i] = null;
		}
		stepLoadProgress();
		for (int i = 0; i < activeEffects.length; i++) {
			activeEffects[i] = null;
		}
		stepLoadProgress();

		this.scopeImage = ImageLoader.loadImage("/ui/aim.png");
		this.timeImage = ImageLoader.loadImage("/ui/time.png");
		this.timeNumImage = ImageLoader.loadImage("/ui/timeNum.png");
		this.hudImages = new Image[8];
		for (int i = 0; i < hudImages.length; i++) {
			this.hudImages[i] = ImageLoader.loadImage(
					new StringBuffer().append("/ui/ui").append(i).append(".png").toString()
				);
		}
		stepLoadProgress();
		stepLoadProgress();

		loadLevel(GameText.scopeMapFiles[0], GameText.scopeMapTilesets[0]);

		sheets[11] = new Effect2("/spr/bh.sprite", "/spr/bh.png");
		sheets[12] = new Effect2("/spr/lens.sprite", "/spr/lens.png");
		sheets[13] = new Effect2("/spr/baotou.sprite", "/spr/baotou.png");



		if (GameCanvas.stage == 0) {
			this.instructorPortrait = ImageLoader.loadImage("/ui/jgHead.png");

			GameCanvas.bannerImages = new Image[3];
			for (int i = 0; i < GameCanvas.bannerImages.length; i++) {
				GameCanvas.bannerImages[i] = ImageLoader.loadImage(
						new StringBuffer().append("/ui/b").append(i).append(".png").toString()
					);
			}

			mapImage = ImageLoader.loadImage(
					new StringBuffer().append("/map/mdd").append(mapId).append(".png").toString()
				);

			if (mapId == 8 && targetAlive[5]) {
				sheets[5] = new Effect2("/spr/e0.sprite", "/spr/e0.png");
				addEntityAt(5, Unit.sentryAlert, 160, 278);
				addStaticEntity(12, 121, 218);
			}
			if (mapId == 7 && targetAlive[7]) {
				sheets[5] = new Effect2("/spr/e0.sprite", "/spr/e0.png");
				addEntityAt(5, Unit.sentryAlert, 150, 295);
				addStaticEntity(11, 113, 239);
			}
			if (mapId == 5 && targetAlive[6]) {
				sheets[5] = new Effect2("/spr/e0.sprite", "/spr/e0.png");
				addEntityAt(5, Unit.sentryAlert, 267, 290);
				addStaticEntity(13, 229, 198);
			}

			if (mapId == 3) {
				sheets[6] = new Effect2("/spr/e1.sprite", "/spr/e1.png");
				if (targetAlive[0]) {
					addEntityAt(6, Unit.sentryIdle1, 257, 183);
				}
				if (targetAlive[1]) {
					addEntityAt(6, Unit.sentryIdle2, 172, 253);
				}
				if (targetAlive[2]) {
					addEntityAt(6, Unit.sentryIdle3, 53, 247);
				}
				addStaticEntity(10, 45, 133);
			}

			if (mapId == 4) {
				sheets[6] = new Effect2("/spr/e1.sprite", "/spr/e1.png");
				if (targetAlive[3]) {
					addEntityAt(6, Unit.sentryIdle1, 249, 198);
				}
				if (targetAlive[4]) {
					addEntityAt(6, Unit.sentryIdle2, 122, 257);
				}
			}
		}

		if (GameCanvas.stage == 1) {
			this.mapImage = ImageLoader.loadImage(
					new StringBuffer().append("/map/ddt").append(mapId).append(".png").toString()
				);
			sheets[25] = new Effect2("/spr/rz.sprite", "/spr/rz.png");

			if (mapId == 1) {
				sheets[5] = new Effect2("/spr/e0.sprite", "/spr/e0.png");

				if (objectiveIndex == 0) {
					if (targetAlive[0]) {
						addEntityAt(5, Unit.sentryIdle1, scopeSpotX[0], scopeSpotY[0]);
					}
					if (targetAlive[1]) {
						addEntityAt(5, Unit.sentryIdle2, scopeSpotX[5], scopeSpotY[5]);
					}
				}

				if (objectiveIndex == 1 || objectiveIndex == 2 || objectiveIndex == 3) {
					for (int i = 0; i < 6; i++) {
						if (spotEnemyAlive[i]) {
							addEntityAt(5, Unit.sentryAlert, scopeSpotX[i], scopeSpotY[i]);
							if (gameMode != 2 && spotHostage[i]) {
								addEntityAt(25, 0, scopeSpotX[i] + 3, scopeSpotY[i] + 2);
							}
						}
					}
				}

				int[] xs = {23, 23, 23, 185, 185, 185};
				int[] ys = {63, 184, 305, 63, 184, 305};
				for (int i = 0; i < 6; i++) {
					addStaticEntity(14, xs[i], ys[i]);
				}
			}

			if (mapId == 2) {
				sheets[5] = new Effect2("/spr/e0.sprite", "/spr/e0.png");

				if (objectiveIndex == 0) {
					if (targetAlive[2]) {
						addEntityAt(5, Unit.sentryIdle1, scopeSpotX[7], scopeSpotY[7]);
					}
				}
				if (objectiveIndex == 1 || objectiveIndex == 2 || objectiveIndex == 3) {
					for (int i = 0; i < 3; i++) {
						if (spotEnemyAlive[i + 6]) {
							addEntityAt(5, Unit.sentryAlert, scopeSpotX[i + 6], scopeSpotY[i + 6]);
							if (gameMode != 2 && spotHostage[i + 6]) {
								addEntityAt(25, 0, scopeSpotX[i + 6] + 3, scopeSpotY[i + 6] + 2);
							}
						}
					}
				}

				int[] xs = {24, 24, 24};
				int[] ys = {60, 182, 304};
				for (int i = 0; i < 3; i++) {
					addStaticEntity(14, xs[i], ys[i]);
				}
			}

			if (mapId == 3) {
				if (objectiveIndex == 0) {
					sheets[5] = new Effect2("/spr/e0.sprite", "/spr/e0.png");
					if (targetAlive[3]) {
						addEntityAt(5, Unit.sentryIdle1, 74, 249);
					}
					if (targetAlive[4]) {
						addEntityAt(5, Unit.sentryIdle1, 230, 260);
					}
				}
			}

			if (mapId == 4) {
				if (objectiveIndex == 0) {
					sheets[5] = new Effect2("/spr/e0.sprite", "/spr/e0.png");
					if (targetAlive[5]) {
						addEntityAt(5, Unit.sentryIdle1, 194, 244);
					}
				}
			}

		}

		if (GameCanvas.stage == 2) {
			mapImage = ImageLoader.loadImage(
					new StringBuffer().append("/map/ddd").append(mapId).append(".png").toString()
				);

			if (mapId == 1) {
				sheets[19] = new Effect2("/other/zad3.sprite", "/other/zad3.png");
				sheets[20] = new Effect2("/other/zad4.sprite", "/other/zad4.png");
				addEntityAt(19, 0, 87, 134);
				addEntityAt(20, 0, 176, 134);

				if (objectiveIndex == 0) {
					sheets[6] = new Effect2("/spr/e1.sprite", "/spr/e1.png");
					if (targetAlive[5]) {
						addEntityAt(6, Unit.sentryIdle1, 150, 219);
					}
				}

				if (objectiveIndex == 1) {
					sheets[22] = new Effect2("/spr/tzb1.sprite", "/spr/tzb1.png");
					addEntityAt(22, Unit.soldierWalk, 150, 219);
				}
			}

			if (mapId == 2) {
				sheets[16] = new Effect2("/other/zad0.sprite", "/other/zad0.png");
				sheets[17] = new Effect2("/other/zad1.sprite", "/other/zad1.png");
				sheets[18] = new Effect2("/other/zad2.sprite", "/other/zad2.png");
				addEntityAt(16, 0, 151, 59);
				addEntityAt(17, 0, 174, 214);
				addEntityAt(18, 0, 64, 206);

				if (objectiveIndex == 0) {
					sheets[6] = new Effect2("/spr/e1.sprite", "/spr/e1.png");
					if (targetAlive[3]) {
						addEntityAt(6, Unit.sentryIdle1, 175, 147);
					}
					if (targetAlive[4]) {
						addEntityAt(6, Unit.sentryIdle1, 175, 280);
					}
					if (targetAlive[6]) {
						addEntityAt(6, Unit.sentryIdle1, 125, 280);
					}
				}

				if (objectiveIndex == 1) {
					sheets[22] = new Effect2("/spr/tzb1.sprite", "/spr/tzb1.png");
					addEntityAt(22, Unit.soldierWalk, 180, 147);
					addEntityAt(22, Unit.soldierWalk, 180, 280);
					addEntityAt(22, Unit.soldierWalk, 120, 279);
				}
			}
		}
		stepLoadProgress();

		this.player = new Unit(0, sheets[12]);
		stepLoadProgress();
		actors[actorCount++] = player;
		stepLoadProgress();

		for (int i = 0; i < actorCount; i++) {
			actors[i].behaviorRoll = ImageLoader.random(0, 30);
		}
		placeScopeAim();
		stepLoadProgress();
		keysLocked = false;
		enterState(25);
	}


	public void placeScopeAim() {
		if (GuardTable.entries[2] != GameCanvas.guardKey2)
			return;
		if (GameCanvas.stage == 0) {
			if (mapId == 3 || mapId == 4 || mapId == 5 || mapId == 8) {
				if (areaPart == 0) {
					placePlayerAtTile(4, 10);
				}
				if (areaPart == 1) {
					placePlayerAtTile(10, 10);
				}
				if (areaPart == 2) {
					placePlayerAtTile(16, 10);
				}
			} else {
				placePlayerAtTile(10, 10);
			}
		}

		if (GameCanvas.stage == 1) {
			if (mapId == 1) {
				if (areaPart == 0) {
					placePlayerAtTile(4, 2);
				}
				if (areaPart == 1) {
					placePlayerAtTile(4, 10);
				}
				if (areaPart == 2) {
					placePlayerAtTile(4, 17);
				}
				if (areaPart == 3) {
					placePlayerAtTile(15, 2);
				}
				if (areaPart == 4) {
					placePlayerAtTile(15, 10);
				}
				if (areaPart == 5) {
					placePlayerAtTile(15, 17);
				}
			} else if (mapId == 2) {
				if (areaPart == 0) {
					placePlayerAtTile(4, 2);
				}
				if (areaPart == 1) {
					placePlayerAtTile(4, 10);
				}
				if (areaPart == 2) {
					placePlayerAtTile(4, 17);
				}
				if (areaPart == 3) {
					placePlayerAtTile(15, 7);
				}
				if (areaPart == 4) {
					placePlayerAtTile(15, 14);
				}
			} else if (mapId == 3) {
				if (areaPart == 0) {
					placePlayerAtTile(5, 5);
				}
				if (areaPart == 1) {
					placePlayerAtTile(15, 5);
				}
				if (areaPart == 2) {
					placePlayerAtTile(5, 12);
				}
				if (areaPart == 3) {
					placePlayerAtTile(15, 12);
				}
			} else if (mapId == 4) {
				if (areaPart == 0) {
					placePlayerAtTile(5, 5);
				}
				if (areaPart == 1) {
					placePlayerAtTile(15, 5);
				}
				if (areaPart == 2) {
					placePlayerAtTile(5, 12);
				}
				if (areaPart == 3) {
					placePlayerAtTile(15, 12);
				}
			} else {
				placePlayerAtTile(10, 10);
			}
		}

		if (GameCanvas.stage == 2) {
			if (mapId == 2) {
				if (areaPart == 0) {
					placePlayerAtTile(12, 4);
				}
				if (areaPart == 1) {
					placePlayerAtTile(10, 15);
				}
			}
			if (mapId == 1) {
				placePlayerAtTile(9, 10);
			}
		}
	}


	private void dispatchState() {
		if (GuardTable.entries[3] != GameCanvas.guardKey3)
			return;
		selectSoftKeyImages();
		switch (gameState) {
		case 0:
			updateIntro();
			break;
		case 1:
			loadMenuImages();
			break;
		case 2:
			updateMenu();
			break;
		case 3:
			updateHelp();
			break;
		case 4:
			updateAuthors();
			break;
		case 5:
			loadZoneMenuImages();
			break;
		case 6:
			updateZoneMenu();
			break;
		case 7:
			initLevel();
			break;
		case 8:
			updateMapView();
			break;
		case 9:
			updateMusicPrompt();
			break;
		case 10:
			updateSettings();
			break;
		case 25:
			if (!scopePaused) {
				if (scopeMessageOpen)
					advanceLines();
				else
					updateScope();

				if (cancelPressed) {
					clearKeys();
					scopePaused = true;
					attacking = false;
				}
			} else if (leftSoftHeld) {
				clearKeys();
				scopePaused = false;
			}
			break;
		case 26:
			loadScopeAssets();
			break;
		case 31:
			updateStoryText();
			break;
		case 32:
			updateEpilogue();
			break;
		case 36:
			updateEnding();
			break;
		case 40:
			loadStoryHeads();
			break;
		case 41:
			loadEpilogueHeads();
			break;
		}
	}


	private void loadStoryHeads() {
		if (GuardTable.entries[0] != GameCanvas.guardKey0)
			return;
		stepLoadProgress();
		heroImage = ImageLoader.loadImage("/ui/rHead.png");
		stepLoadProgress();
		commanderPortrait = ImageLoader.loadImage("/ui/qrzHead.png");
			stepLoadProgress();
		bossPortrait = ImageLoader.loadImage("/ui/dzHead.png");
		stepLoadProgress();
		stepLoadProgress();
		stepLoadProgress();
		stepLoadProgress();
		stepLoadProgress();
		stepLoadProgress();
		stepLoadProgress();
		enterState(31);
	}


	private void loadEpilogueHeads() {
		if (GuardTable.entries[4] != GameCanvas.guardKey4)
			return;
		stepLoadProgress();
		heroImage = ImageLoader.loadImage("/ui/rHead.png");
		stepLoadProgress();
		commanderPortrait = ImageLoader.loadImage("/ui/qrzHead.png");
		stepLoadProgress();
		bossPortrait = ImageLoader.loadImage("/ui/dzHead.png");
		stepLoadProgress();
		stepLoadProgress();
		stepLoadProgress();
		stepLoadProgress();
		stepLoadProgress();
		stepLoadProgress();
		stepLoadProgress();
		enterState(32);
	}


	private void updateEnding() {
		if (GuardTable.entries[4] != GameCanvas.guardKey4)
			return;

		this.screenTextLines = ImageLoader.wrapText(
				GameText.endingText[this.storyLine],
				200
			);
		if (GameCanvas.blinkTick % 50 == 49) {
			this.storyLine++;
		}
		if (this.storyLine >= GameText.endingText.length - 1) {
			this.storyLine = 0;
			enterState(1);
		}
		if (key0Held) {
			clearKeys();
			enterState(1);
		}
	}


	private void updateEpilogue() {
		if (GuardTable.entries[2] != GameCanvas.guardKey2)
			return;

		this.screenTextLines = ImageLoader.wrapText(
				GameText.epilogueDialogue[GameCanvas.stage][this.storyLine],
				220
			);
		if (GameCanvas.blinkTick % 50 == 49) {
			this.storyLine++;
		}
		if (this.storyLine >= GameText.epilogueDialogue[GameCanvas.stage].length - 1) {
			this.storyLine = 0;
		if(GameCanvas.stage==3)
			enterState(36);
		else{
			GameCanvas.stage++;
			this.zoneUnlocked[GameCanvas.stage] = true;
			GameCanvas.savedStage = GameCanvas.stage;
				saveProgress();
			this.zoneMenuPage = 1;
			enterState(5);
			}
		}
		else if (key0Held) {
			clearKeys();
		if(GameCanvas.stage==3)
			enterState(36);
		else{
			GameCanvas.stage++;
			this.zoneUnlocked[GameCanvas.stage] = true;
			GameCanvas.savedStage = GameCanvas.stage;
				saveProgress();
			this.zoneMenuPage = 1;
			enterState(5);
			}
		}
	}


	private void updateStoryText() {
		if (GuardTable.entries[2] != GameCanvas.guardKey2)
			return;

		this.screenTextLines = ImageLoader.wrapText(
				GameText.storyChapters[GameCanvas.stage][this.storyLine],
				200
			);
		if (GameCanvas.blinkTick % 50 == 49) {
			this.storyLine++;
		}
		if (this.storyLine >= GameText.storyChapters[GameCanvas.stage].length - 1) {
			this.storyLine = 0;
			this.levelLoaded = false;
			this.levelEntryMode = 0;
			this.startTileX = this.stageStartTileX[GameCanvas.stage];
			this.startTileY = this.stageStartTileY[GameCanvas.stage];
			enterState(7);
		}
		if (key0Held) {
			clearKeys();
			this.storyLine = 0;
			this.levelLoaded = false;
			this.levelEntryMode = 0;
			this.startTileX = this.stageStartTileX[GameCanvas.stage];
			this.startTileY = this.stageStartTileY[GameCanvas.stage];
			enterState(7);
		}
	}


	private void updateZoneMenu() {
		if (GuardTable.entries[6] != GameCanvas.guardKey6)
			return;

		if (this.zoneMenuPage == 0) {
			this.zoneTextScrollY += 2;
			if (this.zoneTextScrollY > 100) {
				this.zoneTextScrollY = -110;
			}

			this.screenTextLines = ImageLoader.wrapText(
					this.zoneUnlocked[this.cursorRow] ? GameText.locationInfo[this.cursorRow] : "Зона не открыта",
					80
				);
			if (upHeld) {
				clearKeys();
				this.zoneTextScrollY = -110;
				this.cursorRow--;

				if (this.cursorRow < 0) {
					this.cursorRow = 3;
				}
			}

			if (downHeld) {
				clearKeys();
				this.zoneTextScrollY = -110;
				this.cursorRow++;
				if (this.cursorRow > 3) {
					this.cursorRow = 0;
				}
			}
			if (leftSoftHeld || actionHeld) {
				clearKeys();
				if (this.zoneUnlocked[this.cursorRow]) {

					this.chosenZone = this.cursorRow;


					this.zoneMenuPage = 1;
					this.zoneTextScrollY = -110;
				}
			}
			if (cancelPressed) {
				clearKeys();
				enterState(1);
			}
		}

		if (this.zoneMenuPage == 1) {
			this.zoneTextScrollY += 2;
			if (this.zoneTextScrollY > 150) {
				this.zoneTextScrollY = -110;
			}

			this.screenTextLines = ImageLoader.wrapText(GameText.rifleSpecs[this.rifleIndex], 190);

			if (leftSoftHeld || actionHeld) {
				clearKeys();
				if (this.rifleOwned[this.rifleIndex]) {
					if (this.rifleEquipped[this.rifleIndex]) {
						if (this.gameMode == 0) {
							enterState(40);
						} else if (this.gameMode == 1) {
							this.levelLoaded = false;
							this.levelEntryMode = 0;
							GameCanvas.stage = this.chosenZone;
							this.startTileX = this.stageStartTileX[GameCanvas.stage];
							this.startTileY = this.stageStartTileY[GameCanvas.stage];
							enterState(7);
						} else if (this.gameMode == 2) {
							this.levelEntryMode = 0;
							GameCanvas.stage = 1;
							this.startTileX = this.stageStartTileX[GameCanvas.stage];
							this.startTileY = this.stageStartTileY[GameCanvas.stage];
							enterState(7);
						}
					} else {
						this.zoneMenuPage = 3;
					}
				} else {
					this.zoneMenuPage = 2;
				}
			}
			if (cancelPressed) {
				clearKeys();
				if (this.gameMode == 1) {
					this.zoneMenuPage = 0;
					this.chosenZone = 0;
					this.zoneTextScrollY = -110;
				} else {
					clearKeys();
					enterState(1);
				}
			}

			if (leftHeld) {
				clearKeys();
				this.zoneTextScrollY = -110;
				this.rifleIndex--;

				if (this.rifleIndex < 0) {
					this.rifleIndex = 2;
				}
			}

			if (rightHeld) {
				clearKeys();
				this.zoneTextScrollY = -110;
				this.rifleIndex++;
				if (this.rifleIndex > 2) {
					this.rifleIndex = 0;
				}
			}
		}
		if (this.zoneMenuPage == 2) {
			if (upHeld);
			if (downHeld);
			if (leftSoftHeld) {
				clearKeys();
				if (this.score > this.costs[this.rifleIndex]) {
					this.score -= this.costs[this.rifleIndex];
					this.zoneMenuPage = 1;
					this.rifleOwned[this.rifleIndex] = true;
				} else {
					this.zoneMenuPage = 4;
					GameCanvas.blinkTick = 0;
				}
			}
			if (cancelPressed) {
				clearKeys();
				this.zoneMenuPage = 1;
			}
		}
		if (this.zoneMenuPage == 3) {
			if (upHeld);
			if (downHeld);
			if (leftSoftHeld) {
				clearKeys();
				this.zoneMenuPage = 1;
				this.rifleEquipped[0] = false;
				this.rifleEquipped[1] = false;
				this.rifleEquipped[2] = false;
				this.rifleEquipped[this.rifleIndex] = true;
			}
			if (cancelPressed) {
				clearKeys();
				this.zoneMenuPage = 1;
			}
		}

		if (this.zoneMenuPage == 4 && GameCanvas.blinkTick == 20) {
			this.zoneMenuPage = 1;
		}
	}


	public void selectSoftKeyImages() {
		if (GuardTable.entries[6] != GameCanvas.guardKey6)
			return;
		switch (gameState) {
		case 10:
			this.leftSoftKeyImage = this.yesKeyImage;
			this.rightSoftKeyImage = this.noKeyImage;
			break;

		case 2:
			if (this.menuPage == 0) {
				this.leftSoftKeyImage = this.yesKeyImage;
				this.rightSoftKeyImage = null;
			}
			if (this.menuPage == 1) {
				this.leftSoftKeyImage = this.yesKeyImage;
				this.rightSoftKeyImage = this.noKeyImage;
			}
			break;

		case 3:
			this.leftSoftKeyImage = null;
			this.rightSoftKeyImage = this.noKeyImage;
			break;
		case 4:
			this.leftSoftKeyImage = null;
			this.rightSoftKeyImage = this.noKeyImage;
			break;

		case 6:
			if (this.zoneMenuPage == 0) {
				this.leftSoftKeyImage = this.yesKeyImage;
				this.rightSoftKeyImage = this.noKeyImage;
			}
			else
			if (this.zoneMenuPage == 1) {
				if (!this.rifleEquipped[this.rifleIndex]) {
					this.leftSoftKeyImage = null;
				} else {
					this.leftSoftKeyImage = this.yesKeyImage;
				}
				this.rightSoftKeyImage = this.noKeyImage;
			}
			else
			if (this.zoneMenuPage == 3) {
				this.leftSoftKeyImage = this.yesKeyImage;
				this.rightSoftKeyImage = this.noKeyImage;
			}
			else
			if (this.zoneMenuPage == 2) {
				this.leftSoftKeyImage = this.yesKeyImage;
				this.rightSoftKeyImage = this.noKeyImage;
			}
			else
			if (this.zoneMenuPage == 4) {
				this.leftSoftKeyImage = null;
				this.rightSoftKeyImage = null;
			}
			else
			if (this.zoneMenuPage == 5) {
				this.leftSoftKeyImage = null;
				this.rightSoftKeyImage = null;
			}

			break;

		default:
			switch (gameState) {
			case 25:
				this.leftSoftKeyImage = null;
				this.rightSoftKeyImage = null;
				break;
			case 31:
				this.leftSoftKeyImage = null;
				this.rightSoftKeyImage = null;
				break;
			case 32:
				this.leftSoftKeyImage = null;
				this.rightSoftKeyImage = null;
				break;
			case 41:
			case 40:
				this.leftSoftKeyImage = null;
				this.rightSoftKeyImage = null;
				break;
			case 8:
				switch (GameCanvas.screenState) {
				case 42:
				case 24:
				case 23:
				case 19:
				case 16:
					this.leftSoftKeyImage = this.yesKeyImage;
					this.rightSoftKeyImage = this.noKeyImage;
					break;
				case 35:
				case 18:
				case 15:
				case 12:
					this.leftSoftKeyImage = null;
					this.rightSoftKeyImage = this.noKeyImage;
					break;
				case 11:
				case 21:
					this.leftSoftKeyImage = null;
					this.rightSoftKeyImage = null;
					break;

				}
				break;

			default:
				this.leftSoftKeyImage = null;
				this.rightSoftKeyImage = null;
				break;
			}
			break;
		}
	}


	private void advanceLines() {
		if (GuardTable.entries[2] != GameCanvas.guardKey2)
			return;
		if (this.lineIndex + 1 >= (this.hintBoxLines).length - 1) {
			if (actionHeld || leftSoftHeld) {
				clearKeys();
				this.lineIndex = 0;
				GameCanvas.tutorialProgress++;
				if(gameState!=25){
				setMode(PLAY);
			} else {
				attacking = false;
					this.scopeMessageOpen = false;

					GameCanvas.screenState = 0;
				}
			}
		} else if (actionHeld || leftSoftHeld) {
			clearKeys();
			this.lineIndex += 2;
		}
	}


    private void advanceText() {

        if (guardKey2 == GuardTable.entries[2]) {
            if (lineIndex + 1 >= hintBoxLines.length - 1) {
                if (actionHeld || leftSoftHeld) {
                    clearKeys();
                    lineIndex = 0;
                    if (alertMarkerVisible) {
                        alertMarkerVisible = false;
                    }
                    if (woundMarkerVisible) {
                        woundMarkerVisible = false;
                        unlimitedAmmo = false;
                    }
                    if (gameState != 25) {
                        setMode(PLAY);
                    } else {
                        scopeMessageOpen = false;
                        screenState = 0;
                    }
                }
            } else if (actionHeld || leftSoftHeld) {
                clearKeys();
                lineIndex += 2;
            }
        }
    }


    private void advanceMissionDialog() {
        if (guardKey2 == GuardTable.entries[2]) {
            if (lineIndex + 1 >= hintBoxLines.length - 1) {
                if (actionHeld || leftSoftHeld) {
                    clearKeys();
                    lineIndex = 0;
                    if (missionFailed) {
                        missionBoxPending = false;
                        missionFailed = false;
                        enterState(1);
                    } else {
                        if ((stage == 0) && (objectiveIndex == 0)) {
                            if (tutorialPromptPending) {
                                tutorialPromptPending = false;
                                setMode(42);
                            } else {
                                missionBoxPending = false;
                                setMode(PLAY);
                            }
                        } else if ((stage == 1) && (objectiveIndex == 0)) {
                            missionBoxPending = false;
                            setMode(PLAY);
                        } else if ((stage == 0) && (objectiveIndex == 2)) {
                            missionBoxPending = false;
                            stage++;
                            zoneUnlocked[stage] = true;
                            savedStage = stage;
                            saveProgress();
                            zoneMenuPage = 1;
                            enterState(5);
                        } else if ((stage == 1) && (objectiveIndex == 4)) {
                            missionBoxPending = false;
                            enterState(41);
                        } else if ((stage == 2) && (objectiveIndex == 1)) {
                            shooterSpot = ImageLoader.random(0, 3);
                            phaseKills = 0;
                            missionBoxPending = false;
                            levelLoaded = false;
                            enterState(7);
                        } else if ((stage == 2) && (objectiveIndex == 2)) {
                            missionBoxPending = false;
                            enterState(41);
                        } else if ((stage == 3) && !missionFailed) {
                            if (objectiveIndex == 0) {
                                if (phase == 1) {
                                    phase++;
                                    missionBoxPending = false;
                                    setMode(PLAY);
                                }
                                if (phase == 0) {
                                    phase++;
                                    missionBoxPending = false;
                                    setMode(PLAY);
                                }
                            }
                            if (objectiveIndex == 1) {
                                missionBoxPending = false;
                                setMode(PLAY);
                            }
                            if (objectiveIndex == 2) {
                                missionBoxPending = false;
                                enterState(41);
                            }
                        } else {
                            missionBoxPending = false;
                            setMode(PLAY);
                        }
                    }
                }
            } else if (actionHeld || leftSoftHeld) {
                clearKeys();
                lineIndex += 2;
            }
        }
    }


    public void drawFrame(Graphics graphics, int x, int y, int width, int height) {
        if (guardKey5 == GuardTable.entries[5]) {
            int frameWidth = width;
            int frameHeight = height;
            if (frameWidth < 32) {
                frameWidth = 32;
            } else if (frameWidth > canvasWidth) {
                frameWidth = canvasWidth;
            }
            if (frameHeight <= 32) {
                frameHeight = 32;
            } else if (frameHeight > 320) {
                frameHeight = 320;
            }
            graphics.setColor(5002598);
            graphics.fillRect(x + 4, y + 4, width - 8, height - 8);
            for (int k1 = 1; k1 < frameWidth / 16 - 1; k1++) {
                graphics.drawImage(frameImages[1], x + 16 * k1, y, 20);
                if (frameHeight == 16) {
                    ImageLoader.drawTransformed(graphics, frameImages[1], (byte) 1, x + 16 * k1, y + 8);
                } else {
                    ImageLoader.drawTransformed(graphics, frameImages[1], (byte) 1, x + 16 * k1, y + frameHeight - 16);
                }
            }
            for (int l1 = 1; l1 < frameHeight / 16 - 1; l1++) {
                graphics.drawImage(frameImages[2], x, y + l1 * 16, 20);
                ImageLoader.drawTransformed(graphics, frameImages[2], (byte) 2, x + frameWidth - 16, y + l1 * 16);
            }
            graphics.drawImage(frameImages[0], x, y, 20);
            ImageLoader.drawTransformed(graphics, frameImages[0], (byte) 2, x + frameWidth - 16, y);
            if (frameHeight == 16) {
                ImageLoader.drawTransformed(graphics, frameImages[0], (byte) 1, x, y + 8);
                ImageLoader.drawTransformed(graphics, frameImages[0], (byte) 3, x + frameWidth - 16, y + 8);
            } else {
                ImageLoader.drawTransformed(graphics, frameImages[0], (byte) 1, x, y + frameHeight - 16);
                ImageLoader.drawTransformed(graphics, frameImages[0], (byte) 3, x + frameWidth - 16, y + frameHeight - 16);
            }
        }

    }


    private void drawDialogScene(Graphics graphics, int xPos, int yPos) {
        if (guardKey1 == GuardTable.entries[1]) {
            if (missionFailed) {
                if (gameMode != 2) {
                    drawFrame(graphics, 8, 48, 224, 224);
                    graphics.setColor(0);

                    graphics.drawImage(stageEndImage, 120, 160, 3);

                    graphics.setColor(0);

                    graphics.drawString("Нажмите 5 чтоб продолжить", 120, 250, 17);

                }
            } else {
                if (stage == 0) {
                    graphics.drawImage(instructorPortrait, canvasWidth - instructorPortrait.getWidth(), yPos + 5 - instructorPortrait.getHeight(), 0);
                }
                if ((stage == 1) && (objectiveIndex != 2) && (objectiveIndex != 3)) {
                    graphics.drawImage(commanderPortrait, canvasWidth - commanderPortrait.getWidth(), yPos + 5 - commanderPortrait.getHeight(), 0);
                }
                if ((stage == 2) && (objectiveIndex == 2)) {
                    graphics.drawImage(bossPortrait, canvasWidth - bossPortrait.getWidth(), yPos + 5 - bossPortrait.getHeight(), 0);
                }
                if ((stage == 3) && (objectiveIndex == 2)) {
                    graphics.drawImage(commanderPortrait, canvasWidth - commanderPortrait.getWidth(), yPos + 5 - commanderPortrait.getHeight(), 0);
                }
                if ((stage == 3) && (objectiveIndex == 0) && (phase == 0)) {
                    graphics.drawImage(bossPortrait, canvasWidth - bossPortrait.getWidth(), yPos + 5 - bossPortrait.getHeight(), 0);
                }
                if ((stage == 3) && (objectiveIndex == 1)) {
                    graphics.drawImage(bossPortrait, canvasWidth - bossPortrait.getWidth(), yPos + 5 - bossPortrait.getHeight(), 0);
                }

                drawFrame(graphics, xPos, yPos, canvasWidth, 64);
                graphics.setColor(0xffffff);
                int i4 = 6;
                if (lineIndex < hintBoxLines.length - 1) {
                    graphics.drawString(hintBoxLines[lineIndex], xPos + i4, yPos + 7, 0);
                    graphics.drawString(hintBoxLines[lineIndex + 1], xPos + i4, yPos + 7 + 22, 0);
                } else {
                    graphics.drawString(hintBoxLines[lineIndex], xPos + i4, yPos + 7, 0);
                }
                if (highlightIndexes != null) {
                    graphics.setColor(0xff0000);
                    for (int k7 = 0; k7 < highlightIndexes.length; k7++) {
                        if (lineIndex == highlightIndexes[k7] / hintBoxLines[0].length()) {
                            graphics.drawString(new StringBuffer().append("").append(hintBoxLines[lineIndex].charAt(highlightIndexes[k7] % hintBoxLines[0].length())).toString(), xPos + i4 + highlightIndexes[k7] % hintBoxLines[0].length() * menuFont.charWidth('\u9676'), yPos + 7, 0);
                        }
                        if (lineIndex + 1 == highlightIndexes[k7] / hintBoxLines[0].length()) {
                            graphics.drawString(new StringBuffer().append("").append(hintBoxLines[lineIndex + 1].charAt(highlightIndexes[k7] % hintBoxLines[0].length())).toString(), xPos + i4 + highlightIndexes[k7] % hintBoxLines[0].length() * menuFont.charWidth('\u9676'), yPos + 7 + 22, 0);
                        }
                    }
                }
                drawCaption(graphics, "5", yPos);
            }
            keysLocked = false;
        }
    }


    private void drawDialogPanel(Graphics graphics, int xPos, int yPos) {

        if (guardKey7 == GuardTable.entries[7]) {
            if (stage == 0) {
                graphics.drawImage(instructorPortrait, canvasWidth - instructorPortrait.getWidth(), yPos + 5 - instructorPortrait.getHeight(), 0);
            }

            drawFrame(graphics, xPos, yPos, canvasWidth, 64);
            graphics.setColor(0xffffff);
            int i4 = 6;
            if (lineIndex < hintBoxLines.length - 1) {
                graphics.drawString(hintBoxLines[lineIndex], xPos + i4, yPos + 7, 0);
                graphics.drawString(hintBoxLines[lineIndex + 1], xPos + i4, yPos + 7 + 22, 0);
            } else {
                graphics.drawString(hintBoxLines[lineIndex], xPos + i4, yPos + 7, 0);
            }
            if (highlightIndexes != null) {
                graphics.setColor(0xff0000);
                for (int k7 = 0; k7 < highlightIndexes.length; k7++) {
                    if (lineIndex == highlightIndexes[k7] / hintBoxLines[0].length()) {
                        graphics.drawString(new StringBuffer().append("").append(hintBoxLines[lineIndex].charAt(highlightIndexes[k7] % hintBoxLines[0].length())).toString(), xPos + i4 + highlightIndexes[k7] % hintBoxLines[0].length() * menuFont.charWidth('\u9676'), yPos + 7, 0);
                    }
                    if (lineIndex + 1 == highlightIndexes[k7] / hintBoxLines[0].length()) {
                        graphics.drawString(new StringBuffer().append("").append(hintBoxLines[lineIndex + 1].charAt(highlightIndexes[k7] % hintBoxLines[0].length())).toString(), xPos + i4 + highlightIndexes[k7] % hintBoxLines[0].length() * menuFont.charWidth('\u9676'), yPos + 7 + 22, 0);
                    }
                }
            }
            drawCaption(graphics, "5", yPos);
            keysLocked = false;
        }
    }


    public void drawCaption(Graphics graphics, String text, int yPos) {
        if (guardKey0 == GuardTable.entries[0]) {
            graphics.drawImage(bannerImages[blinkTick / 2 % 2], (canvasWidth - bannerImages[0].getWidth()) / 2, yPos + 45 + 6, 20);
            ImageLoader.drawBitmapText(graphics, text, bannerImages[2], (canvasWidth - bannerImages[0].getWidth()) / 2 + 4, yPos + 45 + 2 * (blinkTick / 2 % 2) + 2 + 6);
        }
    }


    private void loadZoneMenuImages() {
        if (guardKey3 == GuardTable.entries[3]) {
            try {
                scrollUpAndRepaint();
                zoneIcons = new Image[6];
                for (int i = 0; i < zoneIcons.length; i++) {
                    zoneIcons[i] = ImageLoader.loadImage((new StringBuffer()).append("/ui/mis").append(i).append(".png").toString());
                }

                scrollUpAndRepaint();
                scrollUpAndRepaint();
                scrollUpAndRepaint();
                cursorIcon = ImageLoader.loadImage("/ui/select.png");
                scrollUpAndRepaint();
                scrollUpAndRepaint();
                zoneMenuImages = new Image[9];
                for (int j = 0; j < zoneMenuImages.length; j++) {
                    zoneMenuImages[j] = ImageLoader.loadImage((new StringBuffer()).append("/ui/qb").append(j).append(".png").toString());
                }
                scrollUpAndRepaint();
                buyLabelImage = ImageLoader.loadImage("/ui/sale.png");
                equipLabelImage = ImageLoader.loadImage("/ui/equie.png");
                scrollUpAndRepaint();
                scrollUpAndRepaint();
                scrollUpAndRepaint();
                enterState(6);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

    }


    private void growMissionBox() {
        if (guardKey7 == GuardTable.entries[7]) {
            if (blinkTick == 0) {
                missionBoxSize = 32;
            }
            if (blinkTick == 1) {
                missionBoxSize = 48;
            }
            if (blinkTick == 2) {
                missionBoxSize = 64;
            }
            if (blinkTick == 3) {
                missionBoxSize = 224;
                missionBoxGrown = true;
            }
        }
    }


    private void updateMapView() {
        if (guardKey5 == GuardTable.entries[5]) {
            if (!attacking) {
                playSound(111);
            }

            switch (screenState) {
                case DIALOG:
                    if (!keysLocked) {
                        if (eventTipOpen) {
                            advanceText();
                            break;
                        }
                        advanceLines();
                    }
                    break;
                case PLAY:
                    updatePlay();
                    break;
                case 15:
                    if (cancelPressed) {
                        clearKeys();
                        setMode(PAUSE_MENU);
                    }
                    break;
                case PAUSE_MENU:
                    if (upHeld) {
                        clearKeys();
                        menuIndex--;
                        if (menuIndex < 0) {
                            menuIndex = GameText.pauseMenuItems.length - 1;
                        }
                    }
                    if (downHeld) {
                        clearKeys();
                        menuIndex++;
                        if (menuIndex > GameText.pauseMenuItems.length - 1) {
                            menuIndex = 0;
                        }
                    }
                    if (cancelPressed) {
                        setMode(PLAY);
                    }
                    if (!leftSoftHeld && !actionHeld) {
                        break;
                    }
                    clearKeys();
                    switch (menuIndex) {
                        case 0:
                            setMode(PLAY);
                            break;

                        case 1:
                            setMode(35);
                            break;
                        case 2:
                            setMode(15);
                            break;

                        case 3:
                            setMode(24);
                            break;

                        case 4:
                            saveProgress();
                            loadProgress = 0;
                            enterState(1);
                            break;
                    }
                    break;

                case UI_HINT:
                    if ((pausePageLines.length - 1) * 22 > boxHeight - 20) {
                        scrollOffset -= 10;
                        if (scrollOffset < -((pausePageLines.length - 2) * 22)) {
                            scrollOffset = -((pausePageLines.length - 2) * 22);
                        }
                    }
                    if (cancelPressed) {
                        clearKeys();
                    }
                    break;
                case 21:
                    countdown--;
                    if (countdown <= 0) {
                        countdown = 0;
                        keysLocked = false;
                        enterState(1);
                    }
                    break;
                case 24:
                    if (upHeld) {
                        clearKeys();
                        settingsRow--;
                        if (settingsRow < 0) {
                            settingsRow = 1;
                        }
                    }
                    if (downHeld) {
                        clearKeys();
                        settingsRow++;
                        if (settingsRow > 1) {
                            settingsRow = 0;
                        }
                    }
                    if (cancelPressed) {
                        clearKeys();
                        setMode(PAUSE_MENU);
                    }
                    if (leftSoftHeld) {
                        clearKeys();
                        if (settingsRow == 0) {
                            musicEnabled = !musicEnabled;
                        }
                        if (settingsRow == 1) {
                            vibrationEnabled = !vibrationEnabled;
                        }
                    }
                    break;
                case 30:
                    updateMission();
                    break;
                case 35:
                    if (cancelPressed) {
                        clearKeys();
                        setMode(PAUSE_MENU);
                    }
                    break;

                case 42:
                    if (leftSoftHeld) {
                        clearKeys();
                        missionBoxPending = false;
                        tutorialEnabled = true;
                        unlimitedAmmo = true;
                        setMode(PLAY);
                    }
                    if (cancelPressed) {
                        clearKeys();
                        missionBoxPending = false;
                        tutorialEnabled = false;
                        unlimitedAmmo = false;
                        setMode(PLAY);
                    }
                    break;
            }
        }

    }


    public void updateMission() {
        if (guardKey7 == GuardTable.entries[7]) {
            objectiveScroll++;
            if (objectiveScroll > 240) {
                objectiveScroll = 0;
            }
            if (!missionBoxGrown) {
                growMissionBox();
                if ((gameMode == 1) && (GameText.objectiveTexts[stage][objectiveIndex] != "X")) {
                    objectiveLines = ImageLoader.wrapText(GameText.objectiveTexts[stage][objectiveIndex], 192);
                }

                if ((gameMode == 2) && (GameText.objectiveTexts[1][4] != "X")) {
                    objectiveLines = ImageLoader.wrapText(GameText.objectiveTexts[1][4], 192);
                }
            } else {
                if (gameMode == 0) {
                    advanceMissionDialog();
                    return;
                } else if (key0Held) {
                    clearKeys();
                    if (missionFailed) {
                        if (gameMode == 2) {
                            score += (enemiesKilled - headshotCount) * 60 + headshotCount * 160;
                        }
                        missionBoxPending = false;
                        enterState(1);
                        return;
                    }
                    if (((stage == 0) && (objectiveIndex == 2)) || ((stage == 1) && (objectiveIndex == 4)) || ((stage == 2) && (objectiveIndex == 2)) || ((stage == 3) && (objectiveIndex == 2))) {
                        score += (enemiesKilled - headshotCount) * 60 + headshotCount * 160 + timeRemaining * 10;
                        missionBoxPending = false;
                        gameMode = 1;
                        zoneMenuPage = 0;
                        enterState(5);
                    } else if ((stage == 2) && (objectiveIndex == 1)) {
                        shooterSpot = ImageLoader.random(0, 3);
                        levelLoaded = false;
                        phaseKills = 0;
                        missionBoxPending = false;
                        levelEntryMode = 2;
                        enterState(7);
                    }
                    if ((stage == 3) && !missionFailed) {
                        if ((objectiveIndex == 0) && (phase == 0)) {
                            phase++;
                            missionBoxPending = false;
                            setMode(PLAY);
                        }
                        if (objectiveIndex == 1) {
                            missionBoxPending = false;
                            setMode(PLAY);
                            return;
                        }
                    } else {
                        missionBoxPending = false;
                        setMode(PLAY);
                        return;
                    }
                }
            }

        }

    }


    // Per-frame stage logic: checks the end-of-stage conditions, then runs every active actor's AI.
    private void updateScope() {
        if (guardKey4 != GuardTable.entries[4]) return;
        if (gameMode == 1) {
            if (globalTick % 20 == 0) {
                timeRemaining--;
            }
            // Time ran out: end the stage.
            if (timeRemaining <= 0) {
                timeRemaining = 0;
                missionFailed = true;
                levelEntryMode = 2;
                spinnerX = player.posX;
                spinnerY = player.posY;
                enterState(7);
                return;
            }
            if (wounds >= 6) {
                missionFailed = true;
                levelEntryMode = 2;
                spinnerX = player.posX;
                spinnerY = player.posY;
                enterState(7);
                return;
            }
        }
        if (gameMode == 0) {
            if (wounds >= 10) {
                missionFailed = true;
                levelEntryMode = 2;
                spinnerX = player.posX;
                spinnerY = player.posY;
                enterState(7);
                return;
            }
        }
        if (gameMode == 2) {
            if (wounds >= 1) {
                missionFailed = true;
                levelEntryMode = 2;
                spinnerX = player.posX;
                spinnerY = player.posY;
                enterState(7);
                return;
            }
        }
        // Advance to the next phase once enough enemies of the current one are down.
        if (stage == 1 && objectiveIndex == 2 && phaseKills >= killGoal) {
            objectiveIndex = 3;
            escortX = 240;
            escortY = 238;
            missionBoxPending = true;
            levelEntryMode = 2;
            spinnerX = player.posX;
            spinnerY = player.posY;
            enterState(7);
            return;
        }
        if (stage == 2 && objectiveIndex == 1 && phaseKills >= killGoal) {
            objectiveIndex = 2;
            missionBoxPending = true;
            levelEntryMode = 2;
            spinnerX = player.posX;
            spinnerY = player.posY;
            enterState(7);
            return;
        }

        if (!attacking && globalTick % 70 == 35) {
            breathing = true;
            breathTimer = 30;
            playSound(1);
        }
        if (breathing) {
            breathTimer--;
            if (breathTimer <= 0) {
                breathTimer = 0;
                breathing = false;
            }
        }

        if (key1Held && !attacking) {
            clearKeys();
            levelEntryMode = 2;
            spinnerX = player.posX;
            spinnerY = player.posY;
            enterState(7);
            return;
        }
        tickScope();
        for (int actorIndex = 0; actorIndex < actorCount; actorIndex++) {
            if (stage == 2 && actors[actorIndex].kind == 22 && !actors[actorIndex].wasHit) {
                if (shooterSpot == 0) {
                    if (mapId == 1 && actors[actorIndex].homeY == 219) {
                        actors[actorIndex].isActive = true;
                    } else {
                        actors[actorIndex].isActive = false;
                    }
                }
                if (shooterSpot == 1) {
                    if (mapId == 2 && actors[actorIndex].homeY == 279) {
                        actors[actorIndex].isActive = true;
                    } else {
                        actors[actorIndex].isActive = false;
                    }
                }
                if (shooterSpot == 2) {
                    if (mapId == 2 && actors[actorIndex].homeY == 147) {
                        actors[actorIndex].isActive = true;
                    } else {
                        actors[actorIndex].isActive = false;
                    }
                }
                if (shooterSpot == 3) {
                    if (mapId == 2 && actors[actorIndex].homeY == 280) {
                        actors[actorIndex].isActive = true;
                    } else {
                        actors[actorIndex].isActive = false;
                    }
                }
            }
            if (actors[actorIndex].isActive) {
                actors[actorIndex].update();
                if (((stage == 0) || (stage == 1 && objectiveIndex == 1) || (stage == 1 && objectiveIndex == 2) || (stage == 1 && objectiveIndex == 3)) && actors[actorIndex].kind == 5) {
                    if (actors[actorIndex].wasHit) {
                        if (actors[actorIndex].currentAnim == Unit.sentryAlert || actors[actorIndex].currentAnim == Unit.sentryAlertWalk || actors[actorIndex].currentAnim == Unit.sentryFire) {
                            if (actors[actorIndex].currentAnim != Unit.sentryDie) {
                                actors[actorIndex].setAnim(Unit.sentryHurt);
                            }
                        }
                        if (actors[actorIndex].currentAnim == Unit.sentryHurt && actors[actorIndex].sheet.finished) {
                            if (actors[actorIndex].hitPoints > 0) {
                                actors[actorIndex].wasHit = false;
                                actors[actorIndex].setAnim(Unit.sentryAlert);
                            }
                            if (actors[actorIndex].hitPoints <= 0) {
                                enemiesKilled++;
                                actors[actorIndex].setAnim(Unit.sentryDie);
                            }
                        }
                        if (actors[actorIndex].currentAnim == Unit.sentryDie && actors[actorIndex].sheet.finished) {
                            actors[actorIndex].wasHit = false;
                            actors[actorIndex].isActive = false;
                            if (stage == 0) {
                                if (mapId == 8) {
                                    targetAlive[5] = false;
                                }
                                if (mapId == 5) {
                                    targetAlive[6] = false;
                                }
                                if (mapId == 7) {
                                    targetAlive[7] = false;
                                }
                            }
                            if (stage == 1) {
                                if (objectiveIndex == 2) {
                                    phaseKills++;
                                }
                                if (mapId == 1) {
                                    if (actors[actorIndex].homeX == scopeSpotX[0] && actors[actorIndex].homeY == scopeSpotY[0]) {
                                        spotEnemyAlive[0] = false;
                                    }
                                    if (actors[actorIndex].homeX == scopeSpotX[1] && actors[actorIndex].homeY == scopeSpotY[1]) {
                                        spotEnemyAlive[1] = false;
                                    }
                                    if (actors[actorIndex].homeX == scopeSpotX[2] && actors[actorIndex].homeY == scopeSpotY[2]) {
                                        spotEnemyAlive[2] = false;
                                    }
                                    if (actors[actorIndex].homeX == scopeSpotX[3] && actors[actorIndex].homeY == scopeSpotY[3]) {
                                        spotEnemyAlive[3] = false;
                                    }
                                    if (actors[actorIndex].homeX == scopeSpotX[4] && actors[actorIndex].homeY == scopeSpotY[4]) {
                                        spotEnemyAlive[4] = false;
                                    }
                                    if (actors[actorIndex].homeX == scopeSpotX[5] && actors[actorIndex].homeY == scopeSpotY[5]) {
                                        spotEnemyAlive[5] = false;
                                    }
                                }
                                if (mapId == 2) {
                                    if (actors[actorIndex].homeX == scopeSpotX[6] && actors[actorIndex].homeY == scopeSpotY[6]) {
                                        spotEnemyAlive[6] = false;
                                    }
                                    if (actors[actorIndex].homeX == scopeSpotX[7] && actors[actorIndex].homeY == scopeSpotY[7]) {
                                        spotEnemyAlive[7] = false;
                                    }
                                    if (actors[actorIndex].homeX == scopeSpotX[8] && actors[actorIndex].homeY == scopeSpotY[8]) {
                                        spotEnemyAlive[8] = false;
                                    }
                                }
                            }
                        }
                    } else {
                        if (!actors[actorIndex].isShooting) {
                            actors[actorIndex].walkFast(actors[actorIndex].direction);
                            if (actors[actorIndex].posX > actors[actorIndex].homeX + 8) {
                                actors[actorIndex].direction = 2;
                                if (actors[actorIndex].currentAnim == Unit.sentryAlert) {
                                    actors[actorIndex].setAnim(Unit.sentryAlertWalk);
                                }
                            }
                            if (actors[actorIndex].posX < actors[actorIndex].homeX - 8) {
                                actors[actorIndex].direction = 3;
                                if (actors[actorIndex].currentAnim == Unit.sentryAlert) {
                                    actors[actorIndex].setAnim(Unit.sentryAlertWalk);
                                }
                            }
                            if (globalTick % 20 == 0 && ImageLoader.random(0, 30) < 20) {
                                actors[actorIndex].isShooting = true;
                                if (ImageLoader.random(0, 100) < 33) {
                                    takeEnemyShot(11);
                                }
                            }
                        } else {
                            actors[actorIndex].setAnim(Unit.sentryFire);
                            if (actors[actorIndex].sheet.finished) {
                                actors[actorIndex].isShooting = false;
                                actors[actorIndex].setAnim(Unit.sentryAlert);
                            }
                        }
                    }
                }
                if ((stage != 2 && actors[actorIndex].kind == 6) || (stage == 1 && objectiveIndex == 0 && actors[actorIndex].kind == 5)) {
                    if (actors[actorIndex].wasHit) {
                        if (actors[actorIndex].currentAnim != Unit.sentryDie) {
                            actors[actorIndex].setAnim(Unit.sentryHurt);
                        }
                        if (actors[actorIndex].currentAnim == Unit.sentryHurt && actors[actorIndex].sheet.finished) {
                            if (actors[actorIndex].hitPoints > 0) {
                                actors[actorIndex].wasHit = false;
                                if (stage == 0) {
                                    actors[actorIndex].setAnim(Unit.sentryAlert2);
                                } else {
                                    actors[actorIndex].setAnim(Unit.sentryAlert);
                                }
                            }
                            if (actors[actorIndex].hitPoints <= 0) {
                                enemiesKilled++;
                                actors[actorIndex].setAnim(Unit.sentryDie);
                            }
                        }
                        if (actors[actorIndex].currentAnim == Unit.sentryDie && actors[actorIndex].sheet.finished) {
                            actors[actorIndex].isActive = false;
                            actors[actorIndex].wasHit = false;
                            actors[actorIndex].hitPoints = actors[actorIndex].maxHitPoints;
                            if (stage == 0) {
                                if (mapId == 4) {
                                    if (actors[actorIndex].posY == 198) {
                                        targetAlive[3] = false;
                                    }
                                    if (actors[actorIndex].posY == 257) {
                                        targetAlive[4] = false;
                                    }
                                }
                                if (mapId == 3) {
                                    if (actors[actorIndex].posY == 183) {
                                        targetAlive[0] = false;
                                    }
                                    if (actors[actorIndex].posY == 253) {
                                        targetAlive[1] = false;
                                    }
                                    if (actors[actorIndex].posY == 247) {
                                        targetAlive[2] = false;
                                    }
                                }
                            }
                            if (stage == 1) {
                                if (mapId == 1) {
                                    if (actors[actorIndex].homeX == scopeSpotX[0] && actors[actorIndex].homeY == scopeSpotY[0]) {
                                        targetAlive[0] = false;
                                    }
                                    if (actors[actorIndex].homeX == scopeSpotX[5] && actors[actorIndex].homeY == scopeSpotY[5]) {
                                        targetAlive[1] = false;
                                    }
                                }
                                if (mapId == 2) {
                                    if (actors[actorIndex].homeX == scopeSpotX[7] && actors[actorIndex].homeY == scopeSpotY[7]) {
                                        targetAlive[2] = false;
                                    }
                                }
                                if (mapId == 3) {
                                    if (actors[actorIndex].posY == 249) {
                                        targetAlive[3] = false;
                                    }
                                    if (actors[actorIndex].posY == 260) {
                                        targetAlive[4] = false;
                                    }
                                }
                                if (mapId == 4) {
                                    targetAlive[5] = false;
                                }
                            }
                        }
                    } else {
                        if (globalTick % 80 == 40) {
                            actors[actorIndex].behaviorRoll = ImageLoader.random(0, 30);
                        }
                        // Behaviour depends on the alert level.
                        if (alertLevel <= 25) {
                            if (!actors[actorIndex].isShooting) {
                                if (actors[actorIndex].behaviorRoll < 20) {
                                    if (actors[actorIndex].direction == 2) {
                                        actors[actorIndex].setAnim(Unit.sentryWalkLeft);
                                    }
                                    if (actors[actorIndex].direction == 3) {
                                        actors[actorIndex].setAnim(Unit.sentryAlertWalk);
                                    }
                                    actors[actorIndex].walkFast(actors[actorIndex].direction);
                                    if (actors[actorIndex].posX > actors[actorIndex].homeX + 20) {
                                        actors[actorIndex].direction = 2;
                                    }
                                    if (actors[actorIndex].posX < actors[actorIndex].homeX - 20) {
                                        actors[actorIndex].direction = 3;
                                    }
                                }
                                if (actors[actorIndex].behaviorRoll >= 20) {
                                    if (globalTick % 40 == 20) {
                                        aiRoll = ImageLoader.random(0, 60);
                                    }
                                    if (aiRoll <= 20) {
                                        actors[actorIndex].setAnim(Unit.sentryIdle3);
                                    }
                                    if (aiRoll > 20 && aiRoll <= 40) {
                                        actors[actorIndex].setAnim(Unit.sentryIdle2);
                                    }
                                    if (aiRoll > 40) {
                                        actors[actorIndex].setAnim(Unit.sentryIdle1);
                                    }
                                }
                            } else {
                                actors[actorIndex].setAnim(Unit.sentryFire);
                                if (actors[actorIndex].sheet.finished) {
                                    actors[actorIndex].isShooting = false;
                                    actors[actorIndex].setAnim(Unit.sentryAlert);
                                }
                            }
                        } else if (alertLevel > 25 && alertLevel <= 50) {
                            if (actors[actorIndex].behaviorRoll >= 15) {
                                actors[actorIndex].setAnim(Unit.sentryWary1);
                            } else {
                                actors[actorIndex].setAnim(Unit.sentryWary2);
                            }
                        } else if (alertLevel > 50) {
                            if (!actors[actorIndex].isShooting) {
                                if (actors[actorIndex].behaviorRoll < 10) {
                                    if (stage == 0) {
                                        actors[actorIndex].setAnim(Unit.sentryAlert2);
                                    } else {
                                        actors[actorIndex].setAnim(Unit.sentryAlert);
                                    }
                                    if (globalTick % 20 == 10 && ImageLoader.random(0, 30) < 20) {
                                        actors[actorIndex].isShooting = true;
                                        if (ImageLoader.random(0, 100) < 25) {
                                            takeEnemyShot(11);
                                        }
                                    }
                                } else {
                                    if (actors[actorIndex].behaviorRoll < 20) {
                                        actors[actorIndex].setAnim(Unit.sentryAlert);
                                    } else {
                                        actors[actorIndex].setAnim(Unit.sentryAlertWalk);
                                    }
                                    if (globalTick % 20 == 10 && ImageLoader.random(0, 30) < 20) {
                                        actors[actorIndex].isShooting = true;
                                        if (ImageLoader.random(0, 100) < 25) {
                                            takeEnemyShot(11);
                                        }
                                    }
                                }
                                if (actors[actorIndex].currentAnim == Unit.sentryAlertWalk) {
                                    actors[actorIndex].walkFast(actors[actorIndex].direction);
                                    if (actors[actorIndex].posX > actors[actorIndex].homeX + 8) {
                                        actors[actorIndex].direction = 2;
                                    }
                                    if (actors[actorIndex].posX < actors[actorIndex].homeX - 8) {
                                        actors[actorIndex].direction = 3;
                                    }
                                }
                            } else {
                                if (actors[actorIndex].currentAnim == Unit.sentryAlert2) {
                                    actors[actorIndex].setAnim(Unit.sentryFire2);
                                }
                                if (actors[actorIndex].currentAnim == Unit.sentryAlert || actors[actorIndex].currentAnim == Unit.sentryAlertWalk) {
                                    actors[actorIndex].setAnim(Unit.sentryFire);
                                }
                                if (actors[actorIndex].sheet.finished) {
                                    if (actors[actorIndex].currentAnim == Unit.sentryFire2) {
                                        actors[actorIndex].setAnim(Unit.sentryAlert2);
                                    }
                                    if (actors[actorIndex].currentAnim == Unit.sentryFire) {
                                        actors[actorIndex].setAnim(Unit.sentryAlert);
                                    }
                                    actors[actorIndex].isShooting = false;
                                }
                            }
                        }
                    }
                }
                if (stage == 2) {
                    if (actors[actorIndex].kind == 6 && actors[actorIndex].homeX == 150) {
                        updateEnemyTight(actors[actorIndex]);
                    }
                    if (actors[actorIndex].kind == 6 && actors[actorIndex].homeX == 175) {
                        updateCharger(actors[actorIndex]);
                    }
                    if (actors[actorIndex].kind == 6 && actors[actorIndex].homeX == 125) {
                        updateEnemyLoose(actors[actorIndex]);
                    }
                    if (actors[actorIndex].kind == 22) {
                        updateTurret(actors[actorIndex]);
                    }
                }
            }
        }
    }


    public void updateBoss(Unit actor) {
        if (guardKey1 != GuardTable.entries[1]) return;
        if (actor.currentAnim != Unit.flagF) {
            if (actor.wasHit) {
                if (actor.currentAnim != Unit.flagE) {
                    actor.setAnim(Unit.flagD);
                }
                if (actor.currentAnim == Unit.flagD && actor.sheet.finished) {
                    if (actor.hitPoints <= 0) {
                        actor.setAnim(Unit.flagE);
                        enemiesKilled++;
                    } else {
                        actor.setAnim(Unit.flagB);
                        actor.wasHit = false;
                    }
                }
                if (actor.currentAnim == Unit.flagE && actor.sheet.finished) {
                    actor.wasHit = false;
                    missionBoxPending = true;
                    objectiveIndex = 2;
                    if (gameMode == 0) {
                        loadHint(3, 1);
                    }
                }
            } else if (!actor.isShooting) {
                if (actor.currentAnim != Unit.flagC) {
                    // Drift back and forth around the start position.
                    actor.setAnim(Unit.flagB);
                    actor.walkFast(actor.direction);
                    if (actor.posX > actor.homeX + 50) {
                        actor.direction = 2;
                    }
                    if (actor.posX < actor.homeX - 50) {
                        actor.direction = 3;
                    }
                }
                if (globalTick % 30 == 15 && ImageLoader.random(0, 30) < 20) {
                    actor.setAnim(Unit.flagC);
                }
                if (actor.currentAnim == Unit.flagC && actor.sheet.frame == 1) {
                    actor.isShooting = true;
                    takeEnemyShot(11);
                }
            } else {
                if (actor.sheet.finished) {
                    if (actor.currentAnim == Unit.flagC) {
                        actor.setAnim(Unit.flagB);
                    }
                    actor.isShooting = false;
                }
            }
        } else {
            if (actor.sheet.finished) {
                missionFailed = true;
                loadHint(3, 2);
            }
        }
    }


    public void updateWalker(Unit actor) {
        if (guardKey1 != GuardTable.entries[1]) return;
        if (actor.wasHit) {
            if (actor.currentAnim != Unit.soldierDie) {
                actor.setAnim(Unit.soldierHurt);
            }
            if (actor.currentAnim == Unit.soldierHurt && actor.sheet.finished) {
                if (actor.hitPoints > 0) {
                    actor.wasHit = false;
                    actor.setAnim(Unit.soldierWalk);
                }
                if (actor.hitPoints <= 0) {
                    enemiesKilled++;
                    actor.setAnim(Unit.soldierDie);
                }
            }
            if (actor.currentAnim == Unit.soldierDie && actor.sheet.finished) {
                actor.wasHit = false;
                actor.isActive = false;
                spawnPending = true;
                phaseKills++;
            }
        } else if (!actor.isShooting) {
            actor.setAnim(Unit.soldierWalk);
            actor.walkFast(actor.direction);
            if (actor.posX > actor.homeX + 40) {
                actor.direction = 2;
            }
            if (actor.posX < actor.homeX - 40) {
                actor.direction = 3;
            }
            if (actor.posX < 215 && actor.posX > 155
                    && globalTick % 10 == 0 && ImageLoader.random(0, 30) < 20) {
                actor.isShooting = true;
                if (ImageLoader.random(0, 100) < 33) {
                    takeEnemyShot(11);
                }
            }
        } else {
            actor.setAnim(Unit.soldierFire);
            if (actor.sheet.finished) {
                if (actor.currentAnim == Unit.soldierFire) {
                    actor.setAnim(Unit.soldierWalk);
                }
                actor.isShooting = false;
            }
        }
    }


    public void updateTurret(Unit actor) {
        if (guardKey1 != GuardTable.entries[1]) return;
        if (actor.wasHit) {
            if (actor.currentAnim != Unit.soldierDie) {
                actor.setAnim(Unit.soldierHurt);
            }
            if (actor.currentAnim == Unit.soldierHurt && actor.sheet.finished) {
                if (actor.hitPoints > 0) {
                    actor.wasHit = false;
                    actor.setAnim(Unit.soldierWalk);
                }
                if (actor.hitPoints <= 0) {
                    enemiesKilled++;
                    actor.setAnim(Unit.soldierDie);
                }
            }
            if (actor.currentAnim == Unit.soldierDie && actor.sheet.finished) {
                actor.wasHit = false;
                actor.isActive = false;
                shooterSpot = ImageLoader.random(0, 3);
                phaseKills++;
            }
        } else if (!actor.isShooting) {
            actor.setAnim(Unit.soldierWalk);
            actor.walkFast(actor.direction);
            if (actor.posX > actor.homeX + 12) {
                actor.direction = 2;
            }
            if (actor.posX < actor.homeX - 12) {
                actor.direction = 3;
            }
            if (((actor.homeX == 180 && actor.posX < 171) || (actor.homeX == 120 && actor.posX > 120) || actor.homeX == 150)
                    && globalTick % 10 == 0 && ImageLoader.random(0, 30) < 20) {
                actor.isShooting = true;
                if (ImageLoader.random(0, 100) < 33) {
                    takeEnemyShot(11);
                }
            }
        } else {
            actor.setAnim(Unit.soldierFire);
            if (actor.sheet.finished) {
                if (actor.currentAnim == Unit.soldierFire) {
                    actor.setAnim(Unit.soldierWalk);
                }
                actor.isShooting = false;
            }
        }
    }


    public void updateCharger(Unit actor) {
        if (guardKey7 != GuardTable.entries[7]) return;
        if (actor.wasHit) {
            if (actor.currentAnim != Unit.sentryDie) {
                actor.setAnim(Unit.sentryHurt);
            }
            if (actor.currentAnim == Unit.sentryHurt && actor.sheet.finished) {
                if (actor.hitPoints > 0) {
                    actor.wasHit = false;
                    actor.setAnim(Unit.sentryAlertWalk);
                }
                if (actor.hitPoints <= 0) {
                    enemiesKilled++;
                    actor.setAnim(Unit.sentryDie);
                }
            }
            if (actor.currentAnim == Unit.sentryDie && actor.sheet.finished) {
                actor.wasHit = false;
                actor.isActive = false;
                if (actor.posY == 147) {
                    targetAlive[3] = false;
                }
                if (actor.posY == 280) {
                    targetAlive[4] = false;
                }
            }
        } else {
            if (globalTick % 80 == 40) {
                actor.behaviorRoll = ImageLoader.random(0, 30);
            }
            if (alertLevel < 50) {
                // Walk right until the start position is reached, then hold.
                if (actor.posX < actor.homeX) {
                    actor.walkFast(3);
                    actor.setAnim(Unit.sentryAlertWalk);
                } else {
                    actor.setAnim(Unit.sentryIdle1);
                    actor.setDirection((byte) 2);
                }
            } else if (alertLevel >= 50) {
                if (!actor.isShooting) {
                    actor.setAnim(Unit.sentryAlertWalk);
                    actor.walkFast(actor.direction);
                    if (actor.posX > actor.homeX + 2) {
                        actor.direction = 2;
                    }
                    if (actor.posX < actor.homeX - 10) {
                        actor.direction = 3;
                    }
                    if (actor.posX <= 170 && globalTick % 10 == 0 && ImageLoader.random(0, 30) < 20) {
                        actor.isShooting = true;
                        if (ImageLoader.random(0, 100) < 33) {
                            takeEnemyShot(11);
                        }
                    }
                } else {
                    if (actor.currentAnim == Unit.sentryAlert || actor.currentAnim == Unit.sentryAlertWalk) {
                        actor.setAnim(Unit.sentryFire);
                    }
                    if (actor.sheet.finished) {
                        if (actor.currentAnim == Unit.sentryFire) {
                            actor.setAnim(Unit.sentryAlert);
                        }
                        actor.isShooting = false;
                    }
                }
            }
        }
    }


    public void updateEnemyTight(Unit actor) {
        if (guardKey1 != GuardTable.entries[1]) {
            return;
        }
        if (actor.wasHit) {
            if (actor.currentAnim != Unit.sentryDie) {
                actor.setAnim(Unit.sentryHurt);
            }
            if (actor.currentAnim == Unit.sentryHurt && actor.sheet.finished) {
                if (actor.hitPoints > 0) {
                    actor.wasHit = false;
                    actor.setAnim(Unit.sentryAlert);
                }
                if (actor.hitPoints <= 0) {
                    enemiesKilled++;
                    actor.setAnim(Unit.sentryDie);
                }
            }
            if (actor.currentAnim == Unit.sentryDie && actor.sheet.finished) {
                actor.isActive = false;
                actor.wasHit = false;
                actor.hitPoints = actor.maxHitPoints;
                if (mapId == 1) {
                    targetAlive[5] = false;
                }
            }
        } else {
            if (globalTick % 80 == 40) {
                actor.behaviorRoll = ImageLoader.random(0, 30);
            }

            if (alertLevel <= 25) {
                if (!actor.isShooting) {
                    if (actor.behaviorRoll < 25) {
                        if (actor.direction == 2) {
                            actor.setAnim(Unit.sentryWalkLeft);
                        }
                        if (actor.direction == 3) {
                            actor.setAnim(Unit.sentryWalkRight);
                        }
                        actor.walkFast(actor.direction);
                        if (actor.posX > actor.homeX + 35) {
                            actor.direction = 2;
                        }
                        if (actor.posX < actor.homeX - 35) {
                            actor.direction = 3;
                        }
                    }

                    if (actor.behaviorRoll >= 25) {
                        if (globalTick % 40 == 20) {
                            aiRoll = ImageLoader.random(0, 60);
                        }

                        if (aiRoll <= 20) {
                            actor.setAnim(Unit.sentryIdle3);
                        }
                        if (aiRoll > 20 && aiRoll <= 40) {
                            actor.setAnim(Unit.sentryIdle2);
                        }
                        if (aiRoll > 40) {
                            actor.setAnim(Unit.sentryIdle1);
                        }
                    }
                }
            } else if (alertLevel > 25 && alertLevel <= 50) {
                if (actor.behaviorRoll >= 15) {
                    actor.setAnim(Unit.sentryWary1);
                } else {
                    actor.setAnim(Unit.sentryWary2);
                }
            } else if (alertLevel > 50) {
                if (!actor.isShooting) {
                    actor.setAnim(Unit.sentryAlertWalk);

                    if (actor.posX > 130 && actor.posX < 170
                            && globalTick % 20 == 10
                            && ImageLoader.random(0, 30) < 20) {
                        actor.isShooting = true;
                        if (ImageLoader.random(0, 100) < 33) {
                            takeEnemyShot(11);
                        }
                    }

                    if (actor.currentAnim == Unit.sentryAlertWalk) {
                        actor.walkFast(actor.direction);

                        if (actor.posX > actor.homeX + 35) {
                            actor.direction = 2;
                        }
                        if (actor.posX < actor.homeX - 35) {
                            actor.direction = 3;
                        }
                    }
                } else {
                    if (actor.currentAnim == Unit.sentryAlert
                            || actor.currentAnim == Unit.sentryAlertWalk) {
                        actor.setAnim(Unit.sentryFire);
                    }

                    if (actor.sheet.finished) {
                        if (actor.currentAnim == Unit.sentryFire) {
                            actor.setAnim(Unit.sentryAlert);
                        }
                        actor.isShooting = false;
                    }
                }
            }
        }
    }


    public void updateEnemyLoose(Unit actor) {
        if (guardKey1 != GuardTable.entries[1]) {
            return;
        }
        if (actor.wasHit) {
            if (actor.currentAnim != Unit.sentryDie) {
                actor.setAnim(Unit.sentryHurt);
            }
            if (actor.currentAnim == Unit.sentryHurt && actor.sheet.finished) {
                if (actor.hitPoints > 0) {
                    actor.wasHit = false;
                    actor.setAnim(Unit.sentryAlert);
                }
                if (actor.hitPoints <= 0) {
                    enemiesKilled++;
                    actor.setAnim(Unit.sentryDie);
                }
            }
            if (actor.currentAnim == Unit.sentryDie && actor.sheet.finished) {
                actor.isActive = false;
                actor.wasHit = false;
                actor.hitPoints = actor.maxHitPoints;
                if (actor.posY == 280) {
                    targetAlive[6] = false;
                }
            }
        } else {
            if (globalTick % 80 == 40) {
                actor.behaviorRoll = ImageLoader.random(0, 30);
            }

            if (alertLevel <= 25) {
                if (!actor.isShooting) {
                    if (actor.behaviorRoll < 25) {
                        if (actor.direction == 2) {
                            actor.setAnim(Unit.sentryWalkLeft);
                        }
                        if (actor.direction == 3) {
                            actor.setAnim(Unit.sentryWalkRight);
                        }
                        actor.walkFast(actor.direction);
                        if (actor.posX > actor.homeX + 10) {
                            actor.direction = 2;
                        }
                        if (actor.posX < actor.homeX - 10) {
                            actor.direction = 3;
                        }
                    }

                    if (actor.behaviorRoll >= 25) {
                        if (globalTick % 40 == 20) {
                            aiRoll = ImageLoader.random(0, 60);
                        }

                        if (aiRoll <= 20) {
                            actor.setAnim(Unit.sentryIdle3);
                        }
                        if (aiRoll > 20 && aiRoll <= 40) {
                            actor.setAnim(Unit.sentryIdle2);
                        }
                        if (aiRoll > 40) {
                            actor.setAnim(Unit.sentryIdle1);
                        }
                    }
                }
            } else if (alertLevel > 25 && alertLevel <= 50) {
                if (actor.behaviorRoll >= 15) {
                    actor.setAnim(Unit.sentryWary1);
                } else {
                    actor.setAnim(Unit.sentryWary2);
                }
            } else if (alertLevel > 50) {
                if (!actor.isShooting) {
                    actor.setAnim(Unit.sentryAlertWalk);

                    if (actor.posX > 120 && globalTick % 20 == 10
                            && ImageLoader.random(0, 30) < 20) {
                        actor.isShooting = true;
                        if (ImageLoader.random(0, 100) < 33) {
                            takeEnemyShot(11);
                        }
                    }

                    if (actor.currentAnim == Unit.sentryAlertWalk) {
                        actor.walkFast(actor.direction);

                        if (actor.posX > actor.homeX + 15) {
                            actor.direction = 2;
                        }
                        if (actor.posX < actor.homeX - 5) {
                            actor.direction = 3;
                        }
                    }
                } else {
                    if (actor.currentAnim == Unit.sentryAlert
                            || actor.currentAnim == Unit.sentryAlertWalk) {
                        actor.setAnim(Unit.sentryFire);
                    }

                    if (actor.sheet.finished) {
                        if (actor.currentAnim == Unit.sentryFire) {
                            actor.setAnim(Unit.sentryAlert);
                        }
                        actor.isShooting = false;
                    }
                }
            }
        }
    }


    protected void hideNotify() {
        if (guardKey4 != GuardTable.entries[4]) {
            return;
        }
        if (gameState == 25) {
            scopePaused = true;
            attacking = false;
            playSound(111);
        }

        if (screenState == PLAY) {
            screenState = PAUSE_MENU;
        }
        musicEnabled = false;
        clearKeys();
    }


    // Runs a script line: a two-letter command followed by a packed number
    private void runScript() {
        if (guardKey4 != GuardTable.entries[4]) {
            return;
        }
        String key = tileScripts[tileScriptIndex].substring(0, 2);
        int value = Integer.parseInt(tileScripts[tileScriptIndex].substring(2));

        if (key.equals("go")) {
            resetScene(value / 100, value % 100);
            scriptPending = false;
        }
        if (key.equals("to")) {
            loadStageAt(value / 10000, value % 10000 / 100, value % 100);
            scriptPending = false;
        }
        if (key.equals("sg")) {
            loadMessage(value / 1000000, value % 1000000 / 10000);
            scriptPending = false;
        }
        if (key.equals("cs")) {
            setMode(value);
            scriptPending = false;
        }
    }


    public boolean alignY(Unit mover, int tileRow) {
        if (guardKey4 != GuardTable.entries[4]) {
            return false;
        }
        int stepY = mover.stepY;
        if (tileRow > mover.posY / tileWidth) {
            mover.stepY = 32;
            mover.direction = 1;
            mover.applyDirection();
            return false;
        }
        if (tileRow < mover.posY / tileWidth) {
            mover.stepY = 32;
            mover.direction = 0;
            mover.applyDirection();
            return false;
        }
        clearKeys();
        mover.stepY = stepY;
        coverMoving = false;
        return true;
    }


    public boolean alignX(Unit mover, int tileCol) {
        if (guardKey4 != GuardTable.entries[4]) {
            return false;
        }
        int stepX = mover.stepX;
        if (tileCol > mover.posX / tileWidth) {
            mover.stepX = 32;
            mover.direction = 3;
            mover.applyDirection();
            return false;
        }
        if (tileCol < mover.posX / tileWidth) {
            mover.stepX = 32;
            mover.direction = 2;
            mover.applyDirection();
            return false;
        }
        clearKeys();
        mover.stepX = stepX;
        coverMoving = false;
        return true;
    }


    public void updateZone() {
        if (guardKey2 != GuardTable.entries[2]) {
            return;
        }
        if (stage == 0) {
            if (mapId == 3) {
                if (player.posX < 43) {
                    areaPart = 0;
                }
                if (player.posX >= 43 && player.posX < 85) {
                    areaPart = 1;
                }
                if (player.posX >= 85 && player.posX < 128) {
                    areaPart = 2;
                }

            }
            if (mapId == 8) {
                if (player.posX < 160) {
                    areaPart = 0;
                }
                if (player.posX >= 160 && player.posX < 192) {
                    areaPart = 1;
                }
                if (player.posX >= 192 && player.posX < 224) {
                    areaPart = 2;
                }

            }
            if (mapId == 5) {
                if (player.posX < 256) {
                    areaPart = 0;
                }
                if (player.posX >= 256 && player.posX < 288) {
                    areaPart = 1;
                }
                if (player.posX >= 288 && player.posX < 320) {
                    areaPart = 2;
                }

            }
            if (mapId == 4) {
                if (player.posX < 240) {
                    areaPart = 0;
                }
                if (player.posX >= 240 && player.posX < 272) {
                    areaPart = 1;
                }
                if (player.posX >= 272 && player.posX < 304) {
                    areaPart = 2;
                }

            }
        }

        if (stage == 1) {
            if (mapId == 1) {
                if (player.posX < 63) {
                    if (player.posY < 39) {
                        areaPart = 0;
                    }
                    if (player.posY >= 39 && player.posY < 71) {
                        areaPart = 1;
                    }
                    if (player.posY >= 71) {
                        areaPart = 2;
                    }
                }
                if (player.posX >= 63) {
                    if (player.posY < 39) {
                        areaPart = 3;
                    }
                    if (player.posY >= 39 && player.posY < 71) {
                        areaPart = 4;
                    }
                    if (player.posY >= 71) {
                        areaPart = 5;
                    }
                }
            }
            if (mapId == 2) {
                if (player.posX < 155) {
                    if (player.posY < 39) {
                        areaPart = 0;
                    }
                    if (player.posY >= 39 && player.posY < 71) {
                        areaPart = 1;
                    }
                    if (player.posY >= 71) {
                        areaPart = 2;
                    }
                }
                if (player.posX >= 155) {
                    if (player.posY < 51) {
                        areaPart = 3;
                    }
                    if (player.posY >= 51) {
                        areaPart = 4;
                    }
                }
            }
            if (mapId == 3) {
                if (player.posY < 155) {
                    if (player.posX < 55) {
                        areaPart = 0;
                    }
                    if (player.posX >= 55) {
                        areaPart = 1;
                    }
                }
                if (player.posY >= 155) {
                    if (player.posX < 55) {
                        areaPart = 2;
                    }
                    if (player.posX >= 55) {
                        areaPart = 3;
                    }
                }
            }
            if (mapId == 4) {
                if (player.posY < 155) {
                    if (player.posX < 170) {
                        areaPart = 0;
                    }
                    if (player.posX >= 170) {
                        areaPart = 1;
                    }
                }
                if (player.posY >= 155) {
                    if (player.posX < 170) {
                        areaPart = 2;
                    }
                    if (player.posX >= 170) {
                        areaPart = 3;
                    }
                }
            }
        }

        if (stage == 2 && mapId == 2) {
            if (player.posY < 216) {
                areaPart = 0;
            } else {
                areaPart = 1;
            }
        }
    }


    // Bounds are in 16-pixel tiles, inclusive
    public boolean isInGrid(int startX, int startY, int endX, int endY) {
        if (guardKey3 != GuardTable.entries[3]) {
            return false;
        }
        if (player.posX / 16 >= startX && player.posX / 16 <= endX
                && player.posY / 16 >= startY && player.posY / 16 <= endY) {
            return true;
        } else {
            return false;
        }
    }


    public boolean isInRect(int startX, int startY, int endX, int endY) {
        if (guardKey3 != GuardTable.entries[3]) {
            return false;
        }
        if (player.posX >= startX && player.posX < endX
                && player.posY >= startY && player.posY < endY) {
            return true;
        }
        return false;
    }


    public void updateRegion() {
        if (guardKey2 != GuardTable.entries[2]) {
            return;
        }
        if (stage == 0) {
            if (isInGrid(0, 0, 8 - 1, 5 - 1)) {
                mapId = 1;
            }
            if (isInGrid(0, 11, 8 - 1, 19 - 1)) {
                mapId = 2;
            }
            if (isInGrid(0, 5, 8 - 1, 11 - 1)) {
                mapId = 3;
            }
            if (isInGrid(13, 13, 20 - 1, 19 - 1)) {
                mapId = 4;
            }
            if (isInGrid(14, 6, 20 - 1, 13 - 1)) {
                mapId = 5;
            }
            if (isInGrid(8, 0, 20 - 1, 6 - 1)) {
                mapId = 6;
            }
            if (isInGrid(8, 12, 13 - 1, 19 - 1)) {
                mapId = 7;
            }
            if (isInGrid(8, 6, 14 - 1, 12 - 1)) {
                mapId = 8;
            }
        }
        if (stage == 1) {
            if (isInRect(0, 0, 107, 103)) {
                mapId = 1;
            }
            if (isInRect(107, 0, 228, 103)) {
                mapId = 2;
            }
            if (isInRect(0, 103, 107, 208)) {
                mapId = 3;
            }
            if (isInRect(107, 103, 228, 208)) {
                mapId = 4;
            }
            if (isInRect(0, 208, 320, 320)) {
                mapId = 5;
            }
            if (isInRect(228, 0, 320, 320)) {
                mapId = 6;
            }
        }

        if (stage == 2) {
            if (isInRect(44, 190, 115, 280)) {
                mapId = 1;
            } else if (isInRect(115, 140, 225, 280)) {
                mapId = 2;
            } else {
                mapId = 3;
            }
        }
    }


    private void updatePlay() {
        if (guardKey6 != GuardTable.entries[6]) {
            return;
        }

        if (gameMode == 1) {
            if (globalTick % 20 == 0) {
                timeRemaining--;
            }
            if (timeRemaining <= 0) {
                timeRemaining = 0;
                missionFailed = true;
            }
            if (wounds >= 6) {
                missionFailed = true;
            }
        }
        if (gameMode == 0 && wounds >= 10) {
            missionFailed = true;

        }
        if (gameMode == 2 && wounds >= 1) {
            missionFailed = true;
        }

        try {
            if (stage == 3 && objectiveIndex == 0 && phaseKills >= killGoal) {
                objectiveIndex = 1;
                missionBoxPending = true;
                if (gameMode == 0) {
                    loadHint(3, 4);
                }

                for (int i = 0; i < actorCount; i++) {
                    if (actors[i].kind == 23) {
                        actors[i].isActive = true;
                    }
                }
            }
            if (stage == 3 && phase == 1 && gameMode == 0) {
                loadHint(3, 3);
                missionBoxPending = true;
            }

            if (missionBoxPending && screenState != 30) {
                setMode(30);
            }

            if (warningVisible) {
                warningTimer--;
                if (warningTimer <= 0) {
                    warningTimer = 0;
                    warningVisible = false;
                }
            }

            if (scriptPending) {
                runScript();
            }

            if (starHeld && !attacking) {
                player.setAnim(1);
                keysLocked = true;
                clearKeys();
            }

            if (hashHeld) {
                clearKeys();
            }
            if (key0Held) {
                clearKeys();
            }

            if (key1Held) {

                if (player.currentAnim != 1 && !attacking && !inCover
                        && (tutorialEnabled && tutorialProgress >= 2 || !tutorialEnabled)) {
                    clearKeys();

                    if (stage == 3 || stage == 1 && (mapId == 5 || mapId == 6)
                            || stage == 2 && mapId == 3) {
                        warningVisible = true;
                        warningTimer = 10;

                    } else {
                        savedPlayerX = player.posX;
                        savedPlayerY = player.posY;
                        enterState(26);
                        return;
                    }
                }
            }

            if (key7Held) {
                clearKeys();
            }
            if (key9Held) {
                clearKeys();
            }
            if (leftSoftHeld) {
                clearKeys();
                menuIndex = 0;
                setMode(PAUSE_MENU);
            }

            for (int j = 0; j < effectCount; j++) {
                if (activeEffects[j] != null && activeEffects[j].isActive) {
                    activeEffects[j].update();
                }
            }

            for (int i = 0; i < actorCount; i++) {
                if (actors[i].kind == 21) {
                    if (shooterSpot == 0 && (actors[i].homeY == 264)) {
                        actors[i].isActive = true;
                    } else if (shooterSpot == 0) {
                        actors[i].isActive = false;
                    }
                    if (shooterSpot == 1 && (actors[i].homeY == 267)) {
                        actors[i].isActive = true;
                    } else if (shooterSpot == 1) {
                        actors[i].isActive = false;
                    }
                    if (shooterSpot == 2 && (actors[i].homeY == 210)) {
                        actors[i].isActive = true;
                    } else if (shooterSpot == 2) {
                        actors[i].isActive = false;
                    }
                    if (shooterSpot == 3 && (actors[i].homeY == 268)) {
                        actors[i].isActive = true;
                    } else if (shooterSpot == 3) {
                        actors[i].isActive = false;
                    }
                }
                if (actors[i].isActive) {
                    actors[i].update();

                    if (actors[i].kind != 0 && actors[i].kind != 7) {
                        updateActor(actors[i]);
                    }
                    if (actors[i].kind == 7) {
                        updateEscort(actors[i]);
                    }
                }
            }

            tickPlay();

        } catch (Exception e) {
            System.out.println("@-----error-----@");
        }

    }


    public void scrollIntoCover() {
        if (guardKey7 != GuardTable.entries[7]) {
            return;
        }
        if (stage != 2) {
            if (cameraOffsetY >= 48) {
                cameraOffsetY = 48;
                coverScrolling = false;
            }
            if (cameraOffsetY < 48) {
                cameraOffsetY += 12;
            }
        }

        if (stage == 2) {
            if (cameraOffsetX >= 48) {
                cameraOffsetX = 48;
                coverScrolling = false;
            }
            if (cameraOffsetX < 48) {
                cameraOffsetX += 12;
            }
        }
    }


    public void scrollOutOfCover() {
        if (guardKey1 != GuardTable.entries[1]) {
            return;
        }
        if (stage != 2) {
            if (cameraOffsetY <= 0) {
                cameraOffsetY = 0;
                coverScrolling = false;
            }
            if (cameraOffsetY > 0) {
                cameraOffsetY -= 12;
            }
        }

        if (stage == 2) {
            if (cameraOffsetX <= 0) {
                cameraOffsetX = 0;
                coverScrolling = false;
            }
            if (cameraOffsetX > 0) {
                cameraOffsetX -= 12;
            }
        }
    }


    public void queueDestination(int i) {
        if (guardKey7 != GuardTable.entries[7]) {
            return;
        }
        if (!inCover) {
            hitShakeTimer = i;
        } else {
            if (stage != 2) {
                addSpark(player.posX + ImageLoader.random(0, 110), 11 * tileWidth);
            } else {
                addSpark(11 * tileWidth, player.posY + ImageLoader.random(0, 150));
            }
            hitShakeTimer = 0;
            playerHit = false;
            flashing = false;
        }
    }


    public void takeEnemyShot(int ticks) {
        if (guardKey5 != GuardTable.entries[5]) {
            return;
        }
        hitShakeTimer = ticks;
        playerHit = true;
        flashing = true;
    }


    public void updateAlertLevel() {
        if (guardKey0 != GuardTable.entries[0]) {
            return;
        }
        if (alertLevel > 50 && reloadTipStep == 2 && alertTipStep == 0) {
            alertTipStep = 1;
        }

        if (!inCover) {
            if (alertLevel < 25) {
                if (globalTick % 50 == 25) {
                    alertLevel++;
                }
            } else {
                if (globalTick % 10 == 5) {
                    alertLevel++;
                }
            }

            if (alertLevel >= 100) {
                alertLevel = 100;
            }
        } else {
            if (globalTick % 15 == 5) {
                alertLevel -= 4;
            }
            if (alertLevel <= 0) {
                alertLevel = 0;
            }
        }
    }


    private void tickPlay()
    {
        // integrity guard: skip the tick when the key table does not match
        if (guardKey4 != GuardTable.entries[4]) {
            return;
        }
        if (roundsLeft <= 0 && !attacking && !unlimitedAmmo)
        {
            if (reloadTipStep == 0)
            {
                reloadTipStep = 1;
            }

            player.setAnim(1);
        }

        if (wounds > 1 && woundTipStep == 0)
        {
            woundTipStep = 1;
        }

        updateAlertLevel();
        if (stage == 0)
        {
            if (tutorialEnabled)
            {
                if (anyKeyHeld != false && tutorialProgress == 0)
                {
                    eventTipOpen = false;
                    loadMessage(0, 0);
                }

                if (tutorialProgress == 1 && blinkTick % 20 == 10)
                {
                    eventTipOpen = false;
                    loadMessage(0, 1);
                }

                if (reloadTipStep == 1)
                {
                    eventTipOpen = true;
                    reloadTipStep = 2;
                    loadMessage(0, 8);
                }

                if (alertTipStep == 1)
                {
                    eventTipOpen = true;
                    alertTipStep = 2;
                    alertMarkerVisible = true;
                    loadMessage(0, 9);
                }

                if (woundTipStep == 1)
                {
                    eventTipOpen = true;
                    woundTipStep = 2;
                    woundMarkerVisible = true;
                    loadMessage(0, 10);
                }
            }
        }

        if (globalTick % 100 == 50)
        {
            shooterSpot = ImageLoader.random(0, 3);
        }

        if (coverRequested == true)
        {
            coverRequested = false;
            if (!inCover && !coverScrolling && !coverMoving)
            {
                inCover = true;
                coverScrolling = true;
                coverMoving = true;
            }
        }

        if (player.currentAnim == 1 && player.sheet.finished)
        {
            keysLocked = false;
            roundsLeft = 5;
            player.setAnim(0);
        }

        if (player.currentAnim == 2 && player.sheet.finished)
        {
            player.setAnim(0);
        }

        if (missionFailed)
        {
            if (gameMode == 0)
            {
                loadHint(0, 3);
            }

            missionBoxPending = true;
        }

        if (inCover == true && globalTick % 70 == 0 && wounds > 0)
        {
            --wounds;
        }

        updateZone();
        if (stage == 2 && objectiveIndex == 0)
        {
            boolean condition = false;
            int i = 0;

            while (true)
            {
                if (i >= 7)
                {
                    if (condition == false)
                    {
                        objectiveIndex = 1;
                        if (gameMode == 0)
                        {
                            loadHint(2, 1);
                        }

                        missionBoxPending = true;
                        levelEntryMode = 2;
                    }
                    break;
                }

                if (targetAlive[i] != false)
                {
                    condition = true;
                    break;
                }

                ++i;
            }
        }

        if (stage == 1)
        {
            if (gameMode == 2 && objectiveIndex == 1 && globalTick % 120 == 60)
            {
                int i = ImageLoader.random(0, 8);
                if (!spotEnemyAlive[i])
                {
                    spotEnemyAlive[i] = true;
                    addEntityAt(4, Unit.smallSentryAim, mapSpotX[i], mapSpotY[i]);
                }
            }

            if (gameMode != 2 && objectiveIndex == 1)
            {
                label1090:
                {
                    if (globalTick % 120 == 60)
                    {
                        int i = ImageLoader.random(0, 8);
                        if (!spotEnemyAlive[i])
                        {
                            spotEnemyAlive[i] = true;
                            addEntityAt(4, Unit.smallSentryAim, mapSpotX[i], mapSpotY[i]);
                            if (spotHostage[i] != false)
                            {
                                addEntityAt(26, 0, mapSpotX[i] + 3, mapSpotY[i]);
                            }
                        }
                    }

                    if (escortNearEnd == false && extraEnemyAlive == false)
                    {
                        ++extraEnemyTimer;
                        if (extraEnemyTimer <= 180)
                        {
                            break label1090;
                        }

                        extraEnemyAlive = true;
                        addEntityAt(5, Unit.sentryWalkLeft, 300, 250);
                        extraEnemyTimer = 0;
                    }
                }
            }

            if (objectiveIndex == 2 && globalTick % 60 == 30)
            {
                int i = ImageLoader.random(0, 8);
                if (!spotEnemyAlive[i])
                {
                    spotEnemyAlive[i] = true;
                    addEntityAt(4, Unit.smallSentryAim, mapSpotX[i], mapSpotY[i]);
                    if (spotHostage[i] != false)
                    {
                        addEntityAt(26, 0, mapSpotX[i] + 3, mapSpotY[i]);
                    }
                }
            }

            if (objectiveIndex == 3 && globalTick % 80 == 40)
            {
                int i = ImageLoader.random(0, 8);
                if (!spotEnemyAlive[i])
                {
                    spotEnemyAlive[i] = true;
                    addEntityAt(4, Unit.smallSentryAim, mapSpotX[i], mapSpotY[i]);
                    if (spotHostage[i] != false)
                    {
                        addEntityAt(26, 0, mapSpotX[i] + 3, mapSpotY[i]);
                    }
                }
            }
        }

        if (hitShakeTimer > 0)
        {
            --hitShakeTimer;
        }

        if (hitShakeTimer == 5)
        {
            playerHit = true;
            flashing = true;
            ++wounds;
        }

        if (hitShakeTimer <= 3)
        {
            flashing = false;
        }

        if (hitShakeTimer <= 0)
        {
            hitShakeTimer = 0;
            playerHit = false;
        }

        updateRegion();
        if (coverScrolling)
        {
            if (inCover)
            {
                scrollIntoCover();
            }

            if (!inCover)
            {
                scrollOutOfCover();
            }
        }
        else
        {
            playerStartDirection = 0;
            if (key3Held == true && gameMode != 2)
            {
                clearKeys();
                if (stage == 3)
                {
                    warningVisible = true;
                    warningTimer = 10;
                } else
                {
                    if (!inCover && !coverScrolling && !coverMoving)
                    {
                        inCover = true;
                        coverScrolling = true;
                        coverMoving = true;
                    }

                    if (inCover && !coverScrolling && !coverMoving)
                    {
                        inCover = false;
                        coverScrolling = true;
                        coverMoving = true;
                    }
                }
            }
            else if (upHeld && !inCover)
            {
                Unit.crosshairGap = 3;
                player.disabled = false;
                player.setDirection((byte) 0);
                if (canPassNarrow(player))
                {
                    movePlayer(0);
                }
            }
            else if (downHeld && !inCover)
            {
                Unit.crosshairGap = 3;
                player.setDirection((byte) 1);
                if (canPassNarrow(player))
                {
                    movePlayer(1);
                }
            }
            else if (leftHeld)
            {
                Unit.crosshairGap = 3;
                player.setDirection((byte) 2);
                if (canPassNarrow(player))
                {
                    movePlayer(2);
                }
            }
            else if (rightHeld)
            {
                Unit.crosshairGap = 3;
                player.setDirection((byte) 3);
                if (canPassNarrow(player))
                {
                    movePlayer(3);
                }
            }
            else if (actionHeld && !attacking && !inCover)
            {
                clearKeys();
                if (roundsLeft > 0)
                {
                    attackFrames = 0;
                    attacking = true;
                    alertLevel += 25;
                    if (!unlimitedAmmo)
                    {
                        --roundsLeft;
                    }

                    player.setAnim(2);
                    boolean shotBlocked = false;

                    int i;
                    for (i = 0; i < actorCount; ++i)
                    {
                        if (actors[i].kind == 11 || actors[i].kind == 14 || actors[i].kind == 15 || actors[i].kind == 27 || actors[i].kind == 29)
                        {
                            if (actors[i].hitTest(player.posX, player.posY, 0))
                            {
                                shotBlocked = true;
                            }

                            if (actors[i].hitTest(player.posX, player.posY, 1))
                            {
                                shotBlocked = true;
                            }
                        }
                    }

                    if (!shotBlocked)
                    {
                        for (i = 0; i < actorCount; ++i)
                        {
                            if (actors[i].kind == 5 || actors[i].kind == 6 || actors[i].kind == 22)
                            {
                                if (actors[i].hitTest(player.posX, player.posY, 0))
                                {
                                    actors[i].wasHit = true;
                                    actors[i].hitPoints -= 5;
                                    ++headshotCount;
                                    if (actors[i].kind == 5)
                                    {
                                        addExplosion(actors[i].posX, actors[i].posY - 80);
                                    }

                                    if (actors[i].kind == 6)
                                    {
                                        addExplosion(actors[i].posX, actors[i].posY - 60);
                                    }

                                    if (actors[i].kind == 22)
                                    {
                                        addExplosion(actors[i].posX, actors[i].posY - 60);
                                    }
                                }

                                if (actors[i].hitTest(player.posX, player.posY, 1))
                                {
                                    actors[i].wasHit = true;
                                    actors[i].hitPoints -= damageTable[rifleIndex];
                                }
                            }

                            if (actors[i].kind == 23)
                            {
                                if (actors[i].hitTest(player.posX, player.posY, 0))
                                {
                                    actors[i].wasHit = true;
                                    actors[i].setAnim(Unit.flagF);
                                }

                                if (actors[i].hitTest(player.posX, player.posY, 1))
                                {
                                    actors[i].wasHit = true;
                                    --actors[i].hitPoints;
                                }
                            }
                        }
                    }

                    playSound(2);
                    iApp.vibrate(500);
                    blinkTick = 0;
                }
            }
            else if (Unit.crosshairGap > 0)
            {
                --Unit.crosshairGap;
            }
            else
            {
                Unit.crosshairGap = 0;
            }
        }

        if (attacking)
        {
            if (attackFrames < 8)
            {
                ++attackFrames;
            }
            else
            {
                attackFrames = 8;
            }

            if (blinkTick == 15)
            {
                attacking = false;
            }
        }
    }


    private void tickScope()
    {
        if (guardKey4 != GuardTable.entries[4]) {
            return;
        }
        if (missionFailed && !attacking && !playerHit)
        {
            levelEntryMode = 2;
            spinnerX = player.drawX;
            spinnerY = player.drawY;
            enterState(7);
            return;
        }

        if (roundsLeft <= 0 && !attacking)
        {
            levelEntryMode = 3;
            spinnerX = player.drawX;
            spinnerY = player.drawY;
            enterState(7);
        }

        updateAlertLevel();
        if (stage == 0)
        {
            if (tutorialEnabled)
            {
                if (tutorialProgress == 2 && !scopeMessageOpen && !attacking && !playerHit)
                {
                    eventTipOpen = false;
                    loadMessage(0, 2);
                }

                if (missTipStep == 1 && !scopeMessageOpen && !attacking && !playerHit)
                {
                    eventTipOpen = false;
                    loadMessage(0, 3);
                    missTipStep = 2;
                }

                if (secondMissTipStep == 1 && !scopeMessageOpen && !attacking && !playerHit)
                {
                    eventTipOpen = false;
                    loadMessage(0, 4);
                    secondMissTipStep = 2;
                }

                if (bodyHitTipStep == 1 && !scopeMessageOpen && !attacking && !playerHit)
                {
                    eventTipOpen = false;
                    loadMessage(0, 5);
                    bodyHitTipStep = 2;
                }

                if (hitTipStep == 1 && !scopeMessageOpen && !attacking && !playerHit)
                {
                    eventTipOpen = false;
                    loadMessage(0, 6);
                    hitTipStep = 2;
                }

                if (hitTipStep == 3 && !scopeMessageOpen && !attacking)
                {
                    eventTipOpen = false;
                    hitTipStep = 4;
                    loadMessage(0, 7);
                }
            }
        }

        if (globalTick % 100 == 50)
        {
            shooterSpot = ImageLoader.random(0, 3);
        }

        if (leftSoftHeld && !attacking)
        {
            clearKeys();
            levelEntryMode = 3;
            spinnerX = player.drawX;
            spinnerY = player.drawY;
            enterState(7);
            return;
        }

        if (hitShakeTimer > 0)
        {
            --hitShakeTimer;
        }

        if (hitShakeTimer <= 0)
        {
            hitShakeTimer = 0;
            playerHit = false;
        }

        for (int i = 0; i < effectCount; ++i)
        {
            if (activeEffects[i] != null && activeEffects[i].isActive && (activeEffects[i].kind == 11 || activeEffects[i].kind == 13))
            {
                activeEffects[i].update();
            }
        }

        playerStartDirection = 0;
        if (key3Held && !attacking && gameMode != 2)
        {
            clearKeys();
            coverRequested = true;
            levelEntryMode = 2;
            spinnerX = player.drawX;
            spinnerY = player.drawY;
            enterState(7);
            return;
        }

        if (upHeld)
        {
            player.setDirection((byte) 0);
            if (canPassWide(player))
            {
                movePlayer(0);
            }
        }
        else if (downHeld)
        {
            player.setDirection((byte) 1);
            if (canPassWide(player))
            {
                movePlayer(1);
            }
        }
        else if (leftHeld)
        {
            player.setDirection((byte) 2);
            if (canPassWide(player))
            {
                movePlayer(2);
            }
        }
        else if (rightHeld)
        {
            player.setDirection((byte) 3);
            if (canPassWide(player))
            {
                movePlayer(3);
            }
        }
        else if (actionHeld && !attacking && missTipStep != 1 && secondMissTipStep != 1 && bodyHitTipStep != 1 && hitTipStep != 1 && hitTipStep != 3)
        {
            clearKeys();
            if (roundsLeft > 0)
            {
                attackFrames = 0;
                attacking = true;
                alertLevel += 25;
                if (!unlimitedAmmo)
                {
                    --roundsLeft;
                }

                // strike point: player position shifted by the current sway offsets
                shotX = player.posX + swayX + pivotExtraX;
                shotY = player.posY + swayY + pivotExtraY;
                boolean shotBlocked = false;

                int i;
                for (i = 0; i < actorCount; ++i)
                {
                    if (actors[i].kind == 25 && actors[i].hitTest(player.posX, player.posY, 0))
                    {
                        shotBlocked = true;
                        actors[i].setAnim(1);
                        missionFailed = true;
                    }

                    if ((actors[i].kind == 16 || actors[i].kind == 17 || actors[i].kind == 18 || actors[i].kind == 19 || actors[i].kind == 20) && actors[i].hitTest(player.posX, player.posY, 0))
                    {
                        shotBlocked = true;
                    }

                    if (!shotBlocked && actors[i].kind != 25)
                    {
                        if (actors[i].hitTest(shotX, shotY, 0))
                        {
                            if (tutorialEnabled && stage == 0)
                            {
                                if (hitTipStep == 0)
                                {
                                    missTipsDone = true;
                                    hitTipStep = 1;
                                }

                                if (hitTipStep == 2)
                                {
                                    missTipsDone = true;
                                    hitTipStep = 3;
                                }
                            }

                            actors[i].wasHit = true;
                            actors[i].hitPoints -= 5;
                            ++headshotCount;
                            if (actors[i].kind == 5)
                            {
                                addExplosion(actors[i].posX, actors[i].posY - 80);
                            }

                            if (actors[i].kind == 6)
                            {
                                addExplosion(actors[i].posX, actors[i].posY - 60);
                            }

                            if (actors[i].kind == 22)
                            {
                                addExplosion(actors[i].posX, actors[i].posY - 60);
                            }
                        }

                        if (actors[i].hitTest(shotX, shotY, 1))
                        {
                            if (tutorialEnabled && stage == 0 && bodyHitTipStep == 0)
                            {
                                missTipsDone = true;
                                bodyHitTipStep = 1;
                            }

                            actors[i].wasHit = true;
                            actors[i].hitPoints -= damageTable[rifleIndex];
                        }
                    }
                }

                if (tutorialEnabled && stage == 0 && !missTipsDone)
                {
                    if (missTipStep == 2 && secondMissTipStep == 0)
                    {
                        secondMissTipStep = 1;
                        missTipsDone = true;
                    }

                    if (missTipStep == 0)
                    {
                        missTipStep = 1;
                    }
                }

                playSound(2);
                iApp.vibrate(500);
                blinkTick = 0;
            }
        }
        else if (breathing)
        {
            if (ImageLoader.random(0, 6) > 2)
            {
                oscillateX();
            }

            if (ImageLoader.random(0, 6) < 4)
            {
                oscillateY();
            }
        }

        if (playerHit)
        {
            if (hitShakeTimer == 9)
            {
                addProjectile(player.posX + ImageLoader.random(-60, 60), player.posY + ImageLoader.random(-60, 60));
            }

            if (hitShakeTimer == 8)
            {
                player.posY += 8;
            }

            if (hitShakeTimer == 7)
            {
                player.posX += 8;
            }

            if (hitShakeTimer == 6)
            {
                player.posY -= 8;
            }

            if (hitShakeTimer == 5)
            {
                player.posX -= 8;
            }

            if (hitShakeTimer == 4)
            {
                player.posY += 8;
            }

            if (hitShakeTimer == 3)
            {
                player.posX += 8;
            }

            if (hitShakeTimer == 2)
            {
                player.posY -= 8;
            }

            if (hitShakeTimer == 1)
            {
                player.posX -= 8;
                ++wounds;
            }
        }

        if (attacking)
        {
            if (attackFrames < 8)
            {
                ++attackFrames;
            }
            else
            {
                attackFrames = 8;
            }

            if (blinkTick == 1)
            {
                player.posX += 4;
            }

            if (blinkTick == 2)
            {
                player.posY -= 4;
            }

            if (blinkTick == 3)
            {
                player.posX -= 4;
            }

            if (blinkTick == 4)
            {
                player.posY += 4;
            }

            if (blinkTick == 5)
            {
                player.posX += 4;
            }

            if (blinkTick == 6)
            {
                player.posY -= 4;
            }

            if (blinkTick == 7)
            {
                player.posX -= 4;
            }

            if (blinkTick == 8)
            {
                player.posY += 4;
            }

            if (blinkTick == 9)
                ;

            if (blinkTick == 15)
            {
                attacking = false;
            }
        }
    }


    public void oscillateX() {
        if (guardKey3 != GuardTable.entries[3]) {
            return;
        }
        if (swayX <= -6)
        {
            swayingLeft = false;
        }
        else if (swayX >= 6)
        {
            swayingLeft = true;
        }

        if (swayingLeft) {
            if (blinkTick % 2 == 0) {
                swayX -= rifleSwayStep[rifleIndex];
            }
        } else {
            if (blinkTick % 2 == 0) {
                swayX += rifleSwayStep[rifleIndex];
            }
        }
    }


    public void oscillateY() {
        if (guardKey3 != GuardTable.entries[3]) {
            return;
        }
        if (swayY <= -6)
        {
            swayingUp = false;
        }
        else if (swayY >= 6)
        {
            swayingUp = true;
        }

        if (swayingUp) {
            if (blinkTick % 2 == 0) {
                swayY -= rifleSwayStep[rifleIndex];
            }
        } else {
            if (blinkTick % 2 == 0) {
                swayY += rifleSwayStep[rifleIndex];
            }
        }
    }


    public void updateEscort(Unit actor)
    {
        if (guardKey0 != GuardTable.entries[0]) {
            return;
        }
        escortX = actor.posX;
        escortY = actor.posY;
        if (stage == 1)
        {
            if (objectiveIndex == 1)
            {
                if (actor.posX < 192)
                {
                    escortNearEnd = false;
                }
                else
                {
                    escortNearEnd = true;
                }

                if (actor.posX >= 240)
                {
                    objectiveIndex = 2;
                    loadHint(1, 2);
                    missionBoxPending = true;
                    phaseKills = 0;
                }

                boolean mustWait = false;

                int i;
                for (i = 0; i < 9; ++i)
                {
                    if (spotEnemyAlive[i])
                    {
                        mustWait = true;
                        break;
                    }
                }

                if (extraEnemyAlive != false)
                {
                    mustWait = true;
                }

                if (mustWait)
                {
                    actor.setAnim(Unit.escortWaitRight);
                }

                if (mustWait == false)
                {
                    if (actor.posX < 30 || actor.posX >= 190)
                    {
                        actor.nudgeWide(3);
                        actor.setAnim(Unit.escortRunRight);
                    }

                    if (actor.posX >= 30 && actor.posX < 190)
                    {
                        actor.nudge(3);
                        actor.setAnim(Unit.escortWalkRight);
                    }
                }
            }

            if (objectiveIndex == 2)
            {
                actor.nudgeWide(3);
                actor.setAnim(Unit.escortRunRight);
                if (actor.posX > 290)
                {
                    actor.isActive = false;
                }
            }

            if (objectiveIndex == 3)
            {
                if (actor.posX < 5)
                {
                    objectiveIndex = 4;
                    loadHint(1, 4);
                    missionBoxPending = true;
                }

                boolean anyAlive = false;

                int i;
                for (i = 0; i < 9; ++i)
                {
                    if (spotEnemyAlive[i])
                    {
                        anyAlive = true;
                        break;
                    }
                }

                if (anyAlive != false)
                {
                    actor.setAnim(Unit.escortWaitLeft);
                }

                if (anyAlive == false)
                {
                    if (actor.posX < 30 || actor.posX >= 190)
                    {
                        actor.nudgeWide(2);
                        actor.setAnim(Unit.escortRunLeft);
                    }

                    if (actor.posX >= 30 && actor.posX < 190)
                    {
                        actor.nudge(2);
                        actor.setAnim(Unit.escortWalkLeft);
                        return;
                    }
                }
                return;
            }
        }
    }


    // Per-frame AI for a single actor, driven by its kind and the current stage
    public void updateActor(Unit actor) {
        if (guardKey2 != GuardTable.entries[2]) {
            return;
        }
        if (spawnPending) {
            spawnPending = false;
            if (effectCount < 10) {
                if (blinkTick % 10 < 5) {
                    addEntityAt(22, Unit.soldierWalk, ImageLoader.random(105, 135), ImageLoader.random(198, 208));
                }
                if (blinkTick % 10 >= 5) {
                    addEntityAt(22, Unit.soldierWalk, ImageLoader.random(225, 245), ImageLoader.random(198, 208));
                }
            }
        }
        if (actor.kind == 22) {
            updateWalker(actor);
        }
        if (actor.kind == 23) {
            if (stage == 3) {
                if (phase == 1) {
                    if (gameMode != 0) {
                        phase++;
                    }
                    actor.isActive = false;
                    spawnPending = true;
                }
                if (objectiveIndex == 1) {
                    updateBoss(actor);
                }
                if (objectiveIndex == 2) {
                    actor.setAnim(Unit.flagA);
                }
            }
            if (stage == 2) {
                actor.setAnim(Unit.flagA);
            }
        }
        if (actor.kind == 21) {
            if (!actor.isShooting) {
                actor.setAnim(Unit.smallSoldierAim);
                if (globalTick % 30 == 15 && ImageLoader.random(0, 10) > 4) {
                    actor.isShooting = true;
                    if (ImageLoader.random(0, 100) < 33) {
                        playSound(11);
                    }
                }
            } else {
                actor.setAnim(Unit.smallSoldierFire);
                if (actor.sheet.finished) {
                    actor.isShooting = false;
                }
            }
        }
        if (actor.kind == 5) {
            if (stage == 1) {
                extraEnemyX = actor.posX;
                extraEnemyY = actor.posY;
                if (actor.wasHit) {
                    if (actor.currentAnim != Unit.sentryDie) {
                        actor.setAnim(Unit.sentryHurt);
                    }
                    if (actor.currentAnim == Unit.sentryHurt && actor.sheet.finished) {
                        if (actor.hitPoints > 0) {
                            actor.wasHit = false;
                            actor.setAnim(Unit.sentryAlert);
                        }
                        if (actor.hitPoints <= 0) {
                            enemiesKilled++;
                            actor.setAnim(Unit.sentryDie);
                        }
                    }
                    if (actor.currentAnim == Unit.sentryDie && actor.sheet.finished) {
                        actor.wasHit = false;
                        actor.isActive = false;
                        extraEnemyAlive = false;
                    }
                } else {
                    if (globalTick % 80 == 40) {
                        actor.behaviorRoll = ImageLoader.random(0, 30);
                    }
                    if (alertLevel <= 25) {
                        if (!actor.isShooting) {
                            actor.walkFast(actor.direction);
                            if (actor.posX >= 300) {
                                actor.setAnim(Unit.sentryWalkLeft);
                                actor.direction = 2;
                            }
                            if (actor.posX < 50) {
                                actor.setAnim(Unit.sentryWalkRight);
                                actor.direction = 3;
                            }
                        } else {
                            actor.setAnim(Unit.sentryFire);
                            if (actor.sheet.finished) {
                                actor.isShooting = false;
                                actor.setAnim(Unit.sentryWalkLeft);
                                actor.walkFast(2);
                            }
                        }
                    } else if (alertLevel > 25 && alertLevel <= 50) {
                        if (actor.behaviorRoll >= 15) {
                            actor.setAnim(Unit.sentryWary1);
                        } else {
                            actor.setAnim(Unit.sentryWary2);
                        }
                    } else if (alertLevel > 50) {
                        if (!actor.isShooting) {
                            if (actor.behaviorRoll < 10) {
                                if (stage == 0) {
                                    actor.setAnim(Unit.sentryAlert2);
                                } else {
                                    actor.setAnim(Unit.sentryAlert);
                                }
                                if (globalTick % 20 == 10 && ImageLoader.random(0, 30) < 20) {
                                    actor.isShooting = true;
                                    if (ImageLoader.random(0, 100) < 25) {
                                        playSound(11);
                                    }
                                }
                            } else {
                                if (actor.behaviorRoll < 20) {
                                    actor.setAnim(Unit.sentryAlert);
                                } else {
                                    actor.setAnim(Unit.sentryAlertWalk);
                                }
                                if (globalTick % 20 == 10 && ImageLoader.random(0, 30) < 20) {
                                    actor.isShooting = true;
                                    if (ImageLoader.random(0, 100) < 25) {
                                        playSound(11);
                                    }
                                }
                            }
                            if (actor.currentAnim == Unit.sentryAlertWalk) {
                                actor.walkFast(actor.direction);
                                if (actor.posX > actor.homeX + 8) {
                                    actor.direction = 2;
                                }
                                if (actor.posX < actor.homeX - 8) {
                                    actor.direction = 3;
                                }
                            }
                        } else {
                            if (actor.currentAnim == Unit.sentryAlert2) {
                                actor.setAnim(Unit.sentryFire2);
                            }
                            if (actor.currentAnim == Unit.sentryAlert || actor.currentAnim == Unit.sentryAlertWalk) {
                                actor.setAnim(Unit.sentryFire);
                            }
                            if (actor.sheet.finished) {
                                if (actor.currentAnim == Unit.sentryFire2) {
                                    actor.setAnim(Unit.sentryAlert2);
                                }
                                if (actor.currentAnim == Unit.sentryFire) {
                                    actor.setAnim(Unit.sentryAlert);
                                }
                                actor.isShooting = false;
                            }
                        }
                    }
                }
            }
            if (stage == 2) {
                if (actor.wasHit) {
                    if (actor.currentAnim != Unit.sentryDie) {
                        actor.setAnim(Unit.sentryHurt);
                    }
                    if (actor.currentAnim == Unit.sentryHurt && actor.sheet.finished) {
                        if (actor.hitPoints > 0) {
                            actor.wasHit = false;
                            actor.setAnim(Unit.sentryAlert);
                        }
                        if (actor.hitPoints <= 0) {
                            enemiesKilled++;
                            actor.setAnim(Unit.sentryDie);
                        }
                    }
                    if (actor.currentAnim == Unit.sentryDie && actor.sheet.finished) {
                        actor.wasHit = false;
                        actor.isActive = false;
                        targetAlive[2] = false;
                    }
                } else {
                    if (globalTick % 80 == 40) {
                        actor.behaviorRoll = ImageLoader.random(0, 30);
                    }
                    if (alertLevel <= 50) {
                        if (actor.posX > actor.homeX) {
                            actor.walkFast(2);
                            actor.setAnim(Unit.sentryAlert);
                        } else {
                            actor.setAnim(Unit.sentryIdle1);
                            actor.setDirection((byte) 2);
                        }
                    } else if (alertLevel > 50) {
                        if (!actor.isShooting) {
                            actor.walkFast(actor.direction);
                            if (actor.posX > actor.homeX + 16) {
                                actor.direction = 2;
                                actor.setAnim(Unit.sentryAlert);
                            }
                            if (actor.posX < actor.homeX - 1) {
                                actor.direction = 3;
                                actor.setAnim(Unit.sentryAlert);
                            }
                            if (actor.posX >= 36 && globalTick % 10 == 0 && ImageLoader.random(0, 30) < 20) {
                                actor.isShooting = true;
                                if (ImageLoader.random(0, 100) < 33) {
                                    playSound(11);
                                }
                            }
                        } else {
                            if (actor.currentAnim == Unit.sentryAlertWalk || actor.currentAnim == Unit.sentryAlert) {
                                actor.setAnim(Unit.sentryFire);
                            }
                            if (actor.sheet.finished) {
                                if (actor.currentAnim == Unit.sentryFire) {
                                    actor.setAnim(Unit.sentryAlertWalk);
                                }
                                actor.isShooting = false;
                            }
                        }
                    }
                }
            }
        }
        if (actor.kind == 6 && stage == 2) {
            if (actor.wasHit) {
                if (actor.currentAnim != Unit.sentryDie) {
                    actor.setAnim(Unit.sentryHurt);
                }
                if (actor.currentAnim == Unit.sentryHurt && actor.sheet.finished) {
                    if (actor.hitPoints > 0) {
                        actor.wasHit = false;
                        actor.setAnim(Unit.sentryAlertWalk);
                    }
                    if (actor.hitPoints <= 0) {
                        enemiesKilled++;
                        actor.setAnim(Unit.sentryDie);
                    }
                }
                if (actor.currentAnim == Unit.sentryDie && actor.sheet.finished) {
                    actor.wasHit = false;
                    actor.isActive = false;
                    if (actor.posY == 192) {
                        targetAlive[0] = false;
                    }
                    if (actor.posY == 280) {
                        targetAlive[1] = false;
                    }
                }
            } else {
                if (globalTick % 80 == 40) {
                    actor.behaviorRoll = ImageLoader.random(0, 30);
                }
                if (alertLevel < 50) {
                    if (actor.posX < actor.homeX) {
                        actor.walkFast(3);
                        actor.setAnim(Unit.sentryAlertWalk);
                    } else {
                        actor.setAnim(Unit.sentryIdle1);
                        actor.setDirection((byte) 2);
                    }
                } else if (alertLevel >= 50) {
                    if (!actor.isShooting) {
                        actor.setAnim(Unit.sentryAlertWalk);
                        actor.walkFast(actor.direction);
                        if (actor.posX > actor.homeX + 5) {
                            actor.direction = 2;
                        }
                        if (actor.posX < actor.homeX - 5) {
                            actor.direction = 3;
                        }
                        if (actor.posX <= 251 && globalTick % 10 == 0 && ImageLoader.random(0, 30) < 20) {
                            actor.isShooting = true;
                            if (ImageLoader.random(0, 100) < 33) {
                                playSound(11);
                            }
                        }
                    } else {
                        if (actor.currentAnim == Unit.sentryAlert || actor.currentAnim == Unit.sentryAlertWalk) {
                            actor.setAnim(Unit.sentryFire);
                        }
                        if (actor.sheet.finished) {
                            if (actor.currentAnim == Unit.sentryFire) {
                                actor.setAnim(Unit.sentryAlert);
                            }
                            actor.isShooting = false;
                        }
                    }
                }
            }
        }
        if (actor.kind == 1 && coverMoving) {
            if (inCover) {
                if (stage != 2) {
                    alignY(actor, 11);
                }
                if (stage == 2) {
                    alignX(actor, 11);
                }
            }
            if (!inCover) {
                if (stage != 2) {
                    alignY(actor, 19);
                }
                if (stage == 2) {
                    alignX(actor, 19);
                }
            }
        }
        if (actor.kind == 3) {
            if (stage == 0) {
                if (!actor.isShooting) {
                    actor.setAnim(Unit.smallSentryAim);
                    if (globalTick % 30 == 15 && ImageLoader.random(0, 10) > 5) {
                        actor.isShooting = true;
                        if (ImageLoader.random(0, 100) < 33) {
                            playSound(11);
                        }
                    }
                } else {
                    actor.setAnim(Unit.smallSentryFire);
                    if (actor.sheet.finished) {
                        actor.isShooting = false;
                    }
                }
            }
            if (stage == 1) {
                if (alertLevel <= 50) {
                    if (globalTick % 80 == 40) {
                        actor.behaviorRoll = ImageLoader.random(0, 30);
                    }
                    if (actor.behaviorRoll <= 10) {
                        actor.setAnim(Unit.smallSentryIdle);
                    }
                    if (actor.behaviorRoll > 10) {
                        actor.walkMedium(actor.direction);
                        if (actor.direction == 3) {
                            actor.setAnim(Unit.smallSentryWalkRight);
                        }
                        if (actor.direction == 2) {
                            actor.setAnim(Unit.smallSentryWalkLeft);
                        }
                        if (actor.posX < actor.homeX - 3) {
                            actor.direction = 3;
                        }
                        if (actor.posX > actor.homeX + 3) {
                            actor.direction = 2;
                        }
                    }
                } else if (!actor.isShooting) {
                    actor.setAnim(Unit.smallSentryAim);
                    if (globalTick % 30 == 15 && ImageLoader.random(0, 10) > 5) {
                        actor.isShooting = true;
                        if (ImageLoader.random(0, 100) < 33) {
                            playSound(11);
                        }
                    }
                } else {
                    actor.setAnim(Unit.smallSentryFire);
                    if (actor.sheet.finished) {
                        actor.isShooting = false;
                    }
                }
            }
            if (stage == 2) {
                if (alertLevel <= 50) {
                    if (globalTick % 80 == 40) {
                        actor.behaviorRoll = ImageLoader.random(0, 30);
                    }
                    if (actor.behaviorRoll <= 10) {
                        actor.setAnim(Unit.smallSentryIdle);
                    }
                    if (actor.behaviorRoll > 10) {
                        actor.walkMedium(actor.direction);
                        if (actor.direction == 3) {
                            actor.setAnim(Unit.smallSentryWalkRight);
                        }
                        if (actor.direction == 2) {
                            actor.setAnim(Unit.smallSentryWalkLeft);
                        }
                        if (actor.posX < actor.homeX - 3) {
                            actor.direction = 3;
                        }
                        if (actor.posX > actor.homeX + 3) {
                            actor.direction = 2;
                        }
                    }
                } else if (!actor.isShooting) {
                    actor.setAnim(Unit.smallSentryAim);
                    // Snap to one of the fixed lanes
                    if (actor.posX < 112) {
                        if (actor.posX > 77) {
                            actor.posX = 86;
                        } else {
                            actor.posX = 67;
                        }
                    } else if (actor.posX >= 112 && actor.posX < 175) {
                        actor.posX = 159;
                    } else if (actor.posX >= 175) {
                        actor.posX = 194;
                    }
                    if (globalTick % 30 == 15 && ImageLoader.random(0, 10) > 5) {
                        actor.isShooting = true;
                        if (ImageLoader.random(0, 100) < 33) {
                            playSound(11);
                        }
                    }
                } else {
                    actor.setAnim(Unit.smallSentryFire);
                    if (actor.sheet.finished) {
                        actor.isShooting = false;
                    }
                }
            }
        }
        if (actor.kind == 4) {
            if (stage == 1 && (objectiveIndex == 1 || objectiveIndex == 2 || objectiveIndex == 3)) {
                if (!actor.isShooting) {
                    actor.setAnim(Unit.smallSentryAim);
                    if (globalTick % 30 == 15 && ImageLoader.random(0, 10) > 5) {
                        actor.isShooting = true;
                        if (ImageLoader.random(0, 100) < 33) {
                            playSound(11);
                        }
                    }
                } else {
                    actor.setAnim(Unit.smallSentryFire);
                    if (actor.sheet.finished) {
                        actor.isShooting = false;
                    }
                }
            }
            if (stage == 0 || stage == 1 && objectiveIndex == 0) {
                if (alertLevel <= 50) {
                    if (!actor.isShooting) {
                        actor.setAnim(Unit.smallSentryAim);
                        if (ImageLoader.random(0, 10) > 5) {
                            actor.step(actor.direction);
                        }
                        if (actor.posX < actor.homeX - 1) {
                            actor.direction = 3;
                        }
                        if (actor.posX > actor.homeX + 1) {
                            actor.direction = 2;
                        }
                    }
                } else if (!actor.isShooting) {
                    actor.setAnim(Unit.smallSentryAim);
                    if (globalTick % 30 == 15 && ImageLoader.random(0, 10) > 5) {
                        actor.isShooting = true;
                        if (ImageLoader.random(0, 100) < 25) {
                            playSound(11);
                        }
                    }
                } else {
                    actor.setAnim(Unit.smallSentryFire);
                    if (actor.sheet.finished) {
                        actor.isShooting = false;
                    }
                }
            }
        }
    }


	/**
	 * Initializes all level-specific state based on current {@link #stage}. Loads
	 * assets, spawns entities and resets the player.
	 */
	private void initLevel() {
		if (guardKey4 != GuardTable.entries[4]) {
			return;
		}

		phase = 0;
		warningVisible = false;
		attacking = false;
		playerHit = false;
		flashing = false;
		hitShakeTimer = 0;
		cameraOffsetX = 0;
		cameraOffsetY = 0;

		coverScrolling = false;
		coverMoving = false;
		inCover = false;

		// 加载UI
		hudImages = new Image[8];
		for (int i = 0; i < hudImages.length; i++) {
			hudImages[i] = ImageLoader.loadImage("/ui/ui" + i + ".png");
		}

		bannerImages = new Image[3];
		for (int i = 0; i < bannerImages.length; i++) {
			bannerImages[i] = ImageLoader.loadImage("/ui/b" + i + ".png");
		}

		stageEndImage = ImageLoader.loadImage("/ui/ssbb.png");
		timeImage = ImageLoader.loadImage("/ui/time.png");
		timeNumImage = ImageLoader.loadImage("/ui/timeNum.png");

		if (levelEntryMode == 0) {
			missionFailed = false;
			headshotCount = 0;
			enemiesKilled = 0;
			phaseKills = 0;
			shooterSpot = -1;
			keysLocked = true;

			if (gameMode == 1) {
				this.timeRemaining = stageTimeLimits[stage];
			} else {
				this.timeRemaining = 0;
			}

			attackFrames = 8;
			roundsLeft = 5;

			reloadOnReturn = false;
			missionBoxPending = true;
			alertLevel = 0;

			wounds = 0;

			targetCount = 0;

			targetAlive = null;
			if (gameMode == 2) {
				objectiveIndex = 1;
			} else {
				objectiveIndex = 0;
			}

			if (stage == 0) {
				targetCount = 10;
				targetAlive = new boolean[targetCount];
				for (int i = 0; i < targetCount; i++) {
					targetAlive[i] = true;
				}
			}

			if (stage == 1) {
				targetCount = 10;
				targetAlive = new boolean[targetCount];
				for (int i = 0; i < targetCount; i++) {
					targetAlive[i] = true;
				}
			}

			if (stage == 2) {
				targetCount = 10;
				targetAlive = new boolean[targetCount];
				for (int i = 0; i < targetCount; i++) {
					targetAlive[i] = true;
				}
			}

		}

		if (levelEntryMode == 3) {
			reloadOnReturn = true;
		}

		if (levelEntryMode == 2) {
		}

		for (int i = 0; i < actors.length; i++) {
			actors[i] = null;
		}

		scrollUpAndRepaint();

		for (int i = 0; i < sheets.length; i++) {
			sheets[i] = null;
		}
		for (int i = 0; i < activeEffects.length; i++) {
			activeEffects[i] = null;
		}

		scrollUpAndRepaint();
		scrollUpAndRepaint();

		if (stage == 0) {
			tutorialArrowImage = ImageLoader.loadImage("/ui/hjt.png");
			tipMarkerImage = ImageLoader.loadImage("/ui/hjt1.png");

			// Load map image
			mapImage = ImageLoader.loadImage("/map/mb0.png");

			if (rifleIndex == 0) {
				sheets[0] = new Effect2("/spr/shoot.sprite", "/spr/shoot.png");
			}
			if (rifleIndex == 1) {
				sheets[0] = new Effect2("/spr/shoot1.sprite", "/spr/shoot1.png");
			}
			if (rifleIndex == 2) {
				sheets[0] = new Effect2("/spr/shoot2.sprite", "/spr/shoot2.png");
			}
			sheets[1] = new Effect2("/spr/shabao.sprite", "/spr/shabao.png");

			sheets[3] = new Effect2("/spr/e0s.sprite", "/spr/e0s.png");
			sheets[4] = new Effect2("/spr/e1s.sprite", "/spr/e1s.png");

			sheets[12] = new Effect2("/spr/hx.sprite", "/spr/hx.png");
		}

		if (stage == 1) {

			// Load map image
			mapImage = ImageLoader.loadImage("/map/mb1.png");

			if (rifleIndex == 0) {
				sheets[0] = new Effect2("/spr/shoot.sprite", "/spr/shoot.png");
			}
			if (rifleIndex == 1) {
				sheets[0] = new Effect2("/spr/shoot1.sprite", "/spr/shoot1.png");
			}
			if (rifleIndex == 2) {
				sheets[0] = new Effect2("/spr/shoot2.sprite", "/spr/shoot2.png");
			}
			sheets[1] = new Effect2("/spr/shabao1.sprite", "/spr/shabao1.png");

			if (objectiveIndex == 0) {
			}

			sheets[5] = new Effect2("/spr/e0.sprite", "/spr/e0.png");
			sheets[4] = new Effect2("/spr/e1s.sprite", "/spr/e1s.png");

			sheets[26] = new Effect2("/spr/rzs.sprite", "/spr/rzs.png");

			sheets[8] = new Effect2("/spr/zdw.sprite", "/spr/zdw.png");
			sheets[12] = new Effect2("/spr/hx.sprite", "/spr/hx.png");
			sheets[13] = new Effect2("/spr/baotou.sprite", "/spr/baotou.png");
		}

		if (stage == 2) {

			backgroundImages = new Image[5];
			for (int i = 0; i < backgroundImages.length; i++) {
				backgroundImages[i] = ImageLoader.loadImage("/other/asds" + i + ".png");
			}

			if (objectiveIndex == 0) {
				sheets[5] = new Effect2("/spr/e0.sprite", "/spr/e0.png");

				sheets[6] = new Effect2("/spr/e1.sprite", "/spr/e1.png");

				sheets[3] = new Effect2("/spr/e0s.sprite", "/spr/e0s.png");

				sheets[11] = new Effect2("/other/asd0.sprite", "/other/asd0.png");
				sheets[14] = new Effect2("/other/asd1.sprite", "/other/asd1.png");
				sheets[15] = new Effect2("/other/asd2.sprite", "/other/asd2.png");
			}

			if (objectiveIndex == 1) {
				sheets[22] = new Effect2("/spr/tzb1.sprite", "/spr/tzb1.png");
				sheets[21] = new Effect2("/spr/tzbs.sprite", "/spr/tzbs.png");
			}

			if (objectiveIndex == 2) {
				sheets[23] = new Effect2("/spr/dz.sprite", "/spr/dz.png");
				sheets[15] = new Effect2("/other/asd2.sprite", "/other/asd2.png");
			}

			// Load map image
			mapImage = ImageLoader.loadImage("/map/mb2.png");

			if (rifleIndex == 0) {
				sheets[0] = new Effect2("/spr/shoot.sprite", "/spr/shoot.png");
			}
			if (rifleIndex == 1) {
				sheets[0] = new Effect2("/spr/shoot1.sprite", "/spr/shoot1.png");
			}
			if (rifleIndex == 2) {
				sheets[0] = new Effect2("/spr/shoot2.sprite", "/spr/shoot2.png");
			}
			sheets[1] = new Effect2("/spr/shabao2.sprite", "/spr/shabao2.png");

			sheets[12] = new Effect2("/spr/hx.sprite", "/spr/hx.png");
			sheets[13] = new Effect2("/spr/baotou.sprite", "/spr/baotou.png");

		}

		if (stage == 3) {

			// Load map image
			mapImage = ImageLoader.loadImage("/map/mb3.png");

			if (rifleIndex == 0) {
				sheets[0] = new Effect2("/spr/shoot.sprite", "/spr/shoot.png");
			}
			if (rifleIndex == 1) {
				sheets[0] = new Effect2("/spr/shoot1.sprite", "/spr/shoot1.png");
			}
			if (rifleIndex == 2) {
				sheets[0] = new Effect2("/spr/shoot2.sprite", "/spr/shoot2.png");
			}

			sheets[23] = new Effect2("/spr/dz.sprite", "/spr/dz.png");

			sheets[13] = new Effect2("/spr/baotou.sprite", "/spr/baotou.png");

		}

		if (stage == 4) {

		}

		if (stage == 5) {

		}

		if (stage == 6) {

		}

		scrollUpAndRepaint();
		scrollUpAndRepaint();
		scrollUpAndRepaint();
		scrollUpAndRepaint();

		loadLevel(GameText.mapFiles[0], GameText.mapTilesets[0]);
		scrollUpAndRepaint();

		// ---- Create the player entity ----
		player = new Unit(0, sheets[0]);

		player.direction = (byte) playerStartDirection;
		actors[actorCount++] = player;

		if (stage == 0) {
			instructorPortrait = ImageLoader.loadImage("/ui/jgHead.png");
			if (objectiveIndex == 0) {
				loadHint(0, 0);

				// any of the first five targets left keeps objectiveIndex 0, otherwise move on to objectiveIndex 1
				boolean flag = false;
				for (int i = 0; i < 5; i++) {
					if (targetAlive[i]) {
						objectiveIndex = 0;
						targetAlive[5] = false;
						targetAlive[6] = false;
						targetAlive[7] = false;
						flag = true;
						break;
					}
				}
				if (!flag) {
					targetAlive[5] = true;
					targetAlive[6] = true;
					targetAlive[7] = true;
					objectiveIndex = 1;
					missionBoxPending = true;
				}
			}

			if (objectiveIndex == 1) {
				loadHint(0, 1);

				boolean flag = false;
				for (int i = 5; i < 8; i++) {
					if (targetAlive[i]) {
						objectiveIndex = 1;
						flag = true;
						break;
					}
				}
				if (!flag) {
					objectiveIndex = 2;
					loadHint(0, 2);
					missionBoxPending = true;
				}
			}

			addEntity(1, (byte) 0, 10, 19);
			if (objectiveIndex == 0) {
				if (targetAlive[0]) {
					addEntityAt(4, Unit.smallSentryAim, 105, 131);
				}
				if (targetAlive[1]) {
					addEntityAt(4, Unit.smallSentryAim, 70, 160);
				}
				if (targetAlive[2]) {
					addEntityAt(4, Unit.smallSentryAim, 24, 155);
				}
				if (targetAlive[3]) {
					addEntityAt(4, Unit.smallSentryAim, 290, 275);
				}
				if (targetAlive[4]) {
					addEntityAt(4, Unit.smallSentryAim, 250, 293);
				}
			}
			if (objectiveIndex == 1) {
				if (targetAlive[5]) {
					addEntityAt(3, Unit.smallSentryFire, 174, 179);
				}
				if (targetAlive[6]) {
					addEntityAt(3, Unit.smallSentryFire, 300, 195);
				}
				if (targetAlive[7]) {
					addEntityAt(3, Unit.smallSentryFire, 187, 265);
				}
			}
			addStaticEntity(2, 160, 156);
			addStaticEntity(0, 17, 111);
			addStaticEntity(3, 286, 171);
			addStaticEntity(1, 172, 242);
		}

		if (stage == 1) {
			commanderPortrait = ImageLoader.loadImage("/ui/qrzHead.png");
			if (objectiveIndex == 0) {
				boolean flag = false;
				for (int i = 0; i < 6; i++) {
					if (targetAlive[i]) {
						objectiveIndex = 0;
						spotEnemyAlive = null;
						spotHostage = null;
						flag = true;
						break;
					}
				}

				if (!flag) {
					spotEnemyAlive = new boolean[9];
					for (int i = 0; i < spotEnemyAlive.length; i++) {
						spotEnemyAlive[i] = false;
					}

					spotHostage = new boolean[9];
					for (int i = 0; i < spotHostage.length; i++) {
						if (ImageLoader.random(0, 20) > 10) {
							spotHostage[i] = false;
						} else {
							spotHostage[i] = true;
						}
					}
					extraEnemyTimer = 0;
					extraEnemyAlive = false;
					escortX = 5;
					escortY = 238;
					extraEnemyX = 0;
					extraEnemyY = 0;
					objectiveIndex = 1;
					missionBoxPending = true;
				}
			}

			if (gameMode == 2) {
				if (objectiveIndex == 1 && !challengeSetupDone) {
					challengeSetupDone = true;
					spotEnemyAlive = new boolean[9];
					for (int i = 0; i < spotEnemyAlive.length; i++) {
						spotEnemyAlive[i] = false;
					}
					extraEnemyTimer = 0;
					extraEnemyAlive = false;
					escortX = 5;
					escortY = 238;
					extraEnemyX = 0;
					extraEnemyY = 0;
				}
			}

			if ((gameMode != 2 && objectiveIndex == 1) || objectiveIndex == 3) {
				sheets[7] = new Effect2("/spr/qrz.sprite", "/spr/qrz.png");

				sheets[9] = new Effect2("/spr/zdd.sprite", "/spr/zdd.png");
			}

			if (objectiveIndex == 0) {
				sheets[3] = new Effect2("/spr/e0s.sprite", "/spr/e0s.png");
				if (targetAlive[0]) {
					addEntityAt(4, Unit.smallSentryAim,
							mapSpotX[0], mapSpotY[0]);
				}
				if (targetAlive[1]) {
					addEntityAt(4, Unit.smallSentryAim,
							mapSpotX[5], mapSpotY[5]);
				}
				if (targetAlive[2]) {
					addEntityAt(4, Unit.smallSentryAim,
							mapSpotX[7], mapSpotY[7]);
				}

				if (targetAlive[3]) {
					addEntityAt(3, Unit.smallSentryWalkRight, 33, 188);
				}
				if (targetAlive[4]) {
					addEntityAt(3, Unit.smallSentryWalkRight, 92, 192);
				}
				if (targetAlive[5]) {
					addEntityAt(3, Unit.smallSentryWalkRight, 181, 184);
				}
			}

			if (objectiveIndex == 1 && gameMode != 2) {
				addEntityAt(7, Unit.escortWaitRight, escortX, escortY);
				addEntityAt(9, 0, 288, 239);
				if (extraEnemyAlive) {
					addEntityAt(5, Unit.sentryWalkLeft, extraEnemyX, extraEnemyY);
				}
			}

			if ((gameMode != 2 && objectiveIndex == 1) || objectiveIndex == 2
					|| objectiveIndex == 3) {
				for (int i = 0; i < 9; i++) {
					if (spotEnemyAlive[i]) {
						addEntityAt(4, Unit.smallSentryAim, mapSpotX[i], mapSpotY[i]);
						if (spotHostage[i]) {
							addEntityAt(26, 0, mapSpotX[i] + 3, mapSpotY[i]);
						}
					}
				}
			}

			if (gameMode == 2 && objectiveIndex == 1) {
				for (int i = 0; i < 9; i++) {
					if (spotEnemyAlive[i]) {
						addEntityAt(4, Unit.smallSentryAim, mapSpotX[i], mapSpotY[i]);
					}
				}
			}

			if (objectiveIndex == 3) {
				addEntityAt(7, Unit.escortWaitRight, escortX, escortY);
				addEntityAt(9, 0, 288, 239);
			}

			addEntityAt(8, 0, 112, 232);
			addEntityAt(8, 0, 112, 242);
			addEntity(1, (byte) 0, 10, 19);

			// 3x3 grid positions
			int[] qrzxs = { 28, 28, 28, 69, 69, 69, 110, 110, 110 };
			int[] qrzys = { 30, 61, 92, 30, 61, 92, 30, 61, 92 };
			for (int i = 0; i < 9; i++) {
				addStaticEntity(4, qrzxs[i], qrzys[i]);
			}

			if (gameMode != 2) {
				if (objectiveIndex == 0) {
					loadHint(1, 0);
				}
				if (objectiveIndex == 1) {
					loadHint(1, 1);
				}
				if (objectiveIndex == 3) {
					loadHint(1, 3);
				}
			}
			if (missionFailed) {
				loadHint(1, 5);
			}

		}

		if (stage == 2) {
			bossPortrait = ImageLoader.loadImage("/ui/dzHead.png");
			if (objectiveIndex == 0) {
				loadHint(2, 0);

				if (targetAlive[0]) {
					addEntityAt(6, Unit.sentryIdle1, 252, 192);
				}
				if (targetAlive[1]) {
					addEntityAt(6, Unit.sentryIdle1, 252, 280);
				}
				if (targetAlive[2]) {
					addEntityAt(5, Unit.sentryIdle1, 30, 150);
				}

				if (targetAlive[3]) {
					addEntityAt(3, Unit.smallSentryWalkRight, 196, 210);
				}
				if (targetAlive[4]) {
					addEntityAt(3, Unit.smallSentryWalkRight, 196, 268);
				}
				if (targetAlive[5]) {
					addEntityAt(3, Unit.smallSentryWalkRight, 76, 264);
				}
				if (targetAlive[6]) {
					addEntityAt(3, Unit.smallSentryWalkRight, 163, 268);
				}

				addEntityAt(11, 0, 252, 226);
				addEntityAt(14, 0, 237, 133);
				addEntityAt(15, 0, 0, 71);
			}

			if (objectiveIndex == 1) {
				addEntityAt(21, Unit.smallSoldierAim, 76, 264);
				addEntityAt(21, Unit.smallSoldierAim, 163, 267);
				addEntityAt(21, Unit.smallSoldierAim, 191, 210);
				addEntityAt(21, Unit.smallSoldierAim, 191, 268);
			}

			if (objectiveIndex == 2) {
				loadHint(2, 2);

				addEntityAt(15, 0, 0, 71);
				addEntityAt(23, Unit.flagA, 60, 150);

			}

			addEntity(1, (byte) 0, 19, 10);
		}

		if (stage == 3) {
			commanderPortrait = ImageLoader.loadImage("/ui/qrzHead.png");
			bossPortrait = ImageLoader.loadImage("/ui/dzHead.png");

			sheets[27] = new Effect2("/spr/xz0.sprite", "/spr/xz0.png");

			sheets[29] = new Effect2("/spr/xz1.sprite", "/spr/xz1.png");

			sheets[22] = new Effect2("/spr/tzb1.sprite", "/spr/tzb1.png");

			spawnPending = false;
			phase = 0;
			loadHint(3, 0);
			addEntityAt(23, Unit.flagA, 120, 235);

			addEntityAt(27, 0, 97, 228);

			addEntityAt(29, 0, 211, 220);

		}

		if (stage == 2 && objectiveIndex == 2) {
			placePlayerAtTile(3, 7);
		} else if (levelEntryMode == 0) {
			placePlayerAtTile(startTileX, startTileY);
		} else if (levelEntryMode == 2 || levelEntryMode == 3) {
			placePlayerAtTile(savedPlayerX / 16,
					savedPlayerY / 16);
		}

		scrollUpAndRepaint();

		if (reloadOnReturn) {
			player.setAnim(1);
			reloadOnReturn = false;
		} else {
			player.setAnim(0);
		}
		player.setFrame(0);

		scrollUpAndRepaint();

		keysLocked = false;

		enterState(8);
	}


	private void updateAuthors() {
		if (guardKey2 != GuardTable.entries[2]) {
			return;
		}

		if (hasMoreCredits) {
			if (leftSoftHeld) {
				clearKeys();
				creditsPage++;
				if (creditsPage > (authorsText.length - 1)
						/ linesPerPage) {
					creditsPage = 0;
				}
			}
		}

		if (cancelPressed) {
			clearKeys();

			mainMenuCursor = 0;
			enterState(1);
		}
	}


	private void updateHelp() {
		if (guardKey3 != GuardTable.entries[3]) {
			return;
		}

		if (hasMorePages) {
			if (leftSoftHeld) {
				clearKeys();
				helpPage++;
				if (helpPage > (helpText.length - 1)
						/ linesPerPage) {
					helpPage = 0;
				}
			}

		}

		if (cancelPressed) {
			clearKeys();
			mainMenuCursor = 0;
			enterState(1);
		}
	}


	private void updateSettings() {
		if (guardKey7 != GuardTable.entries[7]) {
			return;
		}
		playSound(0);

		if (upHeld) {
			clearKeys();
			settingsRow--;
			if (settingsRow < 0) {
				settingsRow = 1;
			}
		}

		if (downHeld) {
			clearKeys();
			settingsRow++;
			if (settingsRow > 1) {
				settingsRow = 0;
			}
		}

		if (cancelPressed) {
			clearKeys();
			mainMenuCursor = 0;
			enterState(1);
		}

		if (leftSoftHeld) {
			clearKeys();

			if (settingsRow == 0) {
				musicEnabled = musicEnabled ? false : true;
			}
			if (settingsRow == 1) {
				vibrationEnabled = vibrationEnabled ? false : true;
			}

		}
	}


	private void loadStageAt(int stageIndex, int tileX, int tileY) {
		if (guardKey4 != GuardTable.entries[4]) {
			return;
		}

		stage = stageIndex;
		startTileX = tileX;
		startTileY = tileY;
		enterState(7);
	}


    private void updateMenu() {
        if (guardKey7 != GuardTable.entries[7]) return;
        playSound(0);
        checkSaveExists();
        if( !menuActive ) {
            if( anyKeyHeld ) {
                clearKeys();
                menuActive = true;
                mainMenuCursor = 0;
            }
        }
        else if( menuPage == 0 ) {
            if( upHeld ) {
                clearKeys();
                mainMenuCursor--;
                if( mainMenuCursor < 0 ) mainMenuCursor = 4;
            }
            if( downHeld ) {
                clearKeys();
                mainMenuCursor++;
                if( mainMenuCursor > 4 ) mainMenuCursor = 0;
            }
            if( cancelPressed ) clearKeys();  // cancel on the main page only consumes the key
            if( actionHeld || leftSoftHeld ) {
                clearKeys();
                switch( mainMenuCursor ) {
                case 0:
                    menuPage = 1;
                    mainMenuCursor = 0;
                    break;
                case 1:
                    enterState( 3 );
                    break;
                case 2:
                    enterState( 10 );
                    break;
                case 3:
                    enterState( 4 );
                    break;
                case 4:
                    saveProgress();
                    try {
                        midlet.destroyApp(false);
                    } catch(Exception ex) {}
                    break;
                case 5:
                    saveProgress();
                    try {
                        if(musicEnabled) {
                            music.stop();
                            music.deallocate();
                            music.close();
                        }
                        midlet.destroyApp(false);
                    } catch(Exception ex) {}
                    break;
                }
            }
        }
        else if( menuPage == 1 ) {
            if( upHeld ) {
                clearKeys();
                modeInfoScroll = 0;
                mainMenuCursor--;
                if( mainMenuCursor < 0 ) mainMenuCursor = 2;
            }
            if( downHeld ) {
                clearKeys();
                modeInfoScroll = 0;
                mainMenuCursor++;
                if( mainMenuCursor > 2 ) mainMenuCursor = 0;
            }
            if( cancelPressed ) {
                clearKeys();
                menuPage = 0;
                mainMenuCursor = 0;
            }
            if( actionHeld || leftSoftHeld ) {
                clearKeys();
                switch( mainMenuCursor ) {
                case 0:
                    menuPage = 2;
                    mainMenuCursor = 0;
                    break;
                case 1:
                    tutorialEnabled = false;
                    gameMode = 1;
                    zoneMenuPage = 0;
                    enterState( 5 );
                    break;
                case 2:
                    tutorialEnabled = false;
                    gameMode = 2;
                    zoneMenuPage = 1;
                    challengeSetupDone = false;
                    enterState( 5);
                    break;
                }
            }
        }
        else if( menuPage == 2 ) {
            if( upHeld ) {
                clearKeys();
                mainMenuCursor--;
                if( mainMenuCursor < 0 ) mainMenuCursor = 1;
            }
            if( downHeld ) {
                clearKeys();
                mainMenuCursor++;
                if( mainMenuCursor > 1 ) mainMenuCursor = 0;
            }
            if( cancelPressed ) {
                clearKeys();
                menuPage = 1;
                mainMenuCursor = 0;
            }
            if( actionHeld || leftSoftHeld ) {
                clearKeys();
                switch( mainMenuCursor ) {
                case 0:
                    tutorialPromptPending = true;
                    tutorialEnabled = true;
                    tutorialProgress = 0;
                    unlimitedAmmo = true;

                    // Reset all game state for fresh start
                    missTipStep = 0;
                    secondMissTipStep = 0;
                    bodyHitTipStep = 0;
                    hitTipStep = 0;
                    missTipsDone = false;
                    reloadTipStep = 0;
                    woundTipStep = 0;
                    alertTipStep = 0;
                    alertMarkerVisible = false;
                    woundMarkerVisible = false;
                    gameMode = 0;
                    zoneMenuPage = 1;
                    level = 0;
                    stage = level;
                    savedStage = level;
                    enterState( 5 );
                    break;
                case 1:
                    level = savedStage;
                    if (level == 0) {
                        tutorialEnabled = true;
                        tutorialProgress = 0;
                        unlimitedAmmo = true;
                        missTipStep = 0;
                        secondMissTipStep = 0;
                        bodyHitTipStep = 0;
                        hitTipStep = 0;
                        missTipsDone = false;
                        reloadTipStep = 0;
                        woundTipStep = 0;
                        alertTipStep = 0;
                        alertMarkerVisible = false;
                        woundMarkerVisible = false;
                    }
                    stage = savedStage;
                    gameMode = 0;
                    zoneMenuPage = 1;
                    enterState(5);
                    break;
                }
            }
        }
    }


    public int stepLoadProgress() {
        if (guardKey4 != GuardTable.entries[4])
            return 0;
        loadProgress++;
        repaint();
        serviceRepaints();
        return loadProgress;
    }


    public int scrollUpAndRepaint() {
        if (guardKey7 != GuardTable.entries[7])
            return 0;
        if( unlimitedAmmo ) {
            shakeY2 -= 16;
            titleScrollY -= 16;
            if( shakeY2 < 0 )
                shakeY2 = 0;
            if( titleScrollY < 0 )
                titleScrollY = 0;
        }
        loadProgress++;
        repaint();
        serviceRepaints();
        return loadProgress;
    }


    public int scrollDownAndRepaint() {
        if (guardKey2 != GuardTable.entries[2])
            return 0;
        shakeY2 += 16;
        titleScrollY += 16;
        loadProgress++;
        repaint();
        serviceRepaints();
        return loadProgress;
    }


    private void loadMenuImages() {
        if (guardKey0 != GuardTable.entries[0])
            return;

        scrollUpAndRepaint();
        unlimitedAmmo = false;
        scrollUpAndRepaint();

        for (int i = 0; i < actors.length; i++) actors[i] = null;
        for (int i = 0; i < sheets.length; i++) sheets[i] = null;
        for (int i = 0; i < activeEffects.length; i++) activeEffects[i] = null;
        scrollUpAndRepaint();

        if (!menuActive) {
            mainMenuCursor = 7;
        }

        mainMenuImages = new Image[5];
        if (mainMenuImages[0] == null) {
            mainMenuImages[0] = ImageLoader.loadImage("/menu/m0.png");
        }
        scrollUpAndRepaint();
        if (mainMenuImages[1] == null) {
            mainMenuImages[1] = ImageLoader.loadImage("/menu/m1.png");
        }
        if (mainMenuImages[2] == null) {
            mainMenuImages[2] = ImageLoader.loadImage("/menu/m2.png");
        }
        scrollUpAndRepaint();

        frameImages = new Image[3];
        for (int i = 0; i < frameImages.length; i++) {
            if (frameImages[i] == null) {
                frameImages[i] = ImageLoader.loadImage("/ui/k" + i + ".png");
            }
        }
        scrollUpAndRepaint();
        scrollUpAndRepaint();
        scrollUpAndRepaint();
        scrollUpAndRepaint();
        scrollUpAndRepaint();

        enterState(2);
    }


    private void updateIntro() {
        if (guardKey1 != GuardTable.entries[1])
            return;
        if( blinkTick == 40 )
            introImage = ImageLoader.loadImage("/l1.png");
        if( blinkTick >= 60 )
            enterState(9);
    }


    /**
     * Drops the image cache and allocates a fresh one with 50 slots.
     */
    public void clearImageCache() {
        if (guardKey0 != GuardTable.entries[0])
            return;
        imageCacheKeys = null;
        cachedImages  = null;
        System.gc();
        imageCacheKeys= new String[50];
        cachedImages = new Image[50];
        imageCacheCount = 0;
    }

 
    /**
     * Generic image loader with cache. Checks cached images first,
     * loads new images using ImageLoader.loadImage() and stores them in cache.
     */
    public static Image loadCachedImage(String path) {
        if (guardKey5 != GuardTable.entries[5])
            return null;
        int idx = -1;
        for (int i = 0; i < imageCacheCount; i++) {
            if (path.compareTo(imageCacheKeys[i]) == 0) {
                idx = i;
                break;
            }
        }
        if (idx == -1) {
            // Not in cache - load new image
            imageCacheKeys[imageCacheCount] = path;
            cachedImages[imageCacheCount] = ImageLoader.loadImage(path);
            imageCacheCount++;
            return cachedImages[imageCacheCount - 1];
        }
        return cachedImages[idx];
    }

 
    /**
     * Create a live entity at the given map tile position.
     * 
     * @param kind        template index into sheets
     * @param direction   initial direction and animation
     * @param worldTileX  tile column position (multiplied by tileWidth)
     * @param worldTileY  tile row position (multiplied by tileHeight)
     */
    public void addEntity(int kind, byte direction, int worldTileX, int worldTileY) {
        if (guardKey7 != GuardTable.entries[7]) return;

        boolean isNewObj = false;
        Unit sc = new Unit(kind, sheets[kind]);
        sc.posX = worldTileX * tileWidth;
        sc.posY = worldTileY * tileHeight;
        sc.setDirection(direction);
        sc.setAnim(direction);
        sc.isActive = true;
        
        // Try to reuse existing inactive entity of same kind
        for (int i = 0; i < actorCount; i++) {
            if (actors[i].kind == kind && !actors[i].isActive) {
                actors[i] = sc;
                actors[i].actorId = actorCount;
                isNewObj = true;
                break;
            }
        }
        // No reusable slot found - append
        if (!isNewObj) {
            sc.actorId = actorCount;
            actors[actorCount++] = sc;
        }
    }


    // Like addEntity but with pixel coordinates and a fixed direction
    public void addEntityAt(int kind, int animId, int pixX, int pixY) {
        if (guardKey7 != GuardTable.entries[7]) return;

        boolean isNewObj = false;
        Unit sc = new Unit(kind, sheets[kind]);
        sc.posX = pixX;
        sc.posY = pixY;
        sc.homeX = pixX;
        sc.homeY = pixY;
        sc.setDirection((byte) 2);
        sc.setAnim(animId);
        sc.isActive = true;
        for (int i = 0; i < actorCount; i++) {
            if (actors[i].kind == kind && !actors[i].isActive) {
                actors[i] = sc;
                actors[i].actorId = actorCount;
                isNewObj = true;
                break;
            }
        }
        if (!isNewObj) {
            sc.actorId = actorCount;
            actors[actorCount++] = sc;
        }
    }

 
    // Spawn a static (level-design) entity
    public void addStaticEntity(int imageNumber, int pixelX, int pixelY) {
        if (guardKey3 != GuardTable.entries[3])
            return;
        Unit sc = new Unit(28, imageNumber);
        sc.kind = 28;
        sc.setDirection((byte) 2);
        sc.posX = pixelX;
        sc.posY = pixelY;
        sc.actorId = actorCount;
        sc.isActive = true;
        actors[actorCount] = sc;
        actorCount++;
    }

    
    public void addProjectile(int posX, int posY) {
        if (guardKey6 != GuardTable.entries[6]) return;
        Effect2 projectileTemplate = sheets[11];
        Effect projectile = new Effect(projectileTemplate, 0);
        projectile.kind = 11;
        projectile.posX = posX;
        projectile.posY = posY;
        projectile.offsetX = posX - player.posX;
        projectile.offsetY = posY - player.posY;
        projectile.isActive = true;
        boolean added = false;
        
        // Try to reuse existing inactive projectile
        for (int i = 0; i < effectCount; i++) {
            if (activeEffects[i].kind == 11 && !activeEffects[i].isActive) {
                activeEffects[i] = projectile;
                added = true;
                break;
            }
        }
        // No reusable slot - append
        if (!added) {
            activeEffects[effectCount++] = projectile;
        }
    }


    public void addExplosion(int posX, int posY) {
        if (guardKey5 != GuardTable.entries[5]) return;
        Effect e = new Effect(sheets[13], 0); e.kind = 13;
        e.posX = posX; e.posY = posY;
        e.offsetX = posX - player.posX; e.offsetY = posY - player.posY;
        e.isActive = true;
        boolean added = false;
        for (int i = 0; i < effectCount; i++)
            if (activeEffects[i].kind == 13 && !activeEffects[i].isActive) {
                activeEffects[i] = e; added = true; break; }
        if (!added) activeEffects[effectCount++] = e;
    }


    public void addSpark(int posX, int posY) {
        if (guardKey2 != GuardTable.entries[2]) return;
        Effect e = new Effect(sheets[12], 0); e.kind = 12;
        e.posX = posX; e.posY = posY;
        e.offsetX = posX - player.posX; e.offsetY = posY - player.posY;
        e.isActive = true;
        boolean added = false;
        for (int i = 0; i < effectCount; i++)
            if (activeEffects[i].kind == 12 && !activeEffects[i].isActive) {
                activeEffects[i] = e; added = true; break; }
        if (!added) activeEffects[effectCount++] = e;
    }


    public void placePlayerAtTile(int tileX, int tileY) {
        if (guardKey1 != GuardTable.entries[1])
            return;
        // Step right across the given columns, then down across the given rows
        for (int i = 0; i < tileX * tileWidth + 8; i += player.stepX) {
            movePlayer(3);
        }
        for (int j = 0; j < tileY * tileHeight + 8; j += player.stepY) {
            movePlayer(1);
        }
    }


    public boolean canPassNarrow(Unit mover) {
        if (guardKey4 != GuardTable.entries[4])
            return false;
        checkedTile = -1;
        blocked = false;
        scriptPending = false;
        tileScriptIndex = -1;

        // Tile index under the player; look up a label on it
        int playerTile = (player.posY / tileHeight) * mapCols + (player.posX / tileWidth);
        if (!hasLabels || findTileLabel(playerTile) == -1) lastTileUniqueId = 0;
        if (hasLabels) {
            int labelSlot = findTileLabel(playerTile);
            if (labelSlot != -1 && lastTileUniqueId != playerTile) {
                lastTileUniqueId = playerTile;
                scriptPending = true;
                tileScriptIndex = labelSlot;
            }
        }

        int x1 = mover.posX - (mover.width >> 1);
        int y1 = mover.posY - (mover.height >> 1);

        // 上下左右四个方向计算
        switch (mover.direction) {
            case 0: y1 -= mover.stepY; break;
            case 1: y1 += mover.stepY; break;
            case 2: x1 -= mover.stepX; break;
            case 3: x1 += mover.stepX; break;
        }

        if (x1 < (8) || y1 < (1 * tileHeight) || 
            (x1 + mover.width) >= (mapCols * tileWidth - (8)) || 
            (y1 + mover.height) >= ((mapRows - 1) * tileHeight)) {
            return false;
        }

        int tx1 = x1 / tileWidth;
        int tx2 = (x1 + (mover.width >> 1)) / tileWidth;
        int tx3 = (x1 + mover.width) / tileWidth;
        
        int ty1 = y1 / tileHeight;
        int ty2 = (y1 + (mover.height >> 1)) / tileHeight;
        int ty3 = (y1 + mover.height) / tileHeight;
        checkedTile = playerTile;
        if (!isPassable(tx2, ty1)) {
            blocked = true;
            return false;
        }
        checkedTile = playerTile;
        if (!isPassable(tx2, ty3)) {
            blocked = true;
            return false;
        }
        checkedTile = playerTile;
        if (!isPassable(tx1, ty2)) {
            blocked = true;
            return false;
        }
        checkedTile = playerTile;
        if (!isPassable(tx3, ty2)) {
            blocked = true;
            return false;
        }
        checkedTile = playerTile;
        if (!isPassable(tx1, ty1)) {
            blocked = true;
            return false;
        }
        checkedTile = playerTile;
        if (!isPassable(tx3, ty1)) {
            blocked = true;
            return false;
        }
        checkedTile = playerTile;
        if (!isPassable(tx3, ty3)) {
            blocked = true;
            return false;
        }
        checkedTile = playerTile;
        if (!isPassable(tx1, ty3)) {
            blocked = true;
            return false;
        }
        checkedTile = playerTile;
        if (!isPassable(tx2, ty2)) {
            blocked = true;
            return false;
        }

        boolean noOverlap = true; // no overlap with another entity yet
        for (int i = 0; i < actorCount; i++) {
            if (actors[i].isActive && isOnScreen(actors[i])) {
                int dx = Math.abs(actors[i].posX - mover.posX) / tileWidth;
                int dy = Math.abs(actors[i].posY - mover.posY) / tileHeight;

                if (actors[i].actorId == mover.actorId || dx >= (20) || dy >= (20))  continue;

                if (actors[i].contains(x1, y1)) {
                    noOverlap = false;
                } else if (actors[i].contains(x1 + mover.width, y1)) {
                    noOverlap = false;
                } else if (actors[i].contains(x1, y1 + mover.height)) {
                    noOverlap = false;
                } else if (actors[i].contains(x1 + mover.width, y1 + mover.height)) {
                    noOverlap = false;
                } else if (actors[i].contains(x1 + (mover.width >> 1), y1 + (mover.height >> 1))) {
                    noOverlap = false;
                } else if (actors[i].contains(x1 + (mover.width >> 1), y1)) {
                    noOverlap = false;
                } else if (actors[i].contains(x1 + (mover.width >> 1), y1 + mover.height)) {
                    noOverlap = false;
                } else if (actors[i].contains(x1, y1 + (mover.height >> 1))) {
                    noOverlap = false;
                } else if (actors[i].contains(x1 + mover.width, y1 + (mover.height >> 1))) {
                    noOverlap = false;
                }
                
                // an overlap with another entity does not block movement
                if (!noOverlap) {
                    return true;
                }
            }
        }
        return true;
    }


    public boolean canPassWide(Unit mover) {
        if (guardKey7 != GuardTable.entries[7])
            return false;
        checkedTile = -1;
        blocked = false;
        scriptPending = false;
        tileScriptIndex = -1;

        // Tile index under the player; look up a label on it
        int playerTile = (player.posY / tileHeight) * mapCols + (player.posX / tileWidth);
        if (!hasLabels || findTileLabel(playerTile) == -1) lastTileUniqueId = 0;
        if (hasLabels) {
            int labelSlot = findTileLabel(playerTile);
            if (labelSlot != -1 && lastTileUniqueId != playerTile) {
                lastTileUniqueId = playerTile;
                scriptPending = true;
                tileScriptIndex = labelSlot;
            }
        }

        int x1 = mover.posX - (mover.width >> 1);
        int y1 = mover.posY - (mover.height >> 1);

        // 上下左右四个方向计算
        switch (mover.direction) {
            case 0: y1 -= mover.stepY; break;
            case 1: y1 += mover.stepY; break;
            case 2: x1 -= mover.stepX; break;
            case 3: x1 += mover.stepX; break;
        }

        if (x1 < (16) || y1 < (16) ||
            (x1 + mover.width) >= (mapCols * tileWidth - (16)) ||
            (y1 + mover.height) >= (mapRows * tileHeight - (16))) {
            return false;
        }

        int tx1 = x1 / tileWidth;
        int tx2 = (x1 + (mover.width >> 1)) / tileWidth;
        int tx3 = (x1 + mover.width) / tileWidth;
        
        int ty1 = y1 / tileHeight;
        int ty2 = (y1 + (mover.height >> 1)) / tileHeight;
        int ty3 = (y1 + mover.height) / tileHeight;

        checkedTile = playerTile;
        if (!isPassable(tx2, ty1)) {
            blocked = true;
            return false;
        }
        checkedTile = playerTile;
        if (!isPassable(tx2, ty3)) {
            blocked = true;
            return false;
        }
        checkedTile = playerTile;
        if (!isPassable(tx1, ty2)) {
            blocked = true;
            return false;
        }
        checkedTile = playerTile;
        if (!isPassable(tx3, ty2)) {
            blocked = true;
            return false;
        }
        checkedTile = playerTile;
        if (!isPassable(tx1, ty1)) {
            blocked = true;
            return false;
        }
        checkedTile = playerTile;
        if (!isPassable(tx3, ty1)) {
            blocked = true;
            return false;
        }
        checkedTile = playerTile;
        if (!isPassable(tx3, ty3)) {
            blocked = true;
            return false;
        }
        checkedTile = playerTile;
        if (!isPassable(tx1, ty3)) {
            blocked = true;
            return false;
        }
        checkedTile = playerTile;
        if (!isPassable(tx2, ty2)) {
            blocked = true;
            return false;
        }

        boolean noOverlap = true; // no overlap with another entity yet
        for (int i = 0; i < actorCount; i++) {
            if (actors[i].isActive && isOnScreen(actors[i])) {
                int dx = Math.abs(actors[i].posX - mover.posX) / tileWidth;
                int dy = Math.abs(actors[i].posY - mover.posY) / tileHeight;

                if (actors[i].actorId == mover.actorId || dx >= (20) || dy >= (20))  continue;

                if (actors[i].contains(x1, y1)) {
                    noOverlap = false;
                } else if (actors[i].contains(x1 + mover.width, y1)) {
                    noOverlap = false;
                } else if (actors[i].contains(x1, y1 + mover.height)) {
                    noOverlap = false;
                } else if (actors[i].contains(x1 + mover.width, y1 + mover.height)) {
                    noOverlap = false;
                } else if (actors[i].contains(x1 + (mover.width >> 1), y1 + (mover.height >> 1))) {
                    noOverlap = false;
                } else if (actors[i].contains(x1 + (mover.width >> 1), y1)) {
                    noOverlap = false;
                } else if (actors[i].contains(x1 + (mover.width >> 1), y1 + mover.height)) {
                    noOverlap = false;
                } else if (actors[i].contains(x1, y1 + (mover.height >> 1))) {
                    noOverlap = false;
                } else if (actors[i].contains(x1 + mover.width, y1 + (mover.height >> 1))) {
                    noOverlap = false;
                }
                
                // an overlap with another entity does not block movement
                if (!noOverlap) {
                    return true;
                }
            }
        }
        return true;
    }


    public boolean isOnScreen(Unit sc) {
        if (guardKey5 != GuardTable.entries[5])
            return false;
        return sc.posX + ((sc.width / 2) + (10)) > (-viewX - (60))
            && sc.posY + (sc.height / 2) > (-viewY)
            && sc.posX - (sc.width / 2) - (10) < (-viewX + (canvasWidth) + (60))
            && sc.posY - (sc.height / 2) < (-viewY + (320) + (60));
    }


    public boolean isPassable(int tx, int ty) {
        if (guardKey0 != GuardTable.entries[0])
            return false;
        // tiles outside the map are not passable
        if (tx < 0 || tx >= mapCols || ty < 0 || ty >= mapRows) return false;

        if (frameTable[tx][ty] < 0 || collisionLayer[tx][ty] < 0)
            return false;
        else
            return true;
    }


	public void resetScene(int tileX, int tileY) {
		if (guardKey6 != GuardTable.entries[6]) {
			return;
		}
		// Reset camera and player position
		viewY = 0;
		viewX = 0;
		player.posX = 0;
		player.posY = 0;
		player.drawX = 0;
		player.drawY = 0;
		isRestarting = true;
		placePlayerAtTile(tileX, tileY);
		keysLocked = false;
	}


	public void movePlayer(int dir) {
		if (guardKey4 != GuardTable.entries[4]) {
			return;
		}
		if (isPastCenter(dir)) {
			if (scrollBy(dir, player.stepX, player.stepY)) {
				player.step(dir);
			} else {
				player.moveBounded(dir, 0, 0, canvasWidth, 320);
			}
		} else {
			player.moveBounded(dir, 0, 0, canvasWidth, 320);
		}

	}


	public boolean isPastCenter(int direction) {
		if (guardKey1 != GuardTable.entries[1]) {
			return false;
		}
		int drawPlayerX = player.drawX;
		int drawPlayerY = player.drawY;
		if (direction == 3) {
			if (drawPlayerX < 120) {
				return false;
			} else {
				return true;
			}
		} else if (direction == 2) {
			if (drawPlayerX > 120) {
				return false;
			} else {
				return true;
			}
		} else if (direction == 1) {
			if (drawPlayerY < 160) {
				return false;
			} else {
				return true;
			}
		} else if (direction == 0) {
			if (drawPlayerY > 160) {
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}


	public boolean scrollBy(int direction, int amountX, int amountY) {
		if (guardKey1 != GuardTable.entries[1]) {
			return false;
		}
		switch(direction) {
		case 0:
			if (viewY < 0) {
				viewY += amountY;
				if (viewY > 0) {
					viewY = 0;
				}

				return true;
			} else {
				return false;
			}
		case 1:
			if (viewY - amountY > 320 - mapRows * tileHeight - amountY) {
				viewY -= amountY;
				if (viewY < 320 - mapRows * tileHeight) {
					viewY = 320 - mapRows * tileHeight;
				}

				return true;
			} else {
				return false;
			}
		case 2:
			if (viewX < 0) {
				viewX += amountX;
				if (viewX > 0) {
					viewX = 0;
				}

				return true;
			} else {
				return false;
			}
		case 3:
			if (viewX - amountX > canvasWidth - mapCols * tileWidth - amountX) {
				viewX -= amountX;
				if (viewX < canvasWidth - mapCols * tileWidth) {
					viewX = canvasWidth - mapCols * tileWidth;
				}

				return true;
			} else {
				return false;
			}
		default:
			return true;
		}
	}


	public void loadLevel(String mapFile, String tilesetFile) {
		if (guardKey7 != GuardTable.entries[7]) {
			return;
		}
		isRestarting = true;
		loadTileset(tilesetFile);
		int[] baseData = new int[1];
		int[] extendedData = new int[1];

		try {
			// First pass counts the bytes of the resource
			InputStream input = this.getClass().getResourceAsStream(mapFile);
			readingMap = true;
			readCount = 0;
			while (readingMap == true) {
				baseData[readCount] = input.read();
				if (baseData[readCount] != -1) {
					System.arraycopy(baseData, 0, extendedData, 0, baseData.length);
					++readCount;
					baseData = new int[readCount + 1];
					System.arraycopy(extendedData, 0, baseData, 0, extendedData.length);
					extendedData = new int[readCount + 1];
				} else {
					readingMap = false;
				}
			}

			input.close();
			
			
			input = this.getClass().getResourceAsStream(mapFile);
			
			mapFileBytes = new byte[baseData.length - 1];
			new DataInputStream(input).readFully(mapFileBytes);
			
			input.close();
		} catch (Exception e) {
		}

		mapData = ImageLoader.decode(mapFileBytes);
		scanIndex = 0;
		mapCols = mapData[scanIndex++];
		mapRows = mapData[scanIndex++];
		tileWidth = mapData[scanIndex++];
		tileHeight = mapData[scanIndex++];
		frameTable = new byte[mapCols][mapRows];
		collisionLayer = new byte[mapCols][mapRows];

		for (int k = 0; k < mapRows; ++k) {
			for (int i = 0; i < mapCols; ++i) {
				frameTable[i][k] = mapData[scanIndex++];
				collisionLayer[i][k] = mapData[scanIndex++];
			}
		}

		byte labelCount = mapData[scanIndex++];
		if (labelCount > 0) {
			hasLabels = true;
			tileScripts = new String[labelCount];
			tileLabelIds = new int[labelCount];

			for (int i = 0; i < labelCount; ++i) {
				int id = mapData[scanIndex++] << 8 | mapData[scanIndex++] & 0xff;
				byte strLen = mapData[scanIndex++];
				tileLabelIds[i] = id;
				tileScripts[i] = new String(mapData, scanIndex, strLen);
				scanIndex += strLen;
			}
		} else {
			hasLabels = false;
		}

		mapData = null;
		mapFileBytes = null;
		viewX = 0;
		viewY = 0;
		if (canvasWidth / tileWidth == 0) {
			visibleCols = canvasWidth / tileWidth;
		} else {
			visibleCols = canvasWidth / tileWidth + 1;
		}

		if (320 / tileHeight == 0) {
			visibleRows = 320 / tileHeight;
		} else {
			visibleRows = 320 / tileHeight + 1;
		}

		if (bufferImage == null) {
			bufferImage = Image.createImage((visibleCols + 1) * 16, (visibleRows + 1) * 16);
		}

		if (previewImage == null) {
			previewImage = Image.createImage((visibleCols + 1) * 16, tileHeight);
		}

		bufferGraphics = bufferImage.getGraphics();
		backGraphics = previewImage.getGraphics();
		tileCount = tilesetImage.getWidth() / tileWidth * (tilesetImage.getHeight() / tileHeight);
	}


	public void loadTileset(String file) {
		if (guardKey0 != GuardTable.entries[0]) {
			return;
		}
		releaseTileset();
		tilesetImage = ImageLoader.loadImage(file);
		System.gc();
	}


	public int findTileLabel(int tileIndex) {
		if (guardKey1 != GuardTable.entries[1]) {
			return 0;
		}
		for(int j = 0; j < tileLabelIds.length; ++j) {
			if (tileIndex == tileLabelIds[j] && tileScripts[j] != null) {
				return j;
			}
		}

		return -1;
	}


	public void releaseTileset() {
		if (guardKey1 != GuardTable.entries[1]) {
			return;
		}
		tilesetImage = null;
		System.gc();
	}




	public void keyPressed(int keyCode) {
		if (guardKey5 != GuardTable.entries[5]) {
			return;
		}
		if (keysLocked) {
			return;
		}
		anyKeyHeld = true;
		switch (keyCode) {
		case -7:	
		case -11:
		case -22:
		case 22:
			cancelPressed = true;
			break;
		case -6:	
		case -21:
		case 21:
			leftSoftHeld = true;
			break;
		case -5:	
		case 53:
			actionHeld = true;;
			break;
		case -1:	
		case 50:
			upHeld= true;
			break;
		case -2:	
		case 56:
			downHeld = true;
			break;
		case 54:	
		case -4:
			rightHeld = true;
			break;
		case -3:	
		case 52:
			leftHeld = true;
			break;
		case 35:	
			hashHeld = true;
			break;	
		case 42:
			starHeld = true;
			break;
		case 48:
			key0Held = true;
			break;
		case 49:
			key1Held = true;
			break;
		case 51:
			key3Held = true;
			break;
		case 55:
			key7Held = true;
			break;
		case 57:
			key9Held = true;
			break;
		}

	}


	
	public void keyReleased(int keyCode) {
		if (guardKey1 != GuardTable.entries[1]) {
			return;
		}
		anyKeyHeld = false;
		switch (keyCode) {
		case -7:
		case -11:
		case -22:
		case 22:
			cancelPressed = false;
			break;
		case -6:
		case -21:
		case 21:
			leftSoftHeld = false;
			break;
		case -5:	
			actionHeld = false;;
			break;
		case 53:
			actionHeld = false;;
			break;
		case -1:	
		case 50:
			upHeld= false;
			break;
		case -2:	
		case 56:
			downHeld = false;
			break;
		case -4:
		case 54:
			rightHeld = false;
			break;
		case -3:	
		case 52:
			leftHeld = false;
			break;
		case 35:	
			hashHeld = false;
			break;	
		case 42:
			starHeld = false;
			break;
		case 48:
			key0Held = false;
			break;
		case 49:
			key1Held = false;
			break;
		case 51:
			key3Held = false;
			break;
		case 55:
			key7Held = false;
			break;
		case 57:
			key9Held = false;
			break;
		}
	}


	public void clearKeys() {
		if (guardKey0 != GuardTable.entries[0]) {
			return;
		}
		leftSoftHeld = false;// LEFT SOFT
		cancelPressed = false;// RIGHT SOFT; CANCEL;
		actionHeld = false;// ACT; 5;
		upHeld= false;// UP; 2;
		downHeld = false;// DOWN; 8;
		leftHeld = false;// LEFT; 4;
		rightHeld = false;// RIGHT; 6;
		starHeld = false;// KEY *;
		hashHeld = false;// KEY #;
		anyKeyHeld = false;// any key
		key0Held = false;// KEY 0;
		key1Held = false;// KEY 1;
		key3Held = false;// KEY 3;
		key7Held = false;// KEY 7;
		key9Held = false;// KEY 9;
	}


	public void loadProgress() {
		if (guardKey7 != GuardTable.entries[7]) {
			return;
		}
		try {
			RecordStore store = RecordStore.openRecordStore("wwtw", true);
			if (store.getNumRecords() > 0) {
				ByteArrayInputStream byteInput = new ByteArrayInputStream(store.getRecord(1));
				DataInputStream input = new DataInputStream(byteInput);
				musicEnabled = input.readBoolean();
				score = input.readInt();
				savedStage = input.readInt();
				score = input.readInt();
				int lockedCount = input.readInt();

				for (int i = 0; i < lockedCount; ++i) {
					zoneUnlocked[i] = input.readBoolean();
				}

				int clearedCount = input.readInt();

				for (int i = 0; i < clearedCount; ++i) {
					rifleOwned[i] = input.readBoolean();
				}

				input.close();
				byteInput.close();
			}

			store.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Can't load Role RMS");
		}

	}


	public void saveProgress() {
		if (guardKey1 != GuardTable.entries[1]) {
			return;
		}
		try {
			RecordStore store = RecordStore.openRecordStore("wwtw", true);
			ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
			DataOutputStream output = new DataOutputStream(byteOutput);
			output.writeBoolean(musicEnabled);
			output.writeInt(score);
			output.writeInt(savedStage);
			output.writeInt(score);
			output.writeInt(zoneUnlocked.length);

			int i;
			for (i = 0; i < zoneUnlocked.length; ++i) {
				output.writeBoolean(zoneUnlocked[i]);
			}

			output.writeInt(rifleOwned.length);

			for (i = 0; i < rifleOwned.length; ++i) {
				output.writeBoolean(rifleOwned[i]);
			}

			byte[] bytes = byteOutput.toByteArray();
			if (store.getNumRecords() > 0) {
				store.setRecord(1, bytes, 0, bytes.length);
			} else {
				store.addRecord(bytes, 0, bytes.length);
			}

			output.close();
			byteOutput.close();
			store.closeRecordStore();
		} catch (Exception e) {
		}

	}


	public void checkSaveExists() {
		if (guardKey0 != GuardTable.entries[0]) {
			return;
		}
		try {
			RecordStore store = RecordStore.openRecordStore("wwtw", true);
			if (store.getNumRecords() > 0) {
				hasSavedGame = true;
			} else {
				hasSavedGame = false;
			}

			store.closeRecordStore();
		} catch (Exception e) {
		}

	}

	
	private void playSound(int soundId) {
		if(guardKey2 != GuardTable.entries[2])
			return;
		if (this.musicEnabled) {
			try {
				if (soundId == 111 && this.music != null) {
					if (this.music.getState() == 400) {
						this.music.stop();
						this.music.close();
					}
					if (this.music.getState() == 300) {
						this.music.deallocate();
						this.music.close();
					}
					this.currentSound = -1;
					return;
				}
			} catch (Exception e) {
				System.out.println("@@eee333@@");
				e.printStackTrace();
			}
			
			if (this.currentSound == soundId && this.currentSound == 0)
				return;
			if (this.musicEnabled) {
				try {
					if (this.music != null && this.currentSound != -1) {
						if (this.music.getState() == 400) {
							this.music.stop();
							this.music.close();
						}
						if (this.music.getState() == 300) {
							this.music.deallocate();
							this.music.close();
						}
					}
					switch (soundId) {
					case 0:
						this.music = Manager.createPlayer(this.getClass().getResourceAsStream("/menu.mid"),
								"audio/midi");
						break;
					case 1:
						this.music = Manager.createPlayer(this.getClass().getResourceAsStream("/breath.wav"),
								"audio/x-wav");
						break;
					case 2:
						this.music = Manager.createPlayer(this.getClass().getResourceAsStream("/shoot.wav"),
								"audio/x-wav");
						break;
					}
					if (this.music != null) {
						this.music.realize();
						this.music.prefetch();
						if ((soundId == 2) || soundId == 1) {
							this.music.setLoopCount(1);
						} else {
							this.music.setLoopCount(-1);
						}
						this.music.start();
					}
					this.currentSound = soundId;
				} catch (Exception e) {
					System.out.println("@@eeee@@");
					e.printStackTrace();
					this.currentSound = -1;
				}
			}
		} else {
			try {
				if (this.music != null) {
					if (this.music.getState() == 400) {
						this.music.stop();
						this.music.close();
					}
					if (this.music.getState() == 300) {
						this.music.deallocate();
						this.music.close();
					}
					this.currentSound = -1;
				}
			} catch (Exception e) {
				System.out.println("@@eee2@@");
			}
		}
	}
}
