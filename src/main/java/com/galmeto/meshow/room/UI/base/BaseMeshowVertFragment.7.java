package com.galmeto.meshow.room.UI.base;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.complib.router.Router;
import com.galmeto.compservice.meshowfragment.MeshowFragmentService;
import com.galmeto.downloader.WeakCallback;
import com.galmeto.downloader.WeakDownloadManager;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkbasiclib.pop.BaseLoginPoper;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.room.RoomBackgroundSelector;
import com.galmeto.kkcommon.room.SocketGetRoomInfoManager;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.room.gift.GiftRoomMember;
import com.galmeto.kkcommon.room.gift.GiftSendManager;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.CancelFollowReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.FollowReq;
import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.struct.BackgroundInfo;
import com.galmeto.kkcommon.struct.RoomBackgroundInfo;
import com.galmeto.kkcommon.struct.RoomGameInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.BuyVipDialog;
import com.galmeto.meshow.room.GiftWinManager;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.hori.mgr.MoneyDanmuManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertConfigManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRightMenuManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRoomInfoManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseTopLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.BottomLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.ChatViewManager;
import com.galmeto.meshow.room.UI.vert.mgr.FansGroupManager;
import com.galmeto.meshow.room.UI.vert.mgr.H5GameManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowRoomCenterViewPHManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowVertMgrFather;
import com.galmeto.meshow.room.UI.vert.mgr.NameCardPopManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomBoxPopManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomEndPlayerManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomFinishManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomIMManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.UI.vert.mgr.RoomPKRankBattleSituationManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomPlayPayManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomTouchManager;
import com.galmeto.meshow.room.UI.vert.mgr.RunwayManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertHalfH5WebManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertMucEmoManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomBannerWebManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomGiftManager;
import com.galmeto.meshow.room.newbietask.ChatGuideDialog;
import com.galmeto.meshow.room.poplayout.RoomMemMenuPop;
import com.galmeto.meshow.room.util.MeshowUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstract base for the vertical room fragment. It holds the per-room managers and wires their
 * listeners, and T is bound to BaseMeshowVertConfigManager.
 */
