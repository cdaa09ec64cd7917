/*
 * Vertical live-room screen built on the Sud game base fragment; it adds star-rank, guard,
 * bring-goods, gift-wall, new-user-gift and lucky-play managers in initManagers. Each manager gets
 * a listener from this class that routes its events back into shared base-class managers such as
 * chat, gift, recharge and audience. The manager fields stay null until initManagers runs, so most
 * callbacks and lifecycle overrides check them first. The rest of the class customizes the share
 * pop, socket messages, member menu, top line and right menu by wrapping the base behaviour.
 */
package com.galmeto.meshow.room.UI.vert;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.pop.ShareTypePop;
import com.galmeto.kkcommon.room.SocketGetRoomInfoManager;
import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
import com.galmeto.kkcommon.struct.CommitReportV2;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.struct.NameCardInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.GuideListener;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRightMenuManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseTopLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.BringGoodsManager;
import com.galmeto.meshow.room.UI.vert.mgr.GuardManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowConfigManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowVertTopLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGiftWallManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.UI.vert.mgr.RoomLuckyPlayManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomNewUserGiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.StartRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.SudGameManager;
import com.galmeto.meshow.room.UI.vert.mgr.disco.DiscoGameControl;
import com.galmeto.meshow.room.poplayout.LiveBuyShareTypePop;
import com.galmeto.meshow.room.poplayout.RoomMemMenuPop;
import com.galmeto.meshow.room.sns.socket.MeshowVertMessageInListener;

import java.util.ArrayList;

public class MeshowVertFragment extends CustomSudGameVertFragment<MeshowConfigManager> {
    /**
     * Link in the right-menu chain that adds onAction; the only instance is vertMenuListener
     * below.
     */
    public abstract static class MeshowVertRightMenuListener extends RoomListener.RightMenuChain {
        public MeshowVertRightMenuListener(RoomListener.BaseRightMenuListener next) {
            super(next);
        }
        public abstract void onAction();
    }
    /**
     * Top-line click handler chained to the next listener passed to GuideListener; subclasses
     * implement onTopLineClick.
     */
    public abstract static class MeshowTopLineClickListener extends GuideListener{
        public MeshowTopLineClickListener(RoomListener.OnTopLineClickListener next) {
            super(next);
        }
        public abstract void onTopLineClick();
    }

    /**
     * All six manager fields are null until initManagers creates them.
     */
    public StartRankManager startRankManager;
    protected GuardManager guardManager;
    private BringGoodsManager bringGoodsManager;
    private RoomGiftWallManager giftWallManager;
    private RoomNewUserGiftManager newUserGiftManager;
    private RoomLuckyPlayManager luckyPlayManager;

    /**
     * Lifts the chat view by 27dp while the lucky-play panel is visible and resets the margin to 0
     * when it hides.
     */
    RoomLuckyPlayManager.IRoomLuckyPlayManagerListener luckyPlayListener = new RoomLuckyPlayManager.IRoomLuckyPlayManagerListener() {
        @Override
        public void onPanelVisibilityChanged(boolean isVisible) {
            if(chatViewManager != null) chatViewManager.setBottomMargin(isVisible ? Util.dp2Px(27) : 0);
        }
    };

    RoomNewUserGiftManager.IRoomNewUserGiftManagerListener newUserGiftListener = (type, uid) -> onNewUserGiftAward(type, uid);

    private void onNewUserGiftAward(int type, int uid) {
        // Sends one gift of the awarded type straight to the current room; the remaining arguments
        // are fixed.
        if(roomGiftManager != null) roomGiftManager.sendGiftDirect(type, getRoomId(), 1, true, false, 0L, 0, -1L);
    }

    /**
     * Bring-goods actions are allowed only when the login check passes, and each change of goods
     * state shows or hides the gift entrance.
     */
    RoomListener.IBringGoodsManagerListener bringGoodsListener = new RoomListener.IBringGoodsManagerListener() {
        @Override
        public boolean isBringGoodsEnabled() {
            return MeshowVertFragment.this.checkLoginForAction();
        }

        @Override
        public void onBringGoodsChanged(boolean isGoods) {
            updateGiftEntrance(isGoods);
        }
    };

