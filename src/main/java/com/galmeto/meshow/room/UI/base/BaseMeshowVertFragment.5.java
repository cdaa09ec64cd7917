package com.galmeto.meshow.room.UI.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import com.gyf.immersionbar.ImmersionBar;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.complib.router.Router;
import com.galmeto.compservice.kkmeshow.KKService;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.ProfileParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetPersonInfoReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetSelectedBackgroundReq;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.struct.BackgroundList;
import com.galmeto.kkcommon.struct.CommitReportV2;
import com.galmeto.kkcommon.struct.RedPacketDetailInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.goldtask.traintask.TrainPetManager;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertConfigManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRightMenuManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseTopLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.BottomLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.ChatViewManager;
import com.galmeto.meshow.room.UI.vert.mgr.H5GameManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowVertMgrFather;
import com.galmeto.meshow.room.UI.vert.mgr.ReportCaptureManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGiftPlayerManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGiftRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGiftRecordManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.UI.vert.mgr.RoomNewcomerManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomPKRankBattleSituationManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomPlayPayManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomTouchManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomBannerWebManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomGiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.VideoCoverLayerManager;
import com.galmeto.meshow.room.chat.MessageWithBuilder;
import com.galmeto.meshow.room.chat.util.MessageBuilder;
import com.galmeto.meshow.room.newbietask.NewbieTaskManger;
import com.galmeto.meshow.room.poplayout.VertBottomMsgFilterPop;
import com.galmeto.meshow.room.sns.req.UpdateProfileReq;
import com.galmeto.meshow.room.sns.socket.MeshowSocketMessagFormer;
import com.galmeto.meshow.room.struct.InvitedProp;
import com.galmeto.meshow.struct.ActivityView;
import com.galmeto.meshow.welfare.WelfareManager;

/**
 * Base fragment for the vertical room, parameterised by its config manager type. Manager fields
 * are created elsewhere, so most helpers below copy a field into a local and null-check it before
 * use.
 */
public abstract class BaseMeshowVertFragment<T extends BaseMeshowVertConfigManager> extends BaseKKFragment<IFrag2MainAction, BaseKKRoom> implements BaseActivity.KeyboardListener, IHttpCallback {
    protected View loadingView;
    protected VertRoomBannerWebManager bannerWebManager;
    protected TrainPetManager trainPetManager;
    protected BaseTopLineManager topLineManager;
    private long lastRoomId;
    protected RoomPlayPayManager playPayManager;
    protected int topOffset;
    protected boolean fragmentVisible;
    protected RoomInfo roomInfo;
    protected BottomLineManager bottomLineManager;
    private VertBottomMsgFilterPop msgFilterPop;
    protected ChatViewManager chatViewManager;
    private Runnable topLineRefreshRunnable;
    protected NewbieTaskManger newbieTaskManager;
    private RoomNewcomerManager newcomerManager;
    protected RoomGiftPlayerManager giftPlayerManager;
    Callback0 layoutModeCallback;
    protected RoomGiftRankManager giftRankManager;
    private H5GameManager h5GameManager;
    protected VideoCoverLayerManager videoCoverLayerManager;
    private ReportCaptureManager reportCaptureManager;
    protected RoomTouchManager touchManager;
    protected RoomGiftRecordManager giftRecordManager;
    protected VertRoomGiftManager roomGiftManager;
    protected View rootView;
    protected CustomProgressDialog progressDialog;
    protected RoomRankManager rankManager;
    public BaseRightMenuManager rightMenuManager;
    private Dialog dialog2;
    protected RoomPKRankBattleSituationManager pkRankBattleManager;
    private InvitedProp invitedProp;
    /**
     * Starts as "not a visitor". refreshOnIntent later overwrites it with "has a token", so from
     * then on it means "was logged in at the last accepted refresh".
     */
    protected boolean defaultHideFlag = !MeshowSetting.getInstance().isVisitor();
    protected Handler handler2 = new Handler();
    protected boolean inRoomMode = false;
    Callback0 loadingCallback = null;
    private boolean chatMsgShown = false;
    WelfareManager.OnClickListener welfareClickListener = () -> onWelfareClick();

