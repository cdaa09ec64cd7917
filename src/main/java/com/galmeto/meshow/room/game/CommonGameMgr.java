/*
 * Runs a room's seated mini-game panel: the constructor builds the root view through a subclass
 * hook, wires a seat manager and a game UI to it with callbacks, and sends two HTTP requests for
 * the game config and rules. Incoming game events (game info, seat joins, leaves, kicks, state
 * changes, cancels, actor exits) update gameState, gameActive and the seats, and report the state
 * to the callback and the match manager, with most UI work posted through runOnMain. The root view
 * is shown only while gameState is at least 0, the keyboard is not up, and the root layout is
 * close to 4:3; otherwise a show is parked in pendingShow and retried on the next size change.
 * Seat taking, seat leaving and multiple selection go out as formatted socket strings through
 * commonAction.onTitleChanged, while destroy, pause and release2 reset the state to -1 and release
 * the UI.
 */
package com.galmeto.meshow.room.game;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.sns.http.parser.GameConfigParser;
import com.galmeto.kkcommon.sns.http.parser.GameRuleParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.struct.GameMultiple;
import com.galmeto.kkcommon.struct.GameProp;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.After;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager;
import com.galmeto.meshow.room.UI.vert.mgr.IMeshowVertMgr;
import com.galmeto.meshow.room.game.dice.RoomGameMatchManager;
import com.galmeto.meshow.room.sns.httpparser.GameMatchParser;
import com.galmeto.meshow.room.sns.req.GetGameConfigReq;
import com.galmeto.meshow.room.sns.req.GetGameMatchInfoReq;
import com.galmeto.meshow.room.sns.req.GetGameRuleReq;
import com.galmeto.meshow.room.struct.CommonGameInfo;
import com.galmeto.meshow.room.struct.GameRankScore;
import com.galmeto.meshow.room.struct.GameSeat;

import java.util.List;

/**
 * Subclasses supply the game view, seat visibility and enablement, and the match manager.
 * createGameView and createMatchManager are called from this constructor, before any subclass
 * field initializers or constructor body have run.
 */
public abstract class CommonGameMgr extends BaseMeshowVertManager implements IMeshowVertMgr.ICommonGame, IMeshowVertMgr.IRoomState {

    protected Context context;
    protected View gameRootView;
    protected GameSeatMrg seatMgr;
    protected CommonGameInfo gameInfo;
    protected CommonGameUi gameUi;
    protected ICommonAction commonAction;
    protected int gameId;
    protected View parentView;
    protected RoomGameMatchManager gameMatchManager;
    protected boolean paused = false;
    protected long hostUserId;
    /**
     * -1 means no game. showGameRoot needs a value of at least 0, and seat clicks at 1 or below
     * open the seat action instead of a profile.
     */
    protected int gameState;
    protected boolean gameActive;
    protected RoomInfo roomInfo;
    private String logTag = "game_CommonGameMgr";
    /**
     * Deferred show action set when the layout is not yet 4:3. It is run once by runPendingShow
     * and dropped by hideGameRoot, destroy, pause and release2.
     */
    private After pendingShow;
    /**
     * Filled from the config response's max prop times and exposed through getConfigValue.
     */
    private int configValue;
    private List<GameMultiple> gameMultipleList;
    private List<GameProp> gameProps;
    private String gameRule;
    private String gameMultiples;
    /**
     * Each HTTP callback sets its own flag. Once both are true, resetLoadFlags clears the pair, so
     * after both responses arrive they read false again.
     */
    private boolean configLoaded;
    private boolean ruleLoaded;
    protected ICommonGameCallback callback;
    protected boolean seatClickable;


    /**
     * gameRootView must exist before initSubViews, because the seat manager and the game UI are
     * both built on it. gameId is assigned before the two load calls because both requests are
     * keyed by it.
     */
    public CommonGameMgr(Context context, View parentView, ICommonAction action, boolean seatClickable, int gameId, ICommonGameCallback callback) {
        this.context = context;
        this.parentView = parentView;
        this.commonAction = action;
        this.callback = callback;
        this.gameId = gameId;
        this.seatClickable = seatClickable;
        if (gameRootView == null) {
            gameRootView = createGameView();
        }
        initSubViews();
        loadGameConfig();
        loadGameRule();
    }