public abstract class BaseMeshowVertFragment<T extends BaseMeshowVertConfigManager> extends BaseKKFragment<IFrag2MainAction, BaseKKRoom>
        implements BaseActivity.KeyboardListener, IHttpCallback {

    protected VertRoomBannerWebManager bannerWebManager;

    protected boolean inRoomMode = false;

    protected boolean fragmentVisible;

    private boolean chatMode;

    protected View rootView;

    protected View contentView;

    protected BaseTopLineManager topLineManager;

    protected RoomInfo roomInfo;

    protected BaseRoomInfoManager roomInfoManager;

    protected BottomLineManager bottomLineManager;

    protected ChatViewManager chatViewManager;

    protected RunwayManager runwayManager;

    protected FansGroupManager fansGroupManager;

    private H5GameManager h5GameManager;

    private RoomBackgroundInfo backgroundInfo;

    public BaseRightMenuManager rightMenuManager;

    protected RoomBoxPopManager boxPopManager;

    protected RoomPlayPayManager playPayManager;

    private VertMucEmoManager mucEmoManager;

    protected RoomTouchManager touchManager;

    protected RoomEndPlayerManager endPlayerManager;

    protected RoomPKRankBattleSituationManager pkRankBattleManager;

    protected MoneyDanmuManager moneyDanmuManager;

    protected VertHalfH5WebManager halfH5WebManager;

    protected VertRoomGiftManager roomGiftManager;

    protected Dialog dialog;

    private Dialog dialog2;

    protected RoomMessageListener messageListener;

    protected BuyVipDialog.Builder buyVipBuilder;

    protected IChatMessage.ChatClickListener chatClickListener;

    /**
     * This holds the deferred ready-state action set by setRoomReady until the views are created.
     */
    Callback0 callback;

    protected boolean flagMessage = false;

    /**
     * Entries are only read, by openRecharge, and run on each of its calls. Nothing here removes
     * them.
     */
    List<Callback0> pendingCallbacks2 = new ArrayList<>();

    private long pendingUserId;

    private boolean guideShown = false;

    RoomListener.VertRoomBannerListener bannerListener = gameId -> {
        h5GameManager.openGameUrl(gameId, true);
    };

    private final RoomListener.RoomShareAnimListener shareAnimListener = () -> {
        // Share animations are skipped while no share animation manager exists.
        if (shareAnimManager != null) {
            shareAnimManager.playShareAnim();
        }
    };

    public void followUser(Long userId) {
        // No follow request is sent while the login check reports the user as not logged in.
        if (checkLoginForAction()) return;
        HttpTaskManager.getInstance().submit(new FollowReq(getCommonRoom(), userId, getRoomId()));
    }

    public void unfollowUser(Long userId) {
        HttpTaskManager.getInstance().submit(new CancelFollowReq(getCommonRoom(), userId));
    }

    public void enterRoomOfUser(long userId) {
        // While flagMessage is set, the back action opens the multi window and the profile is not
        // entered.
        if (handleBackPressed()){
            return;
        }
        // Recently played users reuse the cached last profile. Other users trigger a socket query.
        if (MeshowSetting.getInstance().isRecentlyPlayed(userId)) {
            showUserProfile(MeshowSetting.getInstance().getLastUserProfile(), false);
        } else {
            queryRoomUser(userId, false);
        }
    }

    protected void queryRoomUser(long userId, boolean reenter) {
        SocketGetRoomInfoManager.getRoomMember(new SocketGetRoomInfoManager.QueryUser(userId), member -> updateMemberMenu(reenter, member));
    }

    /**
     * This returns true when the user is a visitor or has no token, so callers abort on true. With
     * goLogin set, it also notifies the room action before returning.
     */
    public boolean ensureLogin(boolean goLogin) {
        if (MeshowSetting.getInstance().isVisitor() || MeshowSetting.getInstance().getToken() == null) {
            if (goLogin) {
                getRoomAction().onPageShown();
            }
            return true;
        }
        return false;
    }

    public View getRootView() {
        return rootView;
    }

    protected void sendGift(long uid, String nickName, String gift, int giftCount, boolean play, boolean combo) {
        // The member menu is closed before the gift manager receives the target member.
        getMenuClickListener().onMenuClosed();
        roomGiftManager.addMysMember(uid, nickName, gift, giftCount, play, combo);
    }

    public void showUserCard(long uid, int from) {
        MeshowUtil.openShopPageForType(getCommonRoom(), uid, from);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        Log.logHttpReturn("hsw", "onSystemUiVisibility " + visible);
    }

    @Override
    public void setRoomReady(boolean ready) {
        super.setRoomReady(ready);
        if (!viewCreated) {
            // The views do not exist yet, so the ready state is stored for later. Only the latest
            // call is kept, because each call overwrites this single field.
            callback = () -> setVertPlayState(ready);
        } else {
            // Once the views exist, the ready state goes straight to the manager group.
            MeshowVertMgrFather.getInstance().onStateChanged(ready);
        }
    }

    public void setRoomHeight(int height) {
        // The call is ignored until the content view exists.
        if (contentView == null)
            return;
        ViewGroup.LayoutParams rlp = contentView.getLayoutParams();
        // This trims 2 dp worth of pixels, truncated to int. For example, with density 3.0 and
        // height 1920 the content gets 1914.
        rlp.height = height - (int) (Global.density * 2.0F);
        contentView.setLayoutParams(rlp);
        // The emoji manager gets the full height passed in, not the trimmed one.
        mucEmoManager.setEmoIndex(height);
    }

    @Override
    public void onAllManagersCreated(){
        MeshowVertMgrFather.getInstance().onAllManagersCreated();
    }

    @Override
    public RoomBackgroundInfo getBackgroundInfo() {
        // This builds a default lazily, with id 0 and type from the room type, only when no
        // background has been applied yet.
        if (backgroundInfo == null) {
            backgroundInfo = new RoomBackgroundInfo();
            backgroundInfo.backgroundId = 0;
            backgroundInfo.backgroundType = RoomBackgroundSelector.getBackgroundResId(getRoomType());
        }
        return backgroundInfo;
    }

    protected boolean handleBackPressed() {
        if (flagMessage) {
            chatViewManager.openMultiWindow();
            return true;
        }
        return false;
    }

    @Override
    public void stopPlayer() {
        MeshowVertMgrFather.getInstance().onKKEvent();
    }

    protected void onRoomPause() {
        // Chat mode is set before the panels are hidden and stays set after this method returns.
        chatMode = true;
        bottomLineManager.hideIfNotPaused();
        if (runwayManager != null) {
            runwayManager.hideRankPanel();
        }
        if (boxPopManager != null) {
            boxPopManager.slideOut();
        }
        topLineManager.showTopLine();
        // The guide flag is consumed once, so the input view opens only for the first pause after
        // the guide was shown.
        if (guideShown) {
            guideShown = false;
            // This reports "2" if the guide target was clicked, else "1".
            MeshowUtilActionEvent.postParams("300", "30012", "param", ChatGuideDialog.targetClicked ? "2" : "1");
            chatViewManager.showInputView();
        }
    }

    protected void updatePkRank(long pkID, int pkStatus) {
        if (pkRankBattleManager != null) {
            pkRankBattleManager.show(pkID, pkStatus);
        }
    }

    protected void runWithRoom() {
        // The background syncs only when the common room passes the KKNullCheck test.
        KKNullCheck.ifNotEmpty(getCommonRoom(), this::syncRoomBackground);
    }

    protected RoomMemMenuPop.MenuClickListener getMenuClickListener() {
        return memMenuClickListener;
    }

    protected RoomListener.BaseRightMenuListener getRightMenuListener() {
        return rightMenuListener;
    }

    protected RoomListener.RoomGiftPlayerListener getGiftPlayerListener() {
        return giftPlayerListener;
    }

    protected void onFansGroupClick(long userId, int role) {
        if (fansGroupManager != null) {
            // Opening your own pop needs no login check. Another user's pop requires login and
            // returns early when not logged in.
            if (userId == CommonSetting.getInstance().getUserId()) {
                fansGroupManager.showMyPop(userId);
            } else {
                if (ensureLogin(true)) {
                    return;
                }
                fansGroupManager.showActorPopSimple(userId, role);
            }
            // The event is posted for both branches but skipped when the login check returned
            // early.
            MeshowUtilActionEvent.postParamList(role == 3 ? "310" : "303", role == 3 ? "31020" : "30322");
        }
    }

    protected void onNodeImageLoaded(RoomNode item, Bitmap b) {
        if (rightMenuManager != null) {
            rightMenuManager.refreshStealthMenu();
        }
    }

    @Override
    public void openRecharge() {
        super.openRecharge();
        // The room info is refreshed first, so setRoomInfoReady, the manager group and the message
        // filter all see the current RoomInfo.
        roomInfo = getCommonRoom().getRoomInfo();
        setRoomInfoReady();
        MeshowVertMgrFather.getInstance().onRoomInfo(roomInfo);
        updateMsgFilter();
        // The pending callbacks are not cleared here, so every one runs again on each openRecharge
        // call.
        for (int i = 0; i < pendingCallbacks2.size(); i++) {
            pendingCallbacks2.get(i).invoke();
        }
        // This reads the user id from the RoomInfo fetched above, after the pending callbacks have
        // run.
        pendingUserId = roomInfo.getUserId();
        scheduleRoomRefresh();
        if (rightMenuManager != null) {
            rightMenuManager.updateMenuList(createRightMenus());
        }
    }

    @Override
    public void leaveRoom() {
        // The service is looked up by its simple class name. If it is not registered, no popup is
        // shown.
        MeshowFragmentService hf = (MeshowFragmentService) Router.getInstance().getService(MeshowFragmentService.class.getSimpleName());
        if (hf == null) return;
        BaseLoginPoper poper = hf.getLoginPop(getCommonRoom());
        poper.setCloseListener(v -> onInviteClick(v));
        poper.setLoginListener(v -> onCopyLinkClick(v));
        poper.setCancelListener(v -> onShareClick(v));
        poper.setRechargeListener(v -> onOtherShareClick(v));
        poper.setRegisterListener(v -> onShareToFriendClick(v));
        poper.setConfirmListener(v -> onReportClick(v));
        popStack.configure(true, true).show(poper);
        // This is posted to the main handler, so it runs after the popup has been pushed on
        // popStack.
        runOnMainHandler(this::onPrepareMenuClick);
    }

    protected View findChildView(int id) {
        // rootView must already be set, or this call throws.
        return rootView.findViewById(id);
    }

    protected VertRoomGiftManager createGiftManager() {
        // The gift manager captures dialog, room id and type at creation time.
        return new VertRoomGiftManager(getCommonRoom(), rootView, createGiftListener(), popStack, dialog, getRoomId(), getRoomType(), getRoomAction());
    }

    @NonNull
    protected NameCardPopManager createNameCardPop() {
        // This passes the roomInfo held at creation, which is null before openRecharge has run.
        return new NameCardPopManager(getCommonRoom(), null, getMenuClickListener(), attentionListener, roomInfo, popStack);
    }

    protected void showRoomEndPlayer(String nn, String icon) {
        if (endPlayerManager != null) {
            endPlayerManager.setRecommendText(nn);
        }
    }

    public boolean checkLoginForAction() {
        return ensureLogin(true);
    }

    public boolean isFlagOn() {
        return inRoomMode;
    }

    protected void resetTouchManager() {
        Log.logDoTaskMsgIn("hsw", "0608==prepareForNewRoom");
        // A missing touch manager makes this a no-op.
        if (touchManager != null) {
            touchManager.cleanByChangeRoom();
        }
    }

    protected RoomListener.RoomAudienceListener createAudienceListener() {
        return new RoomListener.RoomAudienceListener() {
            @Override
            public boolean checkLogin() {
                return ensureLogin(true);
            }

            @Override
            public void onMemberSelected(RoomMember user) {
                // A null member is ignored.
                if (user != null) {
                    chatClickListener.onUserIdClick(user.getUserId());
                }
            }

            @Override
            public void onSeatRange(int from, int to) {
                String formWarn = SocketMessagFormer.formIndexRangeMessage(from, to);
                getRoomAction().onTitleChanged(formWarn);
            }

            @Override
            public void onFamilyClick(int familyId) {
                openFamilyInfo(familyId);
            }

            @Override
            public void onSeatRangeB(int from, int to) {
                String formWarn = SocketMessagFormer.formIndexRangeMessageB(from, to);
                getRoomAction().onTitleChanged(formWarn);
            }

            @Override
            public void onAudienceJoin(long userId, int position) {
            }

            @Override
            public void onMicChange(boolean needPermission) {
            }

            @Override
            public void onAnchorChanged() {
                BaseMeshowVertFragment.this.onAnchorChanged();
            }

        };
    }

    protected RoomListener.RoomGiftListener createGiftListener() {
        return new RoomListener.RoomGiftListener() {

            @Override
            public void onGiftSent() {
            }

            @Override
            public void onGiftOpened() {
                bottomLineManager.fadeInBottomLine();
                chatViewManager.resetInputBlocked();
            }

            @Override
            public void onInputBlocked() {
                chatViewManager.setInputBlocked();
            }

            @Override
            public boolean isInputShowing() {
                // This reports false when no input view manager exists yet.
                return chatViewManager.getInputViewMgr() != null && chatViewManager.getInputViewMgr().isInputShowing();
            }

            @Override
            public void onGiftWinTotal(GiftWinManager.GiftWinTotal giftWinTotal) {
                chatViewManager.addGiftWinTotalMessage(giftWinTotal);
            }

            @Override
            public void onGiftDismissed() {
                resumeChatView();
                chatViewManager.showTopView();
            }

            @Override
            public void onGiftCount(int count) {
            }

            @Override
            public void onPinVisible(boolean pinned) {
                bottomLineManager.setPinVisible(pinned);
            }

            @Override
            public void onHideBanner() {
                if (bannerWebManager != null) {
                    bannerWebManager.hideBanner();
                }
            }

            @Override
            public void onHideTopView() {
                chatViewManager.hideTopView();
            }

            @Override
            public boolean isGameBannerVisible() {
                return BaseMeshowVertFragment.this.isGameBannerVisible();
            }

            @Override
            public void onShowHalfH5() {
                if (halfH5WebManager != null) {

                    // The exchange URL is set before the pop is shown, so it opens on that page.
                    halfH5WebManager.setText3(MeshowServerConfig.EXCHANGE_DIAMOND.getUrl());
                    halfH5WebManager.showPop();
                }
            }

            @Override
            public void onGameInfo(RoomGameInfo info) {
                if (h5GameManager != null) {
                    h5GameManager.handleGameInfo(info, false);
                }
            }

            @Override
            public void onShowBanner() {
                if (bannerWebManager != null) {
                    bannerWebManager.showBanner();
                }
            }

            @Override
            public boolean checkLogin() {
                return checkLoginForAction();
            }

        };
    }

    protected FansGroupManager.FansGroupListener createFansGroupListener() {
        return new FansGroupManager.FansGroupListener() {
            @Override
            public void onFansGroupAction(String roomId, String name, int[] mIds) {
                if (playPayManager != null) {
                    RoomPlayPayManager.PlayPayStruct struct = new RoomPlayPayManager.PlayPayStruct();
                    // The room id is used as the good id for the pay pop.
                    struct.setGoodId(roomId);
                    struct.setMoney(100L);
                    struct.setPayType(5);
                    struct.setGoodName(Util.getStringWithArgs(R.string.Oo80o8O0, name));
                    struct.setRechargePage2("733");
                    struct.setTipIds(mIds);
                    playPayManager.showPayPop(struct);
                }
            }

            @Override
            public void onFansGroupJoin(long uid, String name, int gid, int value) {
                // Joining is ignored until the gift manager has been created.
                if (roomGiftManager == null) return;
                Gift gift = GiftDataManager.getInstance().getGiftById(gid);
                if (gift != null && !gift.checkMoneyEnough(getCommonRoom(), value)) {
                    // The target user becomes the only selected member before the gift is handed
                    // to the gift manager.
                    GiftSendManager.getInstance().setSingleSelected(new GiftRoomMember(uid, name, 0));
                    roomGiftManager.onGiftSelected(gift, GiftSendManager.getInstance().getSelectedMembers(), value, false);
                }
            }
        };
    }

    protected final void setupRoomWindow() {
        // Adjust-nothing keeps the window from resizing when the keyboard opens, and keyboard
        // changes come through KeyboardListener instead.
        getCommonRoom().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // The shift drops the two lowest flag bits, so flags 13 (binary 1101) give group 3. The
        // group must be set up before the managers are created.
        MeshowVertMgrFather.initGroup(getRoomFlags() >> 2);
        initManagers();
        // This is signalled only after initManagers has returned, so listeners see a complete set.
        MeshowVertMgrFather.getInstance().onInitFinished();
    }

    protected MeshowRoomCenterViewPHManager createCenterViewManager() {
        // The top margin is passed as a method reference, so it is read when the manager needs it,
        // not now.
        return new MeshowRoomCenterViewPHManager(rootView, this::getTopMargin);
    }

    protected RoomIMManager createRoomIMManager() {
        return new RoomIMManager(getCommonRoom(), rootView, popStack, imStateListener);
    }

    protected RoomFinishManager createRoomFinishManager() {
        // This uses getView() rather than rootView.
        return new RoomFinishManager(getContext(), getView(), popStack, finishPopListener);
    }

    protected RoomEndPlayerManager createRoomEndPlayerManager() {
        return new RoomEndPlayerManager(getCommonRoom(), rootView, popStack, roomEndRecommendListener);
    }

    protected void applyBackground(BackgroundInfo info) {
        if (info != null) {
            if (info.isPic()) {
                backgroundInfo = new RoomBackgroundInfo();
                backgroundInfo.backgroundId = 2;
                backgroundInfo.url = info.pictureUrl;
                KKNullCheck.ifNotEmpty(getCommonRoom(), this::syncPictureBackground);
            } else if (info.isVideo() && !TextUtils.isEmpty(info.videoUrl)) {
                backgroundInfo = new RoomBackgroundInfo();
                backgroundInfo.backgroundId = 3;
                // cached video file is named after the hash of its URL
                String path = Global.VIDEO_CACHE_DIR + info.videoUrl.hashCode() + ".mp4";
                // For video backgrounds, url holds the local cache path rather than the remote
                // URL.
                backgroundInfo.url = path;
                // On a cache hit the stored file is used directly. On a miss it is downloaded to
                // the same path, so a later entry with the same URL finds it.
                if (new File(path).exists()) {
                    KKNullCheck.ifNotEmpty(getCommonRoom(), this::syncVideoBackground);
                } else {
                    // The downloaded video is applied through onBackgroundVideoDownloaded once the
                    // download completes.
                    WeakDownloadManager.getInstance().download(info.videoUrl, path, new WeakCallback(s -> onBackgroundVideoDownloaded(s), null));
                }
            }
        } else {
            // A null info falls back to a full background refresh instead of keeping the current
            // one.
            refreshRoomBackground();
        }
    }
}
