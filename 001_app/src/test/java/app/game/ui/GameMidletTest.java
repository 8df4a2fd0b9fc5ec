package app.game.ui;

import static com.quanozo.phone.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;

public class GameMidletTest {

    static GameMidlet game() {
        return (GameMidlet) midlet();
    }

    static GameCanvas mainScreen() {
        waitUntil("the main screen", 10, () -> current() instanceof GameCanvas);
        return (GameCanvas) current();
    }

    @After
    public void phoneLocale() {
        System.clearProperty("microedition.locale");
    }

    @Test
    public void theLoadingScreenSpeaksThePhonesLanguageThenGivesWayToTheMainScreen() {
        System.setProperty("microedition.locale", "ru-RU");
        start("app.game.ui.GameMidlet");
        mainScreen();
        assertEquals("Russian", 0, game().language);
        assertFalse("done loading", game().busy);
        assertEquals(game().screenWidth, current().getWidth());
        System.setProperty("microedition.locale", "en-GB");
        restart();
        mainScreen();
        assertEquals("English", 1, game().language);
    }

    @Test
    public void theMainScreenWrapsItsTextAndLightsUpTheChosenLineForASecond() {
        start("app.game.ui.GameMidlet");
        final GameCanvas screen = mainScreen();
        TextLines lines = (TextLines) field(screen, "lines");
        assertTrue(lines.size() > 2);
        StringBuffer text = new StringBuffer();
        for (int i = 0; i != lines.size(); i++) {
            assertTrue(lines.getLine(i), GameCanvas.font.stringWidth(lines.getLine(i)) < game().screenWidth);
            text.append(i == 0 ? "" : " ").append(lines.getLine(i));
        }
        assertEquals(game().getAppProperty("Main-Text"), text.toString());
        key(screen.getKeyCode(Canvas.DOWN));
        key(screen.getKeyCode(Canvas.DOWN));
        key(screen.getKeyCode(Canvas.FIRE));
        assertEquals(2, screen.highlightIndex);
        final boolean blink = screen.blink;
        waitUntil("a blink", 1, () -> screen.blink != blink);
        waitUntil("the highlight to end", 2, () -> screen.highlightIndex == -1);
        final Image frame = screen.mainAnimation.image;
        waitUntil("the next frame", 2, () -> screen.mainAnimation.image != frame);
        assertTrue(screen.isVisible((AnimFrame) screen.animations.elementAt(0)));
    }

    @Test
    public void sendScoresTextsThemAndCountsTheMessage() {
        start("app.game.ui.GameMidlet");
        mainScreen();
        command("Send scores");
        waitUntil("the message sent", 5, () -> ((SendStats) field(game(), "stats")).sentCount == 1);
        mainScreen();
        assertFalse(game().sendingScores);
        assertEquals("a kilobyte of traffic", 1, game().trafficAmount);
    }
}
