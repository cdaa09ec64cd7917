/*
 * Extends KnowledgeMgr so that its game-state hooks drive an ActorMenuMrg, which hides the menus,
 * shows a tip, runs a countdown and enables the action button. Menu actions and quits go out as
 * socket messages built by SocketMessagFormer. createMatchManager builds a
 * PushRoomGameMatchManager, which is why each use of gameMatchManager here casts to that type, and
 * each use is skipped when it is null. initSubViews creates actorMenu, so it must run before any
 * state hook. Which quit dialog appears depends on gameState.
 */
package com.galmeto.meshow.push.game.mgr;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.struct.Region;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkpush.room.IFrag2PushMainAction;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.room.game.ActorMenuMrg;
import com.galmeto.meshow.room.game.ICommonGameCallback;
import com.galmeto.meshow.room.game.answer.KnowledgeMgr;
import com.galmeto.meshow.room.game.dice.RoomGameMatchManager;
import com.galmeto.meshow.room.struct.CommonGameInfo;
import com.galmeto.meshow.room.struct.GameRankBox;
import com.galmeto.meshow.room.struct.GameSeat;

public class KnowledgeActorMgr extends KnowledgeMgr {

    /**
     * Null until initSubViews runs; the state hooks use it without a null check, so they depend on
     * that order.
     */
    private ActorMenuMrg actorMenu;

    public KnowledgeActorMgr(Context context, View contentView, ICommonAction commonAction, boolean isHost
            , int gameId, ICommonGameCallback callback) {
        super(context, contentView, commonAction, isHost, gameId, callback);
    }

    /**
     * Positive button of both dialog branches in showQuitDialog, so either confirmation sends the
     * same game-id quit message.
     */
    private KKDialog.OnClickListener quitListener = new KKDialog.OnClickListener() {
        @Override
        public void onClick(KKDialog dialog) {
            sendQuitRequest();
        }
    };

    private void reportQuitClick(KKDialog dialog) {
        // Remaining quits are quitTotal minus quitTime: with a total of 3 and 1 used, "2" is
        // posted together with hostUserId as roomId.
        MeshowUtilActionEvent.postParams("655", "65502",
                "time", String.valueOf(gameInfo.quitTotal - gameInfo.quitTime),
                "roomId", String.valueOf(hostUserId));
    }

    private void reportRetryClick(KKDialog dialog) {
        MeshowUtilActionEvent.postParams("652", "65201", "roomId", String.valueOf(hostUserId));
    }

    @Override
    protected void onWaitJoin() {
        super.onWaitJoin();
        // Only the menu is hidden here, not everything as in the other state hooks, before the tip
        // is shown.
        actorMenu.hideMenu();
        actorMenu.showTip();
    }

    /**
     * Starts confluence with otherId in the match manager. No id is stored.
     */
    public void setMatchId(long otherId) {
        if (gameMatchManager != null) {
            ((PushRoomGameMatchManager) gameMatchManager).startConfluence(otherId);
        }
    }

    @Override
    protected void onShowRule(int leftTime) {
        super.onShowRule(leftTime);
        actorMenu.hideAll();
        actorMenu.showTip();
    }

    @Override
    protected void setSeatsEnabled(boolean selfIsFull) {
        Log.logDoTaskMsgIn("game_KnowledgeActorMgr", "selfIsFull = " + selfIsFull + ", state = " + gameState);
        // In state 1 the action button is enabled only if the seats are full; in other states
        // nothing happens, and the base method is never called.
        if (gameState == 1) {
            actorMenu.setActionButtonEnabled(selfIsFull);
        }
    }

    @Override
    public void onMatchCancel() {
        // Room mode 0 is sent before the base cancel handling runs.
        String message = SocketMessagFormer.formRoomModeMessage(0);
        sendMessage(message);
        super.onMatchCancel();
    }


    @Override
    protected void setSeatsVisible(boolean onSeatFull) {
        super.setSeatsVisible(onSeatFull);
        Log.logDoTaskMsgIn("game_KnowledgeActorMgr", "onSeatFull = " + onSeatFull + ", state = " + gameState);
        // In state 1, full seats start the countdown and non-full seats show the action button
        // instead; in any other state the countdown is cancelled.
        if (gameState == 1) {
            if (onSeatFull) {
                actorMenu.startCountdown();
            } else {
                actorMenu.showActionButton();
            }
        } else {
            actorMenu.cancelCountdown();
        }

    }

