package com.galmeto.meshow.room.UI.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.gyf.immersionbar.ImmersionBar;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.pop.PopAndDialogRuler;
import com.galmeto.kkcommon.protect.ProtectBabyManager;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.impl.BaseKKFragmentAction;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.RoomBackgroundInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.CountForm;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.BuyVipDialog;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertConfigManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRightMenuManager;
import com.galmeto.meshow.room.UI.vert.mgr.BottomLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.CateBottomMenuManager;
import com.galmeto.meshow.room.UI.vert.mgr.ChatViewManager;
import com.galmeto.meshow.room.UI.vert.mgr.FansGroupManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowConfigManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowVertMgrFather;
import com.galmeto.meshow.room.UI.vert.mgr.ReportCaptureManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomAudienceManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomCarManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGiftPlayerManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGiftRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.UI.vert.mgr.RoomPlantBannerManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomTouchManager;
import com.galmeto.meshow.room.UI.vert.mgr.RunwayManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertH5WebManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertMucEmoManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomBannerWebManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomGiftManager;
import com.galmeto.meshow.room.chat.MessageHorn;
import com.galmeto.meshow.room.chat.OnUrlClickListener;
import com.galmeto.meshow.room.richlevel.RichLevelUpdateManager;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseMeshowVertFragment<T extends BaseMeshowVertConfigManager> extends BaseKKFragment<IFrag2MainAction, BaseKKRoom>
        implements BaseActivity.KeyboardListener, IHttpCallback {

    protected View rootView;
    protected View contentView;
    protected CustomProgressDialog progressDialog;
    protected boolean defaultHideFlag = !(MeshowSetting.getInstance().isShowDefault());
    protected Dialog dialog;
    private Dialog dialog2;
    protected Handler handler2 = new Handler();
    protected boolean flagMessage = false;// 键盘显示标志
    private boolean hasMessageFlag = false;
    List<Callback0> pendingCallbacks2 = new ArrayList<>();
    Callback0 pendingCallback = null;
    protected BuyVipDialog.Builder buyVipBuilder;
    protected int topOffset;
    private RoomBackgroundInfo backgroundInfo;
    protected RoomInfo roomInfo;
    Callback0 callback;
    private boolean isLoaded;

    protected VertRoomGiftManager roomGiftManager;
    protected FansGroupManager fansGroupManager;

    protected ChatViewManager chatViewManager;
    protected RoomGiftRankManager giftRankManager;
    protected RoomGiftPlayerManager giftPlayerManager;
    private ReportCaptureManager reportCaptureManager;
    protected RoomRankManager rankManager;


    protected IChatMessage.ChatClickListener chatClickListener;

    private VertMucEmoManager mucEmoManager;

    protected VertH5WebManager h5WebManager;

    protected RoomAudienceManager audienceManager;

    protected RoomTouchManager touchManager;
    private boolean chatMode;
    /**
     * 配置管理类
     */
    protected T configManager;

    private RoomPlantBannerManager.IRoomPlantBannerManagerListener plantBannerListener = new RoomPlantBannerManager.IRoomPlantBannerManagerListener() {
        @Override
        public boolean isIntercepted() {
            return BaseMeshowVertFragment.this.isInterceptClick();
        }
    };


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set by onCreateView when an existing rootView is reused, so this setup work is not
        // repeated.
        if (isLoaded) {
            return;
        }
        requestGiftVerifyStatus();

        if (callback != null) {
            callback.invoke();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MeshowVertMgrFather.getInstance().onActivityResult(requestCode, resultCode, data);
        if (reportCaptureManager != null)
            reportCaptureManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("roomlife", "BaseMeshow onCreateView");
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
            isLoaded = true;
            return rootView;
        }

        rootView = createContentView(inflater, container, savedInstanceState);
        // Keeps the alias returned on registration; onDestroy needs it to unregister this fragment
        // from HttpMessageDump.
        cachedText = HttpMessageDump.getInstance().addCallbackWithAlias(this, "BaseKKMeshowVertRoom");

        getCommonRoom().registerFragment(rootView, this);

        initProgressDialog();

        setupRoomWindow();

        resetTouchManager();

        if (KKCommonApplication.getInstance().removeExtra(KKType.AppParamType.showRoomProtectBabyDialog) != null)
            ProtectBabyManager.getInstance().checkProtectMode(false);

        return rootView;
    }

    private String cachedText;

    /**
     * Tears down in order: it unregisters from the room and HTTP dump, frees the manager group,
     * clears pending work, then closes every dialog and popup the fragment may still own.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getCommonRoom().unregisterFragment(this);
        MultiWindowAdapter.clearFragment();

        // The group key is the room flags shifted right by two, e.g. flags 13 (binary 1101) gives
        // group 3.
        MeshowVertMgrFather.uninitGroup((getRoomFlags() >> 2));
        if (pendingCallbacks2 != null)
            pendingCallbacks2.clear();

        if (progressDialog != null) {
            progressDialog.onDestroy();
            progressDialog = null;
        }
        if(cachedText != null) {
            HttpMessageDump.getInstance().unregister(cachedText);
            cachedText = null;
        }
        if(handler2 != null) {
            // A null token removes every pending callback and message, so nothing posted earlier
            // runs after destroy.
            handler2.removeCallbacksAndMessages(null);
            handler2 = null;
        }
        if (buyVipBuilder!= null && buyVipBuilder.isDialogShowing()) {
            buyVipBuilder.dismiss();
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Dismisses the visible popup before resetting the stack, then drops the reference so
        // later calls see no stack.
        if (popStack != null) {
            popStack.dismissCurrent();
            popStack.reset();
            popStack = null;
        }
        KKNullCheck.ifNotEmpty(dialog2, Dialog::cancel);
    }


    @Override
    public void onPause() {
        super.onPause();
        MeshowVertMgrFather.getInstance().onPause();
    }



    @Override
    public void onResume() {
        super.onResume();

        MeshowVertMgrFather.getInstance().onResume();
        // The flag is cleared on every resume that finds it set, but the refresh runs only once
        // the room is ready.
        if (hasMessageFlag) {
            hasMessageFlag = false;
            if (roomReady) {
                refreshAfterResume();
            }
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sizes the placeholder to the real status bar height so content starts below the status
        // bar.
        View topBar = view.findViewById(R.id.status_bar_holder);
        if(topBar!=null) {
            final ViewGroup.LayoutParams lp = topBar.getLayoutParams();
            lp.height = ImmersionBar.getStatusBarHeight(getCommonRoom());
            topBar.setLayoutParams(lp);
        }
    }

    /**
     * 底部菜单栏
     */
    @NonNull
    protected BaseRightMenuManager createRightMenuManager() {
        return new CateBottomMenuManager(this, rootView, getBottomMenuListener(), (IFrag2MainAction) roomAction, popStack, progressDialog,
                getMenuType());
    }

    /**
     * banner
     */
    protected VertRoomBannerWebManager createBannerWebManager() {
        return new VertRoomBannerWebManager(getCommonRoom(), rootView, getRoomId(), bannerListener, true);
    }

    RoomListener.VertRoomBannerListener bannerListener = new RoomListener.VertRoomBannerListener() {
        @Override
        public void onBannerClick(String url) {
            h5GameManager.loadUrl(url, true);
        }
    };

    protected BottomLineManager createBottomLineManager() {
        return new BottomLineManager(getCommonRoom(), rootView, bottomLineClickListener,popStack);
    }

    protected RunwayManager createRunwayManager() {
        return new RunwayManager(getCommonRoom(), rootView, Long.valueOf(getRoomId()), getRoomSource(), runwayListener);
    }

    protected RichLevelUpdateManager createRichLevelUpdateManager() {
        return new RichLevelUpdateManager(getCommonRoom(), rootView, richLevelListener, levelUpListener);
    }

    protected RoomCarManager createRoomCarManager() {
        return new RoomCarManager(rootView);
    }

    protected RoomListener.NobilityPlayListener createNobilityPlayListener() {
        return (type, url, count) -> playNobility(type, url, count);
    }

    protected RoomListener.RoomTouchListener touchListener;

    /**
     * Clears the cached background first so the sync below cannot reuse the previous room's
     * background.
     */
    protected void resetRoomBackground() {
        backgroundInfo = null;
        KKNullCheck.ifNotEmpty((BaseKKRoom) getCommonRoom(), room -> syncRoomBackground(room));
    }

    /**
     * pendingCallback runs only while the chat input is still showing; resumeChatView runs in both
     * cases.
     */
    protected void runAfterKeyboardHide() {
        if (chatViewManager != null && chatViewManager.getInputViewMgr() != null && chatViewManager.getInputViewMgr().isShowing()) {
            if (pendingCallback != null)
                pendingCallback.invoke();
            resumeChatView();
        } else {
            resumeChatView();
        }
    }

    protected VertMucEmoManager createMucEmoManager() {
            return new VertMucEmoManager(getCommonRoom(), rootView, emoClickListener);
    }

    @Override
    public void jumpToRoom(long roomId, int roomSource, int streamType, int from) {
        super.jumpToRoom(roomId, roomSource, streamType, from);
        // The touch manager is kept only for room source 8 and released for every other source.
        if (roomSource != 8) {
            if (touchManager != null) {
                touchManager.release();
            }
        }
        Util.enterRoomWithFrom(getCommonRoom(), roomId, roomId, roomSource, streamType,
                CountForm.getInstance().getFromPage(), CountForm.getInstance().getFromPosition(), from);
    }

    @Override
    public IFrag2MainAction createFragmentAction() {
        return new BaseKKFragmentAction(this);
    }

    public RoomListener.OnTopLineClickListener createTopLineClickListener() {
        return new RoomListener.OnTopLineClickListener() {
            @Override
            public void onAudienceClick() {
                MeshowUtilActionEvent.sendEvent(getCommonRoom(), "300", "30004");
                // Multi-mic rooms open the audience list; all other rooms open the rank.
                if (KKType.RoomSourceType.isMultiMic(getRoomSource())) {
                    audienceManager.showAudienceList();
                } else {
                    rankManager.showRank();
                }
            }

            @Override
            public void onRankClick() {
                rankManager.showRank();
            }

            @Override
            public void onCloseClick() {
                MeshowUtilActionEvent.sendEvent(getCommonRoom(), "300", "30002");
                if (checkCanExit()) {
                    ((IFrag2MainAction) getRoomAction()).exitRoom();
                }
            }

            @Override
            public void onShareClick() {
                MeshowUtilActionEvent.sendEvent(getCommonRoom(), "300", "30003");
                ((IFrag2MainAction) getRoomAction()).share(0, "");
            }
        };
    }

    protected IChatMessage.ChatClickListener getChatClickListener() {
        // Built lazily once and cached, so every caller shares the same listener.
        if (chatClickListener == null) {
            chatClickListener = new IChatMessage.ChatClickListener() {
                private void enterHornRoom(IChatMessage message, long userId, int roomSource, int streamType, KKDialog dialog) {
                    Global.roomEnterFrom = 4;
                    // The message must be a MessageHorn, or the cast throws. Horn type 2 selects
                    // the bonus-horn entry source; any other type uses the plain horn source.
                    String from = (((MessageHorn) message).getHornType() == 2
                            ? EnterFromManager.FromItem.Room_BONUS_Horn : EnterFromManager.FromItem.Room_Horn)
                            .getValue();
                    Util.enterRoom(getCommonRoom(), userId, userId, roomSource, streamType, from);
                    MeshowUtilActionEvent.sendEventWithUser(getCommonRoom(), "28", "807", userId, null, null);
                    MeshowUtilActionEvent.sendEventWithUser(getCommonRoom(), "300", "30010", userId, null, null);
                }

                @Override
                public void onUserClick(long userId) {
                    showUserInfo(userId);
                }

                @Override
                public void onAvatarClick(UserProfile profile) {
                    if (isClickDisabled()) {
                        return;
                    }
                    // The current user's own avatar opens their own profile; any other profile
                    // opens user info, and a null profile does nothing.
                    if (profile != null && MeshowSetting.getInstance().isSelf(profile.getUserId())) {
                        showUserProfile(MeshowSetting.getInstance().getProfile());
                        return;
                    }
                    if (profile != null) {
                        onUserClick(profile.getUserId());
                    }
                }

                @Override
                public void onFollowClick(long userId) {
                    if (isInterceptClick()) {
                        return;
                    }
                    followUser(userId);
                }

                @Override
                public void onMessageClick(IChatMessage message) {
                    if (isClickDisabled()) {
                        return;
                    }
                    // Branch order decides the action when a message implements more than one
                    // clickable interface: the first match wins.
                    if (message instanceof IChatMessage.FollowClickAble) {
                        followUser(getRoomId());
                    } else if (message instanceof IChatMessage.ShareClickAble) {
                        MeshowUtilActionEvent.sendEvent(getCommonRoom(), "28", "815");
                        ((IFrag2MainAction) getRoomAction()).share(0, "");
                    } else if (message instanceof IChatMessage.UrlClickAble) {
                        OnUrlClickListener listener = urlClickListener;
                        IChatMessage.UrlClickAble able = (IChatMessage.UrlClickAble) message;
                        listener.onUrlClick(able.getUrl(), able.getType());
                    } else if (message instanceof IChatMessage.SingleJump2Toom) {
                        // Target checks: a user id of 0 or less shows "not found", the current
                        // room's id shows "already here", and any other id asks for confirmation
                        // before jumping.
                        if (!canJumpRoom()) {
                            return;
                        }
                        try {
                            IChatMessage.Jump2RoomInfo info = ((IChatMessage.SingleJump2Toom) message).getJumpInfo();
                            if (info != null) {
                                UserProfile profile = info.userProfile;
                                if (profile != null) {
                                    long userId = profile.getUserId();
                                    String nickName = getRoomOwner().getNickName();
                                    int roomSource = info.userProfile.getRoomSource();
                                    int streamType = info.userProfile.getStreamType();
                                    if (userId > 0L) {
                                        if (userId != getRoomId()) {
                                            new KKDialog.Builder(getCommonRoom())
                                                    .setMessage(TextUtils.isEmpty(nickName)
                                                    ? ResourceUtil.getString(R.string.kk_jump_room_confirm)
                                                    : ResourceUtil.getFormattedString(R.string.kk_jump_room_confirm_name, nickName))
                                                    .setPositiveButton(R.string.kk_go,
                                                    dialog -> enterHornRoom(message, userId, roomSource, streamType,
                                                    dialog)).create().show();
                                            return;
                                        }
                                        Util.showToast(R.string.kk_in_current_room);
                                        return;
                                    }
                                    Util.showToastText(getResString(R.string.kk_room_not_found));
                                    return;
                                }
                            }
                            return;
                        } catch (Exception e) {}
                    } else if (message instanceof IChatMessage.SingleClickAble) {
                        UserProfile profile = ((IChatMessage.SingleClickAble) message).getUserProfile();
                        if (profile != null) {
                            if (MeshowSetting.getInstance().isSelf(profile.getUserId())) {
                                showUserProfile(MeshowSetting.getInstance().getProfile());
                                return;
                            }
                            showUserInfo(profile.getUserId());
                        }
                    }
                }
            };
        }
        return chatClickListener;
    }

    @NonNull
    protected RoomTouchManager createTouchManager() {
        // Also stores the new listener in touchListener as a side effect.
        return RoomTouchManager.create(getCommonRoom(), rootView, getRoomId(), touchListener = createTouchListener());
    }

    @Override
    public void onRoomModeChanged() {
        ((MeshowConfigManager) configManager).updateRoomMode(((BaseKKRoom) getCommonRoom()).getRoomMode());
    }

    @Override
    public void onKeyboardHide() {
        // Runs only after a matching onKeyboardShown set flagMessage; repeated hide events are
        // ignored.
        if (!flagMessage) {
            return;
        }
        flagMessage = false;
        // Popups and dialogs were held back while the keyboard was up; they are released here.
        PopAndDialogRuler.setSuspended(false);
        // After a gift send, the gift manager handles the hide itself and the normal restore is
        // skipped.
        if (roomGiftManager != null && roomGiftManager.isGiftSent()) {
            if (contentView != null) {
                contentView.setVisibility(View.GONE);
            }
            roomGiftManager.onKeyboardHide();
            return;
        }
        Log.d("hsw", "onKeyboardHide");
        pendingCallback = () -> restoreAfterKeyboardHide();
        // while the chat input is still open, the callback is run later by runAfterKeyboardHide()
        if (chatViewManager != null && chatViewManager.getInputViewMgr() != null && chatViewManager.getInputViewMgr().isShowing()) {
            return;
        }
        pendingCallback.invoke();
    }

    @Override
    public void onKeyboardShown(int height) {
        Log.d("hsw", "onKeyboardShown=" + height);
        // The keyboard is already up: only its height is tracked. Changes of 10 px or less are
        // ignored to avoid re-layout jitter, e.g. from 600 to 605 nothing changes, from 600 to 620
        // the room is resized.
        if (flagMessage) {
            if (contentView == null) return;
            ViewGroup.LayoutParams contentViewParams = contentView.getLayoutParams();
            if (Math.abs(contentViewParams.height - height) > 10) {
                setRoomHeight(height);
                MeshowVertMgrFather.getInstance().onKeyboardShown(height);
                if (rootView != null) {
                    View bb = rootView.findViewById(R.id.keyboard_hide_view);
                    if (bb != null) {
                        rootView.findViewById(R.id.keyboard_hide_view).setVisibility(View.GONE);
                    }

                }
            }
            return;
        }
        // First show: mark the keyboard as up and hold back popups until onKeyboardHide.
        flagMessage = true;

        PopAndDialogRuler.setSuspended(true);

        // contentView is looked up lazily on the first keyboard show, and only when the room
        // content view exists in the layout.
        if (contentView == null) {
            if (rootView != null) {
                View bagView = rootView.findViewById(R.id.room_content_view);
                if (bagView != null) {
                    contentView = findChildView(R.id.room_content_view);
                    setRoomHeight(height);
                }
            }
        } else {
            ViewGroup.LayoutParams contentViewParams2 = contentView.getLayoutParams();
            if (Math.abs(contentViewParams2.height - height) > 10) {
                setRoomHeight(height);
            }
        }

        // Exactly one owner reacts to the keyboard: the gift manager after a gift send, the chat
        // input in chat mode, otherwise the manager group and onInputKeyboardShown.
        if (roomGiftManager != null && roomGiftManager.isGiftSent()) {
            if (contentView != null) {
                contentView.setVisibility(View.VISIBLE);
            }
            roomGiftManager.onKeyboardShown(height);

        } else if (chatMode) {
            if (contentView != null) {
                contentView.setVisibility(View.VISIBLE);
            }
            chatViewManager.showInputView();
        }else {
            MeshowVertMgrFather.getInstance().onKeyboardShown(height);
            if (rootView != null) {
                View bb = rootView.findViewById(R.id.keyboard_hide_view);
                if (bb != null) {
                    rootView.findViewById(R.id.keyboard_hide_view).setVisibility(View.GONE);
                }
            }
            if (contentView != null) {
                contentView.setVisibility(View.VISIBLE);
            }
            onInputKeyboardShown();

        }
    }
}
