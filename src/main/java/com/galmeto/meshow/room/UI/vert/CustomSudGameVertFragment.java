package com.galmeto.meshow.room.UI.vert;

import androidx.annotation.Nullable;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.StartSudGameReq;
import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
import com.galmeto.kkcommon.struct.DiscoMessage;
import com.galmeto.kkcommon.struct.SudRoomGameInfo;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.base.BaseMeshowVertFragment;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertConfigManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowVertMgrFather;
import com.galmeto.meshow.room.UI.vert.mgr.SudGameManager;
import com.galmeto.meshow.room.chat.DiscoUIMessage;
import com.galmeto.meshow.room.poplayout.DateSongTrickPop;
import com.galmeto.meshow.room.sns.socket.BaseSudGameSocketListener;
import com.galmeto.meshow.room.struct.RoomTrickData;

/**
 * 需要游戏的自定义直播间 (audience side): owns the Sud game manager of the room and starts or
 * releases the game as the room's game info changes.
 */
public abstract class CustomSudGameVertFragment<T extends BaseMeshowVertConfigManager> extends BaseMeshowVertFragment<T> {

    @Nullable
    protected SudGameManager gameManager;

    @Nullable
    public SudGameManager getGameManager() {
        return gameManager;
    }

    @Override
    protected void initManagers() {
        super.initManagers();
        // Until this runs every game call is a no-op and the busy checks return false.
        gameManager = new SudGameManager(getContext(), rootView, getRoomAction(), popStack, getRoomId(), getRoomType());
        gameManager.setCallback(getGameManagerCallback());
    }

    /**
     * Callback handed to the game manager; subclasses fill the disco seat and keywords.
     */
    @Nullable
    public SudGameManager.ISudGameManagerCallback getGameManagerCallback() {
        return null;
    }

    /**
     * The room's game frames (game info 10100001, disco) reach onSudGameInfo and the game manager
     * through this listener, as on the push side; the base listener handles all other frames.
     */
    @Override
    public RoomMessageListener getMessageListener() {
        return new BaseSudGameSocketListener(super.getMessageListener()) {
            @Override
            public void onSurplusTimeChanged(long userId, long actorId, int surplusTime) {
                handler.post(() -> {
                    if (gameManager != null) gameManager.onDiscoEvent(userId, actorId, surplusTime);
                });
            }

            @Override
            public void onSudGameInfoChanged(@Nullable SudRoomGameInfo info) {
                handler.post(() -> onSudGameInfo(info));
            }

            @Override
            public void onDiscoMessage(@Nullable DiscoMessage message) {
                handler.post(() -> {
                    if (chatViewManager != null) chatViewManager.addMessage(new DiscoUIMessage(message));
                });
            }
        };
    }

    /**
     * openStatus 1 starts the game, any other value releases it.
     */
    public void onSudGameInfo(@Nullable SudRoomGameInfo info) {
        if (info == null || gameManager == null) {
            return;
        }
        if (info.openStatus == 1) {
            gameManager.requestStartGame(info.gameRoomId, info.gameId, info.gameType);
            MeshowVertMgrFather.getInstance().onSudVisible(true);
        } else {
            gameManager.releaseGame();
            MeshowVertMgrFather.getInstance().onSudVisible(false);
        }
    }

    protected boolean isGameBusy() {
        return gameManager != null && gameManager.isGameStarted();
    }

    protected boolean isUserInGame(long userId) {
        return gameManager != null && gameManager.isSeatUser(userId);
    }

    @Nullable
    public DateSongTrickPop.TrickItemClickListener createTrickItemClickListener() {
        return new DateSongTrickPop.TrickItemClickListener() {
            @Override
            public void onGameItemClick(RoomTrickData gameItem) {
                tryStartGame(gameItem);
            }
        };
    }

    /**
     * Returns false only when a game is already busy; true means the start request was sent.
     */
    public boolean tryStartGame(RoomTrickData gameItem) {
        if (isGameBusy()) {
            Util.showToastById(R.string.sud_game_in_progress_tip);
            return false;
        }
        final long roomId = getRoomId();
        HttpTaskManager.getInstance().submit(new StartSudGameReq(getContext(), roomId, gameItem.getGameType(), task -> {
            if (task.isSuccess()) {
                if (gameManager != null) {
                    gameManager.startGameIfValid(String.valueOf(roomId), gameItem.getGameId(), gameItem.getGameType());
                }
            } else {
                Util.showToastOnUiThread(task.getMessage());
            }
        }));
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (gameManager != null) {
            if (gameManager.isGameRunning()) {
                gameManager.closeGame();
            }
            gameManager.destroy();
        }
    }
}
