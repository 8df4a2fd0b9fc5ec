package com.samsung.util;

/** Stand-in for the Samsung API (a phone's own class): the phone's vibration. */
public final class Vibration {

    private Vibration() {
    }

    public static boolean isSupported() {
        return true;
    }

    public static void start(int duration, int strength) {
        System.out.println("vibration for " + duration + " ms, strength " + strength);
    }
}
