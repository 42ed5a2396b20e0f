import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class StartTest {
    @Test
    public void startAppShowsTheGameAndReachesTheSplash() throws Exception {
        GameCanvas game = GameDriver.start();
        assertNotNull(game);
        // Starting must also make the returned canvas the displayable that Display shows, not only
        // create it.
        assertSame(game, Display.getDisplay(iApp.instance).getCurrent());
        // the splash (state 0) shows /l0.png, then /l1.png, then hands on to the music prompt (state 9)
        GameDriver.waitFor("gameState", 9, 10000);
    }
}
