package tech.renlefen.mgp.SudMGPWrapper.logic;

import android.view.View;

import tech.renlefen.mgp.SudMGPWrapper.state.SudMGPMGState;

/**
 * What the room hears from the running game.
 */
public interface IGameListener {

    /** Whether the current user hosts the room. */
    boolean isAnchor();

    /** The user clicked join; returns whether the join may go ahead (captainUserId may be null). */
    boolean onBeforeJoinGame(String captainUserId);

    /** A user took (or left) a seat. */
    void onGameSeat(Long userID, boolean isSeat);

    void onGameStart();

    void onPlayerClick(long playerId);

    void onPlayerReady(boolean isReady);

    void onPublicMessage(String message);

    void onGameState(SudMGPMGState.MGCommonGameState state);

    /** The game view to show, or null when it was removed. */
    void onGameView(View gameView);

    void onKeyWord(String keyWord);

    /** The user's own disco action was sent. */
    void onSelfDiscoSend();

    /** The user's own disco action ended. */
    void onSelfDiscoEnd();
}
