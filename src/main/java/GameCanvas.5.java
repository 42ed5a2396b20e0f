import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable{

	public int level = 0;
	public static boolean attackPending;
	public String[] labels;
	public boolean loaded;
	public int mode;
	public int cursorX;
	public int cursorY;
	public int[] cellTypes;
	public int[] energyBars;
	public int cursor;
	public boolean soundOn2;
	public int frameCount;
	public static int stage;
	public static int chapterShown;
	public boolean menuActive;
	public int lineIndex;
	public String[] labels2;
	public byte[] mapData;
	public byte[][] frameTable;
	public byte[][] collisionLayer;
	public static Image[] bannerImages;
	public Image[] backgroundImages;
	public Image bottomLeftImage;
	public Image backImage;
	public Image buyButton;
	public Image hudImage;
	public Image cursorImage;
	public Image heroImage;
	public Image bgImage;
	public Image jgHeadImage;
	public Image qrzHeadImage;
	public Image timeImage;
	public Image timeNumImage;
	public Image[] hudImages;
	public int pendingFrames;
	private int actionCode;
	public static int screenState;
	public static int blinkTick;
	private static boolean fireHeld;
	private static boolean cancelPressed;
	private static boolean actionHeld;
	private static boolean leftHeld;
	private static boolean rightHeld;
	private static boolean upHeld;
	private static boolean downHeld;
	private static boolean skipPressed;
	private static boolean isDemoMode;
	private int actorCount;
	public boolean choiceShown;
	public boolean flashing;
	public int killCount;
	public int pauseTimer;
	public Unit player;
	public Unit[] actors;
	public Effect2[] effects;
	public Effect[] effects2;
	public int offsetY;
	public boolean confirmed2;
	public boolean done;
	public int animIndex2;
	public boolean attacking;
	public int[] labelXPositions;
	public int[] labelYPositions;
	public int cursorRow;
	public int cursorCol;
	public boolean[] locationLocked;
	public int fadePhase;
	public boolean[] cleared;
	public boolean[] equippedItems;
	public int[] costs;
	public int alphaStep;
	public int coinCount;
	public int lives;
	public int aiRoll;
	public boolean finishing;
	public int mapId;
	public int trapCount;
	public int blinkCounter;
	public boolean endRequested;
	public static int highScore;
	public boolean isHovering;
	public boolean facingLeft;
	public Image mapImage;
	public boolean[] itemTaken;
	public boolean[] alive;
	public boolean[] marked;
	public int drawCount;
	public int frameSkip;
	public int difficulty2;

	// Integrity values; each method returns early unless its value matches GuardTable.entries
	public static int guardKey0 = 55988;
	public static int guardKey2 = 35191;
	public static int guardKey3 = 35191;
	public static int guardKey4 = 64846;
	public static int guardKey6 = 45045;

	private void loadLevelAssets() {
		if (GuardTable.entries[0] != GameCanvas.guardKey0)
			return;
		isHovering = false;
		endRequested = false;
		aiRoll = 0;
		attacking = false;
		choiceShown = false;
		flashing = false;
		pauseTimer =0;
		advanceLoading();
		for (int i = 0; i < actors.length; i++) {
			actors[i] = null;
		}
		advanceLoading();
		for (int i = 0; i < effects.length; i++) {
			effects[i] = null;
		}
		advanceLoading();
		for (int i = 0; i < effects2.length; i++) {
			effects2[i] = null;
		}
		advanceLoading();

		this.cursorImage = ImageLoader.loadImage("/ui/aim.png");
		this.timeImage = ImageLoader.loadImage("/ui/time.png");
		this.timeNumImage = ImageLoader.loadImage("/ui/timeNum.png");
		this.hudImages = new Image[8];
		for (int i = 0; i < hudImages.length; i++) {
			this.hudImages[i] = ImageLoader.loadImage(
					new StringBuffer().append("/ui/ui").append(i).append(".png").toString()
				);
		}
		advanceLoading();
		advanceLoading();

		loadLevel(GameText.bonusMapFiles[0], GameText.bonusMapPreviews[0]);

		effects[11] = new Effect2("/spr/bh.sprite", "/spr/bh.png");
		effects[12] = new Effect2("/spr/lens.sprite", "/spr/lens.png");
		effects[13] = new Effect2("/spr/baotou.sprite", "/spr/baotou.png");



		if (GameCanvas.stage == 0) {
			this.jgHeadImage = ImageLoader.loadImage("/ui/jgHead.png");

			GameCanvas.bannerImages = new Image[3];
			for (int i = 0; i < GameCanvas.bannerImages.length; i++) {
				GameCanvas.bannerImages[i] = ImageLoader.loadImage(
						new StringBuffer().append("/ui/b").append(i).append(".png").toString()
					);
			}

			mapImage = ImageLoader.loadImage(
					new StringBuffer().append("/map/mdd").append(mapId).append(".png").toString()
				);

			if (mapId == 8 && itemTaken[5]) {
				effects[5] = new Effect2("/spr/e0.sprite", "/spr/e0.png");
				addEntityAt(5, Unit.dirSpin, 160, 278);
				addStaticEntity(12, 121, 218);
			}
			if (mapId == 7 && itemTaken[7]) {
				effects[5] = new Effect2("/spr/e0.sprite", "/spr/e0.png");
				addEntityAt(5, Unit.dirSpin, 150, 295);
				addStaticEntity(11, 113, 239);
			}
			if (mapId == 5 && itemTaken[6]) {
				effects[5] = new Effect2("/spr/e0.sprite", "/spr/e0.png");
				addEntityAt(5, Unit.dirSpin, 267, 290);
				addStaticEntity(13, 229, 198);
			}

			if (mapId == 3) {
				effects[6] = new Effect2("/spr/e1.sprite", "/spr/e1.png");
				if (itemTaken[0]) {
					addEntityAt(6, Unit.levelC, 257, 183);
				}
				if (itemTaken[1]) {
					addEntityAt(6, Unit.levelD, 172, 253);
				}
				if (itemTaken[2]) {
					addEntityAt(6, Unit.levelE, 53, 247);
				}
				addStaticEntity(10, 45, 133);
			}

			if (mapId == 4) {
				effects[6] = new Effect2("/spr/e1.sprite", "/spr/e1.png");
				if (itemTaken[3]) {
					addEntityAt(6, Unit.levelC, 249, 198);
				}
				if (itemTaken[4]) {
					addEntityAt(6, Unit.levelD, 122, 257);
				}
			}
		}

		if (GameCanvas.stage == 1) {
			this.mapImage = ImageLoader.loadImage(
					new StringBuffer().append("/map/ddt").append(mapId).append(".png").toString()
				);
			effects[25] = new Effect2("/spr/rz.sprite", "/spr/rz.png");

			if (mapId == 1) {
				effects[5] = new Effect2("/spr/e0.sprite", "/spr/e0.png");

				if (mode == 0) {
					if (itemTaken[0]) {
						addEntityAt(5, Unit.dirLeft, labelXPositions[0], labelYPositions[0]);
					}
					if (itemTaken[1]) {
						addEntityAt(5, Unit.dirRight, labelXPositions[5], labelYPositions[5]);
					}
				}

				if (mode == 1 || mode == 2 || mode == 3) {
					for (int i = 0; i < 6; i++) {
						if (alive[i]) {
							addEntityAt(5, Unit.dirSpin, labelXPositions[i], labelYPositions[i]);
							if (difficulty2 != 2 && marked[i]) {
								addEntityAt(25, 0, labelXPositions[i] + 3, labelYPositions[i] + 2);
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
				effects[5] = new Effect2("/spr/e0.sprite", "/spr/e0.png");

				if (mode == 0) {
					if (itemTaken[2]) {
						addEntityAt(5, Unit.dirLeft, labelXPositions[7], labelYPositions[7]);
					}
				}
				if (mode == 1 || mode == 2 || mode == 3) {
					for (int i = 0; i < 3; i++) {
						if (alive[i + 6]) {
							addEntityAt(5, Unit.dirSpin, labelXPositions[i + 6], labelYPositions[i + 6]);
							if (difficulty2 != 2 && marked[i + 6]) {
								addEntityAt(25, 0, labelXPositions[i + 6] + 3, labelYPositions[i + 6] + 2);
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
				if (mode == 0) {
					effects[5] = new Effect2("/spr/e0.sprite", "/spr/e0.png");
					if (itemTaken[3]) {
						addEntityAt(5, Unit.dirLeft, 74, 249);
					}
					if (itemTaken[4]) {
						addEntityAt(5, Unit.dirLeft, 230, 260);
					}
				}
			}

			if (mapId == 4) {
				if (mode == 0) {
					effects[5] = new Effect2("/spr/e0.sprite", "/spr/e0.png");
					if (itemTaken[5]) {
						addEntityAt(5, Unit.dirLeft, 194, 244);
					}
				}
			}

		}

		if (GameCanvas.stage == 2) {
			mapImage = ImageLoader.loadImage(
					new StringBuffer().append("/map/ddd").append(mapId).append(".png").toString()
				);

			if (mapId == 1) {
				effects[19] = new Effect2("/other/zad3.sprite", "/other/zad3.png");
				effects[20] = new Effect2("/other/zad4.sprite", "/other/zad4.png");
				addEntityAt(19, 0, 87, 134);
				addEntityAt(20, 0, 176, 134);

				if (mode == 0) {
					effects[6] = new Effect2("/spr/e1.sprite", "/spr/e1.png");
					if (itemTaken[5]) {
						addEntityAt(6, Unit.levelC, 150, 219);
					}
				}

				if (mode == 1) {
					effects[22] = new Effect2("/spr/tzb1.sprite", "/spr/tzb1.png");
					addEntityAt(22, Unit.facingA, 150, 219);
				}
			}

			if (mapId == 2) {
				effects[16] = new Effect2("/other/zad0.sprite", "/other/zad0.png");
				effects[17] = new Effect2("/other/zad1.sprite", "/other/zad1.png");
				effects[18] = new Effect2("/other/zad2.sprite", "/other/zad2.png");
				addEntityAt(16, 0, 151, 59);
				addEntityAt(17, 0, 174, 214);
				addEntityAt(18, 0, 64, 206);

				if (mode == 0) {
					effects[6] = new Effect2("/spr/e1.sprite", "/spr/e1.png");
					if (itemTaken[3]) {
						addEntityAt(6, Unit.levelC, 175, 147);
					}
					if (itemTaken[4]) {
						addEntityAt(6, Unit.levelC, 175, 280);
					}
					if (itemTaken[6]) {
						addEntityAt(6, Unit.levelC, 125, 280);
					}
				}

				if (mode == 1) {
					effects[22] = new Effect2("/spr/tzb1.sprite", "/spr/tzb1.png");
					addEntityAt(22, Unit.facingA, 180, 147);
					addEntityAt(22, Unit.facingA, 180, 280);
					addEntityAt(22, Unit.facingA, 120, 279);
				}
			}
		}
		advanceLoading();

		this.player = new Unit(0, effects[12]);
		advanceLoading();
		actors[actorCount++] = player;
		advanceLoading();

		for (int i = 0; i < actorCount; i++) {
			actors[i].loopCount = ImageLoader.random(0, 30);
		}
		placeSpawns();
		advanceLoading();
		attackPending = false;
		enterState(25);
	}

	public void placeSpawns() {
		if (GuardTable.entries[2] != GameCanvas.guardKey2)
			return;
		if (GameCanvas.stage == 0) {
			if (mapId == 3 || mapId == 4 || mapId == 5 || mapId == 8) {
				if (trapCount == 0) {
					paintTiles(4, 10);
				}
				if (trapCount == 1) {
					paintTiles(10, 10);
				}
				if (trapCount == 2) {
					paintTiles(16, 10);
				}
			} else {
				paintTiles(10, 10);
			}
		}

		if (GameCanvas.stage == 1) {
			if (mapId == 1) {
				if (trapCount == 0) {
					paintTiles(4, 2);
				}
				if (trapCount == 1) {
					paintTiles(4, 10);
				}
				if (trapCount == 2) {
					paintTiles(4, 17);
				}
				if (trapCount == 3) {
					paintTiles(15, 2);
				}
				if (trapCount == 4) {
					paintTiles(15, 10);
				}
				if (trapCount == 5) {
					paintTiles(15, 17);
				}
			} else if (mapId == 2) {
				if (trapCount == 0) {
					paintTiles(4, 2);
				}
				if (trapCount == 1) {
					paintTiles(4, 10);
				}
				if (trapCount == 2) {
					paintTiles(4, 17);
				}
				if (trapCount == 3) {
					paintTiles(15, 7);
				}
				if (trapCount == 4) {
					paintTiles(15, 14);
				}
			} else if (mapId == 3) {
				if (trapCount == 0) {
					paintTiles(5, 5);
				}
				if (trapCount == 1) {
					paintTiles(15, 5);
				}
				if (trapCount == 2) {
					paintTiles(5, 12);
				}
				if (trapCount == 3) {
					paintTiles(15, 12);
				}
			} else if (mapId == 4) {
				if (trapCount == 0) {
					paintTiles(5, 5);
				}
				if (trapCount == 1) {
					paintTiles(15, 5);
				}
				if (trapCount == 2) {
					paintTiles(5, 12);
				}
				if (trapCount == 3) {
					paintTiles(15, 12);
				}
			} else {
				paintTiles(10, 10);
			}
		}

		if (GameCanvas.stage == 2) {
			if (mapId == 2) {
				if (trapCount == 0) {
					paintTiles(12, 4);
				}
				if (trapCount == 1) {
					paintTiles(10, 15);
				}
			}
			if (mapId == 1) {
				paintTiles(9, 10);
			}
		}
	}

	private void dispatchState() {
		if (GuardTable.entries[3] != GameCanvas.guardKey3)
			return;
		selectPanelImages();
		switch (actionCode) {
		case 0:
			loadStageImage();
			break;
		case 1:
			loadMenuImages();
			break;
		case 2:
			updateMenu();
			break;
		case 3:
			updateAltFrames();
			break;
		case 4:
			updateFrames();
			break;
		case 5:
			loadImages();
			break;
		case 6:
			updateZoneMenu();
			break;
		case 7:
			initLevel();
			break;
		case 8:
			updateState();
			break;
		case 9:
			updatePause();
			break;
		case 10:
			handleMenuInput();
			break;
		case 25:
			if (!finishing) {
				if (done)
					advanceLines();
				else
					updateStage();

				if (cancelPressed) {
					clearKeys();
					finishing = true;
					attacking = false;
				}
			} else if (fireHeld) {
				clearKeys();
				finishing = false;
			}
			break;
		case 26:
			loadLevelAssets();
			break;
		case 31:
			updateStoryText();
			break;
		case 32:
			updateEpilogue();
			break;
		case 36:
			updateMissionText();
			break;
		case 40:
			loadHeadsFirst();
			break;
		case 41:
			loadHeadsSecond();
			break;
		}
	}

	private void loadHeadsFirst() {
		if (GuardTable.entries[0] != GameCanvas.guardKey0)
			return;
		repaintFrame();
		heroImage = ImageLoader.loadImage("/ui/rHead.png");
		repaintFrame();
		qrzHeadImage = ImageLoader.loadImage("/ui/qrzHead.png");
			repaintFrame();
		bgImage = ImageLoader.loadImage("/ui/dzHead.png");
		repaintFrame();
		repaintFrame();
		repaintFrame();
		repaintFrame();
		repaintFrame();
		repaintFrame();
		repaintFrame();
		enterState(31);
	}

	private void loadHeadsSecond() {
		if (GuardTable.entries[4] != GameCanvas.guardKey4)
			return;
		repaintFrame();
		heroImage = ImageLoader.loadImage("/ui/rHead.png");
		repaintFrame();
		qrzHeadImage = ImageLoader.loadImage("/ui/qrzHead.png");
		repaintFrame();
		bgImage = ImageLoader.loadImage("/ui/dzHead.png");
		repaintFrame();
		repaintFrame();
		repaintFrame();
		repaintFrame();
		repaintFrame();
		repaintFrame();
		repaintFrame();
		enterState(32);
	}

	private void updateMissionText() {
		if (GuardTable.entries[4] != GameCanvas.guardKey4)
			return;

		this.labels = ImageLoader.wrapText(
				GameText.endingText[this.animIndex2],
				200
			);
		if (GameCanvas.blinkTick % 50 == 49) {
			this.animIndex2++;
		}
		if (this.animIndex2 >= GameText.endingText.length - 1) {
			this.animIndex2 = 0;
			enterState(1);
		}
		if (skipPressed) {
			clearKeys();
			enterState(1);
		}
	}

	private void updateEpilogue() {
		if (GuardTable.entries[2] != GameCanvas.guardKey2)
			return;

		this.labels = ImageLoader.wrapText(
				GameText.epilogueDialogue[GameCanvas.stage][this.animIndex2],
				220
			);
		if (GameCanvas.blinkTick % 50 == 49) {
			this.animIndex2++;
		}
		if (this.animIndex2 >= GameText.epilogueDialogue[GameCanvas.stage].length - 1) {
			this.animIndex2 = 0;
		if(GameCanvas.stage==3)
			enterState(36);
		else{
			GameCanvas.stage++;
			this.locationLocked[GameCanvas.stage] = true;
			GameCanvas.chapterShown = GameCanvas.stage;
				saveProgress();
			this.fadePhase = 1;
			enterState(5);
			}
		}
		if (skipPressed) {
			clearKeys();
		if(GameCanvas.stage==3)
			enterState(36);
		else{
			GameCanvas.stage++;
			this.locationLocked[GameCanvas.stage] = true;
			GameCanvas.chapterShown = GameCanvas.stage;
				saveProgress();
			this.fadePhase = 1;
			enterState(5);
			}
		}
	}

	private void updateStoryText() {
		if (GuardTable.entries[2] != GameCanvas.guardKey2)
			return;

		this.labels = ImageLoader.wrapText(
				GameText.storyChapters[GameCanvas.stage][this.animIndex2],
				200
			);
		if (GameCanvas.blinkTick % 50 == 49) {
			this.animIndex2++;
		}
		if (this.animIndex2 >= GameText.storyChapters[GameCanvas.stage].length - 1) {
			this.animIndex2 = 0;
			this.confirmed2 = false;
			this.drawCount = 0;
			this.cursorX = this.cellTypes[GameCanvas.stage];
			this.cursorY = this.energyBars[GameCanvas.stage];
			enterState(7);
		}
		if (skipPressed) {
			clearKeys();
			this.animIndex2 = 0;
			this.confirmed2 = false;
			this.drawCount = 0;
			this.cursorX = this.cellTypes[GameCanvas.stage];
			this.cursorY = this.energyBars[GameCanvas.stage];
			enterState(7);
		}
	}

	private void updateZoneMenu() {
		if (GuardTable.entries[6] != GameCanvas.guardKey6)
			return;

		if (this.fadePhase == 0) {
			this.offsetY += 2;
			if (this.offsetY > 100) {
				this.offsetY = -110;
			}

			this.labels = ImageLoader.wrapText(
					this.locationLocked[this.cursorRow] ? GameText.introBriefing[this.cursorRow] : "Зона не открыта",
					80
				);
			if (leftHeld) {
				clearKeys();
				this.offsetY = -110;
				this.cursorRow--;

				if (this.cursorRow < 0) {
					this.cursorRow = 3;
				}
			}

			if (rightHeld) {
				clearKeys();
				this.offsetY = -110;
				this.cursorRow++;
				if (this.cursorRow > 3) {
					this.cursorRow = 0;
				}
			}
			if (fireHeld || actionHeld) {
				clearKeys();
				if (this.locationLocked[this.cursorRow]) {

					this.alphaStep = this.cursorRow;


					this.fadePhase = 1;
					this.offsetY = -110;
				}
			}
			if (cancelPressed) {
				clearKeys();
				enterState(1);
			}
		}

		if (this.fadePhase == 1) {
			this.offsetY += 2;
			if (this.offsetY > 150) {
				this.offsetY = -110;
			}

			this.labels = ImageLoader.wrapText(GameText.rifleSpecs[this.cursorCol], 190);

			if (fireHeld || actionHeld) {
				clearKeys();
				if (this.cleared[this.cursorCol]) {
					if (this.equippedItems[this.cursorCol]) {
						if (this.difficulty2 == 0) {
							enterState(40);
						} else if (this.difficulty2 == 1) {
							this.confirmed2 = false;
							this.drawCount = 0;
							GameCanvas.stage = this.alphaStep;
							this.cursorX = this.cellTypes[GameCanvas.stage];
							this.cursorY = this.energyBars[GameCanvas.stage];
							enterState(7);
						} else if (this.difficulty2 == 2) {
							this.drawCount = 0;
							GameCanvas.stage = 1;
							this.cursorX = this.cellTypes[GameCanvas.stage];
							this.cursorY = this.energyBars[GameCanvas.stage];
							enterState(7);
						}
					} else {
						this.fadePhase = 3;
					}
				} else {
					this.fadePhase = 2;
				}
			}
			if (cancelPressed) {
				clearKeys();
				if (this.difficulty2 == 1) {
					this.fadePhase = 0;
					this.alphaStep = 0;
					this.offsetY = -110;
				} else {
					clearKeys();
					enterState(1);
				}
			}

			if (upHeld) {
				clearKeys();
				this.offsetY = -110;
				this.cursorCol--;

				if (this.cursorCol < 0) {
					this.cursorCol = 2;
				}
			}

			if (downHeld) {
				clearKeys();
				this.offsetY = -110;
				this.cursorCol++;
				if (this.cursorCol > 2) {
					this.cursorCol = 0;
				}
			}
		}
		if (this.fadePhase == 2) {
			if (leftHeld);
			if (rightHeld);
			if (fireHeld) {
				clearKeys();
				if (this.coinCount > this.costs[this.cursorCol]) {
					this.coinCount -= this.costs[this.cursorCol];
					this.fadePhase = 1;
					this.cleared[this.cursorCol] = true;
				} else {
					this.fadePhase = 4;
					GameCanvas.blinkTick = 0;
				}
			}
			if (cancelPressed) {
				clearKeys();
				this.fadePhase = 1;
			}
		}
		if (this.fadePhase == 3) {
			if (leftHeld);
			if (rightHeld);
			if (fireHeld) {
				clearKeys();
				this.fadePhase = 1;
				this.equippedItems[0] = false;
				this.equippedItems[1] = false;
				this.equippedItems[2] = false;
				this.equippedItems[this.cursorCol] = true;
			}
			if (cancelPressed) {
				clearKeys();
				this.fadePhase = 1;
			}
		}

		if (this.fadePhase == 4 && GameCanvas.blinkTick == 20) {
			this.fadePhase = 1;
		}
	}

	public void selectPanelImages() {
		if (GuardTable.entries[6] != GameCanvas.guardKey6)
			return;
		switch (actionCode) {
		case 10:
			this.bottomLeftImage = this.buyButton;
			this.backImage = this.hudImage;
			break;

		case 2:
			if (this.frameSkip == 0) {
				this.bottomLeftImage = this.buyButton;
				this.backImage = null;
			}
			if (this.frameSkip == 1) {
				this.bottomLeftImage = this.buyButton;
				this.backImage = this.hudImage;
			}
			break;

		case 3:
			this.bottomLeftImage = null;
			this.backImage = this.hudImage;
			break;
		case 4:
			this.bottomLeftImage = null;
			this.backImage = this.hudImage;
			break;

		case 6:
			if (this.fadePhase == 0) {
				this.bottomLeftImage = this.buyButton;
				this.backImage = this.hudImage;
			}
			else
			if (this.fadePhase == 1) {
				if (!this.equippedItems[this.cursorCol]) {
					this.bottomLeftImage = null;
				} else {
					this.bottomLeftImage = this.buyButton;
				}
				this.backImage = this.hudImage;
			}
			else
			if (this.fadePhase == 3) {
				this.bottomLeftImage = this.buyButton;
				this.backImage = this.hudImage;
			}
			else
			if (this.fadePhase == 2) {
				this.bottomLeftImage = this.buyButton;
				this.backImage = this.hudImage;
			}
			else
			if (this.fadePhase == 4) {
				this.bottomLeftImage = null;
				this.backImage = null;
			}
			else
			if (this.fadePhase == 5) {
				this.bottomLeftImage = null;
				this.backImage = null;
			}

			break;

		default:
			switch (actionCode) {
			case 25:
				this.bottomLeftImage = null;
				this.backImage = null;
				break;
			case 31:
				this.bottomLeftImage = null;
				this.backImage = null;
				break;
			case 32:
				this.bottomLeftImage = null;
				this.backImage = null;
				break;
			case 41:
			case 40:
				this.bottomLeftImage = null;
				this.backImage = null;
				break;
			case 8:
				switch (GameCanvas.screenState) {
				case 42:
				case 24:
				case 23:
				case 19:
				case 16:
					this.bottomLeftImage = this.buyButton;
					this.backImage = this.hudImage;
					break;
				case 35:
				case 18:
				case 15:
				case 12:
					this.bottomLeftImage = null;
					this.backImage = this.hudImage;
					break;
				case 11:
				case 21:
					this.bottomLeftImage = null;
					this.backImage = null;
					break;

				}
				break;

			default:
				this.bottomLeftImage = null;
				this.backImage = null;
				break;
			}
			break;
		}
	}

	private void advanceLines() {
		if (GuardTable.entries[2] != GameCanvas.guardKey2)
			return;
		if (this.lineIndex + 1 >= (this.labels2).length - 1) {
			if (actionHeld || fireHeld) {
				clearKeys();
				this.lineIndex = 0;
				GameCanvas.highScore++;
				if(actionCode!=25){
				setMode(11);
			} else {
				attacking = false;
					this.done = false;

					GameCanvas.screenState = 0;
				}
			}
		} else if (actionHeld || fireHeld) {
			clearKeys();
			this.lineIndex += 2;
		}
	}

}