    private void onSurfaceViewChanged(int width, int height) {
        rightMenuManager.updateMenuList(createRightMenus());
        Log.debug("kkdev", "0124=== show Video onSurfaceViewChanged");
        MeshowVertMgrFather.getInstance().onSurfaceViewChanged(width, height);
        ChatViewManager chatViewManager = this.chatViewManager;
        if (chatViewManager != null) {
            // The default bottom gap is used only while the fragment is visible; otherwise it is
            // 0.
            chatViewManager.setBottomOffset(fragmentVisible ? ChatViewManager.DEFAULT_BOTTOM_OFFSET : 0);
        }
        // The cover layer's top offset does not include the status bar. Example: topOffset 200 and
        // a status bar of 60 give 140.
        videoCoverLayerManager.updateLayout(width, height, topOffset - ImmersionBar.getStatusBarHeight(getCommonRoom()));
    }

    private void setActorLevel(int actorLevel) {
        roomInfo.actorLevel = actorLevel;
    }

    private void onSendRequestConfirm(DialogInterface dialog, int which) {
        dialog.dismiss();
        ((IFrag2MainAction) action).sendSocketMessage(MeshowSocketMessagFormer.buildRoomOpMsg(10010318, 1, 0L, ""));
    }

    private void onLayoutModeChanged(boolean enabled) {
        MeshowVertMgrFather.getInstance().onLayoutModeChanged(enabled);
        // The callback reference is released once the change has been forwarded.
        layoutModeCallback = null;
    }

    private void applyBackgroundOnInit(BaseKKRoom room) {
        room.setRoomBackground(getRoomBackgroundInfo());
    }

    private void onWelfareClick() {
        TrainPetManager manager = trainPetManager;
        if (manager != null) {
            manager.showTrainPet();
        }
    }

    /**
     * The user's own chat filter setting is only valid for a configured number of days,
     * after that the server default is used.
     */
    private void applyMsgFilter() {
        // The user's own filter expires getMsgFilterValidDays() days after it was set (one day is
        // 86400000 ms). Example: set at time T with 7 valid days, it applies while now < T +
        // 604800000.
        if (System.currentTimeMillis()
                < MeshowSetting.getInstance().getMsgFilterSetTime() + AppConfig.getInstance().getServerConfig().getMsgFilterValidDays() * 86400000) {
            chatViewManager.setMsgFilter(MeshowSetting.getInstance().isMsgFilterOn(), MeshowSetting.getInstance().getMsgFilterLevel());
            // The filter pop may not exist yet. When it does, it is given the same values as the
            // chat view so the two stay in sync.
            VertBottomMsgFilterPop msgFilterPop = this.msgFilterPop;
            if (msgFilterPop != null) {
                msgFilterPop.setFilter(MeshowSetting.getInstance().isMsgFilterOn(), MeshowSetting.getInstance().getMsgFilterLevel());
            }
        } else {
            // Once expired, filtering is switched off and the level falls back to the server
            // default.
            chatViewManager.setMsgFilter(false, AppConfig.getInstance().getServerConfig().getDefaultMsgFilterLevel());
            VertBottomMsgFilterPop msgFilterPop = this.msgFilterPop;
            if (msgFilterPop != null) {
                msgFilterPop.setFilter(false, AppConfig.getInstance().getServerConfig().getDefaultMsgFilterLevel());
            }
        }
    }

    private void applyBackgroundOnResume(BaseKKRoom room) {
        room.setRoomBackground(getRoomBackgroundInfo());
    }

    private void initProgressDialog() {
        (progressDialog = new CustomProgressDialog(getCommonRoom())).setMessage(getResString(R.string.kk_loading));
        progressDialog.setCanceledOnTouchOutside(false);
        // Outside touches cannot cancel the dialog. Cancelling it (for example with the back key)
        // finishes the whole room activity, not just the dialog.
        progressDialog.setOnCancelListener(dialog -> onProgressDialogCancel(dialog));
    }

    private void onShareMenuClick(View view) {
        rightMenuListener.showSharePop();
    }

    private void requestGiftVerifyStatus() {
        KKService service = (KKService) Router.getInstance().getService(KKService.class.getSimpleName());
        // Without the registered service, the gift verify status is never requested.
        if (service == null) {
            return;
        }
        service.reqSendGiftVerifyStatus(status -> onGiftVerifyStatus(status));
    }

    private void onReportMenuClick(View view) {
        rightMenuListener.showReportPop();
    }

    private void onAppMsgReceived(AppMsgParser parser) {
        showAppMsg(parser.getCode(), parser.getMsg(), false);
    }

    private void onSelectedBackground(ObjectValueParser parser) throws Exception {
        if (parser.isSuccess()) {
            BackgroundList list = (BackgroundList) parser.getValue();
            // A failed request or an empty result leaves the current background as it is.
            if (list != null) {
                updateBackground(list.userBackgroundInfo);
            }
        }
    }

