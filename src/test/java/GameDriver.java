import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.microemu.app.Headless;

// Test helper: starts the MIDlet in MicroEmulator's headless mode in the test's own class loader,
// presses the phone's keys on the running game and reads its fields.
public class GameDriver {
    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4,
            STAR = 42, KEY0 = 48, KEY1 = 49, KEY3 = 51;
    public static GameCanvas game;

    public static synchronized GameCanvas start() throws Exception {
        if (game == null) {
            new Thread(new Runnable() {
                public void run() {
                    Headless.main(new String[]{"--usesystemclassloader", "iApp"});
                }
            }).start();
            for (int i = 0; i < 100 && iApp.gameCanvas == null; i++) {
                Thread.sleep(100);
            }
            game = iApp.gameCanvas;
        }
        return game;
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

    private static Field field(String name) throws Exception {
        Field f = GameCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    public static Object call(String name, Class[] types, Object[] args) throws Exception {
        Method m = GameCanvas.class.getDeclaredMethod(name, types);
        m.setAccessible(true);
        return m.invoke(game, args);
    }

    // holds the key for a few frames so that the frame thread reads it, then lets it go
    public static void press(int key) throws Exception {
        game.keyPressed(key);
        Thread.sleep(200);
        game.keyReleased(key);
        Thread.sleep(100);
    }

    public static void waitFor(String name, int value, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (num(name) != value && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        if (num(name) != value) {
            throw new AssertionError(name + " is " + num(name) + ", not " + value);
        }
    }
}