    @Override
    public void updateMatchLayout(float otherFactor, float selfFactor) {
        // The factors go to the push match manager's dispatchTouch, and the base layout update is
        // not called.
        if (gameMatchManager != null) {
            ((PushRoomGameMatchManager) gameMatchManager).dispatchTouch(otherFactor, selfFactor);
        }
    }
    @Override
    public <T extends CommonGameInfo> void onGameInfo(T info) {
        super.onGameInfo(info);
    }

    @Override
    public void release2() {
        super.release2();
        // The instanceof test also rules out null, so only a push main action gets its background
        // cleared.
        if (commonAction != null && commonAction instanceof IFrag2PushMainAction) {
            ((IFrag2PushMainAction) commonAction).setBackground(false, null, 0, 0);
        }
    }

    protected void sendQuitRequest() {
        // Reached from the positive button of either quit dialog.
        String message = SocketMessagFormer.formGameIdMessage(gameId);
        sendMessage(message);
    }

    @Override
    protected void onGame321() {
        super.onGame321();
        actorMenu.hideAll();
        actorMenu.showTip();
    }

    @Override
    protected void onMatch() {
        super.onMatch();
        actorMenu.hideAll();
        actorMenu.showMenu();
    }

    @Override
    public void destroy() {
        super.destroy();
        actorMenu.hideAll();
    }

    @Override
    public void onActorExit(int error) {
        super.onActorExit(error);
        // Error -1 only shows the quit-limit toast; any other code sends room mode 0, as
        // onMatchCancel does.
        if (error == -1) {
            Util.showToastById(R.string.game_quit_limit_reached);
        } else {
            String message = SocketMessagFormer.formRoomModeMessage(0);
            sendMessage(message);
        }
    }

    @Override
    protected void onGameOver() {
        super.onGameOver();
        actorMenu.hideAll();
    }

    @Override
    protected void initSubViews() {
        super.initSubViews();
        // Attached to gameRootView after the base views are set up; state hooks called before this
        // line would dereference a null actorMenu.
        actorMenu = new ActorMenuMrg(gameRootView);
        actorMenu.setListener(new ActorMenuMrg.IMenuListener() {
            @Override
            public void onActionTriggered() {
                // The action button sends the game message for the current gameId.
                String message = SocketMessagFormer.formGameMessage(gameId);
                sendMessage(message);
            }

            @Override
            public void onPrimaryClicked() {
                // The message is sent and reported only when a match manager exists.
                if (gameMatchManager != null) {
                    ((PushRoomGameMatchManager) gameMatchManager).sendGameIdMessage();
                    MeshowUtilActionEvent.postParams("401",
                            "40112", "gameId", String.valueOf(gameId));
                }
            }

            @Override
            public void onTipClicked() {
                showQuitDialog();
            }

        });

    }

    @Override
    public boolean isAspectRatio4To3() {
        // This manager always asks for a 4:3 layout.
        return true;
    }

    @Override
    public void onMatchAction(int request) {
        super.onMatchAction(request);
        // Request -1 adds a UI-thread toast after the base handling.
        if (request == -1) {
            Util.showToastOnUiThread("人数未满,暂无法开启游戏");
        }
    }

    public void showQuitDialog() {
        if (gameInfo == null)
            return;
        // From state 3 upward quits are limited: with quitTotal 3 and quitTime 3 the remainder is
        // 0, so the toast appears instead of a dialog; with quitTime 1 the dialog shows 2.
        if (gameState >= 3) {
            if (gameInfo.quitTotal - gameInfo.quitTime <= 0) {
                Util.showToastById(R.string.game_quit_limit_reached);
                return;
            }
            new KKDialog.Builder(context)
                    .setTitle(com.galmeto.meshow.room.R.string.game_quit_title)
                    .setMessage(context.getString(com.galmeto.meshow.room.R.string.game_quit_remaining, String.valueOf(gameInfo.quitTotal - gameInfo.quitTime)))
                    .setPositiveButton(com.galmeto.meshow.room.R.string.game_quit_confirm, quitListener)
                    .setNeutralButton(com.galmeto.meshow.room.R.string.game_quit_cancel)
                    .setPositiveAltListener(dialog -> reportQuitClick(dialog))
                    .setNeutralAltListener(dialog ->
                            MeshowUtilActionEvent.postSimple("655", "65501")
                    )
                    .create2().show();
            // Posted when the dialog is shown, separately from the click reports.
            MeshowUtilActionEvent.postSimple("401", "40118");
        } else {
            // Below state 3 a plain exit dialog appears with no quit-count check.
            new KKDialog.Builder(context)
                    .setTitle(R.string.game_exit_title)
                    .setMessage(R.string.game_exit_message)
                    .setPositiveButton(R.string.game_exit_confirm, quitListener)
                    .setPositiveAltListener(dialog -> reportRetryClick(dialog))
                    .setNeutralAltListener(dialog ->
                            MeshowUtilActionEvent.postSimple("652", "65202")
                    )
                    .create2().show();
        }
    }

