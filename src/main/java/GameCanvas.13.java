import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends Canvas implements Runnable {

	public static boolean attackPending;
	public int[] intTable;
	public int stateValue;
	public int indexValue;
	public boolean soundOn;
	public boolean flag;
	public static int chapterShown;
	public String[] textLines;
	public byte[] mapData;
	public byte[] data;
	public int scanIndex;
	public int _blocksW, _blocksH;
	public int tileWidth, tileHeight;
	public byte[][] frameTable, collisionLayer;
	public Image spriteImage;
	public Image backgroundImage;

	public static Font menuFont;

	private iApp midlet;

	private Thread gameThread;
	private static boolean fireHeld;// LEFT SOFT
	private static boolean cancelPressed;// RIGHT SOFT; CANCEL;
	private static boolean actionHeld;// ACT; 5;
	private static boolean upHeld;// UP; 2;
	private static boolean downHeld;// DOWN; 8;
	private static boolean leftHeld;// LEFT; 4;
	private static boolean rightHeld;// RIGHT; 6;
	private static boolean starHeld;// KEY *;
	private static boolean keyHash;// KEY #;
	private static boolean anyKeyHeld;// any key
	private static boolean key0Held;// KEY 0;
	private static boolean key1Held;// KEY 1;
	private static boolean key3Held;// KEY 3;
	private static boolean key7Held;// KEY 7;
	private static boolean key9Held;// KEY 9;

	public Unit player;

	public boolean[] locationLocked;
	public boolean[] cleared;
	public int coinsCollected;
	public boolean soundOn2;
	public int cameraX2;
	public int cameraY2;
	public Image overlayPanel;
	public int tileCount;
	public String[] dialogLines;
	public int[] tileLabelIds;
	public boolean hasLabels;
	public Image bufferImage, previewImage;
	public Graphics bufferGraphics, backGraphics;
	public boolean isRestarting;
	public int readCount;
	public boolean isActive;
	public int visibleCols;
	public int visibleRows;
	public boolean hasSavedGame;
	private static Player music; // MIDI player
	private static int currentSound;

	public static int guardKey0 = 55988;
	public static int guardKey1 = 7854;
	public static int guardKey2 = 35191;
	public static int guardKey4 = 64846;
	public static int guardKey5 = 63181;
	public static int guardKey6 = 45045;
	public static int guardKey7 = 48324;

	public void resetScene(int newCamX, int newCamY) {
		if (guardKey6 != GuardTable.entries[6]) {
			return;
		}
		// Reset camera and player position
		cameraY2 = 0;
		cameraX2 = 0;
		player.posX = 0;
		player.posY = 0;
		player.drawX = 0;
		player.drawY = 0;
		isRestarting = true;
		paintTiles(newCamX, newCamY);
		attackPending = false;
	}

	public void movePlayer(int dir) {
		if (guardKey4 != GuardTable.entries[4]) {
			return;
		}
		if (isOffscreen(dir)) {
			if (scrollBy(dir, player.stepX, player.stepY)) {
				player.step(dir);
			} else {
				player.moveBounded(dir, 0, 0, 240, 320);
			}
		} else {
			player.moveBounded(dir, 0, 0, 240, 320);
		}

	}

	public boolean isOffscreen(int direction) {
		if (guardKey1 != GuardTable.entries[1]) {
			return false;
		}
		int drawPlayerX = player.drawX;
		int drawPlayerY = player.drawY;
		if (direction == 3) {
			if (drawPlayerX < 120) {
				return false;
			} else {
				return true;
			}
		} else if (direction == 2) {
			if (drawPlayerX > 120) {
				return false;
			} else {
				return true;
			}
		} else if (direction == 1) {
			if (drawPlayerY < 160) {
				return false;
			} else {
				return true;
			}
		} else if (direction == 0) {
			if (drawPlayerY > 160) {
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}

	public boolean scrollBy(int direction, int x2, int y2) {
		if (guardKey1 != GuardTable.entries[1]) {
			return false;
		}
		switch(direction) {
		case 0:
			if (cameraY2 < 0) {
				cameraY2 += y2;
				if (cameraY2 > 0) {
					cameraY2 = 0;
				}

				return true;
			} else {
				return false;
			}
		case 1:
			if (cameraY2 - y2 > 320 - _blocksH * tileHeight - y2) {
				cameraY2 -= y2;
				if (cameraY2 < 320 - _blocksH * tileHeight) {
					cameraY2 = 320 - _blocksH * tileHeight;
				}

				return true;
			} else {
				return false;
			}
		case 2:
			if (cameraX2 < 0) {
				cameraX2 += x2;
				if (cameraX2 > 0) {
					cameraX2 = 0;
				}

				return true;
			} else {
				return false;
			}
		case 3:
			if (cameraX2 - x2 > 240 - _blocksW * tileWidth - x2) {
				cameraX2 -= x2;
				if (cameraX2 < 240 - _blocksW * tileWidth) {
					cameraX2 = 240 - _blocksW * tileWidth;
				}

				return true;
			} else {
				return false;
			}
		default:
			return true;
		}
	}

	public void loadLevel(String mapFile, String tilesetFile) {
		if (guardKey7 != GuardTable.entries[7]) {
			return;
		}
		isRestarting = true;
		loadTileset(tilesetFile);
		int[] baseData = new int[1];
		int[] extendedData = new int[1];

		try {
			// First pass counts the bytes of the resource
			InputStream input = this.getClass().getResourceAsStream(mapFile);
			isActive = true;
			readCount = 0;
			while (isActive == true) {
				baseData[readCount] = input.read();
				if (baseData[readCount] != -1) {
					System.arraycopy(baseData, 0, extendedData, 0, baseData.length);
					++readCount;
					baseData = new int[readCount + 1];
					System.arraycopy(extendedData, 0, baseData, 0, extendedData.length);
					extendedData = new int[readCount + 1];
				} else {
					isActive = false;
				}
			}

			input.close();
			
			
			input = this.getClass().getResourceAsStream(mapFile);
			
			data = new byte[baseData.length - 1];
			input.read(data);
			
			input.close();
		} catch (Exception e) {
		}

		mapData = ImageLoader.decode(data);
		scanIndex = 0;
		_blocksW = mapData[scanIndex++];
		_blocksH = mapData[scanIndex++];
		tileWidth = mapData[scanIndex++];
		tileHeight = mapData[scanIndex++];
		frameTable = new byte[_blocksW][_blocksH];
		collisionLayer = new byte[_blocksW][_blocksH];

		for (int k = 0; k < _blocksH; ++k) {
			for (int i = 0; i < _blocksW; ++i) {
				frameTable[i][k] = mapData[scanIndex++];
				collisionLayer[i][k] = mapData[scanIndex++];
			}
		}

		byte labelCount = mapData[scanIndex++];
		if (labelCount > 0) {
			hasLabels = true;
			dialogLines = new String[labelCount];
			tileLabelIds = new int[labelCount];

			for (int i = 0; i < labelCount; ++i) {
				int id = mapData[scanIndex++] << 8 | mapData[scanIndex++] & 0xff;
				byte strLen = mapData[scanIndex++];
				tileLabelIds[i] = id;
				String s = new String(mapData, scanIndex, strLen);
				dialogLines[i] = s;
				scanIndex += strLen;
			}
		} else {
			hasLabels = false;
		}

		mapData = null;
		data = null;
		cameraX2 = 0;
		cameraY2 = 0;
		if (240 / tileWidth == 0) {
			visibleCols = 240 / tileWidth;
		} else {
			visibleCols = 240 / tileWidth + 1;
		}

		if (320 / tileHeight == 0) {
			visibleRows = 320 / tileHeight;
		} else {
			visibleRows = 320 / tileHeight + 1;
		}

		if (bufferImage == null) {
			bufferImage = Image.createImage((visibleCols + 1) * 16, (visibleRows + 1) * 16);
		}

		if (previewImage == null) {
			previewImage = Image.createImage((visibleCols + 1) * 16, tileHeight);
		}

		bufferGraphics = bufferImage.getGraphics();
		backGraphics = previewImage.getGraphics();
		tileCount = overlayPanel.getWidth() / tileWidth * (overlayPanel.getHeight() / tileHeight);
	}

	public void loadTileset(String file) {
		if (guardKey0 != GuardTable.entries[0]) {
			return;
		}
		releaseTileset();
		overlayPanel = ImageLoader.loadImage(file);
		System.gc();
	}

	public int findTileLabel(int n) {
		if (guardKey1 != GuardTable.entries[1]) {
			return 0;
		}
		for(int j = 0; j < tileLabelIds.length; ++j) {
			if (n == tileLabelIds[j] && dialogLines[j] != null) {
				return j;
			}
		}

		return -1;
	}

	public void releaseTileset() {
		if (guardKey1 != GuardTable.entries[1]) {
			return;
		}
		overlayPanel = null;
		System.gc();
	}



	public void keyPressed(int stack) {
		if (guardKey5 != GuardTable.entries[5]) {
			return;
		}
		if (attackPending) {
			return;
		}
		anyKeyHeld = true;
		switch (stack) {
		case -7:	
		case -11:
		case -22:
		case 22:
			cancelPressed = true;
			break;
		case -6:	
		case -21:
		case 21:
			fireHeld = true;
			break;
		case -5:	
		case 53:
			actionHeld = true;;
			break;
		case -1:	
		case 50:
			upHeld= true;
			break;
		case -2:	
		case 56:
			downHeld = true;
			break;
		case 54:	
		case -4:
			rightHeld = true;
			break;
		case -3:	
		case 52:
			leftHeld = true;
			break;
		case 35:	
			keyHash = true;
			break;	
		case 42:
			starHeld = true;
			break;
		case 48:
			key0Held = true;
			break;
		case 49:
			key1Held = true;
			break;
		case 51:
			key3Held = true;
			break;
		case 55:
			key7Held = true;
			break;
		case 57:
			key9Held = true;
			break;
		}

	}

	
	public void keyReleased(int stack) {
		if (guardKey1 != GuardTable.entries[1]) {
			return;
		}
		anyKeyHeld = false;
		switch (stack) {
		case -7:
		case -11:
		case -22:
		case 22:
			cancelPressed = false;
			break;
		case -6:
		case -21:
		case 21:
			fireHeld = false;
			break;
		case -5:	
			actionHeld = false;;
			break;
		case 53:
			actionHeld = false;;
			break;
		case -1:	
		case 50:
			upHeld= false;
			break;
		case -2:	
		case 56:
			downHeld = false;
			break;
		case -4:
		case 54:
			rightHeld = false;
			break;
		case -3:	
		case 52:
			leftHeld = false;
			break;
		case 35:	
			keyHash = false;
			break;	
		case 42:
			starHeld = false;
			break;
		case 48:
			key0Held = false;
			break;
		case 49:
			key1Held = false;
			break;
		case 51:
			key3Held = false;
			break;
		case 55:
			key7Held = false;
			break;
		case 57:
			key9Held = false;
			break;
		}
	}

	public void clearKeys() {
		if (guardKey0 != GuardTable.entries[0]) {
			return;
		}
		fireHeld = false;// LEFT SOFT
		cancelPressed = false;// RIGHT SOFT; CANCEL;
		actionHeld = false;// ACT; 5;
		upHeld= false;// UP; 2;
		downHeld = false;// DOWN; 8;
		leftHeld = false;// LEFT; 4;
		rightHeld = false;// RIGHT; 6;
		starHeld = false;// KEY *;
		keyHash = false;// KEY #;
		anyKeyHeld = false;// any key
		key0Held = false;// KEY 0;
		key1Held = false;// KEY 1;
		key3Held = false;// KEY 3;
		key7Held = false;// KEY 7;
		key9Held = false;// KEY 9;
	}

	public void loadProgress() {
		if (guardKey7 != GuardTable.entries[7]) {
			return;
		}
		try {
			RecordStore store = RecordStore.openRecordStore("wwtw", true);
			if (store.getNumRecords() > 0) {
				ByteArrayInputStream byteInput = new ByteArrayInputStream(store.getRecord(1));
				DataInputStream input = new DataInputStream(byteInput);
				soundOn2 = input.readBoolean();
				coinsCollected = input.readInt();
				chapterShown = input.readInt();
				coinsCollected = input.readInt();
				int lockedCount = input.readInt();

				for (int i = 0; i < lockedCount; ++i) {
					locationLocked[i] = input.readBoolean();
				}

				int clearedCount = input.readInt();

				for (int i = 0; i < clearedCount; ++i) {
					cleared[i] = input.readBoolean();
				}

				input.close();
				byteInput.close();
			}

			store.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Can't load Role RMS");
		}

	}

	public void saveProgress() {
		if (guardKey1 != GuardTable.entries[1]) {
			return;
		}
		try {
			RecordStore store = RecordStore.openRecordStore("wwtw", true);
			ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
			DataOutputStream output = new DataOutputStream(byteOutput);
			output.writeBoolean(soundOn2);
			output.writeInt(coinsCollected);
			output.writeInt(chapterShown);
			output.writeInt(coinsCollected);
			output.writeInt(locationLocked.length);

			int i;
			for (i = 0; i < locationLocked.length; ++i) {
				output.writeBoolean(locationLocked[i]);
			}

			output.writeInt(cleared.length);

			for (i = 0; i < cleared.length; ++i) {
				output.writeBoolean(cleared[i]);
			}

			byte[] bytes = byteOutput.toByteArray();
			if (store.getNumRecords() > 0) {
				store.setRecord(1, bytes, 0, bytes.length);
			} else {
				store.addRecord(bytes, 0, bytes.length);
			}

			output.close();
			byteOutput.close();
			store.closeRecordStore();
		} catch (Exception e) {
		}

	}

	public void checkSaveExists() {
		if (guardKey0 != GuardTable.entries[0]) {
			return;
		}
		try {
			RecordStore store = RecordStore.openRecordStore("wwtw", true);
			if (store.getNumRecords() > 0) {
				hasSavedGame = true;
			} else {
				hasSavedGame = false;
			}

			store.closeRecordStore();
		} catch (Exception e) {
		}

	}
	
	private void playSound(int soundId) {
		if(guardKey2 != GuardTable.entries[2])
			return;
		if (this.soundOn) {
			try {
				if (soundId == 111 && this.music != null) {
					if (this.music.getState() == 400) {
						this.music.stop();
						this.music.close();
					}
					if (this.music.getState() == 300) {
						this.music.deallocate();
					}
					this.currentSound = -1;
					return;
				}
			} catch (Exception e) {
				System.out.println("@@eee333@@");
				e.printStackTrace();
			}
			
			if (this.currentSound == soundId && this.currentSound == 0)
				return;
			if (this.soundOn) {
				try {
					if (this.music != null && this.currentSound != -1) {
						if (this.music.getState() == 400) {
							this.music.stop();
							this.music.close();
						}
						if (this.music.getState() == 300) {
							this.music.deallocate();
							this.music.close();
						}
					}
					switch (soundId) {
					case 0:
						this.music = Manager.createPlayer(this.getClass().getResourceAsStream("/menu.mid"),
								"audio/midi");
						break;
					case 1:
						this.music = Manager.createPlayer(this.getClass().getResourceAsStream("/breath.wav"),
								"audio/x-wav");
						break;
					case 2:
						this.music = Manager.createPlayer(this.getClass().getResourceAsStream("/shoot.wav"),
								"audio/x-wav");
						break;
					}
					if (this.music != null) {
						this.music.realize();
						this.music.prefetch();
						if ((soundId == 2) || soundId == 1) {
							this.music.setLoopCount(1);
						} else {
							this.music.setLoopCount(-1);
						}
						this.music.start();
					}
					this.currentSound = soundId;
				} catch (Exception e) {
					System.out.println("@@eeee@@");
					e.printStackTrace();
					this.currentSound = -1;
				}
			}
		} else {
			try {
				if (this.music != null) {
					if (this.music.getState() == 400) {
						this.music.stop();
						this.music.close();
					}
					if (this.music.getState() == 300) {
						this.music.deallocate();
					}
					this.currentSound = -1;
				}
			} catch (Exception e) {
				System.out.println("@@eee2@@");
			}
		}
	}
}
