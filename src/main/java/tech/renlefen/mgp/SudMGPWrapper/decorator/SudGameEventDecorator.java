/*
 * Default handlers for the game events that BaseGameViewModel forwards. Each handler logs a
 * one-line summary together with the current user id and then acknowledges the event through the
 * handle with a fixed success JSON. None of them changes state or sends anything else to the game.
 * A subclass of BaseGameViewModel can override the matching callback to replace this behaviour.
 */
package tech.renlefen.mgp.SudMGPWrapper.decorator;

import android.util.Log;

import tech.renlefen.mgp.SudMGPWrapper.logic.BaseGameViewModel;
import tech.renlefen.mgp.SudMGPWrapper.state.SudMGPMGState;
import tech.renlefen.mgp.core.ISudFSMStateHandle;

/**
 * The default handling of the game events: each is logged and answered as handled, so the game
 * goes on.
 */
public class SudGameEventDecorator {
    private static final String TAG = "SudGameEventDecorator";
    /**
     * The same reply body that BaseGameViewModel sends; ret_code 0 tells the game the event was
     * handled.
     */
    private static final String SUCCESS = "{\"ret_code\":0,\"ret_msg\":\"success\"}";

    /**
     * A null handle is tolerated and simply gets no reply, but the log line is still written.
     * viewModel must be non-null, because its user id is read first.
     */
    private static void answer(BaseGameViewModel viewModel, ISudFSMStateHandle handle, String event) {
        Log.d(TAG, event + " (user " + viewModel.getUserId() + ")");
        if (handle != null) {
            handle.success(SUCCESS);
        }
    }

    public static void onMGCommonSelfClickJoinBtn(BaseGameViewModel viewModel, ISudFSMStateHandle handle, SudMGPMGState.MGCommonSelfClickJoinBtn model) {
        // The model is dereferenced for the log line before answer runs, so a null model throws
        // and the game gets no reply; the same holds for every handler below except the key-word
        // one.
        answer(viewModel, handle, "self click join, seat " + model.seatIndex);
    }

    public static void onMGCommonGameDiscoAction(BaseGameViewModel viewModel, ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameDiscoAction model) {
        answer(viewModel, handle, "disco action " + model.actionId + " success " + model.isSuccess);
    }

    public static void onMGCommonGameDiscoActionEnd(BaseGameViewModel viewModel, ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameDiscoActionEnd model) {
        answer(viewModel, handle, "disco action end " + model.actionId);
    }

    public static void onMGCommonGameState(BaseGameViewModel viewModel, ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameState model) {
        answer(viewModel, handle, "game state " + model.gameState);
    }

    public static void onMGCommonKeyWordToHit(BaseGameViewModel viewModel, ISudFSMStateHandle handle, SudMGPMGState.MGCommonKeyWordToHit model) {
        // The model is not read here, so even a null model gets an answer; the word itself is not
        // logged.
        answer(viewModel, handle, "key word to hit");
    }

    public static void onMGCommonPublicMessage(BaseGameViewModel viewModel, ISudFSMStateHandle handle, SudMGPMGState.MGCommonPublicMessage model) {
        answer(viewModel, handle, "public message type " + model.type);
    }

    public static void onMGCommonPlayerReady(BaseGameViewModel viewModel, ISudFSMStateHandle handle, String userId, SudMGPMGState.MGCommonPlayerReady model) {
        // userId identifies the player being reported on and can differ from
        // viewModel.getUserId(), which also appears in the same log line.
        answer(viewModel, handle, "player " + userId + " ready " + model.isReady);
    }

    public static void onMGCommonSelfClickGamePlayerIcon(BaseGameViewModel viewModel, ISudFSMStateHandle handle, String userId, SudMGPMGState.MGCommonSelfClickGamePlayerIcon model) {
        // The logged id is the model's uid, not the userId argument.
        answer(viewModel, handle, "player icon clicked " + model.uid);
    }

    public static void onMGCommonPlayerIn(BaseGameViewModel viewModel, ISudFSMStateHandle handle, String userId, SudMGPMGState.MGCommonPlayerIn model) {
        answer(viewModel, handle, "player " + userId + " in " + model.isIn);
    }
}
