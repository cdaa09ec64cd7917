package com.galmeto.meshow.room.UI.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import com.gyf.immersionbar.ImmersionBar;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.room.NewUserRecommendManager;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.RoomBackgroundInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.hori.mgr.MoneyDanmuManager;
import com.galmeto.meshow.room.UI.vert.mgr.AlterRoomRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertConfigManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRightMenuManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRoomInfoManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseTopLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.BottomLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.ChatViewManager;
import com.galmeto.meshow.room.UI.vert.mgr.ExpressionRainManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowVertMgrFather;
import com.galmeto.meshow.room.UI.vert.mgr.NameCardPopManager;
import com.galmeto.meshow.room.UI.vert.mgr.ProtectAnimManager;
import com.galmeto.meshow.room.UI.vert.mgr.RedPacketManager;
import com.galmeto.meshow.room.UI.vert.mgr.ReportCaptureManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomBoxPopManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomEndPlayerManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGiftPlayerManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomIMManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.UI.vert.mgr.RoomPKRankBattleSituationManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomRechargeManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomToastAndDialogManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomTouchManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomVideoLevelManager;
import com.galmeto.meshow.room.UI.vert.mgr.RunwayManager;
import com.galmeto.meshow.room.UI.vert.mgr.TurnOrientationManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomGiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.VideoCoverLayerManager;
import com.galmeto.meshow.room.UI.vert.mgr.view.BaseTopLineView;
import com.galmeto.meshow.room.UI.vert.mgr.view.IRoomInfoView;
import com.galmeto.meshow.room.UI.vert.mgr.view.MeshowRoomInfoView;
import com.galmeto.meshow.room.struct.BaseRichUpGift;
import com.galmeto.meshow.room.struct.RichUpBlessingGift;
import com.galmeto.meshow.room.struct.RichUpNormalGift;
import com.galmeto.meshow.room.widget.FirstPaymentWindow;
import com.galmeto.meshow.room.widget.KtvTipDialog;
import java.util.ArrayList;
import java.util.List;

/**
Base fragment for vertical rooms

@param <T> config manager type
*/
public abstract class BaseMeshowVertFragment<T extends BaseMeshowVertConfigManager> extends BaseKKFragment<IFrag2MainAction, BaseKKRoom> implements BaseActivity.KeyboardListener, IHttpCallback {
    public BaseRightMenuManager rightMenuManager;
    protected RunwayManager runwayManager;
    protected BaseTopLineManager topLineManager;
    protected TurnOrientationManager turnOrientationManager;
    protected ChatViewManager chatViewManager;
    protected RoomEndPlayerManager endPlayerManager;
    protected BottomLineManager bottomLineManager;
    protected RoomTouchManager touchManager;
    protected RedPacketManager redPacketManager;
    protected RoomRankManager rankManager;
    protected ProtectAnimManager protectAnimManager;
    private static final String TAG9 = BaseMeshowVertFragment.class.getSimpleName();
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment.
     */
    protected Handler handler2 = new Handler();
    private long pendingUserId;
    protected BaseRoomInfoManager roomInfoManager;
    protected MoneyDanmuManager moneyDanmuManager;
    protected RoomInfo roomInfo;
    protected VertRoomGiftManager roomGiftManager;
    protected NameCardPopManager nameCardPopManager;
    protected int topOffset;
    protected int bottomOffset;
    protected View rootView;
    protected boolean fragmentVisible;
    protected boolean isBannerShown = false;
    protected boolean inRoomMode = false;
    RoomToastAndDialogManager toastAndDialogManager;
    protected RoomIMManager imManager;
    protected RoomBoxPopManager boxPopManager;
    protected RoomRechargeManager rechargeManager;
    protected RoomPKRankBattleSituationManager pkRankBattleManager;
    List<Callback0> pendingCallbacks2 = new ArrayList<>();
    RoomListener.ITurnOrientation turnOrientationListener = new RoomListener.ITurnOrientation() {
        @Override
        public void onTurnOrientation() {
            // The page is hidden before the analytics event is posted.
            getRoomAction().onPageHidden();
            MeshowUtilActionEvent.postSimple("300", "30032");
        }
    };
    RoomListener.VertRoomBannerListener bannerListener = new RoomListener.VertRoomBannerListener() {
        @Override
        public void onBannerClick(String url) {
            h5GameManager.openGameUrl(url, true);
        }
    };
    private ReportCaptureManager reportCaptureManager;
    private boolean chatMode;
    private RoomVideoLevelManager videoLevelManager;
    private boolean alterRankCreated;
    private RoomBackgroundInfo backgroundInfo;
    private int orientation = 0;

