import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * Core game canvas.
 */
public class GameCanvas extends Canvas implements Runnable {
	public static boolean attackPending;
	public String[] helpText;
	public String[] authorsText;
	public String[] labels;
	public boolean loaded;
	public int mode;
	public int cursorX;
	public int cursorY;
	public int[] valueList;
	public byte[] mapData;
	public int counter;
	public boolean soundOn2;
	public static boolean altToggle;
	public static int stage;
	public int idleTimer;
	public String[] messages;
	public byte[] levelData;
	public static Image[] bannerImages;
	public Image[] images;
	public Image bgImage;
	public Image jgHeadImage;
	public Image qrzHeadImage;
	public Image buttonImage;
	public Image timeImage;
	public Image timeNumImage;
	public Image[] hudImages;
	public static Image helpImage;
	public static Image hjt1Image;
	private int timer;
	private static boolean fireHeld;
	private static boolean cancelPressed;
	private static boolean leftHeld;
	private static boolean downPressed;
	private int actorCount;
	public boolean choiceShown;
	public boolean flashing;
	public int killCount;
	public int pauseTimer;
	public Unit player;
	public Unit[] actors;
	public Effect2[] effects;
	public Effect[] effects2;
	public int difficulty;
	public int attackFrames;
	public int bombCount;
	public int cameraOffsetX;
	public int cameraOffsetY;
	public boolean attacking;
	public int cursorCol;
	public int idleFrames;
	public int offset;
	public static boolean bossActive;
	public boolean active;
	public int hitFlashTimer;
	public int menuScroll;
	public boolean endRequested;
	public boolean isFlying;
	public boolean bossIntro;
	public int[] stageLimits;
	public boolean bombVisible;
	public int autoMoveTimer;
	public int mineCount;
	public int ropeLength;
	public int flashX;
	public int flashY;
	public int bonusLevel;
	public int stepCount;
	public static boolean autoFire;
	public boolean isExiting;
	public Image mapImage;
	public boolean[] cellTypes;
	public int targetIndex;
	public int[] buttonSpriteX;
	public int[] buttonSpriteY;
	public boolean[] alive;
	public boolean[] marked;
	public int enemyTotal;
	public boolean physicsInited;
	public Image[] backgroundImages;
	public int selectedIndex;
	public int phase;
	public int bombState;
	public int physicsState;
	public int frameDivisor;
	public boolean hasMorePages;
	public boolean hasMoreCredits;
	public int animIndex;
	public int altAnimIndex;
	public int drawCount;
	public int difficulty2;
	public boolean newLevels;

	// Integrity values compared against the shared guard table
	public static int guardKey2 = 35191;
	public static int guardKey3 = 35191;
	public static int guardKey4 = 64846;
	public static int guardKey7 = 48324;

