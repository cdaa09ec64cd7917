package com.galmeto.meshow.room.UI.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkbasiclib.callbacks.Callback2;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.struct.CommitReportV2;
import com.galmeto.kkcommon.struct.NameCardInfo;
import com.galmeto.kkcommon.struct.RoomGameInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.goldtask.traintask.TrainPetManager;
import com.galmeto.meshow.nft.MyNftActivity;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.AlterRoomRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertConfigManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRightMenuManager;
import com.galmeto.meshow.room.UI.vert.mgr.ChangeAccountManager;
import com.galmeto.meshow.room.UI.vert.mgr.ChatViewManager;
import com.galmeto.meshow.room.UI.vert.mgr.ExpressionRainManager;
import com.galmeto.meshow.room.UI.vert.mgr.H5GameManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowSongManager;
import com.galmeto.meshow.room.UI.vert.mgr.ReportCaptureManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomActivityFunctionManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGiftPlayerManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGiftRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGiftRecordManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGoldExchangeManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomHonorManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomIMManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.UI.vert.mgr.RoomPlantBannerManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomShareAnimManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomTouchManager;
import com.galmeto.meshow.room.UI.vert.mgr.SendGiftLimitManager;
import com.galmeto.meshow.room.UI.vert.mgr.TurnOrientationManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomBannerWebManager;
import com.galmeto.meshow.room.UI.vert.mgr.VideoCoverLayerManager;
import com.galmeto.meshow.room.poplayout.RoomMemMenuPop;
import com.galmeto.meshow.room.poplayout.VertBottomMsgFilterPop;
import com.galmeto.meshow.welfare.WelfareManager;

/**
 * Base for vertical room fragments, typed by its config manager; wires the room managers to the
 * right-side menu, member-card menu, H5 game, share animation and orientation callbacks.
 */