    protected BaseRoomInfoManager createRoomInfoManager(View rootView, RoomListener.RoomInfoClick listener, Context context) {
        return new BaseRoomInfoManager(rootView, listener, context) {
            private KtvTipDialog mKtvTipDialog;

            private void showTipDialog() {
                if (mKtvTipDialog == null) {
                    mKtvTipDialog = new KtvTipDialog(context);
                }
                if (!mKtvTipDialog.isShowing()) {
                    mKtvTipDialog.show();
                }
            }

            @Override
            public void setRoomInfo(RoomInfo roomInfo) {
                super.setRoomInfo(roomInfo);
                if (roomInfo != null && roomInfo.getRoomSource() == 32) {
                    // KTV room
                    runOnMain(this::showTipDialog);
                }
            }

            @Override
            protected IRoomInfoView createView() {
                return new MeshowRoomInfoView(false);
            }
        };
    }

    /**
     * Create room gift player
     */
    protected RoomGiftPlayerManager createRoomGiftPlayerManager() {
        // getCommonRoom() must return a BaseKKRoom, or this cast throws.
        return new RoomGiftPlayerManager(getCommonRoom(), rootView, ((BaseKKRoom) getCommonRoom()).getPendingFragmentInit(), getRoomId(), getGiftPlayerListener(), true);
    }

    protected abstract T createConfigManager();

    @Override
    public void showRank() {
        // The window needs the room's user id, so nothing is shown and the guide flag is left
        // untouched until roomInfo is set.
        if (roomInfo == null) {
            return;
        }
        FirstPaymentWindow window = new FirstPaymentWindow(getCommonRoom(), -1, roomInfo.getUserId());
        window.checkRecharge();
        // The first-recharge guide flag is cleared after every check, whatever the window decides.
        MeshowSetting.getInstance().setFirstRechargeGuide(false);
    }

    protected void onRoomBitmapUpdated(RoomNode roomNode, Bitmap bitmap) {
        if (rightMenuManager != null) {
            rightMenuManager.resetClickCount();
        }
    }

    protected List<BaseRightMenuManager.RightMenu> createRightMenus() {
        BaseRightMenuManager.RightMenuBuilder menuBuilder = new BaseRightMenuManager.RightMenuBuilder();
        menuBuilder.reset();

        menuBuilder.addMenu(new BaseRightMenuManager.RightMenu(58, ResourceUtil.getStringById(R.string.menu_refresh), R.drawable.menu_refresh, this::onRightMenuClick));
        // The screen capture entry appears only when the config switch is exactly 1. The report
        // entry depends on the application flag instead.
        if (AppConfig.getInstance().getConfig().getScreenCaptureSwitch() == 1)
            menuBuilder.addMenu(new BaseRightMenuManager.RightMenu(53, ResourceUtil.getStringById(R.string.menu_screen_capture), R.drawable.menu_screen_capture, this::onMenuItemOneClick));
        if (KKCommonApplication.getInstance().isReportEnabled())
            menuBuilder.addMenu(new BaseRightMenuManager.RightMenu(20, ResourceUtil.getStringById(R.string.menu_report_capture), R.drawable.menu_report_capture, this::onMenuItemFiveClick));
        boolean isGiftAnim = CommonSetting.getInstance().getRoomGiftAnim() && isGiftAnimEnabled();
        String labelAnim = ResourceUtil.getStringById(isGiftAnim ? R.string.menu_gift_anim_on : R.string.menu_gift_anim_off);
        // Entries 13 and 14 have no click handler. Their label and icon reflect the settings at
        // build time, so the menu must be rebuilt to show a toggled state.
        menuBuilder.addMenu(new BaseRightMenuManager.RightMenu(13,
                labelAnim, isGiftAnim ? R.drawable.menu_gift_anim_on : R.drawable.menu_gift_anim_off, null));
        String labelSend = ResourceUtil.getStringById(CommonSetting.getInstance().isRoomGiftGroupSend() ? R.string.menu_gift_group_send_on : R.string.menu_gift_group_send_off);
        menuBuilder.addMenu(new BaseRightMenuManager.RightMenu(14,
                labelSend, CommonSetting.getInstance().isRoomGiftGroupSend() ? R.drawable.menu_gift_group_send_on : R.drawable.menu_gift_group_send_off, null));
        menuBuilder.addMenu(new BaseRightMenuManager.RightMenu(18, ResourceUtil.getStringById(R.string.menu_mic_layout), R.drawable.menu_mic_layout, this::onMenuItemTwoClick));
        menuBuilder.addMenu(new BaseRightMenuManager.RightMenu(282, ResourceUtil.getStringById(R.string.menu_close), R.drawable.menu_close, this::onMenuCloseClick));
        menuBuilder.addMenu(new BaseRightMenuManager.RightMenu(7, ResourceUtil.getStringById(R.string.menu_mute), R.drawable.menu_mute, this::onMenuItemThreeClick));
        menuBuilder.addMenu(new BaseRightMenuManager.RightMenu(268, ResourceUtil.getStringById(R.string.menu_audio_only), R.drawable.menu_audio_only, this::onMenuItemFourClick));
        menuBuilder.addMenu(new BaseRightMenuManager.RightMenu(61, ResourceUtil.getStringById(R.string.menu_pk_rank), R.drawable.menu_pk_rank, this::onPkRankClick));
        // The video level entry is added only in room mode, and never for room types 17, 29, 26 or
        // 14.
        if (inRoomMode && getRoomType() != 17
                && getRoomType() != 29
                && getRoomType() != 26
                && getRoomType() != 14) {
            menuBuilder.addMenu(new BaseRightMenuManager.RightMenu(28, ResourceUtil.getStringById(R.string.menu_video_level), R.drawable.menu_video_level, this::onVideoLevelClick));
        }

        // Subclass items are appended after all base items and before build(), so they always come
        // last.
        addExtraRightMenus(menuBuilder);

        return menuBuilder.build();
    }

