/*
 * Adds PK battles (happy, multi, single, three-way and team), PK props and a seated knowledge game
 * to the vertical live-room fragment. initManagers builds one manager per feature, and the
 * listener fields pass callbacks between those managers and the fragment. getMessageListener
 * chains three socket listeners: game events go to gameManager2, team PK events go to
 * teamPKManager, and most other PK events go to the MeshowVertMgrFather singleton. Deferred work
 * is kept in fields and run later: after runs when a PK id arrives, pendingAfter runs when a PK
 * ends, and delayedOffline runs when the game status changes. The game state from gameManager2 (-1
 * when there is none) decides the top margin, background, gift animation and leave confirmation.
 */
package com.galmeto.meshow.room.UI.vert;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.galmeto.bangim.frame.util.Log;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.room.SocketGetRoomInfoManager;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftRoomMember;
import com.galmeto.kkcommon.room.gift.GiftSendManager;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.socket.FilterRoomMsgListener;
import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.sns.socket.parser.UpdatePKInfoParser;
import com.galmeto.kkcommon.sns.socket.parser.UpdatePKUserInfoParser;
import com.galmeto.kkcommon.struct.AwardInfo;
import com.galmeto.kkcommon.struct.Box;
import com.galmeto.kkcommon.struct.CommitReportV2;
import com.galmeto.kkcommon.struct.CommonPKInfo;
import com.galmeto.kkcommon.struct.MultiPKUserInfo;
import com.galmeto.kkcommon.struct.NameCardInfo;
import com.galmeto.kkcommon.struct.PKBuff;
import com.galmeto.kkcommon.struct.PKInfo;
import com.galmeto.kkcommon.struct.PKProp;
import com.galmeto.kkcommon.struct.PKPunishment;
import com.galmeto.kkcommon.struct.PKScoreInfo;
import com.galmeto.kkcommon.struct.PKTeamInfo;
import com.galmeto.kkcommon.struct.RoomBackgroundInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.TeamPKInfo;
import com.galmeto.kkcommon.struct.TeamPKStep;
import com.galmeto.kkcommon.struct.TeamPKValue;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.After;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.IosContextMenu;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRightMenuManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowConfigManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowVertMgrFather;
import com.galmeto.meshow.room.UI.vert.mgr.MicGiftPlayerManager;
import com.galmeto.meshow.room.UI.vert.mgr.MicVertRoomGiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGiftPlayerManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.UI.vert.mgr.RoomMultiPKManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomPKManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomPKPropsManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomPKRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomPKTaskManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomPlayRuleManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomSinglePkManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomTeamPKManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomGiftManager;
import com.galmeto.meshow.room.game.IKnowledgeGameCallback;
import com.galmeto.meshow.room.game.KGameManager;
import com.galmeto.meshow.room.poplayout.PkPropsPop;
import com.galmeto.meshow.room.poplayout.RoomMemMenuPop;
import com.galmeto.meshow.room.poplayout.SinglePkPropsPop;
import com.galmeto.meshow.room.sns.socket.BasePKMessageInListener;
import com.galmeto.meshow.room.sns.socket.GameMessageInListener;
import com.galmeto.meshow.room.struct.GameRankBox;
import com.galmeto.meshow.room.struct.KnowledgeInfo;
import com.galmeto.meshow.room.struct.CommonGameInfo;
import com.galmeto.meshow.room.struct.DrawNotice;
import com.galmeto.meshow.room.struct.DrawResult;
import com.galmeto.meshow.room.struct.GameRankScore;
import com.galmeto.meshow.room.struct.GameSeat;
import com.galmeto.meshow.room.struct.Knowledge;
import com.galmeto.meshow.struct.SinglePkInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * Every PK and game manager field is null until initManagers runs, which is why most callbacks
 * check for null before using one.
 */
public class BasePKFragment extends MeshowVertFragment {

    /**
     * The tag is shared by the fragment's own logging and by the static MemInfoGot callback.
     */
    private static final String logTag = BasePKFragment.class.getSimpleName();

    /**
     * Built by the overridable createPKManager in initManagers. forwardPKUpdate uses it without a
     * null check.
     */
    protected RoomPKManager pkManager;

    /**
     * Each popup is created lazily by pkPropsListener.onPropsLoaded and then reused.
     * pkManager.isThreePk() decides which one is shown and updated.
     */
    private PkPropsPop pkPropsPop;
    private SinglePkPropsPop singlePkPropsPop;

    private RoomMultiPKManager multiPKManager;
    RoomSinglePkManager singlePkManager;
    private RoomPKPropsManager propsManager;
    private KGameManager gameManager2;

    private RoomPKTaskManager taskManager;
    private RoomPKRankManager rankManager2;

    private RoomTeamPKManager teamPKManager;
    private RoomPlayRuleManager playRuleManager;

    /**
     * Set by pkListener.onPkStateChanged when pkManager cannot show the PK yet. pkListener.onPkEnd
     * runs it once and clears it, and a newer state change replaces an unrun one.
     */
    After pendingAfter;

    @Override
    protected void onRoomInactive() {
        super.onRoomInactive();
        // Drops any offline that onRoomActive held back during a game, so it cannot run once the
        // room is inactive.
        delayedOffline = null;
    }

    /**
     * Used by getTopMargin. It is false before initManagers creates the multi-PK manager.
     */
    private boolean isMultiPKActive() {
        return multiPKManager != null && multiPKManager.isPkActive();
    }

    /**
     * Posted to the main handler by onPKStop so the sticker panel reappears after a PK stops.
     */
    private void showPaster() {
        if (pasterManager != null) {
            pasterManager.setPanelHidden(false);
        }
    }

    /**
     * Given to RoomMultiPKManager in initManagers. A multi-PK start hides the sticker panel and
     * the end shows it again, the same toggle the knowledge game applies.
     */
    private RoomListener.RoomMultiPKListener multiPKListener = new RoomListener.RoomMultiPKListener() {
        @Override
        public void onMultiPkUsers(ArrayList<MultiPKUserInfo> multiPKUserInfoList) {
            // Keeps the gift panel's recipients in line with the current multi-PK participants.
            if (roomGiftManager != null)
                roomGiftManager.refreshPkMembers(multiPKUserInfoList);
        }

        @Override
        public boolean isMultiPkRunning() {
            return multiPKManager != null && multiPKManager.isPkActive();
        }

        @Override
        public void onMultiPkUserRemoved(long rid) {
            // The removed user is no longer a gift recipient; the next user list refreshes them.
        }

        @Override
        public void onMultiPkEnd() {
            if (pasterManager != null) {
                pasterManager.setPanelHidden(false);
            }
        }

        @Override
        public void onMultiPkStart() {
            if (pasterManager != null) {
                pasterManager.setPanelHidden(true);
            }
        }
    };


    @Override
    protected void initManagers() {
        // The parent sets up its managers first. The constructors below take rootView, popStack
        // and the room action from the fragment.
        super.initManagers();
        pkManager = createPKManager();
        multiPKManager = new RoomMultiPKManager(getCommonRoom(),
                rootView, getRoomId(), getRoomAction(), multiPKListener);
        propsManager = new RoomPKPropsManager(getCommonRoom(), rootView, pkPropsListener, activityFunctionListener);
        gameManager2 = new KGameManager(getCommonRoom(), rootView, getRoomAction(), false, gameCallback);
        // singlePkManager gets forwardPKUpdate, which calls pkManager directly, so pkManager has
        // to be created earlier in this method.
        singlePkManager = new RoomSinglePkManager(rootView, popStack, this::forwardPKUpdate, singlePkListener);
        taskManager = new RoomPKTaskManager(getCommonRoom(), popStack);
        rankManager2 = new RoomPKRankManager(getCommonRoom(), null);
        teamPKManager = createTeamPKManager();
        // When the play rules change, the right-hand menu is rebuilt from createRightMenus.
        playRuleManager = new RoomPlayRuleManager(getContext(), popStack, getRoomId(), new Callback0() {
            @Override
            public void invoke() {
                if (rightMenuManager != null) {
                    rightMenuManager.updateMenuList(createRightMenus());
                }
            }
        });
    }

