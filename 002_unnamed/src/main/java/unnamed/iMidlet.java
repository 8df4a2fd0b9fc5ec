package unnamed;

import com.quanozo.pxlz.PixZoo;

import javax.microedition.midlet.MIDletStateChangeException;

/** Lifecycle of the running MIDlet, the one that AppUtils holds. */
public final class iMidlet {

    // Ends the application: destroys it, then tells the phone it is done
    public final static void end() {
        try {
            ((PixZoo) AppUtils.midlet).destroyApp(false);
        } catch (MIDletStateChangeException e) {
        }
        AppUtils.midlet.notifyDestroyed();
    }
}