    @Override
    public void onIdleB() {
        super.onIdleB();
        // Clears the confluence state that setMatchId and onUserLeave start.
        if (gameMatchManager != null) {
            ((PushRoomGameMatchManager) gameMatchManager).resetConfluenceState();
        }
    }

    @Override
    protected void onShowWinner(int winner, long gotScore) {
        super.onShowWinner(winner, gotScore);
        actorMenu.hideAll();
        actorMenu.showTip();
    }

    @Override
    public void resetMatchDelayed() {
        super.resetMatchDelayed();
    }

    @Override
    protected PushRoomGameMatchManager.IPushRoomGameMatchListener createMatchListener() {
        // Every method of the wrapper delegates to the base listener except onUserViewAdded and
        // onViewsCleared, which hide or show seatMgr's guest panel instead.
        final RoomGameMatchManager.IRoomGameMatchListener parentListener = super.createMatchListener();
        return new PushRoomGameMatchManager.IPushRoomGameMatchListener() {
            @Override
            public int getMatchState() {
                return parentListener.getMatchState();
            }

            @Override
            public GameSeat getSecondSeat() {
                return parentListener.getSecondSeat();
            }

            @Override
            public void onUserViewAdded() {
                if (seatMgr != null)
                    seatMgr.hideGuestPanel();
            }

            @Override
            public boolean isCoverShowing() {
                return parentListener.isCoverShowing();
            }

            @Override
            public GameSeat getFirstSeat() {
                return parentListener.getFirstSeat();
            }

            @Override
            public void onSeatSelected(long userId) {
                parentListener.onSeatSelected(userId);
            }


            @Override
            public View getCoverView() {
                return parentListener.getCoverView();
            }

            @Override
            public void onViewsCleared() {
                if (seatMgr != null)
                    seatMgr.showGuestPanel();
            }
        };
    }

    @Override
    protected void onWaitOppositeStart() {
        super.onWaitOppositeStart();
        actorMenu.hideAll();
        actorMenu.showTip();
    }

    @Override
    public void onUserLeave(long userId) {
        super.onUserLeave(userId);
        // A leaving user's id restarts confluence, the same call that setMatchId makes.
        if (gameMatchManager != null) {
            ((PushRoomGameMatchManager) gameMatchManager).startConfluence(userId);
        }
    }

    public void setMatchView(long otherId, SurfaceView playerView) {
        if (gameMatchManager != null) {
            ((PushRoomGameMatchManager) gameMatchManager).addUserView(otherId, playerView);
        }
    }

    @Override
    protected void onShowResult(GameRankBox mRankInfo) {
        super.onShowResult(mRankInfo);
        actorMenu.hideAll();
        actorMenu.showTip();
    }

    @Override
    protected RoomGameMatchManager createMatchManager() {
        // Hands the wrapped push listener to the manager; every cast of gameMatchManager in this
        // class relies on this type.
        return new PushRoomGameMatchManager(context, commonAction, parentView, createMatchListener());
    }

    public Region getMatchRegion(long otherId) {
        // Returns null without a match manager; otherwise returns getRegion's region for that
        // user.
        if (gameMatchManager != null) {
            return ((PushRoomGameMatchManager) gameMatchManager).getRegion(otherId);
        }
        return null;
    }

    @Override
    protected void onAnswering() {
        super.onAnswering();
        actorMenu.hideAll();
        actorMenu.showTip();
    }

}
