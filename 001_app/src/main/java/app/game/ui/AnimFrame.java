package app.game.ui;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/** An animation: its frames (images, each followed by how many milliseconds it shows) and where it stands. */
final class AnimFrame {

	Vector frames;
	int timeLeft;
	int frameIndex;
	Image image;

	AnimFrame( Vector frames ) {
		this.frames = frames;
		image = (Image) frames.elementAt(0);
	}
}
