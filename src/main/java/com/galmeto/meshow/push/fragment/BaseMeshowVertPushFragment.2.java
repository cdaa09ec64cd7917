package com.galmeto.meshow.push.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import androidx.annotation.Nullable;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.struct.AnimationsListDownloadInfo;
import com.galmeto.kkcommon.struct.CommitReportV2;
import com.galmeto.kkcommon.struct.HotRoomInfo;
import com.galmeto.kkcommon.struct.NameCardInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.DownloadAndZipManager;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.RoomNavigationBarChecker;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkpush.PushSetting;
import com.galmeto.kkpush.room.BaseKKPushFragment;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.manager.PushCleanManager;
import com.galmeto.meshow.push.mgr.PushBottomLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRoomGiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.ChatViewManager;
import com.galmeto.meshow.room.UI.vert.mgr.FansGroupManager;
import com.galmeto.meshow.room.UI.vert.mgr.GuardManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowPasterManager;
import com.galmeto.meshow.room.UI.vert.mgr.NameCardPopManager;
import com.galmeto.meshow.room.UI.vert.mgr.ReportCaptureManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomActivityFunctionManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomAudienceManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomCarManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomCommonRedPacketManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomErrorManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGiftPlayerManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGiftRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGiftRecordManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGiftWallManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomHonorManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomIMManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomInviteVipManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.UI.vert.mgr.RoomPermissionsManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomPlantBannerManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomTopActivityManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertH5WebManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomBannerWebManager;
import com.galmeto.meshow.room.poplayout.LiveFinishPop;
import com.galmeto.meshow.room.poplayout.RoomMemMenuPop;
import com.galmeto.meshow.struct.ActivityView;

/**
 * Abstract base for the vertical push room. It holds the room managers and the listeners that
 * connect them. Most callbacks null-check the manager they use, so a callback that arrives while
 * that manager is unset does nothing.
 */