    /**
     * Gives the gift wall manager's lambda the login check as a boxed Boolean.
     */
    private Boolean checkLoginForActionResult(){
        return MeshowVertFragment.this.checkLoginForAction();
    }

    RoomListener.RoomStarRankListener starRankListener = new RoomListener.RoomStarRankListener() {
        @Override
        public void onClose() {
            // Closing the star rank pop hands display control back to touchManager.
            touchManager.releaseShow();
        }
    };

    /**
     * Guard listener that gates actions on login, opens the clicked user through audienceManager
     * and, on low funds, opens recharge.
     */
    private RoomListener.RoomGuardListener createGuardListener() {
        return new RoomListener.RoomGuardListener() {
            @Override
            public boolean isGuardEnabled() {
                return MeshowVertFragment.this.checkLoginForAction();
            }

            @Override
            public void onGuardAdd(long userId) {
                audienceManager.onUserClick(userId);
            }

            @Override
            public void onGuardChanged(int state, boolean isShowed) {
            }

            @Override
            public void onMoneyNotEnough() {
                // Recharge opens only when errorManager reports it cannot show an error, so the
                // two never appear for the same failure.
                if (!errorManager.canShowError()) {
                    CommonSetting.getInstance().setRechargePage("304");
                    rechargeManager.showRecharge(0, getRoomId(), false);
                }
            }

            @Override
            public void onGuardNotice(long userId, String nickName) {
                // The current user's own card comes from local settings; any other user is queried
                // over the socket first.
                if (MeshowSetting.getInstance().getUserId() == userId) {
                    NameCardInfo member = MeshowSetting.getInstance().getUserProfile();
                    showUserProfileCard(member);
                } else {
                    SocketGetRoomInfoManager.getRoomMember(new SocketGetRoomInfoManager.QueryUser(userId),
                            member -> loadMemberInfo(member));
                }
            }

            private void loadMemberInfo(RoomMember member) {
                // The member query answers through a callback, so the card is posted to the UI
                // thread before it is shown.
                getCommonRoom().runOnUiThread(() -> showMemberInfo(member));
            }

            private void showMemberInfo(RoomMember member) {
                showUserProfileCard(member);
            }
        };

    }


    @Override
    protected void initManagers() {
        // The base managers are set up first; the new managers are then built from rootView,
        // popStack and the listener fields.
        super.initManagers();
        startRankManager = new StartRankManager(rootView, getCommonRoom(), starRankListener);
        guardManager = new GuardManager(getCommonRoom(), getRoomAction(), rootView, popStack, createGuardListener());
        bringGoodsManager = new BringGoodsManager(getContext(), rootView, getRoomId(), popStack, bringGoodsListener);
        giftWallManager = new RoomGiftWallManager(getContext(), rootView, popStack, () -> checkLoginForActionResult());
        newUserGiftManager = new RoomNewUserGiftManager(getContext(), rootView, newUserGiftListener);
        luckyPlayManager = new RoomLuckyPlayManager(getContext(), rootView, getRoomId(), popStack, luckyPlayListener, topActivityListener);
    }


    @Override
    protected int getTopMargin() {
        // Returns 0 only for room type 9 while the fragment is visible; for example, type 9 when
        // hidden, or any other type, gets Global.statusBarHeight.
        return getRoomType() == 9 && fragmentVisible ? 0 : Global.statusBarHeight;
    }

