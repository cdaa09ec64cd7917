package com.galmeto.meshow.push.fragment;

import android.app.Dialog;
import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.NonNull;
import com.galmeto.complib.router.Router;
import com.galmeto.compservice.meshowfragment.MeshowFragmentService;
import com.galmeto.kkbasiclib.pop.BaseLoginPoper;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.room.SocketGetRoomInfoManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.struct.LiveFinishInfo;
import com.galmeto.kkcommon.struct.RoomGameInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.After;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.RoomNavigationBarChecker;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkpush.PushSetting;
import com.galmeto.kkpush.room.BaseKKPushFragment;
import com.galmeto.kkpush.room.IFrag2PushMainAction;
import com.galmeto.kkpush.room.impl.BaseKKPushFragmentAction;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.manager.BasePushRoomInfoManager;
import com.galmeto.meshow.push.manager.PushRoomInfoManager;
import com.galmeto.meshow.push.manager.PushRoomListener;
import com.galmeto.meshow.push.mgr.PushBottomLineManager;
import com.galmeto.meshow.push.mgr.PushMultiMicManager;
import com.galmeto.meshow.room.GiftWinManager;
import com.galmeto.meshow.room.UI.vert.mgr.AlterRoomRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.AudioPannelManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRoomGiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.ChatViewManager;
import com.galmeto.meshow.room.UI.vert.mgr.FansGroupManager;
import com.galmeto.meshow.room.UI.vert.mgr.MultiMicManager;
import com.galmeto.meshow.room.UI.vert.mgr.NameCardPopManager;
import com.galmeto.meshow.room.UI.vert.mgr.PushVertRoomGiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.RedPacketManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomAudienceManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomChargeManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomCommonRedPacketManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGiftRecordManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.UI.vert.mgr.RoomRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.RunwayManager;
import com.galmeto.meshow.room.UI.vert.mgr.SendGiftLimitManager;
import com.galmeto.meshow.room.UI.vert.mgr.StartRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomBannerWebManager;
import com.galmeto.meshow.room.poplayout.LiveFinishPop;
import com.galmeto.meshow.room.poplayout.RoomMemMenuPop;
import com.galmeto.meshow.room.sns.socket.MeshowSocketMessagFormer;
import java.util.ArrayList;
import java.util.List;

/**
 * Base fragment for the vertical push room. It wires the room managers to listener callbacks and
 * forwards push-mode, mic and finish-screen events to them.
 */
