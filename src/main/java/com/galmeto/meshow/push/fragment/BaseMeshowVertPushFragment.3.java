package com.galmeto.meshow.push.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import com.galmeto.complib.router.Router;
import com.galmeto.compservice.kkmeshow.KKService;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.room.SocketGetRoomInfoManager;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.room.gift.GiftRoomMember;
import com.galmeto.kkcommon.room.gift.GiftSendManager;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.ProfileParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetPersonInfoReq;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.struct.AudioMember;
import com.galmeto.kkcommon.struct.CommitReportV2;
import com.galmeto.kkcommon.struct.RedPacketDetailInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.RoomNavigationBarChecker;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.kkpush.room.BaseKKPushFragment;
import com.galmeto.kkpush.room.BaseKKPushRoom;
import com.galmeto.kkpush.room.IFrag2PushMainAction;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.RoomActivityManager;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.manager.BasePushRoomInfoManager;
import com.galmeto.meshow.push.manager.PushCleanManager;
import com.galmeto.meshow.push.manager.PushRoomListener;
import com.galmeto.meshow.push.mgr.PushBottomLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.AudioPannelManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRoomGiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.ChatViewManager;
import com.galmeto.meshow.room.UI.vert.mgr.MultiMicManager;
import com.galmeto.meshow.room.UI.vert.mgr.NameCardPopManager;
import com.galmeto.meshow.room.UI.vert.mgr.ProtectAnimManager;
import com.galmeto.meshow.room.UI.vert.mgr.PushBringGoodsManager;
import com.galmeto.meshow.room.UI.vert.mgr.ReportCaptureManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomErrorManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGiftRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGiftRecordManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.UI.vert.mgr.RoomRechargeManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomWelfareLotteryManager;
import com.galmeto.meshow.room.UI.vert.mgr.SendGiftLimitManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomBannerWebManager;
import com.galmeto.meshow.room.onmic.MicTemplateManager;
import com.galmeto.meshow.room.richlevel.RichLevelUpdateManager;
import com.galmeto.meshow.room.sns.req.SendAddRedEvelopeAmountReq;
import com.galmeto.meshow.room.sns.socket.MeshowSocketMessagFormer;
import com.galmeto.meshow.room.struct.BaseRichUpGift;

import io.agora.rtc2.IRtcEngineEventHandler;
import java.util.ArrayList;
import java.util.HashSet;

public abstract class BaseMeshowVertPushFragment extends BaseKKPushFragment implements BaseActivity.KeyboardListener, IHttpCallback, RoomNavigationBarChecker.Listener {

    private static final String logTag = BaseMeshowVertPushFragment.class.getSimpleName();
    protected PushCleanManager pushCleanManager;
    private View contentView;
    protected PushBottomLineManager bottomLineManager;
    protected ChatViewManager chatViewManager;
    /**
     * This is read once when the fragment is created, so later setting changes are not reflected.
     */
    protected boolean isSettingDisabled = !MeshowSetting.getInstance().isSettingEnabled();
    private Dialog dialog;
    private ReportCaptureManager reportCaptureManager;
    protected BaseRoomGiftManager roomGiftManager;
    protected RoomRechargeManager rechargeManager;
    protected PushBringGoodsManager bringGoodsManager;
    protected NameCardPopManager nameCardPopManager;
    protected MultiMicManager multiMicManager;
    protected AudioPannelManager audioPannelManager;

    protected SendGiftLimitManager sendGiftLimitManager;

    protected BasePushRoomInfoManager roomInfoManager;

    private CustomProgressDialog progressDialog;
    protected RoomActivityManager activityManager;

    private RoomErrorManager errorManager;
    protected VertRoomBannerWebManager bannerWebManager;

    private PushRoomListener.PushCleanManagerListener cleanManagerListener;

    /**
     * Posts go through this null-checking wrapper around a handler bound to this fragment.
     */
    protected BaseMeshowVertManager.KKHandlerNullCheck handlerCheck = new BaseMeshowVertManager.KKHandlerNullCheck(new MyHandler(this));

    protected ProtectAnimManager protectAnimManager;

    private View keyboardHolderView;

    Callback0 keyboardHideCallback = null;

    protected RoomInfo roomInfo;

    private boolean messageSent = false;
    private boolean isShake = false;
    private int lotteryCount = 0;