    private void showPlayPay(String name, long price, int type, String icon, String desc) {
        // Play-pay requests are dropped while the manager does not exist.
        if (playPayManager != null) {
            RoomPlayPayManager.PlayPayStruct struct = new RoomPlayPayManager.PlayPayStruct();
            struct.setName(name);
            struct.setPrice(price);
            struct.setType(type);
            struct.setIcon(icon);
            struct.setDesc(desc);
            playPayManager.showPlayPay(struct);
        }
    }

    private void playGiftAnimation(int giftId, String resource, int count) {
        giftPlayerManager.play(giftId, resource, count);
    }

    private void onRankMenuClick(View view) {
        rightMenuListener.showRankPop();
    }

    private void applyBackgroundOnRefresh(BaseKKRoom room) {
        room.setRoomBackground(getRoomBackgroundInfo());
    }

    private void reloadH5Game() {
        H5GameManager manager = h5GameManager;
        if (manager != null) {
            manager.reload();
        }
    }

    private void showSystemTip() {
        MessageBuilder builder = new MessageBuilder();
        builder.append(getString(R.string.kk_room_system_tip), IChatMessage.COLOR_SYSTEM);
        KKNullCheck.ifNotNull(chatViewManager, manager -> manager.addMessage(new MessageWithBuilder(builder)));
    }

    private void onReportCapture(CommitReportV2 report) {
        reportCaptureManager.capture(report);
    }

    private void onMoreMenuClick(View view) {
        rightMenuListener.showMorePop();
    }

    private RoomListener.RoomRedPacketListener createRedPacketListener() {
        return new RoomListener.RoomRedPacketListener() {
            @Override
            public boolean isFullScreen() {
                return BaseMeshowVertFragment.this.isFullScreenMode();
            }

            @Override
            public void onShowRedPacket() {
                BaseMeshowVertFragment<T> fragment = BaseMeshowVertFragment.this;
                fragment.showRedPacketPop(fragment.getRoomId(), 0);
            }

            @Override
            public void onRedPacketGrab(long id, RedPacketDetailInfo info) {
                BaseMeshowVertFragment.this.showRedPacketDetail(id, info);
            }

            @Override
            public void onPopDismiss(int type) {
                // Touch is disabled while the red packet pop is shown and enabled again when it is
                // dismissed, so these two calls must stay paired.
                BaseMeshowVertFragment.this.touchManager.enableTouch();
            }

            @Override
            public void onPopShow(RedPacketDetailInfo info) {
                BaseMeshowVertFragment.this.touchManager.disableTouch();
            }

            @Override
            public void dismiss() {}
        };
    }

    private void onSettingMenuClick(View view) {
        rightMenuListener.showSettingPop();
    }

    private RoomListener.RoomBoxOpenListener createBoxOpenListener() {
        return new RoomListener.RoomBoxOpenListener() {
            @Override
            public boolean isFullScreen() {
                return BaseMeshowVertFragment.this.isFullScreenMode();
            }

            @Override
            public void onClose() {
                // Same pairing as for red packets: touch stays disabled between onShow and
                // onClose.
                BaseMeshowVertFragment.this.touchManager.enableTouch();
            }

            @Override
            public void onShow() {
                BaseMeshowVertFragment.this.touchManager.disableTouch();
            }

            @Override
            public void onOpenBox() {
                ((IFrag2MainAction) BaseMeshowVertFragment.this.action).sendSocketMessage(SocketMessagFormer.getOpenBoxMsg());
            }

            @Override
            public void onStart() {}

            @Override
            public void onFinish() {}
        };
    }

    private void onLoginClick(View view) {
        ((IFrag2MainAction) getRoomAction()).goLogin();
        // dialog2 must already exist here, because this click comes from it.
        dialog2.dismiss();
        MeshowUtilActionEvent.trackEvent(getCommonRoom(), "314", "31402");
    }

    private void onGiftStateChanged(Integer state, Long id) {
        // Values below -1 mean the gift with this id must be reloaded. Any other value is passed
        // to the bottom line as its state. state is unboxed here, so it must not be null.
        if (state.intValue() < -1) {
            VertRoomGiftManager manager = roomGiftManager;
            if (manager != null) {
                manager.refreshGift(id);
            }
        } else {
            BottomLineManager bottomLineManager = this.bottomLineManager;
            if (bottomLineManager != null) {
                bottomLineManager.updateGiftState(state);
            }
        }
    }

    private void hideBannerWeb() {
        VertRoomBannerWebManager manager = bannerWebManager;
        if (manager != null) {
            manager.setBannerVisible(false);
        }
    }