    /**
     * Asks the server for match info with argument 0. A successful reply carrying a room leads to
     * the unfinished-game dialog.
     */
    private void requestMatchInfo() {
        GetGameMatchInfoReq req = new GetGameMatchInfoReq(context, 0, parser -> {
            showUnfinishedGameDialog(parser);
        });
        HttpTaskManager.getInstance().submit(req);
    }

    /**
     * Maps seat-join result codes: -2, -1 and -5 each show their own toast, and -3 looks up an
     * unfinished match elsewhere. Any other code updates the seat only when a seat object came
     * with it, so code 0 with a null seat changes nothing.
     */
    private void handleJoinResult(final int code, final GameSeat seat, final int seatId, final long actorId) {
        if (code == -2) {
            Util.showToastById(R.string.game_join_seat_failed);
        } else if (code == -1) {
            Util.showToastById(R.string.game_join_seat_busy);
        } else if (code == -3) {
            requestMatchInfo();
        } else if (code == -5) {
            Util.showToastById(R.string.game_join_seat_unavailable);
        } else if (seat != null) {
            if (seatMgr != null) {
                seatMgr.updateSeat(seatId, actorId, seat);
            }
        }
    }

    /**
     * The state fields and callbacks change on the calling thread. Clearing the seats and hiding
     * the view is posted to the main thread.
     */
    private void cancelGame() {
        gameActive = false;
        gameState = -1;
        if (callback != null) {
            callback.onSeatChanged(-1);
        }
        if (gameMatchManager != null) {
            gameMatchManager.resetMatch();
        }
        runOnMain(this::clearSeatsAndHide);
    }

    private void notifyGameState() {
        if (callback != null) {
            callback.onSeatChanged(gameState);
        }
        if (gameMatchManager != null) {
            gameMatchManager.onMatchStateChanged(gameState);
        }
    }

    private void hideGameRootLater() {
        hideGameRoot();
    }

    private void removeSeatUser(final int seatId, final long userId) {
        if (seatMgr != null) {
            seatMgr.leaveSeat(seatId, userId);
        }
    }

    /**
     * isShown is false if this view or any ancestor is not visible, so a hidden parent still lets
     * the visibility be set here.
     */
    private void showGameRoot() {
        if (gameRootView != null && !gameRootView.isShown() && gameState >= 0) {
            Log.logDoTaskMsgIn(logTag, "showGameRoot");
            gameRootView.setVisibility(View.VISIBLE);
        }
    }

    private void clearSeatsAndHideRoot() {
        if (seatMgr != null) {
            seatMgr.clearSeats();
        }
        hideGameRoot();
    }

    private void showGameRootLater() {
        showGameRoot();
    }

    private void resetAfterActorExit() {
        gameActive = false;
        gameState = -1;
        if (callback != null) {
            callback.onSeatChanged(-1);
        }
        if (gameMatchManager != null) {
            gameMatchManager.postResetMatch();
        }
        runOnMain(this::clearSeatsAndHideRoot);
    }

    /**
     * The seat is vacated under actorId. The toast appears only when the kicked userId equals the
     * logged-in user's id.
     */
    private void onKickedSeat(final int seatId, final long actorId, final long userId) {
        if (seatMgr != null) {
            seatMgr.leaveSeat(seatId, actorId);
        }
        if (userId == MeshowSetting.getInstance().getUserId()) {
            Util.showToastById(R.string.game_kicked_from_seat);
        }
    }

    private void clearSeatsAndHide() {
        if (seatMgr != null) {
            seatMgr.clearSeats();
        }
        hideGameRoot();
    }

    /**
     * Tags the room with an entry channel before jumping, so the target room records where the
     * visit came from.
     */
    private void enterUnfinishedGame(GameMatchParser parser, KKDialog dialog) {
        parser.roomInfo.enterFrom = Util.getHomeChannelFrom(null, "Game.UnfinishedGame");
        Util.jumpToRoom(context, parser.roomInfo);
    }

    /**
     * Nothing is shown unless the parse succeeded and a room is present. The alternate listeners
     * only post analytics events, one of which carries the room id.
     */
    private void showUnfinishedGameDialog(GameMatchParser parser) throws Exception {
        if (parser.isSuccess() && parser.roomInfo != null) {
            KKDialog dialog = new KKDialog.Builder(context)
                    .setMessage(R.string.game_unfinished_tip)
                    .setPositiveButton(R.string.game_enter_unfinished, dialog1 -> enterUnfinishedGame(parser, dialog1))
                    .setPositiveAltListener(dialog1 -> MeshowUtilActionEvent.postParams(
                            "654", "65401", "roomId", String.valueOf(parser.roomInfo.roomId)))
                    .setNeutralAltListener(dialog1 -> MeshowUtilActionEvent.postSimple(
                            "654", "65402"))
                    .create2();
            dialog.show();
        }
    }

