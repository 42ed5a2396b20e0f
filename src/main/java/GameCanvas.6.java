import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable {
    public int boxHeight;
    public static boolean attackPending;
    public String[] labels;
    public int mode;
    public int scrollOffset;
    public int[] cellTypes;
    public int countdown;
    public byte[] byteData;
    public int killCount;
    public boolean soundOn2;
    public static boolean active2;
    public int menuIndex;
    public String[] hintLines2;
    public static int stage;
    public static int chapterShown;
    public int loadProgress;
    public int lineIndex;
    public String[] labels2;
    public byte[] mapData;
    public static Image[] bannerImages;
    public Image[] frameImages;
    public Image backImage;
    public Image[] enemyImages;
    public Image[] tileImages;
    public Image bannerImage;
    public Image barImage;
    public Image bgImage;
    public Image jgHeadImage;
    public Image qrzHeadImage;
    public Image buttonImage;
    public int gridCells;
    public static Font menuFont;
    private int actionCode;
    public static int screenState;
    public static int blinkTick;
    private static boolean fireHeld;
    private static boolean cancelPressed;
    private static boolean actionHeld;
    private static boolean leftHeld;
    private static boolean downPressed;
    private static boolean isDemoMode;
    public int cubeTimer;
    public Unit player;
    public boolean confirmed2;
    public int bombCount;
    public boolean done;
    public String[] hintLines;
    public boolean attacking;
    public boolean[] locationLocked;
    public int fadePhase;
    public int drawCount;
    public int coinCount;
    public boolean confirmPending;
    public int[] highlightCells;
    public Image cursorIcon;
    public int cursorLimit;
    public boolean doubleJump;
    public int bestTime;
    public int alphaStep;
    public boolean isFlying;
    public boolean bossIntro;
    public boolean controlsEnabled;
    public boolean confirmed;
    public boolean hasSubmenu;
    public boolean hasBonus;
    public boolean bonusActive;
    public int bonusLevel;
    public int alertTimer;
    public boolean showExclamation;
    public int beamTimer;
    public int phase;
    public int hitCount;
    public int comboCount;
    public int entryMode;
    public int difficulty2;
    // integrity values, each compared against the matching GuardTable entry
    public static int guardKey0 = 55988;
    public static int guardKey1 = 7854;
    public static int guardKey2 = 35191;
    public static int guardKey3 = 35191;
    public static int guardKey5 = 63181;
    public static int guardKey7 = 48324;

    private void advanceText() {

        if (guardKey2 == GuardTable.entries[2]) {
            if (lineIndex + 1 >= labels2.length - 1) {
                if (actionHeld || fireHeld) {
                    clearKeys();
                    lineIndex = 0;
                    if (hasBonus) {
                        hasBonus = false;
                    }
                    if (bonusActive) {
                        bonusActive = false;
                        confirmed = false;
                    }
                    if (actionCode != 25) {
                        setMode(11);
                    } else {
                        done = false;
                        screenState = 0;
                    }
                }
            } else if (actionHeld || fireHeld) {
                clearKeys();
                lineIndex += 2;
            }
        }
    }

    private void resolveChoice() {
        if (guardKey2 == GuardTable.entries[2]) {
            if (lineIndex + 1 >= labels2.length - 1) {
                if (actionHeld || fireHeld) {
                    clearKeys();
                    lineIndex = 0;
                    if (bossIntro) {
                        isFlying = false;
                        bossIntro = false;
                        enterState(1);
                    } else {
                        if ((stage == 0) && (mode == 0)) {
                            if (confirmPending) {
                                confirmPending = false;
                                setMode(42);
                            } else {
                                isFlying = false;
                                setMode(11);
                            }
                        } else if ((stage == 1) && (mode == 0)) {
                            isFlying = false;
                            setMode(11);
                        } else if ((stage == 0) && (mode == 2)) {
                            isFlying = false;
                            stage++;
                            locationLocked[stage] = true;
                            chapterShown = stage;
                            saveProgress();
                            fadePhase = 1;
                            enterState(5);
                        } else if ((stage == 1) && (mode == 4)) {
                            isFlying = false;
                            enterState(41);
                        } else if ((stage == 2) && (mode == 1)) {
                            beamTimer = ImageLoader.randomInt(0, 3);
                            alertTimer = 0;
                            isFlying = false;
                            confirmed2 = false;
                            enterState(7);
                        } else if ((stage == 2) && (mode == 2)) {
                            isFlying = false;
                            enterState(41);
                        } else if ((stage == 3) && !bossIntro) {
                            if (mode == 0) {
                                if (phase == 1) {
                                    phase++;
                                    isFlying = false;
                                    setMode(11);
                                }
                                if (phase == 0) {
                                    phase++;
                                    isFlying = false;
                                    setMode(11);
                                }
                            }
                            if (mode == 1) {
                                isFlying = false;
                                setMode(11);
                            }
                            if (mode == 2) {
                                isFlying = false;
                                enterState(41);
                            }
                        } else {
                            isFlying = false;
                            setMode(11);
                        }
                    }
                }
            } else if (actionHeld || fireHeld) {
                clearKeys();
                lineIndex += 2;
            }
        }
    }

    public void drawFrame(Graphics graphics, int i, int j, int k, int l) {
        if (guardKey5 == GuardTable.entries[5]) {
            int i1 = k;
            int j1 = l;
            if (i1 < 32) {
                i1 = 32;
            } else if (i1 > 240) {
                i1 = 240;
            }
            if (j1 <= 32) {
                j1 = 32;
            } else if (j1 > 320) {
                j1 = 320;
            }
            graphics.setColor(5002598);
            graphics.fillRect(i + 4, j + 4, k - 8, l - 8);
            for (int k1 = 1; k1 < i1 / 16 - 1; k1++) {
                graphics.drawImage(frameImages[1], i + 16 * k1, j, 20);
                if (j1 == 16) {
                    ImageLoader.drawTransformed(graphics, frameImages[1], (byte) 1, i + 16 * k1, j + 8);
                } else {
                    ImageLoader.drawTransformed(graphics, frameImages[1], (byte) 1, i + 16 * k1, j + j1 - 16);
                }
            }
            for (int l1 = 1; l1 < j1 / 16 - 1; l1++) {
                graphics.drawImage(frameImages[2], i, j + l1 * 16, 20);
                ImageLoader.drawTransformed(graphics, frameImages[2], (byte) 2, i + i1 - 16, j + l1 * 16);
            }
            graphics.drawImage(frameImages[0], i, j, 20);
            ImageLoader.drawTransformed(graphics, frameImages[0], (byte) 2, i + i1 - 16, j);
            if (j1 == 16) {
                ImageLoader.drawTransformed(graphics, frameImages[0], (byte) 1, i, j + 8);
                ImageLoader.drawTransformed(graphics, frameImages[0], (byte) 3, i + i1 - 16, j + 8);
            } else {
                ImageLoader.drawTransformed(graphics, frameImages[0], (byte) 1, i, j + j1 - 16);
                ImageLoader.drawTransformed(graphics, frameImages[0], (byte) 3, i + i1 - 16, j + j1 - 16);
            }
        }

    }

    private void drawDialogScene(Graphics graphics, int xPos, int yPos) {
        if (guardKey1 == GuardTable.entries[1]) {
            if (bossIntro) {
                if (difficulty2 != 2) {
                    drawFrame(graphics, 8, 48, 224, 224);
                    graphics.setColor(0);

                    graphics.drawImage(buttonImage, 120, 160, 3);

                    graphics.setColor(0);

                    graphics.drawString("Нажмите 5 чтоб продолжить", 120, 250, 17);

                }
            } else {
                if (stage == 0) {
                    graphics.drawImage(jgHeadImage, 240 - jgHeadImage.getWidth(), yPos + 5 - jgHeadImage.getHeight(), 0);
                }
                if ((stage == 1) && (mode != 2) && (mode != 3)) {
                    graphics.drawImage(qrzHeadImage, 240 - qrzHeadImage.getWidth(), yPos + 5 - qrzHeadImage.getHeight(), 0);
                }
                if ((stage == 2) && (mode == 2)) {
                    graphics.drawImage(bgImage, 240 - bgImage.getWidth(), yPos + 5 - bgImage.getHeight(), 0);
                }
                if ((stage == 3) && (mode == 2)) {
                    graphics.drawImage(qrzHeadImage, 240 - qrzHeadImage.getWidth(), yPos + 5 - qrzHeadImage.getHeight(), 0);
                }
                if ((stage == 3) && (mode == 0) && (phase == 0)) {
                    graphics.drawImage(bgImage, 240 - bgImage.getWidth(), yPos + 5 - bgImage.getHeight(), 0);
                }
                if ((stage == 3) && (mode == 1)) {
                    graphics.drawImage(bgImage, 240 - bgImage.getWidth(), yPos + 5 - bgImage.getHeight(), 0);
                }

                drawFrame(graphics, xPos, yPos, 240, 64);
                graphics.setColor(0xffffff);
                int i4 = 6;
                if (lineIndex < labels2.length - 1) {
                    graphics.drawString(labels2[lineIndex], xPos + i4, yPos + 7, 0);
                    graphics.drawString(labels2[lineIndex + 1], xPos + i4, yPos + 7 + 22, 0);
                } else {
                    graphics.drawString(labels2[lineIndex], xPos + i4, yPos + 7, 0);
                }
                if (highlightCells != null) {
                    graphics.setColor(0xff0000);
                    for (int k7 = 0; k7 < highlightCells.length; k7++) {
                        if (lineIndex == highlightCells[k7] / labels2[0].length()) {
                            graphics.drawString(new StringBuffer().append("").append(labels2[lineIndex].charAt(highlightCells[k7] % labels2[0].length())).toString(), xPos + i4 + highlightCells[k7] % labels2[0].length() * menuFont.charWidth('\u9676'), yPos + 7, 0);
                        }
                        if (lineIndex + 1 == highlightCells[k7] / labels2[0].length()) {
                            graphics.drawString(new StringBuffer().append("").append(labels2[lineIndex + 1].charAt(highlightCells[k7] % labels2[0].length())).toString(), xPos + i4 + highlightCells[k7] % labels2[0].length() * menuFont.charWidth('\u9676'), yPos + 7 + 22, 0);
                        }
                    }
                }
                drawCaption(graphics, "5", yPos);
            }
            attackPending = false;
        }
    }

    private void drawDialogPanel(Graphics graphics, int xPos, int yPos) {

        if (guardKey7 == GuardTable.entries[7]) {
            if (stage == 0) {
                graphics.drawImage(jgHeadImage, 240 - jgHeadImage.getWidth(), yPos + 5 - jgHeadImage.getHeight(), 0);
            }

            drawFrame(graphics, xPos, yPos, 240, 64);
            graphics.setColor(0xffffff);
            int i4 = 6;
            if (lineIndex < labels2.length - 1) {
                graphics.drawString(labels2[lineIndex], xPos + i4, yPos + 7, 0);
                graphics.drawString(labels2[lineIndex + 1], xPos + i4, yPos + 7 + 22, 0);
            } else {
                graphics.drawString(labels2[lineIndex], xPos + i4, yPos + 7, 0);
            }
            if (highlightCells != null) {
                graphics.setColor(0xff0000);
                for (int k7 = 0; k7 < highlightCells.length; k7++) {
                    if (lineIndex == highlightCells[k7] / labels2[0].length()) {
                        graphics.drawString(new StringBuffer().append("").append(labels2[lineIndex].charAt(highlightCells[k7] % labels2[0].length())).toString(), xPos + i4 + highlightCells[k7] % labels2[0].length() * menuFont.charWidth('\u9676'), yPos + 7, 0);
                    }
                    if (lineIndex + 1 == highlightCells[k7] / labels2[0].length()) {
                        graphics.drawString(new StringBuffer().append("").append(labels2[lineIndex + 1].charAt(highlightCells[k7] % labels2[0].length())).toString(), xPos + i4 + highlightCells[k7] % labels2[0].length() * menuFont.charWidth('\u9676'), yPos + 7 + 22, 0);
                    }
                }
            }
            drawCaption(graphics, "5", yPos);
            attackPending = false;
        }
    }

    public void drawCaption(Graphics graphics, String s, int yPos) {
        if (guardKey0 == GuardTable.entries[0]) {
            graphics.drawImage(bannerImages[blinkTick / 2 % 2], (240 - bannerImages[0].getWidth()) / 2, yPos + 45 + 6, 20);
            ImageLoader.drawBitmapText(graphics, s, bannerImages[2], (240 - bannerImages[0].getWidth()) / 2 + 4, yPos + 45 + 2 * (blinkTick / 2 % 2) + 2 + 6);
        }
    }

    private void loadImages() {
        if (guardKey3 == GuardTable.entries[3]) {
            try {
                scrollUpAndRepaint();
                enemyImages = new Image[6];
                for (int i = 0; i < enemyImages.length; i++) {
                    enemyImages[i] = ImageLoader.loadImage((new StringBuffer()).append("/ui/mis").append(i).append(".png").toString());
                }

                scrollUpAndRepaint();
                scrollUpAndRepaint();
                scrollUpAndRepaint();
                cursorIcon = ImageLoader.loadImage("/ui/select.png");
                scrollUpAndRepaint();
                scrollUpAndRepaint();
                tileImages = new Image[9];
                for (int j = 0; j < tileImages.length; j++) {
                    tileImages[j] = ImageLoader.loadImage((new StringBuffer()).append("/ui/qb").append(j).append(".png").toString());
                }
                scrollUpAndRepaint();
                bannerImage = ImageLoader.loadImage("/ui/sale.png");
                barImage = ImageLoader.loadImage("/ui/equie.png");
                scrollUpAndRepaint();
                scrollUpAndRepaint();
                scrollUpAndRepaint();
                enterState(6);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

    }

    private void applySizeLevel() {
        if (guardKey7 == GuardTable.entries[7]) {
            if (blinkTick == 0) {
                cursorLimit = 32;
            }
            if (blinkTick == 1) {
                cursorLimit = 48;
            }
            if (blinkTick == 2) {
                cursorLimit = 64;
            }
            if (blinkTick == 3) {
                cursorLimit = 224;
                doubleJump = true;
            }
        }
    }

    private void updateState() {
        if (guardKey5 == GuardTable.entries[5]) {
            if (!attacking) {
                playSound(111);
            }

            switch (screenState) {
                case 10: // '\n'
                    if (!attackPending) {
                        if (hasSubmenu) {
                            advanceText();
                            break;
                        }
                        updateStory();
                    }
                    break;
                case 11:
                    updateGame2();
                    break;
                case 15: // '\017'
                    if (cancelPressed) {
                        clearKeys();
                        setMode(16);
                    }
                    break;
                case 16: // '\020'
                    if (leftHeld) {
                        clearKeys();
                        menuIndex--;
                        if (menuIndex < 0) {
                            menuIndex = GameText.pauseMenuItems.length - 1;
                        }
                    }
                    if (downPressed) {
                        clearKeys();
                        menuIndex++;
                        if (menuIndex > GameText.pauseMenuItems.length - 1) {
                            menuIndex = 0;
                        }
                    }
                    if (cancelPressed) {
                        setMode(11);
                    }
                    if (!fireHeld && !actionHeld) {
                        break;
                    }
                    clearKeys();
                    switch (menuIndex) {
                        case 0: // '\0'
                            setMode(11);
                            break;

                        case 1: // '\001'
                            setMode(35);
                            break;
                        case 2: // '\002'
                            setMode(15);
                            break;

                        case 3:
                            setMode(24);
                            break;

                        case 4: // '\004'
                            saveProgress();
                            loadProgress = 0;
                            enterState(1);
                            break;
                    }
                    break;

                case 18: // '\022'
                    if ((hintLines2.length - 1) * 22 > boxHeight - 20) {
                        scrollOffset -= 10;
                        if (scrollOffset < -((hintLines2.length - 2) * 22)) {
                            scrollOffset = -((hintLines2.length - 2) * 22);
                        }
                    }
                    if (cancelPressed) {
                        clearKeys();
                    }
                    break;
                case 21: // '\025'
                    countdown--;
                    if (countdown <= 0) {
                        countdown = 0;
                        attackPending = false;
                        enterState(1);
                    }
                    break;
                case 24: // '\030'
                    if (leftHeld) {
                        clearKeys();
                        bombCount--;
                        if (bombCount < 0) {
                            bombCount = 1;
                        }
                    }
                    if (downPressed) {
                        clearKeys();
                        bombCount++;
                        if (bombCount > 1) {
                            bombCount = 0;
                        }
                    }
                    if (cancelPressed) {
                        clearKeys();
                        setMode(16);
                    }
                    if (fireHeld) {
                        clearKeys();
                        if (bombCount == 0) {
                            soundOn2 = !soundOn2;
                        }
                        if (bombCount == 1) {
                            active2 = !active2;
                        }
                    }
                    break;
                case 30: // '\036'
                    updateGame();
                    break;
                case 35: // '#'
                    if (cancelPressed) {
                        clearKeys();
                        setMode(16);
                    }
                    break;

                case 42:
                    if (fireHeld) {
                        clearKeys();
                        isFlying = false;
                        controlsEnabled = true;
                        confirmed = true;
                        setMode(11);
                    }
                    if (cancelPressed) {
                        clearKeys();
                        isFlying = false;
                        controlsEnabled = false;
                        confirmed = false;
                        setMode(11);
                    }
                    break;
            }
        }

    }

    public void updateGame() {
        if (guardKey7 == GuardTable.entries[7]) {
            bestTime++;
            if (bestTime > 240) {
                bestTime = 0;
            }
            if (!doubleJump) {
                applySizeLevel();
                if ((difficulty2 == 1) && (GameText.objectiveTexts[stage][mode] != "X")) {
                    hintLines = ImageLoader.wrapText(GameText.objectiveTexts[stage][mode], 192);
                }

                if ((difficulty2 == 2) && (GameText.objectiveTexts[1][4] != "X")) {
                    hintLines = ImageLoader.wrapText(GameText.objectiveTexts[1][4], 192);
                }
            } else {
                if (difficulty2 == 0) {
                    resolveChoice();
                    return;
                } else if (isDemoMode) {
                    clearKeys();
                    if (bossIntro) {
                        if (difficulty2 == 2) {
                            coinCount += (comboCount - hitCount) * 60 + hitCount * 160;
                        }
                        isFlying = false;
                        enterState(1);
                        return;
                    }
                    if (((stage == 0) && (mode == 2)) || ((stage == 1) && (mode == 4)) || ((stage == 2) && (mode == 2)) || ((stage == 3) && (mode == 2))) {
                        coinCount += (comboCount - hitCount) * 60 + hitCount * 160 + bonusLevel * 10;
                        isFlying = false;
                        difficulty2 = 1;
                        fadePhase = 0;
                        enterState(5);
                    } else if ((stage == 2) && (mode == 1)) {
                        beamTimer = ImageLoader.randomInt(0, 3);
                        confirmed2 = false;
                        alertTimer = 0;
                        isFlying = false;
                        entryMode = 2;
                        enterState(7);
                    }
                    if ((stage == 3) && !bossIntro) {
                        if ((mode == 0) && (phase == 0)) {
                            phase++;
                            isFlying = false;
                            setMode(11);
                        }
                        if (mode == 1) {
                            isFlying = false;
                            setMode(11);
                            return;
                        }
                    } else {
                        isFlying = false;
                        setMode(11);
                        return;
                    }
                }
            }

        }

    }

}
