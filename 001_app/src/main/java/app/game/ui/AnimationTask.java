package app.game.ui;

import java.util.TimerTask;

import javax.microedition.lcdui.Image;

final class AnimationTask extends TimerTask {

	private final GameCanvas owner;
	private long lastTime;
	private int mode;

	AnimationTask( GameCanvas owner, int mode ) {
		this.owner = owner;
		lastTime = 0L;
		this.mode = mode;
		lastTime = System.currentTimeMillis();
	}

	public final void run() {
		if (mode==0) {
			if ( GameCanvas.getHighlightIndex(owner)>=0)
				GameCanvas.tickHighlight(owner);
			if ((GameCanvas.getHighlightTicks(owner)*250)>=1000) {
				GameCanvas.setHighlightIndex(owner, -1);
				GameCanvas.setHighlightTicks(owner, 0);
			}
			GameCanvas.setBlink(owner, !GameCanvas.isBlink(owner));
			owner.repaint();
		} else {
			long now = System.currentTimeMillis();
			int d = (int)(now-lastTime);
			lastTime += d;

			boolean visibleFound = false;

			// index -1 stands for the main animation, the rest come from the list
			for (int f=-1;f<GameCanvas.getAnimations(owner).size();f++) {


				AnimFrame af = null;
				if (f==-1)
					af = GameCanvas.getMainAnimation(owner);
				else
					af = (AnimFrame)GameCanvas.getAnimations(owner).elementAt(f);
				if (af!=null && af.frames!=null) {
					af.timeLeft -= d;
					boolean redraw = false;
					if (af.timeLeft<0) {
						af.frameIndex++;
						if (af.frameIndex>=af.frames.size())
							af.frameIndex = 0;
						Object ay = af.frames.elementAt(af.frameIndex);
						if (ay instanceof Integer) {
							af.timeLeft = ((Integer)ay).intValue();
						} else if (ay instanceof Image) {
							redraw = true;
							af.image = (Image) ay;
						}
					}
					if (redraw)
						if (af==GameCanvas.getMainAnimation(owner) || GameCanvas.isVisible(owner,af)) {
							visibleFound = true;
						}
				}
			}
			if (visibleFound)
				owner.repaint();
		}
	}


}