	/**
	 * Initializes all level-specific state based on current {@link #stage}. Loads
	 * assets, spawns entities and resets the player.
	 */
	private void initLevel() {
		if (guardKey4 != GuardTable.entries[4]) {
			return;
		}

		phase = 0;
		endRequested = false;
		attacking = false;
		choiceShown = false;
		flashing = false;
		pauseTimer = 0;
		cameraOffsetX = 0;
		cameraOffsetY = 0;

		bossActive = false;
		active = false;
		autoFire = false;

		// 加载UI
		hudImages = new Image[8];
		for (int i = 0; i < hudImages.length; i++) {
			hudImages[i] = ImageLoader.load("/ui/ui" + i + ".png");
		}

		bannerImages = new Image[3];
		for (int i = 0; i < bannerImages.length; i++) {
			bannerImages[i] = ImageLoader.load("/ui/b" + i + ".png");
		}

		buttonImage = ImageLoader.load("/ui/ssbb.png");
		timeImage = ImageLoader.load("/ui/time.png");
		timeNumImage = ImageLoader.load("/ui/timeNum.png");

		if (drawCount == 0) {
			bossIntro = false;
			bombState = 0;
			physicsState = 0;
			stepCount = 0;
			selectedIndex = -1;
			attackPending = true;

			if (difficulty2 == 1) {
				this.bonusLevel = stageLimits[stage];
			} else {
				this.bonusLevel = 0;
			}

			attackFrames = 8;
			enemyTotal = 5;

			physicsInited = false;
			isFlying = true;
			difficulty = 0;

			killCount = 0;

			targetIndex = 0;

			cellTypes = null;
			if (difficulty2 == 2) {
				mode = 1;
			} else {
				mode = 0;
			}

			if (stage == 0) {
				targetIndex = 10;
				cellTypes = new boolean[targetIndex];
				for (int i = 0; i < targetIndex; i++) {
					cellTypes[i] = true;
				}
			}

			if (stage == 1) {
				targetIndex = 10;
				cellTypes = new boolean[targetIndex];
				for (int i = 0; i < targetIndex; i++) {
					cellTypes[i] = true;
				}
			}

			if (stage == 2) {
				targetIndex = 10;
				cellTypes = new boolean[targetIndex];
				for (int i = 0; i < targetIndex; i++) {
					cellTypes[i] = true;
				}
			}

		}

		if (drawCount == 3) {
			physicsInited = true;
		}

		if (drawCount == 2) {
		}

		for (int i = 0; i < actors.length; i++) {
			actors[i] = null;
		}

		scrollUpAndRepaint();

		for (int i = 0; i < effects.length; i++) {
			effects[i] = null;
		}
		for (int i = 0; i < effects2.length; i++) {
			effects2[i] = null;
		}

		scrollUpAndRepaint();
		scrollUpAndRepaint();

		if (stage == 0) {
			helpImage = ImageLoader.load("/ui/hjt.png");
			hjt1Image = ImageLoader.load("/ui/hjt1.png");

			// Load map image
			mapImage = ImageLoader.load("/map/mb0.png");

			if (cursorCol == 0) {
				effects[0] = new Effect2("/spr/shoot.sprite", "/spr/shoot.png");
			}
			if (cursorCol == 1) {
				effects[0] = new Effect2("/spr/shoot1.sprite", "/spr/shoot1.png");
			}
			if (cursorCol == 2) {
				effects[0] = new Effect2("/spr/shoot2.sprite", "/spr/shoot2.png");
			}
			effects[1] = new Effect2("/spr/shabao.sprite", "/spr/shabao.png");

			Effect2 goose4 = new Effect2("/spr/e0s.sprite", "/spr/e0s.png");
			effects[3] = goose4;
			Effect2 goose5 = new Effect2("/spr/e1s.sprite", "/spr/e1s.png");
			effects[4] = goose5;

			effects[12] = new Effect2("/spr/hx.sprite", "/spr/hx.png");
		}

		if (stage == 1) {

			// Load map image
			mapImage = ImageLoader.load("/map/mb1.png");

			if (cursorCol == 0) {
				effects[0] = new Effect2("/spr/shoot.sprite", "/spr/shoot.png");
			}
			if (cursorCol == 1) {
				effects[0] = new Effect2("/spr/shoot1.sprite", "/spr/shoot1.png");
			}
			if (cursorCol == 2) {
				effects[0] = new Effect2("/spr/shoot2.sprite", "/spr/shoot2.png");
			}
			effects[1] = new Effect2("/spr/shabao1.sprite", "/spr/shabao1.png");

			if (mode == 0) {
			}

			Effect2 qrz5 = new Effect2("/spr/e0.sprite", "/spr/e0.png");
			effects[5] = qrz5;
			Effect2 qrz4 = new Effect2("/spr/e1s.sprite", "/spr/e1s.png");
			effects[4] = qrz4;

			Effect2 fmhh4 = new Effect2("/spr/rzs.sprite", "/spr/rzs.png");
			effects[26] = fmhh4;

			effects[8] = new Effect2("/spr/zdw.sprite", "/spr/zdw.png");
			effects[12] = new Effect2("/spr/hx.sprite", "/spr/hx.png");
			effects[13] = new Effect2("/spr/baotou.sprite", "/spr/baotou.png");
		}

		if (stage == 2) {

			backgroundImages = new Image[5];
			for (int i = 0; i < backgroundImages.length; i++) {
				backgroundImages[i] = ImageLoader.load("/other/asds" + i + ".png");
			}

			if (mode == 0) {
				Effect2 cba1 = new Effect2("/spr/e0.sprite", "/spr/e0.png");
				effects[5] = cba1;

				Effect2 cba2 = new Effect2("/spr/e1.sprite", "/spr/e1.png");
				effects[6] = cba2;

				Effect2 cbs = new Effect2("/spr/e0s.sprite", "/spr/e0s.png");
				effects[3] = cbs;

				effects[11] = new Effect2("/other/asd0.sprite", "/other/asd0.png");
				effects[14] = new Effect2("/other/asd1.sprite", "/other/asd1.png");
				effects[15] = new Effect2("/other/asd2.sprite", "/other/asd2.png");
			}

			if (mode == 1) {
				effects[22] = new Effect2("/spr/tzb1.sprite", "/spr/tzb1.png");
				effects[21] = new Effect2("/spr/tzbs.sprite", "/spr/tzbs.png");
			}

			if (mode == 2) {
				effects[23] = new Effect2("/spr/dz.sprite", "/spr/dz.png");
				effects[15] = new Effect2("/other/asd2.sprite", "/other/asd2.png");
			}

			// Load map image
			mapImage = ImageLoader.load("/map/mb2.png");

			if (cursorCol == 0) {
				effects[0] = new Effect2("/spr/shoot.sprite", "/spr/shoot.png");
			}
			if (cursorCol == 1) {
				effects[0] = new Effect2("/spr/shoot1.sprite", "/spr/shoot1.png");
			}
			if (cursorCol == 2) {
				effects[0] = new Effect2("/spr/shoot2.sprite", "/spr/shoot2.png");
			}
			effects[1] = new Effect2("/spr/shabao2.sprite", "/spr/shabao2.png");

			effects[12] = new Effect2("/spr/hx.sprite", "/spr/hx.png");
			effects[13] = new Effect2("/spr/baotou.sprite", "/spr/baotou.png");

		}

		if (stage == 3) {

			// Load map image
			mapImage = ImageLoader.load("/map/mb3.png");

			if (cursorCol == 0) {
				effects[0] = new Effect2("/spr/shoot.sprite", "/spr/shoot.png");
			}
			if (cursorCol == 1) {
				effects[0] = new Effect2("/spr/shoot1.sprite", "/spr/shoot1.png");
			}
			if (cursorCol == 2) {
				effects[0] = new Effect2("/spr/shoot2.sprite", "/spr/shoot2.png");
			}

			effects[23] = new Effect2("/spr/dz.sprite", "/spr/dz.png");

			effects[13] = new Effect2("/spr/baotou.sprite", "/spr/baotou.png");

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

		loadLevel(GameText.mapFiles[0], GameText.mapPreviews[0]);
		scrollUpAndRepaint();

		// ---- Create the player entity ----
		player = new Unit(0, effects[0]);

		player.dir = (byte) idleFrames;
		actors[actorCount++] = player;

		if (stage == 0) {
			jgHeadImage = ImageLoader.load("/ui/jgHead.png");
			if (mode == 0) {
				loadHint(0, 0);

				// any of the first five targets left keeps mode 0, otherwise move on to mode 1
				boolean flag = false;
				for (int i = 0; i < 5; i++) {
					if (cellTypes[i]) {
						mode = 0;
						cellTypes[5] = false;
						cellTypes[6] = false;
						cellTypes[7] = false;
						flag = true;
						break;
					}
				}
				if (!flag) {
					cellTypes[5] = true;
					cellTypes[6] = true;
					cellTypes[7] = true;
					mode = 1;
					isFlying = true;
				}
			}

			if (mode == 1) {
				loadHint(0, 1);

				boolean flag = false;
				for (int i = 5; i < 8; i++) {
					if (cellTypes[i]) {
						mode = 1;
						flag = true;
						break;
					}
				}
				if (!flag) {
					mode = 2;
					loadHint(0, 2);
					isFlying = true;
				}
			}

			addEntity(1, (byte) 0, 10, 19);
			if (mode == 0) {
				if (cellTypes[0]) {
					addEntityAt(4, Unit.phaseA, 105, 131);
				}
				if (cellTypes[1]) {
					addEntityAt(4, Unit.phaseA, 70, 160);
				}
				if (cellTypes[2]) {
					addEntityAt(4, Unit.phaseA, 24, 155);
				}
				if (cellTypes[3]) {
					addEntityAt(4, Unit.phaseA, 290, 275);
				}
				if (cellTypes[4]) {
					addEntityAt(4, Unit.phaseA, 250, 293);
				}
			}
			if (mode == 1) {
				if (cellTypes[5]) {
					addEntityAt(3, Unit.phaseB, 174, 179);
				}
				if (cellTypes[6]) {
					addEntityAt(3, Unit.phaseB, 300, 195);
				}
				if (cellTypes[7]) {
					addEntityAt(3, Unit.phaseB, 187, 265);
				}
			}
			addStaticEntity(2, 160, 156);
			addStaticEntity(0, 17, 111);
			addStaticEntity(3, 286, 171);
			addStaticEntity(1, 172, 242);
		}

		if (stage == 1) {
			qrzHeadImage = ImageLoader.load("/ui/qrzHead.png");
			if (mode == 0) {
				boolean flag = false;
				for (int i = 0; i < 6; i++) {
					if (cellTypes[i]) {
						mode = 0;
						alive = null;
						marked = null;
						flag = true;
						break;
					}
				}

				if (!flag) {
					alive = new boolean[9];
					for (int i = 0; i < alive.length; i++) {
						alive[i] = false;
					}

					marked = new boolean[9];
					for (int i = 0; i < marked.length; i++) {
						if (ImageLoader.randomInt(0, 20) > 10) {
							marked[i] = false;
						} else {
							marked[i] = true;
						}
					}
					autoMoveTimer = 0;
					bombVisible = false;
					mineCount = 5;
					ropeLength = 238;
					flashX = 0;
					flashY = 0;
					mode = 1;
					isFlying = true;
				}
			}

			if (difficulty2 == 2) {
				if (mode == 1 && !newLevels) {
					newLevels = true;
					alive = new boolean[9];
					for (int i = 0; i < alive.length; i++) {
						alive[i] = false;
					}
					autoMoveTimer = 0;
					bombVisible = false;
					mineCount = 5;
					ropeLength = 238;
					flashX = 0;
					flashY = 0;
				}
			}

			if ((difficulty2 != 2 && mode == 1) || mode == 3) {
				Effect2 qrz = new Effect2("/spr/qrz.sprite", "/spr/qrz.png");
				effects[7] = qrz;

				Effect2 zdd = new Effect2("/spr/zdd.sprite", "/spr/zdd.png");
				effects[9] = zdd;
			}

			if (mode == 0) {
				Effect2 goose4 = new Effect2("/spr/e0s.sprite", "/spr/e0s.png");
				effects[3] = goose4;
				if (cellTypes[0]) {
					addEntityAt(4, Unit.phaseA,
							buttonSpriteX[0], buttonSpriteY[0]);
				}
				if (cellTypes[1]) {
					addEntityAt(4, Unit.phaseA,
							buttonSpriteX[5], buttonSpriteY[5]);
				}
				if (cellTypes[2]) {
					addEntityAt(4, Unit.phaseA,
							buttonSpriteX[7], buttonSpriteY[7]);
				}

				if (cellTypes[3]) {
					addEntityAt(3, Unit.phaseE, 33, 188);
				}
				if (cellTypes[4]) {
					addEntityAt(3, Unit.phaseE, 92, 192);
				}
				if (cellTypes[5]) {
					addEntityAt(3, Unit.phaseE, 181, 184);
				}
			}

			if (mode == 1 && difficulty2 != 2) {
				addEntityAt(7, Unit.sideC, mineCount, ropeLength);
				addEntityAt(9, 0, 288, 239);
				if (bombVisible) {
					addEntityAt(5, Unit.dirDown, flashX, flashY);
				}
			}

			if ((difficulty2 != 2 && mode == 1) || mode == 2
					|| mode == 3) {
				for (int i = 0; i < 9; i++) {
					if (alive[i]) {
						addEntityAt(4, Unit.phaseA, buttonSpriteX[i], buttonSpriteY[i]);
						if (marked[i]) {
							addEntityAt(26, 0, buttonSpriteX[i] + 3, buttonSpriteY[i]);
						}
					}
				}
			}

			if (difficulty2 == 2 && mode == 1) {
				for (int i = 0; i < 9; i++) {
					if (alive[i]) {
						addEntityAt(4, Unit.phaseA, buttonSpriteX[i], buttonSpriteY[i]);
					}
				}
			}

			if (mode == 3) {
				addEntityAt(7, Unit.sideC, mineCount, ropeLength);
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

			if (difficulty2 != 2) {
				if (mode == 0) {
					loadHint(1, 0);
				}
				if (mode == 1) {
					loadHint(1, 1);
				}
				if (mode == 3) {
					loadHint(1, 3);
				}
			}
			if (bossIntro) {
				loadHint(1, 5);
			}

		}

		if (stage == 2) {
			bgImage = ImageLoader.load("/ui/dzHead.png");
			if (mode == 0) {
				loadHint(2, 0);

				if (cellTypes[0]) {
					addEntityAt(6, Unit.levelC, 252, 192);
				}
				if (cellTypes[1]) {
					addEntityAt(6, Unit.levelC, 252, 280);
				}
				if (cellTypes[2]) {
					addEntityAt(5, Unit.levelC, 30, 150);
				}

				if (cellTypes[3]) {
					addEntityAt(3, Unit.phaseE, 196, 210);
				}
				if (cellTypes[4]) {
					addEntityAt(3, Unit.phaseE, 196, 268);
				}
				if (cellTypes[5]) {
					addEntityAt(3, Unit.phaseE, 76, 264);
				}
				if (cellTypes[6]) {
					addEntityAt(3, Unit.phaseE, 163, 268);
				}

				addEntityAt(11, 0, 252, 226);
				addEntityAt(14, 0, 237, 133);
				addEntityAt(15, 0, 0, 71);
			}

			if (mode == 1) {
				addEntityAt(21, Unit.mirrorA, 76, 264);
				addEntityAt(21, Unit.mirrorA, 163, 267);
				addEntityAt(21, Unit.mirrorA, 191, 210);
				addEntityAt(21, Unit.mirrorA, 191, 268);
			}

			if (mode == 2) {
				loadHint(2, 2);

				addEntityAt(15, 0, 0, 71);
				addEntityAt(23, Unit.flagA, 60, 150);

			}

			addEntity(1, (byte) 0, 19, 10);
		}

		if (stage == 3) {
			qrzHeadImage = ImageLoader.load("/ui/qrzHead.png");
			bgImage = ImageLoader.load("/ui/dzHead.png");

			Effect2 tzb_xz0 = new Effect2("/spr/xz0.sprite", "/spr/xz0.png");
			effects[27] = tzb_xz0;

			Effect2 tzb_xz1 = new Effect2("/spr/xz1.sprite", "/spr/xz1.png");
			effects[29] = tzb_xz1;

			Effect2 tzb1 = new Effect2("/spr/tzb1.sprite", "/spr/tzb1.png");
			effects[22] = tzb1;

			isExiting = false;
			phase = 0;
			loadHint(3, 0);
			addEntityAt(23, Unit.flagA, 120, 235);

			addEntityAt(27, 0, 97, 228);

			addEntityAt(29, 0, 211, 220);

		}

		if (stage == 2 && mode == 2) {
			paintTiles(3, 7);
		} else if (drawCount == 0) {
			paintTiles(cursorX, cursorY);
		} else if (drawCount == 2 || drawCount == 3) {
			paintTiles(hitFlashTimer / 16,
					menuScroll / 16);
		}

		scrollUpAndRepaint();

		if (physicsInited) {
			player.setAnim(1);
			physicsInited = false;
		} else {
			player.setAnim(0);
		}
		player.setFrame(0);

		scrollUpAndRepaint();

		attackPending = false;

		enterState(8);
	}

	private void updateFrames() {
		if (guardKey2 != GuardTable.entries[2]) {
			return;
		}

		if (hasMoreCredits) {
			if (fireHeld) {
				clearKeys();
				animIndex++;
				if (animIndex > (authorsText.length - 1)
						/ frameDivisor) {
					animIndex = 0;
				}
			}
		}

		if (cancelPressed) {
			clearKeys();

			idleTimer = 0;
			enterState(1);
		}
	}

	private void updateAltFrames() {
		if (guardKey3 != GuardTable.entries[3]) {
			return;
		}

		if (hasMorePages) {
			if (fireHeld) {
				clearKeys();
				altAnimIndex++;
				if (altAnimIndex > (helpText.length - 1)
						/ frameDivisor) {
					altAnimIndex = 0;
				}
			}

		}

		if (cancelPressed) {
			clearKeys();
			idleTimer = 0;
			enterState(1);
		}
	}

	private void handleMenuInput() {
		if (guardKey7 != GuardTable.entries[7]) {
			return;
		}
		playSound(0);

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
			idleTimer = 0;
			enterState(1);
		}

		if (fireHeld) {
			clearKeys();

			if (bombCount == 0) {
				soundOn2 = soundOn2 ? false : true;
			}
			if (bombCount == 1) {
				altToggle = altToggle ? false : true;
			}

		}
	}

	private void setLevelCursor(int l, int w, int h) {
		if (guardKey4 != GuardTable.entries[4]) {
			return;
		}

		stage = l;
		cursorX = w;
		cursorY = h;
		enterState(7);
	}
}
