package com.siemens.mp.media;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.MediaException;

/** Stand-in for the Siemens API (a phone's own class): MIDP 2.0's media players play the sounds. */
public final class Manager {

    private Manager() {
    }

    /** Siemens names MIDI "audio/x-mid"; MIDP 2.0 names it "audio/midi". */
    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        final javax.microedition.media.Player player = javax.microedition.media.Manager.createPlayer(stream,
                "audio/x-mid".equals(type) ? "audio/midi" : type);
        if (player == null) throw new MediaException("no player for " + type);
        return new Player() {
            public void realize() throws MediaException {
                player.realize();
            }

            public void prefetch() throws MediaException {
                player.prefetch();
            }

            public void start() throws MediaException {
                player.start();
            }

            public void stop() throws MediaException {
                player.stop();
            }

            public void setLoopCount(int count) {
                player.setLoopCount(count);
            }

            public int getState() {
                return player.getState();
            }

            public void close() {
                player.close();
            }
        };
    }
}
