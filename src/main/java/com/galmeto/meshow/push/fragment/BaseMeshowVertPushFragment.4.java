package com.galmeto.meshow.push.fragment;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.FollowReq;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.struct.AnimationsListDownloadInfo;
import com.galmeto.kkcommon.struct.Region;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.DownloadAndZipManager;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.RoomNavigationBarChecker;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.kkpush.PushSetting;
import com.galmeto.kkpush.room.BaseKKPushFragment;
import com.galmeto.kkpush.room.BaseKKPushRoom;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.RoomActivityManager;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.manager.BasePushRoomInfoManager;
import com.galmeto.meshow.push.manager.BasePushTopLineManager;
import com.galmeto.meshow.push.manager.JumpToOtherCountDownManager;
import com.galmeto.meshow.push.manager.PushRoomListener;
import com.galmeto.meshow.push.mgr.PushBottomLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.AudioPannelManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRoomGiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.ChatViewManager;
import com.galmeto.meshow.room.UI.vert.mgr.FansGroupManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowPasterManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowRoomScreenCaptureManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowVertMgrFather;
import com.galmeto.meshow.room.UI.vert.mgr.MultiMicManager;
import com.galmeto.meshow.room.UI.vert.mgr.NameCardPopManager;
import com.galmeto.meshow.room.UI.vert.mgr.PushBringGoodsManager;
import com.galmeto.meshow.room.UI.vert.mgr.RedPacketManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomBoxPopManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomCarManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGiftRecordManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomHonorManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomIMManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.UI.vert.mgr.RoomRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomSvgaManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomVoteManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomWelcomeManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomWelfareLotteryManager;
import com.galmeto.meshow.room.UI.vert.mgr.RunwayManager;
import com.galmeto.meshow.room.UI.vert.mgr.SendGiftLimitManager;
import com.galmeto.meshow.room.UI.vert.mgr.StartRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertH5AdaptionWebManager;
import com.galmeto.meshow.room.poplayout.RoomMemMenuPop;
import com.galmeto.meshow.room.sns.socket.MeshowSocketMessagFormer;
import com.galmeto.meshow.room.sns.socket.MultiMicMessageInListener;
import com.galmeto.meshow.room.struct.VoteInfo;
import com.galmeto.meshow.room.util.MeshowUtil;

