package com.galmeto.meshow.room.UI.base;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
import com.galmeto.kkcommon.struct.RoomGameInfo;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.UrlChecker;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertConfigManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRightMenuManager;
import com.galmeto.meshow.room.UI.vert.mgr.BottomLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.ChatViewManager;
import com.galmeto.meshow.room.UI.vert.mgr.H5GameManager;
import com.galmeto.meshow.room.UI.vert.mgr.MovieOrderListManager;
import com.galmeto.meshow.room.UI.vert.mgr.NobilityManager;
import com.galmeto.meshow.room.UI.vert.mgr.RedPacketManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomErrorManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGiftPlayerManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGiftRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGiftRecordManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomIMManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.UI.vert.mgr.VertMucEmoManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomGiftManager;
import com.galmeto.meshow.room.chat.OnUrlClickListener;
import com.galmeto.meshow.room.util.MeshowUtil;
import com.galmeto.meshow.welfare.WelfareManager;

/**
 * Abstract base for the vertical room fragment, parameterised by its config manager type. It keeps
 * the listener objects that connect the room managers to one another and to the hosting activity.
 */
public abstract class BaseMeshowVertFragment<T extends BaseMeshowVertConfigManager> extends BaseKKFragment<IFrag2MainAction, BaseKKRoom> implements BaseActivity.KeyboardListener, IHttpCallback {
    private static final String TAG9 = BaseMeshowVertFragment.class.getSimpleName();
    
    protected RoomErrorManager errorManager;
    
    /**
     * This is evaluated once, when the fragment is constructed, and is true for non-visitors. A
     * later login does not change it.
     */
    protected boolean defaultHideFlag = !MeshowSetting.getInstance().isVisitor();

    protected boolean isBannerShown = false;

    protected boolean inRoomMode = false;

    protected View rootView;

    RoomGiftRankManager.IRoomGiftRankManagerLister giftRankListener = new RoomGiftRankManager.IRoomGiftRankManagerLister() {
        @Override
        public void onRankSelected(long userId) {
            enterRoomOfUser(userId);
        }
    };

    RoomGiftRecordManager.IRoomGiftRecordManagerLister giftRecordListener = new RoomGiftRecordManager.IRoomGiftRecordManagerLister() {
        @Override
        public void onItemSelected(long userId) {
            enterRoomOfUser(userId);
        }
    };

    RoomListener.RoomGiftPlayerListener giftPlayerListener = new RoomListener.RoomGiftPlayerListener() {
        @Override
        public void onGiftPlayerVisibility(final boolean show) {
            if (isPlayingMode()) {
                // 0 is View.VISIBLE. The request is dropped unless the room is in playing mode.
                giftPlayerManager.setVisibility(show ? 0 : View.GONE);
            }
        }

        @Override
        public boolean isGiftAnimShow() {
            // Gift animations are reported as shown exactly when the room is ready.
            return isRoomReady();
        }
    };

    RoomListener.CapturePopupListener capturePopupListener = new RoomListener.CapturePopupListener() {
        @Override
        public void onShow() {
            bottomLineManager.onCapturePopupShow();
        }

        @Override
        public void onDismiss() {
            bottomLineManager.onCapturePopupDismiss();
        }

        @Override
        public void onPopupStateChanged(boolean present) {
            giftPlayerManager.setCapturePopupShown(present);
        }
    };

    private VertMucEmoManager mucEmoManager;

    private H5GameManager h5GameManager;

    protected BottomLineManager bottomLineManager;

    RoomListener.ITurnOrientation turnOrientationListener = new RoomListener.ITurnOrientation() {
        @Override
        public void turnOrientation() {
            ((IFrag2MainAction) getRoomAction()).changeOrientation();
            // The orientation change is requested first and the action event is posted after it.
            MeshowUtilActionEvent.postSimple("300", "30032");
        }
    };

    protected VertRoomGiftManager roomGiftManager;
    private boolean guideShown = false;

