package com.samsung.util;

/** Stand-in for the Samsung API (a phone's own class): a sound clip of the suite that the phone plays; this one is silent. */
public class AudioClip {

    private final String file;

    public AudioClip(int type, String file) {
        this.file = file;
    }

    public void play(int loop, int volume) {
        System.out.println("clip " + file + ", loop " + loop + ", volume " + volume);
    }

    public void stop() {
    }
}
