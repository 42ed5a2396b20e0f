import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

// Main game canvas.
public class GameCanvas extends Canvas implements Runnable {
    public int level = 0;
    public String[] texts;
    public boolean isLoaded;
    public boolean confirmPending;
    public int mode;
    public int[] levelData;
    public int cameraX;
    public int[] scratchValues;
    public boolean isExiting;
    public int index;
    public boolean levelReady;
    public int distance;
    public static int stage;
    public int cameraY;
    public int scrollOffset;
    public String[] hintTexts;
    public byte[] mapData;
    public byte[] mapBytes;
    public int coins;
    public Image[] backgroundImages;
    public Image backgroundImage;
    public Image[] tileImages;
    public Image[] frameImages;
    public Image titleImage;
    public Image[] bulletImages;
    public Image logoImage;
    public Image panelImage;
    public Image cursorImage;
    public int hintCount;
    public int bgScroll;
    public static int globalTick;
    private static int frameCount;
    private iApp midlet;
    private static boolean soundOn;
    private static boolean backHeld;
    private int actorCount;
    public int killCount;
    public Actor player;
    public Actor[] actors;
    public int aggression;
    public int pageIndex;
    public int stripeRow;
    public int stripeCol;
    public boolean inputLocked;
    public int[] labelXPositions;
    public int[] labelYPositions;
    public boolean isLoading;
    public int dropVelX;
    public int dropBase;
    public int aiRoll;
    public boolean blinking;
    public int blinkTimer;
    public int goalValue;
    public int mapId;
    public boolean isFlying;
    public boolean bossIntro;
    public int orbCount;
    public int orbX;
    public int orbY;
    public int animFrame;
    public int animFrame3;
    public int animFrame2;
    public int bonusLevel;
    public int alertTimer;
    public boolean walkerDown;
    public boolean[] itemTaken;
    public boolean[] alive;
    public int beamTimer;
    public int attackCount;
    public int exitTimer;
    public int skyPower;
    public int animDelay;
    public static int guardKey1 = 7854;
    public static int guardKey4 = 64846;
    public static int guardKey7 = 48324;

