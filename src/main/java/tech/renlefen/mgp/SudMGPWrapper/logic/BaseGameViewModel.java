/*
 * Runs one game at a time. switchGame fetches a login code through the subclass, initialises the
 * SDK, loads the game and hands its view to the subclass. Each of these asynchronous steps is
 * checked against a generation counter, so a callback left over from an earlier switch is ignored.
 * The loaded handle goes to sudFSTAPPDecorator for app-to-game calls. sudFSMMGDecorator is built
 * with this object as its listener and passed to loadMG. Requests for view info, config and code
 * renewal are answered here, and common events are handed to SudGameEventDecorator. onDestroy
 * releases the activity.
 */
package tech.renlefen.mgp.SudMGPWrapper.logic;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import tech.renlefen.mgp.SudMGPWrapper.decorator.SudFSMMGDecorator;
import tech.renlefen.mgp.SudMGPWrapper.decorator.SudFSMMGListener;
import tech.renlefen.mgp.SudMGPWrapper.decorator.SudFSTAPPDecorator;
import tech.renlefen.mgp.SudMGPWrapper.decorator.SudGameEventDecorator;
import tech.renlefen.mgp.SudMGPWrapper.model.GameConfigModel;
import tech.renlefen.mgp.SudMGPWrapper.model.GameViewInfoModel;
import tech.renlefen.mgp.SudMGPWrapper.state.SudMGPMGState;
import tech.renlefen.mgp.SudMGPWrapper.utils.SudJsonUtils;
import tech.renlefen.mgp.core.ISudFSMStateHandle;
import tech.renlefen.mgp.core.ISudFSTAPP;
import tech.renlefen.mgp.core.ISudListenerInitSDK;
import tech.renlefen.mgp.core.SudMGP;

/**
 * Loads a game into a room and runs it: gets a login code from the app server, initialises the
 * game SDK, loads the game and shows its view; answers the game's requests (view info, config,
 * code renewal) and passes its events to the subclass.
 */
public abstract class BaseGameViewModel implements SudFSMMGListener {
    private static final String TAG = "BaseGameViewModel";
    /**
     * ret_code 0 tells the game that the request succeeded.
     */
    private static final String SUCCESS = "{\"ret_code\":0,\"ret_msg\":\"success\"}";

    /** Result of asking the app server for a game login code. */
    public interface GameGetCodeListener {
        void onSuccess(String code);

        void onFailed();
    }

    /**
     * Serialised afresh on each onGetGameCfg, so subclasses can change its fields before the game
     * asks for them.
     */
    protected final GameConfigModel gameConfigModel = new GameConfigModel();
    public final SudFSTAPPDecorator sudFSTAPPDecorator = new SudFSTAPPDecorator();
    /**
     * Built with this object during field initialisation, which happens before any subclass
     * constructor body runs.
     */
    public final SudFSMMGDecorator sudFSMMGDecorator = new SudFSMMGDecorator(this);

    /**
     * Held from switchGame until onDestroy; null stops loadGame, onExpireCode and pending code
     * callbacks.
     */
    private FragmentActivity activity;
    private String gameRoomId;
    /**
     * Set to the requested id as soon as switchGame starts, before the game has loaded; reset to 0
     * by destroyGame.
     */
    private long playingGameId;
    /**
     * True only between a successful loadMG and the next destroyGame or onGameDestroyed.
     */
    private boolean running;
    private View gameView;
    /**
     * Bumped by every destroyGame and again by switchGame, and async callbacks act only if the
     * value they captured is still current. E.g. from 0, switchGame(A) ends at 2 and switchGame(B)
     * at 4, so A's late code (2 ≠ 4) is dropped.
     */
    private long loadGeneration;

    protected abstract String getAppId();

    protected abstract String getAppKey();

    public abstract long getUserId();

    protected abstract boolean isTestEnv();

    protected abstract String getLanguageCode();

    /** Fills in the area of the game view the game may use. */
    protected abstract void getGameRect(GameViewInfoModel gameViewInfoModel);

    protected abstract void onAddGameView(View gameView);

    protected abstract void onRemoveGameView();

    /** Asks the app server for a game login code for the user. */
    protected abstract void getCode(FragmentActivity activity, long userId, GameGetCodeListener listener);