    protected RoomListener.RoomEndRecommendListener roomEndRecommendListener = new RoomListener.RoomEndRecommendListener() {
        @Override
        public void onVideoChange(boolean bShow) {
            // bShow true means the end-of-live recommendation is showing, and the room action is
            // told either way.
            Log.logHttpReturn(TAG9, "=======onVideoChange bShow = " + bShow);
            if (bShow) {
                ((IFrag2MainAction) getRoomAction()).onEndRecommendShown();
            } else {
                ((IFrag2MainAction) getRoomAction()).onEndRecommendHidden();
            }
        }

        @Override
        public void onRoomClick(RoomNode room) {
            // The room is opened with the end-live recommendation channel as its source.
            Util.openRoom(getCommonRoom(), room.userId, room.roomId, room.roomSource, room.streamType
                    , Util.getHomeChannelFrom(null, "Room.EndLive.Rec"));
        }

        @Override
        public void onFollowClick(boolean isFollowUser) {
            // checkLoginForAction returning true means the action must stop. isLoggedIn and
            // canProceed below rely on that meaning.
            if (checkLoginForAction()){
                return;
            }

            if (isFollowUser){
                // The room id is passed as the id to follow or unfollow. Only a follow posts an
                // action event.
                unfollowUser(getRoomId());
            } else {
                MeshowUtilActionEvent.postSimple("409", "30915");
                followUser(getRoomId());
            }
        }
    };

    protected RoomIMManager imManager;
    protected ChatViewManager chatViewManager;
    private NobilityManager nobilityManager;

    IChatMessage.ChatListener chatListener = new IChatMessage.ChatListener() {

        @Override
        public void onStatusChange(int chatViewHeight) {
            // In blocking or playing mode any height is passed on. Otherwise a nonzero height
            // under 90dp is raised to 90dp and no state change is reported for it. For example,
            // 60dp becomes 90dp, while 0 or 120dp goes straight to onRoomStateChanged2.
            if (isBlockingMode() || isPlayingMode()){
                onRoomStateChanged2(chatViewHeight);
            } else if (chatViewHeight>0&&chatViewHeight < Util.dpToPx2(90) ) {
                // keep the chat view at least 90dp tall
                ChatViewManager chatViewManager = BaseMeshowVertFragment.this.chatViewManager;
                // This local copy hides the field of the same name. The null check covers a chat
                // view manager that has not been created yet.
                if (chatViewManager != null) {
                    chatViewManager.setChatViewHeight(Util.dpToPx2(90));
                }
            } else {
                onRoomStateChanged2(chatViewHeight);
            }
        }
    };

    protected RoomListener.OnBottomLineClickListener bottomLineClickListener = new RoomListener.OnBottomLineClickListener() {
        @Override
        public void onMovieOrderClick() {
            MeshowUtilActionEvent.postSimple("300", "30072");

            movieOrderListManager.showOrderList();
        }

        @Override
        public void onImClick() {
            imManager.showIm();
        }

        @Override
        public void onMoreClick() {
            MeshowUtilActionEvent.insertNormalPage(getCommonRoom(), "300", "30020");
            rightMenuManager.openBottomMore(false);
        }

        @Override
        public void onGiftClick() {
            roomGiftManager.resetGiftTotal();
        }

        @Override
        public void onStockGiftClick(StockGift gift) {
            if (gift != null) {
                // A null stock gift is ignored. Otherwise the gift is sent at once by its id.
                roomGiftManager.sendGiftQuick(gift.getId(), true);
            }
        }

        @Override
        public boolean checkLogin() {
            return checkLoginForAction();
        }

        @Override
        public void onPauseClick() {
            onPauseLive();
        }

        @Override
        public boolean canProceed() {
            // The caller may continue only when no login is needed and no phone binding is
            // required. A missing binding also shows a dialog.
            if (checkLoginForAction()) {
                return false;
            } else {
                if (Util.needsPhoneBind()) {
                    Util.showForgotPasswordDialog(getCommonRoom(), R.string.bind_phone_required);
                    return false;
                } else {
                    return true;
                }
            }
        }

        @Override
        public void onSwitchPanel() {
            onAfterLoad();
        }

        @Override
        public void onToggle(boolean v) {
        }

        @Override
        public void onInputClick() {
            redPacketManager.hideVerifyPopView();
            // The verify popup is hidden first, and the keyboard toggles 100 ms later. guideShown
            // is set straight away, before the toggle runs.
            postDelayed(() -> toggleInput(), 100);
            guideShown = true;
            MultiWindowAdapter.onEnterMultiWindow();
        }

        @Override
        public void onGameClick(RoomGameInfo game) {
            // The game id is stored only for a non-null game, but handleGameInfo is called even
            // with null.
            if (game != null) {
                CommonSetting.getInstance().setGameId(game.gameId);
            }
            h5GameManager.handleGameInfo(game, true);
        }

        @Override
        public boolean isLoggedIn() {
            return !checkLoginForAction();
        }
        private void toggleInput() {
            Util.toggleInputMethod(getCommonRoom());

        }

        @Override
        public void onWelfareClick() {
            // The welfare panel opens only if a welfare manager has been set.
            if (null != welfareManager) {
                welfareManager.show();
            }
        }
    };

