package com.nokia.mid.sound;

/** Stand-in for the Nokia UI API (a phone's own class): a tone sound that the phone plays; this one is silent. */
public class Sound {

    public static final int FORMAT_TONE = 1;

    private final byte[] data;

    public Sound(byte[] data, int type) {
        if (data == null || type != FORMAT_TONE) throw new IllegalArgumentException("no tone data");
        this.data = data;
    }

    public void play(int loop) {
        System.out.println("tone of " + data.length + " bytes, loop " + loop);
    }

    public void stop() {
    }
}