public abstract class BaseMeshowVertPushFragment extends BaseKKPushFragment
        implements BaseActivity.KeyboardListener, IHttpCallback, RoomNavigationBarChecker.Listener {
    /**
     * Read once when the fragment is constructed, so a later change to the push setting is not
     * seen by this instance.
     */
    protected int pushType = PushSetting.getInstance().getPushType();

    protected RoomInfo roomInfo;
    public RoomHonorManager honorManager;
    protected RoomVoteManager voteManager;
    protected RoomBoxPopManager boxPopManager;
    protected RoomRankManager rankManager;
    protected PushBringGoodsManager bringGoodsManager;
    protected ChatViewManager chatViewManager;
    protected PushBottomLineManager bottomLineManager;
    protected FansGroupManager fansGroupManager;
    protected RoomCarManager carManager;
    protected MultiMicManager multiMicManager;
    protected BaseRoomGiftManager roomGiftManager;
    protected BasePushRoomInfoManager roomInfoManager;
    protected RoomIMManager imManager;
    protected RedPacketManager redPacketManager;
    protected MeshowPasterManager pasterManager;
    protected RoomActivityManager activityManager;
    protected VertH5AdaptionWebManager h5AdaptionWebManager;
    protected RoomWelfareLotteryManager welfareLotteryManager;
    protected AudioPannelManager audioPannelManager;
    private BasePushTopLineManager topLineManager;
    protected SendGiftLimitManager sendGiftLimitManager;
    protected JumpToOtherCountDownManager countDownManager;
    protected RunwayManager runwayManager;
    protected MultiMicMessageInListener multiMicMessageInListener;
    protected NameCardPopManager nameCardPopManager;
    private RoomWelcomeManager welcomeManager;
    public StartRankManager startRankManager;
    MeshowRoomScreenCaptureManager screenCaptureManager;
    RoomSvgaManager svgaManager;

    /**
     * Captured once at construction, like pushType.
     */
    protected boolean isSettingDisabled = !MeshowSetting.getInstance().isSettingEnabled();
    protected View rootView;
    protected BaseMeshowVertManager.KKHandlerNullCheck handlerCheck = new BaseMeshowVertManager.KKHandlerNullCheck(new MyHandler(this));
    private static final String logTag = BaseMeshowVertPushFragment.class.getSimpleName();
    private boolean paused;
    private CustomProgressDialog progressDialog;
    private BroadcastReceiver broadcastReceiver;
    private PushRoomListener.PushCleanManagerListener cleanManagerListener;

    /**
     * Closing the star rank panel closes the clean-manager overlay as well.
     */
    RoomListener.RoomStarRankListener starRankListener = new RoomListener.RoomStarRankListener() {
        @Override
        public void onClose() {
            pushCleanManager.close();
        }
    };
    /**
     * IM visibility drives the chat bottom bar: showing IM shows the bar, and hiding IM hides it.
     */
    RoomListener.ImStateListener imStateListener = new RoomListener.ImStateListener() {
        @Override
        public void onImShow() {
            chatViewManager.showBottomBar();
        }

        @Override
        public void onImHide() {
            chatViewManager.hideBottomBar();
        }
    };

    /**
     * Set only by resetChatInput in the bottom-line listener, and cleared only by onRoomEnd.
     */
    private boolean messageSent = false;
    private boolean isShake = false;
    private boolean pushStarted = false;
    private boolean hasPendingUpdate = false;
    private boolean isFirstShow = true;
    /**
     * A new paster changes the bottom line's contents, so its layout is recomputed.
     */
    private MeshowPasterManager.OnNotifyNewPasterListener newPasterListener = new MeshowPasterManager.OnNotifyNewPasterListener() {
        @Override
        public void onNewPaster() {
            bottomLineManager.onLayoutChanged(true);
        }
    };

    protected RoomMemMenuPop.AttentionListener attentionListener = l -> dispatchMemberUpdate(l);
    Callback1<Long> followCallback = l -> forwardMemberId(l);

    /**
     * Picking an entry in the gift record opens the same flow as tapping that user in the room.
     */
    RoomGiftRecordManager.IRoomGiftRecordManagerLister giftRecordListener = new RoomGiftRecordManager.IRoomGiftRecordManagerLister() {
        @Override
        public void onItemSelected(long id) {
            onRoomUserClick(id);
        }

    };

    /**
     * The vote update is dropped silently when no vote manager has been created.
     */
    protected void updateVote(VoteInfo info) {
        if (voteManager != null) {
            voteManager.onVoteOptionsChanged(info);
        }
    }

    /**
     * Unlike most callers here, this has no null checks. All five managers must exist before it is
     * called.
     */
    protected void resetManagers() {
        chatViewManager.onChatStateReset();
        bottomLineManager.showRootView();
        roomGiftManager.onKeyboardHidden();
        runwayManager.showRankPanel();
        topLineManager.showView();
    }

    /**
     * The receiver passed to unregisterReceiver is whatever broadcastReceiver holds when this is
     * called.
     */
    private void unregisterRoomReceiver(BaseKKPushRoom room) {
        BroadcastReceiver receiver = broadcastReceiver;
        room.unregisterReceiver(receiver);

    }

    /**
     * The group is set from the current room flags through a static call, so it applies beyond
     * this instance.
     */
    protected void syncLiveScreenType() {
        MeshowVertMgrFather.initGroup(getRoomFlags());
    }

    @Override
    protected void onRoomInactive() {
        getManagerFather().onRoomStateChanged();
    }

    @NonNull
    protected NameCardPopManager createNameCardPopManager() {
        return new NameCardPopManager(getCommonRoom(), getRoomAction(), getMenuClickListener(), attentionListener, roomInfo, mPopStack, true);
    }

    /**
     * The bottom line, rank panel and top line are hidden on every call. The event log and
     * showInputView run only once per messageSent flag, because the flag is cleared before they
     * run.
     */
    protected void onRoomEnd() {
        bottomLineManager.hideRootView();
        runwayManager.hideRankPanel();
        topLineManager.hideView();
        if (!messageSent) {
            return;
        }
        messageSent = false;
        MeshowUtilActionEvent.insertNormalPage(getCommonRoom(), "300", "30012");
        chatViewManager.showInputView();
    }

    @Override
    public void handleIntent(Intent intent, boolean isTop) {
        refreshPushState(intent);
    }

    protected void logVideoLoadingStart() {
        Log.logHttpReturn("hsw", "Video loading start");
    }

    protected RoomListener.OnPushBottomLineClickListener createBottomLineClickListener() {
        return new RoomListener.OnPushBottomLineClickListener() {
            private void showTip() {
                Util.showMessageDialog(getContext(), R.string.report_sent_tip);
            }

            private void resetChatInput() {
                if (chatViewManager.getInputViewMgr() != null) {
                    chatViewManager.getInputViewMgr().reset();
                }
                messageSent = true;
            }

            @Override
            public void onPasterClick() {
                // In screenType5 the paster popup is refused with a toast and nothing else
                // changes. Otherwise any open pop is dismissed first, so the paster popup is not
                // stacked over it.
                if (getRoomFlags() ==  KKType.LiveScreenType.screenType5) {
                    Util.showToastOnUiThread(getContext().getString(R.string.paster_unavailable_tip));
                    return;
                }
                if (mPopStack != null) {
                    mPopStack.dismissCurrent();
                }
                if (pasterManager != null) {
                    pasterManager.showPopup();
                }
            }

            @Override
            public void onAnimationSelected(AnimationsListDownloadInfo item) {
                // A null item clears the push key. Otherwise the key is the emoticon directory
                // string followed directly by the zip name, with no separator added here.
                if (item == null) {
                    getCommonRoom().setPushKey(null);
                } else {
                    String dir = DownloadAndZipManager.getInstance().getEmoticonDir();
                    String key = item.getAnimationZipName();
                    getCommonRoom().setPushKey(dir + key);
                }
            }

            @Override
            public void onScreenCaptureClick() {
                MeshowUtilActionEvent.insertNormalPage(getCommonRoom(), "300", "30034");
                screenCaptureManager.startScreenCapture(BaseMeshowVertPushFragment.this);
            }

            @Override
            public void onUserInfoRequest(long userId) {
                socketManager.send(MeshowSocketMessagFormer.buildUserInfoRequest(userId));
            }

            @Override
            public boolean isGiftAvailable() {
                return shouldShowGift();
            }

            @Override
            public void onUserProfileRequest(long userId) {
                socketManager.send(MeshowSocketMessagFormer.buildUserProfileRequest(userId));
            }

            // Audio push rooms use the type-19 user request, and every other push type falls back
            // to the plain user-info request.
            @Override
            public void onUserRequest(long userId) {
                if (isAudioPushType()) {
                    socketManager.send(MeshowSocketMessagFormer.buildUserRequest19(userId));
                } else {
                    socketManager.send(MeshowSocketMessagFormer.buildUserInfoRequest(userId));
                }
            }


            @Override
            public void onRestartCamera() {
                getCommonRoom().restartCamera();
            }

            @Override
            public void onPushStoppedClick() {
                BaseMeshowVertPushFragment.this.onPushStopped();
            }

            @Override
            public void onSendBonusClick() {
                if (redPacketManager != null) {
                    redPacketManager.showSendBonusPop(getUserId4(), getRoomType());
                }
            }

            @Override
            public void onResultReportClick(long userId) {
                socketManager.send(MeshowSocketMessagFormer.buildResultReport(userId, false));
                // The tip dialog is posted through the handler instead of being shown inline, so
                // it appears after the report has been handed to the socket.
                handlerCheck.post(() -> showTip());
            }

            @Override
            public boolean onImClick() {
                // Returning false tells the caller the IM panel was not opened.
                if (isInteractionBlocked()) {
                    return false;
                }
                imManager.showIm();
                return true;
            }

            @Override
            public void onFullScreenToggle() {
                // The toggle acts only when full-screen mode is already on; otherwise it shows a
                // tip and returns.
                if (!isFullScreenMode()) {
                    Util.showToastById(R.string.full_screen_required_tip);
                    return;
                }
                onResumeUi();
            }

            @Override
            public void onSettingsClick() {
                MeshowUtilActionEvent.insertNormalPage(getCommonRoom(), "300", "30003");
                getRoomAction().openTab(0, "");
            }

            @Override
            public void onFansGroupClick() {
                if (fansGroupManager != null) {
                    fansGroupManager.showMyPop(getRoomId());
                }
            }

            @Override
            public void onWelfareLotteryClick() {
                if (welfareLotteryManager != null) {
                    welfareLotteryManager.showLotteryPop();
                }
            }

            @Override
            public void onMemberTypeChange(long userId, boolean isReset) {
                if (isAudioPushType()) {
                    // The message is sent only in audio push rooms. isReset maps to 0 and anything
                    // else to 1, so for example resetting user 42 sends (42, 0).
                    socketManager.send(MeshowSocketMessagFormer.buildUserTypeMessage(userId, isReset ? 0 : 1));
                }
            }

            @Override
            public void onWelcomePopShow() {
                // A showing pop is dismissed first so the welcome pop does not open over it.
                if (mPopStack != null && mPopStack.isCurrentShowing()) {
                    mPopStack.dismissCurrent();
                }
                if (welcomeManager != null) {
                    welcomeManager.showWelcome();
                }
            }

            @Override
            public void onWelcomePopDismiss() {
                // Same pre-dismiss as onWelcomePopShow, but this path opens the auto-reply pop
                // instead.
                if (mPopStack != null && mPopStack.isCurrentShowing()) {
                    mPopStack.dismissCurrent();
                }
                if (welcomeManager != null) {
                    welcomeManager.showAutoReplyPop();
                }
            }

            @Override
            public void onDismiss() {
                if (bottomLineManager != null) {
                    bottomLineManager.hidePopStack();
                }
            }

            @Override
            public void onAudioMuteChange(boolean mute) {
                getCommonRoom().setAudioMute(mute);
            }

            @Override
            public void onLiveModeOne() {
                // The pending-update flag is raised before the mode message is sent, in both
                // live-mode handlers. Mode 1 confirms with a toast, while mode 2 only reports true
                // to the caller.
                hasPendingUpdate = true;
                socketManager.send(MeshowSocketMessagFormer.buildLiveModeMessage(1));
                Util.showToastById2(R.string.live_mode_changed_tip);
            }

            @Override
            public boolean onLiveModeTwo() {
                hasPendingUpdate = true;
                socketManager.send(MeshowSocketMessagFormer.buildLiveModeMessage(2));
                return true;
            }

            @Override
            public void onIdle() {}

            @Override
            public void onLiveStateSettingPick(int type) {
                if (h5AdaptionWebManager != null) {
                    // Only type 1 selects the music setting; every other value, including 0 or an
                    // unknown type, selects dance.
                    h5AdaptionWebManager.setText2(type == 1 ? MeshowServerConfig.LIVE_STATE_SETTING_MUSIC.getValue() :
                            MeshowServerConfig.LIVE_STATE_SETTING_DANCE.getValue());
                    h5AdaptionWebManager.showPop();
                }
            }

            @Override
            public void onLiveStateSetting() {
                if (bottomLineManager != null) {
                    bottomLineManager.showLiveStateSetting();
                }
            }

            @Override
            public void onVideoResolutionChange(int width, int height) {
                getCommonRoom().setVideoResolution(width, height);
            }


            @Override
            public void onZoomLevelChange(int progress, int ptsId) {
                // The callback delivers (progress, ptsId), but setZoomLevel receives them in the
                // opposite order, ptsId first and then progress.
                getCommonRoom().setZoomLevel(ptsId, progress);
            }

            @Override
            public void onPauseLocalVideo() {
                getCommonRoom().pauseLocalVideo();
            }

            @Override
            public void onCameraParamsChange(int width, int height, int fps, boolean enable) {
                getCommonRoom().setCameraParams(width, height, fps, enable);
            }

            @Override
            public void onResumePush() {
                getCommonRoom().resumePush();
            }

            @Override
            public void onSwitchCamera() {
                getCommonRoom().switchCamera();
            }

            @Override
            public void onRecordListClick() {
                if (bottomLineManager != null) {
                    bottomLineManager.showRecordList();
                }
            }

            @Override
            public boolean onMicGuideClick() {
                // The order of checks matters: a blocked interaction returns before the phone-bind
                // prompt, so the user never sees that prompt while blocked. Both failures return
                // false and leave messageSent unchanged.
                if (isInteractionBlocked()) {
                    return false;
                }
                if (Util.needsPhoneBind()) {
                    Util.showForgotPasswordDialog(getCommonRoom(), R.string.bind_phone_tip);
                    return false;
                }
                bottomLineManager.beginMicGuide();
                // The chat input is reset 50 ms after beginMicGuide, through the handler rather
                // than inline. That deferred call also sets messageSent, which the next onRoomEnd
                // consumes.
                handlerCheck.postDelayed(() -> resetChatInput(), 50L);
                return true;
            }

        };
    }

    /**
     * A request for the signed-in user's own id always gets a full-frame region from (0,0) to
     * (1,1). The id is narrowed to int there, so only its low 32 bits reach the region.
     */
    @Override
    public Region getRegion(long userId) {
        if (userId == MeshowSetting.getInstance().getUserId()) {
            return Util.createRegion((int) userId, 0f, 0f, 1f, 1f, 0);
        }
        // Any other user never gets a region from this return value; null is returned every time.
        // When multi-mic is enabled, the user is registered and the region arrives later through
        // updateRegionPosition. When multi-mic is disabled or the manager is null, nothing further
        // happens.
        if (multiMicManager != null) {
            if (multiMicManager.isMicEnabled()) {
                multiMicManager.addMicUser(userId);
                multiMicManager.requestRegion(userId, (region) -> updateRegionPosition(userId, region));
            }
        }
        return null;
    }

    @Override
    public void onPreviewStart() {
        // In audio push, starting the preview unmutes this user on the audio panel and sends audio
        // state 1. The bottom-line refresh runs for every push type.
        if (isAudioPushType()) {
            if (audioPannelManager != null) {
                audioPannelManager.setMemberMuted(MeshowSetting.getInstance().getUserId(), false);
            }
            socketManager.send(SocketMessagFormer.formAudioStateMessage(1));
        }
        if (bottomLineManager != null) {
            bottomLineManager.refreshMorePopRoom();
        }
    }

    @Override
    protected void onRoomActive() {
        getManagerFather().onRoomEvent();
    }

    /**
     * Every audio-only branch in this class depends on this exact value.
     */
    protected boolean isAudioPushType() {
        return pushType == 3;
    }

    @NonNull
    protected RoomIMManager createIMManager() {
        return new RoomIMManager(getCommonRoom(), rootView, mPopStack, imStateListener);
    }

    /**
     * The more-pop is reset before the tip is shown, so the pop does not keep stale camera state.
     */
    @Override
    public void toggleCamera() {
        if (bottomLineManager != null) {
            bottomLineManager.resetMorePop();
        }
        Util.showToastById(R.string.camera_toggle_tip);
    }

    @Override
    public void onLiveStart() {
        if (bottomLineManager != null) {
            bottomLineManager.updateMorePop();
        }
    }

    /**
     * userId is unboxed here, so a null value throws NullPointerException before the request is
     * built.
     */
    public void followUser(Long userId) {
        HttpTaskManager.getInstance().submit(new FollowReq(getCommonRoom(), userId.longValue(), getRoomId()));
    }

    public void showUserInfo(long userId, int gameType) {
        MeshowUtil.openShopPageForType(getCommonRoom(), userId, gameType);
    }

}