    // Per-frame stage logic: checks the end-of-stage conditions, then runs every active actor's AI.
    private void updateStage() {
        if (guardKey4 != InjectionGuard.ints[4]) return;
        if (skyPower == 1) {
            if (globalTick % 20 == 0) {
                bonusLevel--;
            }
            // Time ran out: end the stage.
            if (bonusLevel <= 0) {
                bonusLevel = 0;
                bossIntro = true;
                exitTimer = 2;
                dropVelX = player.x;
                dropBase = player.y;
                setState(7);
                return;
            }
            if (killCount >= 6) {
                bossIntro = true;
                exitTimer = 2;
                dropVelX = player.x;
                dropBase = player.y;
                setState(7);
                return;
            }
        }
        if (skyPower == 0) {
            if (killCount >= 10) {
                bossIntro = true;
                exitTimer = 2;
                dropVelX = player.x;
                dropBase = player.y;
                setState(7);
                return;
            }
        }
        if (skyPower == 2) {
            if (killCount >= 1) {
                bossIntro = true;
                exitTimer = 2;
                dropVelX = player.x;
                dropBase = player.y;
                setState(7);
                return;
            }
        }
        // Advance to the next phase once enough enemies of the current one are down.
        if (stage == 1 && mode == 2 && alertTimer >= goalValue) {
            mode = 3;
            animFrame3 = 240;
            animFrame2 = 238;
            isFlying = true;
            exitTimer = 2;
            dropVelX = player.x;
            dropBase = player.y;
            setState(7);
            return;
        }
        if (stage == 2 && mode == 1 && alertTimer >= goalValue) {
            mode = 2;
            isFlying = true;
            exitTimer = 2;
            dropVelX = player.x;
            dropBase = player.y;
            setState(7);
            return;
        }

        if (!inputLocked && globalTick % 70 == 35) {
            blinking = true;
            blinkTimer = 30;
            playEffect(1);
        }
        if (blinking) {
            blinkTimer--;
            if (blinkTimer <= 0) {
                blinkTimer = 0;
                blinking = false;
            }
        }

        if (backHeld && !inputLocked) {
            leaveGame();
            exitTimer = 2;
            dropVelX = player.x;
            dropBase = player.y;
            setState(7);
            return;
        }
        tickMenu();
        for (int actorIndex3 = 0; actorIndex3 < actorCount; actorIndex3++) {
            if (stage == 2 && actors[actorIndex3].kind == 22 && !actors[actorIndex3].landed) {
                if (beamTimer == 0) {
                    if (mapId == 1 && actors[actorIndex3].endTick == 219) {
                        actors[actorIndex3].animating = true;
                    } else {
                        actors[actorIndex3].animating = false;
                    }
                }
                if (beamTimer == 1) {
                    if (mapId == 2 && actors[actorIndex3].endTick == 279) {
                        actors[actorIndex3].animating = true;
                    } else {
                        actors[actorIndex3].animating = false;
                    }
                }
                if (beamTimer == 2) {
                    if (mapId == 2 && actors[actorIndex3].endTick == 147) {
                        actors[actorIndex3].animating = true;
                    } else {
                        actors[actorIndex3].animating = false;
                    }
                }
                if (beamTimer == 3) {
                    if (mapId == 2 && actors[actorIndex3].endTick == 280) {
                        actors[actorIndex3].animating = true;
                    } else {
                        actors[actorIndex3].animating = false;
                    }
                }
            }
            if (actors[actorIndex3].animating) {
                actors[actorIndex3].animFrame();
                if (((stage == 0) || (stage == 1 && mode == 1) || (stage == 1 && mode == 2) || (stage == 1 && mode == 3)) && actors[actorIndex3].kind == 5) {
                    if (actors[actorIndex3].landed) {
                        if (actors[actorIndex3].currentKind == Actor.dirSpin || actors[actorIndex3].currentKind == Actor.dirHold || actors[actorIndex3].currentKind == Actor.dirTotal) {
                            if (actors[actorIndex3].currentKind != Actor.animC) {
                                actors[actorIndex3].setAnim(Actor.animA);
                            }
                        }
                        if (actors[actorIndex3].currentKind == Actor.animA && actors[actorIndex3].animation.finished) {
                            if (actors[actorIndex3].spriteId > 0) {
                                actors[actorIndex3].landed = false;
                                actors[actorIndex3].setAnim(Actor.dirSpin);
                            }
                            if (actors[actorIndex3].spriteId <= 0) {
                                attackCount++;
                                actors[actorIndex3].setAnim(Actor.animC);
                            }
                        }
                        if (actors[actorIndex3].currentKind == Actor.animC && actors[actorIndex3].animation.finished) {
                            actors[actorIndex3].landed = false;
                            actors[actorIndex3].animating = false;
                            if (stage == 0) {
                                if (mapId == 8) {
                                    itemTaken[5] = false;
                                }
                                if (mapId == 5) {
                                    itemTaken[6] = false;
                                }
                                if (mapId == 7) {
                                    itemTaken[7] = false;
                                }
                            }
                            if (stage == 1) {
                                if (mode == 2) {
                                    alertTimer++;
                                }
                                if (mapId == 1) {
                                    if (actors[actorIndex3].startTick == labelXPositions[0] && actors[actorIndex3].endTick == labelYPositions[0]) {
                                        alive[0] = false;
                                    }
                                    if (actors[actorIndex3].startTick == labelXPositions[1] && actors[actorIndex3].endTick == labelYPositions[1]) {
                                        alive[1] = false;
                                    }
                                    if (actors[actorIndex3].startTick == labelXPositions[2] && actors[actorIndex3].endTick == labelYPositions[2]) {
                                        alive[2] = false;
                                    }
                                    if (actors[actorIndex3].startTick == labelXPositions[3] && actors[actorIndex3].endTick == labelYPositions[3]) {
                                        alive[3] = false;
                                    }
                                    if (actors[actorIndex3].startTick == labelXPositions[4] && actors[actorIndex3].endTick == labelYPositions[4]) {
                                        alive[4] = false;
                                    }
                                    if (actors[actorIndex3].startTick == labelXPositions[5] && actors[actorIndex3].endTick == labelYPositions[5]) {
                                        alive[5] = false;
                                    }
                                }
                                if (mapId == 2) {
                                    if (actors[actorIndex3].startTick == labelXPositions[6] && actors[actorIndex3].endTick == labelYPositions[6]) {
                                        alive[6] = false;
                                    }
                                    if (actors[actorIndex3].startTick == labelXPositions[7] && actors[actorIndex3].endTick == labelYPositions[7]) {
                                        alive[7] = false;
                                    }
                                    if (actors[actorIndex3].startTick == labelXPositions[8] && actors[actorIndex3].endTick == labelYPositions[8]) {
                                        alive[8] = false;
                                    }
                                }
                            }
                        }
                    } else {
                        if (!actors[actorIndex3].dizzy) {
                            actors[actorIndex3].wobbleFast(actors[actorIndex3].direction);
                            if (actors[actorIndex3].posX > actors[actorIndex3].startTick + 8) {
                                actors[actorIndex3].direction = 2;
                                if (actors[actorIndex3].currentKind == Actor.dirSpin) {
                                    actors[actorIndex3].setAnim(Actor.dirHold);
                                }
                            }
                            if (actors[actorIndex3].posX < actors[actorIndex3].startTick - 8) {
                                actors[actorIndex3].direction = 3;
                                if (actors[actorIndex3].currentKind == Actor.dirSpin) {
                                    actors[actorIndex3].setAnim(Actor.dirHold);
                                }
                            }
                            if (globalTick % 20 == 0 && ImageLoader.randomInt(0, 30) < 20) {
                                actors[actorIndex3].dizzy = true;
                                if (ImageLoader.randomInt(0, 100) < 33) {
                                    showChoice(11);
                                }
                            }
                        } else {
                            actors[actorIndex3].setAnim(Actor.dirTotal);
                            if (actors[actorIndex3].animation.finished) {
                                actors[actorIndex3].dizzy = false;
                                actors[actorIndex3].setAnim(Actor.dirSpin);
                            }
                        }
                    }
                }
                if ((stage != 2 && actors[actorIndex3].kind == 6) || (stage == 1 && mode == 0 && actors[actorIndex3].kind == 5)) {
                    if (actors[actorIndex3].landed) {
                        if (actors[actorIndex3].currentKind != Actor.levelN) {
                            actors[actorIndex3].setAnim(Actor.levelL);
                        }
                        if (actors[actorIndex3].currentKind == Actor.levelL && actors[actorIndex3].animation.finished) {
                            if (actors[actorIndex3].spriteId > 0) {
                                actors[actorIndex3].landed = false;
                                if (stage == 0) {
                                    actors[actorIndex3].setAnim(Actor.levelG);
                                } else {
                                    actors[actorIndex3].setAnim(Actor.levelI);
                                }
                            }
                            if (actors[actorIndex3].spriteId <= 0) {
                                attackCount++;
                                actors[actorIndex3].setAnim(Actor.levelN);
                            }
                        }
                        if (actors[actorIndex3].currentKind == Actor.levelN && actors[actorIndex3].animation.finished) {
                            actors[actorIndex3].animating = false;
                            actors[actorIndex3].landed = false;
                            actors[actorIndex3].spriteId = actors[actorIndex3].moveX;
                            if (stage == 0) {
                                if (mapId == 4) {
                                    if (actors[actorIndex3].posY == 198) {
                                        itemTaken[3] = false;
                                    }
                                    if (actors[actorIndex3].posY == 257) {
                                        itemTaken[4] = false;
                                    }
                                }
                                if (mapId == 3) {
                                    if (actors[actorIndex3].posY == 183) {
                                        itemTaken[0] = false;
                                    }
                                    if (actors[actorIndex3].posY == 253) {
                                        itemTaken[1] = false;
                                    }
                                    if (actors[actorIndex3].posY == 247) {
                                        itemTaken[2] = false;
                                    }
                                }
                            }
                            if (stage == 1) {
                                if (mapId == 1) {
                                    if (actors[actorIndex3].startTick == labelXPositions[0] && actors[actorIndex3].endTick == labelYPositions[0]) {
                                        itemTaken[0] = false;
                                    }
                                    if (actors[actorIndex3].startTick == labelXPositions[5] && actors[actorIndex3].endTick == labelYPositions[5]) {
                                        itemTaken[1] = false;
                                    }
                                }
                                if (mapId == 2) {
                                    if (actors[actorIndex3].startTick == labelXPositions[7] && actors[actorIndex3].endTick == labelYPositions[7]) {
                                        itemTaken[2] = false;
                                    }
                                }
                                if (mapId == 3) {
                                    if (actors[actorIndex3].posY == 249) {
                                        itemTaken[3] = false;
                                    }
                                    if (actors[actorIndex3].posY == 260) {
                                        itemTaken[4] = false;
                                    }
                                }
                                if (mapId == 4) {
                                    itemTaken[5] = false;
                                }
                            }
                        }
                    } else {
                        if (globalTick % 80 == 40) {
                            actors[actorIndex3].animIndex2 = ImageLoader.randomInt(0, 30);
                        }
                        // Behaviour depends on the aggression level.
                        if (aggression <= 25) {
                            if (!actors[actorIndex3].dizzy) {
                                if (actors[actorIndex3].animIndex2 < 20) {
                                    if (actors[actorIndex3].direction == 2) {
                                        actors[actorIndex3].setAnim(Actor.levelA);
                                    }
                                    if (actors[actorIndex3].direction == 3) {
                                        actors[actorIndex3].setAnim(Actor.stateRun);
                                    }
                                    actors[actorIndex3].wobbleFast(actors[actorIndex3].direction);
                                    if (actors[actorIndex3].posX > actors[actorIndex3].startTick + 20) {
                                        actors[actorIndex3].direction = 2;
                                    }
                                    if (actors[actorIndex3].posX < actors[actorIndex3].startTick - 20) {
                                        actors[actorIndex3].direction = 3;
                                    }
                                }
                                if (actors[actorIndex3].animIndex2 >= 20) {
                                    if (globalTick % 40 == 20) {
                                        aiRoll = ImageLoader.randomInt(0, 60);
                                    }
                                    if (aiRoll <= 20) {
                                        actors[actorIndex3].setAnim(Actor.levelE);
                                    }
                                    if (aiRoll > 20 && aiRoll <= 40) {
                                        actors[actorIndex3].setAnim(Actor.levelD);
                                    }
                                    if (aiRoll > 40) {
                                        actors[actorIndex3].setAnim(Actor.levelC);
                                    }
                                }
                            } else {
                                actors[actorIndex3].setAnim(Actor.dirTotal);
                                if (actors[actorIndex3].animation.finished) {
                                    actors[actorIndex3].dizzy = false;
                                    actors[actorIndex3].setAnim(Actor.dirSpin);
                                }
                            }
                        } else if (aggression > 25 && aggression <= 50) {
                            if (actors[actorIndex3].animIndex2 >= 15) {
                                actors[actorIndex3].setAnim(Actor.levelF);
                            } else {
                                actors[actorIndex3].setAnim(Actor.levelM);
                            }
                        } else if (aggression > 50) {
                            if (!actors[actorIndex3].dizzy) {
                                if (actors[actorIndex3].animIndex2 < 10) {
                                    if (stage == 0) {
                                        actors[actorIndex3].setAnim(Actor.levelG);
                                    } else {
                                        actors[actorIndex3].setAnim(Actor.levelI);
                                    }
                                    if (globalTick % 20 == 10 && ImageLoader.randomInt(0, 30) < 20) {
                                        actors[actorIndex3].dizzy = true;
                                        if (ImageLoader.randomInt(0, 100) < 25) {
                                            showChoice(11);
                                        }
                                    }
                                } else {
                                    if (actors[actorIndex3].animIndex2 < 20) {
                                        actors[actorIndex3].setAnim(Actor.levelI);
                                    } else {
                                        actors[actorIndex3].setAnim(Actor.levelJ);
                                    }
                                    if (globalTick % 20 == 10 && ImageLoader.randomInt(0, 30) < 20) {
                                        actors[actorIndex3].dizzy = true;
                                        if (ImageLoader.randomInt(0, 100) < 25) {
                                            showChoice(11);
                                        }
                                    }
                                }
                                if (actors[actorIndex3].currentKind == Actor.levelJ) {
                                    actors[actorIndex3].wobbleFast(actors[actorIndex3].direction);
                                    if (actors[actorIndex3].posX > actors[actorIndex3].startTick + 8) {
                                        actors[actorIndex3].direction = 2;
                                    }
                                    if (actors[actorIndex3].posX < actors[actorIndex3].startTick - 8) {
                                        actors[actorIndex3].direction = 3;
                                    }
                                }
                            } else {
                                if (actors[actorIndex3].currentKind == Actor.levelG) {
                                    actors[actorIndex3].setAnim(Actor.levelH);
                                }
                                if (actors[actorIndex3].currentKind == Actor.levelI || actors[actorIndex3].currentKind == Actor.levelJ) {
                                    actors[actorIndex3].setAnim(Actor.levelK);
                                }
                                if (actors[actorIndex3].animation.finished) {
                                    if (actors[actorIndex3].currentKind == Actor.levelH) {
                                        actors[actorIndex3].setAnim(Actor.levelG);
                                    }
                                    if (actors[actorIndex3].currentKind == Actor.levelK) {
                                        actors[actorIndex3].setAnim(Actor.levelI);
                                    }
                                    actors[actorIndex3].dizzy = false;
                                }
                            }
                        }
                    }
                }
                if (stage == 2) {
                    if (actors[actorIndex3].kind == 6 && actors[actorIndex3].startTick == 150) {
                        updateEnemyTight(actors[actorIndex3]);
                    }
                    if (actors[actorIndex3].kind == 6 && actors[actorIndex3].startTick == 175) {
                        updateCharger(actors[actorIndex3]);
                    }
                    if (actors[actorIndex3].kind == 6 && actors[actorIndex3].startTick == 125) {
                        updateEnemyLoose(actors[actorIndex3]);
                    }
                    if (actors[actorIndex3].kind == 22) {
                        updateTurret(actors[actorIndex3]);
                    }
                }
            }
        }
    }

