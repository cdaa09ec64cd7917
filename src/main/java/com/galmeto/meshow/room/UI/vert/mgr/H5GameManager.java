/*
 * Hosts H5 games inside a live room. handleGameInfo routes each RoomGameInfo by its gameType to
 * one of three places: an invite confirm dialog, an in-room RoomH5GameLayout, or a full web page
 * opened through WebViewBuilder. openGameUrl, openStarMonsterGame and openGiftGame build such
 * infos and feed them into it. The in-room layout is created lazily, placed in a container
 * inflated from a ViewStub on first use, and sized from the game's width/height ratio; closeGame
 * releases it and nulls gameLayout, so the next handleGameInfo builds a fresh one. The
 * isStarMonsterShowing flag links opening, showing and hiding: it makes the layout transparent and
 * triggers onH5Close when the layout goes GONE. Room changes, pause and destroy each dismiss the
 * confirm dialog and close the game.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.pop.PopAndDialogRuler;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.room.ShowContentListener;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.struct.RoomGameInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.RoomH5GameLayout;
import com.galmeto.meshow.room.UI.base.BaseMeshowVertFragment;
import com.galmeto.meshow.room.UI.vert.mgr.pop.GameGiftPop;

import java.util.Locale;

/**
 * Game manager for H5 games in the room
 */
public class H5GameManager extends BaseMeshowVertManager implements IMeshowVertMgr.IGameState, IMeshowVertMgr.IKKState {
    private Context context;
    private BaseKKFragment fragment;
    private View rootView;
    private long roomId;
    private RoomH5GameLayout gameLayout;
    private RoomInfo roomInfo;
    private RoomListener.H5GameManagerListener listener;
    private Dialog confirmDialog;

    private RelativeLayout gameContainer;

    /**
     * Set by openStarMonsterGame before the game is shown; cleared by pause and destroy, or when
     * the layout reports GONE, at which point the listener also gets onH5Close.
     */
    private boolean isStarMonsterShowing = false;
    private boolean isStarMonsterPending;
    private ICommonAction commonAction;

    private RoomPopStack popStack;
    private GameGiftPop gameGiftPop;  // 保存礼物游戏pop引用