    @Override
    protected int getTopMargin() {
        // The PK margin applies during a happy PK, an active multi-PK, or any game state of 0 or
        // more. For example, knowledge state 0 gives Global.pkTopMargin, while a missing game
        // manager gives -1 and the parent's margin.
        if (isHappyPKMode() || isMultiPKActive() || getGameState() >= 0) {
            return Global.pkTopMargin;
        } else {
            return super.getTopMargin();
        }
    }

    @Override
    protected void onRoomActive() {
        // At knowledge state 3 or above, the parent's active handling is replaced by a deferred
        // offlineNow. offlineNow calls back into this method, so a retry checks the state again.
        if (gameManager2 != null && gameManager2.getKnowledgeState() >= 3) {
            Log.warn(logTag, "正在游戏中，主播异常退出，延迟offline");
            delayedOffline = this::offlineNow;
        } else {
            super.onRoomActive();
        }
    }

    /**
     * Set by onRoomActive during a game, cleared by onRoomInactive and onRoomLeave, and run once
     * by the game listener's onGameStatus.
     */
    private After delayedOffline;
    /**
     * Holds showBoxLater when a PK match starts before a PK id is known. pkListener.onPkIdChanged
     * runs it once and clears it.
     */
    private After after;

    public boolean isHappyPKMode() {
        // Logs every time it is called, which is why updateSeat calls it for state 1 without using
        // the result.
        Log.info(logTag, "isHappyPKMode *** mRoomPKManager = " + pkManager);
        // A happy PK counts as running in either pk mode or the second PK type, and only once
        // pkManager exists.
        return pkManager != null && (pkManager.isPkMode() || pkManager.isSecondPkType());
    }

    /**
     * A static class that holds only a weak reference, so a pending room-member query does not
     * keep the fragment alive.
     */
    public static class MemInfoGot implements Callback1<RoomMember> {

        MemInfoGot(BasePKFragment f) {
            fragmentRef = new WeakReference<>(f);
        }

        long userIdToFetch;
        WeakReference<BasePKFragment> fragmentRef;

        @Override
        public void invoke(RoomMember member) {
            Log.info(logTag, "getRoomMemberInfo *** member = "
                    + member + "  class = " + getClass());
            // The fetched member is added to the gift recipients only when the gift manager is the
            // MicVertRoomGiftManager that createGiftManager builds.
            KKNullCheck.ifAlive(fragmentRef, f -> {
                if (f.roomGiftManager instanceof MicVertRoomGiftManager) {
                    ((MicVertRoomGiftManager) f.roomGiftManager).addGiftMember(member);
                }
            });
        }

        /**
         * Each fetch overwrites this id on the single shared instance.
         */
        public void setUserId(long id) {
            this.userIdToFetch = id;
        }
    }

    @Override
    protected RoomMemMenuPop.MenuClickListener getMenuClickListener() {
        // Wraps the parent's listener. Every callback is forwarded to it except onMicRankClick,
        // and onMenuDismiss also closes the PK pop-ups.
        RoomMemMenuPop.MenuClickListener ms = super.getMenuClickListener();
        return new RoomMemMenuPop.MicFragmentMenuClickListener() {
            @Override
            public void onMicRankClick(long id) {
                // A mic-rank click opens the PK rank battle for that user and posts an analytics
                // event instead of calling the parent.
                BasePKFragment.this.updatePkRankBattle(id);
                MeshowUtilActionEvent.postSimple("303", "30316");
            }

            @Override
            public void onOpenHomePage(long userId) {
                ms.onOpenHomePage(userId);
            }

            @Override
            public void onFansClubClick(NameCardInfo cardInfo) {
                ms.onFansClubClick(cardInfo);
            }

            @Override
            public boolean isAttentionBlocked() {
                return ms.isAttentionBlocked();
            }

            @Override
            public void onReportActor(CommitReportV2 report) {
                ms.onReportActor(report);
            }

            @Override
            public void onReportUser(CommitReportV2 report) {
                ms.onReportUser(report);
            }

            @Override
            public void onMenuDismiss() {
                ms.onMenuDismiss();
                // Dismissing the member menu also closes any PK popup and the rank-battle popup,
                // so none stays open behind it.
                if (pkManager != null) {
                    pkManager.dismissPop();
                }
                if (pkRankBattleManager != null) {
                    pkRankBattleManager.closePop();
                }
            }

            @Override
            public void onMenuClick(int itemType, long userId, String userName, boolean isHost, String source, int roomSource, boolean fromMic, boolean showRankView) {
                ms.onMenuClick(itemType, userId, userName, isHost, source, roomSource, fromMic, showRankView);
            }

            @Override
            public void onMedalWallClick(long userId) {
                ms.onMedalWallClick(userId);
            }
        };
    }

    @Override
    protected void onAfterLoad() {
        super.onAfterLoad();
    }

    /**
     * Used by getBackgroundInfo to switch to the PK background. It shares its game-state threshold
     * with getTopMargin.
     */
    protected boolean isPkOrGameRunning() {
        return isHappyPKMode() || getGameState() >= 0;
    }

    /**
     * One instance serves every fetchRoomMemberInfo call, so concurrent fetches share its stored
     * user id.
     */
    MemInfoGot memInfoGot = new MemInfoGot(this);

    @Override
    protected void onRoomLeave() {
        super.onRoomLeave();
        // Same as onRoomInactive: an offline that was held back must not run after leaving the
        // room.
        delayedOffline = null;
    }

    /**
     * Called from the gift listener when a mic seat changes. The socket answer arrives in
     * memInfoGot.invoke, which adds the member as a gift recipient.
     */
    public void fetchRoomMemberInfo(long userId) {
        Log.info(logTag, "getRoomMemberInfo *** userId = "
                + userId);
        memInfoGot.setUserId(userId);
        SocketGetRoomInfoManager.getRoomMember(new SocketGetRoomInfoManager.QueryUser(userId), memInfoGot);
    }

    @Override
    protected VertRoomGiftManager createGiftManager() {
        // Returns MicVertRoomGiftManager, which MemInfoGot's instanceof check depends on.
        return new MicVertRoomGiftManager(getCommonRoom(), rootView,
                createGiftListener(), popStack, dialog, getRoomId(), getRoomType(), getRoomAction());
    }

    @Override
    protected MeshowConfigManager createConfigManager() {
        // setActionEnabled in gameCallback casts configManager to this type, so it depends on this
        // override.
        return new MeshowConfigManager(getCommonRoom(), getRootView());
    }

