import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable {
    public String[] textLines;
    public int subStage;
    public static int stage;
    public String[] messages;
    public byte[] data;
    public Image[] images;
    public static int frameCount;
    public static int aiTick;
    public int progress;
    public boolean trackingEnabled;
    public boolean enemyPresent;
    public int lastEnemyX;
    public int lastEnemyY;
    public int effectCount;
    public static boolean fastMode;
    public boolean spawnPending;
    public boolean[] enemyAlive;
    public int phase;
    public int killCount;
    public int phaseTrigger;
    public static int guardValue = 35191;

    // Per-frame AI for a single actor, driven by its kind and the current stage
    public void updateActor(Actor le) {
        if (guardValue != GuardTable.entries[2]) {
            return;
        }
        if (spawnPending) {
            spawnPending = false;
            if (effectCount < 10) {
                if (frameCount % 10 < 5) {
                    spawnEffect(22, Actor.ANIM_APPEAR, Rand.range(105, 135), Rand.range(198, 208));
                }
                if (frameCount % 10 >= 5) {
                    spawnEffect(22, Actor.ANIM_APPEAR, Rand.range(225, 245), Rand.range(198, 208));
                }
            }
        }
        if (le.kind == 22) {
            updateEffect(le);
        }
        if (le.kind == 23) {
            if (stage == 3) {
                if (phase == 1) {
                    if (phaseTrigger != 0) {
                        phase++;
                    }
                    le.active = false;
                    spawnPending = true;
                }
                if (subStage == 1) {
                    updateSpecial(le);
                }
                if (subStage == 2) {
                    le.setAnimation(Actor.ANIM_WAIT);
                }
            }
            if (stage == 2) {
                le.setAnimation(Actor.ANIM_STAND);
            }
        }
        if (le.kind == 21) {
            if (!le.attacking) {
                le.setAnimation(Actor.ANIM_IDLE);
                if (aiTick % 30 == 15 && Rand.range(0, 10) > 4) {
                    le.attacking = true;
                    if (Rand.range(0, 100) < 33) {
                        playSound(11);
                    }
                }
            } else {
                le.setAnimation(Actor.ANIM_STRIKE);
                if (le.anim.finished) {
                    le.attacking = false;
                }
            }
        }
        if (le.kind == 5) {
            if (stage == 1) {
                lastEnemyX = le.x;
                lastEnemyY = le.y;
                if (le.hit) {
                    if (le.currentAnim != Actor.ANIM_DIE) {
                        le.setAnimation(Actor.ANIM_HURT);
                    }
                    if (le.currentAnim == Actor.ANIM_HURT && le.anim.finished) {
                        if (le.hp > 0) {
                            le.hit = false;
                            le.setAnimation(Actor.ANIM_WALK);
                        }
                        if (le.hp <= 0) {
                            killCount++;
                            le.setAnimation(Actor.ANIM_DIE);
                        }
                    }
                    if (le.currentAnim == Actor.ANIM_DIE && le.anim.finished) {
                        le.hit = false;
                        le.active = false;
                        enemyPresent = false;
                    }
                } else {
                    if (aiTick % 80 == 40) {
                        le.aiRoll = Rand.range(0, 30);
                    }
                    if (progress <= 25) {
                        if (!le.attacking) {
                            le.walk(le.direction);
                            if (le.x >= 300) {
                                le.setAnimation(Actor.ANIM_WALK_LEFT);
                                le.direction = 2;
                            }
                            if (le.x < 50) {
                                le.setAnimation(Actor.ANIM_WALK_RIGHT);
                                le.direction = 3;
                            }
                        } else {
                            le.setAnimation(Actor.ANIM_THROW);
                            if (le.anim.finished) {
                                le.attacking = false;
                                le.setAnimation(Actor.ANIM_WALK_LEFT);
                                le.walk(2);
                            }
                        }
                    } else if (progress > 25 && progress <= 50) {
                        if (le.aiRoll >= 15) {
                            le.setAnimation(Actor.ANIM_POSE_HIGH);
                        } else {
                            le.setAnimation(Actor.ANIM_POSE_LOW);
                        }
                    } else if (progress > 50) {
                        if (!le.attacking) {
                            if (le.aiRoll < 10) {
                                if (stage == 0) {
                                    le.setAnimation(Actor.ANIM_READY);
                                } else {
                                    le.setAnimation(Actor.ANIM_READY_ALT);
                                }
                                if (aiTick % 20 == 10 && Rand.range(0, 30) < 20) {
                                    le.attacking = true;
                                    if (Rand.range(0, 100) < 25) {
                                        playSound(11);
                                    }
                                }
                            } else {
                                if (le.aiRoll < 20) {
                                    le.setAnimation(Actor.ANIM_READY_ALT);
                                } else {
                                    le.setAnimation(Actor.ANIM_RUN);
                                }
                                if (aiTick % 20 == 10 && Rand.range(0, 30) < 20) {
                                    le.attacking = true;
                                    if (Rand.range(0, 100) < 25) {
                                        playSound(11);
                                    }
                                }
                            }
                            if (le.currentAnim == Actor.ANIM_RUN) {
                                le.walk(le.direction);
                                if (le.x > le.targetX + 8) {
                                    le.direction = 2;
                                }
                                if (le.x < le.targetX - 8) {
                                    le.direction = 3;
                                }
                            }
                        } else {
                            if (le.currentAnim == Actor.ANIM_READY) {
                                le.setAnimation(Actor.ANIM_FIRE);
                            }
                            if (le.currentAnim == Actor.ANIM_READY_ALT || le.currentAnim == Actor.ANIM_RUN) {
                                le.setAnimation(Actor.ANIM_FIRE_ALT);
                            }
                            if (le.anim.finished) {
                                if (le.currentAnim == Actor.ANIM_FIRE) {
                                    le.setAnimation(Actor.ANIM_READY);
                                }
                                if (le.currentAnim == Actor.ANIM_FIRE_ALT) {
                                    le.setAnimation(Actor.ANIM_READY_ALT);
                                }
                                le.attacking = false;
                            }
                        }
                    }
                }
            }
            if (stage == 2) {
                if (le.hit) {
                    if (le.currentAnim != Actor.ANIM_DIE) {
                        le.setAnimation(Actor.ANIM_HURT);
                    }
                    if (le.currentAnim == Actor.ANIM_HURT && le.anim.finished) {
                        if (le.hp > 0) {
                            le.hit = false;
                            le.setAnimation(Actor.ANIM_WALK);
                        }
                        if (le.hp <= 0) {
                            killCount++;
                            le.setAnimation(Actor.ANIM_DIE);
                        }
                    }
                    if (le.currentAnim == Actor.ANIM_DIE && le.anim.finished) {
                        le.hit = false;
                        le.active = false;
                        enemyAlive[2] = false;
                    }
                } else {
                    if (aiTick % 80 == 40) {
                        le.aiRoll = Rand.range(0, 30);
                    }
                    if (progress <= 50) {
                        if (le.x > le.targetX) {
                            le.walk(2);
                            le.setAnimation(Actor.ANIM_WALK);
                        } else {
                            le.setAnimation(Actor.ANIM_TURN);
                            le.face((byte) 2);
                        }
                    } else if (progress > 50) {
                        if (!le.attacking) {
                            le.walk(le.direction);
                            if (le.x > le.targetX + 16) {
                                le.direction = 2;
                                le.setAnimation(Actor.ANIM_WALK);
                            }
                            if (le.x < le.targetX - 1) {
                                le.direction = 3;
                                le.setAnimation(Actor.ANIM_WALK);
                            }
                            if (le.x >= 36 && aiTick % 10 == 0 && Rand.range(0, 30) < 20) {
                                le.attacking = true;
                                if (Rand.range(0, 100) < 33) {
                                    playSound(11);
                                }
                            }
                        } else {
                            if (le.currentAnim == Actor.ANIM_MARCH || le.currentAnim == Actor.ANIM_WALK) {
                                le.setAnimation(Actor.ANIM_THROW);
                            }
                            if (le.anim.finished) {
                                if (le.currentAnim == Actor.ANIM_THROW) {
                                    le.setAnimation(Actor.ANIM_MARCH);
                                }
                                le.attacking = false;
                            }
                        }
                    }
                }
            }
        }
        if (le.kind == 6 && stage == 2) {
            if (le.hit) {
                if (le.currentAnim != Actor.ANIM_FALL) {
                    le.setAnimation(Actor.ANIM_HIT);
                }
                if (le.currentAnim == Actor.ANIM_HIT && le.anim.finished) {
                    if (le.hp > 0) {
                        le.hit = false;
                        le.setAnimation(Actor.ANIM_RUN);
                    }
                    if (le.hp <= 0) {
                        killCount++;
                        le.setAnimation(Actor.ANIM_FALL);
                    }
                }
                if (le.currentAnim == Actor.ANIM_FALL && le.anim.finished) {
                    le.hit = false;
                    le.active = false;
                    if (le.y == 192) {
                        enemyAlive[0] = false;
                    }
                    if (le.y == 280) {
                        enemyAlive[1] = false;
                    }
                }
            } else {
                if (aiTick % 80 == 40) {
                    le.aiRoll = Rand.range(0, 30);
                }
                if (progress < 50) {
                    if (le.x < le.targetX) {
                        le.walk(3);
                        le.setAnimation(Actor.ANIM_RUN);
                    } else {
                        le.setAnimation(Actor.ANIM_TURN_BACK);
                        le.face((byte) 2);
                    }
                } else if (progress >= 50) {
                    if (!le.attacking) {
                        le.setAnimation(Actor.ANIM_RUN);
                        le.walk(le.direction);
                        if (le.x > le.targetX + 5) {
                            le.direction = 2;
                        }
                        if (le.x < le.targetX - 5) {
                            le.direction = 3;
                        }
                        if (le.x <= 251 && aiTick % 10 == 0 && Rand.range(0, 30) < 20) {
                            le.attacking = true;
                            if (Rand.range(0, 100) < 33) {
                                playSound(11);
                            }
                        }
                    } else {
                        if (le.currentAnim == Actor.ANIM_READY_ALT || le.currentAnim == Actor.ANIM_RUN) {
                            le.setAnimation(Actor.ANIM_FIRE_ALT);
                        }
                        if (le.anim.finished) {
                            if (le.currentAnim == Actor.ANIM_FIRE_ALT) {
                                le.setAnimation(Actor.ANIM_READY_ALT);
                            }
                            le.attacking = false;
                        }
                    }
                }
            }
        }
        if (le.kind == 1 && trackingEnabled) {
            if (fastMode) {
                if (stage != 2) {
                    moveActor(le, 11);
                }
                if (stage == 2) {
                    moveActorAlt(le, 11);
                }
            }
            if (!fastMode) {
                if (stage != 2) {
                    moveActor(le, 19);
                }
                if (stage == 2) {
                    moveActorAlt(le, 19);
                }
            }
        }
        if (le.kind == 3) {
            if (stage == 0) {
                if (!le.attacking) {
                    le.setAnimation(Actor.ANIM_LURK);
                    if (aiTick % 30 == 15 && Rand.range(0, 10) > 5) {
                        le.attacking = true;
                        if (Rand.range(0, 100) < 33) {
                            playSound(11);
                        }
                    }
                } else {
                    le.setAnimation(Actor.ANIM_LUNGE);
                    if (le.anim.finished) {
                        le.attacking = false;
                    }
                }
            }
            if (stage == 1) {
                if (progress <= 50) {
                    if (aiTick % 80 == 40) {
                        le.aiRoll = Rand.range(0, 30);
                    }
                    if (le.aiRoll <= 10) {
                        le.setAnimation(Actor.ANIM_REST);
                    }
                    if (le.aiRoll > 10) {
                        le.crawl(le.direction);
                        if (le.direction == 3) {
                            le.setAnimation(Actor.ANIM_CRAWL_RIGHT);
                        }
                        if (le.direction == 2) {
                            le.setAnimation(Actor.ANIM_CRAWL_LEFT);
                        }
                        if (le.x < le.targetX - 3) {
                            le.direction = 3;
                        }
                        if (le.x > le.targetX + 3) {
                            le.direction = 2;
                        }
                    }
                } else if (!le.attacking) {
                    le.setAnimation(Actor.ANIM_LURK);
                    if (aiTick % 30 == 15 && Rand.range(0, 10) > 5) {
                        le.attacking = true;
                        if (Rand.range(0, 100) < 33) {
                            playSound(11);
                        }
                    }
                } else {
                    le.setAnimation(Actor.ANIM_LUNGE);
                    if (le.anim.finished) {
                        le.attacking = false;
                    }
                }
            }
            if (stage == 2) {
                if (progress <= 50) {
                    if (aiTick % 80 == 40) {
                        le.aiRoll = Rand.range(0, 30);
                    }
                    if (le.aiRoll <= 10) {
                        le.setAnimation(Actor.ANIM_REST);
                    }
                    if (le.aiRoll > 10) {
                        le.crawl(le.direction);
                        if (le.direction == 3) {
                            le.setAnimation(Actor.ANIM_CRAWL_RIGHT);
                        }
                        if (le.direction == 2) {
                            le.setAnimation(Actor.ANIM_CRAWL_LEFT);
                        }
                        if (le.x < le.targetX - 3) {
                            le.direction = 3;
                        }
                        if (le.x > le.targetX + 3) {
                            le.direction = 2;
                        }
                    }
                } else if (!le.attacking) {
                    le.setAnimation(Actor.ANIM_LURK);
                    // Snap to one of the fixed lanes
                    if (le.x < 112) {
                        if (le.x > 77) {
                            le.x = 86;
                        } else {
                            le.x = 67;
                        }
                    } else if (le.x >= 112 && le.x < 175) {
                        le.x = 159;
                    } else if (le.x >= 175) {
                        le.x = 194;
                    }
                    if (aiTick % 30 == 15 && Rand.range(0, 10) > 5) {
                        le.attacking = true;
                        if (Rand.range(0, 100) < 33) {
                            playSound(11);
                        }
                    }
                } else {
                    le.setAnimation(Actor.ANIM_LUNGE);
                    if (le.anim.finished) {
                        le.attacking = false;
                    }
                }
            }
        }
        if (le.kind == 4) {
            if (stage == 1 && (subStage == 1 || subStage == 2 || subStage == 3)) {
                if (!le.attacking) {
                    le.setAnimation(Actor.ANIM_LURK);
                    if (aiTick % 30 == 15 && Rand.range(0, 10) > 5) {
                        le.attacking = true;
                        if (Rand.range(0, 100) < 33) {
                            playSound(11);
                        }
                    }
                } else {
                    le.setAnimation(Actor.ANIM_LUNGE);
                    if (le.anim.finished) {
                        le.attacking = false;
                    }
                }
            }
            if (stage == 0 || stage == 1 && subStage == 0) {
                if (progress <= 50) {
                    if (!le.attacking) {
                        le.setAnimation(Actor.ANIM_LURK);
                        if (Rand.range(0, 10) > 5) {
                            le.step(le.direction);
                        }
                        if (le.x < le.targetX - 1) {
                            le.direction = 3;
                        }
                        if (le.x > le.targetX + 1) {
                            le.direction = 2;
                        }
                    }
                } else if (!le.attacking) {
                    le.setAnimation(Actor.ANIM_LURK);
                    if (aiTick % 30 == 15 && Rand.range(0, 10) > 5) {
                        le.attacking = true;
                        if (Rand.range(0, 100) < 25) {
                            playSound(11);
                        }
                    }
                } else {
                    le.setAnimation(Actor.ANIM_LUNGE);
                    if (le.anim.finished) {
                        le.attacking = false;
                    }
                }
            }
        }
    }
}