    protected RoomWelfareLotteryManager.IRoomWelfareLotteryListener welfareLotteryListener = new RoomWelfareLotteryManager.IRoomWelfareLotteryListener() {
        @Override
        public boolean canDismiss() {
            return isPanelVisible();
        }

        @Override
        public void onTimeText(String timeText) {
            // Null or empty time text is ignored. Anything else is wrapped as a chat message and
            // passed on as the title change.
            if (!TextUtils.isEmpty(timeText)) {
                String jsonString = SocketMessagFormer.formChatMsg(0, -1L, timeText, 0, 0);
                getRoomAction().onTitleChanged(jsonString);
            }
        }

        @Override
        public void onUserSelected(long userIndex) {
            onRoomUserClick(userIndex);
        }

        @Override
        public void onWinner(long id, int count) {
            if (roomGiftManager != null) {
                Gift tmpGift = GiftDataManager.getInstance().getGift(id);
                // This only acts when the gift id resolves to a gift and checkMoneyEnough returns
                // false. The room owner is then made the single selected recipient before the
                // selection is handed to the gift manager with the won count.
                if (tmpGift != null && !tmpGift.checkMoneyEnough(getCommonRoom(), count)) {
                    GiftSendManager.getInstance().setSingleSelected(new GiftRoomMember(getRoomId(), getRoomInfo().getNickName(), 0));
                    roomGiftManager.onGiftSelected(tmpGift, GiftSendManager.getInstance().getSelectedMembers(), count, false);
                }

            }
        }

    };


    RoomGiftRankManager.IRoomGiftRankManagerLister giftRankListener = new RoomGiftRankManager.IRoomGiftRankManagerLister() {
        @Override
        public void onRankSelected(long rankUserId) {
            onRoomUserClick(rankUserId);
        }
    };

    RoomGiftRecordManager.IRoomGiftRecordManagerLister giftRecordListener = new RoomGiftRecordManager.IRoomGiftRecordManagerLister() {

        @Override
        public void onItemSelected(long recordUserId) {
            onRoomUserClick(recordUserId);
        }
    };

    protected RoomListener.RoomVertH5WebListener h5WebListener = new RoomListener.RoomVertH5WebListener() {
        @Override
        public void onDismiss() {

            if (pushCleanManager != null) {
                pushCleanManager.scrollToTop();
            }

        }
    };

    RichLevelUpdateManager.RichLevelUpdateListener richLevelUpdateListener = new RichLevelUpdateManager.RichLevelUpdateListener() {
        @Override
        public void onIncreaseMoney(long historyId, long count) {
            Log.logDoTaskMsgIn(logTag, "onIncreaseMoneyClick userLevelHistId = " + historyId + " increaseMoney = " + count);

            // Requests are dropped while the room is not ready.
            if (!isRoomReady())
                return;

            // On failure only the result code is logged. A success toast carrying the count goes
            // through the UI-thread helper because it is raised from the response callback.
            HttpTaskManager.getInstance().submit(new SendAddRedEvelopeAmountReq(count, historyId, parser -> {
                Log.logDoTaskMsgIn(logTag, "onIncreaseMoneyClick onResponse p.getRc() = " + parser.getResultCode());
                if (parser.isSuccess()) {
                    Util.showToastOnUiThread(Util.getStringWithArgs(R.string.〇0o〇oo〇0, count));
                }
            }));
        }

        @Override
        public void setCelebrateIconVisible(boolean visible) {

        }

        @Override
        public boolean isInputBlocked() {
            return isPanelVisible();
        }

        @Override
        public void onSendGift(BaseRichUpGift gift) {
            Log.logDoTaskMsgIn(logTag, "onIncreaseSendGift gift = " + gift);
            // Rich-level gifts are not sent while the room is not ready.
            if (!isRoomReady())
                return;
            sendRichUpdateGift(gift);
        }
    };

    MemInfoGot memInfoGot = new MemInfoGot(this);

    private void updateChatView() {
        chatViewManager.setFixedChatHeight(ChatViewManager.chatViewHeight);
    }

    private void sendDialogMessage(String jsonString, KKDialog dialog) {
        mMainAction.onTitleChanged(jsonString);
    }

    private void notifyMainAction() {
        if (mMainAction != null) {
            mMainAction.showSettings();
        }
    }

