/*
 * Models one game unit, backed either by its own Effect2 sprite sheet or, as kind 28, by a cached
 * PNG image or image strip. setKind or loadImage fills in size, hit points and step sizes. update
 * advances the sheet and the per-unit animTick, which the throttled move methods and the strip bob
 * read. The move methods shift posX/posY by stepX/stepY, some only on ticks that divide by a
 * period. contains and hitTest answer point queries, and draw renders the unit relative to an
 * origin the caller supplies.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Unit {
    public int kind;
    /**
     * Last action passed to the sheet; setAnim compares against it so that repeating the same
     * action does not restart the animation.
     */
    public int currentAnim;
    /**
     * -1 makes draw show the whole image; any other value picks that frame of a horizontal image
     * strip.
     */
    public int frameIndex;
    public Image image;
    /**
     * Null for units built from an image number, since that constructor never creates a sheet.
     */
    public Effect2 sheet;
    public boolean isFlipped;
    public boolean isShooting;
    public int speedX;
    public int hitPoints;
    public int maxHitPoints;
    public int moveY;
    public int accelX;
    public int frameRate;
    public int frameCount;
    public int behaviorRoll;
    public int imageIndex;
    public boolean hasGravity;
    public int previousMove;
    public int targetIndex;
    public int stepX;
    public int stepY;
    public byte direction;
    public int soundID;
    public boolean isPaused;
    public boolean isWaiting;
    public int pauseTicks;
    public int hitCount;
    public int fallTicks;
    public int homeX;
    public int homeY;
    public int actorId;
    public boolean disabled;
    public boolean isDead;
    public boolean isActive;
    public boolean isFrozen;
    /**
     * width and height size both the shadow ellipse in draw and the centred box used by contains.
     */
    public int width;
    public int height;
    public int spawnX;
    public int spawnY;
    /**
     * Counts updates while the unit is active; it wraps after 500 and is zeroed by setAnim.
     */
    public int animTick;
    public int waitTicks;
    public boolean canJump;
    public boolean isFlying;
    public boolean isHit;
    public boolean isShown;
    public boolean isVisible;
    public boolean wasHit;
    public boolean isDrawn;
    /**
     * Bounded position that moveBounded tests against its limits; it moves in step with posX/posY
     * but only through moveBounded and setPosition.
     */
    public int drawX;
    public int drawY;
    /**
     * Logical position that draw, contains and hitTest add to the origin or box offsets.
     */
    public int posX;
    public int posY;
    /**
     * Extra shift applied to strip drawing; only loadImage sets these values.
     */
    public int offsetY;
    public int offsetX;
    public static final int[] scoreTable = {40, 100, 300, 500, 700, 900, 1000, 1500, 1700, 2000, 3000, 4000, 6000, 8000, 9000, 10000, 11000, 15000, 17000, 20000, 30000, 40000, 60000, 80000, 90000, 100000, 110000, 150000, 170000, 200000};
    public static int stateIdle = 0;
    public static int stateWalk = 1;
    public static int stateJump = 2;
    public static int stateFall = 3;
    public static int stateHurt = 4;
    public static int stateAttack = 5;
    public static int stateDie = 6;
    public static int stateSpawn = 7;
    public static int stateStun = 8;
    public static int stateRun = 9;
    public static int stateCount = 10;
    public static int dirDown = 0;
    public static int dirUp = 1;
    public static int dirLeft = 2;
    public static int dirRight = 3;
    public static int dirBack = 4;
    public static int dirSide = 5;
    public static int dirDiag = 6;
    public static int dirFlip = 7;
    public static int dirSpin = 8;
    public static int dirHold = 9;
    public static int dirTotal = 10;
    public static int animA = 11;
    public static int animB = 12;
    public static int animC = 13;
    public static int smallSentryAim = 0;
    public static int smallSentryFire = 1;
    public static int smallSentryIdle = 2;
    public static int smallSentryWalkLeft = 3;
    public static int smallSentryWalkRight = 4;
    public static int sentryWalkLeft = 0;
    public static int sentryWalkRight = 1;
    public static int sentryIdle1 = 2;
    public static int sentryIdle2 = 3;
    public static int sentryIdle3 = 4;
    public static int sentryWary1 = 5;
    public static int sentryAlert2 = 6;
    public static int sentryFire2 = 7;
    public static int sentryAlert = 8;
    public static int sentryAlertWalk = 9;
    public static int sentryFire = 10;
    public static int sentryHurt = 11;
    public static int sentryWary2 = 12;
    public static int sentryDie = 13;
    public static int escortWalkRight = 0;
    public static int escortWalkLeft = 1;
    public static int escortWaitRight = 2;
    public static int escortWaitLeft = 3;
    public static int escortRunRight = 4;
    public static int escortRunLeft = 5;
    public static int soldierWalk = 0;
    public static int soldierHurt = 1;
    public static int soldierDie = 2;
    public static int soldierFire = 3;
    public static int smallSoldierAim = 0;
    public static int smallSoldierFire = 1;
    public static int flagA = 0;
    public static int flagB = 1;
    public static int flagC = 2;
    public static int flagD = 3;
    public static int flagE = 4;
    public static int flagF = 5;
    // integrity values; each method does nothing unless its value matches GuardTable.entries
    public static int checkKey14 = 54675;
    public static int checkKey15 = 31706;
    public static int checkKey16 = 45045;
    public static int checkKey17 = 64846;
    /**
     * Passed as the gap to drawCrosshair for kind 0; each unit of gap pushes every arm one pixel
     * outward.
     */
    public static int crosshairGap = 0;
    /**
     * Static and shared by all units; setKind(0) clears it for every unit at once.
     */
    public static int resetFlag = 0;
    /**
     * Builds its own Effect2 from source rather than keeping source itself, then sets that sheet
     * to action 0, frame 0 at the origin before setKind applies the kind's stats.
     */
    public Unit(int unitKind, Effect2 source) {
        this.previousMove = 0;
        this.targetIndex = -1;
        this.offsetX = 0;
        this.offsetY = 0;
        this.waitTicks = 0;
        this.isDead = false;
        this.isFrozen = false;
        this.currentAnim = 0;
        this.frameIndex = -1;
        this.sheet = null;
        this.isActive = false;
        this.image = null;
        this.sheet = new Effect2(source);
        this.sheet.setPosition(0, 0);
        this.sheet.setAction(0);
        this.sheet.setFrame(0);
        this.setKind(unitKind);
        this.setPosition(0, 0);
        this.animTick = 0;
    }

    /**
     * Builds a kind 28 image unit with no sheet, so setAnim, setFrame and drawSheet are for units
     * made by the other constructor.
     */
    public Unit(int unitKind, int imageNumber) {
        this.previousMove = 0;
        this.targetIndex = -1;
        this.offsetX = 0;
        this.offsetY = 0;
        this.frameIndex = -1;
        this.isDead = false;
        this.isActive = false;
        this.image = null;
        this.loadImage(imageNumber);
        this.animTick = 0;
    }

    /**
     * Resets the flags and movement fields that every kind shares, then applies the stats for the
     * kind. Kinds without a case, such as 2 or 9 to 20, keep whatever hit points, size and steps
     * the unit already had. Kind 0 gets 500 hit points and 8-pixel steps, kind 1 gets 2 hit points
     * and 4-pixel steps, and the remaining listed kinds get 3 hit points and steps of 1 or 2.
     */
    public void setKind(int newKind) {
        if (checkKey15 != GuardTable.entries[15]) {
            return;
        }

        this.previousMove = 0;
        this.homeY = 0;
        this.kind = newKind;
        this.isFlying = false;
        this.isWaiting = false;
        this.canJump = false;
        this.isHit = false;
        this.isShown = false;

        switch (newKind) {
            case 0:
                // resetFlag is static, so choosing kind 0 for any unit clears it globally.
                resetFlag = 0;
                this.hasGravity = false;
                this.speedX = 0;
                this.isActive = true;
                this.maxHitPoints = 500;
                this.hitPoints = 500;
                this.accelX = 200;
                this.moveY = 0xC8;
                this.frameRate = 66;
                this.frameCount = 40;
                this.width = 2;
                this.height = 2;
                this.stepX = 8;
                this.stepY = 8;
                this.direction = 1;
                break;
            case 1:
                this.hasGravity = false;
                this.speedX = 0;
                this.isActive = true;
                this.maxHitPoints = 0x02;
                this.hitPoints = 0x02;
                this.accelX = 0x02;
                this.moveY = 0x02;
                this.frameRate = 66;
                this.frameCount = 40;
                this.width = 16;
                this.height = 8;
                this.stepX = 0x04;
                this.stepY = 0x04;
                this.direction = 1;
                break;
            case 3:
                this.isActive = true;
                this.isFlying = false;
                this.maxHitPoints = 3;
                this.hitPoints = 3;
                this.frameRate = 55;
                this.frameCount = 40;
                this.width = 12;
                this.height = 4;
                this.spawnY = 20;
                this.spawnX = 80;
                this.stepX = 1;
                this.stepY = 1;
                this.direction = 1;
                break;
            case 4:
                this.isActive = true;
                this.isFlying = false;
                this.maxHitPoints = 3;
                this.hitPoints = 3;
                this.frameRate = 66;
                this.frameCount = 40;
                this.width = 8;
                this.height = 4;
                this.spawnY = 20;
                this.spawnX = 80;
                this.stepX = 1;
                this.stepY = 1;
                this.direction = 1;
                break;
            case 5:
                this.hasGravity = false;
                this.speedX = 0;
                this.isActive = true;
                this.maxHitPoints = 3;
                this.hitPoints = 3;
                this.accelX = 2;
                this.moveY = 2;
                this.frameRate = 66;
                this.frameCount = 40;
                this.width = 28;
                this.height = 8;
                this.stepX = 1;
                this.stepY = 1;
                this.direction = 1;
                break;
            case 6:
                this.isActive = true;
                this.isFlying = false;
                this.maxHitPoints = 3;
                this.hitPoints = 3;
                this.frameRate = 55;
                this.frameCount = 40;
                this.width = 22;
                this.height = 8;
                this.spawnY = 20;
                this.spawnX = 80;
                this.stepX = 1;
                this.stepY = 1;
                this.direction = 1;
                break;
            case 7:
                this.hasGravity = false;
                this.speedX = 0;
                this.isActive = true;
                this.maxHitPoints = 3;
                this.hitPoints = 3;
                this.accelX = 2;
                this.moveY = 2;
                this.frameRate = 66;
                this.frameCount = 40;
                this.width = 32;
                this.height = 8;
                this.stepX = 1;
                this.stepY = 1;
                this.direction = 1;
                break;
            case 8:
                this.hasGravity = false;
                this.speedX = 0;
                this.isActive = true;
                this.maxHitPoints = 3;
                this.hitPoints = 3;
                this.accelX = 2;
                this.moveY = 2;
                this.frameRate = 66;
                this.frameCount = 40;
                this.width = 1;
                this.height = 1;
                this.stepX = 2;
                this.stepY = 2;
                this.direction = 1;
                break;
            case 21:
                this.isActive = true;
                this.isFlying = false;
                this.maxHitPoints = 3;
                this.hitPoints = 3;
                this.frameRate = 55;
                this.frameCount = 40;
                this.width = 12;
                this.height = 4;
                this.spawnY = 20;
                this.spawnX = 80;
                this.stepX = 1;
                this.stepY = 1;
                this.direction = 1;
                break;
            case 22:
                this.isActive = true;
                this.isFlying = false;
                this.maxHitPoints = 3;
                this.hitPoints = 3;
                this.frameRate = 55;
                this.frameCount = 40;
                this.width = 22;
                this.height = 8;
                this.spawnY = 20;
                this.spawnX = 80;
                this.stepX = 1;
                this.stepY = 1;
                this.direction = 1;
                break;
            case 23:
                this.hasGravity = false;
                this.speedX = 0;
                this.isActive = true;
                this.maxHitPoints = 3;
                this.hitPoints = 3;
                this.accelX = 2;
                this.moveY = 2;
                this.frameRate = 66;
                this.frameCount = 40;
                this.width = 28;
                this.height = 8;
                this.stepX = 1;
                this.stepY = 1;
                this.direction = 1;
        }

    }

    // kind 28 marks a unit drawn from an image strip instead of a sprite sheet
    public void loadImage(int imageNumber) {
        if (checkKey15 != GuardTable.entries[15]) {
            return;
        }

        // Fetches /other/zd<n>.png through the canvas image cache. Only strip numbers 0 to 4 and
        // 10 set a size and offset; any other number keeps the earlier values, which are zero on a
        // unit fresh from the image constructor.
        this.isHit = false;
        this.isShown = false;
        this.kind = 28;
        this.isActive = true;
        this.imageIndex = imageNumber;
        this.image = GameCanvas.loadCachedImage("/other/zd" + imageNumber + ".png");
        switch (this.imageIndex) {
            case 0:
                this.hitPoints = 1;
                this.width = 25;
                this.height = 14;
                this.offsetY = 17;
                // offsetX is set only for strip 0; the other strips keep the zero set by the
                // constructor.
                this.offsetX = 0;
                break;
            case 1:
                this.hitPoints = 1;
                this.width = 49;
                this.height = 27;
                this.offsetY = 0;
                break;
            case 2:
                this.hitPoints = 1;
                this.width = 25;
                this.height = 25;
                this.offsetY = 25;
                break;
            case 3:
                this.hitPoints = 1;
                this.width = 32;
                this.height = 32;
                this.offsetY = 13;
                break;
            case 4:
                this.hitPoints = 1;
                this.width = 32;
                this.height = 32;
                this.offsetY = 13;
                break;
            case 10:
                this.hitPoints = 1;
                this.width = 32;
                this.height = 32;
                this.offsetY = 13;
        }

    }

    /**
     * Advances the sheet and animTick, and only while the unit is active. Kind 28 units skip the
     * sheet because they have none. animTick runs from 0 to 500: it reaches 501 and is reset to 0,
     * so the 35-tick checks in walkSlow fire at 490 and again 11 updates later at 0.
     */
    public void update() {
        if (checkKey17 != GuardTable.entries[17]) {
            return;
        }

        if (this.isActive) {
            if (this.kind != 28) {
                this.sheet.update();
            }

            ++this.animTick;
            if (this.animTick > 500) {
                this.animTick = 0;
            }
        }

    }

    public void setDirection(byte newDirection) {
        if (checkKey16 != GuardTable.entries[16]) {
            return;
        }
        this.direction = newDirection;
    }

    /**
     * Sets both the logical position and the bounded drawX/drawY pair, so the two pairs start out
     * equal.
     */
    public void setPosition(int x, int y) {
        if (checkKey17 != GuardTable.entries[17]) {
            return;
        }

        this.drawX = this.posX = x;
        this.drawY = this.posY = y;
    }

    /**
     * Restarts the sheet at frame 0 and clears its finished flag only when the action actually
     * changes, so calling this every tick with the same action does not freeze the animation on
     * frame 0. animTick is reset either way, which restarts the vertical timing in walkSlow and
     * walkMedium.
     */
    public void setAnim(int anim) {
        if (checkKey14 != GuardTable.entries[14]) {
            return;
        }

        if (this.currentAnim != anim) {
            this.currentAnim = anim;
            this.sheet.setAction(anim);
            this.sheet.setFrame(0);
            this.sheet.finished = false;
        }

        this.animTick = 0;
    }

    public void setFrame(int frame) {
        if (checkKey16 != GuardTable.entries[16]) {
            return;
        }
        this.sheet.setFrame(frame);
    }

    /**
     * Moves one step in dir (0 up, 1 down, 2 left, 3 right, with screen y growing downward) only
     * while drawX/drawY is still inside the limit on that side. It then repeats the same step on
     * posX/posY through step. The check runs before the move, so the unit can overshoot: drawY 5,
     * minY 0 and stepY 8 give -3. Other dir values do nothing.
     */
    public void moveBounded(int dir, int minX, int minY, int maxX, int maxY) {
        if (checkKey17 != GuardTable.entries[17]) {
            return;
        }
        switch (dir) {
            case 0:
                if (this.drawY > minY) {
                    this.drawY -= this.stepY;
                    this.step(dir);
                }
                break;
            case 1:
                if (this.drawY < maxY) {
                    this.drawY += this.stepY;
                    this.step(dir);
                }
                break;
            case 2:
                if (this.drawX > minX) {
                    this.drawX -= this.stepX;
                    this.step(dir);
                }
                break;
            case 3:
                if (this.drawX < maxX) {
                    this.drawX += this.stepX;
                    this.step(dir);
                }
        }

    }

    /**
     * Takes an unconditional single step on posX/posY with the same direction codes; any other dir
     * leaves the unit in place.
     */
    public void step(int dir) {
        if (checkKey17 != GuardTable.entries[17]) {
            return;
        }
        switch (dir) {
            case 0:
                this.posY -= this.stepY;
                break;
            case 1:
                this.posY += this.stepY;
                break;
            case 2:
                this.posX -= this.stepX;
                break;
            case 3:
                this.posX += this.stepX;
        }
    }

    /**
     * Throttled step. Vertical moves happen when this unit's animTick is a multiple of 35.
     * Horizontal moves happen when the shared GameCanvas.blinkTick is a multiple of 30, so all
     * units share the horizontal timing while the vertical timing depends on when setAnim last
     * reset animTick.
     */
    public void walkSlow(int dir) {
        if (checkKey16 != GuardTable.entries[16]) {
            return;
        }
        switch (dir) {
            case 0:
                if (this.animTick % 35 == 0) {
                    this.posY -= this.stepY;
                }
                break;
            case 1:
                if (this.animTick % 35 == 0) {
                    this.posY += this.stepY;
                }
                break;
            case 2:
                if (GameCanvas.blinkTick % 30 == 0) {
                    this.posX -= this.stepX;
                }
                break;
            case 3:
                if (GameCanvas.blinkTick % 30 == 0) {
                    this.posX += this.stepX;
                }
        }

    }

    /**
     * Works like walkSlow except that horizontal steps come on every tenth blinkTick value, three
     * times as often.
     */
    public void walkMedium(int dir) {
        if (checkKey15 != GuardTable.entries[15]) {
            return;
        }

        switch (dir) {
            case 0:
                if (this.animTick % 35 == 0) {
                    this.posY -= this.stepY;
                }
                break;
            case 1:
                if (this.animTick % 35 == 0) {
                    this.posY += this.stepY;
                }
                break;
            case 2:
                if (GameCanvas.blinkTick % 10 == 0) {
                    this.posX -= this.stepX;
                }
                break;
            case 3:
                if (GameCanvas.blinkTick % 10 == 0) {
                    this.posX += this.stepX;
                }
        }

    }

    /**
     * Moves only horizontally, on every even blinkTick; dirs 0, 1 and unknown values do nothing.
     */
    public void walkFast(int dir) {
        if (checkKey16 != GuardTable.entries[16]) {
            return;
        }

        switch (dir) {
            case 0:
            case 1:
            default:
                break;
            case 2:
                if (GameCanvas.blinkTick % 2 == 0) {
                    this.posX -= this.stepX;
                }
                break;
            case 3:
                if (GameCanvas.blinkTick % 2 == 0) {
                    this.posX += this.stepX;
                }
        }

    }

    /**
     * Takes an unthrottled horizontal step and ignores vertical and unknown dirs.
     */
    public void nudge(int dir) {
        if (checkKey14 != GuardTable.entries[14]) {
            return;
        }
        switch (dir) {
            case 0:
            case 1:
            default:
                break;
            case 2:
                this.posX -= this.stepX;
                break;
            case 3:
                this.posX += this.stepX;
        }

    }

    /**
     * Moves horizontally by four steps at once: stepX << 2, so stepX 8 moves 32 pixels.
     */
    public void nudgeWide(int dir) {
        if (checkKey16 != GuardTable.entries[16]) {
            return;
        }

        switch (dir) {
            case 0:
            case 1:
            default:
                break;
            case 2:
                this.posX -= this.stepX << 2;
                break;
            case 3:
                this.posX += this.stepX << 2;
        }

    }

    /**
     * Steps once along the stored direction using the same 0 to 3 codes; any larger direction
     * value leaves the unit in place.
     */
    public void applyDirection() {
        if (checkKey14 != GuardTable.entries[14]) {
            return;
        }

        switch (this.direction) {
            case 0:
                this.posY -= this.stepY;
                break;
            case 1:
                this.posY += this.stepY;
                break;
            case 2:
                this.posX -= this.stepX;
                break;
            case 3:
                this.posX += this.stepX;

        }

    }

    /**
     * Tests an inclusive box centred on posX/posY with half-extents width>>1 and height>>1. Odd
     * sizes round down, so width 25 covers posX-12 to posX+12. An inactive unit never contains a
     * point.
     */
    public boolean contains(int x, int y) {
        if (checkKey16 != GuardTable.entries[16]) {
            return false;
        }

        return this.isActive && x >= this.posX - (this.width >> 1) && y >= this.posY - (this.height >> 1) && x <= this.posX + (this.width >> 1) && y <= this.posY + (this.height >> 1);
    }

    /**
     * Tests the point against the sheet's box for the given part, offset by posX/posY and
     * inclusive on every edge. Any exception from the sheet lookups counts as a miss, including
     * the NullPointerException on a unit that has no sheet.
     */
    public boolean hitTest(int x, int y, int part) {
        if (checkKey14 != GuardTable.entries[14]) {
            return false;
        }

        try {
            int boxX = this.sheet.getBoxX(part);
            int boxY = this.sheet.getBoxY(part);
            int boxWidth = this.sheet.getBoxWidth(part);
            int boxHeight = this.sheet.getBoxHeight(part);
            return this.isActive && x >= boxX + this.posX && y >= boxY + this.posY && x <= boxX + this.posX + boxWidth && y <= boxY + this.posY + boxHeight;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Draws four 5-pixel arms around (x, y) with an empty centre. With gap 0 the horizontal arms
     * span x-6 to x-2 and x+2 to x+6, and the vertical arms mirror them.
     */
    public void drawCrosshair(Graphics g, int x, int y, int gap) {
        if (checkKey14 != GuardTable.entries[14]) {
            return;
        }

        g.setColor(0x3FFF3F);
        g.drawLine(x - 6 - gap, y, x - 2 - gap, y);
        g.drawLine(x + 2 + gap, y, x + 6 + gap, y);
        g.drawLine(x, y - 6 - gap, x, y - 2 - gap);
        g.drawLine(x, y + 2 + gap, x, y + 6 + gap);
    }

    /**
     * Draws the sheet at an absolute point, ignoring posX/posY and isActive.
     */
    public void drawSheet(Graphics g, int x, int y) {
        if (checkKey17 != GuardTable.entries[17]) {
            return;
        }

        this.sheet.draw(g, x, y);
    }

    /**
     * Renders the unit at originX+posX, originY+posY, and only while it is active. Sheet units
     * draw a marker or shadow first and then the sprite on top. Kind 28 units draw from their
     * image, either whole or as one frame of a strip.
     */
    public void draw(Graphics g, int originX, int originY) {
        if (checkKey15 != GuardTable.entries[15]) {
            return;
        }

        if (this.isActive) {
            int screenX = originX + this.posX;
            int screenY = originY + this.posY;
            if (this.kind != 28) {
                switch (this.kind) {
                    // Kind 0 falls through into case 1's break, so it draws the crosshair (skipped
                    // while in cover) and, like kind 1, no shadow. Every other kind gets a dark
                    // ellipse of width by height under its sprite.
                    case 0:
                        if (!GameCanvas.inCover) {
                            this.drawCrosshair(g, screenX, screenY, crosshairGap);
                        }
                    case 1:
                        break;
                    default:
                        g.setColor(0x202020);
                        g.fillArc(screenX - (this.width >> 1), screenY - (this.height >> 1), this.width, this.height, 0, 360);
                }

                if (this.kind == 0) {
                    if (!GameCanvas.inCover) {
                        // The kind 0 sprite is never drawn above y=150 relative to the origin:
                        // posY 120 draws at 150, while posY 180 draws at 180.
                        if (this.posY < 150) {
                            this.sheet.draw(g, screenX, 150 + originY);
                        } else {
                            this.sheet.draw(g, screenX, screenY);
                        }
                    }
                } else {
                    // On stage 0, during tutorial steps 1 and 2, kind 4 units get an arrow drawn
                    // 30 pixels above them. The arrow bobs by one pixel as blinkTick alternates
                    // between odd and even.
                    if (GameCanvas.stage == 0 && (GameCanvas.tutorialProgress == 1 || GameCanvas.tutorialProgress == 2) && this.kind == 4) {
                        g.drawImage(GameCanvas.tutorialArrowImage, screenX - 5, screenY - 30 + GameCanvas.blinkTick % 2, 0);
                    }

                    this.sheet.draw(g, screenX, screenY);
                }
            } else if (this.frameIndex == -1) {
                // Whole-image draw with the clip matching the image at its top-left corner.
                // Direction 2 draws the image as stored, and every other direction goes through
                // ImageLoader.drawTransformed. The clip is reset afterwards so that later drawing
                // is not cut off.
                g.setClip(screenX, screenY, this.image.getWidth(), this.image.getHeight());
                if (this.direction == 2) {
                    g.drawImage(this.image, screenX, screenY, 0);
                } else {
                    ImageLoader.drawTransformed(g, this.image, (byte) 2, screenX, screenY);
                }

                ImageLoader.resetClip(g);
            } else {
                // Strip draw: the window's top-left sits at the unit's centre minus half its size
                // and minus the offsets. The image is shifted left by its width times frameIndex
                // so that the chosen frame lands in the window. animTick/8%2 adds a 1-pixel bob
                // that flips every 8 ticks.
                g.setClip(screenX - (this.width >> 1) - this.offsetX, screenY - (this.height >> 1) - this.offsetY + this.animTick / 8 % 2, this.image.getWidth(), this.image.getHeight());
                g.drawImage(this.image, screenX - (this.width >> 1) - this.image.getWidth() * this.frameIndex - this.offsetX, screenY - (this.height >> 1) - this.offsetY + this.animTick / 8 % 2, 0);
                ImageLoader.resetClip(g);
            }

        }
    }
}