public abstract class BaseMeshowVertPushFragment extends BaseKKPushFragment implements BaseActivity.KeyboardListener
                                        , IHttpCallback, RoomNavigationBarChecker.Listener {

    private final static String logTag = BaseMeshowVertPushFragment.class.getSimpleName();

    // 基础管理Manager
    // =============================================================================================
    protected RoomInfo roomInfo;
    protected RedPacketManager redPacketManager;
    protected SendGiftLimitManager sendGiftLimitManager;
    public StartRankManager startRankManager;
    protected ChatViewManager chatViewManager;
    protected FansGroupManager fansGroupManager;
    RoomChargeManager chargeManager;
    protected RoomCommonRedPacketManager commonRedPacketManager;
    protected AudioPannelManager audioPannelManager;
    protected RoomAudienceManager audienceManager;
    private LiveFinishPop liveFinishPop;
    protected RunwayManager runwayManager;
    protected VertRoomBannerWebManager bannerWebManager;
    protected NameCardPopManager nameCardPopManager;
    protected PushBottomLineManager bottomLineManager;
    protected boolean rankManagerReplaced;
    protected RoomRankManager rankManager;
    protected View rootView;
    protected Dialog dialog2;
    protected MultiMicManager multiMicManager;
    protected BaseMeshowVertManager.KKHandlerNullCheck handlerCheck = new BaseMeshowVertManager.KKHandlerNullCheck(new MyHandler(this));
    /**
     * 直播画面推送模式
     */
    protected int pushType = PushSetting.getInstance().getMicMode();

    /**
     * Each call returns a new listener instance.
     */
    protected RoomListener.RoomAudienceListener createRoomAudienceListener() {
        return new RoomListener.RoomAudienceListener() {
            @Override
            public boolean shouldShowRedPacket() {
                return checkPushAllowed(true);
            }

            @Override
            public void onPushTypeChanged(int pushType) {
                onUserEvent(pushType);
            }

            @Override
            public void onRoomUserMember(RoomMember roomMember) {
                chatClickListener.onUserIdClick(roomMember.getUserId());
            }

            @Override
            public void onStateChanged(int signinNum, int roomMemNum) {
                String sendMsg = SocketMessagFormer.formIndexRangeMessage(signinNum, roomMemNum);
                getRoomAction().sendMessage(sendMsg);
            }

            @Override
            public void onMemListChanged(int roomMemNum, int roomMemberNum) {
                String sendMsg = SocketMessagFormer.formIndexRangeMessageB(roomMemNum, roomMemberNum);
                getRoomAction().sendMessage(sendMsg);
            }

            @Override
            public void onNobleChanged(long userId, int startValue) {

            }

            @Override
            public void onNobleCleared() {

            }

            @Override
            public void onNobleOut(boolean newValue) {

            }
        };
    }

    RoomListener.ImStateListener imStateListener = new RoomListener.ImStateListener() {
        @Override
        public void onRoomStateChanged() {
            chatViewManager.showBottomBar();
        }

        @Override
        public void onPageHidden() {
            chatViewManager.clearAndHide();
        }

    };

    @NonNull
    protected BasePushRoomInfoManager createRoomInfoManager(View rootView, PushRoomListener.PushRoomInfoClick roomInfoClick, Context context) {
        return new PushRoomInfoManager(rootView, roomInfoClick, context);
    }

    @Override
    public void showLoginPop() {
        MeshowFragmentService service = (MeshowFragmentService) Router.getInstance()
                .getService(MeshowFragmentService.class.getSimpleName());
        // Without a registered fragment service, no login pop is shown.
        if (service == null) {
            return;
        }
        BaseLoginPoper loginPop = service.getLoginPop(getCommonRoom());
        loginPop.setOnPrimaryClickListener(view -> onLoginPrimaryClick(view));
        loginPop.setOnSecondaryClickListener(view -> onLoginSecondaryClick(view));
        mPopStack.setCancelable(true, true).push(loginPop);
        // 80 = Gravity.BOTTOM
        mPopStack.show(80);
    }

    private boolean showFlag = false;

    List<After> afterTasks = new ArrayList<>();

    RoomListener.VertRoomBannerListener vertRoomBannerListener = new RoomListener.VertRoomBannerListener() {
        @Override
        public void onTitleChanged(String str) {
            h5GameManager.setGameHidden(str, false);
        }
    };

    private int pendingState = 0;
    private boolean autoShowLiveFinish = true;

    protected RoomListener.RoomGiftListener createRoomGiftListener() {
        return new RoomListener.RoomGiftListener() {
            @Override
            public boolean shouldShowRedPacket() {
                return isPushAllowed();
            }

            @Override
            public boolean onGiftSent() {
                // Returns false when there is no input view manager.
                if (chatViewManager.getInputViewMgr() != null)
                    return chatViewManager.getInputViewMgr().isInputShowing();
                else return false;
            }

            @Override
            public void onGiftWinTotal(GiftWinManager.GiftWinTotal total) {
                chatViewManager.addGiftWinTotalMessage(total);
            }

            @Override
            public void onStartPush() {
                addSelfAsAudioMember();

                chatViewManager.showTopView();
            }

            @Override
            public void onRoomStateChanged() {
                if (bannerWebManager != null) bannerWebManager.hideBanner();
            }

            @Override
            public void onPageShown() {
                chatViewManager.hideTopView();
            }

            @Override
            public void onPageHidden() {
                if (redPacketManager != null) {
                    redPacketManager.showSendBonusPop(getRoomId(), getRoomType());
                }
            }

            @Override
            public boolean isRoomReady() {
                return BaseMeshowVertPushFragment.this.isRoomReady();
            }

            @Override
            public void reloadData() {
                if (bannerWebManager != null) bannerWebManager.showBanner();
            }

            @Override
            public void onNightBgChanged(boolean useNightBg) {

            }

            @Override
            public void onGameInfo(RoomGameInfo info) {

            }

            @Override
            public void onPanelClosed() {

            }

            @Override
            public void onPanelReset() {

            }

            @Override
            public void onMessage(int tag) {

            }

            @Override
            public void onFinish() {

            }
        };
    }

    protected void initAlterRoomRankManager() {
        // Does nothing until the room is ready.
        if (!isRoomReady()) return;
        // Replaces the rank manager only when it is not already an AlterRoomRankManager. Repeated
        // calls keep the existing instance, and the flag records that the replacement happened.
        if (rankManager == null || !(rankManager instanceof AlterRoomRankManager)) {
            // Built from rootView and the pop stack, so both must be set before this runs.
            rankManager = new AlterRoomRankManager(rootView, getCommonRoom(), roomRankListener, createRoomAudienceListener(), null, this, mPopStack);
            rankManagerReplaced = true;
        }
    }

    @Override
    public void showSettingsPanel() {
        if (bottomLineManager != null) {
            bottomLineManager.closeMorePop();
        }
    }

    protected void showPushLoading() {
        Log.logDoTaskMsgIn(logTag, "showPushLoading");
        // Posted to the main thread so it can be called from any thread.
        runOnMainThread(this::showContentView);

    }

    @Override
    public void onFinishLive() {
        if (bottomLineManager != null) {
            bottomLineManager.resetMorePop();
        }
        Util.showToastById(R.string.O80〇);
    }

    /**
     * 显示关播弹窗
     *
     * @param info
     */
    @Override
    public void showFinishInfo(LiveFinishInfo info) {
        if (!isRoomReady()) return;
        if (mPopStack == null) return;
        // Dismisses whatever pop is showing so the finish pop becomes the current one.
        if (mPopStack.isCurrentShowing()) {
            mPopStack.dismissCurrent();
        }
        // Created once and reused; later calls only update its info before showing it again.
        if (liveFinishPop == null) {
            liveFinishPop = new LiveFinishPop(getContext(), mPopStack, this::closeActivity);
        }
        liveFinishPop.updateBoxInfo(info);
        liveFinishPop.showPopAt(findRootViewById(R.id.〇0〇o));
        // The player is stopped only when a navigation bar exists and the flag is set.
        // onNavBarHide sets the flag to true.
        if (Global.hasNavigationBar() && autoShowLiveFinish) {
            liveFinishPop.stopPlayer();
        }
    }

    @Override
    public void onRotate() {
        // In vertical push mode a rotation re-applies the saved mute state to the panel and sends
        // an audio state message with 0.
        if (isVertPushType()) {
            if (audioPannelManager != null) {
                audioPannelManager.setMemberMuted(MeshowSetting.getInstance().isMicMuted(), true);
            }
            mMainAction.sendMessage(SocketMessagFormer.formAudioStateMessage(0));
        }

        if (bottomLineManager != null) {
            bottomLineManager.refreshMorePopRoom();
        }
    }

    @Override
    public void hideControls() {
        if (bottomLineManager != null) {
            bottomLineManager.closeMorePop();
        }
    }

    public void onRoomUserClick(long userId) {
        if (chatClickListener != null) {
            chatClickListener.onUserIdClick(userId);
        }
    }

    @Override
    public void onFocusTap(float x, float y) {
        // Focus taps are forwarded only outside vertical push mode and only while the mic is
        // enabled.
        if (!isVertPushType()) {
            if (multiMicManager != null && multiMicManager.isMicEnabled()) {
                multiMicManager.handleFocusTap(x, y);
            }
        }
    }

    /**
     * rootView must already be set, or this throws NullPointerException.
     */
    protected View findRootViewById(int id) {
        return rootView.findViewById(id);
    }

    protected VertRoomBannerWebManager createRoomBannerWebManager() {
        return new VertRoomBannerWebManager(getCommonRoom(), rootView, getRoomSource(), vertRoomBannerListener, false);
    }

    @NonNull
    protected PushRoomListener.PushTopLineClickListener createTopLineClickListener() {
        return new PushRoomListener.PushTopLineClickListener() {

            @Override
            public void onSecondaryClick() {
                MeshowUtilActionEvent.insertNormalPage(getCommonRoom(), "300", "30004");
                audienceManager.showDatePop();
            }

            @Override
            public void onPrimaryClick() {
                // Reconnects only when auto reconnect is allowed, unlike onCleanClick, which
                // always reconnects.
                if (canAutoReconnect()) {
                    getCommonRoom().reconnect();
                }
            }

        };
    }

    protected BaseRoomGiftManager createRoomGiftManager() {
        // Each call builds a new gift manager from the current room, rootView, pop stack and
        // dialog2.
        return new PushVertRoomGiftManager(
                getCommonRoom()
                , rootView, createRoomGiftListener(), mPopStack, dialog2, getRoomSource(), getRoomType(), getRoomAction());
    }

    private RoomCommonRedPacketManager.IRoomCommonRedPacketManagerListener commonRedPacketListener = new RoomCommonRedPacketManager.IRoomCommonRedPacketManagerListener() {

        @Override
        public boolean shouldShowRedPacket() {
            return isPushAllowed();
        }
    };

    RoomGiftRecordManager.IRoomGiftRecordManagerLister giftRecordListener = new RoomGiftRecordManager.IRoomGiftRecordManagerLister() {

        @Override
        public void onUserClick(long userId) {
            onRoomUserClick(userId);
        }
    };

    @Override
    public void setRoomReady(boolean isShown) {
        super.setRoomReady(isShown);
        Log.logHttpReturn("hsw", "onShow isShown=" + isShown + " " + this);
        if (isShown) {
            // The pet version index is set only when the room is shown. The ready state is
            // forwarded to the managers in both cases, after the parent class has stored it.
            getManagerFather().setPetVersionIndex(isPushAllowedForMenu());
        }
        getManagerFather().setRoomReady(isShown);
    }

    protected RoomMemMenuPop.MenuClickListener getMenuClickListener() {
        return menuClickListener;
    }

    protected boolean isMenuPopupShowing() {
        // True only while the finish pop exists and is showing.
        return liveFinishPop != null && liveFinishPop.isShowing();
    }

    @Override
    public void stopPlayer() {
        // Room tasks are stopped before the managers stop their player.
        stopRoomTasks();
        getManagerFather().stopPlayer();
    }

    public boolean isPushAllowed() {
        return checkPushAllowed(true);
    }

    @Override
    public void onNavBarHide() {
        if (!isRoomReady()) return;
        autoShowLiveFinish = true;
        if (liveFinishPop != null) {
            liveFinishPop.stopPlayer();
        }
    }

    @NonNull
    protected PushBottomLineManager createBottomLineManager() {
        return PushBottomLineManager.createLive(getCommonRoom(), rootView, getRoomSource(), createBottomLineClickListener(), mPopStack);
    }

    @Override
    public IFrag2PushMainAction createRoomAction() {
        return new BaseKKPushFragmentAction(this);
    }

    @Override
    public void openRecharge() {
        Log.logDoTaskMsgIn(logTag, "onRoomInfoInted ");
        super.openRecharge();
        // Must come after super.openRecharge() and before the tasks run, so the tasks and managers
        // see the current room info.
        this.roomInfo = getCommonRoom().getRoomInfo();
        getManagerFather().setRoomInfo(roomInfo);
        // Runs the queued tasks in list order, after roomInfo has been refreshed and handed to the
        // managers. This method does not clear the list, so a second call runs every task again.
        for (int i = 0; i < afterTasks.size(); i++) {
            afterTasks.get(i).execute();
        }
        if (audioPannelManager != null) {
            resetChatList();
        }
    }

    @Override
    public void setPreview(long useId, SurfaceView sv) {
        // Mic views are added only outside vertical push mode.
        if (isVertPushType()) return;
        if (multiMicManager != null && multiMicManager.isMicEnabled()) {
            multiMicManager.addMicView(useId, sv);
            Log.logDoTaskMsgIn(logTag, "onCreateRenderView");
            // A null view still reaches the mic manager, but the layout and result messages are
            // sent only for a non-null view.
            if (sv != null) {
                mMainAction.sendMessage(MeshowSocketMessagFormer.buildPositionLayout(removeDuplicateIds(multiMicManager.getMicUserIds()), null, 0L));
                mMainAction.sendMessage(MeshowSocketMessagFormer.buildResultReport(useId, true));
            }
        }
    }

    public void showUserProfile(UserProfile profile) {
        MeshowUtilActionEvent.insertNormalPage(getContext(), "300", "30011");
        nameCardPopManager.showNameCard(profile, showFlag, false);
    }

    @Override
    public void updateViewerCount(final long useId, int tcNum) {
        if (multiMicManager != null && multiMicManager.isMicEnabled()) {
            // A member lookup is made only when tcNum is exactly 1. Its result is delivered to
            // updateBottomLineMember.
            if (bottomLineManager != null && tcNum == 1) {
                SocketGetRoomInfoManager.getRoomMember(new SocketGetRoomInfoManager.QueryUser(useId), this::updateBottomLineMember);
            }
            mMainAction.sendMessage(MeshowSocketMessagFormer.buildUserRequest14(useId));
        }
        // In vertical push mode the change goes to the audio panel on the main thread. In other
        // modes the mic user is updated and the new layout is broadcast.
        if (isVertPushType()) {
            runOnMainThread(() -> updateAudioPannelUser(useId));
        } else {
            if (multiMicManager != null && multiMicManager.isMicEnabled()) {
                multiMicManager.updateMicUser(useId, tcNum);
                // Sent after updateMicUser so the broadcast layout includes the change. Ids are
                // deduplicated so each user appears once.
                mMainAction.sendMessage(MeshowSocketMessagFormer.buildPositionLayout(removeDuplicateIds(multiMicManager.getMicUserIds()), null, 0L));
                Log.logHttpReturn("hsw", "send mic msg tag = 61000016 size=" + multiMicManager.getMicUserIds().size());
            }
        }
    }

    @Override
    public void setBitrate(int bitrate) {
        Log.logDoTaskMsgIn("yhw", "BaseMeshowVertPushFragment  onPushTypeChange pushType = " + bitrate);
        // The value is stored as the push mode and is also what the mic manager and bottom line
        // manager receive.
        pushType = bitrate;
        if (audioPannelManager != null) {
            // Mode 3 shows the audio panel, hides the view and resets the chat list. Any other
            // mode hides the panel and shows the view again, without a chat reset.
            if (bitrate == 3) {
                audioPannelManager.setPanelVisible(true);
                getCommonRoom().findViewById(R.id.o〇oo).setVisibility(View.GONE);
                resetChatList();
            } else {
                audioPannelManager.setPanelVisible(false);
                getCommonRoom().findViewById(R.id.o〇oo).setVisibility(View.VISIBLE);
            }
        }
        if (multiMicManager != null) {
            ((PushMultiMicManager) multiMicManager).setMicDisabledState(bitrate);
        }
        if (bottomLineManager != null) {
            bottomLineManager.setPushMode(bitrate);
        }
    }

    protected PushRoomListener.PushCleanManagerListener createCleanManagerListener() {
        // Built once and cached in the field below, so every caller gets the same listener
        // instance.
        if (cleanManagerListener != null) return cleanManagerListener;
        cleanManagerListener = new PushRoomListener.PushCleanManagerListener() {

            @Override
            public void onCleanClick() {
                getCommonRoom().reconnect();
            }

            @Override
            public void onScrollHidden() {
                redPacketManager.setInRoomMode(false);
                runwayManager.refreshRunwayUi();
            }

            @Override
            public void onScrolledToTop() {
                redPacketManager.setInRoomMode(true);
                runwayManager.resetState();
            }

            @Override
            public void onLockedTouch() {
                runAfterKeyboardHide();
            }
        };
        return cleanManagerListener;
    }

    private PushRoomListener.PushCleanManagerListener cleanManagerListener;
}