    @Override
    protected RoomMemMenuPop.MenuClickListener getMenuClickListener() {
        // Every menu call is forwarded to the base listener; only the fans-club click (adds the
        // gift wall pop) and menu dismiss (closes guard pops) do extra work.
        RoomMemMenuPop.MenuClickListener superListener = super.getMenuClickListener();
        return new RoomMemMenuPop.MenuClickListener() {

            @Override
            public boolean isAttentionBlocked() {
                return superListener.isAttentionBlocked();
            }

            @Override
            public void onFansClubClick(NameCardInfo cardInfo) {
                superListener.onFansClubClick(cardInfo);
                if (giftWallManager != null) giftWallManager.showGiftWallPop(cardInfo);
            }

            @Override
            public void onMedalWallClick(long viewerId) {
                superListener.onMedalWallClick(viewerId);
            }

            @Override
            public void onReportUser(CommitReportV2 report) {
                superListener.onReportUser(report);
            }

            @Override
            public void onReportActor(CommitReportV2 report) {
                superListener.onReportActor(report);
            }

            @Override
            public void onOpenHomePage(long userId) {
                superListener.onOpenHomePage(userId);
            }

            @Override
            public void onMenuClick(int menuItemActionType, long targetUserId, String nickName, boolean isManage, String roomNum, int isHideRoom, boolean onMic, boolean isKing) {
                superListener.onMenuClick(menuItemActionType, targetUserId, nickName, isManage, roomNum, isHideRoom, onMic, isKing);
            }

            @Override
            public void onMenuDismiss() {
                superListener.onMenuDismiss();
                if (guardManager != null) guardManager.dismissGuardPops();
            }
        };
    }

    @Override
    protected void onPrepareRoom() {
        // Shows the guard purchase entry as soon as the room is prepared.
        if (guardManager != null)
            guardManager.showGuardBuy(getRoomId(), 0, true, true);
    }


    /**
     * The gift entrance icon follows the goods state, and coupons are checked only when the
     * entrance is shown.
     */
    protected void updateGiftEntrance(boolean isShow) {
        if (bottomLineManager != null)
            bottomLineManager.postToggleIcon(isShow);
        if (isShow && couponTipManager != null)
            couponTipManager.checkCoupon();
    }

