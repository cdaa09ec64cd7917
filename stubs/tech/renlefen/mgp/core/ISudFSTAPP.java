// Stand-in for the game SDK core (tech.renlefen.mgp.core), written from the project's calls.
package tech.renlefen.mgp.core;

import android.view.View;

import java.nio.ByteBuffer;

/** A running game as the app sees it: lifecycle, its view, states in and out, audio in. */
public interface ISudFSTAPP {
    void updateCode(String code, ISudListenerNotifyStateChange listener);

    void startMG();

    void playMG();

    void pauseMG();

    void reloadMG();

    void stopMG();

    boolean destroyMG();

    View getGameView();

    void notifyStateChange(String state, String dataJson, ISudListenerNotifyStateChange listener);

    String getGameState(String key);

    String getPlayerState(String userId, String key);

    void pushAudio(ByteBuffer data, int length);
}