    public void addExtraRightMenus(BaseRightMenuManager.RightMenuBuilder menuBuilder) {
    }

    protected ExpressionRainManager createExpressionRainManager() {
        return new ExpressionRainManager(rootView, getCommonRoom());
    }

    /**
     * The delay is in milliseconds. Nothing is posted if handler2 is null.
     */
    protected void postDelayed(Runnable action, int delayMillis) {
        KKNullCheck.ifNotEmpty(handler2, handler -> handler.postDelayed(action, delayMillis));
    }

    protected void notifyRoomInfoManager(long userId) {
        // Nothing happens if the room info manager has not been created yet.
        KKNullCheck.ifNotEmpty(roomInfoManager, mgr -> mgr.onUserIdChanged(userId));
    }

    @Override
    public void onKeyboardHide(int width, int height) {
        // fragmentVisible is true when height exceeds screenHeight * width / Global.referenceWidth
        // * 7 / 10, evaluated left to right in int arithmetic, so each division truncates. For
        // example, with width equal to Global.referenceWidth and a 1920 screen height, the
        // threshold is 1344, so a height of 1400 counts as full screen.
        Log.logHttpReturn("hsw", "onSurfaceViewChanged at onViewCreated= " + isViewCreated());
        // Full screen when the video is taller than 7/10 of the scaled height
        fragmentVisible = height > (Global.getScreenHeight()
                * width / Global.referenceWidth * 7 / 10);
        if (getSurfaceView() != null) {
            // The surface view's layout params must be MarginLayoutParams, or this cast throws. A
            // zero top margin in the non-full case falls back to the computed bar offset below.
            topOffset = ((ViewGroup.MarginLayoutParams) getSurfaceView().getLayoutParams()).topMargin;
            if (!fragmentVisible && topOffset == 0) {
                topOffset = getTopMargin() + ImmersionBar.getStatusBarHeight(getCommonRoom());
            }
        } else {
            topOffset = getTopMargin() + ImmersionBar.getStatusBarHeight(getCommonRoom());
        }
        if (fragmentVisible)
            bottomOffset = 0;
        else
            bottomOffset = Global.getScreenHeight() - height - topOffset;
        Log.logHttpReturn("hsw", "onSurfaceViewChanged isFull=" + fragmentVisible + ",top=" + topOffset + ",bottom=" + bottomOffset + ",h=" + height + ",w=" + width);
        // A zero delay still defers onVideoSurfaceChanged to a later handler message. reloadData
        // clears handler2, so a deferred call that has not run yet is dropped on reload.
        postDelayed(() -> onVideoSurfaceChanged(width, height), 0);
    }

