/*
 * Embeds a mini-game in the room screen. startGame builds a SudGameViewModel and gives it a
 * listener that tracks seats, game state, the current keyword and a disco counter. It then sets
 * the game rectangle and UI flags and switches the game into the activity's container. resetGame
 * tears a game down: startGame calls it first, and so do a successful close, pause, release2,
 * destroy and releaseGame. It detaches the disco control, releases the old view model on a pool
 * thread and clears per-game state and mic flags. anchorId and roomSource decide who counts as
 * anchor, and the callback must be set before a start for onDiscoAttached to fire.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.galmeto.kkcommon.CommonRoom;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.room.UserMicRoomInfoManager;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.CloseSudGameReq;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.SudRoomGameInfo;
import com.galmeto.kkcommon.util.KKThreadPool;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.date.HostModel;
import com.galmeto.meshow.room.UI.vert.mgr.disco.DiscoGameControl;
import com.galmeto.meshow.room.UI.vert.mgr.disco.SudGameViewModel;

import java.util.ArrayList;
import java.util.List;

import tech.renlefen.mgp.SudMGPWrapper.logic.IGameListener;
import tech.renlefen.mgp.SudMGPWrapper.model.GameConfigModel;
import tech.renlefen.mgp.SudMGPWrapper.model.GameViewInfoModel;
import tech.renlefen.mgp.SudMGPWrapper.state.SudMGPMGState;
import tech.renlefen.mgp.SudMGPWrapper.utils.GameCommonStateUtils;
import tech.renlefen.mgp.SudMGPWrapper.utils.SudSystemUtils;

public class SudGameManager extends BaseMeshowVertManager {
    private static final String TAG = "xlg-SudGameManager";
    /**
     * Cast to CommonRoom when a game starts, so the context given to the constructor must be a
     * FragmentActivity that also implements CommonRoom.
     */
    private FragmentActivity activity;
    private View parentView;
    private ViewGroup gameContainer;

    private View gameView;

    /**
     * Volatile because releaseGameViewModel clears this field from a KKThreadPool thread while the
     * other methods read it.
     */
    private volatile SudGameViewModel gameViewModel;
    private String keyword;

    private SudMGPMGState.MGCommonGameState gameState;
    /**
     * Zero means no game; startGame ignores a request for the id already stored, and resetGame
     * puts it back to 0.
     */
    private long gameId;

    /**
     * Seated user ids, filled by onGameSeat without duplicates and read by isSeatUser to decide
     * who gets the mic when play starts.
     */
    private List<Long> seatUserIds = new ArrayList<>();
    /**
     * Own disco sends not yet ended; hasSelfDisco reports true while this is above zero.
     */
    private int selfDiscoCount;

    private ISudGameManagerCallback callback;

    private RoomPopStack popStack;

    private DiscoGameControl discoControl;

    private ICommonAction commonAction;

    private long anchorId;
    private int roomId;

    private int roomSource;

    private boolean isSpecialRoom;

    public SudGameManager(Context context, View view, ICommonAction action, RoomPopStack pop, long anchorId, int roomId) {
        this.activity = (FragmentActivity) context;
        this.parentView = view;
        this.commonAction = action;
        this.anchorId = anchorId;
        this.roomId = roomId;
        this.popStack = pop;
        initGameContainer();
    }

    public interface ISudGameInfoCallback {
        void onGameInfo(@Nullable SudRoomGameInfo gameInfo);
    }

    /**
     * For room source 29 the host check comes from HostModel; for any other source the logged-in
     * user is anchor when their id equals anchorId, which onRoomInfoChanged can update.
     */
    private boolean isAnchor2() {
        if (roomSource == 29) {
            return HostModel.isSelfHost();
        }
        return anchorId == CommonSetting.getInstance().getUserId();
    }

    /**
     * Only for this fixed game id does handleKeywordHit do anything.
     */
    private boolean isKeywordGame() {
        return gameId == 1461228410184400899L;
    }

    /**
     * Only for this fixed game id does handleNumberHit accept integer text.
     */
    private boolean isNumberGame() {
        return gameId == 1468091457989509190L;
    }

    public boolean isDiscoGameId(long gameId) {
        return gameId == 1518058459630743553L;
    }

    private boolean isDiscoEnabled() {
        return isDiscoGameId(gameId);
    }

    /**
     * The container is looked up in the whole activity, not in parentView, so the activity layout
     * must hold sud_game_container.
     */
    private void initGameContainer() {
        gameContainer = activity.findViewById(R.id.sud_game_container);
    }

    /**
     * Runs on a pool thread and waits 100 ms before destroying the model. The field is cleared
     * only if it still points to this model, so a newer model set by startGame during the wait is
     * kept.
     */
    private void releaseGameViewModel(SudGameViewModel viewModel) {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        viewModel.onDestroy();
        if (gameViewModel == viewModel) {
            gameViewModel = null;
        }
    }

    /**
     * Resets any running game first, marks the mic ready and sends code -300 with 1; resetGame
     * sends the same code with 0 when it ends a started game.
     */
    private void startGame(String joinkey, long gameId, int drawNumber) {
        if (this.gameId == gameId) {
            return;
        }
        resetGame();
        UserMicRoomInfoManager.Companion.getInstance().setMicReady(true);
        HttpMessageDump.getInstance().sendNow(-300, 1);

        this.gameId = gameId;

        gameViewModel = new SudGameViewModel();

        // resetGame has just nulled discoControl, so a disco game gets a fresh control bound to
        // the new view model.
        if (isDiscoEnabled() && discoControl == null) {
            discoControl = new DiscoGameControl(activity, parentView, anchorId, popStack, gameViewModel, commonAction);
        }

        // The callback hears about the disco control only here, so a callback set after this start
        // misses the attach.
        if (callback != null && discoControl != null) {
            callback.onDiscoAttached(discoControl);
        }

        gameViewModel.setGameListener(new IGameListener() {
            private void showPublicMessage(String message) {
                if (callback != null) {
                    callback.onKeywordChanged(message);
                }
            }

            @Override
            public boolean isAnchor() {
                return isAnchor2();
            }

            @Override
            public boolean onBeforeJoinGame(String lobbyInterface) {
                // A visitor or a user without a token gets commonAction.onPageShown and the join
                // is refused.
                if (CommonSetting.getInstance().isVisitor()
                        || CommonSetting.getInstance().getToken() == null) {
                    commonAction.onPageShown();
                    return false;
                }

                if (CommonSetting.getInstance().isStealth()) {
                    Util.showToastById(R.string.sud_game_stealth_join_tip);
                    return false;
                }

                // A non-anchor needs a non-empty lobby interface to join, while the anchor may
                // join with an empty one.
                if (!isAnchor() && TextUtils.isEmpty(lobbyInterface)) {
                    Util.showToastById(R.string.sud_game_join_key_empty);
                    return false;
                }

                return true;
            }

            @Override
            public void onGameSeat(Long userID, boolean isSeat) {
                // Adds each id once; because userID is a Long, remove takes the Object overload
                // and drops that value rather than an index.
                if (isSeat) {
                    if (!seatUserIds.contains(userID)) {
                        seatUserIds.add(userID);
                    }
                } else {
                    seatUserIds.remove(userID);
                }
            }

            @Override
            public void onGameStart() {
                Log.logDoTaskMsgIn(TAG, "onGameStart => ");
                // In a non-disco game the anchor reports itself in at start; a disco game shows
                // the disco control instead.
                if (isAnchor() && !isDiscoEnabled()) {
                    gameViewModel.notifyAPPCommonSelfIn(true, 0, false, 1);
                }
                if (isDiscoEnabled()) {
                    discoControl.show();
                }
            }

            @Override
            public void onPlayerClick(long playerId) {
                // Not implemented
            }

            @Override
            public void onPlayerReady(boolean isReady) {
                if (isReady) {
                    Util.getStringRes(R.string.sud_game_ready);
                } else {
                    Util.getStringRes(R.string.sud_game_cancel_ready);
                }
            }

            @Override
            public void onPublicMessage(String message) {
                Log.logDoTaskMsgIn(TAG, "游戏公聊消息=>" + message);
                // Posted through handlerCheck from the base class, so callback.onKeywordChanged
                // runs on that handler and not inside the game callback.
                handlerCheck.post(() -> showPublicMessage(message));
            }

            /**
             * 游戏状态回调
             * @param MGCommonGameState
             */
            @Override
            public void onGameState(SudMGPMGState.MGCommonGameState MGCommonGameState) {
                Log.logDoTaskMsgIn(TAG, "MGCommonGameState => " + MGCommonGameState.gameState);
                gameState = MGCommonGameState;
                // State 2 counts as playing, the same test isGameStarted uses; only seated users
                // get the mic turned on, and any other state turns it off for everyone.
                if (MGCommonGameState.gameState == 2) {
                    if (isSeatUser(CommonSetting.getInstance().getUserId())) {
                        UserMicRoomInfoManager companion = UserMicRoomInfoManager.Companion.getInstance();
                        companion.setMicOn(true);
                        MeshowVertMgrFather.getInstance().onSudVisible(true);
                    }
                    if (isAnchor()) {
                    }
                } else {
                    UserMicRoomInfoManager companion = UserMicRoomInfoManager.Companion.getInstance();
                    companion.setMicOn(false);
                    MeshowVertMgrFather.getInstance().onSudVisible(false);
                }
            }

            @Override
            public void onGameView(View gameView) {
                // A null view removes the one stored before; a new view goes in at index 0, so it
                // draws under the container's other children.
                if (gameView == null) {
                    gameContainer.removeView(SudGameManager.this.gameView);
                } else {
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    gameContainer.addView(gameView, 0, layoutParams);
                }
                SudGameManager.this.gameView = gameView;
            }

            @Override
            public void onKeyWord(String keyWord) {
                Log.logDoTaskMsgIn(TAG, "关键字刷新=>" + keyWord);
                SudGameManager.this.keyword = keyWord;
            }

            @Override
            public void onSelfDiscoSend() {
                // onSelfDiscoEnd lowers the count again and clamps it at zero, so an extra end
                // cannot push it negative.
                selfDiscoCount++;
            }

            @Override
            public void onSelfDiscoEnd() {
                selfDiscoCount--;
                if (selfDiscoCount < 0) {
                    selfDiscoCount = 0;
                }
            }
        });
        // The game rect spans the full width and leaves room for bars. For example, if 106 dp
        // converts to 318 px and the status bar is 72 px, the top inset is 390 px; the bottom uses
        // 111 dp plus the navigation bar the same way.
        int topMargin = Util.dpToPx2(106) + Global.statusBarHeight;
        int bottomMargin = Util.dpToPx2(111) + Global.navigationBarHeight;
        GameViewInfoModel.GameViewRectModel gameViewRectModel = new GameViewInfoModel.GameViewRectModel();
        gameViewRectModel.left = 0;
        gameViewRectModel.top = topMargin;
        gameViewRectModel.right = 0;
        gameViewRectModel.bottom = bottomMargin;
        gameViewModel.gameViewRectModel = gameViewRectModel;
        GameConfigModel gameConfigModel = gameViewModel.getGameConfigModel();
        // Sound control is set to 1 for the disco game and 0 for any other game.
        if (isDiscoEnabled()) {
            gameConfigModel.gameSoundControl = 1;
        } else {
            gameConfigModel.gameSoundControl = 0;
        }
        gameConfigModel.ui.ping.hide = true;
        gameConfigModel.ui.join_btn.custom = true;
        gameConfigModel.ui.lobby_players.custom = true;
        // The anchor never sees the cancel-ready button.
        if (isAnchor2()) {
            gameConfigModel.ui.cancel_join_btn.hide = true;        //取消准备按钮隐藏
        }

        // isSpecialRoom is only written when room game info exists, so with null info it keeps its
        // previous value; room type 2 hides the start, kick-out, settings and captain controls.
        SudRoomGameInfo roomGameInfo = ((CommonRoom) activity).getSudRoomGameInfo();
        if (roomGameInfo != null) {
            isSpecialRoom = roomGameInfo.gameRoomType == 2;
        }
        if (isSpecialRoom) {
            gameConfigModel.ui.start_btn.hide = true;
            gameConfigModel.ui.lobby_player_kickout_icon.hide = true;  //踢出按钮隐藏
            gameConfigModel.ui.game_setting_select_pnl.hide = true;
            gameConfigModel.ui.lobby_player_captain_icon.hide = true;

        }

        gameViewModel.languageCode = SudSystemUtils.getLanguageCode(activity);

        // Called last, so the listener, rect, config and language code are all in place when the
        // game loads.
        gameViewModel.switchGame(activity, joinkey, gameId);
    }

    /**
     * Matches only in the keyword game and only the current keyword. Clearing keyword makes a word
     * count once until onKeyWord sets the next one, and true tells the caller the text was used.
     */
    public boolean handleKeywordHit(String hitKeyword) {
        if (isKeywordGame() && TextUtils.equals(keyword, hitKeyword)) {
            gameViewModel.notifyAPPCommonSelfTextHitState(true, hitKeyword, hitKeyword, null, null, null);
            keyword = null;
            return true;
        }
        return false;
    }

    /**
     * Any integer text is forwarded each time in the number game; nothing is consumed, unlike the
     * keyword path.
     */
    public boolean handleNumberHit(String hitKeyword) {
        if (isNumberGame() && GameCommonStateUtils.isInteger(hitKeyword)) {
            gameViewModel.notifyAPPCommonSelfTextHitState(false, null, hitKeyword, null, null, null);
            return true;
        }
        return false;
    }

    /**
     * Each stored Long is unboxed and compared by value against userId.
     */
    public boolean isSeatUser(long userId) {
        for (Long seatUserId : seatUserIds) {
            if (seatUserId == userId) {
                return true;
            }
        }
        return false;
    }

    public boolean hasDiscoControl() {
        return discoControl != null;
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        Log.logDoTaskMsgIn(TAG, "onNewRoom=>");
        if (roomInfo != null) {
            this.anchorId = roomInfo.getUserId();
            this.roomId = roomInfo.roomStatus;
            this.roomSource = roomInfo.getRoomSource();
        }
    }

    /**
     * Visibility 1 shows the disco control and any other value hides it; it is forced hidden
     * unless a disco game is running.
     */
    public void updateDiscoVisibility(int visibility) {
        if (discoControl != null) {
            if (isDiscoEnabled() && isGameRunning()) {
                discoControl.setViewVisibility(visibility == 1 ? View.VISIBLE : View.GONE);
            } else {
                discoControl.setViewVisibility(View.GONE);
            }
        }
    }

    /**
     * After resetGame this can still answer from the old model until the pool thread clears the
     * field.
     */
    public boolean isGameRunning() {
        if (gameViewModel != null) {
            return gameViewModel.isRunning();
        }
        return false;
    }

    public boolean hasSelfDisco() {
        return selfDiscoCount > 0;
    }

    public boolean isGameStarted() {
        return gameState != null && gameState.gameState == 2;
    }

    /**
     * Dance commands are dropped when no disco control is attached.
     */
    public void onDiscoEvent(long sender, long receiver, int count) {
        if (discoControl != null) {
            discoControl.sendDanceCommand(sender, receiver, count);
        }
    }

    /**
     * Detaches the disco control from the callback before nulling it. The old model is captured
     * and released on a pool thread, and -300 with 0 is sent only if a game id was set. The mic is
     * switched off and Sud visibility reported false only when the mic was on, and mic-ready is
     * always cleared.
     */
    public void resetGame() {
        if (discoControl != null) {
            if (callback != null) {
                callback.onDiscoDetached(discoControl);
            }
            discoControl.setViewVisibility(View.GONE);
            discoControl = null;
        }
        if (gameViewModel != null) {
            SudGameViewModel oldViewModel = gameViewModel;
            KKThreadPool.getInstance().execute(() -> releaseGameViewModel(oldViewModel));
            if (gameId != 0) {
                HttpMessageDump.getInstance().sendNow(-300, 0);
            }
        }
        gameId = 0;
        selfDiscoCount = 0;
        gameState = null;
        keyword = null;
        seatUserIds.clear();
        UserMicRoomInfoManager userMicRoomInfoManager = UserMicRoomInfoManager.Companion.getInstance();
        if (userMicRoomInfoManager.getMicOn()) {
            userMicRoomInfoManager.setMicOn(false);
            MeshowVertMgrFather.getInstance().onSudVisible(false);
        }
        userMicRoomInfoManager.setMicReady(false);
    }

    /**
     * Starts without checking the join key, unlike startGameIfValid.
     */
    public void requestStartGame(String joinKey, long gameId, int number) {
        startGame(joinKey, gameId, number);
    }

    /**
     * Only a successful close response resets the game; a failed one leaves it running.
     */
    private void onCloseResponse(RcParser RcParser) throws Exception {
        if (RcParser.isSuccess()) {
            resetGame();
        }
    }

    /**
     * Closing goes through the server first, and local teardown waits for the response handled by
     * onCloseResponse.
     */
    public void closeGame() {
        HttpTaskManager.getInstance().submit(new CloseSudGameReq(activity, anchorId, RcParser -> onCloseResponse(RcParser)));
    }

    @Override
    public void pause() {
        super.pause();
        resetGame();
    }

    /**
     * Sends action 16 with the model's own user id only while both a disco control and a model
     * exist, and returns whether it was sent.
     */
    public boolean notifySelfInGame() {
        if (discoControl != null && gameViewModel != null) {
            gameViewModel.sendAction16(String.valueOf(gameViewModel.getUserId()));
            isAnchor2();
            return true;
        }
        return false;
    }

    /**
     * Replaces any earlier callback; null turns off keyword and disco notifications.
     */
    public void setCallback(ISudGameManagerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void destroy() {
        super.destroy();
        resetGame();
    }

    public void onDiscoUserChanged(long userId) {
        if (discoControl != null) {
            discoControl.checkGiftAmount(userId);
        }
    }

    /**
     * The disco control is hidden while the keyboard is up and shown again when it closes.
     */
    @Override
    public void onKeyboardHidden() {
        super.onKeyboardHidden();
        if (discoControl != null) {
            discoControl.setHidden(false);
        }
    }

    @Override
    public void onKeyboardShown(int i) {
        super.onKeyboardShown(i);
        if (discoControl != null) {
            discoControl.setHidden(true);
        }
    }

    /**
     * Only dismisses the disco control's pop-ups; the game keeps running.
     */
    public void stopDisco() {
        if (discoControl != null) {
            discoControl.dismissPops();
        }
    }

    @Override
    public void release2() {
        super.release2();
        resetGame();
    }

    /**
     * Lets the disco control handle a back press before the game is reset.
     */
    public void releaseGame() {
        if (discoControl != null) {
            discoControl.onBackPressed();
        }
        resetGame();
    }

    public void startGameIfValid(String joinKey, long gameId, int number) {
        if (!TextUtils.isEmpty(joinKey)) {
            startGame(joinKey, gameId, number);
        }
    }

    /**
     * Receives keyword text from the game's public messages and the attach and detach of each
     * disco control.
     */
    public interface ISudGameManagerCallback {
        void onKeywordChanged(String keyword);

        void onDiscoAttached(DiscoGameControl control);

        void onDiscoDetached(DiscoGameControl control);
    }
}
