/*
 * MIDlet entry point. The first startApp starts a GuardTable built with this MIDlet, and later
 * calls only put the stored GameCanvas back on screen. initGame creates the Display and GameCanvas
 * that showGame displays, so it has to run before showGame. vibrate uses the Nokia DeviceControl
 * API only when the game's vibration setting is on.
 */
import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class iApp extends MIDlet {
    public static iApp instance;
    public static GameCanvas gameCanvas;
    public static Display display;
    public static int startCount = 0;

    public static void vibrate(int duration) {
        if (GameCanvas.vibrationEnabled) {
            DeviceControl.startVibra(50, duration);
        }

    }

    protected void pauseApp() {
        this.notifyPaused();
    }

    protected void startApp() throws MIDletStateChangeException {
        if (startCount == 0) {
            new GuardTable(this).start();
            ++startCount;
        }else{
            this.showGame();
        }
    }

    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        this.notifyDestroyed();
    }

    public void initGame() {
        iApp.display = Display.getDisplay(this);
        iApp.gameCanvas = new GameCanvas(this);
        instance = this;
    }

    public void showGame() {
        Display.getDisplay(this).setCurrent(iApp.gameCanvas);
    }

    public void resumeGame() {
        this.initGame();
    }

    public void showCurrent() {
        this.showGame();
    }
}