    protected void sendRichUpdateGift(BaseRichUpGift richUpGift) {
        Log.logDoTaskMsgIn(TAG9, "sendRichUpdateGift gift = " + richUpGift);
        // A null gift is logged and then ignored.
        if (richUpGift == null) return;
        if (richUpGift instanceof RichUpNormalGift) {
            Gift gift = ((RichUpNormalGift) richUpGift).getGift();
            RoomMember member = new RoomMember(richUpGift.getRoomId(), richUpGift.getGiftName());
            roomGiftManager.sendGiftToMember(gift, member, 1, richUpGift.getUserId());
            // The analytics event for a normal gift is posted only when the gift object is
            // non-null.
            if (gift != null) {
                MeshowUtilActionEvent.postParams(
                        "300", "30041",
                        "celebrate_id", String.valueOf(gift.getId())
                );
            }
        } else if (richUpGift instanceof RichUpBlessingGift) {
            // Without a chat view manager, a blessing gift produces neither a message nor an
            // event.
            if (chatViewManager != null) {
                chatViewManager.addBlessingMessage(richUpGift.getUserId(), richUpGift.getGiftName(), richUpGift.getCount());
                MeshowUtilActionEvent.postParams(
                        "300", "30041",
                        "celebrate_id", "blessing"
                );
            }
        }
    }

    @Override
    protected void initRoomView() {
        if (videoLevelManager != null) {
            // The level panel is requested only if the video level manager exists.
            videoLevelManager.showLevelPanelAsync();
        }
    }

    @NonNull
    protected ChatViewManager createChatViewManager() {
        ChatViewManager chatViewManager = new ChatViewManager(getCommonRoom(), getRoomAction(),  rootView, createChatClickListener(), popStack);
        return chatViewManager;
    }

    public void showUserProfile(UserProfile userProfile, boolean fromIm) {
        // userProfile is dereferenced without a check and must be non-null. The page event is
        // posted before the card is shown.
        MeshowUtilActionEvent.insertNormalPage(getContext(), "300", "30011");
        if (userProfile.getUserId() == getRoomId()) {
            nameCardPopManager.showForUser(userProfile, isBannerShown, fromIm);
        } else {
            nameCardPopManager.showForUser(userProfile, isBannerShown, fromIm);
        }
    }

    protected void refreshRank() {
        // rankManager must already exist. After switchToAlterRank, this may be the
        // AlterRoomRankManager.
        rankManager.showHourRank();
    }

    protected RoomRankManager createRoomRankManager() {
        return new RoomRankManager(rootView, getCommonRoom(), rankListener, this, createAudienceListener(), popStack);
    }

    protected void updatePkRankBattle(long pkRoomId) {
        if (pkRankBattleManager != null) {
            // The battle pop is shown only when its manager exists, always with 0 as the second
            // argument.
            pkRankBattleManager.showPop(pkRoomId, 0);
        }
    }

    @Override
    public void resetState() {
        Log.logDoTaskMsgIn("hsw", "0608==onGetSocketUrlStart");
        // endPlayerManager is used without a null check.
        endPlayerManager.hideNoVideo();
    }

    /**
     * Release managers
     */
    protected void releaseManagers() {
        // Every member is null-checked, so this may run before the managers exist or after a
        // partial setup.
        if (memMenuClickListener != null) {
            memMenuClickListener.onMenuClosed();
        }
        if (imManager != null) {
            imManager.hideImPop();
        }
        if (touchManager != null) {
            touchManager.closeSlidePanel();
            // The slide panel is closed before the show count is decremented.
            touchManager.decrementShowCount();
        }
        if (reportCaptureManager != null) {
            reportCaptureManager.dismissMenu();
        }
        if (toastAndDialogManager != null) {
            toastAndDialogManager.dismissDialog();
        }
    }

    /**
     * @param userId User ID
     */
    public void enterRoom(long userId, boolean showDialog) {
        // A consumed back press abandons entering the room entirely.
        if (handleBackPressed()) {
            return;
        }

        // When an account check is required, the current user's own profile is shown and the room
        // user is not queried.
        boolean necessaryLogin = MeshowSetting.getInstance().needsAccountCheck(userId);
        if (necessaryLogin) {
            showUserProfile(MeshowSetting.getInstance().getCurrentUserProfile(), false);
        } else {
            queryRoomUser(userId, showDialog);
        }
    }

    protected void resetManagers() {
        chatMode = false;
        // These managers are dereferenced without checks and must already exist. Only the runway
        // and box pop managers are optional.
        redPacketManager.reloadVerifyPop();
        chatViewManager.resetMessageState();
        // A bottom line that is mid-animation is faded in. Otherwise it is shown only if not
        // paused.
        if (bottomLineManager.isAnimating()) {
            bottomLineManager.fadeInBottomLine();
        } else {
            bottomLineManager.showIfNotPaused();
        }
        roomGiftManager.onKeyboardHidden();
        if (runwayManager != null) {
            runwayManager.showRankPanel();
        }
        if (boxPopManager != null) {
            boxPopManager.slideIn();
        }
        topLineManager.refreshTopLine();
    }

