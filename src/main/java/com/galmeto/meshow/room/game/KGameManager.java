/*
 * Routes room and game socket callbacks to a KnowledgeMgr that is created on demand and to a
 * DrawManager built in the constructor. Most knowledge callbacks pass through runWhenReady or
 * getReadyGameMgr. They reach KnowledgeMgr only after onGameInfo has created it and while it
 * reports isGameActive; otherwise they are dropped, not queued. Draw callbacks are handed to
 * runOnMain and go to DrawManager without that check. Outgoing requests are built by
 * SocketMessagFormer and sent through ICommonAction.onTitleChanged, both for the room mode 113
 * game-info request and for DrawManager's time/event callbacks.
 */
package com.galmeto.meshow.room.game;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager;
import com.galmeto.meshow.room.UI.vert.mgr.IMeshowVertMgr;
import com.galmeto.meshow.room.game.answer.DrawManager;
import com.galmeto.meshow.room.game.answer.KnowledgeMgr;
import com.galmeto.meshow.room.struct.CommonGameInfo;
import com.galmeto.meshow.room.struct.DrawNotice;
import com.galmeto.meshow.room.struct.DrawResult;
import com.galmeto.meshow.room.struct.GameRankScore;
import com.galmeto.meshow.room.struct.GameSeat;
import com.galmeto.meshow.room.struct.Knowledge;

public class KGameManager extends BaseMeshowVertManager implements IMeshowVertMgr.ICommonGame, IMeshowVertMgr.IKnowledgeMsg {
    private static final String TAG = "game_KGameManager";
    protected Context context;
    protected ICommonAction commonAction;
    protected KnowledgeMgr knowledgeMgr;
    protected DrawManager drawManager;
    protected long localUserId;
    protected RoomInfo roomInfo;
    /**
     * Overwritten by every non-null onGameInfo, even for ids the switch ignores, and read later by
     * sendGameMessage.
     */
    protected int gameId;//游戏id
    protected View view;
    protected boolean isHost;
    protected IKnowledgeGameCallback callback;

    public KGameManager(Context context, View rootView, ICommonAction action, boolean isHost, IKnowledgeGameCallback callback) {
        this.context = context;
        this.view = rootView;
        this.commonAction = action;
        this.isHost = isHost;
        this.callback = callback;
        // DrawManager gets sendGameMessage as its callback, so its messages carry the gameId
        // current at send time, not the one at construction (still 0 here).
        drawManager = new DrawManager(rootView, this::sendGameMessage);
    }

    //消息回调
    @Override
    public void onKnowledge(Knowledge know) {
        // The event is discarded when no active manager exists. That check is what lets
        // dispatchKnowledge use knowledgeMgr without a null test.
        runWhenReady(() -> dispatchKnowledge(know));
    }

    /**
     * These private dispatch methods dereference knowledgeMgr directly. They are called only from
     * runWhenReady lambdas, which run only after getReadyGameMgr returned non-null.
     */
    private void dispatchKnowledge(Knowledge know) {
        knowledgeMgr.onKnowledge(know);
    }

    public void onKnowledgeState(int state) {
        runWhenReady(() -> dispatchKnowledgeState(state));
    }

    @Override
    public void onGameRank(GameRankScore data) {
        CommonGameMgr knowledgeMgr = getReadyGameMgr();
        if (knowledgeMgr != null) {
            knowledgeMgr.onGameRank(data);
        }
    }

    @Override
    public void onGameMessage(String msg) {
        CommonGameMgr knowledgeMgr = getReadyGameMgr();
        if (knowledgeMgr != null) {
            knowledgeMgr.showToast(msg);
        }
    }

    @Override
    public void onSizeChanged(int w, int h) {
        super.onSizeChanged(w, h);
        CommonGameMgr knowledgeMgr = getReadyGameMgr();
        if (knowledgeMgr != null) {
            knowledgeMgr.onSizeChanged(w, h);
        }
    }

    public void onKnowledgeStatus(int type, int status, int userId) {
        runWhenReady(() -> dispatchKnowledgeStatus(type, status, userId));
    }

    private void dispatchKnowledgeStatus(int type, int status, int userId) {
        knowledgeMgr.onPropUserInfo(type, status, userId);
    }

    public void onKnowledgePair(int id1, int id2) {
        runWhenReady(() -> dispatchKnowledgePair(id1, id2));
    }

    private void dispatchKnowledgePair(int id1, int id2) {
        knowledgeMgr.onExcludeOption(id1, id2);
    }

    public void onKnowledgeIndex(int index) {
        runWhenReady(() -> dispatchKnowledgeIndex(index));
    }

    private void dispatchKnowledgeIndex(int index) {
        knowledgeMgr.onDoubleCode(index);
    }

