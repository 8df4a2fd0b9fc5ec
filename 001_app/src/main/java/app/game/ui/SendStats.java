package app.game.ui;

/** Counts the score messages that SmsSender sent. */
final class SendStats {

	int sentCount;
}
