import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable
{
    public final int canvasWidth;
    public static boolean attackPending;
    public String[] textLines;
    public int mode;
    public int[] levelScores;
    public int[] itemCounts;
    public int[] itemStates;
    public boolean paused;
    public int selection;
    public boolean soundOn;
    public static int stage;
    public String[] menuItems;
    public byte[] mapData;
    public int mapWidth;
    public byte[][] collisionLayer;
    public Image[] bulletImages;
    public Image backgroundImage;
    public Image[] frameImages;
    public Image[] itemImages;
    public Image heroImage;
    public Image buttonImage;
    public Image inventoryImage;
    public int score;
    public static int blinkTick;
    public static int globalTick;
    private static int lastKeyCode;
    private static boolean menuKeyPressed;
    private static boolean actionHeld;
    private static boolean leftHeld;
    private static boolean downPressed;
    private static boolean downHeld;
    private static boolean jumpHeld;
    private static boolean bossDefeated;
    private static boolean anyKeyHeld;
    private static boolean fastMode;
    private int actorCount;
    public static int effectCount;
    public boolean choiceShown;
    public boolean flashing;
    public int killCount;
    public int pauseTimer;
    public Unit player;
    public Unit[] actors;
    public Effect[] effects2;
    public int difficulty;
    public int attackFrames;
    public boolean done;
    public int levelIndex;
    public boolean attacking;
    public int cursorCol;
    public int[] damageTable;
    public int[] difficultyScale;
    public int idleFrames;
    public int spinnerX;
    public int lives;
    public boolean blink;
    public static boolean bossActive;
    public boolean active;
    public boolean endRequested;
    public int aimAngle;
    public boolean isFlying;
    public boolean bossIntro;
    public boolean controlsEnabled;
    public static int highScore;
    public boolean confirmed;
    public int finishStep;
    public boolean hasSubmenu;
    public boolean hasBonus;
    public boolean bonusActive;
    public boolean bombVisible;
    public int autoMoveTimer;
    public int coins;
    public int bossStep;
    public int anchorX;
    public int anchorX2;
    public boolean isHovering;
    public int elapsedTime;
    public int bonusTimer;
    public int flashPhase;
    public int fireCooldown;
    public boolean hasKey;
    public int pivotOffsetX;
    public int bonusCount2;
    public boolean isCharging;
    public boolean isTeleporting;
    public int pivotExtraX;
    public int extraLives;
    public int actorX;
    public int actorY;
    public boolean facingLeft;
    public int alertTimer;
    public static boolean autoFire;
    public boolean[] itemTaken;
    public int[] buttonSpriteX;
    public int[] buttonSpriteY;
    public boolean[] alive;
    public boolean[] marked;
    public int enemyCount;
    public int beamTimer;
    public int hitCount;
    public int drawCount;
    public int difficulty2;
    public int timeLeft;
    public static int guardKey0 = 55988;
    public static int guardKey3 = 35191;
    public static int guardKey4 = 64846;

    private void tickPlay()
    {
        // integrity guard: skip the tick when the key table does not match
        if (guardKey4 != GuardTable.entries[4]) {
            return;
        }
        if (enemyCount <= 0 && !attacking && !confirmed)
        {
            if (coins == 0)
            {
                coins = 1;
            }

            player.setAnim(1);
        }

        if (killCount > 1 && finishStep == 0)
        {
            finishStep = 1;
        }

        raiseDifficulty();
        if (stage == 0)
        {
            if (controlsEnabled)
            {
                if (anyKeyHeld != false && highScore == 0)
                {
                    hasSubmenu = false;
                    loadMessage(0, 0);
                }

                if (highScore == 1 && blinkTick % 20 == 10)
                {
                    hasSubmenu = false;
                    loadMessage(0, 1);
                }

                if (coins == 1)
                {
                    hasSubmenu = true;
                    coins = 2;
                    loadMessage(0, 8);
                }

                if (bossStep == 1)
                {
                    hasSubmenu = true;
                    bossStep = 2;
                    hasBonus = true;
                    loadMessage(0, 9);
                }

                if (finishStep == 1)
                {
                    hasSubmenu = true;
                    finishStep = 2;
                    bonusActive = true;
                    loadMessage(0, 10);
                }
            }
        }

        if (globalTick % 100 == 50)
        {
            beamTimer = ImageLoader.random(0, 3);
        }

        if (isHovering == true)
        {
            isHovering = false;
            if (!autoFire && !bossActive && !active)
            {
                autoFire = true;
                bossActive = true;
                active = true;
            }
        }

        if (player.currentKind == 1 && player.sheet.finished)
        {
            attackPending = false;
            enemyCount = 5;
            player.setAnim(0);
        }

        if (player.currentKind == 2 && player.sheet.finished)
        {
            player.setAnim(0);
        }

        if (bossIntro)
        {
            if (difficulty2 == 0)
            {
                loadHint(0, 3);
            }

            isFlying = true;
        }

        if (autoFire == true && globalTick % 70 == 0 && killCount > 0)
        {
            --killCount;
        }

        updateZone();
        if (stage == 2 && mode == 0)
        {
            boolean condition = false;
            int i = 0;

            while (true)
            {
                if (i >= 7)
                {
                    if (condition == false)
                    {
                        mode = 1;
                        if (difficulty2 == 0)
                        {
                            loadHint(2, 1);
                        }

                        isFlying = true;
                        drawCount = 2;
                    }
                    break;
                }

                if (itemTaken[i] != false)
                {
                    condition = true;
                    break;
                }

                ++i;
            }
        }

        if (stage == 1)
        {
            if (difficulty2 == 2 && mode == 1 && globalTick % 120 == 60)
            {
                int i = ImageLoader.random(0, 8);
                if (!alive[i])
                {
                    alive[i] = true;
                    addEntityAt(4, Unit.phaseA, buttonSpriteX[i], buttonSpriteY[i]);
                }
            }

            if (difficulty2 != 2 && mode == 1)
            {
                label1090:
                {
                    if (globalTick % 120 == 60)
                    {
                        int i = ImageLoader.random(0, 8);
                        if (!alive[i])
                        {
                            alive[i] = true;
                            addEntityAt(4, Unit.phaseA, buttonSpriteX[i], buttonSpriteY[i]);
                            if (marked[i] != false)
                            {
                                addEntityAt(26, 0, buttonSpriteX[i] + 3, buttonSpriteY[i]);
                            }
                        }
                    }

                    if (facingLeft == false && bombVisible == false)
                    {
                        ++autoMoveTimer;
                        if (autoMoveTimer <= 180)
                        {
                            break label1090;
                        }

                        bombVisible = true;
                        addEntityAt(5, Unit.dirDown, 300, 250);
                        autoMoveTimer = 0;
                    }
                }
            }

            if (mode == 2 && globalTick % 60 == 30)
            {
                int i = ImageLoader.random(0, 8);
                if (!alive[i])
                {
                    alive[i] = true;
                    addEntityAt(4, Unit.phaseA, buttonSpriteX[i], buttonSpriteY[i]);
                    if (marked[i] != false)
                    {
                        addEntityAt(26, 0, buttonSpriteX[i] + 3, buttonSpriteY[i]);
                    }
                }
            }

            if (mode == 3 && globalTick % 80 == 40)
            {
                int i = ImageLoader.random(0, 8);
                if (!alive[i])
                {
                    alive[i] = true;
                    addEntityAt(4, Unit.phaseA, buttonSpriteX[i], buttonSpriteY[i]);
                    if (marked[i] != false)
                    {
                        addEntityAt(26, 0, buttonSpriteX[i] + 3, buttonSpriteY[i]);
                    }
                }
            }
        }

        if (pauseTimer > 0)
        {
            --pauseTimer;
        }

        if (pauseTimer == 5)
        {
            choiceShown = true;
            flashing = true;
            ++killCount;
        }

        if (pauseTimer <= 3)
        {
            flashing = false;
        }

        if (pauseTimer <= 0)
        {
            pauseTimer = 0;
            choiceShown = false;
        }

        updateActors();
        if (bossActive)
        {
            if (autoFire)
            {
                scrollUp();
            }

            if (!autoFire)
            {
                scrollDown();
            }
        }
        else
        {
            idleFrames = 0;
            if (fastMode == true && difficulty2 != 2)
            {
                clearKeys();
                if (stage == 3)
                {
                    endRequested = true;
                    aimAngle = 10;
                } else
                {
                    if (!autoFire && !bossActive && !active)
                    {
                        autoFire = true;
                        bossActive = true;
                        active = true;
                    }

                    if (autoFire && !bossActive && !active)
                    {
                        autoFire = false;
                        bossActive = true;
                        active = true;
                    }
                }
            }
            else if (leftHeld && !autoFire)
            {
                Unit.tickA = 3;
                player.disabled = false;
                player.setDirection((byte) 0);
                if (canMove(player))
                {
                    drawPlayer(0);
                }
            }
            else if (downPressed && !autoFire)
            {
                Unit.tickA = 3;
                player.setDirection((byte) 1);
                if (canMove(player))
                {
                    drawPlayer(1);
                }
            }
            else if (downHeld)
            {
                Unit.tickA = 3;
                player.setDirection((byte) 2);
                if (canMove(player))
                {
                    drawPlayer(2);
                }
            }
            else if (jumpHeld)
            {
                Unit.tickA = 3;
                player.setDirection((byte) 3);
                if (canMove(player))
                {
                    drawPlayer(3);
                }
            }
            else if (actionHeld && !attacking && !autoFire)
            {
                clearKeys();
                if (enemyCount > 0)
                {
                    attackFrames = 0;
                    attacking = true;
                    difficulty += 25;
                    if (!confirmed)
                    {
                        --enemyCount;
                    }

                    player.setAnim(2);
                    boolean blocked = false;

                    int i;
                    for (i = 0; i < actorCount; ++i)
                    {
                        if (actors[i].kind == 11 || actors[i].kind == 14 || actors[i].kind == 15 || actors[i].kind == 27 || actors[i].kind == 29)
                        {
                            if (actors[i].hitTest(player.posX, player.posY, 0))
                            {
                                blocked = true;
                            }

                            if (actors[i].hitTest(player.posX, player.posY, 1))
                            {
                                blocked = true;
                            }
                        }
                    }

                    if (!blocked)
                    {
                        for (i = 0; i < actorCount; ++i)
                        {
                            if (actors[i].kind == 5 || actors[i].kind == 6 || actors[i].kind == 22)
                            {
                                if (actors[i].hitTest(player.posX, player.posY, 0))
                                {
                                    actors[i].isLocked = true;
                                    actors[i].speedY -= 5;
                                    ++hitCount;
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
                                    actors[i].isLocked = true;
                                    actors[i].speedY -= damageTable[cursorCol];
                                }
                            }

                            if (actors[i].kind == 23)
                            {
                                if (actors[i].hitTest(player.posX, player.posY, 0))
                                {
                                    actors[i].isLocked = true;
                                    actors[i].setAnim(Unit.flagF);
                                }

                                if (actors[i].hitTest(player.posX, player.posY, 1))
                                {
                                    actors[i].isLocked = true;
                                    --actors[i].speedY;
                                }
                            }
                        }
                    }

                    playSound(2);
                    iApp.vibrate(500);
                    blinkTick = 0;
                }
            }
            else if (Unit.tickA > 0)
            {
                --Unit.tickA;
            }
            else
            {
                Unit.tickA = 0;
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

    private void tickMenu()
    {
        if (guardKey4 != GuardTable.entries[4]) {
            return;
        }
        if (bossIntro && !attacking && !choiceShown)
        {
            drawCount = 2;
            spinnerX = player.drawX;
            lives = player.drawY;
            enterState(7);
            return;
        }

        if (enemyCount <= 0 && !attacking)
        {
            drawCount = 3;
            spinnerX = player.drawX;
            lives = player.drawY;
            enterState(7);
        }

        raiseDifficulty();
        if (stage == 0)
        {
            if (controlsEnabled)
            {
                if (highScore == 2 && !done && !attacking && !choiceShown)
                {
                    hasSubmenu = false;
                    loadMessage(0, 2);
                }

                if (elapsedTime == 1 && !done && !attacking && !choiceShown)
                {
                    hasSubmenu = false;
                    loadMessage(0, 3);
                    elapsedTime = 2;
                }

                if (bonusTimer == 1 && !done && !attacking && !choiceShown)
                {
                    hasSubmenu = false;
                    loadMessage(0, 4);
                    bonusTimer = 2;
                }

                if (flashPhase == 1 && !done && !attacking && !choiceShown)
                {
                    hasSubmenu = false;
                    loadMessage(0, 5);
                    flashPhase = 2;
                }

                if (fireCooldown == 1 && !done && !attacking && !choiceShown)
                {
                    hasSubmenu = false;
                    loadMessage(0, 6);
                    fireCooldown = 2;
                }

                if (fireCooldown == 3 && !done && !attacking)
                {
                    hasSubmenu = false;
                    fireCooldown = 4;
                    loadMessage(0, 7);
                }
            }
        }

        if (globalTick % 100 == 50)
        {
            beamTimer = ImageLoader.random(0, 3);
        }

        if (bossDefeated && !attacking)
        {
            clearKeys();
            drawCount = 3;
            spinnerX = player.drawX;
            lives = player.drawY;
            enterState(7);
            return;
        }

        if (pauseTimer > 0)
        {
            --pauseTimer;
        }

        if (pauseTimer <= 0)
        {
            pauseTimer = 0;
            choiceShown = false;
        }

        for (int i = 0; i < effectCount; ++i)
        {
            if (effects2[i] != null && effects2[i].visible && (effects2[i].type == 11 || effects2[i].type == 13))
            {
                effects2[i].update();
            }
        }

        idleFrames = 0;
        if (fastMode && !attacking && difficulty2 != 2)
        {
            clearKeys();
            isHovering = true;
            drawCount = 2;
            spinnerX = player.drawX;
            lives = player.drawY;
            enterState(7);
            return;
        }

        if (leftHeld)
        {
            player.setDirection((byte) 0);
            if (canMoveAir(player))
            {
                drawPlayer(0);
            }
        }
        else if (downPressed)
        {
            player.setDirection((byte) 1);
            if (canMoveAir(player))
            {
                drawPlayer(1);
            }
        }
        else if (downHeld)
        {
            player.setDirection((byte) 2);
            if (canMoveAir(player))
            {
                drawPlayer(2);
            }
        }
        else if (jumpHeld)
        {
            player.setDirection((byte) 3);
            if (canMoveAir(player))
            {
                drawPlayer(3);
            }
        }
        else if (actionHeld && !attacking && elapsedTime != 1 && bonusTimer != 1 && flashPhase != 1 && fireCooldown != 1 && fireCooldown != 3)
        {
            clearKeys();
            if (enemyCount > 0)
            {
                attackFrames = 0;
                attacking = true;
                difficulty += 25;
                if (!confirmed)
                {
                    --enemyCount;
                }

                // strike point: player position shifted by the current sway offsets
                anchorX = player.posX + pivotOffsetX + pivotExtraX;
                anchorX2 = player.posY + bonusCount2 + extraLives;
                boolean thing = false;

                int i;
                for (i = 0; i < actorCount; ++i)
                {
                    if (actors[i].kind == 25 && actors[i].hitTest(player.posX, player.posY, 0))
                    {
                        thing = true;
                        actors[i].setAnim(1);
                        bossIntro = true;
                    }

                    if ((actors[i].kind == 16 || actors[i].kind == 17 || actors[i].kind == 18 || actors[i].kind == 19 || actors[i].kind == 20) && actors[i].hitTest(player.posX, player.posY, 0))
                    {
                        thing = true;
                    }

                    if (!thing && actors[i].kind != 25)
                    {
                        if (actors[i].hitTest(anchorX, anchorX2, 0))
                        {
                            if (controlsEnabled && stage == 0)
                            {
                                if (fireCooldown == 0)
                                {
                                    hasKey = true;
                                    fireCooldown = 1;
                                }

                                if (fireCooldown == 2)
                                {
                                    hasKey = true;
                                    fireCooldown = 3;
                                }
                            }

                            actors[i].isLocked = true;
                            actors[i].speedY -= 5;
                            ++hitCount;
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

                        if (actors[i].hitTest(anchorX, anchorX2, 1))
                        {
                            if (controlsEnabled && stage == 0 && flashPhase == 0)
                            {
                                hasKey = true;
                                flashPhase = 1;
                            }

                            actors[i].isLocked = true;
                            actors[i].speedY -= damageTable[cursorCol];
                        }
                    }
                }

                if (controlsEnabled && stage == 0 && !hasKey)
                {
                    if (elapsedTime == 2 && bonusTimer == 0)
                    {
                        bonusTimer = 1;
                        hasKey = true;
                    }

                    if (elapsedTime == 0)
                    {
                        elapsedTime = 1;
                    }
                }

                playSound(2);
                iApp.vibrate(500);
                blinkTick = 0;
            }
        }
        else if (blink)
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

        if (choiceShown)
        {
            if (pauseTimer == 9)
            {
                addProjectile(player.posX + ImageLoader.random(-60, 60), player.posY + ImageLoader.random(-60, 60));
            }

            if (pauseTimer == 8)
            {
                player.posY += 8;
            }

            if (pauseTimer == 7)
            {
                player.posX += 8;
            }

            if (pauseTimer == 6)
            {
                player.posY -= 8;
            }

            if (pauseTimer == 5)
            {
                player.posX -= 8;
            }

            if (pauseTimer == 4)
            {
                player.posY += 8;
            }

            if (pauseTimer == 3)
            {
                player.posX += 8;
            }

            if (pauseTimer == 2)
            {
                player.posY -= 8;
            }

            if (pauseTimer == 1)
            {
                player.posX -= 8;
                ++killCount;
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
        if (pivotOffsetX <= -6)
        {
            isCharging = false;
        }
        else if (pivotOffsetX >= 6)
        {
            isCharging = true;
        }

        if (isCharging) {
            if (blinkTick % 2 == 0) {
                pivotOffsetX -= difficultyScale[cursorCol];
            }
        } else {
            if (blinkTick % 2 == 0) {
                pivotOffsetX += difficultyScale[cursorCol];
            }
        }
    }

    public void oscillateY() {
        if (guardKey3 != GuardTable.entries[3]) {
            return;
        }
        if (bonusCount2 <= -6)
        {
            isTeleporting = false;
        }
        else if (bonusCount2 >= 6)
        {
            isTeleporting = true;
        }

        if (isTeleporting) {
            if (blinkTick % 2 == 0) {
                bonusCount2 -= difficultyScale[cursorCol];
            }
        } else {
            if (blinkTick % 2 == 0) {
                bonusCount2 += difficultyScale[cursorCol];
            }
        }
    }

    public void steerActor(Unit actor)
    {
        if (guardKey0 != GuardTable.entries[0]) {
            return;
        }
        actorX = actor.posX;
        actorY = actor.posY;
        if (stage == 1)
        {
            if (mode == 1)
            {
                if (actor.posX < 192)
                {
                    facingLeft = false;
                }
                else
                {
                    facingLeft = true;
                }

                if (actor.posX >= 240)
                {
                    mode = 2;
                    loadHint(1, 2);
                    isFlying = true;
                    alertTimer = 0;
                }

                boolean ditsStanding = false;

                int i;
                for (i = 0; i < 9; ++i)
                {
                    if (alive[i])
                    {
                        ditsStanding = true;
                        break;
                    }
                }

                if (bombVisible != false)
                {
                    ditsStanding = true;
                }

                if (ditsStanding)
                {
                    actor.setAnim(Unit.sideC);
                }

                if (ditsStanding == false)
                {
                    if (actor.posX < 30 || actor.posX >= 190)
                    {
                        actor.nudgeWide(3);
                        actor.setAnim(Unit.sideE);
                    }

                    if (actor.posX >= 30 && actor.posX < 190)
                    {
                        actor.nudge(3);
                        actor.setAnim(Unit.sideA);
                    }
                }
            }

            if (mode == 2)
            {
                actor.nudgeWide(3);
                actor.setAnim(Unit.sideE);
                if (actor.posX > 290)
                {
                    actor.isActive = false;
                }
            }

            if (mode == 3)
            {
                if (actor.posX < 5)
                {
                    mode = 4;
                    loadHint(1, 4);
                    isFlying = true;
                }

                boolean anyAlive = false;

                int i;
                for (i = 0; i < 9; ++i)
                {
                    if (alive[i])
                    {
                        anyAlive = true;
                        break;
                    }
                }

                if (anyAlive != false)
                {
                    actor.setAnim(Unit.sideD);
                }

                if (anyAlive == false)
                {
                    if (actor.posX < 30 || actor.posX >= 190)
                    {
                        actor.nudgeWide(2);
                        actor.setAnim(Unit.sideF);
                    }

                    if (actor.posX >= 30 && actor.posX < 190)
                    {
                        actor.nudge(2);
                        actor.setAnim(Unit.sideB);
                        return;
                    }
                }
                return;
            }
        }
    }

}
