package app.game.ui;

import java.util.TimerTask;

import javax.microedition.lcdui.Image;

final class AnimationTask extends TimerTask {

	private final GameCanvas owner;
	private long lastTime;
	private int mode;

	AnimationTask( GameCanvas owner, int mode ) {
		this.owner = owner;
		this.mode = mode;
		lastTime = System.currentTimeMillis();
	}

	public final void run() {
		if (mode==0) {
			if ( owner.highlightIndex>=0)
				owner.highlightTicks++;
			if ((owner.highlightTicks*250)>=1000) {
				owner.highlightIndex = -1;
				owner.highlightTicks = 0;
			}
			owner.blink = !owner.blink;
			owner.repaint();
		} else {
			long now = System.currentTimeMillis();
			int d = (int)(now-lastTime);
			lastTime += d;

			boolean visibleFound = false;

			// index -1 stands for the main animation, the rest come from the list
			for (int f=-1;f<owner.animations.size();f++) {


				AnimFrame af;
				if (f==-1)
					af = owner.mainAnimation;
				else
					af = (AnimFrame)owner.animations.elementAt(f);
				if (af!=null && af.frames!=null) {
					af.timeLeft -= d;
					boolean redraw = false;
					if (af.timeLeft<0) {
						af.frameIndex++;
						if (af.frameIndex>=af.frames.size())
							af.frameIndex = 0;
						Object next = af.frames.elementAt(af.frameIndex);
						if (next instanceof Integer) {
							af.timeLeft = ((Integer)next).intValue();
						} else if (next instanceof Image) {
							redraw = true;
							af.image = (Image) next;
						}
					}
					if (redraw)
						if (af==owner.mainAnimation || owner.isVisible(af)) {
							visibleFound = true;
						}
				}
			}
			if (visibleFound)
				owner.repaint();
		}
	}


}