    private RoomListener.RoomGuardListener createRoomGuardListener() {
        return new RoomListener.RoomGuardListener() {
            @Override
            public boolean canHandleGuard() {
                return isPanelVisible();
            }

            @Override
            public void onRechargeClick() {
                // The recharge page value is set before the recharge panel is opened.
                CommonSetting.getInstance().setRechargePage("304");
                rechargeManager.showRecharge(0, getRoomId(), false);
            }

            @Override
            public void onCleanHidden(int type, boolean isSubTypeCancel) {
                pushCleanManager.scrollToHidden();
            }

            @Override
            public void onMemberQuery(long memberId, String gid) {
                // For the current user the local profile is shown without a socket query.
                if (MeshowSetting.getInstance().isSelf(memberId)) {
                    showUserProfile(MeshowSetting.getInstance().getSelfProfile());
                } else {
                    // The socket result is posted through handlerCheck so showUserProfile runs on
                    // that handler rather than inside the socket callback.
                    SocketGetRoomInfoManager.getRoomMember(new SocketGetRoomInfoManager.QueryUser(memberId),
                            queryTalkMember -> postMemberSelected(queryTalkMember));
                }
            }

            @Override
            public void onMemberDismiss(long userId) {
            }

            private void postMemberSelected(RoomMember member) {
                handlerCheck.post(new Runnable() {
                    @Override
                    public void run() {
                        handleMemberSelected(member);
                    }
                });
            }

            private void handleMemberSelected(RoomMember member) {
                showUserProfile(member);
            }
        };
    }

    private void submitReport(CommitReportV2 commitReport) {
        if (isPanelVisible()) {
            return;
        }

        reportCaptureManager.showMenu(commitReport);
    }