    /** Loads the game into the room, replacing the one running; does nothing if it already runs there. */
    public void switchGame(FragmentActivity activity, String gameRoomId, long gameId) {
        // TextUtils.equals treats two null room ids as equal. Because running must be true, a game
        // that failed to load is retried with the same ids.
        if (running && gameId == playingGameId && TextUtils.equals(gameRoomId, this.gameRoomId)) {
            return;
        }
        // Tearing down first also bumps loadGeneration, which invalidates every callback from a
        // load still in flight.
        destroyGame();
        this.activity = activity;
        this.gameRoomId = gameRoomId;
        this.playingGameId = gameId;
        // Captured for the log, since playingGameId may have been reset by the time the failure
        // arrives.
        final long requestedGameId = gameId;
        final long requestGeneration = ++loadGeneration;
        getCode(activity, getUserId(), new GameGetCodeListener() {
            @Override
            public void onSuccess(String code) {
                // Dropped if a switch or destroy has happened since, or if onDestroy has released
                // the activity.
                if (requestGeneration == loadGeneration && BaseGameViewModel.this.activity != null) {
                    initSdk(code);
                }
            }

            @Override
            public void onFailed() {
                // There is no retry: running stays false, so calling switchGame again with the
                // same ids starts a fresh load.
                Log.e(TAG, "getting the game code failed, game " + requestedGameId);
            }
        });
    }

    private void initSdk(final String code) {
        // Reads the current generation instead of taking a new one, so the whole code, init and
        // load chain shares the number that switchGame took.
        final long requestGeneration = loadGeneration;
        SudMGP.initSDK(activity, getAppId(), getAppKey(), isTestEnv(), new ISudListenerInitSDK() {
            @Override
            public void onSuccess() {
                // initSDK runs on every load; this check drops a load that was superseded while
                // the SDK was initialising.
                if (requestGeneration == loadGeneration) {
                    loadGame(code);
                }
            }

            @Override
            public void onFailure(int errCode, String errInfo) {
                Log.e(TAG, "game SDK init failed: " + errCode + " " + errInfo);
            }
        });
    }

    private void loadGame(String code) {
        // After onDestroy, or while the page is closing, the load is skipped and running stays
        // false.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The user id is passed as a decimal string. The room and game ids are the ones set by the
        // switch that passed the generation check.
        ISudFSTAPP app = SudMGP.loadMG(activity, String.valueOf(getUserId()), gameRoomId, code, playingGameId,
                getLanguageCode(), sudFSMMGDecorator);
        if (app == null) {
            Log.e(TAG, "loading game " + playingGameId + " failed");
            return;
        }
        // The handle is stored before running is set, so the decorator already works once
        // isRunning reports true.
        sudFSTAPPDecorator.setISudFSTAPP(app);
        running = true;
        // Kept so destroyGame and onGameDestroyed can tell the subclass to remove it, and so
        // onGetGameViewInfo can measure it.
        gameView = app.getGameView();
        if (gameView != null) {
            onAddGameView(gameView);
        }
    }

    /** Whether a game is loaded. */
    public boolean isRunning() {
        return running;
    }

    /** Destroys the game and lets go of the activity. */
    public void onDestroy() {
        destroyGame();
        // Cleared after destroyGame has bumped the generation; a null activity also makes later
        // onExpireCode calls return early.
        activity = null;
    }

    private void destroyGame() {
        if (running) {
            // The decorator's destroyMG also clears its handle, so later app-to-game calls are
            // dropped.
            sudFSTAPPDecorator.destroyMG();
            running = false;
        }
        // Called whether or not a game was loaded.
        sudFSMMGDecorator.reset();
        playingGameId = 0;
        // Invalidates any code, init or load callback still pending from the torn-down switch.
        loadGeneration++;
        // gameView is cleared before the callback, so onRemoveGameView runs once per added view
        // even when teardown repeats.
        if (gameView != null) {
            gameView = null;
            onRemoveGameView();
        }
    }

    // region game events

    @Override
    public void onGameStarted() {
        Log.d(TAG, "game started: " + playingGameId);
    }

    @Override
    public void onGameDestroyed() {
        // Removes the view the same way destroyGame does, but leaves loadGeneration untouched.
        running = false;
        if (gameView != null) {
            gameView = null;
            onRemoveGameView();
        }
    }