public abstract class BaseMeshowVertFragment<T extends BaseMeshowVertConfigManager>
		extends BaseKKFragment<IFrag2MainAction, BaseKKRoom>
		implements BaseActivity.KeyboardListener, IHttpCallback {

	private static final String TAG = BaseMeshowVertFragment.class.getSimpleName();

    protected TrainPetManager trainPetManager;

    /**
     * Read once when the fragment is built, so a later login or logout does not change it; false
     * for visitors.
     */
    protected boolean defaultHideFlag = !MeshowSetting.getInstance().isVisitor();

    protected T configManager;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     */
    protected Handler handler = new Handler();

    protected int topOffset;
    protected int bottomOffset;

    protected ChatViewManager chatViewManager;                              //聊天区域
    protected RoomMessageListener messageListener;                          //房间信息监听
    private ReportCaptureManager reportCaptureManager;                      //举报管理
    protected VideoCoverLayerManager videoCoverLayerManager;                //视频封面层
    protected RoomIMManager imManager;                                      //私信管理
    public RoomHonorManager honorManager;
    protected RoomRankManager rankManager;                        //房间贡献榜
    protected RoomGiftRankManager giftRankManager;
    protected RoomGiftRecordManager giftRecordManager;
    private H5GameManager h5GameManager;
    protected RoomGiftPlayerManager giftPlayerManager;
    protected SendGiftLimitManager sendGiftLimitManager;
    protected WelfareManager welfareManager;
    protected VertRoomBannerWebManager bannerWebManager;
    protected TurnOrientationManager turnOrientationManager;
    protected RoomActivityFunctionManager activityFunctionManager;
    protected ChangeAccountManager changeAccountManager;                    //房间切换账号管理
    public BaseRightMenuManager rightMenuManager;                        //右上角菜单

    private ExpressionRainManager expressionRainManager;

    private VertBottomMsgFilterPop bottomMsgFilterPop;               //底部消息过滤按钮弹窗

    protected Dialog dialog;
    private Dialog dialog2;

    private MeshowSongManager songManager;

    private boolean chatMode;

    protected RoomTouchManager touchManager;
    private RoomShareAnimManager shareAnimManager;
    /**
     * These callbacks read the manager fields when they fire, so managers assigned after
     * construction are still seen.
     */
    protected RoomListener.BaseRightMenuListener rightMenuListener = new RoomListener.BaseRightMenuListener() {

        @Override
        public void onChangeAccountClick() {
            MeshowUtilActionEvent.insertNormalPage(getCommonRoom(), "310", "31007");
            changeAccountManager.changeAccount();
        }

        @Override
        public void onRedemptionClick() {
            rightMenuManager.hideMenus();
            // A true result from the login check ends the click; the menus are already hidden by
            // then.
            if (ensureLogin(true)) return;
            MeshowUtilActionEvent.postParamList("718", "718018");
            new WebViewBuilder()
                    .setContext(getCommonRoom())
                    .setUrl(MeshowServerConfig.REDEMPTION_CENTER.getUrl())
                    .setTitle(ResourceUtil.getStringById(R.string.Oo8))
                    .disableWebview()
                    .open();
        }

        @Override
        public void onNftClick() {
            rightMenuManager.hideMenus();
            if (checkLoginForAction()) {
                return;
            }
            Intent intent = new Intent(getCommonRoom(), MyNftActivity.class);
            intent.putExtra("roomId", getRoomId());
            ((BaseKKRoom) getCommonRoom()).startActivity(intent);
        }

        @Override
        public void onToggleToolbarClick() {
            MeshowUtilActionEvent.insertNormalPage(getCommonRoom(), "310", "31005");
            rightMenuManager.hideMenus();
            // The toolbar opens only when pending tasks exist; otherwise the loading dialog is
            // shown instead.
            if (hasPendingTasks()) {
                getRoomAction().showToolbar();
            } else {
                getRoomAction().showLoadingDialog();
            }
        }

        @Override
        public void onSongClick() {
            if (songManager != null) {
                songManager.showSongPop();
            }
        }

        @Override
        public void onGameClick(RoomGameInfo gameInfo) {
            rightMenuManager.hideMenus();
            h5GameManager.handleGameInfo(gameInfo, true);
        }

        @Override
        public void onMsgFilterClick() {
            rightMenuManager.hideMenus();
            // The pop is built once and its options are set only then; later clicks reuse it with
            // whatever the user picked.
            if (bottomMsgFilterPop == null) {
                bottomMsgFilterPop = new VertBottomMsgFilterPop(getCommonRoom(), (giftFilter, systemMsgLev) -> {
                    chatViewManager.setSystemMsgFilter(giftFilter,systemMsgLev);
                });
                // Saved filter options apply only within the new-user window after the saved
                // filter time, counted at 86400000 ms per day; with 7 days that is 604800000 ms.
                // Past that, the configured default system filter is used and the gift filter is
                // off.
                if (System.currentTimeMillis() < MeshowSetting.getInstance().getMessageFilterTime() + AppConfig.getInstance().getConfig().getNewUserDays() * 86400000) {
                    //若上一次保存过过滤标志,显示上一次过滤标志
                    bottomMsgFilterPop.setOptions(MeshowSetting.getInstance().isGiftFilterState(), MeshowSetting.getInstance().getSystemFilterState());
                } else {
                    //默认消息过滤级别
                    bottomMsgFilterPop.setOptions(false, AppConfig.getInstance().getConfig().getDefaultSystemFilter());
                }
            }
            MeshowUtilActionEvent.postParamList("310", "31010");
            bottomMsgFilterPop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }

        @Override
        public void onSendMessageClick() {
            MeshowUtilActionEvent.insertNormalPage(getCommonRoom(),
                    "300", "30003");
            getRoomAction().onMessageReceived(0, "");
        }

        @Override
        public void onReportClick() {
            MeshowUtilActionEvent.insertNormalPage(getCommonRoom(), "310", "31006");
            // The click is logged before the login check, so it is counted even when a visitor is
            // stopped here.
            if (checkLoginForAction()) return;
            rightMenuManager.hideMenus();
            CommitReportV2 report = new CommitReportV2();
            // Without a report capture manager nothing is reported, though the menus are already
            // closed.
            if (reportCaptureManager != null) {
                if (KKType.RoomSourceType.hasTypeEight(getRoomType())) {
                    UserProfile profile = null;
                    if (rankManager != null) {
                        // In rooms whose source type has type eight, rankManager must be an
                        // AlterRoomRankManager or this cast throws.
                        profile = ((AlterRoomRankManager) rankManager).getCurrentProfile();
                    }
                    // A user id of 0 counts as no current profile, and the report falls back to
                    // the room owner.
                    boolean isCurrentUserInfo = profile != null && profile.getUserId() != 0;
                    if (isCurrentUserInfo) {
                        report.setReportType(2);
                        report.setLiveId(profile.getUserId());
                        report.setDescription(profile.getNickName());
                        report.setReportTime(getRoomId());
                        reportCaptureManager.handleReport(report, BaseMeshowVertFragment.this);
                    } else {
                        report.setReportType(1);
                        report.setLiveId(getRoomId());
                        report.setDescription(getRoomInfo().getNickName());
                        report.setReportTime(getRoomId());
                        reportCaptureManager.handleReport(report, BaseMeshowVertFragment.this);
                    }
                } else {
                    report.setReportType(1);
                    report.setLiveId(getRoomId());
                    report.setDescription(getRoomInfo().getNickName());
                    report.setReportTime(getRoomId());
                    reportCaptureManager.handleReport(report, BaseMeshowVertFragment.this);
                }
            }
        }

        @Override
        public void onSlidePanelToggle(boolean open) {
            if (open) {
                touchManager.openSlidePanel();
            } else {
                touchManager.closeSlidePanel();
            }
        }

        @Override
        public void onConsumeAlertClick() {
            sendGiftLimitManager.showConsumeAlert();
        }

        @Override
        public boolean isGiftAnimOn() {
            return isGiftAnimEnabled();
        }

        @Override
        public boolean isMenuDisabled() {
            return false;
        }
    };

    /**
     * 房间人员框点击事件
     */
    protected RoomMemMenuPop.MenuClickListener memMenuClickListener = new RoomMemMenuPop.MenuClickListener() {

        @Override
        public boolean isMenuBlocked() {
            return checkLoginForAction();
        }

        @Override
        public void onMicClick(long userId) {
            if (honorManager != null) {
                honorManager.showHonorPop(userId);
            }
        }

        @Override
        public void onMenuClosed() {
            if (rankManager != null) {
                rankManager.dismissRank();
            }
            if (giftRankManager != null) {
                giftRankManager.dismissRankPop();
            }
            if (giftRecordManager != null) {
                giftRecordManager.dismissGiftRecordPop();
            }
        }

        @Override
        public void onHomeClick(long userId) {
            onFansGroupClick(userId, 4);
        }

        @Override
        public void onSelfReport(CommitReportV2 report) {
            if (MeshowSetting.getInstance().isVisitor()) {
                checkLoginForAction();
                return;
            }
            // Both the report manager and the pop stack are needed; if either is missing the
            // report is dropped.
            if (reportCaptureManager != null && popStack != null) {
                //自己头像点击举报回调
                reportCaptureManager.dispatchReportWithStack(report, BaseMeshowVertFragment.this, popStack);
            }
        }

        @Override
        public void onCardClick(NameCardInfo nameCardInfo) {

        }

        @Override
        public void onOtherReport(CommitReportV2 report) {
            if (MeshowSetting.getInstance().isVisitor()) {
                checkLoginForAction();
                return;
            }

            if (reportCaptureManager != null && popStack != null) {
                //其他人头像点击举报回调
                reportCaptureManager.dispatchReportWithStack(report, BaseMeshowVertFragment.this, popStack);
            }
        }

        @Override
        public void onMenuItemClick(int menuId, final long userId, final String nickName,
                                    boolean isVip, final String photoUrl, final int starLevel, boolean isPlane, boolean showCan) {
            // The current pop is dismissed before the visitor check, so it closes even when a
            // visitor is then sent to log in.
            if (canHandleEvent(menuId, userId, nickName, isVip, photoUrl) && popStack != null) {
                popStack.dismissCurrent();
            }
            // 游客只能使用部分菜单项
            if (MeshowSetting.getInstance().isVisitor() && menuId != -1 && menuId != 8 &&
                    menuId != 9 && menuId != 5) {
                checkLoginForAction();
                return;
            }

            switch (menuId) {
                case 5:
                    sendGift(userId, nickName, photoUrl, starLevel, isVip, showCan);
                    break;
                case 6:
                    // Open rank and gift pops are closed before the private message view opens.
                    getMenuClickListener().onMenuClosed();
                    imManager.showImForUser(userId);
                    break;
                case 7:
                    handleRoomJump(userId, nickName, true);
                    break;
                case 8:
                case 10:
                    // The page event is logged only when there is a pop stack to dismiss.
                    if (popStack != null) {
                        popStack.dismissAll();
                        MeshowUtilActionEvent.insertNormalPage(getCommonRoom(), "303", "97");
                    }
                    break;
                case 9:
                    openFamilyInfo(userId);
                    break;
                case 4://本房间 ---- 举报
                    // Only a logged-in user with a non-empty token can open the report screen;
                    // others get no response.
                    if (!MeshowSetting.getInstance().isVisitor()  && !TextUtils.isEmpty(MeshowSetting.getInstance().getToken())) {
                        try {
                            // The report screen is looked up by name at run time; if the class is
                            // absent, the stack trace is printed and nothing opens.
                            Intent userReport = new Intent(getCommonRoom(), Class.forName("com.galmeto.meshow.userreport.UserReport"));
                            userReport.putExtra("com.galmeto.meshow.room.UserReport.toUserId", userId);
                            userReport.putExtra("com.galmeto.meshow.room.UserReport.toUserName", nickName);
                            startActivity(userReport);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case -1:
                    // The user page is not opened for VIP users.
                    if (!isVip) {
                        Util.openUserPage(getCommonRoom(), userId, true, false, photoUrl, isPlane);
                    }
                    break;
                case 1:
                    roomAction.sendSocketMessage(SocketMessagFormer.getSetAdminMsg(userId));
                    break;
                case 2:
                    // The dialog is dismissed before the blocked check, so it closes even when the
                    // toast is shown and the message is not sent.
                    if (dialog != null) dialog.dismiss();
                    if (isRoomBlocked(userId)) {
                        Util.showToastById(R.string.O8o0OO〇);
                        return;
                    }
                    roomAction.sendSocketMessage(SocketMessagFormer.getBlacklistMsg(userId));
                    break;
                case 14:
                    showConfirmDialog2(SocketMessagFormer.getKickOutMsg(userId));
                    break;
                case 3:
                    // Same order as the blacklist case: the dialog closes first, and a blocked
                    // user gets the toast and no message.
                    if (dialog != null) dialog.dismiss();
                    if (isRoomBlocked(userId)) {
                        Util.showToastById(R.string.O8o0OO〇);
                        return;
                    }
                    roomAction.sendSocketMessage(SocketMessagFormer.getMuteMsg(userId));
                    break;
                case 15:
                    Log.logHttpReturn(TAG, "llll: un set admin");
                    roomAction.sendSocketMessage(SocketMessagFormer.getUnsetAdminMsg(userId));
                    break;

                default:
                    break;
            }
        }
    };

    private final RoomListener.RoomShareAnimListener shareAnimListener = new RoomListener.RoomShareAnimListener() {
        @Override
        public void onShareAnimStart() {
            if(shareAnimManager != null) {
                shareAnimManager.startFlipLoop();
            }
        }
    };

    protected View rootView;

    private int orientation = 0;


    private final RoomListener.H5GameManagerListener h5GameListener = new RoomListener.H5GameManagerListener() {

        @Override
        public void onGamePaused() {
            // Pausing the game resets the gift player's slide offset; resuming reapplies the
            // shared Global.slideOffset.
            if (giftPlayerManager != null) {
                giftPlayerManager.resetSlideOffset();
            }
        }

        @Override
        public void onGameResumed() {
            if (giftPlayerManager != null) {
                giftPlayerManager.onSlideOffset(Global.slideOffset);
            }
        }

        @Override
        public void onShown() {
            if (bannerWebManager != null) {
                // 0 and 8 are the values of View.VISIBLE and View.GONE, so the banner follows the
                // game's shown and hidden state.
                bannerWebManager.setVisibility(0);
            }
        }

        @Override
        public void onGameHidden() {
            if (bannerWebManager != null) {
                bannerWebManager.setVisibility(8);
            }
        }

        @Override
        public void onGameWelfareShow() {
            if(welfareManager!=null){
                welfareManager.show();
            }
        }
    };

    RoomListener.ITurnOrientation turnOrientationListener = new RoomListener.ITurnOrientation() {
        @Override
        public void onTurnOrientation() {
            // The page is hidden before the orientation event is logged.
            getRoomAction().onPageHidden();
            MeshowUtilActionEvent.postSimple("300", "30032");
        }
    };

    private RoomPlantBannerManager.IRoomPlantBannerManagerListener plantBannerListener = new RoomPlantBannerManager.IRoomPlantBannerManagerListener() {
        @Override
        public boolean isEnabled() {
            return checkLoginForAction();
        }
    };

    /**
     * Any gold exchange callback stops the running H5 game.
     */
    RoomGoldExchangeManager.IRoomGoldExchangeManagerListener goldExchangeListener = () -> stopH5Game();

    /**
     * Forwards gift notifications to onGiftNotified with the same arguments.
     */
    Callback2<Integer, Long> giftNotifyCallback = (integer, l) -> onGiftNotified(integer, l);

}
