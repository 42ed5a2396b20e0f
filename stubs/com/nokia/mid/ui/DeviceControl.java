// Stand-in for the phone's Nokia UI vibrator (com.nokia.mid.ui.DeviceControl): no registry serves it
// and the emulator has no vibrator, so it only prints each vibration.
package com.nokia.mid.ui;

public class DeviceControl {
    public static void startVibra(int frequency, int duration) {
        System.out.println("vibra " + frequency + " " + duration);
    }
}
