package app.game.ui;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** The MIDlet: the loading screen, then the main screen, which sends the scores by SMS. */
public final class GameMidlet extends MIDlet {

	boolean busy;
	int screenWidth;
	int screenHeight;
	/** 0 Russian, 1 English: LoadingCanvas's two texts */
	int language;
	int trafficAmount;
	int trafficCost;

	boolean loaded;
	boolean sendingScores;
	private LoadingCanvas loading;
	private GameCanvas main;
	private final SendStats stats = new SendStats();

	protected void startApp() {
		String locale = System.getProperty("microedition.locale");
		language = ( locale != null && locale.startsWith("ru") ) ? 0 : 1;
		loading = new LoadingCanvas( this, false );
		Display.getDisplay(this).setCurrent( loading );
		new Thread( loading ).start();
	}

	protected void pauseApp() {
	}

	protected void destroyApp( boolean unconditional ) {
	}

	/** State 64: the loading screen is done, the main screen shows. */
	void setState( byte state ) {
		if ( state == 64 ) {
			if ( !loaded ) {
				main = new GameCanvas( this, getAppProperty("Main-Text"), getAppProperty("Animations") );
				loaded = true;
			}
			Display.getDisplay(this).setCurrent( main );
		}
	}

	/** Sends the scores to the descriptor's address, the loading screen showing it, then shows the main screen. */
	void sendScores() {
		final SmsSender sender = new SmsSender();
		sender.address = getAppProperty("Scores-Address");
		sender.body = getAppProperty("Scores-Text");
		sender.callback = stats;
		sendingScores = true;
		loading.reset();
		Display.getDisplay(this).setCurrent( loading );
		new Thread( loading ).start();
		new Thread( new Runnable() {
			public void run() {
				sender.run();
				if ( sender.sent )
					trafficAmount += ( sender.body.length() + 1023 ) / 1024;
				sendingScores = false;
				busy = false;
				setState( (byte) 64 );
			}
		} ).start();
	}
}
