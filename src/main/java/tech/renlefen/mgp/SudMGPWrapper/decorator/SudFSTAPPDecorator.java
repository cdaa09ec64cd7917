/*
 * Holds the game's app-side handle once a game has loaded and forwards calls to it, turning state
 * objects into JSON first. Each forwarding method reads the field into a local once and acts only
 * when that local is non-null. Calls made before a load, or after destroyMG, are therefore dropped
 * without error. destroyMG clears the field before it calls the game, so hasGame turns false at
 * once and later calls no longer reach that instance.
 */
package tech.renlefen.mgp.SudMGPWrapper.decorator;

import android.view.View;

import java.util.List;

import tech.renlefen.mgp.SudMGPWrapper.state.SudMGPAPPState;
import tech.renlefen.mgp.SudMGPWrapper.utils.SudJsonUtils;
import tech.renlefen.mgp.core.ISudFSTAPP;
import tech.renlefen.mgp.core.ISudListenerNotifyStateChange;

/**
 * Wraps the loaded game's app-side API: sends app states to the game as JSON and drives its
 * lifecycle. Does nothing while no game is loaded.
 */
public class SudFSTAPPDecorator {
    /**
     * Null until BaseGameViewModel sets it after a successful load, and null again after
     * destroyMG.
     */
    private ISudFSTAPP iSudFSTAPP;

    /**
     * The earlier handle is replaced without being destroyed; BaseGameViewModel runs destroyGame
     * before every new load for that reason.
     */
    public void setISudFSTAPP(ISudFSTAPP iSudFSTAPP) {
        this.iSudFSTAPP = iSudFSTAPP;
    }

    public boolean hasGame() {
        return iSudFSTAPP != null;
    }

    public void notifyStateChange(String state, String dataJson) {
        // No listener is passed, so the game's reply to this state is never observed.
        notifyStateChange(state, dataJson, null);
    }

    public void notifyStateChange(String state, String dataJson, ISudListenerNotifyStateChange listener) {
        // Copied to a local so the null check and the call use the same reference, even if the
        // field changes in between.
        ISudFSTAPP app = iSudFSTAPP;
        if (app != null) {
            app.notifyStateChange(state, dataJson, listener);
        }
    }

    /** Tells the game the user joins (or leaves) at a seat (-1: any) in a team. */
    public void notifyAPPCommonSelfIn(boolean isIn, int seatIndex, boolean isSeatRandom, int teamId) {
        SudMGPAPPState.APPCommonSelfIn state = new SudMGPAPPState.APPCommonSelfIn();
        state.isIn = isIn;
        state.seatIndex = seatIndex;
        state.isSeatRandom = isSeatRandom;
        state.teamId = teamId;
        // Gson writes the fields under their Java names, e.g. (true, -1, true, 0) becomes
        // {"isIn":true,"seatIndex":-1,"isSeatRandom":true,"teamId":0}.
        notifyStateChange(SudMGPAPPState.APP_COMMON_SELF_IN, SudJsonUtils.toJson(state));
    }

    /** Tells the game the outcome of the user's guess. */
    public void notifyAPPCommonSelfTextHitState(boolean isHit, String keyWord, String text, String wordType,
                                                List<String> keyWordList, List<Integer> numberList) {
        SudMGPAPPState.APPCommonSelfTextHitState state = new SudMGPAPPState.APPCommonSelfTextHitState();
        state.isHit = isHit;
        state.keyWord = keyWord;
        state.text = text;
        state.wordType = wordType;
        state.keyWordList = keyWordList;
        state.numberList = numberList;
        // With Gson's default settings, null fields are left out of the JSON, so null lists are
        // omitted rather than sent as null.
        notifyStateChange(SudMGPAPPState.APP_COMMON_SELF_TEXT_HIT, SudJsonUtils.toJson(state));
    }

    public void updateCode(String code) {
        ISudFSTAPP app = iSudFSTAPP;
        if (app != null) {
            // No listener is attached, so the outcome of the code update is not checked here.
            app.updateCode(code, null);
        }
    }

    public View getGameView() {
        ISudFSTAPP app = iSudFSTAPP;
        // Returns null both when no game is loaded and when the game itself has no view.
        return app != null ? app.getGameView() : null;
    }

    public void startMG() {
        ISudFSTAPP app = iSudFSTAPP;
        if (app != null) {
            app.startMG();
        }
    }

    public void playMG() {
        ISudFSTAPP app = iSudFSTAPP;
        if (app != null) {
            app.playMG();
        }
    }

    public void pauseMG() {
        ISudFSTAPP app = iSudFSTAPP;
        if (app != null) {
            app.pauseMG();
        }
    }

    public void stopMG() {
        ISudFSTAPP app = iSudFSTAPP;
        if (app != null) {
            app.stopMG();
        }
    }

    /** Destroys the game and forgets it. */
    public void destroyMG() {
        ISudFSTAPP app = iSudFSTAPP;
        // Cleared before the game call, so later calls are dropped even if the game's destroy
        // throws.
        iSudFSTAPP = null;
        if (app != null) {
            app.destroyMG();
        }
    }
}
