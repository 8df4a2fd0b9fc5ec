package com.nokia.mid.ui;

/** Stand-in for the Nokia UI API (a phone's own class): the phone's vibration. */
public final class DeviceControl {

    private DeviceControl() {
    }

    public static void startVibra(int frequency, long duration) {
        System.out.println("vibra " + frequency + " for " + duration + " ms");
    }
}
