package com.siemens.mp.media;

import javax.microedition.media.MediaException;

/** Stand-in for the Siemens API (a phone's own class): a sound player, in MIDP 2.0's states. */
public interface Player {

    int UNREALIZED = javax.microedition.media.Player.UNREALIZED;

    int STARTED = javax.microedition.media.Player.STARTED;

    void realize() throws MediaException;

    void prefetch() throws MediaException;

    void start() throws MediaException;

    void stop() throws MediaException;

    void setLoopCount(int count);

    int getState();

    void close();
}
