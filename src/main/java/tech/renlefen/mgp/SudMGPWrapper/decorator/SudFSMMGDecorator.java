package tech.renlefen.mgp.SudMGPWrapper.decorator;

import java.util.LinkedHashSet;
import java.util.Set;

import tech.renlefen.mgp.SudMGPWrapper.state.SudMGPMGState;
import tech.renlefen.mgp.SudMGPWrapper.utils.SudJsonUtils;
import tech.renlefen.mgp.core.ISudFSMMG;
import tech.renlefen.mgp.core.ISudFSMStateHandle;

/**
 * Takes the game's raw events, parses the JSON of the known states and hands them to the
 * listener; keeps who is in the game and who is captain.
 */
public class SudFSMMGDecorator implements ISudFSMMG {
    private final SudFSMMGListener listener;
    private final Set<String> playersIn = new LinkedHashSet<>();
    private String captainUserId;
    private int gameState;

    public SudFSMMGDecorator(SudFSMMGListener listener) {
        this.listener = listener;
    }

    /** The user id of the captain, or null when there is none. */
    public String getCaptainUserId() {
        return captainUserId;
    }

    public boolean isPlayerIn(String userId) {
        return playersIn.contains(userId);
    }

    /** The last game phase reported (0 idle, 1 loading, 2 playing). */
    public int getGameState() {
        return gameState;
    }

    /** Forgets the players, captain and phase (when the game goes away). */
    public void reset() {
        playersIn.clear();
        captainUserId = null;
        gameState = 0;
    }

    @Override
    public void onGameStarted() {
        listener.onGameStarted();
    }

    @Override
    public void onGameDestroyed() {
        reset();
        listener.onGameDestroyed();
    }

    @Override
    public void onExpireCode(ISudFSMStateHandle handle, String dataJson) {
        listener.onExpireCode(handle, dataJson);
    }

    @Override
    public void onGetGameViewInfo(ISudFSMStateHandle handle, String dataJson) {
        listener.onGetGameViewInfo(handle, dataJson);
    }

    @Override
    public void onGetGameCfg(ISudFSMStateHandle handle, String dataJson) {
        listener.onGetGameCfg(handle, dataJson);
    }

    @Override
    public void onGameStateChange(ISudFSMStateHandle handle, String state, String dataJson) {
        switch (state) {
            case SudMGPMGState.MG_COMMON_PUBLIC_MESSAGE: {
                SudMGPMGState.MGCommonPublicMessage model = SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonPublicMessage.class);
                if (model != null) {
                    listener.onGameMGCommonPublicMessage(handle, model);
                    return;
                }
                break;
            }
            case SudMGPMGState.MG_COMMON_KEY_WORD_TO_HIT: {
                SudMGPMGState.MGCommonKeyWordToHit model = SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonKeyWordToHit.class);
                if (model != null) {
                    listener.onGameMGCommonKeyWordToHit(handle, model);
                    return;
                }
                break;
            }
            case SudMGPMGState.MG_COMMON_GAME_STATE: {
                SudMGPMGState.MGCommonGameState model = SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonGameState.class);
                if (model != null) {
                    gameState = model.gameState;
                    listener.onGameMGCommonGameState(handle, model);
                    return;
                }
                break;
            }
            case SudMGPMGState.MG_COMMON_SELF_CLICK_JOIN_BTN: {
                SudMGPMGState.MGCommonSelfClickJoinBtn model = SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonSelfClickJoinBtn.class);
                if (model != null) {
                    listener.onGameMGCommonSelfClickJoinBtn(handle, model);
                    return;
                }
                break;
            }
            case SudMGPMGState.MG_COMMON_GAME_DISCO_ACTION: {
                SudMGPMGState.MGCommonGameDiscoAction model = SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonGameDiscoAction.class);
                if (model != null) {
                    listener.onGameMGCommonGameDiscoAction(handle, model);
                    return;
                }
                break;
            }
            case SudMGPMGState.MG_COMMON_GAME_DISCO_ACTION_END: {
                SudMGPMGState.MGCommonGameDiscoActionEnd model = SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonGameDiscoActionEnd.class);
                if (model != null) {
                    listener.onGameMGCommonGameDiscoActionEnd(handle, model);
                    return;
                }
                break;
            }
            default:
                break;
        }
        listener.onUnhandledState(handle, state, dataJson);
    }

    @Override
    public void onPlayerStateChange(ISudFSMStateHandle handle, String userId, String state, String dataJson) {
        switch (state) {
            case SudMGPMGState.MG_COMMON_PLAYER_IN: {
                SudMGPMGState.MGCommonPlayerIn model = SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonPlayerIn.class);
                if (model != null) {
                    if (model.isIn) {
                        playersIn.add(userId);
                    } else {
                        playersIn.remove(userId);
                        if (userId != null && userId.equals(captainUserId)) {
                            captainUserId = null;
                        }
                    }
                    listener.onPlayerMGCommonPlayerIn(handle, userId, model);
                    return;
                }
                break;
            }
            case SudMGPMGState.MG_COMMON_PLAYER_READY: {
                SudMGPMGState.MGCommonPlayerReady model = SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonPlayerReady.class);
                if (model != null) {
                    listener.onPlayerMGCommonPlayerReady(handle, userId, model);
                    return;
                }
                break;
            }
            case SudMGPMGState.MG_COMMON_PLAYER_CAPTAIN: {
                SudMGPMGState.MGCommonPlayerCaptain model = SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonPlayerCaptain.class);
                if (model != null) {
                    if (model.isCaptain) {
                        captainUserId = userId;
                    } else if (userId != null && userId.equals(captainUserId)) {
                        captainUserId = null;
                    }
                }
                break;
            }
            case SudMGPMGState.MG_COMMON_SELF_CLICK_GAME_PLAYER_ICON: {
                SudMGPMGState.MGCommonSelfClickGamePlayerIcon model = SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonSelfClickGamePlayerIcon.class);
                if (model != null) {
                    listener.onPlayerMGCommonSelfClickGamePlayerIcon(handle, userId, model);
                    return;
                }
                break;
            }
            default:
                break;
        }
        listener.onUnhandledState(handle, state, dataJson);
    }
}
