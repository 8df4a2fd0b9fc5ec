package com.samsung.util;

import java.io.IOException;
import java.io.InputStream;

/** Stand-in for the Samsung API (a phone's own class): a sound clip of the suite that the phone plays; this one is silent. */
public class AudioClip {

    private final String file;

    public AudioClip(int type, String file) throws IOException {
        InputStream in = AudioClip.class.getResourceAsStream(file);
        if (in == null) throw new IOException("no sound " + file);
        in.close();
        this.file = file;
    }

    public void play(int loop, int volume) {
        System.out.println("clip " + file + ", loop " + loop + ", volume " + volume);
    }

    public void stop() {
    }
}