    /** The login code expired: a new one is fetched and passed to the game. */
    @Override
    public void onExpireCode(final ISudFSMStateHandle handle, String dataJson) {
        // Returns before answering, so after onDestroy the game gets no reply on its handle.
        if (activity == null) {
            return;
        }
        getCode(activity, getUserId(), new GameGetCodeListener() {
            @Override
            public void onSuccess(String code) {
                // The decorator ignores the code if no game is loaded at that moment.
                sudFSTAPPDecorator.updateCode(code);
            }

            @Override
            public void onFailed() {
                Log.e(TAG, "renewing the game code failed");
            }
        });
        // Acknowledged at once, before the new code arrives; the code itself follows later through
        // updateCode.
        handle.success(SUCCESS);
    }

    @Override
    public void onGetGameViewInfo(ISudFSMStateHandle handle, String dataJson) {
        GameViewInfoModel model = new GameViewInfoModel();
        // The view's measured size is used, which is 0×0 before layout. Without a view the full
        // display in px is used, e.g. 1080×2340; with neither view nor activity the size stays
        // 0×0.
        if (gameView != null) {
            model.view_size.width = gameView.getWidth();
            model.view_size.height = gameView.getHeight();
        } else if (activity != null) {
            model.view_size.width = activity.getResources().getDisplayMetrics().widthPixels;
            model.view_size.height = activity.getResources().getDisplayMetrics().heightPixels;
        }
        // Runs after the size has been set, so the subclass can read model.view_size while it
        // fills view_game_rect.
        getGameRect(model);
        handle.success(SudJsonUtils.toJson(model));
    }

    @Override
    public void onGetGameCfg(ISudFSMStateHandle handle, String dataJson) {
        // Serialised on each request, so any change made to gameConfigModel shows up the next time
        // the game asks.
        handle.success(SudJsonUtils.toJson(gameConfigModel));
    }

    @Override
    public void onGameMGCommonPublicMessage(ISudFSMStateHandle handle, SudMGPMGState.MGCommonPublicMessage model) {
        // An override of any of these hooks replaces the default reply too, so it has to answer
        // the handle itself.
        SudGameEventDecorator.onMGCommonPublicMessage(this, handle, model);
    }

    @Override
    public void onGameMGCommonKeyWordToHit(ISudFSMStateHandle handle, SudMGPMGState.MGCommonKeyWordToHit model) {
        SudGameEventDecorator.onMGCommonKeyWordToHit(this, handle, model);
    }

    @Override
    public void onGameMGCommonGameState(ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameState model) {
        SudGameEventDecorator.onMGCommonGameState(this, handle, model);
    }

    @Override
    public void onGameMGCommonSelfClickJoinBtn(ISudFSMStateHandle handle, SudMGPMGState.MGCommonSelfClickJoinBtn model) {
        SudGameEventDecorator.onMGCommonSelfClickJoinBtn(this, handle, model);
    }

    @Override
    public void onGameMGCommonGameDiscoAction(ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameDiscoAction model) {
        SudGameEventDecorator.onMGCommonGameDiscoAction(this, handle, model);
    }

    @Override
    public void onGameMGCommonGameDiscoActionEnd(ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameDiscoActionEnd model) {
        SudGameEventDecorator.onMGCommonGameDiscoActionEnd(this, handle, model);
    }

    @Override
    public void onPlayerMGCommonPlayerIn(ISudFSMStateHandle handle, String userId, SudMGPMGState.MGCommonPlayerIn model) {
        SudGameEventDecorator.onMGCommonPlayerIn(this, handle, userId, model);
    }

    @Override
    public void onPlayerMGCommonPlayerReady(ISudFSMStateHandle handle, String userId, SudMGPMGState.MGCommonPlayerReady model) {
        SudGameEventDecorator.onMGCommonPlayerReady(this, handle, userId, model);
    }

    @Override
    public void onPlayerMGCommonSelfClickGamePlayerIcon(ISudFSMStateHandle handle, String userId, SudMGPMGState.MGCommonSelfClickGamePlayerIcon model) {
        SudGameEventDecorator.onMGCommonSelfClickGamePlayerIcon(this, handle, userId, model);
    }

    @Override
    public void onUnhandledState(ISudFSMStateHandle handle, String state, String dataJson) {
        // Any state without a dedicated hook is acknowledged as success, so the game still gets a
        // reply.
        handle.success(SUCCESS);
    }

    // endregion
}