    @Override
    public void onDrawResult(DrawResult data) {
        // Unlike the knowledge events, draw results are not gated on the knowledge manager being
        // active.
        runOnMain(() -> dispatchDrawResult(data));
    }

    private void dispatchDrawResult(DrawResult data) {
        drawManager.onDrawResult(data);
    }

    @Override
    public void onDrawNotice(DrawNotice data) {
        runOnMain(() -> dispatchDrawNotice(data));
    }

    private void dispatchDrawNotice(DrawNotice data) {
        drawManager.show(data);
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
        // A null room info is still stored, but localUserId keeps its previous value and no game
        // action runs.
        if (roomInfo != null) {
            localUserId = roomInfo.getUserId();
            final int roomMode = this.roomInfo.getRoomMode();
            Log.v(TAG, "roomMode = " + roomMode);
            // In mode 113, an existing manager gets onIdleB whether active or not, then game info
            // is requested. Other modes only reset the match on an active manager.
            if (roomMode == 113) {
                CommonGameMgr gameMgr = knowledgeMgr;
                if (gameMgr != null) {
                    gameMgr.onIdleB();
                }
                requestGameInfo(roomMode);
            } else {
                CommonGameMgr gameMgr = getReadyGameMgr();
                if (gameMgr != null) {
                    gameMgr.resetMatchDelayed();
                }
            }
        }
    }

    /* 请求游戏ID以及其他相关 */
    private void requestGameInfo(final int roomMode) {
        Log.d(TAG, "房间模式为游戏，getGameInfo: roomMode=" + roomMode);
        // The request is built from the room mode and sent through the same onTitleChanged channel
        // that sendGameMessage uses.
        String message = SocketMessagFormer.formGameMessageB(roomMode);
        commonAction.onTitleChanged(message);
    }

    public void onGameTouch(float x, float y) {
        CommonGameMgr knowledgeMgr = getReadyGameMgr();
        if (knowledgeMgr != null) {
            knowledgeMgr.updateMatchLayout(x, y);
        }
    }

    @Override
    public <T> void onGameData(T data) {
        CommonGameMgr knowledgeMgr = getReadyGameMgr();
        if (knowledgeMgr != null) {
            knowledgeMgr.onGameData(data);
        }
    }

    /**
     * 游戏开始相关 gameId为游戏id
     */
    @Override
    public <T extends CommonGameInfo> void onGameInfo(T gameInfo) {
        if (gameInfo == null) {
            return;
        }
        // Set before posting, so sendGameMessage sees the new id even before
        // handleKnowledgeGameInfo runs.
        this.gameId = gameInfo.gameId;
        runOnMain(() -> handleKnowledgeGameInfo(gameInfo));
    }

    private void handleKnowledgeGameInfo(CommonGameInfo gameInfo) {
        // Only id 113 is handled; any other id leaves knowledgeMgr untouched.
        switch (gameInfo.gameId) {
            case 113:    //答题游戏
                // Created once and reused for later game info. It receives the roomInfo last
                // stored by onRoomInfoChanged, which is still null if none has arrived yet.
                if (knowledgeMgr == null) {
                    knowledgeMgr = createKnowledgeMgr(gameInfo.gameId);
                    knowledgeMgr.onRoomInfoChanged(this.roomInfo);
                }
                // The second check covers a createKnowledgeMgr override that returns null.
                if (knowledgeMgr != null) {
                    knowledgeMgr.onGameInfo(gameInfo);
                }
                break;
        }
    }

    /**
     * Returns -1 when no manager was created. Unlike the other paths, this does not require the
     * manager to be active.
     */
    public int getKnowledgeState() {
        if (knowledgeMgr != null) {
            return knowledgeMgr.getGameState();
        }
        return -1;
    }

    public void onUserEvent(int event, long seat, long data) {
        runWhenReady(() -> dispatchKnowledgeUserEvent(event, seat, data));
    }

    /**
     * The parameters are forwarded by position: event becomes action, seat becomes tick, data
     * becomes userId.
     */
    private void dispatchKnowledgeUserEvent(int action, long tick, long userId) {
        knowledgeMgr.onKickSeat(action, tick, userId);
    }

    @Override
    public void onGameSeat(int action, long seatId, GameSeat seatInfo, int who) {
        runWhenReady(() -> dispatchSeatEvent(action, seatId, seatInfo, who));
    }

    private void dispatchSeatEvent(int action, long seatId, GameSeat seatInfo, int who) {
        knowledgeMgr.onGameSeat(action, seatId, seatInfo, who);
    }

    //状态
    public void onGameIdle(int status) {

    }