    /**
     * Stores the multiple options, props and max prop times that the getters expose. Until the
     * response arrives, those getters return null or 0.
     */
    private void loadGameConfig() {
        GetGameConfigReq req = new GetGameConfigReq(gameId, new IHttpCallback<GameConfigParser>() {
            @Override
            public void onResult(GameConfigParser parser) throws Exception {
                CommonGameMgr.this.gameMultipleList = parser.getMultipleConfs();
                CommonGameMgr.this.gameProps = parser.getGameProps();
                CommonGameMgr.this.configValue = parser.getMaxPropTimes();
                configLoaded = true;
                if (configLoaded && ruleLoaded) {
                    resetLoadFlags();
                }
            }
        });
        HttpTaskManager.getInstance().submit(req);
    }

    /**
     * seatMgr is created in initSubViews from the constructor, so it is non-null for the life of
     * the object.
     */
    public int getSeatIndex(long userId) {
        return seatMgr.getSeatId(userId);
    }

    /**
     * Compares width*3 with height*4 so that no division is needed. For example, 1080x810 gives
     * 3240-3240=0 and passes, while 1080x1920 gives |3240-7680|=4440 and fails. Negative layout
     * constants also pass: -1x-1 gives |-3+4|=1. The cast throws if the root's params are not
     * MarginLayoutParams.
     */
    public boolean isAspectRatio4To3() {
        if (callback != null && callback.getRootView() != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) callback.getRootView().getLayoutParams();
            if (layoutParams != null && Math.abs(layoutParams.width * 3 - layoutParams.height * 4) <= 10) {
                return true;
            }
        }
        return false;
    }

    public void onMatchAction(final int actionType) {
    }

    public void onUserLeave(long attentseUserId) {
    }

    /**
     * Only actorId is used to free the seat. The userId and the result code are only logged.
     */
    public void onLeaveSeat(final int seatId, final long actorId, final long userId, final int result) {
        Log.logDoTaskMsgIn(logTag, "onLeaveSeat => seatId:" + seatId + ",actorId:" + actorId + ",userId:" + userId + ",code:" + result);
        runOnMain(() -> removeSeatUser(seatId, actorId));
    }

    public void onMatchCancel() {
        Log.logDoTaskMsgIn(logTag, "onMatchCancel");
        cancelGame();
    }

    /**
     * Unlike onGameInfo, the callback and the match manager are notified synchronously on the
     * calling thread. hostId and the timers are only logged.
     */
    public void onGameState(final int state, final long hostId, int timeRemain, int timeTotal) {
        Log.logDoTaskMsgIn(logTag, "onGameState => state:" + state + ",actorId:" + hostId + ",timeRemain:" + timeRemain + ", timeTotal:" + timeTotal);
        gameState = state;
        if (callback != null) {
            callback.onSeatChanged(state);
        }
        if (gameMatchManager != null) {
            gameMatchManager.onMatchStateChanged(gameState);
        }
    }

    public void onIdleB() {
    }

    public void onIdleA() {
    }

    public void onSeatsReset() {
    }

    @Override
    public void onGameRank(GameRankScore score) {
    }

    /**
     * Null is ignored. A seat id left in the application extras under "matchInRoomSeatId" is
     * removed on read, so it is used at most once. When it is positive, a seat-game message is
     * sent to claim that seat in this room.
     */
    @Override
    public void onRoomInfoChanged(final RoomInfo roomInfo) {
        if (roomInfo == null) {
            return;
        }
        this.roomInfo = roomInfo;
        hostUserId = roomInfo.getUserId();
        seatMgr.setRoomId(hostUserId);
        if (gameMatchManager != null) {
            gameMatchManager.setRoomInfo(roomInfo);
        }
        Integer seatId = (Integer) KKCommonApplication.getInstance().removeExtra("matchInRoomSeatId");
        if (seatId != null && seatId > 0 && commonAction != null) {
            String seatMsg = SocketMessagFormer.formSeatGameMessage(seatId, gameId);
            commonAction.onTitleChanged(seatMsg);
        }
    }

    /**
     * The layout size is forwarded to the match manager's dispatchTouch as-is.
     */
    public void updateMatchLayout(float w, float h) {
        if (gameMatchManager != null) {
            gameMatchManager.dispatchTouch(w, h);
        }
    }

    public String getRule() {
        return gameRule;
    }

    public List<GameMultiple> getGameMultiples() {
        return gameMultipleList;
    }

    @Override
    public <T> void onGameData(T data) {
        runOnMain(() -> {
        });
    }

    /**
     * The field takes the new value even when it is null, but a null value then stops before any
     * state or seat changes. Notification is posted to the main thread after the seats are set.
     */
    @Override
    public <T extends CommonGameInfo> void onGameInfo(T gameInfo) {
        this.gameInfo = gameInfo;
        if (gameInfo == null) {
            return;
        }
        Log.logDoTaskMsgIn(logTag, "onGameInfo => " + gameInfo.toString());
        gameActive = true;
        gameId = gameInfo.gameId;
        gameState = gameInfo.gameState;
        seatMgr.setSeats(gameInfo.team, gameInfo.teamVs, this.gameInfo.prefix, gameInfo.teamTotal);
        onNeedShowGame();
        if (gameMatchManager != null) {
            gameMatchManager.setGameInfo(gameInfo);
        }
        runOnMain(this::notifyGameState);
    }

    public void onActorExit(final int reason) {
        Log.logDoTaskMsgIn(logTag, "onActorExit code = " + reason);
        // Reason -1 leaves the game untouched. Any other reason resets it like a cancel, but
        // through postResetMatch and clearSeatsAndHideRoot.
        if (reason == -1) {
            return;
        }
        resetAfterActorExit();
    }

    /**
     * Only state 0 cancels. Every other state is ignored here.
     */
    public void onMatchStateChanged(int state) {
        if (state == 0) {
            cancelGame();
        }
    }

    /**
     * The result code goes to handleJoinResult on the main thread, which decides between a toast,
     * a match lookup or a seat update.
     */
    @Override
    public void onGameSeat(final int seatId, final long userId, final GameSeat seat, final int result) {
        Log.logDoTaskMsgIn(logTag, "onJoinSeat => seatId:" + seatId + ",actorId:" + userId + ",code:" + result);
        runOnMain(() -> handleJoinResult(result, seat, seatId, userId));
    }

    public void onKickSeat(final int seatId, final long hostId, final long userId) {
        Log.logDoTaskMsgIn(logTag, "onKickSeat => seatId:" + seatId + ",actorId:" + hostId + ",userId:" + userId);
        runOnMain(() -> onKickedSeat(seatId, hostId, userId));
    }

    /**
     * Resets the same fields as pause and release2, but, unlike release2, does not report -1 to
     * the callback.
     */
    @Override
    public void destroy() {
        super.destroy();
        gameId = 0;
        gameActive = false;
        gameState = -1;
        hideGameRoot();
        if (gameMatchManager != null) {
            gameMatchManager.clearCallbacks();
        }
        if (gameUi != null) {
            gameUi.release();
        }
        pendingShow = null;
    }

    /**
     * While paused because of the keyboard, nothing is shown or queued. Otherwise the view is
     * shown now at 4:3, or queued until onSizeChanged finds the ratio.
     */
    protected void onNeedShowGame() {
        Log.logDoTaskMsgIn(logTag, "onNeedShowGame 显示游戏UI");
        if (paused) {
            return;
        }
        if (isAspectRatio4To3()) {
            showGameRoot();
            return;
        }
        // Defer showing until the layout reaches the 4:3 size
        pendingShow = this::showGameRootLater;
    }

    /**
     * Reports whether the local user holds a seat, not whether anyone is seated.
     */
    public boolean hasSeatedPlayers() {
        return seatMgr.isSelfSeated();
    }

    public int getGameState() {
        return gameState;
    }

    public GameSeat getMySeat() {
        return seatMgr.getGuestSeat();
    }

    public List<GameProp> getGameProps() {
        return gameProps;
    }

    /**
     * Showing resumes only for a running game (gameState >= 0), because hideGameRoot already
     * discarded any queued show when the keyboard opened.
     */
    @Override
    public void onKeyboardHidden() {
        super.onKeyboardHidden();
        paused = false;
        if (gameState >= 0) {
            onNeedShowGame();
        }
    }

    /**
     * Follows the same reset as cancelGame, but only hides the root view and keeps the seats as
     * they are.
     */
    public void resetMatchDelayed() {
        gameActive = false;
        gameState = -1;
        if (callback != null) {
            callback.onSeatChanged(-1);
        }
        if (gameMatchManager != null) {
            gameMatchManager.resetMatch();
        }
        runOnMain(this::hideGameRootLater);
    }

    /**
     * The queued show stays pending if the ratio is still not 4:3, and is cleared only after it
     * runs.
     */
    protected void runPendingShow() {
        if (pendingShow != null && isAspectRatio4To3()) {
            pendingShow.execute();
            pendingShow = null;
        }
    }

    /**
     * The seat lookup is passed 0L as its second argument.
     */
    public List<GameSeat> getSeatsByUserIds(List<Long> userIds) {
        return seatMgr.getAnchorSeats(userIds, 0L);
    }

    /**
     * Hiding also clears pendingShow, so a deferred show waiting on layout is lost until
     * onKeyboardHidden calls onNeedShowGame again.
     */
    @Override
    public void onKeyboardShown(int keyboardHeight) {
        super.onKeyboardShown(keyboardHeight);
        paused = true;
        hideGameRoot();
    }

    public boolean isGameActive() {
        return gameActive;
    }

    public GameSeat getCurrentSeat() {
        return seatMgr.getAnchorSeat();
    }

    /**
     * Stores the rule text and the game detail string. getRule returns null until this response
     * arrives.
     */
    public void loadGameRule() {
        GetGameRuleReq req = new GetGameRuleReq(gameId, new IHttpCallback<GameRuleParser>() {
            @Override
            public void onResult(GameRuleParser parser) throws Exception {
                CommonGameMgr.this.gameRule = parser.getGameRule();
                CommonGameMgr.this.gameMultiples = parser.getGameDetail();
                ruleLoaded = true;
                if (configLoaded && ruleLoaded) {
                    resetLoadFlags();
                }
            }
        });
        HttpTaskManager.getInstance().submit(req);
    }

    protected void resetLoadFlags() {
        configLoaded = false;
        ruleLoaded = false;
    }

    /**
     * A null or empty message is dropped inside the posted task.
     */
    public void showToast(final String message) {
        runOnMain(() -> {
            if (!TextUtils.isEmpty(message)) {
                Util.showToastOnUiThread(message);
            }
        });
    }

    /**
     * The match manager learns the new size first, then any queued show re-checks the 4:3
     * condition against the updated layout.
     */
    @Override
    public void onSizeChanged(int w, int h) {
        super.onSizeChanged(w, h);
        if (gameMatchManager != null) {
            gameMatchManager.onSizeChanged(w, h);
        }
        runPendingShow();
    }

    /**
     * Returns the callback's root view, not gameRootView, and null without a callback.
     */
    public View getGameView() {
        if (callback != null) {
            return callback.getRootView();
        }
        return null;
    }

    @Override
    public void release2() {
        super.release2();
        gameId = 0;
        gameActive = false;
        gameState = -1;
        if (callback != null) {
            callback.onSeatChanged(-1);
        }
        hideGameRoot();
        if (gameMatchManager != null) {
            gameMatchManager.clearCallbacks();
        }
        if (gameUi != null) {
            gameUi.release();
        }
        pendingShow = null;
    }

    /**
     * Must run after gameRootView exists. Both callbacks read the live gameState, so seat clicks
     * and the UI status follow state changes without being re-registered.
     */
    protected void initSubViews() {
        seatMgr = new GameSeatMrg(context, gameRootView, seatClickable);
        seatMgr.setCallback(new GameSeatMrg.ISeatCallback() {
            @Override
            public void onUserClick(long userId) {
                if (callback != null) {
                    callback.onUserClick(userId);
                }
            }

            @Override
            public void onSeatOccupied(UserProfile profile, int seatId, long userId, boolean isSelf) {
                if (gameState <= 1) {
                    if (callback != null) {
                        callback.onSeatAction(profile, seatId, gameId, userId, isSelf);
                    }
                } else {
                    if (callback != null) {
                        callback.showProfile(profile);
                    }
                }
            }

            @Override
            public void requestLeaveSeat(int seatId) {
                // Confirming sends a leave-seat message. Both buttons also post an analytics event
                // with the host user id.
                new KKDialog.Builder(context)
                        .setMessage(context.getString(R.string.game_leave_seat_tip))
                        .setNeutralButton(R.string.game_dialog_cancel)
                        .setPositiveButton(R.string.game_leave_seat_confirm, dialog1 -> {
                            sendSeatMessage(seatId, dialog1);
                        })
                        .setPositiveAltListener(dialog1 -> {
                            reportConfirmClick(dialog1);
                        })
                        .setNeutralAltListener(dialog1 -> {
                            reportCancelClick(dialog1);
                        }).create2().show();
            }

            private void sendSeatMessage(int seatId, KKDialog dialog1) {
                // Goes straight to commonAction, with a null check, instead of through
                // sendMessage.
                if (commonAction != null) {
                    String seatMsg = SocketMessagFormer.formSeatMessage(seatId, gameId);
                    commonAction.onTitleChanged(seatMsg);
                }
            }

            private void reportConfirmClick(KKDialog dialog1) {
                MeshowUtilActionEvent.postParams(
                        "661", "66101", "roomId", String.valueOf(hostUserId));
            }

            private void reportCancelClick(KKDialog dialog1) {
                MeshowUtilActionEvent.postParams(
                        "661", "66102", "roomId", String.valueOf(hostUserId));
            }

            @Override
            public void takeSeat(long userId, int seatId) {
                // The userId is not part of the message, which is built from the seat and the game
                // id only.
                String msg = SocketMessagFormer.formSeatGameMessage(seatId, gameId);
                sendMessage(msg);
            }

            @Override
            public void showProfile(UserProfile profile) {
                if (callback != null && profile != null) {
                    callback.showProfile(profile);
                }
            }

            @Override
            public void setAllSeatsFilled(boolean isFilled) {
                setSeatsVisible(isFilled);
            }

            @Override
            public boolean isSeatLocked() {
                // Without a callback, seats count as locked.
                if (callback != null) {
                    return callback.isSeatLocked();
                }
                return true;
            }

            @Override
            public void setActionEnabled(boolean z) {
                setSeatsEnabled(z);
            }

            @Override
            public int getMode() {
                return gameState;
            }
        });
        // The match manager is created after seatMgr, and the game UI takes its style from
        // getGameStyleId at this point.
        gameMatchManager = createMatchManager();
        gameUi = new CommonGameUi(context, gameRootView, getGameStyleId());
        gameUi.setCallback(new CommonGameUi.ICallback() {
            @Override
            public int getStatus() {
                return gameState;
            }

            @Override
            public void onMultipleSelected(int multiple) {
                String msg = SocketMessagFormer.formGameTimesMessage(gameId, multiple);
                sendMessage(msg);
            }
        });
    }

    protected abstract View createGameView();

    protected abstract void setSeatsVisible(boolean visible);

    protected abstract void setSeatsEnabled(boolean enabled);

    protected abstract RoomGameMatchManager createMatchManager();

    @Override
    public void pause() {
        super.pause();
        gameId = 0;
        gameActive = false;
        gameState = -1;
        hideGameRoot();
        if (gameMatchManager != null) {
            gameMatchManager.clearCallbacks();
        }
        if (gameUi != null) {
            gameUi.release();
        }
        pendingShow = null;
    }

    public int getConfigValue() {
        return configValue;
    }

    /**
     * A callback mode of 0, or no callback, falls back to Global.defaultGameStyleId. Any other
     * mode, say 3, is used as the style id.
     */
    public int getGameStyleId() {
        int baseMode = callback != null ? callback.getMode() : 0;
        return baseMode == 0 ? Global.defaultGameStyleId : baseMode;
    }

    /**
     * pendingShow is cleared first, so a queued show cannot bring back a view that was just
     * hidden.
     */
    protected void hideGameRoot() {
        pendingShow = null;
        if (gameRootView != null) {
            Log.logDoTaskMsgIn(logTag, "hideGameRoot");
            gameRootView.setVisibility(View.GONE);
        }
    }

    /**
     * Empty messages are skipped. commonAction must be non-null here, because it is called without
     * a check.
     */
    protected void sendMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Log.logDoTaskMsgIn(logTag, "sendMessage => " + msg);
            commonAction.onTitleChanged(msg);
        }
    }
}
