package app.game.ui;

import java.io.IOException;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The main screen: the main animation on top, then the text wrapped to the width, each line with the
 * animation of the same place in the list beside it. Up and down choose a line, fire highlights it.
 */
final class GameCanvas extends Canvas implements CommandListener {

	static final Font font = Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL );

	private final GameMidlet game;
	private final TextLines lines;
	private final Command sendCommand = new Command( "Send scores", Command.SCREEN, 1 );
	final Vector animations = new Vector();
	AnimFrame mainAnimation;
	int highlightIndex = -1;
	int highlightTicks;
	boolean blink;
	private int selected;
	private int top;
	private int rows;

	/** animations: frames as "image,milliseconds,image,milliseconds...", one animation after another behind ';' */
	GameCanvas( GameMidlet game, String text, String animations ) {
		this.game = game;
		lines = new TextLines( text, game.screenWidth );
		try {
			Vector specs = split( animations, ';' );
			for ( int a = 0; a < specs.size(); a++ ) {
				AnimFrame af = new AnimFrame( frames( (String) specs.elementAt( a ) ) );
				if ( mainAnimation == null ) mainAnimation = af;
				else this.animations.addElement( af );
			}
		} catch ( IOException e ) {
			System.out.println( "no animation: " + e.getMessage() );
		}
		addCommand( sendCommand );
		setCommandListener( this );
		Timer timer = new Timer();
		timer.schedule( new AnimationTask( this, 0 ), 250, 250 );
		timer.schedule( new AnimationTask( this, 1 ), 50, 50 );
	}

	private static Vector split( String text, char separator ) {
		Vector parts = new Vector();
		int from = 0;
		while ( from < text.length() ) {
			int to = text.indexOf( separator, from );
			if ( to < 0 ) to = text.length();
			parts.addElement( text.substring( from, to ).trim() );
			from = to + 1;
		}
		return parts;
	}

	private static Vector frames( String spec ) throws IOException {
		Vector frames = split( spec, ',' );
		for ( int i = 0; i < frames.size(); i++ ) {
			String part = (String) frames.elementAt( i );
			if ( i % 2 == 0 ) frames.setElementAt( Image.createImage( part ), i );
			else frames.setElementAt( new Integer( Integer.parseInt( part ) ), i );
		}
		return frames;
	}

	/** An animation of the list shows beside its line, when that line is on the screen. */
	boolean isVisible( AnimFrame af ) {
		int line = animations.indexOf( af );
		return line >= top && line < top + rows && line < lines.size();
	}

	protected void keyPressed( int keyCode ) {
		switch ( getGameAction( keyCode ) ) {
			case UP:
				if ( selected > 0 ) selected--;
				break;
			case DOWN:
				if ( selected < lines.size() - 1 ) selected++;
				break;
			case FIRE:
				highlightIndex = selected;
				highlightTicks = 0;
				break;
		}
		repaint();
	}

	public void commandAction( Command c, Displayable d ) {
		if ( c == sendCommand ) game.sendScores();
	}

	protected void paint( Graphics g ) {
		int w = getWidth();
		int h = getHeight();
		g.setColor( 0xffffff );
		g.fillRect( 0, 0, w, h );
		int y = 0;
		if ( mainAnimation != null ) {
			g.drawImage( mainAnimation.image, w / 2, 0, Graphics.HCENTER | Graphics.TOP );
			y = mainAnimation.image.getHeight();
		}
		int lineHeight = font.getHeight();
		rows = ( h - y ) / lineHeight;
		if ( selected < top ) top = selected;
		if ( selected >= top + rows ) top = selected - rows + 1;
		g.setFont( font );
		for ( int i = top; i < lines.size() && i < top + rows; i++, y += lineHeight ) {
			boolean lit = i == highlightIndex && blink;
			if ( lit || i == selected ) {
				g.setColor( lit ? 0x202080 : 0xd0d0f0 );
				g.fillRect( 0, y, w, lineHeight );
			}
			g.setColor( lit ? 0xffffff : 0x000000 );
			g.drawString( lines.getLine( i ), 2, y, Graphics.TOP | Graphics.LEFT );
			if ( i < animations.size() )
				g.drawImage( ( (AnimFrame) animations.elementAt( i ) ).image, w - 2, y, Graphics.TOP | Graphics.RIGHT );
		}
	}
}
