import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

    public class GameCanvas extends Canvas implements Runnable {
    public int level = 0;
    public String[] labels;
    public int[] levelData;
    public int[] tileCache;
    public int totalStages;
    public byte[] stageFlags;
    public int selection;
    public boolean soundOn2;
    public static int stage;
    public static int chapterShown;
    public int idleTimer;
    public boolean menuActive;
    public int initProcess;
    public String[] labels2;
    public byte[] mapBytes;
    public int ammo2;
    public int killCount2;
    public int tileWidth;
    public int tileHeight;
    public byte[][] frameTable;
    public byte[][] collisionLayer;
    public static Image[] sharedImages;
    public Image[] mapImages;
    public Image backgroundImage;
    public Image[] menuImages;
    public Image[] tileImages;
    public Image overlayImage;
    public Image titleImage;
    public static int blinkTick;
    private iApp midlet;
    private static boolean fireHeld;
    private static boolean cancelPressed;
    private static boolean actionHeld;
    private static boolean leftHeld;
    private static boolean downPressed;
    private static boolean rightHeld;
    private static boolean anyKeyHeld;
    private static boolean backHeld;
    private int actorCount;
    public static int effectCount;
    public static int genericCacheCount;
    public static String[] genericCache;
    public static Image[] theCaches;
    public Unit player;
    public Unit[] actors;
    public SpriteTemplate[] effectTemplates;
    public Effect[] effects;
    public boolean confirmed;
    public int idleTicks;
    public boolean inputLocked;
    public int shakeY2;
    public int titleScrollY;
    public int fadePhase;
    public boolean confirmPending;
    public boolean controlsEnabled;
    public static int score;
    public boolean freshStart;
    public int bossStep;
    public boolean hasBonus;
    public boolean bonusActive;
    public int checkCount;
    public int bossesDefeated;
    public int finalPlayTime;
    public int itemsCollected;
    public int rescuedCount;
    public int sortTimer;
    public boolean hasKey;
    public int frameSkip;
    public int difficulty2;
    public boolean extraSlotSet;
    public int lastTileUniqueId;
    public int checkedTile;
    public int foundLabel;
    public boolean blocked;
    public boolean labelFound;
    public int cameraX2;
    public int cameraY2;
    public boolean hasLabels;
    private static Player music;

    // integrity check values, compared against Integrity.KEYS
    public static int check0 = 55988;
    public static int check1 = 7854;
    public static int check2 = 35191;
    public static int check3 = 35191;
    public static int check4 = 64846;
    public static int check5 = 63181;
    public static int check6 = 45045;
    public static int check7 = 48324;

    private void updateMenu() {
        if (check7 != Integrity.KEYS[7]) return;
        playSound(0);
        refreshInput();
        if( !menuActive ) {
            if( anyKeyHeld ) {
                clearKeys();
                menuActive = true;
                idleTimer = 0;
            }
        }
        else if( frameSkip == 0 ) {
            if( leftHeld ) {
                clearKeys();
                idleTimer--;
                if( idleTimer < 0 ) idleTimer = 4;
            }
            if( downPressed ) {
                clearKeys();
                idleTimer++;
                if( idleTimer > 4 ) idleTimer = 0;
            }
            if( cancelPressed ) clearKeys();  // cancel on the main page only consumes the key
            if( actionHeld || fireHeld ) {
                clearKeys();
                switch( idleTimer ) {
                case 0:
                    frameSkip = 1;
                    idleTimer = 0;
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
                        if(soundOn2) {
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
        else if( frameSkip == 1 ) {
            if( leftHeld ) {
                clearKeys();
                idleTicks = 0;
                idleTimer--;
                if( idleTimer < 0 ) idleTimer = 2;
            }
            if( downPressed ) {
                clearKeys();
                idleTicks = 0;
                idleTimer++;
                if( idleTimer > 2 ) idleTimer = 0;
            }
            if( cancelPressed ) {
                clearKeys();
                frameSkip = 0;
                idleTimer = 0;
            }
            if( actionHeld || fireHeld ) {
                clearKeys();
                switch( idleTimer ) {
                case 0:
                    frameSkip = 2;
                    idleTimer = 0;
                    break;
                case 1:
                    controlsEnabled = false;
                    difficulty2 = 1;
                    fadePhase = 0;
                    enterState( 5 );
                    break;
                case 2:
                    controlsEnabled = false;
                    difficulty2 = 2;
                    fadePhase = 1;
                    extraSlotSet = false;
                    enterState( 5);
                    break;
                }
            }
        }
        else if( frameSkip == 2 ) {
            if( leftHeld ) {
                clearKeys();
                idleTimer--;
                if( idleTimer < 0 ) idleTimer = 1;
            }
            if( downPressed ) {
                clearKeys();
                idleTimer++;
                if( idleTimer > 1 ) idleTimer = 0;
            }
            if( cancelPressed ) {
                clearKeys();
                frameSkip = 1;
                idleTimer = 0;
            }
            if( actionHeld || fireHeld ) {
                clearKeys();
                switch( idleTimer ) {
                case 0:
                    confirmPending = true;
                    controlsEnabled = true;
                    score = 0;
                    freshStart = true;

                    // Reset all game state for fresh start
                    finalPlayTime = 0;
                    itemsCollected = 0;
                    rescuedCount = 0;
                    sortTimer = 0;
                    hasKey = false;
                    checkCount = 0;
                    bossesDefeated = 0;
                    bossStep = 0;
                    hasBonus = false;
                    bonusActive = false;
                    difficulty2 = 0;
                    fadePhase = 1;
                    level = 0;
                    stage = level;
                    chapterShown = level;
                    enterState( 5 );
                    break;
                case 1:
                    level = chapterShown;
                    if (level == 0) {
                        controlsEnabled = true;
                        score = 0;
                        freshStart = true;
                        finalPlayTime = 0;
                        itemsCollected = 0;
                        rescuedCount = 0;
                        sortTimer = 0;
                        hasKey = false;
                        checkCount = 0;
                        bossesDefeated = 0;
                        bossStep = 0;
                        hasBonus = false;
                        bonusActive = false;
                    }
                    stage = chapterShown;
                    difficulty2 = 0;
                    fadePhase = 1;
                    enterState(5);
                    break;
                }
            }
        }
    }

    public int repaintFrame() {
        if (check4 != Integrity.KEYS[4])
            return 0;
        initProcess++;
        repaint();
        serviceRepaints();
        return initProcess;
    }

    public int scrollUpAndRepaint() {
        if (check7 != Integrity.KEYS[7])
            return 0;
        if( confirmed ) {
            shakeY2 -= 16;
            titleScrollY -= 16;
            if( shakeY2 < 0 )
                shakeY2 = 0;
            if( titleScrollY < 0 )
                titleScrollY = 0;
        }
        initProcess++;
        repaint();
        serviceRepaints();
        return initProcess;
    }

    public int scrollDownAndRepaint() {
        if (check2 != Integrity.KEYS[2])
            return 0;
        shakeY2 += 16;
        titleScrollY += 16;
        initProcess++;
        repaint();
        serviceRepaints();
        return initProcess;
    }

    private void loadMenuImages() {
        if (check0 != Integrity.KEYS[0])
            return;

        scrollUpAndRepaint();
        confirmed = false;
        scrollUpAndRepaint();

        for (int i = 0; i < actors.length; i++) actors[i] = null;
        for (int i = 0; i < effectTemplates.length; i++) effectTemplates[i] = null;
        for (int i = 0; i < effects.length; i++) effects[i] = null;
        scrollUpAndRepaint();

        if (!menuActive) {
            idleTimer = 7;
        }

        menuImages = new Image[5];
        if (menuImages[0] == null) {
            menuImages[0] = ImageLoader.load("/menu/m0.png");
        }
        scrollUpAndRepaint();
        if (menuImages[1] == null) {
            menuImages[1] = ImageLoader.load("/menu/m1.png");
        }
        if (menuImages[2] == null) {
            menuImages[2] = ImageLoader.load("/menu/m2.png");
        }
        scrollUpAndRepaint();

        mapImages = new Image[3];
        for (int i = 0; i < mapImages.length; i++) {
            if (mapImages[i] == null) {
                mapImages[i] = ImageLoader.load("/ui/k" + i + ".png");
            }
        }
        scrollUpAndRepaint();
        scrollUpAndRepaint();
        scrollUpAndRepaint();
        scrollUpAndRepaint();
        scrollUpAndRepaint();

        enterState(2);
    }

    private void loadStageImage() {
        if (check1 != Integrity.KEYS[1])
            return;
        if( blinkTick == 40 )
            backgroundImage = ImageLoader.load("/l1.png");
        if( blinkTick >= 60 )
            enterState(9);
    }

    /**
     * Drops the image cache and allocates a fresh one with 50 slots.
     */
    public void clearImageCache() {
        if (check0 != Integrity.KEYS[0])
            return;
        genericCache = null;
        theCaches  = null;
        System.gc();
        genericCache= new String[50];
        theCaches = new Image[50];
        genericCacheCount = 0;
    }
 
    /**
     * Generic image loader with cache. Checks cached images first,
     * loads new images using ImageLoader.load() and stores them in cache.
     */
    public static Image loadCachedImage(String path) {
        if (check5 != Integrity.KEYS[5])
            return null;
        int idx = -1;
        for (int i = 0; i < genericCacheCount; i++) {
            if (path.compareTo(genericCache[i]) == 0) {
                idx = i;
                break;
            }
        }
        if (idx == -1) {
            // Not in cache - load new image
            genericCache[genericCacheCount] = path;
            theCaches[genericCacheCount] = ImageLoader.load(path);
            genericCacheCount++;
            return theCaches[genericCacheCount - 1];
        }
        return theCaches[idx];
    }
 
    /**
     * Create a live entity at the given map tile position.
     * 
     * @param kind        template index into effectTemplates
     * @param direction   initial direction and animation
     * @param worldTileX  tile column position (multiplied by tileWidth)
     * @param worldTileY  tile row position (multiplied by tileHeight)
     */
    public void addEntity(int kind, byte direction, int worldTileX, int worldTileY) {
        if (check7 != Integrity.KEYS[7]) return;

        boolean isNewObj = false;
        Unit sc = new Unit(kind, effectTemplates[kind]);
        sc.posX = worldTileX * tileWidth;
        sc.posY = worldTileY * tileHeight;
        sc.setDirection(direction);
        sc.setAnim(direction);
        sc.isActive = true;
        
        // Try to reuse existing inactive entity of same kind
        for (int i = 0; i < actorCount; i++) {
            if (actors[i].kind == kind && !actors[i].isActive) {
                actors[i] = sc;
                actors[i].baseY = actorCount;
                isNewObj = true;
                break;
            }
        }
        // No reusable slot found - append
        if (!isNewObj) {
            sc.baseY = actorCount;
            actors[actorCount++] = sc;
        }
    }

    // Like addEntity but with pixel coordinates and a fixed direction
    public void addEntityAt(int kind, int direction, int pixX, int pixY) {
        if (check7 != Integrity.KEYS[7]) return;

        boolean isNewObj = false;
        Unit sc = new Unit(kind, effectTemplates[kind]);
        sc.posX = pixX;
        sc.posY = pixY;
        sc.startTick = pixX;
        sc.endTick = pixY;
        sc.setDirection((byte) 2);
        sc.setAnim(direction);
        sc.isActive = true;
        for (int i = 0; i < actorCount; i++) {
            if (actors[i].kind == kind && !actors[i].isActive) {
                actors[i] = sc;
                actors[i].baseY = actorCount;
                isNewObj = true;
                break;
            }
        }
        if (!isNewObj) {
            sc.baseY = actorCount;
            actors[actorCount++] = sc;
        }
    }
 
    // Spawn a static (level-design) entity
    public void addStaticEntity(int kind, int worldTileX, int worldTileY) {
        if (check3 != Integrity.KEYS[3])
            return;
        Unit sc = new Unit(28, kind);
        sc.kind = 28;
        sc.setDirection((byte) 2);
        sc.posX = worldTileX;
        sc.posY = worldTileY;
        sc.baseY = actorCount;
        sc.isActive = true;
        actors[actorCount] = sc;
        actorCount++;
    }
    
    public void addProjectile(int posX, int posY) {
        if (check6 != Integrity.KEYS[6]) return;
        SpriteTemplate projectileTemplate = effectTemplates[11];
        Effect projectile = new Effect(projectileTemplate, 0);
        projectile.kind = 11;
        projectile.targetX = posX;
        projectile.targetY = posY;
        projectile.baseX = posX - player.posX;
        projectile.baseY = posY - player.posY;
        projectile.isActive = true;
        boolean added = false;
        
        // Try to reuse existing inactive projectile
        for (int i = 0; i < effectCount; i++) {
            if (effects[i].kind == 11 && !effects[i].isActive) {
                effects[i] = projectile;
                added = true;
                break;
            }
        }
        // No reusable slot - append
        if (!added) {
            effects[effectCount++] = projectile;
        }
    }

    public void addExplosion(int posX, int posY) {
        if (check5 != Integrity.KEYS[5]) return;
        SpriteTemplate t = effectTemplates[13];
        Effect e = new Effect(t, 0); e.kind = 13;
        e.targetX = posX; e.targetY = posY;
        e.baseX = posX - player.posX; e.baseY = posY - player.posY;
        e.isActive = true;
        boolean added = false;
        for (int i = 0; i < effectCount; i++)
            if (effects[i].kind == 13 && !effects[i].isActive) {
                effects[i] = e; added = true; break; }
        if (!added) effects[effectCount++] = e;
    }

    public void addSpark(int posX, int posY) {
        if (check2 != Integrity.KEYS[2]) return;
        SpriteTemplate t = effectTemplates[12];
        Effect e = new Effect(t, 0); e.kind = 12;
        e.targetX = posX; e.targetY = posY;
        e.baseX = posX - player.posX; e.baseY = posY - player.posY;
        e.isActive = true;
        boolean added = false;
        for (int i = 0; i < effectCount; i++)
            if (effects[i].kind == 12 && !effects[i].isActive) {
                effects[i] = e; added = true; break; }
        if (!added) effects[effectCount++] = e;
    }

    public void paintTiles(int screenX, int screenY) {
        if (check1 != Integrity.KEYS[1])
            return;
        // Step right across the given columns, then down across the given rows
        for (int i = 0; i < screenX * tileWidth + 8; i += player.stepX) {
            drawPlayer(3);
        }
        for (int j = 0; j < screenY * tileHeight + 8; j += player.stepY) {
            drawPlayer(1);
        }
    }

    public boolean canPassNarrow(Unit sc) {
        if (check4 != Integrity.KEYS[4])
            return false;
        checkedTile = -1;
        blocked = false;
        labelFound = false;
        foundLabel = -1;

        // Tile index under the player; look up a label on it
        int _pt = (player.posY / tileHeight) * ammo2 + (player.posX / tileWidth);
        lastTileUniqueId = 0;
        if (hasLabels) {
            int _pe = findTileLabel(_pt);
            if (_pe != -1 && lastTileUniqueId != _pt) {
                lastTileUniqueId = _pt;
                labelFound = true;
                foundLabel = _pe;
            }
        }

        int x1 = sc.posX - (sc.width >> 1);
        int y1 = sc.posY - (sc.height >> 1);

        // 上下左右四个方向计算
        switch (sc.direction) {
            case 0: y1 -= sc.stepY; break;
            case 1: y1 += sc.stepY; break;
            case 2: x1 -= sc.stepX; break;
            case 3: x1 += sc.stepX; break;
        }

        if (x1 < (8) || y1 < (1 * tileHeight) || 
            (x1 + sc.width) >= (ammo2 * tileWidth - (8)) || 
            (y1 + sc.height) >= ((killCount2 - 1) * tileHeight)) {
            return false;
        }

        int tx1 = x1 / tileWidth;
        int tx2 = (x1 + (sc.width >> 1)) / tileWidth;
        int tx3 = (x1 + sc.width) / tileWidth;
        
        int ty1 = y1 / tileHeight;
        int ty2 = (y1 + (sc.height >> 1)) / tileHeight;
        int ty3 = (y1 + sc.height) / tileHeight;
        checkedTile = _pt;
        if (!isPassable(tx2, ty1)) {
            blocked = true;
            return false;
        }
        checkedTile = _pt;
        if (!isPassable(tx2, ty3)) {
            blocked = true;
            return false;
        }
        checkedTile = _pt;
        if (!isPassable(tx1, ty2)) {
            blocked = true;
            return false;
        }
        checkedTile = _pt;
        if (!isPassable(tx3, ty2)) {
            blocked = true;
            return false;
        }
        checkedTile = _pt;
        if (!isPassable(tx1, ty1)) {
            blocked = true;
            return false;
        }
        checkedTile = _pt;
        if (!isPassable(tx3, ty1)) {
            blocked = true;
            return false;
        }
        checkedTile = _pt;
        if (!isPassable(tx3, ty3)) {
            blocked = true;
            return false;
        }
        checkedTile = _pt;
        if (!isPassable(tx1, ty3)) {
            blocked = true;
            return false;
        }
        checkedTile = _pt;
        if (!isPassable(tx2, ty2)) {
            blocked = true;
            return false;
        }

        // 安全区，继续检测与实体是否有碰撞
        boolean wp = true; // no overlap with another entity yet
        for (int i = 0; i < actorCount; i++) {
            if (actors[i].isActive && isOnScreen(actors[i])) {
                int dx = Math.abs(actors[i].posX - sc.posX) / tileWidth;
                int dy = Math.abs(actors[i].posY - sc.posY) / tileHeight;

                if (actors[i].baseY == sc.baseY || dx >= (20) || dy >= (20))  continue;

                if (actors[i].contains(x1, y1)) {
                    wp = false;
                } else if (actors[i].contains(x1 + sc.width, y1)) {
                    wp = false;
                } else if (actors[i].contains(x1, y1 + sc.height)) {
                    wp = false;
                } else if (actors[i].contains(x1 + sc.width, y1 + sc.height)) {
                    wp = false;
                } else if (actors[i].contains(x1 + (sc.width >> 1), y1 + (sc.height >> 1))) {
                    wp = false;
                } else if (actors[i].contains(x1 + (sc.width >> 1), y1)) {
                    wp = false;
                } else if (actors[i].contains(x1 + (sc.width >> 1), y1 + sc.height)) {
                    wp = false;
                } else if (actors[i].contains(x1, y1 + (sc.height >> 1))) {
                    wp = false;
                } else if (actors[i].contains(x1 + sc.width, y1 + (sc.height >> 1))) {
                    wp = false;
                }
                
                // an overlap with another entity does not block movement
                if (!wp) {
                    return true;
                }
            }
        }
        return true;
    }

    public boolean canPassWide(Unit sc) {
        if (check7 != Integrity.KEYS[7])
            return false;
        checkedTile = -1;
        blocked = false;
        labelFound = false;
        foundLabel = -1;

        // Tile index under the player; look up a label on it
        int _pt = (player.posY / tileHeight) * ammo2 + (player.posX / tileWidth);
        lastTileUniqueId = 0;
        if (hasLabels) {
            int _pe = findTileLabel(_pt);
            if (_pe != -1 && lastTileUniqueId != _pt) {
                lastTileUniqueId = _pt;
                labelFound = true;
                foundLabel = _pe;
            }
        }

        int x1 = sc.posX - (sc.width >> 1);
        int y1 = sc.posY - (sc.height >> 1);

        // 上下左右四个方向计算
        switch (sc.direction) {
            case 0: y1 -= sc.stepY; break;
            case 1: y1 += sc.stepY; break;
            case 2: x1 -= sc.stepX; break;
            case 3: x1 += sc.stepX; break;
        }

        if (x1 < (16) || y1 < (16) ||
            (x1 + sc.width) >= (ammo2 * tileWidth - (16)) ||
            (y1 + sc.height) >= (killCount2 * tileHeight - (16))) {
            return false;
        }

        int tx1 = x1 / tileWidth;
        int tx2 = (x1 + (sc.width >> 1)) / tileWidth;
        int tx3 = (x1 + sc.width) / tileWidth;
        
        int ty1 = y1 / tileHeight;
        int ty2 = (y1 + (sc.height >> 1)) / tileHeight;
        int ty3 = (y1 + sc.height) / tileHeight;

        checkedTile = _pt;
        if (!isPassable(tx2, ty1)) {
            blocked = true;
            return false;
        }
        checkedTile = _pt;
        if (!isPassable(tx2, ty3)) {
            blocked = true;
            return false;
        }
        checkedTile = _pt;
        if (!isPassable(tx1, ty2)) {
            blocked = true;
            return false;
        }
        checkedTile = _pt;
        if (!isPassable(tx3, ty2)) {
            blocked = true;
            return false;
        }
        checkedTile = _pt;
        if (!isPassable(tx1, ty1)) {
            blocked = true;
            return false;
        }
        checkedTile = _pt;
        if (!isPassable(tx3, ty1)) {
            blocked = true;
            return false;
        }
        checkedTile = _pt;
        if (!isPassable(tx3, ty3)) {
            blocked = true;
            return false;
        }
        checkedTile = _pt;
        if (!isPassable(tx1, ty3)) {
            blocked = true;
            return false;
        }
        checkedTile = _pt;
        if (!isPassable(tx2, ty2)) {
            blocked = true;
            return false;
        }

        // 安全区，继续检测与实体是否有碰撞
        boolean wp = true; // no overlap with another entity yet
        for (int i = 0; i < actorCount; i++) {
            if (actors[i].isActive && isOnScreen(actors[i])) {
                int dx = Math.abs(actors[i].posX - sc.posX) / tileWidth;
                int dy = Math.abs(actors[i].posY - sc.posY) / tileHeight;

                if (actors[i].baseY == sc.baseY || dx >= (20) || dy >= (20))  continue;

                if (actors[i].contains(x1, y1)) {
                    wp = false;
                } else if (actors[i].contains(x1 + sc.width, y1)) {
                    wp = false;
                } else if (actors[i].contains(x1, y1 + sc.height)) {
                    wp = false;
                } else if (actors[i].contains(x1 + sc.width, y1 + sc.height)) {
                    wp = false;
                } else if (actors[i].contains(x1 + (sc.width >> 1), y1 + (sc.height >> 1))) {
                    wp = false;
                } else if (actors[i].contains(x1 + (sc.width >> 1), y1)) {
                    wp = false;
                } else if (actors[i].contains(x1 + (sc.width >> 1), y1 + sc.height)) {
                    wp = false;
                } else if (actors[i].contains(x1, y1 + (sc.height >> 1))) {
                    wp = false;
                } else if (actors[i].contains(x1 + sc.width, y1 + (sc.height >> 1))) {
                    wp = false;
                }
                
                // an overlap with another entity does not block movement
                if (!wp) {
                    return true;
                }
            }
        }
        return true;
    }

    public boolean isOnScreen(Unit sc) {
        if (check5 != Integrity.KEYS[5])
            return false;
        return sc.posX + ((sc.width / 2) + (10)) > (-cameraX2 - (60))
            && sc.posY + (sc.height / 2) > (-cameraY2)
            && sc.posX - (sc.width / 2) - (10) < (-cameraX2 + (240) + (60))
            && sc.posY - (sc.height / 2) < (-cameraY2 + (320) + (60));
    }

    public boolean isPassable(int tx, int ty) {
        if (check0 != Integrity.KEYS[0])
            return false;
        // ── 边界防爆盾：超出地图范围通通拦住！ ──
        if (tx < 0 || tx >= ammo2 || ty < 0 || ty >= killCount2) return false;

        if (frameTable[tx][ty] < 0 || collisionLayer[tx][ty] < 0)
            return false;
        else
            return true;
    }
}