    /**
     * Passed to KGameManager. It lets the game read login, ownership and mode, open profiles and
     * seat menus, and change room UI when the seat state changes.
     */
    private IKnowledgeGameCallback gameCallback = new IKnowledgeGameCallback() {
        @Override
        public boolean isSeatLocked() {
            // Returns whatever checkLoginForAction returns, which the game treats as the seat
            // lock.
            return BasePKFragment.this.checkLoginForAction();
        }

        @Override
        public boolean isOwner() {
            return MeshowSetting.getInstance().isMySelf(getRoomUserId());
        }

        @Override
        public void onUserClick(long roomId) {
            BasePKFragment.this.enterRoomOfUser(roomId);
        }

        @Override
        public void onSeatAction(UserProfile profile, int seatType, int state, long elapsed, boolean isSelf) {
            // Nothing happens without a profile or a name-card manager. isSelf is passed as
            // showUserMenu's isHappyPK flag, which picks the seat item's label and message type.
            if (profile != null && nameCardPopManager != null) {
                MeshowUtilActionEvent.insertNormalPage(getContext(), "300", "30011");
                long userId = profile.getUserId();
                // For the user's own seat, the locally stored profile is used instead of the one
                // the game sent.
                if (MeshowSetting.getInstance().isMySelf(userId)) {
                    showUserMenu(MeshowSetting.getInstance().getUserProfile(), false, isSelf, seatType, state);
                    return;
                }
                showUserMenu(profile, false, isSelf, seatType, state);
            }
        }

        @Override
        public void setActionEnabled(boolean visible) {
            // The cast works only because createConfigManager returns a MeshowConfigManager.
            if (visible) {
                ((MeshowConfigManager) configManager).show4();
            } else {
                ((MeshowConfigManager) configManager).hide();
            }
        }

        @Override
        public View getRootView() {
            return BasePKFragment.this.getSurfaceView();
        }

        @Override
        public void onSeatChanged(int state) {
            // The UI changes are posted to the main handler. The gift-animation message below is
            // sent straight away.
            runOnMainHandler(() -> applyKnowledgeState(state));
            // Message 10101 is sent with 0 when gift animation is allowed and enabled in settings,
            // otherwise with 1. isGiftAnimEnabled turns false once a running game passes state 3.
            if (isGiftAnimEnabled() && CommonSetting.getInstance().getRoomGiftAnim()) {
                HttpMessageDump.getInstance().sendNow(10101, new Integer[] { 0 });
            } else {
                HttpMessageDump.getInstance().sendNow(10101, new Integer[] { 1 });
            }
            // The right menu is rebuilt so it reflects the new seat state.
            if (rightMenuManager != null) {
                rightMenuManager.updateMenuList(createRightMenus());
            }
        }

        @Override
        public void showProfile(UserProfile profile) {
            if (profile != null) {
                BasePKFragment.this.enterRoomOfUser(profile.getUserId());
            }
        }

        @Override
        public int getMode() {
            return BasePKFragment.this.getGameState();
        }

        @Override
        public void takeSeat(int state, int round) {
            // The center view height is set from the state value as given.
            if (centerViewPHManager != null) {
                centerViewPHManager.setCenterViewHeight(state);
            }

            // A positive state fixes the chat height to 0. State 0 or below leaves the chat height
            // unchanged.
            if (chatViewManager != null && state > 0) {
                chatViewManager.setFixedChatHeight(0);
            }
        }

        // State -1 means no game: activity entries are locked under this class's name, the sticker
        // panel is shown, the no-video view is hidden and the magic wand pauses. Any other state
        // reverses those steps and reloads the banner.
        private void applyKnowledgeState(int state) {
            if (state == -1) {
                if (activityManager != null) {
                    activityManager.lock(BasePKFragment.class.getSimpleName());
                }
                if (pasterManager != null) {
                    pasterManager.setPanelHidden(false);
                }
                if (endPlayerManager != null) {
                    endPlayerManager.hideNoVideoView();
                }
                if (magicWandManager != null) {
                    magicWandManager.pause2();
                }

            } else {
                if (magicWandManager != null) {
                    magicWandManager.resume();
                }
                if (activityManager != null) {
                    activityManager.unlock(BasePKFragment.class.getSimpleName());
                }
                bannerWebManager.reloadBanner();
                if (pasterManager != null) {
                    pasterManager.setPanelHidden(true);
                }
                if (endPlayerManager != null) {
                    // Only states 4, 5 and 6 restore the end-player view. For example, state 5
                    // restores it and state 3 hides the no-video view.
                    if (state > 3 && state < 7) {
                        endPlayerManager.restoreView();
                    } else {
                        endPlayerManager.hideNoVideoView();
                    }
                }
            }
            // The background is pushed to the host after every state change. It is backgroundId 1
            // while a PK or game runs.
            BasePKFragment fragment = BasePKFragment.this;
            ICommonAction action = fragment.getRoomAction();
            // The host action is cast to IFrag2MainAction, so the host has to implement that
            // interface.
            if (action != null) {
                ((IFrag2MainAction) action).setBackgroundInfo(fragment.getBackgroundInfo());
            }
        }
    };

    @Override
    protected RoomListener.RoomGiftListener createGiftListener() {
        // Wraps the parent's gift listener, which is cast to MeshowVertRoomGiftListener. Mic seat
        // changes trigger a room-member fetch, and pay counts are ignored.
        return new RoomListener.MicRoomGiftListener((RoomListener.MeshowVertRoomGiftListener) super.createGiftListener()) {

            @Override
            public void onMicSeatChanged(long userId) {
                fetchRoomMemberInfo(userId);
            }

            @Override
            public void onGiftCount(int payCount) {
            }
        };
    }

    @NotNull
    protected RoomTeamPKManager createTeamPKManager() {
        // Protected so subclasses can supply their own team PK manager. It shares pkListener with
        // the main PK manager.
        return new RoomTeamPKManager(getCommonRoom(), popStack, rootView, this, getRoomId(), pkListener);
    }

    @Override
    public RoomBackgroundInfo getBackgroundInfo() {
        // While a PK or game runs, a new background with id 1 replaces the parent's background.
        if (isPkOrGameRunning()) {
            RoomBackgroundInfo back = new RoomBackgroundInfo();
            back.backgroundId = 1;
            return back;
        }
        return super.getBackgroundInfo();
    }

    @NonNull
    protected RoomPKManager createPKManager() {
        // Receives pkListener and the activity listener, so PK state changes come back to this
        // fragment.
        return new RoomPKManager(getCommonRoom(), popStack, rootView,
                getRoomId(), getRoomType(), pkListener, getRoomAction(), activityFunctionListener);
    }

    @Override
    public void setLoading(boolean show) {
        super.setLoading(show);
        // Nothing more happens while loading is shown. Once loading is hidden, the multi-PK
        // manager is told the socket is connected.
        if (show) {
            return;
        }
        // No null check here, so setLoading(false) must not run before initManagers.
        multiPKManager.onSocketConnected();
    }

    @Override
    protected boolean isGiftAnimEnabled() {
        // Gift animations are blocked only when the game is running and its state is above 3. For
        // example, state 4 blocks them and state 3 does not.
        if (getGameState() > 3 && gameManager2 != null && gameManager2.isGameRunning()) {
            return false;
        }
        return true;
    }

    /**
     * Holds the outermost listener from the most recent getMessageListener call.
     */
    private FilterRoomMsgListener gameMessageListener;

