/*
 * Checks how the game handles being hidden and a pause-resume cycle. hideNotify must turn music
 * off, and currentSound must then drop to -1. After pauseApp and a cleared display, startApp must
 * put the same game canvas back as the current screen, and startCount must still be 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class LifecycleTest {
    @Test
    public void hidingTheGameTurnsMusicOffAndResumingShowsTheGameAgain() throws Exception {
        GameDriver.toMenu();
        GameDriver.set("musicEnabled", Boolean.TRUE);
        GameDriver.call("hideNotify", new Class[0], new Object[0]);
        assertEquals(Boolean.FALSE, GameDriver.get("musicEnabled"));
        GameDriver.waitFor("currentSound", -1, 10000);

        Method pause = iApp.class.getDeclaredMethod("pauseApp", new Class[0]);
        pause.setAccessible(true);
        pause.invoke(iApp.instance, new Object[0]);
        // Clearing the display first means the assertion below can only pass if startApp itself
        // sets the canvas current.
        Display.getDisplay(iApp.instance).setCurrent(null);
        Method start = iApp.class.getDeclaredMethod("startApp", new Class[0]);
        start.setAccessible(true);
        start.invoke(iApp.instance, new Object[0]);
        assertSame(GameDriver.game, Display.getDisplay(iApp.instance).getCurrent());
        assertEquals(1, iApp.startCount);
    }
}