    public void updateFlyer(Actor actor) {
        if (guardKey1 != InjectionGuard.ints[1]) return;
        if (actor.currentKind != Actor.flagF) {
            if (actor.landed) {
                if (actor.currentKind != Actor.flagE) {
                    actor.setAnim(Actor.flagD);
                }
                if (actor.currentKind == Actor.flagD && actor.animation.finished) {
                    if (actor.spriteId <= 0) {
                        actor.setAnim(Actor.flagE);
                        attackCount++;
                    } else {
                        actor.setAnim(Actor.flagB);
                        actor.landed = false;
                    }
                }
                if (actor.currentKind == Actor.flagE && actor.animation.finished) {
                    actor.landed = false;
                    isFlying = true;
                    mode = 2;
                    if (skyPower == 0) {
                        loadHint(3, 1);
                    }
                }
            } else if (!actor.dizzy) {
                if (actor.currentKind != Actor.flagC) {
                    // Drift back and forth around the start position.
                    actor.setAnim(Actor.flagB);
                    actor.wobbleFast(actor.direction);
                    if (actor.posX > actor.startTick + 50) {
                        actor.direction = 2;
                    }
                    if (actor.posX < actor.startTick - 50) {
                        actor.direction = 3;
                    }
                }
                if (globalTick % 30 == 15 && ImageLoader.randomInt(0, 30) < 20) {
                    actor.setAnim(Actor.flagC);
                }
                if (actor.currentKind == Actor.flagC && actor.animation.frame == 1) {
                    actor.dizzy = true;
                    showChoice(11);
                }
            } else {
                if (actor.animation.finished) {
                    if (actor.currentKind == Actor.flagC) {
                        actor.setAnim(Actor.flagB);
                    }
                    actor.dizzy = false;
                }
            }
        } else {
            if (actor.animation.finished) {
                bossIntro = true;
                loadHint(3, 2);
            }
        }
    }

