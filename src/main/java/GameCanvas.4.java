import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable {
    public static boolean attackPending;
    public String[] helpText;
    public String[] authorsText;
    public String[] labels;
    public int objectiveIndex;
    public int[] valueTable;
    public int hintScroll;
    public int[] indexTable;
    public int countdown;
    public byte[] byteData;
    public boolean soundOn2;
    public static boolean active2;
    public boolean musicPlaying;
    public boolean inputEnabled;
    public boolean isLoaded;
    public int frameCount;
    public int ammo;
    public int enemyCount2;
    public String[] hintLines2;
    public static int stage;
    public int idleTimer;
    public int stateCounter;
    public int lineIndex;
    public String[] labels2;
    public byte[] rawData;
    public static Image[] bannerImages;
    public Image backgroundImage;
    public Image[] bulletImages;
    public Image[] panelImages;
    public Image[] backgroundImages;
    public Image cursorImage;
    public Image[] enemyImages;
    public Image[] tileImages;
    public Image bannerImage;
    public Image barImage;
    public Image heroImage;
    public Image bgImage;
    public Image jgHeadImage;
    public Image qrzHeadImage;
    public Image buttonImage;
    public Image timeImage;
    public Image timeNumImage;
    public Image[] digitImages;
    public Image[] hudImages;
    public static Image helpImage;
    public static Image hjt1Image;
    public int mapHeight;
    private int actionCode;
    public static int screenState;
    public static int blinkTick;
    public static int globalTick;
    private static int frameDelay;
    private static boolean fireHeld;
    private static boolean cancelPressed;
    private static boolean backHeld;
    private int actorCount;
    public static int charCount;
    public GameObject player;
    public int offsetY;
    public boolean confirmed2;
    public int bombCount;
    public int cameraOffsetX;
    public int cameraOffsetY;
    public boolean done;
    public String[] hintLines;
    public int animIndex2;
    public int attackPhase;
    public int dashCooldown;
    public int cursorRow;
    public int cursorCol;
    public int alphaStep;
    public int[] highlightCells;
    public Image cursorIcon;
    public int cursorOffset;
    public boolean cursorMoving;
    public int bestTime;
    public boolean blink;
    public int blinkPhase;
    public Image mapImage;
    public Image[] bgImages;
    public int frameDivisor;
    public boolean hasMorePages;
    public boolean hasMoreCredits;
    public int animIndex;
    public int pageIndex;
    public int scrollY;
    public int difficulty2;
    public int cameraX2;
    public int cameraY2;
    // guard values; each method returns early when its value differs from the guard table
    public static int guardKey0 = 55988;
    public static int guardKey1 = 7854;
    public static int guardKey3 = 35191;
    public static int guardKey4 = 64846;
    public static int guardKey5 = 63181;
    public static int guardKey7 = 48324;

    private void drawBackdrop(Graphics g) {
        if (guardKey0 != GuardTable.entries[0]) {
            return;
        }
        g.setColor(0x11113F);
        g.fillRect(0, 0, 240, 320);
        if (stage != 2 && stage != 3) {
            g.drawImage(mapImage, cameraX2, cameraY2 - 48 + cameraOffsetY, 0);
        }
        if (stage == 2) {
            g.drawImage(mapImage, cameraX2 - 48 + cameraOffsetX, cameraY2, 0);
        }
        if (stage == 3) {
            g.drawImage(mapImage, cameraX2, cameraY2, 0);
        }
    }

    private void drawFigures(Graphics g) {
        if (guardKey3 != GuardTable.entries[3]) {
            return;
        }
        if (stage == 2) {
            g.drawImage(bgImages[0], cameraX2 + cameraOffsetX + 180, cameraY2 + 161, 0);
            g.drawImage(bgImages[1], cameraX2 + cameraOffsetX + 193, cameraY2 + 231, 0);
            g.drawImage(bgImages[2], cameraX2 + cameraOffsetX + 48, cameraY2 + 222, 0);
            g.drawImage(bgImages[3], cameraX2 + cameraOffsetX + 86, cameraY2 + 222, 0);
            g.drawImage(bgImages[4], cameraX2 + cameraOffsetX + 139, cameraY2 + 234, 0);
        }
    }

    private void drawSplash(Graphics g) {
        if (guardKey7 != GuardTable.entries[7]) {
            return;
        }
        g.setColor(0x11113F);
        g.fillRect(0, 0, 240, 320);
        g.drawImage(mapImage, cameraX2, cameraY2, 0);
    }

    public void run() {
        if (guardKey7 != GuardTable.entries[7]) {
            return;
        }
        long last = 0L;
        long prevTime = 0L;
        while (true) {
            Thread.yield();
            try {
                if (System.currentTimeMillis() - last >= frameDelay) {
                    last = System.currentTimeMillis();
                    tickFrame();
                    repaint();
                    blinkTick++;
                    globalTick++;
                    if (blinkTick > 600) blinkTick = 0;
                    if (globalTick > 800) globalTick = 0;
                }
            } catch (Exception e) {}
        }
    }

    private void updatePause() {
        if (guardKey4 != GuardTable.entries[4]) {
            return;
        }
        active2 = true;
        if (fireHeld) {
            fireHeld = false;
            soundOn2 = true;
            enterState(1);
        }
        if (cancelPressed) {
            cancelPressed = false;
            soundOn2 = false;
            enterState(1);
        }
    }

    private void loadMessage(int levelIdx, int msgIdx) {
        if (guardKey1 != GuardTable.entries[1]) {
            return;
        }
        try {
            Vector indices = new Vector();
            highlightCells = null;
            if (screenState == 10) {
                return;
            }
            attackPending = true;
            mapHeight = levelIdx;
            labels2 = ImageLoader.wrapText(GameText.aimingTips[mapHeight][msgIdx], 200);
            if (GameText.scopeHints[mapHeight][msgIdx] != "X") {
                // collect the positions of characters that also occur in the highlight set
                for (int i = 0; i < GameText.aimingTips[mapHeight][msgIdx].length(); i++) {
                    for (int j = 0; j < GameText.scopeHints[mapHeight][msgIdx].length(); j++) {
                        if (GameText.aimingTips[mapHeight][msgIdx].charAt(i) == GameText.scopeHints[mapHeight][msgIdx].charAt(j)) {
                            indices.addElement(Integer.toString(i));
                        }
                    }
                }
                highlightCells = new int[indices.size()];
                for (int i = 0; i < indices.size(); i++) {
                    highlightCells[i] = Integer.parseInt((String) indices.elementAt(i));
                }
            }
            lineIndex = 0;
            if (actionCode != 25) {
                screenState = 10;
            } else {
                done = true;
                screenState = 10;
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
        highlightCells = null;
        labels2 = null;
        mapHeight = levelIdx;
        labels2 = ImageLoader.wrapText(GameText.trainingScript[mapHeight][msgIdx], 200);
        if (GameText.missionScript[mapHeight][msgIdx] != "X") {
            // collect the positions of characters that also occur in the highlight set
            for (int i = 0; i < GameText.trainingScript[mapHeight][msgIdx].length(); i++) {
                for (int j = 0; j < GameText.missionScript[mapHeight][msgIdx].length(); j++) {
                    if (GameText.trainingScript[mapHeight][msgIdx].charAt(i) == GameText.missionScript[mapHeight][msgIdx].charAt(j)) {
                        indices.addElement(Integer.toString(i));
                    }
                }
            }
            highlightCells = new int[indices.size()];
            for (int i = 0; i < indices.size(); i++) {
                highlightCells[i] = Integer.parseInt((String) indices.elementAt(i));
            }
        }
        lineIndex = 0;
    }

    private void resetCursor() {
        if (guardKey7 != GuardTable.entries[7]) {
            return;
        }
        cursorOffset = 32;
        cursorMoving = false;
    }

    private void setMode(int mode) {
        if (guardKey3 != GuardTable.entries[3]) {
            return;
        }
        blinkTick = 0;
        switch (mode) {
            case 11:
                attackPending = false;
                isLoaded = false;
                break;
            case 15:
                hintScroll = 0;
                hintLines2 = null;
                hintLines2 = ImageLoader.wrapText("Нажмите левую софт чтобы открыть меню. \n5: клавиша стрельбы. \n1: клавиша входа в режим снайпера. Открытие прицела. \n*: клавиша перезарядки. \n3: укрытие от пуль противника. Снижение внимания и нападения противника. Снижение вероятности быть обнаруженным противником. \n2,8,4,6: клавиши телефона или верхняя, нижняя, левая и правая кнопка джойстика соответственно. \nДвижение прицела вверх, вниз, влево и вправо.", 220);
                break;
            case 18:
                hintLines2 = null;
                hintScroll = 0;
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
                bombCount = 0;
                break;
            case 30:
                bestTime = 0;
                hintLines = null;
                resetCursor();
                attackPending = false;
                break;
            case 35:
                hintScroll = 0;
                hintLines2 = null;
                if (difficulty2 != 2) {
                    hintLines2 = ImageLoader.wrapText(GameText.objectiveTexts[stage][objectiveIndex], 220);
                } else {
                    hintLines2 = ImageLoader.wrapText(GameText.objectiveTexts[1][4], 220);
                }
                break;
        }
        screenState = mode;
    }

    private void enterState(int state) {
        if (guardKey5 != GuardTable.entries[5]) {
            return;
        }
        actionCode = state;
        blinkTick = 0;
        stateCounter = 0;
        repaint();
        serviceRepaints();
        switch (state) {
            case 0:
                backgroundImage = ImageLoader.loadCachedImage("/l0.png");
                break;
            case 1:
                byteData = null;
                cameraX2 = 0;
                cameraY2 = 0;
                stateCounter = 0;
                player = null;
                actorCount = 0;
                charCount = 0;
                releaseImages();
                clearImageCache();
                break;
            case 2:
                loadProgress();
                helpText = null;
                authorsText = null;
                scrollY = 0;
                idleTimer = 0;
                break;
            case 3:
                hasMorePages = false;
                helpText = ImageLoader.wrapText("Нажмите левую софт чтобы открыть меню. \n5: клавиша стрельбы. \n1: клавиша входа в режим снайпера. Открытие прицела. \n*: клавиша перезарядки. \n3: укрытие от пуль противника. Снижение внимания и нападения противника. Снижение вероятности быть обнаруженным противником. \n2,8,4,6: клавиши телефона или верхняя, нижняя, левая и правая кнопка джойстика соответственно. \nДвижение прицела вверх, вниз, влево и вправо.", 220);
                if ((helpText.length - 1) / frameDivisor > 0) {
                    hasMorePages = true;
                    pageIndex = 0;
                } else {
                    hasMorePages = false;
                    pageIndex = 0;
                }
                bulletImages = null;
                break;
            case 4:
                hasMoreCredits = false;
                authorsText = ImageLoader.wrapText("Разработчик: \nПекин, Example Studio. \nE-mail: \ndev@studio.example \nТел. обслуживания клиентов: \n000-00000000 \nПеревод игры: \nhttp://translation.example \nE-mail: translator@mail.example", 220);
                if ((authorsText.length - 1) / frameDivisor > 0) {
                    hasMoreCredits = true;
                    animIndex = 0;
                } else {
                    hasMoreCredits = false;
                    animIndex = 0;
                }
                bulletImages = null;
                break;
            case 5:
                releaseImages();
                clearImageCache();
                break;
            case 6:
                cursorCol = 0;
                cursorRow = 0;
                alphaStep = 0;
                labels = null;
                labels = ImageLoader.wrapText(GameText.introBriefing[0], 80);
                offsetY = -110;
                break;
            case 7:
                stateCounter = 0;
                player = null;
                actorCount = 0;
                charCount = 0;
                releaseImages();
                clearImageCache();
                break;
            case 8:
                confirmed2 = true;
                setMode(11);
                musicPlaying = false;
                inputEnabled = true;
                isLoaded = false;
                frameCount = 0;
                break;
            case 9:
                stateCounter = 0;
                backgroundImage = null;
                bulletImages = null;
                break;
            case 25:
                blink = false;
                blinkPhase = 0;
                done = false;
                break;
            case 26:
                attackPhase = 0;
                dashCooldown = 0;
                stateCounter = 0;
                actorCount = 0;
                charCount = 0;
                player = null;
                releaseImages();
                clearImageCache();
                break;
            case 31:
                animIndex2 = 0;
                break;
            case 32:
                labels = null;
                animIndex2 = 0;
                break;
            case 36:
                labels = null;
                animIndex2 = 0;
                break;
            case 40:
                labels = null;
                animIndex2 = 0;
                break;
            case 41:
                labels = null;
                animIndex2 = 0;
                break;
        }
    }

    public void releaseImages() {
        if (guardKey1 != GuardTable.entries[1]) {
            return;
        }
        helpImage = null;
        hjt1Image = null;
        digitImages = null;
        bulletImages = null;
        bannerImages = null;
        panelImages = null;
        backgroundImages = null;
        cursorImage = null;
        enemyImages = null;
        timeImage = null;
        timeNumImage = null;
        tileImages = null;
        mapImage = null;
        hudImages = null;
        bgImages = null;
        bgImage = null;
        heroImage = null;
        qrzHeadImage = null;
        buttonImage = null;
        jgHeadImage = null;
        bannerImage = null;
        barImage = null;
        cursorIcon = null;
    }

}