    /**
     * Order: hide the loading view, show the room views, tell the managers that loading finished,
     * then reveal room_content.
     */
    private void hideLoadingView() {
        View view = loadingView;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        showRoomViews();
        MeshowVertMgrFather.getInstance().onLoadingFinished();
        View root = rootView;
        if (root != null) {
            int id = R.id.room_content;
            // room_content may be absent from the layout, in which case findViewById returns null
            // and the step is skipped.
            if (root.findViewById(id) != null) {
                rootView.findViewById(id).setVisibility(View.VISIBLE);
            }
        }
        // Released once loading has finished, so the callback is not kept after use.
        loadingCallback = null;
    }

    private void refreshTopLine() {
        topLineManager.refresh();
    }

    private void onChatMsgParsed(Parser parser) {
        // Any open member menu is closed before the message is added. chatMsgShown then records
        // that at least one chat message was displayed.
        getMemMenuClickListener().dismissMenu();
        chatViewManager.addTextMessage(((AppMsgParser) parser).getMsg());
        chatMsgShown = true;
    }

    /**
     * The member update touches views, so it is run through the main handler, not on the calling
     * thread.
     */
    private void postMemberChanged(boolean changed, RoomMember member) {
        runOnMainHandler(() -> updateMember(member, changed));
    }

    private void onNicknameConfirm(Bundle bundle, DialogInterface dialogInterface, int which) {
        UserProfile profile = new UserProfile();
        profile.setNickName(bundle.getString("newNickname"));
        profile.setSex(MeshowSetting.getInstance().getSex());
        profile.setCityId(MeshowSetting.getInstance().getCityId());
        HttpTaskManager.getInstance().sendRequest(new UpdateProfileReq(profile));
        // The "submitting" message is shown only if the progress dialog has been created. The
        // nickname dialog is closed either way.
        ProgressDialog dialog = progressDialog;
        if (dialog != null) {
            dialog.setMessage(getResString(R.string.kk_submitting));
            progressDialog.show();
        }
        dialogInterface.dismiss();
    }

    private void requestSelectedBackground() {
        HttpTaskManager.getInstance()
                .sendRequest(new GetSelectedBackgroundReq(getContext(), getRoomId(), getRoomSource(),
                        parser -> onSelectedBackground(parser)));
    }

    private void hideRoomToolbar() {
        ICommonAction commonAction = action;
        if (commonAction != null) {
            ((IFrag2MainAction) commonAction).hideToolbar();
        }
    }

    private void applyBackgroundOnChange(BaseKKRoom room) {
        room.setRoomBackground(getRoomBackgroundInfo());
    }

    private void scrollChatToBottom() {
        ChatViewManager chatViewManager = this.chatViewManager;
        if (chatViewManager != null) {
            chatViewManager.scrollToBottom();
        }
    }

    private void onAppMsgResult(AppMsgParser parser) {
        // Only result code 1 is forwarded to the managers and also hides the toolbar and refreshes
        // the right menu.
        if (parser.getCode() == 1L) {
            MeshowVertMgrFather.getInstance().onAppMsgResult(parser.getCode(), parser.getData(), null);
            ICommonAction commonAction = action;
            if (commonAction != null) {
                ((IFrag2MainAction) commonAction).hideToolbar();
            }
            BaseRightMenuManager manager = rightMenuManager;
            if (manager != null) {
                manager.refresh();
            }
        }
    }

    private void onUnreadCountChanged(Integer count) {
        BottomLineManager bottomLineManager = this.bottomLineManager;
        if (bottomLineManager != null) {
            bottomLineManager.setUnreadCount(count);
        }
    }

    private void applyBackgroundOnReady(BaseKKRoom room) {
        room.setRoomBackground(getRoomBackgroundInfo());
    }

    private void onPkRankClick(View view) {
        RoomPKRankBattleSituationManager manager = pkRankBattleManager;
        if (manager != null) {
            manager.show(getRoomId(), 0);
        }
    }

    private void requestLogin() {
        ICommonAction commonAction = action;
        if (commonAction != null) {
            ((IFrag2MainAction) commonAction).goLogin();
        }
    }

    private void onRoomRefresh(String msg) {
        // refreshRoom is posted to handler2, not run inline. The message text is not used.
        handler2.post(() -> refreshRoom());
    }

    private void onShareItemClick(View view) {
        roomPoper.dismiss();
        Util.shareRoom(getCommonRoom(), getRoomId());
    }

    private void showPopAtBottom() {
        // 80 is Gravity.BOTTOM
        roomPoper.show(80);
    }