    public void updateWalker(Actor actor) {
        if (guardKey1 != InjectionGuard.ints[1]) return;
        if (actor.landed) {
            if (actor.currentKind != Actor.facingC) {
                actor.setAnim(Actor.facingB);
            }
            if (actor.currentKind == Actor.facingB && actor.animation.finished) {
                if (actor.spriteId > 0) {
                    actor.landed = false;
                    actor.setAnim(Actor.facingA);
                }
                if (actor.spriteId <= 0) {
                    attackCount++;
                    actor.setAnim(Actor.facingC);
                }
            }
            if (actor.currentKind == Actor.facingC && actor.animation.finished) {
                actor.landed = false;
                actor.animating = false;
                walkerDown = true;
                alertTimer++;
            }
        } else if (!actor.dizzy) {
            actor.setAnim(Actor.facingA);
            actor.wobbleFast(actor.direction);
            if (actor.posX > actor.startTick + 40) {
                actor.direction = 2;
            }
            if (actor.posX < actor.startTick - 40) {
                actor.direction = 3;
            }
            if (actor.posX < 215 && actor.posX > 155
                    && globalTick % 10 == 0 && ImageLoader.randomInt(0, 30) < 20) {
                actor.dizzy = true;
                if (ImageLoader.randomInt(0, 100) < 33) {
                    showChoice(11);
                }
            }
        } else {
            actor.setAnim(Actor.facingD);
            if (actor.animation.finished) {
                if (actor.currentKind == Actor.facingD) {
                    actor.setAnim(Actor.facingA);
                }
                actor.dizzy = false;
            }
        }
    }