public abstract class BaseMeshowVertPushFragment extends BaseKKPushFragment implements
        BaseActivity.KeyboardListener, RoomNavigationBarChecker.Listener, IHttpCallback {

    private static final String logTag = BaseMeshowVertPushFragment.class.getSimpleName();

    private View mContentView;
    /**
     * Read once when the fragment is constructed. Later changes to the mic mode in PushSetting are
     * not reflected here.
     */
    protected int pushType = PushSetting.getInstance().getMicMode();

    private LiveFinishPop liveFinishPop;

    protected PushBottomLineManager bottomLineManager;
    private RoomGiftWallManager giftWallManager;
    protected BaseRoomGiftManager roomGiftManager;
    protected FansGroupManager fansGroupManager;
    protected RoomAudienceManager audienceManager;
    protected RoomIMManager imManager;
    protected RoomRankManager rankManager;
    protected VertRoomBannerWebManager bannerWebManager;
    protected RoomGiftPlayerManager giftPlayerManager;
    protected GuardManager guardManager;
    protected PushCleanManager pushCleanManager;
    protected RoomGiftRankManager giftRankManager;
    private ReportCaptureManager reportCaptureManager;
    protected RoomCarManager carManager;

    protected RoomGiftRecordManager giftRecordManager;

    protected VertH5WebManager h5WebManager;             //h5弹窗管理类
    public RoomHonorManager honorManager;
    protected RoomTopActivityManager topActivityManager; //房间顶部活动管理类
    protected RoomActivityFunctionManager activityFunctionManager;
    private RoomPermissionsManager permissionsManager;
    private RoomErrorManager errorManager;               //错误弹窗

    protected RoomInviteVipManager inviteVipManager; // 邀请开通贵族管理类
    protected Dialog dialog2;

    /**
     * Set only when the member menu starts a chat draft for a user.
     */
    private boolean messageSent = false;
    protected ChatViewManager chatViewManager;  //聊天组管理类

    protected NameCardPopManager nameCardPopManager;
    /**
     * onRankUpdate tolerates a missing rankManager, but onOpen and onClose call their managers
     * directly.
     */
    RoomListener.RoomRankListener roomRankListener = new RoomListener.RoomRankListener() {
        @Override
        public void onOpen() {
            rankManager.showRank();
        }

        @Override
        public void onClose() {
            pushCleanManager.scrollToTop();
        }

        @Override
        public void onRankUpdate(HotRoomInfo rankInfo) {
            if (rankManager != null) {
                rankManager.updateHotRoom(rankInfo);
            }
        }

        @Override
        public void onUserClick(long userId) {
            // Rank entries reuse the chat click handling, so tapping a user behaves the same as
            // tapping a name in chat.
            chatClickListener.onUserClick(userId);
        }
    };
    RoomListener.RoomAudienceListener audienceListener =
            new RoomListener.RoomAudienceListener() {
                @Override
                public void onVisibilityChanged(boolean audienceVisible) {

                }

                @Override
                public void onSeatChanged(int seatNo) {
                }

                @Override
                public void onMemberClick(RoomMember member) {
                    chatClickListener.onUserClick(member.getUserId());
                }

                @Override
                public void onGuestChanged(long guestId, int action) {
                }

                // Visible audience index ranges are turned into socket requests. The B variant
                // below uses a different message format for the same range.
                @Override
                public void onRangeRequest(int start, int end) {
                    String message = SocketMessagFormer.formIndexRangeMessage(start, end);
                    getRoomAction().sendMessage(message);
                }

                @Override
                public void onGuardClick() {
                    // In anchor mode the brief guard view is shown; otherwise the full guard view
                    // is shown.
                    if (isAnchorMode) {
                        guardManager.showGuardShowBrief(getRoomId());
                    } else {
                        guardManager.showGuardShow(getRoomId());
                    }
                    MeshowUtilActionEvent.postParamList("300", "30005", "1");
                }

                @Override
                public void onRangeRequestB(int start, int end) {
                    String message = SocketMessagFormer.formIndexRangeMessageB(start, end);
                    getRoomAction().sendMessage(message);
                }

                @Override
                public boolean isPushAllowed() {
                    // Audience pushes are gated by the same check used for the fans-group popup.
                    return checkPushAllowed(true);
                }
            };
    protected RoomMemMenuPop.MenuClickListener menuClickListener = new RoomMemMenuPop.MenuClickListener() {
        @Override
        public boolean isMenuBlocked() {
            // The member menu is blocked according to the result of checkLogin().
            return checkLogin();
        }

        @Override
        public void onMenuItemClick(int itemType, long userId, String userName, boolean bIsOwnerAnchor, String richLevel, int activeLevel, boolean bIsOwnerMember, boolean mysMemberHasThisUser) {
            // Any open pop is dismissed before the item is handled, including when a visitor is
            // stopped below.
            if (mPopStack != null) {
                mPopStack.dismissCurrent();
            }
            // Visitors may use only items -1, 8, 9 and 5. Any other item triggers the login check
            // and nothing else runs.
            if (MeshowSetting.getInstance().isVisitor() && itemType != -1 && itemType != 8 && itemType != 9 && itemType != 5) {
                checkLogin();
                return;
            }
            String memberMessageB;
            switch (itemType) {
                case -1:
                    // Tapping the anchor's own entry does not open a profile.
                    if (!bIsOwnerAnchor)
                        Util.openUserProfile(getCommonRoom(), userId, true, false, "", bIsOwnerMember);
                    break;
                case 6:
                    onMenuClosed();
                    imManager.showImForUser(userId);
                    break;
                case 7:
                    onMenuClosed();
                    chatViewManager.setInputDraft(userName, userId);
                    // Records that a chat draft was started from this menu.
                    messageSent = true;
                    break;
                case 1:
                    String message = SocketMessagFormer.formUserPlatformMessageB(userId);
                    mMainAction.sendMessage(message);
                    break;
                case 4:
                    // Reporting needs a logged-in, non-visitor user with a non-empty token.
                    // Otherwise the item silently does nothing.
                    if (!MeshowSetting.getInstance().isVisitor() && !TextUtils.isEmpty(MeshowSetting.getInstance().getToken())) {
                        try {
                            // The report screen is looked up by class name at runtime. If that
                            // class is absent, the error is only printed and no screen opens.
                            Intent intent = new Intent(getCommonRoom(), Class.forName("com.galmeto.meshow.userreport.UserReport"));
                            intent.putExtra("com.galmeto.meshow.room.UserReport.toUserId", userId);
                            intent.putExtra("com.galmeto.meshow.room.UserReport.toUserName", userName);
                            startActivity(intent);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 15:
                    Log.logHttpReturn(logTag, "llll: un set admin");
                    memberMessageB = SocketMessagFormer.formUserIdMessageB(userId);
                    mMainAction.sendMessage(memberMessageB);
                    break;
                // Setting an admin goes through a confirm dialog, while removing an admin above
                // sends at once.
                case 14:
                    Log.logHttpReturn(logTag, "llll: set admin");
                    memberMessageB = SocketMessagFormer.formUserIdMessage(userId);
                    showConfirmDialog(memberMessageB);
                    break;
                case 2:
                    if (dialog2 != null) {
                        dialog2.dismiss();
                    }
                    // Returning here skips the send, so the same ban message is not sent twice for
                    // a user already blocked.
                    if (isUserBlocked(userId))//避免重复对某用户发送禁言消息
                    {
                        Util.showToastById(R.string.kk_room_user_already_banned);
                        return;
                    }
                    String memberMessage = SocketMessagFormer.formUserIntervalMessage(userId);
                    mMainAction.sendMessage(memberMessage);
                    break;
                case 3:
                    if (dialog2 != null) {
                        dialog2.dismiss();
                    }
                    if (isUserBlocked(userId))//避免重复对某用户发送禁言消息
                    {
                        Util.showToastById(R.string.kk_room_user_already_banned);
                        return;
                    }
                    memberMessage = SocketMessagFormer.formUserPlatformMessage(userId);
                    mMainAction.sendMessage(memberMessage);
                    break;
                case 18:
                    if (dialog2 != null) {
                        dialog2.dismiss();
                    }
                    if (inviteVipManager != null) {
                        inviteVipManager.showInviteVipPop(userId, userName, bIsOwnerAnchor, richLevel, activeLevel);
                    }
                    break;
                case 5:
                    onMenuClosed();
                    // The flag is passed through so the gift manager knows whether this user is
                    // already in that list.
                    roomGiftManager.addMysMember(userId, userName, richLevel, activeLevel, bIsOwnerAnchor, mysMemberHasThisUser);
                    break;
                case 8:
                case 10:
                    // Dismisses only when the top pop is a member menu that is still showing, and
                    // only then logs the page event.
                    if (mPopStack != null && mPopStack.getCurrentPopable() instanceof RoomMemMenuPop && mPopStack.isCurrentShowing()) {
                        mPopStack.dismissCurrent();
                        MeshowUtilActionEvent.insertNormalPage(getCommonRoom(), "303", "97");

                    }
                    break;
                case 9:
                    onUserEvent(userId);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onSelfReport(CommitReportV2 report) {
            if (reportCaptureManager != null && mPopStack != null) {
                reportCaptureManager.dispatchReportWithStack(report, BaseMeshowVertPushFragment.this, mPopStack);
            }
        }

        @Override
        public void onOtherReport(CommitReportV2 report) {
            if (reportCaptureManager != null && mPopStack != null) {
                reportCaptureManager.dispatchReportWithStack(report, BaseMeshowVertPushFragment.this, mPopStack);
            }
        }

        @Override
        public void onCardClick(NameCardInfo customizeInfo) {
            if (giftWallManager != null) {
                giftWallManager.showGiftWall(customizeInfo);
            }
        }

        @Override
        public void onHomeClick(long userId) {
            if (fansGroupManager != null) {
                // The current user gets their own fans-group pop. Other users are shown only when
                // checkPushAllowed(true) returns false.
                if (userId == CommonSetting.getInstance().getUserId()) {
                    fansGroupManager.showMyPop(userId);
                } else {
                    if (checkPushAllowed(true)) return;
                    fansGroupManager.showActorPopSimple(userId, 3);
                }
            }
        }

        @Override
        public void onMicClick(long userId) {
            if (honorManager != null) {
                honorManager.showHonorPop(userId);
            }
        }

        @Override
        public void onMenuClosed() {
            // Closing the menu hides every pop these managers may have opened from it.
            if (guardManager != null) {
                guardManager.hideGuardPops();
            }
            if (rankManager != null) {
                rankManager.hideGuardPops();
            }
            if (giftRankManager != null) {
                giftRankManager.dismissRankPop();
            }
            if (giftRecordManager != null) {
                giftRecordManager.dismissGiftRecordPop();
            }
        }
    };
    /**
     * Not read or written by the members shown here.
     */
    private boolean hasPendingUpdate = false;
    private int pendingState = 0;

    protected boolean isAnchorMode = false;

    /**
     * Defaults to showing the live-finish pop automatically.
     */
    private boolean autoShowLiveFinish = true;

    private MeshowPasterManager.MeshowPasterManagerListener pasterManagerListener =
            new MeshowPasterManager.MeshowPasterManagerListener() {
                @Override
                public void onPasterSelected(AnimationsListDownloadInfo pasterInfo) {
                    // A null paster clears the download path. Otherwise the zip name is appended
                    // to the emoticon directory with no separator added. For example,
                    // "/data/emoticon/" + "a.zip" gives "/data/emoticon/a.zip".
                    if (pasterInfo == null) {
                        getCommonRoom().setDownloadPath(null);
                    } else {
                        String emoticonDir =
                                DownloadAndZipManager.getInstance().getEmoticonDir();
                        String animationZipName = pasterInfo.getAnimationZipName();
                        getCommonRoom().setDownloadPath(emoticonDir + animationZipName);
                    }
                }
            };
    private MeshowPasterManager.OnNotifyNewPasterListener newPasterListener =
            new MeshowPasterManager.OnNotifyNewPasterListener() {
                @Override
                public void onNewPaster() {
                    // A new paster changes the bottom line, so its layout is recalculated.
                    bottomLineManager.onLayoutChanged(true);
                }
            };
    private RoomListener.H5GameManagerListener h5GameManagerListener = new RoomListener.H5GameManagerListener() {
        @Override
        public void onShown() {
            // The banner position follows the H5 game panel: VISIBLE while the panel is shown,
            // GONE once it is hidden.
            if (bannerWebManager != null) bannerWebManager.setBannerPosition(View.VISIBLE);

        }

        @Override
        public void onHidden() {
            if (bannerWebManager != null) bannerWebManager.setBannerPosition(View.GONE);

        }

        @Override
        public void onGamePaused() {
            if (giftPlayerManager != null)
                giftPlayerManager.pausePlayer();

        }

        @Override
        public void onGameResumed() {
            if (giftPlayerManager != null) {
                // Resuming re-applies the current global slide offset to the gift player instead
                // of calling a resume method.
                giftPlayerManager.onSlideOffset(Global.slideOffset);
            }
        }

        @Override
        public void onGameCreated() {
        }
    };

    /**
     * A follow change on a member menu triggers a member update for that user.
     */
    protected RoomMemMenuPop.AttentionListener attentionListener =
            userId -> dispatchMemberUpdate(userId);

    private RoomCommonRedPacketManager.IRoomCommonRedPacketManagerListener commonRedPacketListener =
            new RoomCommonRedPacketManager.IRoomCommonRedPacketManagerListener() {

                @Override
                public boolean shouldShowRedPacket() {
                    // The red packet is shown according to the login check.
                    return checkLogin();
                }
            };

    private RoomPlantBannerManager.IRoomPlantBannerManagerListener plantBannerListener =
            new RoomPlantBannerManager.IRoomPlantBannerManagerListener() {

                @Override
                public boolean isEnabled() {
                    // The plant banner is enabled according to the same login check.
                    return checkLogin();
                }
            };

    Callback1<Long> followCallback = this::forwardMemberId;

    RoomListener.IBringGoodsManagerListener bringGoodsManagerListener = new RoomListener.IBringGoodsManagerListener() {
        @Override
        public boolean shouldShowBringGoods() {
            // Bring-goods visibility uses the same login gate.
            return checkLogin();
        }

        @Override
        public void onBringGoodsVisible(boolean visible) {
            if (bottomLineManager != null) {
                if (visible) {
                    // 0 and 8 are the values of View.VISIBLE and View.GONE, so the side layout
                    // follows the bring-goods panel.
                    bottomLineManager.setSideLayoutVisibility(0);
                } else {
                    bottomLineManager.setSideLayoutVisibility(8);
                }
            }
        }
    };

    protected RoomActivityFunctionManager.IActivityFunctionListener activityFunctionListener = new RoomActivityFunctionManager.IActivityFunctionListener() {
        @Override
        public void onViewAdded(View view) {
            // Null views are ignored so the managers never receive them.
            if (view == null) {
                return;
            }

            if (activityFunctionManager != null) {
                activityFunctionManager.addFunctionView(view);
            }

            // The banner is reloaded after a function view is added, so it lays out around the new
            // view. Removing a view does not reload it.
            if (bannerWebManager != null) {
                bannerWebManager.reloadBanner();
            }
        }

        @Override
        public void onViewRemoved(View view) {
            if (view == null) {
                return;
            }

            if (activityFunctionManager != null) {
                activityFunctionManager.removeFunctionView(view);
            }
        }

        @Override
        public void onActivityInserted(ActivityView activityView) {
            if (activityView == null) {
                return;
            }

            if (activityFunctionManager != null) {
                activityFunctionManager.removeActivity(activityView);
            }
        }

        @Override
        public void onActivityRemoved(ActivityView activityView) {

        }

        @Override
        public void onActivityShown(ActivityView activityView) {
            if (activityView == null) {
                return;
            }

            if (activityFunctionManager != null) {
                activityFunctionManager.addActivity(activityView);
            }

            // Showing an activity also reloads the banner, as adding a function view does.
            if (bannerWebManager != null) {
                bannerWebManager.reloadBanner();
            }
        }

        @Override
        public void onActivityClicked(ActivityView activityView) {

        }
    };

    protected RoomTopActivityManager.ITopActivityListener topActivityListener = new RoomTopActivityManager.ITopActivityListener() {
        @Override
        public void onActivityAdded(@Nullable ActivityView activityView) {
            if (activityView == null) {
                return;
            }

            if (topActivityManager != null) {
                topActivityManager.addActivityView(activityView);
            }
        }

        @Override
        public void onActivityClicked(@Nullable ActivityView activityView) {
            if (activityView == null) {
                return;
            }

            // Clicking a top activity removes its view from the top area.
            if (topActivityManager != null) {
                topActivityManager.removeActivityView(activityView);
            }
        }
    };
}
