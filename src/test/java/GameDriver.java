import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

// Test helper: starts the MIDlet in MicroEmulator's headless mode in the test's own class loader,
// presses the phone's keys on the running game and reads its fields.
public class GameDriver {
    /**
     * The negative codes are the soft and navigation keys. 48, 49 and 51 are the character codes
     * of '0', '1' and '3'.
     */
    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4,
            KEY0 = 48, KEY1 = 49, KEY3 = 51;
    public static GameCanvas game;

    /**
     * The game starts only once. Later tests get the same running canvas, in whatever state the
     * test before them left it.
     */
    public static synchronized GameCanvas start() throws Exception {
        if (game == null) {
            new Thread(new Runnable() {
                public void run() {
                    // This call runs on its own thread so that start() can poll while the emulator
                    // comes up.
                    Headless.main(new String[]{"--usesystemclassloader", "iApp"});
                }
            }).start();
            // Waits at most 300 × 100 ms = 30 s for the canvas to become current.
            for (int i = 0; i < 300 && !shown(); i++) {
                Thread.sleep(100);
            }
            // If the wait timed out, this may still be null, and the next call launches the
            // emulator again.
            game = iApp.gameCanvas;
        }
        return game;
    }

    private static boolean shown() {
        return iApp.instance != null && Display.getDisplay(iApp.instance).getCurrent() == iApp.gameCanvas;
    }

    public static Object get(String name) throws Exception {
        return field(name).get(game);
    }

    public static int num(String name) throws Exception {
        return ((Integer) get(name)).intValue();
    }

    public static void set(String name, Object value) throws Exception {
        field(name).set(game, value);
    }