    public H5GameManager(BaseKKFragment fragment, View rootView, Context context, long roomId, ICommonAction commonAction, RoomPopStack popStack, RoomListener.H5GameManagerListener listener) {
        this.fragment = fragment;
        this.rootView = rootView;
        this.roomId = roomId;
        this.commonAction = commonAction;
        this.popStack = popStack;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Inflates the container on the first call only; once inflated, the ViewStub is replaced in
     * its parent, so later calls find the container directly. Height on a 1080-wide screen: (0,0)
     * gives the default 1080*10/11 = 981; (16,9) gives 1080*9/16 = 607; (-1,-1) gives -1, which
     * RelativeLayout treats as MATCH_PARENT. A zero in just one dimension keeps the default.
     */
    private void updateLayout(int length, int height) {
        if (gameContainer == null) {
            ViewStub viewStub = rootView.findViewById(R.id.h5_game_stub);
            if (viewStub != null) {
                viewStub.inflate();
            }
            gameContainer = rootView.findViewById(R.id.h5_game_container);
        }

        // The cast requires the container's parent to be a RelativeLayout; otherwise
        // getLayoutParams returns another type and this throws ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gameContainer.getLayoutParams();
        params.width = Global.screenWidth;

        int h = (int) (Global.screenWidth * 10f / 11f);
        if (length == -1 && height == -1) {
            h = -1;
        } else {
            if (length != 0 && height != 0) {
                h = (int) ((float) Global.screenWidth * height / length);
            }
        }
        // Any height taller than the area below the status bar falls back to -1 (match parent), so
        // the container never exceeds the screen.
        if (h > Global.screenHeight - Global.statusBarHeight) {
            h = -1;
        }
        params.height = h;
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        gameContainer.setLayoutParams(params);
    }

    private void openWebGame(String url, String title) {
        new WebViewBuilder().setContext(context)
                .setUrl(url)
                .setTitle(title)
                .asDefaultMode()
                .open();
    }

    private void onGiftTicket() {
    }

    /**
     * Only VISIBLE and GONE are acted on, and INVISIBLE changes nothing. Pop and dialog suspension
     * is toggled only when a listener is set, so with a null listener the rules are never
     * suspended.
     */
    private void onLayoutVisibilityChanged(int visibility) {
        if (listener != null && visibility == View.VISIBLE) {
            listener.onShown();
            PopAndDialogRuler.setSuspended(true); //Pop & Dialog规则
        }

        if (listener != null && visibility == View.GONE) {
            listener.onH5Hide();
            PopAndDialogRuler.setSuspended(false);//Pop & Dialog规则
            // The star monster flag is consumed here, so onH5Close fires once per star monster
            // opening.
            if (isStarMonsterShowing) {
                isStarMonsterShowing = false;
                listener.onH5Close();
            }
        }
    }

    /**
     * True only for a BaseMeshowVertFragment whose checkLoginForAction returns true; in that case
     * showGame and the type 4 branch of handleGameInfo refuse to open anything.
     */
    private boolean isVertFragmentPlaying() {
        return fragment instanceof BaseMeshowVertFragment && ((BaseMeshowVertFragment) fragment).checkLoginForAction();
    }

    private void initGameLayout() {
        gameLayout = new RoomH5GameLayout(context);
        gameLayout.setListener(new RoomH5GameLayout.Listener() {
            @Override
            public void onGiftTicket() {
                H5GameManager.this.onGiftTicket();
            }

            @Override
            public void onGoldTask() {
                if (H5GameManager.this.listener != null) {
                    H5GameManager.this.listener.onH5Error();
                }
            }
        });
        // Must run before addView because it creates gameContainer; with (0,0) it gives the
        // default 10/11 height.
        updateLayout(0, 0);
        gameContainer.addView(gameLayout);
        gameLayout.setLayoutVisibilityListener(visibility -> onLayoutVisibilityChanged(visibility));
        gameLayout.setShowContentListener(new ShowContentListener() {
            @Override
            public void onShowContent() {
                if (listener != null)
                    listener.onH5Start();
            }
        });
        // Replaces the params instead of editing them. A rate of -1 keeps MATCH_PARENT height;
        // otherwise the height is screen width times the rate, e.g. 0.5 on a 1080 screen gives
        // 540, clamped to -1 when taller than the screen below the status bar.
        gameLayout.setOnReLayoutListener(new RoomH5GameLayout.OnReLayoutListener() {
            @Override
            public void onReLayout(float length_Height_Rate) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                if (length_Height_Rate != -1) {
                    int h = (int) (Global.screenWidth * length_Height_Rate);
                    if (h > Global.screenHeight - Global.statusBarHeight) {
                        h = -1;
                    }
                    params.height = h;
                }
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                gameContainer.setLayoutParams(params);
            }
        });
    }

    /**
     * Requires gameLayout to exist, which handleGameInfo ensures. When refused with a non-null
     * info, the refusal event is still posted with the game id.
     */
    private void showGame(RoomGameInfo gameInfo) {
        if (isVertFragmentPlaying() || gameInfo == null) {
            if (gameInfo != null)
            MeshowUtilActionEvent.postSimple("310", "3105" + gameInfo.gameId);
            return;
        }

        updateLayout(gameInfo.length, gameInfo.height);
        // Transparency follows the star monster flag, so a flag set in openStarMonsterGame before
        // this call is seen here.
        if (isStarMonsterShowing) {
            gameLayout.setTransparent(true);
        } else {
            gameLayout.setTransparent(false);
        }
        gameLayout.loadGame(gameInfo.gameUrl, fragment.getRoomId(), gameInfo.gameId);
        gameLayout.setVisibility(View.VISIBLE);
        gameContainer.setVisibility(View.VISIBLE);
        MeshowUtilActionEvent.postSimple("310", "3104" + gameInfo.gameId);

        HttpMessageDump.getInstance().sendNow(-80);
    }

    /**
     * gameUrl holds a numeric id on this path and is passed as both ids; a non-numeric value makes
     * Long.parseLong throw NumberFormatException.
     */
    private void joinGame(RoomGameInfo gameInfo, KKDialog dialog) {
        Util.openRoom(context, Long.parseLong(gameInfo.gameUrl),
                Long.parseLong(gameInfo.gameUrl), 1, 1, null);
    }

