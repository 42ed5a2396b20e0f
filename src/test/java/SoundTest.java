/*
 * Checks the sound and vibration paths. Menu music must be started while musicEnabled is true and
 * stop once it is cleared, with currentSound reading 0 and then -1. playSound must set
 * currentSound at once, for sound 2 and for sound 1. iApp.vibrate must print its line only while
 * vibrationEnabled is set.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundTest {
    @Test
    public void menuMusicPlaysWhileMusicIsOnAndStopsWhenItIsTurnedOff() throws Exception {
        GameDriver.toMenu();
        GameDriver.set("musicEnabled", Boolean.TRUE);
        // The music does not start within the set call, so the test waits up to 10 s for
        // currentSound to reach 0.
        GameDriver.waitFor("currentSound", 0, 10000);
        Player music = (Player) GameDriver.get("music");
        assertNotNull(music);
        assertEquals(Player.STARTED, music.getState());
        GameDriver.set("musicEnabled", Boolean.FALSE);
        GameDriver.waitFor("currentSound", -1, 10000);
        assertTrue(music.getState() != Player.STARTED);
    }

    @Test
    public void shotAndBreathPlayThroughPlaySound() throws Exception {
        GameDriver.start();
        GameDriver.set("musicEnabled", Boolean.TRUE);
        GameDriver.call("playSound", new Class[]{int.class}, new Object[]{new Integer(2)});
        assertEquals(2, GameDriver.num("currentSound"));
        GameDriver.call("playSound", new Class[]{int.class}, new Object[]{new Integer(1)});
        assertEquals(1, GameDriver.num("currentSound"));
    }

    @Test
    public void vibrationReachesTheVibratorOnlyWhileItIsOn() throws Exception {
        GameDriver.start();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            GameCanvas.vibrationEnabled = false;
            iApp.vibrate(500);
            // With vibration off, nothing at all may be printed.
            assertEquals("", printed.toString());
            GameCanvas.vibrationEnabled = true;
            iApp.vibrate(500);
        } finally {
            System.setOut(out);
        }
        // With vibration on, vibrate(500) must print a line that starts with "vibra 50 500".
        assertTrue(printed.toString().startsWith("vibra 50 500"));
    }
}