    @Override
    protected RoomListener.RoomGiftListener createGiftListener() {
        // Wraps the base gift listener and makes gift-count updates a no-op.
        return new RoomListener.MeshowVertRoomGiftListener(super.createGiftListener()) {
            @Override
            public void onGiftCount(int state) {
            }
        };
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.meshow_vert_fragment, container, false);
    }

    @Override
    protected BaseTopLineManager createTopLineManager(View topLineLayout) {
        // The top line's click listener chains to the base handler; a click opens the guard
        // display for this room and posts a tracking event.
        MeshowVertTopLineManager vertTopLineManager = new MeshowVertTopLineManager(getRoomAction(), getActivity(), topLineLayout,
                new MeshowTopLineClickListener(createTopLineClickListener()){
                    @Override
                    public void onTopLineClick() {
                        guardManager.showGuardShow(getRoomId());
                        MeshowUtilActionEvent.postParamList("300", "30005", "1");
                    }
                });
        return vertTopLineManager;
    }

    @Override
    protected MeshowConfigManager createConfigManager() {
        return new MeshowConfigManager(getCommonRoom(), getRootView());
    }

    @Override
    public int getRoomFlags() {
        // Identifies this fragment to the room through the encoded type.
        return KKType.FragmentType.encodeType1(1);
    }

    @Override
    protected void onPauseLive() {
        // When bring-goods exists, pausing the live stream requests the goods state and logs the
        // event.
        if (bringGoodsManager != null) {
            bringGoodsManager.requestBringGoods();
            MeshowUtilActionEvent.postParamList("300", "30074", "0");
        }
    }

    @Override
    protected void onRoomStateChanged2(int keyboardHeight) {
        super.onRoomStateChanged2(keyboardHeight);
        // Passes the keyboard height and fragment visibility to lucky play so its panel can follow
        // the keyboard.
        if(luckyPlayManager != null) luckyPlayManager.setKeyboardState(keyboardHeight, fragmentVisible);
    }

    @Override
    protected ShareTypePop createSharePop(int visibilityMode) {
        // The listed room types always get the base share pop, even with goods checked. Other
        // rooms get the buy-share pop in mode 4 when goods is checked; for example, type 14 with
        // goods checked still gets the base pop.
        if(getRoomType() == 8 || getRoomType() == 6856 || getRoomType() == 14 || getRoomType() == 17 || getRoomType() == 26 || getRoomType() == 29)  return super.createSharePop(visibilityMode);
        else if (bringGoodsManager != null && bringGoodsManager.isGoodsChecked()) {
            MeshowUtilActionEvent.insertNormalPage(getCommonRoom(), "300", "30046");
            return new LiveBuyShareTypePop(getCommonRoom(), getCommonRoom().getRoomInfo(), 4);
        } else return super.createSharePop(visibilityMode);
    }

    @Override
    protected void onAnchorChanged() {
        // An anchor change takes the same steps as a top-line click.
        guardManager.showGuardShow(getRoomId());
        MeshowUtilActionEvent.postParamList("300", "30005", "1");
    }
    @Override
    protected void releaseManagers() {
        // After the base release, closes the guard, star-rank and honor pops that would otherwise
        // outlive the managers.
        super.releaseManagers();
        if (guardManager != null) guardManager.dismissGuardPops();
        if (startRankManager != null) startRankManager.dismissPop();
        if (honorManager != null) honorManager.dismissHonorPop();
    }

    @Override
    protected void releaseRankManagers() {
        super.releaseRankManagers();
        if (guardManager != null) guardManager.dismissGuardPops();
    }

    @Override
    protected RoomListener.BaseRightMenuListener getRightMenuListener() {
        // Replaces the base right-menu listener with the chained vertMenuListener.
        return vertMenuListener;
    }

    @Override
    @Nullable
    public SudGameManager.ISudGameManagerCallback getGameManagerCallback() {
        // A new callback object is returned on every call.
        return new SudGameManager.ISudGameManagerCallback() {
            @Override
            public void onDiscoAttached(DiscoGameControl control) {
                // The disco game gets a single seat with status 2, filled from roomInfo when it is
                // loaded; without it, the seat keeps its default fields.
                DateSeat seat = new DateSeat();
                seat.status = 2;
                if(roomInfo != null) {
                    seat.setUserId(roomInfo.getUserId());
                    seat.setNickName(roomInfo.getNickName());
                    seat.setPortraitUrl(roomInfo.getPortraitUrl());
                    seat.setSex(roomInfo.getSex());
                }
                if(control != null) control.setSingleSeat(seat);
            }

            @Override
            public void onDiscoDetached(DiscoGameControl control) {

            }

            @Override
            public void onKeywordChanged(String keyword) {
                // Keyword changes from the game appear in chat as manager messages.
                if(chatViewManager != null) chatViewManager.addManagerMessage(keyword);
            }
        };
    }

    @Override
    public RoomMessageListener getMessageListener(){
        // Built lazily once and cached in messageListener; later calls return the same wrapper
        // around the base listener, with only user-state updates redirected to guardManager.
        if(messageListener == null){
            final RoomMessageListener baseListener = super.getMessageListener();
            messageListener = new MeshowVertMessageInListener(baseListener){
                @Override
                public void onUserStates(ArrayList<Long> userIds, ArrayList<Integer> states) {
                    guardManager.onGuardUsersUpdate(userIds, states);
                }
            };
        }
        return messageListener;
    }

    @Override
    public void addExtraRightMenus(BaseRightMenuManager.RightMenuBuilder builder) { }

    /**
     * Field initializers run after the superclass constructor, so the chain's next link is
     * whatever rightMenuListener holds at construction; the overrides below read the field again
     * at call time.
     */
    MeshowVertRightMenuListener vertMenuListener = new MeshowVertRightMenuListener(rightMenuListener) {
        @Override
        public void onAction() {
            // Logs the action, closes open menus and clears room state, in that order.
            MeshowUtilActionEvent.insertNormalPage(getCommonRoom(), "310", "31004");
            rightMenuManager.hideMenus();
            getRoomAction().clearRoomState();
        }

        @Override
        public void onMenuClose() {
            rightMenuListener.onMenuClose();
        }

        @Override
        public void onMenuItemClick() {
            rightMenuListener.onMenuItemClick();
        }

        @Override
        public boolean isMenuEnabled() {
            return isGiftAnimEnabled();
        }
    };
}