    public void updateTurret(Actor actor) {
        if (guardKey1 != InjectionGuard.ints[1]) return;
        if (actor.landed) {
            if (actor.currentKind != Actor.facingC) {
                actor.setAnim(Actor.facingB);
            }
            if (actor.currentKind == Actor.facingB && actor.animation.finished) {
                if (actor.spriteId > 0) {
                    actor.landed = false;
                    actor.setAnim(Actor.facingA);
                }
                if (actor.spriteId <= 0) {
                    attackCount++;
                    actor.setAnim(Actor.facingC);
                }
            }
            if (actor.currentKind == Actor.facingC && actor.animation.finished) {
                actor.landed = false;
                actor.animating = false;
                beamTimer = ImageLoader.randomInt(0, 3);
                alertTimer++;
            }
        } else if (!actor.dizzy) {
            actor.setAnim(Actor.facingA);
            actor.wobbleFast(actor.direction);
            if (actor.posX > actor.startTick + 12) {
                actor.direction = 2;
            }
            if (actor.posX < actor.startTick - 12) {
                actor.direction = 3;
            }
            if (((actor.startTick == 180 && actor.posX < 171) || (actor.startTick == 120 && actor.posX > 120) || actor.startTick == 150)
                    && globalTick % 10 == 0 && ImageLoader.randomInt(0, 30) < 20) {
                actor.dizzy = true;
                if (ImageLoader.randomInt(0, 100) < 33) {
                    showChoice(11);
                }
            }
        } else {
            actor.setAnim(Actor.facingD);
            if (actor.animation.finished) {
                if (actor.currentKind == Actor.facingD) {
                    actor.setAnim(Actor.facingA);
                }
                actor.dizzy = false;
            }
        }
    }