    private void showGameConfirmDialog(RoomGameInfo gameInfo) {
        // Dismissing first, even when gameInfo is null, keeps at most one confirm dialog alive.
        if (confirmDialog != null)
            confirmDialog.dismiss();

        if (gameInfo == null)
            return;

        // The room owner's nickname falls back to the default_nickname string when null; both it
        // and the game name are formatted into game_invite_confirm.
        String msg = String.format(Locale.US, context.getResources().getString(R.string.game_invite_confirm),
                fragment.getRoomInfo().getNickName() != null ? fragment.getRoomInfo().getNickName() : context.getResources().getString(R.string.default_nickname),
                gameInfo.gameName);
        confirmDialog = new KKDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(R.string.join_game, (dialog) -> {
                    joinGame(gameInfo, dialog);
                }).setCancelable(true).create2();
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.show();
    }

    private void updateGameState(int state) {
        if (gameLayout != null) {
            gameLayout.notifyTreasureTicket(state);
        }
    }

    /** The room's game state (the treasure ticket of the open game) changed. */
    public void setGameState(int state) {
        runOnMain(() -> updateGameState(state));
    }

    /**
     * Keys of zero or below are dropped; any positive key forwards the state on the main thread,
     * just like setGameState.
     */
    public void onGameStatusChanged(int key, int state) {
        if (key <= 0)
            return;

        runOnMain(() -> updateGameState(state));
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        // With a null roomInfo the previous roomId is kept; otherwise it becomes the info's user
        // id.
        this.roomInfo = roomInfo;
        if (roomInfo != null) {
            this.roomId = roomInfo.getUserId();
        }

        // Any open invite and game belong to the previous room, so both are closed on the main
        // thread.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
                closeGame();
            }
        });
    }

    public boolean isGameShown() {
        // View.isShown is true only when the layout and all its ancestors are visible and attached
        // to a window.
        return gameLayout != null && gameLayout.isShown();
    }

    /**
     * Hides without releasing, unlike closeGame, so resumeGame can reload the same layout later.
     */
    public void pauseGame() {
        if (gameLayout != null) {
            gameLayout.hideLayout();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }

        // Cleared so that a later showGame does not make the layout transparent.
        this.isStarMonsterShowing = false;

        if (gameGiftPop != null) {
            // The current pop is dismissed only when it is a GameGiftPop and is showing; other
            // pops on the stack are left alone.
            if (popStack != null && popStack.getCurrentPopable() instanceof GameGiftPop) {
                if (popStack.isCurrentShowing())
                    popStack.dismissCurrent();
            }
        }

        closeGame();

        confirmDialog = null;
        // Nothing in this class reassigns context or rootView afterwards.
        context = null;
        rootView = null;
    }

    @Override
    public void onKKResume() {
        resumeGame();
    }

    @Override
    public void onHidden() {
    }

    @Override
    public void onStateChanged(boolean hideOtherFrame, long fragmentTag) {
    }

    /**
     * Reloads the current page in place; without a layout (never opened, or already closed)
     * nothing happens.
     */
    public void resumeGame() {
        if (gameLayout != null) {
            gameLayout.reloadPage();
        }
    }

    /**
     * The layout is built before the null check, so even a null info leaves a layout attached to
     * the container. Type 1 shows an invite dialog and type 4 opens a web page, both only when
     * canJoinGame is true; type 2 shows the in-room layout regardless; type 3 is ignored; any
     * other type shows an unsupported toast.
     */
    public void handleGameInfo(RoomGameInfo gameInfo, boolean canJoinGame) {
        if (gameLayout == null) {
            initGameLayout();
        }

        if (gameInfo == null)
            return;

        switch (gameInfo.gameType) {
            case 1:
                if (canJoinGame) {
                    showGameConfirmDialog(gameInfo);
                }
                break;
            case 2:
                showGame(gameInfo);
                break;
            case 3:
                break;
            case 4:
                if (isVertFragmentPlaying()) {
                    return;
                }
                if (canJoinGame)
                    openWebGame(gameInfo.gameUrl, gameInfo.gameName);
                break;
            default:
                Util.showToastById(R.string.game_type_unsupported);
                break;
        }
    }

    /**
     * Skipped when the manager is not in the foreground or a star monster opening is pending;
     * canJoin has no effect on the type 2 branch this ends up in.
     */
    public void openGameUrl(String url, boolean canJoin){
        if (!isForeground()) {
            return;
        }

        if (isStarMonsterPending){
            return;
        }

        RoomGameInfo gameInfo = new RoomGameInfo();
        gameInfo.gameType = 2;
        gameInfo.gameUrl = url;
        handleGameInfo(gameInfo, canJoin);
    }

    /**
     * Opens the star monster game in the room
     *
     * @param times value passed as the times query parameter
     */
    public void openStarMonsterGame(int times) {
        // A missing extra counts as 0, which the time check below always rejects.
        long lastClickTime = KKCommonApplication.getInstance().getExtra("star_monster_click_time") == null ? 0 : (long) KKCommonApplication.getInstance().getExtra("star_monster_click_time");
        long currentTime = System.currentTimeMillis();
        // only goes on while the stored click time has not passed yet
        if(currentTime > lastClickTime){
            return;
        }

        // Removing the extra means each stored time allows at most one opening: a second call
        // reads 0 and returns at the time check.
        KKCommonApplication.getInstance().removeExtra("star_monster_click_time");
        if (!isForeground()) {
            return;
        }

        if (isStarMonsterPending){
            return;
        }

        // Visitors and users without a token get nothing, and no listener callback fires for them
        // either.
        if (!MeshowSetting.getInstance().isVisitor() && CommonSetting.getInstance().getToken() != null) {
            RoomGameInfo gameInfo = new RoomGameInfo();
            gameInfo.gameType = 2;
            // -1 for both sizes makes updateLayout use the full height.
            gameInfo.length = -1;
            gameInfo.height = -1;
            // The query parameters are appended directly to the configured base URL, so that URL
            // must already end with a separator for them.
            gameInfo.gameUrl = MeshowServerConfig.STAR_MONSTER_GAME_URL.getUrl() + "times=" + times
                    + "&userId=" + CommonSetting.getInstance().getUserId() + "&token=" + CommonSetting.getInstance().getToken() +
                    "&roomId=" + roomId;
            // Set before handleGameInfo so that showGame makes the layout transparent; onH5Start
            // is reported before the game loads.
            isStarMonsterShowing = true;

            if (listener != null) {
                listener.onH5Start();
            }

            handleGameInfo(gameInfo, false);
        }
    }

    /**
     * 关闭并释放游戏布局
     */
    public void closeGame() {
        // gameLayout is nulled so the next handleGameInfo creates a fresh one; the container
        // itself is kept.
        if (gameLayout != null) {
            gameLayout.setVisibility(View.GONE);
            gameLayout.release();
            gameLayout = null;
        }
    }

    @Override
    public boolean isSudGameRunning( boolean needCloseGame) {
        if (needCloseGame && gameLayout != null && gameLayout.isShown()) {
            gameLayout.hideLayout();
            return true;
        }
        return false;
    }


    @Override
    public void release2() {
        super.release2();

        if (gameGiftPop != null) {
            if (popStack != null && popStack.getCurrentPopable() instanceof GameGiftPop) {
                if (popStack.isCurrentShowing())
                    popStack.dismissCurrent();
            }
        }
    }

    /**
     * Type 4 with canJoin true opens a full web page rather than the in-room layout, unless
     * isVertFragmentPlaying refuses it; handleGameInfo still creates the in-room layout first.
     */
    public void openGiftGame(String gameUrl) {
        RoomGameInfo gameInfo = new RoomGameInfo();
        gameInfo.gameType = 4;
        gameInfo.gameUrl = gameUrl;
        handleGameInfo(gameInfo, true);
    }

    @Override
    public void pause() {
        super.pause();

        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        this.isStarMonsterShowing = false;
        closeGame();
    }

    public void hideGame() {
        // Only forwards notifyResume to the layout; it neither hides nor closes it.
        if(gameLayout != null){
            gameLayout.notifyResume();
        }
    }
}
