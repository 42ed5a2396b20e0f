/*
 * Checks the exit item of the main menu in two passes. First, with the game's midlet field
 * cleared, fire on cursor 4 must write record 1 of the record store "wwtw", and that record must
 * begin with true after music was turned on. Then, with the field restored, the same press must
 * end the MIDlet. The test sees this once the emulator's current MIDlet is no longer the game's
 * instance.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void exitSavesTheProgressAndEndsTheMidlet() throws Exception {
        GameDriver.toMenu();
        GameDriver.set("musicEnabled", Boolean.TRUE);
        GameDriver.set("menuActive", Boolean.TRUE);
        GameDriver.set("menuPage", new Integer(0));
        GameDriver.set("mainMenuCursor", new Integer(4));
        // the emulator drops the record store with the MIDlet: first exit without a MIDlet to end, and read what it saved
        Object midlet = GameDriver.get("midlet");
        GameDriver.set("midlet", null);
        GameDriver.press(GameDriver.FIRE);
        RecordStore store = RecordStore.openRecordStore("wwtw", false);
        assertEquals(true, new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readBoolean());
        store.closeRecordStore();
        GameDriver.set("midlet", midlet);
        GameDriver.press(GameDriver.FIRE);
        // The MIDlet may still be current right after the press, so this polls for up to 500 × 20
        // ms (10 s) before the final assertion.
        for (int i = 0; i < 500 && MIDletBridge.getCurrentMIDlet() == iApp.instance; i++) {
            Thread.sleep(20);
        }
        assertNotSame(iApp.instance, MIDletBridge.getCurrentMIDlet());
    }
}