    /**
     * Only fields declared in GameCanvas itself are found. setAccessible lets the tests read and
     * write private ones.
     */
    private static Field field(String name) throws Exception {
        Field f = GameCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * The types must match the declared parameters exactly. int arguments go in boxed as Integer.
     */
    public static Object call(String name, Class[] types, Object[] args) throws Exception {
        Method m = GameCanvas.class.getDeclaredMethod(name, types);
        m.setAccessible(true);
        return m.invoke(game, args);
    }

    // presses the key until the game has taken it (a handler clears the key flags) or ten frames have passed,
    // then lets the frame that took it run to its end
    public static void press(int key) throws Exception {
        String flag = flag(key);
        game.keyPressed(key);
        int frames = 0;
        int tick = GameCanvas.globalTick;
        long end = System.currentTimeMillis() + 10000;
        // Only changes of globalTick count as frames, so a stalled frame thread ends this loop
        // only at the 10 s limit.
        while (frames < 10 && System.currentTimeMillis() < end && ((Boolean) get(flag)).booleanValue()) {
            Thread.sleep(10);
            if (GameCanvas.globalTick != tick) {
                frames++;
                tick = GameCanvas.globalTick;
            }
        }
        game.keyReleased(key);
        endOfFrame();
    }

    // waits until the frame thread has ended the frame that it is in
    private static void endOfFrame() throws Exception {
        // If the frame thread never ticks again, this returns after 10 s without an error.
        int tick = GameCanvas.globalTick;
        long end = System.currentTimeMillis() + 10000;
        while (GameCanvas.globalTick == tick && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
    }

    /**
     * FIRE and any key not listed map to actionHeld. A handler that never clears a key's flag
     * makes press() wait the full ten frames.
     */
    private static String flag(int key) {
        switch (key) {
            case LEFT_SOFT: return "leftSoftHeld";
            case RIGHT_SOFT: return "cancelPressed";
            case UP: return "upHeld";
            case DOWN: return "downHeld";
            case LEFT: return "leftHeld";
            case RIGHT: return "rightHeld";
            case KEY0: return "key0Held";
            case KEY1: return "key1Held";
            case KEY3: return "key3Held";
            default: return "actionHeld";
        }
    }

    // from wherever the game is, back to the main menu as the frame thread loads it
    public static void toMenu() throws Exception {
        start();
        for (int i = 0; i < 3; i++) {
            // A retry happens only if gameState reached 2 and then left it within 100 ms. If it
            // never reaches 2, waitFor throws instead. After three tries the method returns
            // without an error.
            GameCanvas.keysLocked = false;
            // The tests expect state 1 to be moved on to 2 by the frame thread.
            call("enterState", new Class[]{int.class}, new Object[]{new Integer(1)});
            waitFor("gameState", 2, 10000);
            Thread.sleep(100);
            if (num("gameState") == 2) {
                return;
            }
        }
    }

    // on a page of the main menu (0 main, 1 game modes, 2 new game or continue) selects the item with 5
    public static void choose(int page, int item) throws Exception {
        set("menuActive", Boolean.TRUE);
        set("menuPage", new Integer(page));
        set("mainMenuCursor", new Integer(item));
        // 5 is the FIRE key.
        press(FIRE);
    }

    // loads a stage in a mode (0 story, 1 timed, 2 trial) as the zone menu does, and waits for the map view
    public static void loadLevel(int stage, int mode) throws Exception {
        toMenu();
        GameCanvas.stage = stage;
        set("gameMode", new Integer(mode));
        set("levelEntryMode", new Integer(0));
        set("startTileX", new Integer(10));
        set("startTileY", new Integer(10));
        // the map view opens in play (11) before its task: not the task of the stage before
        GameCanvas.screenState = 11;
        // The tests expect state 7 to lead on to 8, the map view.
        call("enterState", new Class[]{int.class}, new Object[]{new Integer(7)});
        waitFor("gameState", 8, 10000);
        // a stage opens with its task on the screen
        for (int i = 0; i < 100 && GameCanvas.screenState != 30; i++) {
            Thread.sleep(20);
        }
    }

    public static Unit player() throws Exception {
        return (Unit) get("player");
    }

    // the first active unit of the kind, or null
    public static Unit unit(int kind) throws Exception {
        Unit[] units = (Unit[]) get("actors");
        // actorCount is read again on each pass, and only slots below it are scanned.
        for (int i = 0; i < num("actorCount"); i++) {
            if (units[i].kind == kind && units[i].isActive) {
                return units[i];
            }
        }
        return null;
    }

    public static int count(int kind) throws Exception {
        int n = 0;
        Unit[] units = (Unit[]) get("actors");
        for (int i = 0; i < num("actorCount"); i++) {
            if (units[i].kind == kind && units[i].isActive) {
                n++;
            }
        }
        return n;
    }

    // the strings that paint() draws for the current state
    public static String screenText() throws Exception {
        final StringBuffer text = new StringBuffer();
        // Only these calls are overridden. Only drawString and drawImage record anything, and
        // every other Graphics call keeps its inherited behaviour.
        Graphics g = new Graphics() {
            public void drawString(String s, int x, int y, int anchor) {
                text.append(s).append('\n');
            }

            public void setColor(int rgb) {
            }

            public void setFont(Font font) {
            }

            public void setClip(int x, int y, int w, int h) {
            }

            public void translate(int x, int y) {
            }

            public void fillRect(int x, int y, int w, int h) {
            }

            public void fillArc(int x, int y, int w, int h, int start, int arc) {
            }

            public void drawLine(int x1, int y1, int x2, int y2) {
            }

            // Images are recorded by identity, so a test must compare against the same Image
            // object through mark().
            public void drawImage(Image img, int x, int y, int anchor) {
                text.append(mark(img)).append('\n');
            }

            // drawRegion records nothing, so regions drawn from an image never show up in the
            // text.
            public void drawRegion(Image img, int sx, int sy, int w, int h, int t, int x, int y, int anchor) {
            }
        };
        call("paint", new Class[]{Graphics.class}, new Object[]{g});
        return text.toString();
    }

    // how screenText() writes a drawn image
    public static String mark(Object image) {
        // Two objects can share an identity hash code, so a match is very likely the same image
        // but not proof.
        return "image " + System.identityHashCode(image);
    }

    // true once paint() has drawn the text within the time (blinking texts show every few frames)
    public static boolean shows(String part, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // The check runs at least once, even when millis is 0.
        do {
            if (screenText().indexOf(part) >= 0) {
                return true;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    public static void waitFor(String name, int value, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (num(name) != value && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        if (num(name) != value) {
            throw new AssertionError(name + " is " + num(name) + ", not " + value);
        }
        // a state's entry runs to its end before the test goes on
        endOfFrame();
    }
}