    private void onActivityViewChanged(ActivityView view) {
        RoomNewcomerManager manager = newcomerManager;
        if (manager != null) {
            manager.refresh();
        }
    }

    private void onChatMsg(String msg, long userId) {
        getMemMenuClickListener().dismissMenu();
        chatViewManager.addUserMessage(msg, userId);
        chatMsgShown = true;
    }

    private void requestPersonInfo(Context context, long userId) {
        HttpTaskManager.getInstance().sendRequest(new GetPersonInfoReq(context, userId, parser -> onPersonInfo(userId, parser)));
    }

    private void onReportItemClick(View view) {
        roomPoper.dismiss();
        Util.reportRoom(getCommonRoom(), getRoomId());
    }

    private void onPersonInfo(long userId, ProfileParser parser) throws Exception {
        if (parser.isSuccess()) {
            UserProfile profile = parser.userProfile;
            // The sender is marked as an actor only on success with an actor profile. A failed
            // request or a missing profile leaves the chat unchanged.
            if (profile != null && profile.isActor()) {
                chatViewManager.markActor(userId);
            }
        }
    }

    /**
     * Removes any pending run first, so repeated calls collapse into one refresh 3000 ms after the
     * last call. When the room is no longer alive, the pending refresh is only cancelled and
     * nothing new is posted.
     */
    private void scheduleTopLineRefresh() {
        Handler handler = handler2;
        if (handler == null) {
            return;
        }
        Runnable runnable = topLineRefreshRunnable;
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        if (((BaseKKRoom) getCommonRoom()).isRoomAlive()) {
            // The runnable is created once and reused, because removeCallbacks only finds the same
            // instance that was posted.
            if (topLineRefreshRunnable == null) {
                topLineRefreshRunnable = () -> refreshTopLine();
            }
            postDelayed(topLineRefreshRunnable, 3000);
        }
    }

    private void openFamilyInfo(long familyId) {
        try {
            // The activity is looked up by class name, so this code has no compile-time reference
            // to it. If the class cannot be found, the exception is only printed and nothing
            // opens.
            Intent intent = new Intent(getCommonRoom(), Class.forName("com.galmeto.meshow.family.FamilyInfoActivity"));
            Bundle bundle = new Bundle();
            // The extra is stored as an int. The cast keeps only the low 32 bits of the long id.
            bundle.putInt("familyId", (int) familyId);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void onProgressDialogCancel(DialogInterface dialog) {
        ((BaseKKRoom) getCommonRoom()).finish();
    }

    protected void dismissAllPops() {
        // roomPoper is dismissed only while it is showing. The rank, gift rank and gift record
        // pops are closed only if their managers exist.
        if (roomPoper.isShowing()) {
            roomPoper.dismiss();
        }
        RoomRankManager manager = rankManager;
        if (manager != null) {
            manager.dismissPop();
        }
        RoomGiftRankManager manager1 = giftRankManager;
        if (manager1 != null) {
            manager1.dismissPop();
        }
        RoomGiftRecordManager manager2 = giftRecordManager;
        if (manager2 != null) {
            manager2.dismissPop();
        }
    }

    /**
     * Tells whether the room should refresh for this intent. It returns false only when the login
     * state and the room id are both unchanged since the last accepted call. lastRoomId starts at
     * 0, so the first call for room 123 returns true and records 123.
     */
    public boolean refreshOnIntent(Intent intent) {
        // whether the login state changed since the last refresh
        boolean status = !TextUtils.isEmpty(MeshowSetting.getInstance().getToken()) != defaultHideFlag;
        if (!status && getRoomId() == lastRoomId) {
            return false;
        }
        // Same room, but the user logged in or out in between, so the toolbar is hidden before the
        // refresh goes ahead.
        if (status && getRoomId() == lastRoomId) {
            ((IFrag2MainAction) getRoomAction()).hideToolbar();
        }
        // Records the state this call was judged against; the next call compares with these two
        // values.
        lastRoomId = getRoomId();
        defaultHideFlag = !TextUtils.isEmpty(MeshowSetting.getInstance().getToken());
        return true;
    }

    @Override
    protected void onRoomInactive() {
        this.inRoomMode = true;
        MeshowVertMgrFather.getInstance().onRoomStateChanged();
        // Any open dialog2 is closed, and the right menu list is rebuilt so it matches the new
        // room state.
        if (dialog2 != null && dialog2.isShowing()) {
            dialog2.dismiss();
        }
        BaseRightMenuManager manager = rightMenuManager;
        if (manager != null) {
            manager.updateMenuList(createRightMenus());
        }
    }
}