    /**
     * True only when the manager is active and reports seated players; onActorExitTip depends on
     * this.
     */
    public boolean isGameRunning() {
        CommonGameMgr knowledgeMgr = getReadyGameMgr();
        return knowledgeMgr != null && knowledgeMgr.hasSeatedPlayers();
    }

    /**
     * Protected so a subclass can supply another manager; the constructor arguments come from this
     * instance's fields.
     */
    protected KnowledgeMgr createKnowledgeMgr(int gameId) {
        return new KnowledgeMgr(context, view, commonAction, isHost, gameId, callback);
    }

    public void onActorExit(long userId) {
        runOnMain(() -> onActorExitTip(userId));
    }

    private void onActorExitTip(long userId) {
        Log.i(TAG, "onActorExitTip actorId = " + userId);
        if (isGameRunning()) {
            boolean isSelfExit = false;
            // For example, with localUserId 1001 from room info and an exit for 1001 during a
            // running game, a dialog titled game_actor_exit_tip with one OK button appears. For
            // any other userId nothing is shown, although the player title is chosen.
            if (userId == localUserId) {
                isSelfExit = true;
            }
            int titleResId = isSelfExit ? R.string.game_actor_exit_tip : R.string.game_player_exit_tip;
            if (isSelfExit) {
                new KKDialog.Builder(context).setTitle(titleResId).setPositiveButton(R.string.game_exit_dialog_ok).setHideNeutralButton().create2().show();
            }
        }
    }

    @Override
    public void onGameStatus(int status) {
        CommonGameMgr knowledgeMgr = getReadyGameMgr();
        if (knowledgeMgr != null) {
            knowledgeMgr.onActorExit(status);
        }
    }

    public void onGameActor(long actor) {
        CommonGameMgr knowledgeMgr = getReadyGameMgr();
        if (knowledgeMgr != null) {
            knowledgeMgr.onUserLeave(actor);
        }
    }

    public void onGameScore(int rand, long userId, long score, int isCalcPower) {
        runWhenReady(() -> dispatchKnowledgeScore(rand, userId, score, isCalcPower));
    }

    @Override
    public void onGameEnd() {
        CommonGameMgr knowledgeMgr = getReadyGameMgr();
        if (knowledgeMgr != null) {
            knowledgeMgr.onMatchCancel();
        }
    }

    private void dispatchKnowledgeScore(int rand, long userId, long score, int isCalcPower) {
        knowledgeMgr.onLeaveSeat(rand, userId, score, isCalcPower);
    }

    public void onKnowledgeAnswer(int answerState, long userId, int dayId, int tick) {
        runWhenReady(() -> dispatchKnowledgeAnswer(answerState, userId, dayId, tick));
    }

    private void dispatchKnowledgeAnswer(int answerState, long userId, int dayId, int tick) {
        knowledgeMgr.onGameState(answerState, userId, dayId, tick);
    }

    private void dispatchKnowledgeState(int state) {
        knowledgeMgr.onMatchAction(state);
    }

    /**
     * Combines the time and event from DrawManager with the current gameId, which is 0 until
     * onGameInfo has run.
     */
    private void sendGameMessage(int time, long event) {
        String msg = SocketMessagFormer.formQuizTimesMessage(gameId, event, time);
        commonAction.onTitleChanged(msg);
    }

    /**
     * Returns null until onGameInfo with id 113 has created the manager, and whenever isGameActive
     * is false. Callers treat null as "ignore this event".
     */
    public CommonGameMgr getReadyGameMgr() {
        if (knowledgeMgr != null && knowledgeMgr.isGameActive()) {
            return knowledgeMgr;
        }
        return null;
    }

    /**
     * Runs synchronously on the calling thread. A null runnable or an inactive manager means the
     * work is discarded, not retried later.
     */
    protected void runWhenReady(Runnable runnable) {
        if (runnable != null) {
            CommonGameMgr gameMgr = getReadyGameMgr();
            if (gameMgr != null) {
                runnable.run();
            }
        }
    }

    // Common game callbacks this manager has no use for.
    public void onGameBegin() {
    }

    @Override
    public void onGameUser(long userId) {
    }

    @Override
    public void onGameType(int type) {
    }

    @Override
    public void onGameScore(int score) {
    }

    @Override
    public void onGameStart(int gameType, long gameId, long startTime, int duration) {
    }

    @Override
    public void onGameTimer(int timerType, long gameId, long endTime) {
    }

    @Override
    public void onGameRoundTips(int tipType, long gameId, int duration, int nextStatus) {
    }

    @Override
    public void onGameCount(int count) {
    }

    @Override
    public void onGameRoomId(long roomId) {
    }

    @Override
    public void onDrawCountdown(int duration, int gameRound) {
    }

    @Override
    public void onKnowledgeProgress(int userId, int progress, int total) {
    }
}
