package com.siemens.mp.game;

/** Stand-in for the Siemens API (a phone's own class): the phone's vibration. */
public final class Vibrator {

    private Vibrator() {
    }

    public static void triggerVibrator(int duration) {
        System.out.println("vibrator for " + duration + " ms");
    }
}