    protected boolean hasPendingTasks() {
        // orientation starts at 0 and is not reassigned in this class, so this returns false
        // unless a subclass overrides it.
        return orientation != 0;
    }

    protected BaseTopLineManager createTopLineManager(View rootView) {
        return new BaseTopLineManager<BaseTopLineView>(rootView, createTopLineClickListener()) {
            @Override
            protected BaseTopLineView createView() {
                return new BaseTopLineView<>();
            }
        };
    }

    protected boolean isBlockingMode() {
        return false;
    }

    @Override
    public void refreshBalance() {
    }

    @Override
    public void showRoomMenu() {
        MeshowVertMgrFather.getInstance().onShowRoomMenu();
    }

    @Override
    public void showGiftEffect(Object gift, long count, boolean showBoxPan, int bannertype) {
        // rechargeManager must be non-null here.
        rechargeManager.showRechargePop(gift, count, showBoxPan, bannertype);
    }

    protected void switchToAlterRank() {
        // The replacement happens only when the current manager is not already an
        // AlterRoomRankManager and the room type matches fragment type 1. Repeated calls therefore
        // create it at most once per switch. roomInfo is passed as is and may still be null.
        if ((rankManager == null || !(rankManager instanceof AlterRoomRankManager)) && KKType.FragmentType.sameType(1, getRoomType())) {
            rankManager = new AlterRoomRankManager(rootView, getCommonRoom(), rankListener, createAudienceListener(), null, this, popStack);
            alterRankCreated = true;
            ((AlterRoomRankManager) rankManager).updateRoomInfo(roomInfo);
        }
    }

    @Override
    public void setLoading(boolean show) {
    }

    @Override
    public void reloadData() {
        super.reloadData();
        // The room leave is recorded only in room mode, before the background is cleared.
        if (inRoomMode)
            NewUserRecommendManager.getSharedInstance().recordRoomLeave(pendingUserId);
        backgroundInfo = null;
        // Dropping every pending handler2 message cancels anything queued through postDelayed,
        // including surface-change callbacks, before onPrepare runs.
        handler2.removeCallbacksAndMessages(null);
        MeshowVertMgrFather.getInstance().onPrepare();
    }

    @Override
    public void hideMessageBar() {
        // The orientation lock follows the room's search entry source, so getCommonRoom() must be
        // a BaseKKRoom.
        turnOrientationManager.setOrientationLocked(((BaseKKRoom) getCommonRoom()).getSearchEnterFrom());
    }

    @Override
    public void hideInput() {
    }

    @Override
    protected void reportShareClick() {
    }

    @Override
    public void onUserIdUpdate(long userId) {
    }

    @Override
    protected void onStopRoom() {
    }

    protected void onRoomLeave() {
    }

    protected Dialog showConfirmDialog2(String msg) {
        Dialog dialog = new KKDialog.Builder(getCommonRoom())
                .setMessage(R.string.chat_send_confirm)
                .setPositiveButton(R.string.chat_send_confirm_ok, dialog1 -> sendChatMessage(msg, dialog1))
                .create2();
        dialog.show();
        return dialog;
    }

    protected boolean isCustomRoom() {
        return false;
    }

    @Override
    public void setLayoutMode(int mode) {

    }

    @Override
    public void pauseMedia() {
    }

    @Override
    public void startPlayer() {
    }

    @Override
    protected int getTopMargin() {
        return 0;
    }

    public boolean isFullFeature() {
        return true;
    }

    @Override
    public int getCurrentTab() {
        return 7;
    }

    public void addMoreRightMenus(BaseRightMenuManager.RightMenuBuilder menuBuilder) {

    }

    protected boolean isSwitchEnabled() {
        return false;
    }

    protected void onRoomStateChanged2(int state) {
    }

    protected void onAnchorChanged() {

    }

    protected boolean isGiftAnimEnabled() {
        return true;
    }

    protected boolean isRoomBlocked(long toUserId) {
        return false;
    }

    protected void onBeforeRoomChange() {

    }

    protected void onAfterLoad() {

    }

    protected void onDestroyRoom() {
    }

    protected void onRoomEntered() {
    }

    protected void onRoomRefresh() {
    }

    protected boolean isSupportedMode() {
        return false;
    }

    protected boolean canHandleEvent(int type, long event, String action, boolean mode, String who) {
        return true;
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Create video cover change listener
     *
     * @return VideoCoverChangeListener
     */
    protected VideoCoverLayerManager.VideoCoverChangeListener createVideoCoverChangeListener() {
        return null;
    }
}
