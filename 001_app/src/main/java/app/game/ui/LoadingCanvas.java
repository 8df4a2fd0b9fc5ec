package app.game.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class LoadingCanvas extends Canvas implements Runnable {

	private final GameMidlet game;
	private boolean painted;
	private Image splashImage;
	private int barOffset;
	public long progress;

	LoadingCanvas( GameMidlet game, boolean flag ) {
		this.game = game;
		try {
			splashImage = Image.createImage("/frx.png");
		} catch (Exception e) {

		}
		reset();
		game.loaded = false;
	}

	public final void reset() {
		game.busy = true;
		barOffset = -1;
		progress = -1;
	}

	public final void run() {
		while ( game.busy ) {
			try {
				barOffset += 2;
				if (barOffset>game.screenWidth/2)
					barOffset=0;
				repaint();
				serviceRepaints();
				synchronized(this)
				{wait(100);}
			} catch ( Exception ignored ) {}
			Thread.yield();
		}
	}

	protected final void paint( Graphics g ) {
		int w = Display.getDisplay(game).getCurrent().getWidth();
		int h = Display.getDisplay(game).getCurrent().getHeight();
		g.setColor( 0x000000 );
		g.fillRect( 0, 0, w, h );
		g.setColor(0xf0f0f0);
		String[] s = new String[] { "Загрузка...", "Loading..." };
		String[] dom = new String[] { "wap.portal.example", "www.portal.example"};
		
		if ( !game.busy ) {
			if ( progress > 0 ) {
				s[game.language] = s[game.language]+progress+"%";
				g.drawRect( this.getWidth()/4-2, this.getHeight()/2+20-2, (this.getWidth()/2)+3, 13);
				g.fillRect( this.getWidth()/4, this.getHeight()/2+20, (int)(((long)(this.getWidth()/2))*progress/100), 10);
			}
		} else if (barOffset>=0) {
			int progressBar = 10;
			if (barOffset+progressBar>game.screenWidth/2)
				progressBar =game.screenWidth/2-barOffset;
			g.drawRect( this.getWidth()/4-2, this.getHeight()/2+20-2, (this.getWidth()/2)+3, 13);
			g.fillRect( this.getWidth()/4+barOffset, this.getHeight()/2+20, progressBar, 10);
			if (game.sendingScores) {
				s[0] = "Отправка очков...";
				s[1] = "Sending scores...";
			} else {
				s[0] = "Соединение...";
				s[1] = "Connecting...";
			}
		}

		game.trafficCost = game.trafficAmount/4;
		String amount="0,";
		String cost="0,";
		for (int i=3;i>Integer.toString(game.trafficAmount).length();i--)
			amount+="0";
		for (int i=3;i>Integer.toString(game.trafficCost).length();i--)
			cost+="0";
		amount+=game.trafficAmount;
		cost+=game.trafficCost;
		String traffic = amount+"Mb/~"+cost+"$";

		g.drawString( s[game.language], this.getWidth()/2, this.getHeight()/2-5, Graphics.HCENTER|Graphics.BASELINE );
		g.drawString( traffic, w/2, h/2+10, Graphics.HCENTER|Graphics.BASELINE );

		g.drawString( dom[0], w/2, h-5, Graphics.HCENTER|Graphics.BASELINE );
		g.drawString( dom[1], w/2, h-20, Graphics.HCENTER|Graphics.BASELINE );
		if (splashImage!=null)
			g.drawImage( splashImage, w/2, h/2-splashImage.getHeight()-10, Graphics.HCENTER|Graphics.VCENTER );
		if ( !painted ) {
			painted = true;
			game.busy = false;
			game.screenWidth = w;
			game.screenHeight = h;
			this.setFullScreenMode( true );
			game.setState( (byte) 64 );
		}
	}

}