    private void scheduleChatUpdate() {
        // The chat height is reapplied one second later instead of immediately.
        handlerCheck.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateChatView();
            }
        }, 1000L);
    }

    private void showProgressDialog() {
        progressDialog = new CustomProgressDialog(getCommonRoom());
        progressDialog.setMessage(getResString(R.string.o〇Oooo〇〇));
        // Outside touches do not cancel the dialog. A cancel, for example via back, finishes the
        // room activity.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(dialogInterface -> {
            onProgressCancel(dialogInterface);
        });
    }

    private void onProgressCancel(DialogInterface dialogInterface) {
        getCommonRoom().finish();
    }


    private void showContentView() {
        // Visibility is only written when it actually changes.
        if (contentView != null && contentView.getVisibility() != View.VISIBLE) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    private void handleProfileResult(long userId, ProfileParser profileParser) throws Exception {
        // Only a successful response whose profile is an actor allows notification messages for
        // that user. Failures and non-actors are ignored.
        if (profileParser.isSuccess()) {
            UserProfile profile = profileParser.userProfile;
            if (profile != null && profile.isActor()) {
                chatViewManager.addNotificationAllowMessage(userId);
            }
        }
    }

    private void requestGiftVerifyStatus() {
        KKService service = (KKService) Router.getInstance().getService(KKService.class.getSimpleName());
        if (service == null) return;
        service.reqSendGiftVerifyStatus(status -> {
            onGiftVerifyStatus(status);
        });
    }

    private void resetChatList() {
        chatViewManager.openMultiWindow();
    }

    private void dispatchMemberUpdate(long userId) {
        // This toggles the follow: a followed user is unfollowed, and anyone else is followed.
        if (MeshowSetting.getInstance().isFollowed(userId)) {
            cancelFollow(userId);
        } else {
            followUser(userId);
        }
    }

    /**
     * In vertical push mode only the audio panel is cleared. Otherwise the mic list is cleared and
     * announced, but only when multi-mic is enabled. The bottom line mic list is cleared in both
     * cases.
     */
    private void refreshAudioAndMic() {
        if (isVertPushType()) {
            if (audioPannelManager != null) {
                audioPannelManager.clearAndHide();
            }
        } else {
            if (multiMicManager != null && multiMicManager.isMicEnabled()) {
                multiMicManager.clearMicState();
                if (mMainAction != null) {
                    // The mic state is cleared before the id list is read for the mic-list
                    // message. The list is passed through removeDuplicateIds first, so the own id
                    // appears only once.
                    mMainAction.onTitleChanged(MeshowSocketMessagFormer.formMicListMsg(removeDuplicateIds(multiMicManager.getMicUserIds()), null, 0L));
                }
            }
        }
        if (bottomLineManager != null) {
            bottomLineManager.clearMicList();
        }

    }

    private void postMemberAction(RoomMember roomMember) {
        handlerCheck.post(new Runnable() {
            @Override
            public void run() {
                onMemberSelected(roomMember);
            }
        });
    }

    private void applyAudioMember(AudioMember audioMember) {
        audioPannelManager.addAudioMember(audioMember);
    }

    private RoomListener.RoomRedPacketListener createRedPacketListener() {
        return new RoomListener.RoomRedPacketListener() {
            @Override
            public boolean canHandleRedPacket() {
                return isPanelVisible();
            }

            @Override
            public void onRedPacketShowUser() {
                showUserInfo(getRoomId(), 0);
            }

            @Override
            public void onRedPacketThanks(long senderId, RedPacketDetailInfo detailInfo) {
                sendRedPacketThanks(senderId, detailInfo);
            }

            @Override
            public void onRedPacketCleaned(int type) {
                pushCleanManager.scrollToTop();
            }

            @Override
            public void onRedPacketHidden(RedPacketDetailInfo detailInfo) {
                pushCleanManager.scrollToHidden();
            }

            @Override
            public void dismiss() {

            }
        };
    }

    private void updateAudioPannelUser(long userId) {
        if (audioPannelManager != null) {
            audioPannelManager.removeAudioMember(userId);
        }
    }

    private void hideBannerWeb() {
        if (bannerWebManager != null)
            bannerWebManager.setGameHidden(false);
    }

    private void onProgressCancelDialogDummy() {
    }

    private void onMemberSelected(RoomMember roomMember) {
        showUserProfile(roomMember);
    }

    private void onAudioVolumeUpdate(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int speakerNumber) {
        if (audioPannelManager != null) {
            audioPannelManager.onAudioVolume(speakers, speakerNumber);
        }
    }

    private void updateBottomLineMember(RoomMember roomMember) {
        bottomLineManager.postMemberDialog(roomMember);
    }


    private void onInviteClick(View v) {
        mPopStack.dismissAll();
        Util.startRegister(getCommonRoom(), getRoomId());
    }

    /**
     * 清除list相同的id，保留第一个（仅当list中包含自己的id时）
     */
    private ArrayList<Long> removeDuplicateIds(ArrayList<Long> ids) {
        // Only a list that contains the current user's id is rebuilt. The first occurrence of each
        // id is kept in its original order, so [5, 7, 5, 7] with own id 7 becomes [5, 7]. A null
        // list, an empty list or one without the own id is returned as the same instance,
        // duplicates and all.
        if (ids != null && ids.size() != 0 && ids.contains(MeshowSetting.getInstance().getUserId())) {
            HashSet<Long> set = new HashSet<>();
            ArrayList<Long> listOut = new ArrayList<>();
            for (int i = 0; i < ids.size(); i++) {
                if (set.add(ids.get(i)))
                    listOut.add(ids.get(i));
            }
            set.clear();

            return listOut;
        }

        return ids;
    }

    private void scheduleAudioRefresh() {
        handlerCheck.post(new Runnable() {
            @Override
            public void run() {
                refreshAudioAndMic();
            }
        });
    }

    private void setActorLevel(int actorLv) {
        roomInfo.actorLevel = actorLv;
    }

    private void handleMemberSelected(RoomMember roomMember) {
        showUserProfile(roomMember);
    }

    private void onGiftVerifyStatus(Integer status) {
        // The limit dialog opens only for a non-null, non-negative status other than 1 and 2. For
        // example, 0 or 3 opens it, while null, -1, 1 or 2 leave it closed.
        if (sendGiftLimitManager != null && status != null &&
                status >= 0 && status != 1 && status != 2) {
            sendGiftLimitManager.showLimitDialog(true);
        }

    }

    private void showTopView() {
        getSurfaceView().setVisibility(View.VISIBLE);
    }

    private void onDialogConfirm(KKDialog dialogObj) {
        getCommonRoom().finishRoom();
    }

    /**
     * The steps run in this order: hide the holder, reset the managers, then notify the manager
     * parent. The callback is nulled last so a later hide cannot run a stale callback.
     * keyboardHolderView must already be set.
     */
    private void resetKeyboardHolder() {
        keyboardHolderView.setVisibility(View.GONE);
        resetManagers();
        getManagerFather().onKeyboardHide();
        keyboardHideCallback = null;
    }

    private void postHandleMemberSelected(RoomMember roomMember) {
        handlerCheck.post(new Runnable() {
            @Override
            public void run() {
                handleMemberSelected(roomMember);
            }
        });
    }

    private void requestPersonInfo(Context context, long userId) {
        HttpTaskManager.getInstance().submit(new GetPersonInfoReq(context, userId,
                profileParser -> handleProfileResult(userId, profileParser)));
    }


    private Boolean checkFragmentValid() {
        return isPanelVisible();
    }

    private void hideContentView() {
        // The view is only hidden when it is currently visible. A null view is skipped.
        if (contentView != null && contentView.getVisibility() == View.VISIBLE) {
            contentView.setVisibility(View.GONE);
        }
    }

    private void addSelfAsAudioMember() {
        // 添加自己到连麦列表里
        if (!isVertPushType()) {
            return;
        }
        // The own entry starts muted with the mic disabled. It is added to the audio panel through
        // a posted runnable rather than directly.
        AudioMember audioMember = new AudioMember();
        audioMember.muted = true;
        audioMember.micEnabled = false;
        audioMember.member = new RoomMember(MeshowSetting.getInstance().getUserId(), MeshowSetting.getInstance().getNickName(), CommonSetting.getInstance().getAvatarPortraitUrl(), CommonSetting.getInstance().getSex());

        // The 256 and 128 portraits both take the 1280 URL from the user profile, and sex is
        // overwritten from the profile after construction.
        audioMember.member.setPortrait256Url(CommonSetting.getInstance().getUserProfile().getPortrait1280Url());
        audioMember.member.setPortrait128Url(CommonSetting.getInstance().getUserProfile().getPortrait1280Url());
        audioMember.member.setSex(CommonSetting.getInstance().getUserProfile().getSex());
        postRunnable(new Runnable() {
            @Override
            public void run() {
                applyAudioMember(audioMember);
            }
        });
    }

    /**
     * Nothing happens until the room is ready. Push loading is hidden before the confirm dialog is
     * posted.
     */
    private void showRecommendDialog() {
        Log.logHttpReturn("llll", "showRec dlg");
        if (!isRoomReady())
            return;
        getManagerFather().onShowReconnectDialog();
        hidePushLoading();
        handlerCheck.post(new Runnable() {
            @Override
            public void run() {
                showConfirmDialog();
            }
        });
    }


    private void onShareClick(View v) {
        mPopStack.dismissAll();
        Util.startLoginWithRoom(getCommonRoom(), getRoomId());
    }

    /**
     * The menu is dismissed before the message text is put into the chat input, and messageSent
     * records that this happened.
     */
    private void onAppMsgParsed(Parser parser) {
        getMenuClickListener().dismiss();
        chatViewManager.setInputText(((AppMsgParser) parser).getMessage());
        messageSent = true;
    }

    private void updateRegionPosition(long userId, MicTemplateManager.Region region) {
        if (region != null) {
            // 在视频用户列表中的用户，最后一个参数为true
            if (getVideoUserIds() != null && getVideoUserIds().size() > 0 && getVideoUserIds().contains(userId)) {
                // Region values are divided by 100 to get fractions, so x = 25 and w = 50 are sent
                // as 0.25 and 0.5. z is passed through unscaled. A null region sends nothing.
                getCommonRoom().sendVideoParams(userId, region.x * 1.0F / 100.0F, region.y * 1.0F / 100.0F, region.w * 1.0F / 100.0F, region.h * 1.0F / 100.0F, region.z, true);
            } else {
                getCommonRoom().sendVideoParams(userId, region.x * 1.0F / 100.0F, region.y * 1.0F / 100.0F, region.w * 1.0F / 100.0F, region.h * 1.0F / 100.0F, region.z, false);
            }
        }
    }



    /**
     * Any confirm dialog still showing is dismissed first, so only one is ever held in the field.
     * The neutral button finishes the room and the positive button retries. After showing, the
     * audio and mic refresh is posted.
     */
    private void showConfirmDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new KKDialog.Builder(getCommonRoom())
                .setMessage(R.string.o8〇o8〇0〇)
                .setNeutralButton(R.string.o0O00, dialogObj -> onDialogConfirm(dialogObj))
                .setPositiveButton(R.string.〇8080, dialogObj -> handleDialogAction(dialogObj))
                .create();
        dialog.show();

        scheduleAudioRefresh();
    }

    /**
     * A network type of 0 shows the notice dialog instead of retrying the push. That dialog
     * replaces the field, so the next showConfirmDialog dismisses it.
     */
    private void handleDialogAction(KKDialog dialogObj) {
        if (Util.getNetworkType(getCommonRoom()) == 0) {
            dialog = Util.showDialogById(getCommonRoom(), R.string.〇O〇O〇0oo8);
        } else {
            getCommonRoom().retryPush();
        }
    }

    private void closeActivity() {
        getCommonRoom().finishRoom();
    }

    /**
     * Both lottery fields return to their starting values: count 0, no shake.
     */
    private void resetLotteryState() {
        lotteryCount = 0;
        isShake = false;
    }

    private void forwardMemberId(Long memberId) {
        onRoomUserClick(memberId);
    }

    private void onAppMessage(AppMsgParser parser) {
        // Only messages whose time equals 1 are forwarded, with a null third argument. All others
        // are dropped.
        if (parser.getTime() == 1L) {
            getManagerFather().handleAppMsg(parser.getTime(), parser.getType(), null);
        }
    }

    private void attachToRoom(BaseKKPushRoom room) {
        room.setPushListener(this);

    }

}