    RoomListener.BottomViewListener bottomViewListener = new RoomListener.BottomViewListener() {
        @Override
        public void onTitleChanged(String text) {
            ((IFrag2MainAction) getRoomAction()).onTitleChanged(text);
        }

        @Override
        public void onEmoDismiss() {
            mucEmoManager.dismissEmo();
        }

        @Override
        public void onInputPanelVisibilityChanged(boolean isShown) {
            // Showing the panel resumes the chat view and switches to the multi-window width.
            // Hiding it toggles the input method and switches to the margin layout.
            if (isShown) {
                resumeChatView();
                MultiWindowAdapter.onMultiWindowWidth();
            } else {
                Util.toggleInputMethod(getCommonRoom());
                MultiWindowAdapter.onMultiWindowMargin();
            }
        }

        @Override
        public boolean canSend(boolean showDialog) {
            return ensureLogin(showDialog);
        }

        @Override
        public void onMuteClick() {
            // Mute can be toggled only before the live has started. After that the click does
            // nothing.
            if (!((IFrag2MainAction) getRoomAction()).isLiveStarted()) {
                ((IFrag2MainAction) getRoomAction()).toggleMute();
            }
        }

        @Override
        public void onInputClose() {
            runAfterKeyboardHide();
        }

        @Override
        public void onEmoReset() {
            mucEmoManager.resetEmo();
        }
    };

    protected MovieOrderListManager movieOrderListManager;
    protected RedPacketManager redPacketManager;

    protected RoomGiftPlayerManager giftPlayerManager;


    private boolean chatMode;

    public BaseRightMenuManager rightMenuManager;
    private long pendingUserId;
    private Dialog dialog2;

    protected OnUrlClickListener urlClickListener = new OnUrlClickListener() {
        @Override
        public void onUrlClick(final String url, final int type) {
            // Only type 1 links skip the login check. The check runs before the empty-url test, so
            // an empty link of another type can still stop on login.
            if (1 != type) {
                if (checkLoginForAction()) {
                    return;
                }
            }
            if (TextUtils.isEmpty(url)) {
                return;
            }
            UrlChecker.instance.handleUrl(url, new UrlChecker.UrlCheckerListener() {
                @Override
                public void onUserUrl(long userId) {
                    Util.openUserProfile(getCommonRoom(), userId, false, false, "", true);
                }

                @Override
                public void onRoomUrl(long roomId, int sourceType, int roomType) {
                    // The room id is compared with pendingUserId. On a match a toast is posted
                    // through the main handler and no room is opened.
                    if (roomId == pendingUserId) {
                        runOnMainHandler(() -> Util.showToastOnUiThread(ResourceUtil.getStringById(R.string.same_room_tip)));
                    } else {
                        // The room id is passed as both the user id and the room id.
                        Util.openRoom(getCommonRoom(), roomId, roomId, sourceType, roomType, EnterFromManager.FromItem.Room_System_Msg.buildName());
                    }
                }

                @Override
                public void onWebUrl(String url) {
                    // Type 2 ignores the url and prepares the room. Type 3 logs a page and then
                    // opens the url as a game. Any type other than 1 to 4 does nothing.
                    switch (type) {
                        case 1:
                            if (MeshowUtil.handleRoomWebUrl(BaseMeshowVertFragment.this, url, getRoomId())) {
                                // The fragment is told to leave the room only when
                                // handleRoomWebUrl reports true.
                                notifyRoomLeave();
                            }
                            break;
                        case 2:
                            onPrepareRoom();
                            break;
                        case 3:
                            MeshowUtilActionEvent.insertNormalPage(getCommonRoom(), "28", "808");
                            h5GameManager.openGameUrl(url, true);
                            break;
                        case 4:
                            h5GameManager.openGiftGame(url);
                            break;
                    }
                }
            });
        }
    };

    protected RoomMessageListener messageListener;

    RoomListener.VertRoomBannerListener bannerListener = new RoomListener.VertRoomBannerListener() {
        @Override
        public void onBannerClick(String url) {
            h5GameManager.openGameUrl(url, true);
        }
    };

    protected WelfareManager welfareManager;
}
