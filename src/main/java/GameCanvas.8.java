import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable {

    public static boolean attackTriggered;
    public String[] labels;
    public boolean soundOn;
    public boolean loaded;
    public int mode;
    public int[] cellTypes;
    public int gameIndex;
    public int[] levelData;
    public int cameraX;
    public boolean soundOn2;
    public int cameraY;
    public int menuIndex;
    public static int stage;
    public int killCount;
    public String[] labels2;
    public byte[] mapData;
    public byte[] mapBytes;
    public int finishStep;
    public int tileWidth;
    public Image[] frameImages;
    public Image[] tileImages;
    public Image[] backgroundImages;
    public Image bottomLeftImage;
    public Image cursorImage;
    public Image buttonImage;
    public Image[] bulletImages;
    public Image backImage;
    public int loadProgress;
    public int animIndex2;
    public static Font menuFont;
    private int actionCode;
    public static int screenState;
    public static int globalTick;
    private static int sceneTick;
    private iApp app;
    private static boolean bossDefeated;
    private static boolean attackPending;
    private static boolean fireHeld;
    private static boolean keyHash;
    private static boolean isDemoMode;
    private static boolean backHeld;
    private static boolean key7;
    private static boolean finalPhase;
    private int actorCount;
    public static int effectCount;
    public boolean choiceShown;
    public boolean flashing;
    public int progressCount;
    public int pauseTimer;
    public Unit player;
    public Unit[] actors;
    public Effect[] effects2;
    public int difficulty;
    public int cameraOffsetX;
    public int cameraOffsetY;
    public int anchorX;
    public int hitCooldown;
    public boolean attacking;
    public boolean isEntering2;
    public int aiRoll;
    public int goalValue;
    public boolean finishing;
    public static boolean bossActive;
    public boolean active;
    public int mapId;
    public int trapCount;
    public int hitFlashTimer;
    public int menuScroll;
    public boolean endRequested;
    public int aimAngle;
    public boolean isFlying;
    public boolean bossIntro;
    public boolean controlsEnabled;
    public static int highScore;
    public int bonusCount2;
    public boolean isReviving;
    public int coins;
    public int bossStep;
    public int cameraMaxX;
    public int cameraMaxY;
    public int bonusLevel;
    public int alertTimer;
    public static boolean autoFire;
    public boolean[] itemTaken;
    public int beamTimer;
    public int phase;
    public int comboCount;
    public int difficulty2;
    public int hitIndex;
    public boolean isEntering;
    public String[] dialogLines;
    public int difficulty3;

    // Integrity values; each method returns early when its value no longer matches GuardTable.entries
    public static int guardKey0 = 55988;
    public static int guardKey1 = 7854;
    public static int guardKey2 = 35191;
    public static int guardKey3 = 35191;
    public static int guardKey4 = 64846;
    public static int guardKey5 = 63181;
    public static int guardKey6 = 45045;
    public static int guardKey7 = 48324;

    public void updateEnemyTight(Unit obj) {
        if (guardKey1 != GuardTable.entries[1]) {
            return;
        }
        if (obj.isLocked) {
            if (obj.currentKind != Unit.levelN) {
                obj.setAnim(Unit.levelL);
            }
            if (obj.currentKind == Unit.levelL && obj.sheet.done) {
                if (obj.speedY > 0) {
                    obj.isLocked = false;
                    obj.setAnim(Unit.levelI);
                }
                if (obj.speedY <= 0) {
                    comboCount++;
                    obj.setAnim(Unit.levelN);
                }
            }
            if (obj.currentKind == Unit.levelN && obj.sheet.done) {
                obj.isActive = false;
                obj.isLocked = false;
                obj.speedY = obj.moveX;
                if (mapId == 1) {
                    itemTaken[5] = false;
                }
            }
        } else {
            if (globalTick % 80 == 40) {
                obj.loopCount = ImageLoader.randomRange(0, 30);
            }

            if (difficulty <= 25) {
                if (!obj.isBlocked) {
                    if (obj.loopCount < 25) {
                        if (obj.direction == 2) {
                            obj.setAnim(Unit.levelA);
                        }
                        if (obj.direction == 3) {
                            obj.setAnim(Unit.levelB);
                        }
                        obj.wobbleFast(obj.direction);
                        if (obj.posX > obj.startTick + 35) {
                            obj.direction = 2;
                        }
                        if (obj.posX < obj.startTick - 35) {
                            obj.direction = 3;
                        }
                    }

                    if (obj.loopCount >= 25) {
                        if (globalTick % 40 == 20) {
                            aiRoll = ImageLoader.randomRange(0, 60);
                        }

                        if (aiRoll <= 20) {
                            obj.setAnim(Unit.levelE);
                        }
                        if (aiRoll > 20 && aiRoll <= 40) {
                            obj.setAnim(Unit.levelD);
                        }
                        if (aiRoll > 40) {
                            obj.setAnim(Unit.levelC);
                        }
                    }
                }
            } else if (difficulty > 25 && difficulty <= 50) {
                if (obj.loopCount >= 15) {
                    obj.setAnim(Unit.levelF);
                } else {
                    obj.setAnim(Unit.levelM);
                }
            } else if (difficulty > 50) {
                if (!obj.isBlocked) {
                    obj.setAnim(Unit.levelJ);

                    if (obj.posX > 130 && obj.posX < 170
                            && globalTick % 20 == 10
                            && ImageLoader.randomRange(0, 30) < 20) {
                        obj.isBlocked = true;
                        if (ImageLoader.randomRange(0, 100) < 33) {
                            showChoice(11);
                        }
                    }

                    if (obj.currentKind == Unit.levelJ) {
                        obj.wobbleFast(obj.direction);

                        if (obj.posX > obj.startTick + 35) {
                            obj.direction = 2;
                        }
                        if (obj.posX < obj.startTick - 35) {
                            obj.direction = 3;
                        }
                    }
                } else {
                    if (obj.currentKind == Unit.levelI
                            || obj.currentKind == Unit.levelJ) {
                        obj.setAnim(Unit.levelK);
                    }

                    if (obj.sheet.done) {
                        if (obj.currentKind == Unit.levelK) {
                            obj.setAnim(Unit.levelI);
                        }
                        obj.isBlocked = false;
                    }
                }
            }
        }
    }

    public void updateEnemyLoose(Unit obj) {
        if (guardKey1 != GuardTable.entries[1]) {
            return;
        }
        if (obj.isLocked) {
            if (obj.currentKind != Unit.levelN) {
                obj.setAnim(Unit.levelL);
            }
            if (obj.currentKind == Unit.levelL && obj.sheet.done) {
                if (obj.speedY > 0) {
                    obj.isLocked = false;
                    obj.setAnim(Unit.levelI);
                }
                if (obj.speedY <= 0) {
                    comboCount++;
                    obj.setAnim(Unit.levelN);
                }
            }
            if (obj.currentKind == Unit.levelN && obj.sheet.done) {
                obj.isActive = false;
                obj.isLocked = false;
                obj.speedY = obj.moveX;
                if (obj.posY == 280) {
                    itemTaken[6] = false;
                }
            }
        } else {
            if (globalTick % 80 == 40) {
                obj.loopCount = ImageLoader.randomRange(0, 30);
            }

            if (difficulty <= 25) {
                if (!obj.isBlocked) {
                    if (obj.loopCount < 25) {
                        if (obj.direction == 2) {
                            obj.setAnim(Unit.levelA);
                        }
                        if (obj.direction == 3) {
                            obj.setAnim(Unit.levelB);
                        }
                        obj.wobbleFast(obj.direction);
                        if (obj.posX > obj.startTick + 10) {
                            obj.direction = 2;
                        }
                        if (obj.posX < obj.startTick - 10) {
                            obj.direction = 3;
                        }
                    }

                    if (obj.loopCount >= 25) {
                        if (globalTick % 40 == 20) {
                            aiRoll = ImageLoader.randomRange(0, 60);
                        }

                        if (aiRoll <= 20) {
                            obj.setAnim(Unit.levelE);
                        }
                        if (aiRoll > 20 && aiRoll <= 40) {
                            obj.setAnim(Unit.levelD);
                        }
                        if (aiRoll > 40) {
                            obj.setAnim(Unit.levelC);
                        }
                    }
                }
            } else if (difficulty > 25 && difficulty <= 50) {
                if (obj.loopCount >= 15) {
                    obj.setAnim(Unit.levelF);
                } else {
                    obj.setAnim(Unit.levelM);
                }
            } else if (difficulty > 50) {
                if (!obj.isBlocked) {
                    obj.setAnim(Unit.levelJ);

                    if (obj.posX > 120 && globalTick % 20 == 10
                            && ImageLoader.randomRange(0, 30) < 20) {
                        obj.isBlocked = true;
                        if (ImageLoader.randomRange(0, 100) < 33) {
                            showChoice(11);
                        }
                    }

                    if (obj.currentKind == Unit.levelJ) {
                        obj.wobbleFast(obj.direction);

                        if (obj.posX > obj.startTick + 15) {
                            obj.direction = 2;
                        }
                        if (obj.posX < obj.startTick - 5) {
                            obj.direction = 3;
                        }
                    }
                } else {
                    if (obj.currentKind == Unit.levelI
                            || obj.currentKind == Unit.levelJ) {
                        obj.setAnim(Unit.levelK);
                    }

                    if (obj.sheet.done) {
                        if (obj.currentKind == Unit.levelK) {
                            obj.setAnim(Unit.levelI);
                        }
                        obj.isBlocked = false;
                    }
                }
            }
        }
    }

    protected void hideNotify() {
        if (guardKey4 != GuardTable.entries[4]) {
            return;
        }
        if (actionCode == 25) {
            finishing = true;
            attacking = false;
            playSound(111);
        }

        if (screenState == 11) {
            screenState = 16;
        }
        soundOn2 = false;
        clearKeys();
    }

    // Runs a script line: a two-letter command followed by a packed number
    private void runScript() {
        if (guardKey4 != GuardTable.entries[4]) {
            return;
        }
        String key = dialogLines[hitIndex].substring(0, 2);
        int value = Integer.parseInt(dialogLines[hitIndex].substring(2));

        if (key.equals("go")) {
            resetScene(value / 100, value % 100);
            isEntering = false;
        }
        if (key.equals("to")) {
            setLevelCursor(value / 10000, value % 10000 / 100, value % 100);
            isEntering = false;
        }
        if (key.equals("sg")) {
            loadMessage(value / 1000000, value % 1000000 / 10000);
            isEntering = false;
        }
        if (key.equals("cs")) {
            setMode(value);
            isEntering = false;
        }
    }

    public boolean alignY(Unit obj, int n) {
        if (guardKey4 != GuardTable.entries[4]) {
            return false;
        }
        int stepY = obj.stepY;
        if (n > obj.posY / tileWidth) {
            obj.stepY = 32;
            obj.direction = 1;
            obj.applyDirection();
            return false;
        }
        if (n < obj.posY / tileWidth) {
            obj.stepY = 32;
            obj.direction = 0;
            obj.applyDirection();
            return false;
        }
        clearKeys();
        obj.stepY = stepY;
        active = false;
        return true;
    }

    public boolean alignX(Unit obj, int n) {
        if (guardKey4 != GuardTable.entries[4]) {
            return false;
        }
        int stepX = obj.stepX;
        if (n > obj.posX / tileWidth) {
            obj.stepX = 32;
            obj.direction = 3;
            obj.applyDirection();
            return false;
        }
        if (n < obj.posX / tileWidth) {
            obj.stepX = 32;
            obj.direction = 2;
            obj.applyDirection();
            return false;
        }
        clearKeys();
        obj.stepX = stepX;
        active = false;
        return true;
    }

    public void updateZone() {
        if (guardKey2 != GuardTable.entries[2]) {
            return;
        }
        if (stage == 0) {
            if (mapId == 3) {
                if (player.posX < 43) {
                    trapCount = 0;
                }
                if (player.posX >= 43 && player.posX < 85) {
                    trapCount = 1;
                }
                if (player.posX >= 85 && player.posX < 128) {
                    trapCount = 2;
                }

            }
            if (mapId == 8) {
                if (player.posX < 160) {
                    trapCount = 0;
                }
                if (player.posX >= 160 && player.posX < 192) {
                    trapCount = 1;
                }
                if (player.posX >= 192 && player.posX < 224) {
                    trapCount = 2;
                }

            }
            if (mapId == 5) {
                if (player.posX < 256) {
                    trapCount = 0;
                }
                if (player.posX >= 256 && player.posX < 288) {
                    trapCount = 1;
                }
                if (player.posX >= 288 && player.posX < 320) {
                    trapCount = 2;
                }

            }
            if (mapId == 4) {
                if (player.posX < 240) {
                    trapCount = 0;
                }
                if (player.posX >= 240 && player.posX < 272) {
                    trapCount = 1;
                }
                if (player.posX >= 272 && player.posX < 304) {
                    trapCount = 2;
                }

            }
        }

        if (stage == 1) {
            if (mapId == 1) {
                if (player.posX < 63) {
                    if (player.posY < 39) {
                        trapCount = 0;
                    }
                    if (player.posY >= 39 && player.posY < 71) {
                        trapCount = 1;
                    }
                    if (player.posY >= 71) {
                        trapCount = 2;
                    }
                }
                if (player.posX >= 63) {
                    if (player.posY < 39) {
                        trapCount = 3;
                    }
                    if (player.posY >= 39 && player.posY < 71) {
                        trapCount = 4;
                    }
                    if (player.posY >= 71) {
                        trapCount = 5;
                    }
                }
            }
            if (mapId == 2) {
                if (player.posX < 155) {
                    if (player.posY < 39) {
                        trapCount = 0;
                    }
                    if (player.posY >= 39 && player.posY < 71) {
                        trapCount = 1;
                    }
                    if (player.posY >= 71) {
                        trapCount = 2;
                    }
                }
                if (player.posX >= 155) {
                    if (player.posY < 51) {
                        trapCount = 3;
                    }
                    if (player.posY >= 51) {
                        trapCount = 4;
                    }
                }
            }
            if (mapId == 3) {
                if (player.posY < 155) {
                    if (player.posX < 55) {
                        trapCount = 0;
                    }
                    if (player.posX >= 55) {
                        trapCount = 1;
                    }
                }
                if (player.posY >= 155) {
                    if (player.posX < 55) {
                        trapCount = 2;
                    }
                    if (player.posX >= 55) {
                        trapCount = 3;
                    }
                }
            }
            if (mapId == 4) {
                if (player.posY < 155) {
                    if (player.posX < 170) {
                        trapCount = 0;
                    }
                    if (player.posX >= 170) {
                        trapCount = 1;
                    }
                }
                if (player.posY >= 155) {
                    if (player.posX < 170) {
                        trapCount = 2;
                    }
                    if (player.posX >= 170) {
                        trapCount = 3;
                    }
                }
            }
        }

        if (stage == 2 && mapId == 2) {
            if (player.posY < 216) {
                trapCount = 0;
            } else {
                trapCount = 1;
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

    private void updateGame2() {
        if (guardKey6 != GuardTable.entries[6]) {
            return;
        }

        if (difficulty2 == 1) {
            if (globalTick % 20 == 0) {
                bonusLevel--;
            }
            if (bonusLevel <= 0) {
                bonusLevel = 0;
                bossIntro = true;
            }
            if (progressCount >= 6) {
                bossIntro = true;
            }
        }
        if (difficulty2 == 0 && progressCount >= 10) {
            bossIntro = true;

        }
        if (difficulty2 == 2 && progressCount >= 1) {
            bossIntro = true;
        }

        try {
            if (stage == 3 && mode == 0 && alertTimer >= goalValue) {
                mode = 1;
                isFlying = true;
                if (difficulty2 == 0) {
                    loadHint(3, 4);
                }

                for (int i = 0; i < actorCount; i++) {
                    if (actors[i].kind == 23) {
                        actors[i].isActive = true;
                    }
                }
            }
            if (stage == 3 && phase == 1 && difficulty2 == 0) {
                loadHint(3, 3);
                isFlying = true;
            }

            if (isFlying && screenState != 30) {
                setMode(30);
            }

            if (endRequested) {
                aimAngle--;
                if (aimAngle <= 0) {
                    aimAngle = 0;
                    endRequested = false;
                }
            }

            if (isEntering) {
                runScript();
            }

            if (attackPending && !attacking) {
                player.setAnim(1);
                attackTriggered = true;
                clearKeys();
            }

            if (fireHeld) {
                clearKeys();
            }
            if (isDemoMode) {
                clearKeys();
            }

            if (backHeld) {

                if (player.currentKind != 1 && !attacking && !autoFire
                        && (controlsEnabled && highScore >= 2 || !controlsEnabled)) {
                    clearKeys();

                    if (stage == 3 || stage == 1 && (mapId == 5 || mapId == 6)
                            || stage == 2 && mapId == 3) {
                        endRequested = true;
                        aimAngle = 10;

                    } else {
                        hitFlashTimer = player.posX;
                        menuScroll = player.posY;
                        enterState(26);
                        return;
                    }
                }
            }

            if (key7) {
                clearKeys();
            }
            if (finalPhase) {
                clearKeys();
            }
            if (bossDefeated) {
                clearKeys();
                menuIndex = 0;
                setMode(16);
            }

            for (int j = 0; j < effectCount; j++) {
                if (effects2[j] != null && effects2[j].alive) {
                    effects2[j].update();
                }
            }

            for (int i = 0; i < actorCount; i++) {
                if (actors[i].kind == 21) {
                    if (beamTimer == 0 && (actors[i].endTick == 264)) {
                        actors[i].isActive = true;
                    } else if (beamTimer == 0) {
                        actors[i].isActive = false;
                    }
                    if (beamTimer == 1 && (actors[i].endTick == 267)) {
                        actors[i].isActive = true;
                    } else if (beamTimer == 1) {
                        actors[i].isActive = false;
                    }
                    if (beamTimer == 2 && (actors[i].endTick == 210)) {
                        actors[i].isActive = true;
                    } else if (beamTimer == 2) {
                        actors[i].isActive = false;
                    }
                    if (beamTimer == 3 && (actors[i].endTick == 268)) {
                        actors[i].isActive = true;
                    } else if (beamTimer == 3) {
                        actors[i].isActive = false;
                    }
                }
                if (actors[i].isActive) {
                    actors[i].update();

                    if (actors[i].kind != 0 && actors[i].kind != 7) {
                        updateEntity(actors[i]);
                    }
                    if (actors[i].kind == 7) {
                        steerActor(actors[i]);
                    }
                }
            }

            tickPlay();

        } catch (Exception e) {
            System.out.println("@-----error-----@");
        }

    }

    public void scrollUp() {
        if (guardKey7 != GuardTable.entries[7]) {
            return;
        }
        if (stage != 2) {
            if (cameraOffsetY >= 48) {
                cameraOffsetY = 48;
                bossActive = false;
            }
            if (cameraOffsetY < 48) {
                cameraOffsetY += 12;
            }
        }

        if (stage == 2) {
            if (cameraOffsetX >= 48) {
                cameraOffsetX = 48;
                bossActive = false;
            }
            if (cameraOffsetX < 48) {
                cameraOffsetX += 12;
            }
        }
    }

    public void scrollDown() {
        if (guardKey1 != GuardTable.entries[1]) {
            return;
        }
        if (stage != 2) {
            if (cameraOffsetY <= 0) {
                cameraOffsetY = 0;
                bossActive = false;
            }
            if (cameraOffsetY > 0) {
                cameraOffsetY -= 12;
            }
        }

        if (stage == 2) {
            if (cameraOffsetX <= 0) {
                cameraOffsetX = 0;
                bossActive = false;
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
        if (!autoFire) {
            pauseTimer = i;
        } else {
            if (stage != 2) {
                addSpark(player.posX + ImageLoader.random(110), 11 * tileWidth);
            } else {
                addSpark(11 * tileWidth, player.posY + ImageLoader.random(150));
            }
            pauseTimer = 0;
            choiceShown = false;
            flashing = false;
        }
    }

    public void showChoice(int j) {
        if (guardKey5 != GuardTable.entries[5]) {
            return;
        }
        pauseTimer = j;
        choiceShown = true;
        flashing = true;
    }

    public void raiseDifficulty() {
        if (guardKey0 != GuardTable.entries[0]) {
            return;
        }
        if (difficulty > 50 && coins == 2 && bossStep == 0) {
            bossStep = 1;
        }

        if (!autoFire) {
            if (difficulty < 25) {
                if (globalTick % 50 == 25) {
                    difficulty++;
                }
            } else {
                if (globalTick % 10 == 5) {
                    difficulty++;
                }
            }

            if (difficulty >= 100) {
                difficulty = 100;
            }
        } else {
            if (globalTick % 15 == 5) {
                difficulty -= 4;
            }
            if (difficulty <= 0) {
                difficulty = 0;
            }
        }
    }

}