    public void updateCharger(Actor actor) {
        if (guardKey7 != InjectionGuard.ints[7]) return;
        if (actor.landed) {
            if (actor.currentKind != Actor.levelN) {
                actor.setAnim(Actor.levelL);
            }
            if (actor.currentKind == Actor.levelL && actor.animation.finished) {
                if (actor.spriteId > 0) {
                    actor.landed = false;
                    actor.setAnim(Actor.levelJ);
                }
                if (actor.spriteId <= 0) {
                    attackCount++;
                    actor.setAnim(Actor.levelN);
                }
            }
            if (actor.currentKind == Actor.levelN && actor.animation.finished) {
                actor.landed = false;
                actor.animating = false;
                if (actor.posY == 147) {
                    itemTaken[3] = false;
                }
                if (actor.posY == 280) {
                    itemTaken[4] = false;
                }
            }
        } else {
            if (globalTick % 80 == 40) {
                actor.animIndex2 = ImageLoader.randomInt(0, 30);
            }
            if (aggression < 50) {
                // Move left until the start position is reached, then hold.
                if (actor.posX < actor.startTick) {
                    actor.wobbleFast(3);
                    actor.setAnim(Actor.levelJ);
                } else {
                    actor.setAnim(Actor.levelC);
                    actor.setDirection((byte) 2);
                }
            } else if (aggression >= 50) {
                if (!actor.dizzy) {
                    actor.setAnim(Actor.levelJ);
                    actor.wobbleFast(actor.direction);
                    if (actor.posX > actor.startTick + 2) {
                        actor.direction = 2;
                    }
                    if (actor.posX < actor.startTick - 10) {
                        actor.direction = 3;
                    }
                    if (actor.posX <= 170 && globalTick % 10 == 0 && ImageLoader.randomInt(0, 30) < 20) {
                        actor.dizzy = true;
                        if (ImageLoader.randomInt(0, 100) < 33) {
                            showChoice(11);
                        }
                    }
                } else {
                    if (actor.currentKind == Actor.levelI || actor.currentKind == Actor.levelJ) {
                        actor.setAnim(Actor.levelK);
                    }
                    if (actor.animation.finished) {
                        if (actor.currentKind == Actor.levelK) {
                            actor.setAnim(Actor.levelI);
                        }
                        actor.dizzy = false;
                    }
                }
            }
        }
    }
}
