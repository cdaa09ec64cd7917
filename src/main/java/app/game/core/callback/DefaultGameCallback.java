package app.game.core.callback;

/**
 * The game callback used when the app sets none.
 */
public class DefaultGameCallback implements GameCallback {
}