    @Override
    public RoomMessageListener getMessageListener() {
        // Each call builds a new chain: the game listener wraps this PK listener, which wraps the
        // parent's listener. The game callbacks use gameManager2 without null checks, so they
        // depend on initManagers having run.
        BasePKMessageInListener o = new BasePKMessageInListener(super.getMessageListener()) {

            // Stored in the fragment's after field by onPKMatchStarted. It runs once a PK id
            // arrives and is posted to the main handler.
            private void showBoxLater() {
                runOnMainHandler(this::showBoxNow);
            }

            private void showBox() {
                if (boxPopManager != null) {
                    // A pop view that exists but is not showing is clicked through first. The
                    // current pop is then dismissed and replaced by a new zero-cost box.
                    if (boxPopManager.hasPopView() && !boxPopManager.isPopShowing()) {
                        boxPopManager.handleBoxClick();
                    }
                    boxPopManager.dismissPopView();
                    Box box = new Box();
                    box.setCost(0);
                    // The box's expire time is filled with the fragment's selectedId.
                    box.setExpireTime(BasePKFragment.this.selectedId);
                    boxPopManager.showBox(box, true);
                }
            }

            private void showBoxNow() {
                if (boxPopManager != null) {
                    if (boxPopManager.hasPopView() && !boxPopManager.isPopShowing()) {
                        boxPopManager.handleBoxClick();
                    }
                    boxPopManager.dismissPopView();
                    Box box = new Box();
                    box.setCost(0);
                    box.setExpireTime(BasePKFragment.this.selectedId);
                    boxPopManager.showBox(box, true);
                }
            }

            // The box result is built from the opened props and posted to the box popup. The
            // singleton is then told which props were added.
            @Override
            public void onPropsBoxOpened(ArrayList<PKProp> pkPropList) {
                if (boxPopManager != null) {
                    // A disabled box popup is re-enabled and the method returns at once. In that
                    // case no result is posted and MeshowVertMgrFather is not notified.
                    if (!boxPopManager.isEnabled()) {
                        boxPopManager.setEnabled(true);
                        return;
                    }
                    Box box = new Box();
                    // A null or empty list gives an open count of 0 and no awards. Otherwise the
                    // open count is 1 and each non-null prop becomes one award.
                    if (pkPropList == null || pkPropList.size() == 0) {
                        box.setOpenCount(0);
                    } else {
                        box.setOpenCount(1);
                        ArrayList<AwardInfo> awards = new ArrayList<>();
                        for (PKProp prop : pkPropList) {
                            if (prop != null) {
                                AwardInfo info = new AwardInfo();
                                // Fields map as written: icon to title, createTime cast to int to
                                // type, price to count, desc to image URL, and name to
                                // description.
                                info.setTitle(prop.icon);
                                try {
                                    info.setType((int) prop.createTime);
                                } catch (Exception e) {
                                }
                                info.setCount(prop.price);
                                info.setImageUrl(prop.desc);
                                info.setDesc(prop.name);
                                awards.add(info);
                            }
                        }
                        box.setAwards(awards);
                    }
                    boxPopManager.postResultMessage(box);
                }
                MeshowVertMgrFather.getInstance().onPropsAdded(pkPropList);
            }

            @Override
            public void onPKPropsListForUser(String json, ArrayList<PKProp> list) {
                MeshowVertMgrFather.getInstance().onPropList(json, list);
            }

            @Override
            public void onTeamPKStepBegin(TeamPKStep beginStep) {
                if (teamPKManager != null) {
                    teamPKManager.handleStep2(beginStep);
                }
            }

            @Override
            public void onPKPunishmentList(ArrayList<PKPunishment> pkPunishmentList) {
                MeshowVertMgrFather.getInstance().onPunishments(pkPunishmentList);
            }

            @Override
            public void onPKInfo(PKInfo pkInfo) {
                // Only a positive pkType is filtered. In room type 17 just pkType 17 passes, and
                // in other rooms pkType 17 is dropped. For example, room 17 with pkType 5 returns,
                // room 3 with pkType 17 returns, and pkType 0 always passes.
                if (pkInfo.pkType > 0) {
                    if (BasePKFragment.this.getRoomType() == 17) {
                        if (pkInfo.pkType != BasePKFragment.this.getRoomType()) {
                            return;
                        }
                    } else {
                        if (pkInfo.pkType == 17) {
                            return;
                        }
                    }
                }
                // The singleton is updated before the subclass hook onPKInfoUpdate runs.
                MeshowVertMgrFather.getInstance().onPkInfoChanged(pkInfo);
                BasePKFragment.this.onPKInfoUpdate(pkInfo);

            }

            @Override
            public void onPKInviteAccepted(long toRoomId) {
                MeshowVertMgrFather.getInstance().onPkMatchClosed(toRoomId);
            }

            @Override
            public void onPKContentList(ArrayList<String> pkPunishmentList) {
                MeshowVertMgrFather.getInstance().onPkNames(pkPunishmentList);
            }

            @Override
            public void onThreePKInviteAccepted(long type, long createTime) {
                MeshowVertMgrFather.getInstance().onPkTime(type, createTime);
            }

            @Override
            public void onPKBuffOnlyHappy(PKBuff defBuff, PKBuff atkBuff) {
                MeshowVertMgrFather.getInstance().onBuffChanged(defBuff, atkBuff);
            }

            @Override
            public void onPKPropsUsedWithType(int setType, long fromUserId, String content, long userId, long endtime) {
                MeshowVertMgrFather.getInstance().onPropSent(setType, fromUserId, content, userId, endtime);
            }

            @Override
            public void onPKPropsUsed(long userId, String nickname, long giftId, long amount) {
                MeshowVertMgrFather.getInstance().onPropUsed(userId, nickname, giftId, amount);
            }

            @Override
            public void onCommonPKMatchCancelled() {
                MeshowVertMgrFather.getInstance().onCommonPkClosed();

            }

            @Override
            public void onPKInviteUrl(long roomId, long userId, String nickname, String portrait) {
                MeshowVertMgrFather.getInstance().onThreePKInvite(roomId, userId, nickname, portrait);
            }

            @Override
            public void onPKPunishmentChosen(long rid, String des) {
                // A chat line is added only when a punishment description is present. The
                // singleton is notified either way.
                if (!TextUtils.isEmpty(des)) {
                    chatViewManager.addSystemMessage(BasePKFragment.this.getString(R.string.pk_punishment_chosen, des));
                }
                MeshowVertMgrFather.getInstance().onPunishmentUser(rid, des);
            }

            @Override
            public void onPKBuffs(ArrayList<PKBuff> list) {
                MeshowVertMgrFather.getInstance().onBuffs(list);
            }

            @Override
            public void onPKInviteCancelled(long rid) {
                MeshowVertMgrFather.getInstance().onInviteUnavailable(rid);
            }

            @Override
            public void onPKClean(long pkId, long pk3rdId) {
                // The singleton handles the event first, then the subclass hook onPkRoomChanged
                // runs.
                MeshowVertMgrFather.getInstance().onThreePKEvent(pkId, pk3rdId);
                BasePKFragment.this.onPkRoomChanged();
            }

            @Override
            public void onTeamPKStepEnd(TeamPKStep endStep) {
                if (teamPKManager != null) {
                    teamPKManager.handleStep4(endStep);
                }
            }

            @Override
            public void onPKStateChanged(long roomId, int state) {
                MeshowVertMgrFather.getInstance().onPkStatus(roomId, state);
            }

            @Override
            public void onPKInviteRejected(long roomId, int reason) {
                MeshowVertMgrFather.getInstance().onRefuseInvitePK(roomId, reason);
            }

            @Override
            public void onPKUserInfoUpdated(UpdatePKUserInfoParser pkUserInfoParser) {
                MeshowVertMgrFather.getInstance().onPkUserInfo(pkUserInfoParser);
            }

            @Override
            public void onPKEnd(long roomId, ArrayList<PKTeamInfo> teams) {
                MeshowVertMgrFather.getInstance().onPkTeams(roomId, teams);
            }

            @Override
            public void onCommonPKMatchRequested(int som) {
                MeshowVertMgrFather.getInstance().onCommonPkState(som);
            }

            @Override
            public void onUserChoosePKPunishment(long rid, String nickName, String punishment) {
                // The punishment choice is shown in chat first, then forwarded to the singleton.
                chatViewManager.addSystemMessage(BasePKFragment.this.getString(R.string.pk_user_choose_punishment, nickName, punishment));
                MeshowVertMgrFather.getInstance().onPunishmentSet(rid, nickName, punishment);
            }

            @Override
            public void onPKMatchCancelled(long roomId) {
                MeshowVertMgrFather.getInstance().onMatchEnd(roomId);
            }

            @Override
            public void onPKMatchOpened(long actorId, int reqid) {
                MeshowVertMgrFather.getInstance().onMatchFound(actorId, reqid);

            }

            @Override
            public void onTeamPKStepNext(TeamPKStep activeStep) {
                if (teamPKManager != null) {
                    teamPKManager.handleStep3(activeStep);
                }
            }

            @Override
            public void onTeamPKInfo(TeamPKInfo teamPKInfo) {
                if (teamPKManager != null) {
                    teamPKManager.onInfoStart(teamPKInfo);
                }
            }

            @Override
            public void onCommonPKInfo(CommonPKInfo info) {
                MeshowVertMgrFather.getInstance().onCommonPkInfo(info);
            }

            @Override
            public void onPKPropsList(ArrayList<PKProp> pkPropList) {
                MeshowVertMgrFather.getInstance().onPropsUpdated(pkPropList);
            }

            @Override
            public void onPKInviteById(int result) {
                MeshowVertMgrFather.getInstance().onCommonPKEvent(result);
            }

            @Override
            public void onPKMatchSuccess(long rid) {
                MeshowVertMgrFather.getInstance().onPKMatchResultFor(rid);
            }

            @Override
            public void onPKScore(PKScoreInfo scoreInfo) {
                MeshowVertMgrFather.getInstance().onPkScore(scoreInfo);
            }

            @Override
            public void onCommonPKEnd(int first, int second, int third) {
                MeshowVertMgrFather.getInstance().onCommonPkProgress(first, second, third);
            }

            @Override
            public void onPKInviteAcceptedWithState(long rid, int state) {
                MeshowVertMgrFather.getInstance().onThreePkAccepted(rid, state);
            }

            @Override
            public void onPKInfoUpdated(UpdatePKInfoParser pkInfoParser) {
                MeshowVertMgrFather.getInstance().onPkInfo(pkInfoParser);
            }

            @Override
            public void onPKInviteRevoked(long rid) {
                MeshowVertMgrFather.getInstance().onInviteExpired(rid);
            }

            @Override
            public void onPKInvite(long rid, long srcRid, String srcNickname, String srcUrl, int flag) {
                MeshowVertMgrFather.getInstance().onThreePkInviteInfo(rid, srcRid, srcNickname, srcUrl, flag);
            }

            @Override
            public void onTeamPKReset() {
                if (teamPKManager != null) {
                    teamPKManager.onDisband();
                }
            }

            @Override
            public void onPKRemoved(int mode) {
                MeshowVertMgrFather.getInstance().onMatchStatus(mode);
            }

            @Override
            public void onTeamPKValueUpdated(TeamPKValue pkValue) {
                if (teamPKManager != null) {
                    teamPKManager.onValueUpdate(pkValue);
                }
            }

            @Override
            public void onThreePKInviteRejected(long rid3, long rid) {
                MeshowVertMgrFather.getInstance().onThreePKInviteCancel(rid3, rid);
            }

            @Override
            public void onTeamPKInfoChanged(TeamPKInfo teamPKInfo) {
                if (teamPKManager != null) {
                    teamPKManager.onInfoRefresh(teamPKInfo);
                }
            }

            @Override
            public void onPKPunishmentContent(long roomId, String nickName, String punish) {
                MeshowVertMgrFather.getInstance().onPKPunishmentUpdate(roomId, nickName, punish);
            }

            @Override
            public void onPKInviteLink(long rid, String link, String nickName) {
                MeshowVertMgrFather.getInstance().onThreePKOpponetInfo(rid, nickName, link);
            }

            @Override
            public void onPKMatchStarted() {
                MeshowVertMgrFather.getInstance().onCommonPKStart();
                if (boxPopManager != null) {
                    // If a PK id is known, the box is shown on the main handler now. Otherwise
                    // showBoxLater waits in after until pkListener.onPkIdChanged stores an id
                    // above 0.
                    if (BasePKFragment.this.selectedId > 0) {
                        runOnMainHandler(this::showBox);
                    } else {
                        BasePKFragment.this.after = this::showBoxLater;
                    }
                }
            }

            @Override
            public void onPKMatchRequested() {
                MeshowVertMgrFather.getInstance().onCommonPkReset();
            }
        };
        // Wraps the PK listener. Game socket events go to gameManager2, and anything this class
        // does not handle falls through to the wrapped listener.
        gameMessageListener  = new GameMessageInListener(o) {
            @Override
            public void onChannelClosed(long userId) {
                gameManager2.onActorExit(userId);
            }

            @Override
            public void onGameRank(GameRankScore score) {
                gameManager2.onGameRank(score);
            }

            @Override
            public void onGameBegin() {
                gameManager2.onGameBegin();
            }

            @Override
            public void onGameSeat(int eventType, long userId, GameSeat seatInfo, int seatIndex) {
                gameManager2.onGameSeat(eventType, userId, seatInfo, seatIndex);
            }

            @Override
            public void onKnowledge(Knowledge knowledge) {
                gameManager2.onKnowledge(knowledge);
            }

            @Override
            public void onKnowledgeErrorCode(int sec) {
                // The error-code event is forwarded to the manager as an idle notice.
                gameManager2.onGameIdle(sec);
            }

            @Override
            public void onDiceOutSeat(int userId, long answer, long score, int nobleLevel) {
                // The event's userId, answer, score and noble level go to the manager's score
                // handler.
                gameManager2.onGameScore(userId, answer, score, nobleLevel);
            }

            @Override
            public <T extends CommonGameInfo> void onGameInfo(T gameInfo) {
                gameManager2.onGameInfo(gameInfo);
            }

            @Override
            public void onGameStatus(int gameType) {
                gameManager2.onGameStatus(gameType);
                // A game status change is the only point where a deferred offline is retried.
                // delayedOffline is cleared when it runs; offlineNow re-enters onRoomActive, which
                // either runs the super handling or stores the delay again.
                if (delayedOffline != null) {
                    runOnMainHandler(() -> {
                        After pending = delayedOffline;
                        if (pending != null) {
                            delayedOffline = null;
                            pending.execute();
                        }
                    });
                }
            }

            @Override
            public void onGameMessage(String message) {
                gameManager2.onGameMessage(message);
            }

            @Override
            public void onGameActorEvent(long userId) {

            }

            @Override
            public void onDrawResult(DrawResult result) {
                gameManager2.onDrawResult(result);
            }

            @Override
            public void onDiceResultSeat(int eventType, long userId, long timestamp) {
                gameManager2.onUserEvent(eventType, userId, timestamp);
            }

            @Override
            public <T> void onGameData(T obj) {
                gameManager2.onGameData(obj);
            }

            @Override
            public void onKnowledgeAnswer(int knowledgeId, int expire) {
                gameManager2.onKnowledgePair(knowledgeId, expire);
            }

            @Override
            public void onKnowledgeStatusRefresh(int questionId, long userId, int optionIndex, int score) {
                gameManager2.onKnowledgeAnswer(questionId, userId, optionIndex, score);
            }

            @Override
            public void onKnowledgeResult(int state) {
                gameManager2.onKnowledgeState(state);
            }

            @Override
            public void onDrawNotice(DrawNotice notice) {
                gameManager2.onDrawNotice(notice);
            }

            @Override
            public void onRoundUpdate(int roomId, int actorId, int status) {
                gameManager2.onKnowledgeStatus(roomId, actorId, status);
            }

            @Override
            public void onKnowledgeCountdown(int knowledgeIndex) {
                gameManager2.onKnowledgeIndex(knowledgeIndex);
            }

            // The overrides from here to the end of this listener ignore their events, except
            // onGameEnd, which is forwarded.
            @Override
            protected void onKnowledgeEnd(int code) {
            }

            @Override
            protected void onKnowledgeInfo(KnowledgeInfo knowledgeInfo) {
            }

            @Override
            protected void onGameRankBox(GameRankBox rankBox) {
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
            public void onGameEnd() {
                gameManager2.onGameEnd();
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
        };
        return gameMessageListener;
    }

    /**
     * Given to RoomSinglePkManager. It updates the rank, chat, toasts and pkManager's PK type as
     * single-PK events arrive.
     */
    private RoomSinglePkManager.IRoomSinglePkManagerListener singlePkListener = new RoomSinglePkManager.IRoomSinglePkManagerListener() {
        @Override
        public void onPkStateChanged(final long pkId, final int pkState) {
            // A single-PK state change updates the rank view for that PK id and posts an analytics
            // event.
            BasePKFragment.this.updatePkRank(pkId, pkState);
            MeshowUtilActionEvent.postSimple("303", "30316");
        }

        @Override
        public void onShowMessage(String message) {
            KKNullCheck.ifNotEmpty(chatViewManager, m -> m.addSystemMessage(message));
        }

        @Override
        public void onShowToast(String toast) {
            Util.showToastOnUiThread(toast);
        }

        @Override
        public void onResultReceived() {
            // When the result arrives, the PK type goes back to 0 and the props state is reset.
            if (pkManager != null)
                pkManager.setPkType(0);
            if (propsManager != null)
                propsManager.postResetState();

        }

        @Override
        public void onSelfWon() {
            getRoomAction().onTitleChanged(SocketMessagFormer.formVoidMessageI());
        }

        @Override
        public void onPkInfoUpdated(SinglePkInfo pkInfo) {
            // A single-PK info update sends a message through the room action and marks pkManager
            // with PK type 3.
            getRoomAction().onTitleChanged(SocketMessagFormer.formVoidMessageI());
            if (pkManager != null)
                pkManager.setPkType(3);
        }
    };

    /**
     * Called by RoomSinglePkManager through a method reference. pkManager is not null-checked,
     * which works because initManagers creates it first.
     */
    private void forwardPKUpdate(Integer type, Boolean fresh, Boolean randomState) {
        pkManager.updatePkState(type, fresh, randomState);
    }

    private int getGameState() {
        // -1 when the game manager is missing. Callers compare the result to 0 (layout and
        // background), 3 (offline delay and leave dialog) and above 3 (gift animation).
        return gameManager2 != null ? gameManager2.getKnowledgeState() : -1;
    }

    /**
     * Given to RoomPKPropsManager. It reads team info from pkManager and chooses which props popup
     * to drive.
     */
    RoomListener.RoomPKPropsListener pkPropsListener = new RoomListener.RoomPKPropsListener() {
        @Override
        public PKTeamInfo getTeamInfo() {
            return pkManager != null ? pkManager.getLeftTeam() : null;
        }

        @Override
        public PKTeamInfo getOpponentTeamInfo() {
            return pkManager != null ? pkManager.getThirdTeam() : null;
        }

        public int getPkType() {
            // -1 when there is no pkManager. getPropsCount returns this same value.
            return pkManager != null ? pkManager.getPkType() : -1;
        }

        @Override
        public int getPropsCount() {
            return getPkType();
        }

        @Override
        public void onPropsShow() {
            hidePropsPanel();
        }

        @Override
        public void onPropsLoaded(ArrayList<PKProp> props) {
            // A three-way PK uses SinglePkPropsPop, which sends by prop id. Any other PK uses
            // PkPropsPop. Each popup is created on first use and then reused.
            if (pkManager != null && pkManager.isThreePk()) {
                if (singlePkPropsPop == null) {
                    singlePkPropsPop = new SinglePkPropsPop(getCommonRoom(), popStack, prop -> sendPropId(prop));
                }
                singlePkPropsPop.show(props);
            } else {
                if (pkPropsPop == null) {
                    pkPropsPop = new PkPropsPop(getCommonRoom(), popStack, prop -> sendProp(prop));
                }
                pkPropsPop.showProps(props);
            }
        }

        private void sendPropId(PKProp prop) {
            if (prop == null) return;
            // Props priced at 0 are not sent. In stealth mode a toast replaces the message, so
            // nothing is sent while stealthed.
            if (prop.price == 0) {
                return;
            }
            if (CommonSetting.getInstance().isStealth()) {
                Util.showToastOnUiThread(getString(R.string.pk_props_stealth_tip));
            } else {
                // The prop's createTime is turned into the outgoing message, which is sent through
                // onTitleChanged.
                getRoomAction().onTitleChanged(SocketMessagFormer.formPropIdMessage(prop.createTime));
            }
        }

        private void sendProp(PKProp prop) {
            if (prop == null) return;
            if (prop.price == 0) {
                return;
            }
            if (CommonSetting.getInstance().isStealth()) {
                Util.showToastOnUiThread(getString(R.string.pk_props_stealth_tip));
            } else {
                // Same checks as sendPropId, but the prop message is built with formPropMessage.
                getRoomAction().onTitleChanged(SocketMessagFormer.formPropMessage(prop.createTime));
            }
        }

        @Override
        public void onPropUsed(long sendId, String sendName, PKProp prop, boolean me, boolean isHappy, boolean useThird) {
            if (prop == null) {
                return;
            }
            // Null props are dropped before this point. Each used prop becomes a chat line
            // carrying the sender, the self flag and the PK variant flags.
            chatViewManager.addPkPropsMessage(sendId, sendName, prop, me, isHappy, useThird);
        }

        @Override
        public void onPropsUpdated(ArrayList<PKProp> props) {
            // Only a popup that already exists for the current mode is refreshed. Updates arriving
            // before the first onPropsLoaded are not shown.
            if (pkManager != null && pkManager.isThreePk()) {
                if (singlePkPropsPop != null) {
                    singlePkPropsPop.updateProps(props);
                }
            } else if (pkPropsPop != null) {
                pkPropsPop.updateProps(props);
            }
        }

        @Override
        public void hidePropsPanel() {
            // Both popups are dismissed whatever the current mode, so switching modes leaves
            // neither open.
            if (singlePkPropsPop != null) {
                singlePkPropsPop.dismissPop();
            }
            if (pkPropsPop != null) {
                pkPropsPop.dismissSinglePop();
            }
        }
    };

    /**
     * Shared by pkManager and teamPKManager. It moves PK events into the gift manager, chat, rank
     * view and the deferred-work fields.
     */
    RoomListener.RoomPKListener pkListener = new RoomListener.RoomPKListener() {

        private void onStartRankState(int state) {
            // State 8 hides the start rank and state 0 shows it. Any other state leaves it
            // unchanged.
            if (state == 8) {
                if (startRankManager != null) {
                    startRankManager.hideRank();
                }
            } else if (state == 0) {
                if (startRankManager != null) {
                    startRankManager.showRank();
                }
            }
        }

        private void onPkIdChanged(long id) {
            // selectedId is set before after runs, so a deferred showBoxLater puts the new id into
            // the box.
            selectedId = id;
            if (after != null) {
                after.execute();
                after = null;
            }
            if (propsManager != null) {
                propsManager.postResetState();
            }
        }

        @Override
        public void onPkWinner(long themeId) {
            BasePKFragment.this.updatePkRankBattle(themeId);
            MeshowUtilActionEvent.postSimple("300", "30036");
        }

        @Override
        public boolean isPkMode() {
            // Optional exists on Android only from API 24, so older devices run the same check
            // with plain null tests. In both branches a set flagMessage or a shown input panel
            // hides the input and returns true.
            if (Build.VERSION.SDK_INT >= 24) {
                if (flagMessage ||
                        Optional.ofNullable(chatViewManager)
                                .map(manager -> manager.getInputViewMgr())
                                .map(mgr -> mgr.isPanelShown())
                                .orElse(Boolean.FALSE)) {
                    hideInput();
                    return true;
                }
            } else {
                if (flagMessage || chatViewManager != null
                        && chatViewManager.getInputViewMgr() != null && chatViewManager.getInputViewMgr().isPanelShown()) {
                    hideInput();
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onPkLoser(long id) {
            // Ids of 0 or below are ignored. Any other id is applied on the main handler through
            // onPkIdChanged.
            if (id <= 0L) {
                return;
            }
            runOnMainHandler(() -> onPkIdChanged(id));

        }

        @Override
        public void onPkTimeChanged(int roundStart) {
            // The round-start value is handled on the main handler as a start-rank state (0 shows,
            // 8 hides).
            runOnMainHandler(() -> onStartRankState(roundStart));

        }

        @Override
        public void onPkInvite(long userId) {
            BasePKFragment.this.enterRoomOfUser(userId);
        }

        @Override
        public void onPkMemberUpdate(long userId) {
            BasePKFragment.this.enterRoomOfUser(userId);
        }

        @Override
        public void onUserClick(long userId) {
            BasePKFragment.this.enterRoomOfUser(userId);
        }

        @Override
        public void onPkRefresh() {
            if (roomGiftManager != null) {
                roomGiftManager.refreshSelfMember();
            }
        }

        @Override
        public void onPkGift(Gift gift, RoomMember seat, int giftCount) {
            if (roomGiftManager != null) {
                // The seat's user is added to the shared gift selection, then the gift goes to
                // everyone selected. seat must be non-null whenever a gift manager exists.
                GiftSendManager.getInstance().addSelectedMember(
                        new GiftRoomMember(seat.getUserId(), seat.getNickName(), seat.getPortrait256Url(), seat.getSex()));
                roomGiftManager.onGiftSelected(gift, GiftSendManager.getInstance().getSelectedMembers(), giftCount, false);
            }
        }

        @Override
        public void onPkTeamInfo(PKInfo pkInfo, PKTeamInfo teamInfo) {

            if (roomGiftManager != null) {
                roomGiftManager.addPkTeamMember(pkInfo, teamInfo);
            }
        }

        @Override
        public void onPkCancel(PKInfo pkInfo) {
            // A cancel resets the PK exactly like onPkBattleShow.
            onPKReset(pkInfo);
        }

        @Override
        public void onPkBattleShow(PKInfo pkInfo) {
            onPKReset(pkInfo);
        }

        @Override
        public void onPkInfo(PKInfo pkInfo) {
            // This and onPkPunish show the sticker panel again. The PKInfo they pass is not read.
            onPKStop(pkInfo);
        }

        @Override
        public void onPkPunish(PKInfo pkInfo) {
            onPKStop(pkInfo);
        }


        @Override
        public void onPkPunishment(boolean leftWinned, int punishTime, boolean useThrid) {
            if (chatViewManager != null) {
                chatViewManager.addPkPunishmentMessage(leftWinned, punishTime, useThrid);
            }
        }

        @Override
        public void onPkStateChanged(PKInfo pkInfo) {
            // A null update is ignored. The gift manager gets every non-null update.
            if (pkInfo == null) return;
            if (roomGiftManager != null) {
                roomGiftManager.setPkInfo(pkInfo);
            }
            if (pkManager != null) {
                // If the PK can be shown, message E is sent now when a happy PK is running and not
                // ended. Otherwise the same check is stored in pendingAfter and run at onPkEnd
                // against the state at that time.
                if (pkManager.canShowPk()) {
                    if (isHappyPKMode() && !pkInfo.ended) {
                        getRoomAction().onTitleChanged(SocketMessagFormer.formVoidMessageE());
                    }
                } else {
                    pendingAfter = new After() {
                        @Override
                        public void execute() {
                            if (isHappyPKMode() && !pkInfo.ended) {
                                getRoomAction().onTitleChanged(SocketMessagFormer.formVoidMessageE());
                            }
                        }
                    };
                }
            }
        }

        @Override
        public void onPkUrlOpen(String leftName, String rightName) {
            if (chatViewManager != null) {
                chatViewManager.addSystemMessage(getString(R.string.pk_name_notice, leftName, rightName));
            }
        }

        @Override
        public View getPkView() {
            return BasePKFragment.this.getSurfaceView();
        }

        @Override
        public boolean isPkShowing() {
            return BasePKFragment.this.checkLoginForAction();
        }

        @Override
        public void onPkEnd() {
            // The orientation button is hidden first, then any deferred state message from
            // onPkStateChanged runs once.
            if (turnOrientationManager != null) {
                turnOrientationManager.hideButtonIfNeeded();
            }
            if (pendingAfter != null) {
                pendingAfter.execute();
                pendingAfter = null;
            }
        }

        @Override
        public int getPkState() {
            // Falls back to 50dp when there is no bottom line manager or it reports a height of 0,
            // for example before layout.
            if (bottomLineManager == null) {
                return Util.dpToPx2(50.0F);
            } else {
                if (bottomLineManager.getHeight() == 0) {
                    return Util.dpToPx2(50.0F);
                } else {
                    return bottomLineManager.getHeight();
                }
            }
        }

        @Override
        public void onPkClose() {
            // Shows the orientation button that onPkEnd hid.
            if (turnOrientationManager != null) {
                turnOrientationManager.showButtonIfNeeded();
            }
        }

        @Override
        public void onPkPropsOpen() {
            if (touchManager != null) {
                touchManager.resetShowCount();
            }
        }

        @Override
        public void onPkStart() {
            if (touchManager != null) {
                touchManager.incrementShowCount();
            }
        }

        @Override
        public void onPkRemoveUser(long userId) {
        }

        @Override
        public void onPkRemind(long userId) {
            // Follows the user and posts an analytics event with the user id.
            BasePKFragment.this.followUser(userId);
            MeshowUtilActionEvent.postParams("300", "30044", "userId", String.valueOf(userId));
        }

    };

    private void onPKReset(PKInfo pkInfo) {
        // The id is cleared at once, so a match that starts before the next id arrives defers its
        // box through after. The UI reset is posted to the main handler.
        selectedId = -1L;
        runOnMainHandler(() -> resetPK());
    }

    /**
     * Stops the PK, shows the sticker panel, clears pkManager's info and view, closes a showing
     * box popup and hides the start rank.
     */
    private void resetPK() {
        if (pkManager != null) {
            pkManager.stopPk();
        }
        if (pasterManager != null) {
            pasterManager.setPanelHidden(false);
        }
        if (pkManager != null) {
            pkManager.clearPkInfo();
            pkManager.resetPkView();
        }
        if (boxPopManager != null && boxPopManager.isPopShowing()) {
            boxPopManager.dismissPopView();
        }
        if (startRankManager != null) {
            startRankManager.hideRank();
        }
    }

    private void onLeaveConfirmed(KKDialog dialog) {
        getRoomAction().exitRoom();
    }

    /**
     * Re-enters onRoomActive, so the deferred offline completes only once the knowledge state is
     * below 3.
     */
    private void offlineNow() {
        onRoomActive();
    }

    /**
     * The positive button exits the room. The alternate listeners only post analytics events, one
     * of which carries the room id.
     */
    private void showLeaveDialog() {
        new KKDialog.Builder(getCommonRoom()).setTitle(R.string.game_leave_confirm).setPositiveButton(R.string.game_leave,
                dialog -> {
                    onLeaveConfirmed(dialog);
                }).setPositiveAltListener(
                dialog -> {
                    reportLeaveShow(dialog);
                }).setNeutralAltListener(
                dialog -> {
                    MeshowUtilActionEvent.postSimple("653", "65302");
                }).create2().show();
    }

    private void onPKStop(PKInfo pkInfo) {
        // The PKInfo is not read. This only posts the sticker panel back to visible.
        runOnMainHandler(this::showPaster);
    }

    private void sendMenuAction(boolean isHappyPK, UserProfile profile, int seatType, int state, IosContextMenu contextMenu, View v1) {
        // isHappyPK comes from the seat's isSelf flag. When set, a seat game message is sent only
        // with a profile. Otherwise a plain seat message is always sent. The menu is dismissed
        // either way.
        if (isHappyPK) {
            if (profile != null) {
                String action = SocketMessagFormer.formSeatGameMessage(seatType, state);
                getRoomAction().onTitleChanged(action);
            }
        } else {
            String action = SocketMessagFormer.formSeatMessage(seatType, state);
            getRoomAction().onTitleChanged(action);
        }
        contextMenu.dismiss();
    }

    private void reportLeaveShow(KKDialog dialog) {
        MeshowUtilActionEvent.postParams("653", "65301",
                "roomId", String.valueOf(getRoomId()));
    }

    @Override
    protected List<BaseRightMenuManager.RightMenu> createRightMenus() {
        // Returns the parent's list unchanged. The play-rule callback and onSeatChanged call it to
        // rebuild the menu.
        List<BaseRightMenuManager.RightMenu> menus = super.createRightMenus();
        return menus;
    }

    private void showUserMenu(UserProfile profile, boolean isHost, boolean isHappyPK, int seatType, int state) {
        // Two items: view the name card, and a highlighted seat action whose label depends on
        // isHappyPK. The dismiss listener does nothing.
        IosContextMenu contextMenu = new IosContextMenu(getContext());
        contextMenu.addItemFromResource(R.string.view_name_card, v1 -> showUserMenu2(profile, isHost, contextMenu, v1))
                .addItem(isHappyPK ? R.string.game_seat_action_on : R.string.game_seat_action_off, R.color.menu_item_highlight, v1 -> sendMenuAction(isHappyPK, profile, seatType, state, contextMenu, v1))
                .setOnDismissListener(v1 -> {
                });
        contextMenu.buildAndShow();
    }

    private void showUserMenu2(UserProfile profile, boolean isHost, IosContextMenu contextMenu, View v1) {
        // nameCardPopManager is used without a null check. onSeatAction checks it before this menu
        // can open.
        nameCardPopManager.showForUser(profile, false, isHost);
        contextMenu.dismiss();
    }

    @Override
    public void onKeyboardHide(int keyboardHeight, int visibleHeight) {
        super.onKeyboardHide(keyboardHeight, visibleHeight);
    }

    @Override
    protected RoomListener.RoomTouchListener createTouchListener() {
        // Chains onto the parent's touch listener. Each touch start goes to the PK, multi-PK, team
        // PK and game managers in that order, with coordinates given as ratios.
        return new RoomListener.RoomTouchListenerChain(super.createTouchListener()) {
            @Override
            public void onTouchStart(float ratioX, float ratioY) {
                if (pkManager != null) {
                    pkManager.onCoverTouch(ratioX, ratioY);
                }
                if (multiPKManager != null) {
                    multiPKManager.dispatchRegionTouch(ratioX, ratioY);
                }
                if (teamPKManager != null) {
                    teamPKManager.handleTouch(ratioX, ratioY);
                }
                if (gameManager2 != null) {
                    gameManager2.onGameTouch(ratioX, ratioY);
                }
            }

            @Override
            public void onTouchCancel() {
                super.onTouchCancel();
            }
        };
    }

    @Override
    public RoomListener.OnTopLineClickListener createTopLineClickListener() {
        return new RoomListener.OnTopLineClickChain(super.createTopLineClickListener()) {
            @Override
            public void onCloseClick() {
                // While a game is running at state 3 or above, the close button asks for
                // confirmation. Otherwise the parent's close runs.
                if (gameManager2 != null && gameManager2.isGameRunning() && BasePKFragment.this.getGameState() >= 3) {
                    BasePKFragment.this.showLeaveDialog();
                } else {
                    super.onCloseClick();
                }
            }
        };
    }

    @Override
    public boolean handleBackPressed(boolean causeByOpenSystemBarShort) {
        // Confirmation applies only to presses where causeByOpenSystemBarShort is true. Returning
        // true consumes the press.
        if (causeByOpenSystemBarShort && gameManager2 != null && gameManager2.isGameRunning() && getGameState() >= 3) {
            showLeaveDialog();
            return true;
        }
        return super.handleBackPressed(causeByOpenSystemBarShort);
    }

    @Override
    public void updateSeat(int type, boolean flag, long id, int state) {
        super.updateSeat(type, flag, id, state);
        if (pkManager != null) {
            // State 2 clears the PK mode. The background is pushed to the host whenever pkManager
            // exists, whatever the state.
            if (state == 2) {
                pkManager.clearPkMode();
            } else if (state == 1) {
                // only logs the current PK mode
                isHappyPKMode();
            }
            ICommonAction action = getRoomAction();
            if (action != null) {
                ((IFrag2MainAction) action).setBackgroundInfo(getBackgroundInfo());
            }
        }
    }

    @Override
    protected RoomGiftPlayerManager createRoomGiftPlayerManager() {
        // Uses the mic-room gift player, with the last flag set to true.
        return new MicGiftPlayerManager(getCommonRoom(), rootView, getRoomId(), getGiftPlayerListener(), true);
    }

    @Override
    protected void onAnchorChanged() {
        // Does not call the parent. It shows the guard display for this room and posts an
        // analytics event.
        guardManager.showGuardShow(getRoomId());
        MeshowUtilActionEvent.postParams("300", "30005", "1");
    }

    @Override
    protected android.view.View createContentView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        // Inflates the PK room layout in place of the parent's content view.
        return inflater.inflate(R.layout.fragment_base_pk, container, false);
    }

    /**
     * Empty hook for subclasses. It is called after the singleton handles a PK clean event.
     */
    protected void onPkRoomChanged() {
    }

    /**
     * Empty hook for subclasses. It receives only PK info that passed the room-type filter in
     * onPKInfo.
     */
    protected void onPKInfoUpdate(PKInfo pkInfo) {
    }

}
