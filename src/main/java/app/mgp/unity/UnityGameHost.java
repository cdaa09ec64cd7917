/*
 * Implements the app interface with empty bodies. The constructor keeps none of its arguments, the
 * lifecycle, state-change and audio methods do nothing, destroyMG returns false and the query
 * methods return null. Callers get no game view from it, so code that attaches getGameView to a
 * layout has to handle null.
 */
package app.mgp.unity;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import app.mgp.core.game.runtime.base.RuntimeBase;
import app.game.core.logging.LogUtil;

import java.nio.ByteBuffer;

import tech.renlefen.mgp.core.ISudFSTAPP;
import tech.renlefen.mgp.core.ISudListenerNotifyStateChange;

public class UnityGameHost implements ISudFSTAPP {
    public static final String TAG = "SudMGP " + UnityGameHost.class.getSimpleName();

    public UnityGameHost(Activity activity, String roomID, FrameLayout gameRoot, RuntimeBase gameShell) {
    }

    @Override
    public void updateCode(String version, ISudListenerNotifyStateChange callback) {

    }

    @Override
    public void startMG() {

    }

    @Override
    public void playMG() {

    }

    @Override
    public void pauseMG() {

    }

    @Override
    public void reloadMG() {

    }

    @Override
    public void stopMG() {

    }

    @Override
    public boolean destroyMG() {
        return false;
    }

    @Override
    public View getGameView() {
        LogUtil.debug(TAG, "Unity runtime");
        // Only logs a message; no view is created.
        return null;
    }

    @Override
    public void notifyStateChange(String state, String data, ISudListenerNotifyStateChange callback) {

    }

    @Override
    public String getGameState(String data) {
        return null;
    }

    @Override
    public String getPlayerState(String userID, String key) {
        return null;
    }

    @Override
    public void pushAudio(ByteBuffer audioData, int len) {

    }
}
