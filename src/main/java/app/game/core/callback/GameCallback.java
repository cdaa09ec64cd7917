package app.game.core.callback;

/**
 * Receives the events of the game SDK; {@link DefaultGameCallback} is used when the app sets none.
 */
public interface GameCallback {
}
