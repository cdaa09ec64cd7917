/*
 * Specializes the vertical push room screen for live selling. It swaps in live-buy versions of the
 * share pop, name-card pop, member menu, bottom line and message listener, and sends their events
 * into one PushLiveBuyManager. That manager is built in initManagers after the base managers, and
 * each use of it is null-checked so calls that arrive before that point do nothing. Auction socket
 * events update the manager's state, which the bottom line reads back through getBuyCount. The
 * manager reports outward through a cached LiveBuyListener that forwards to the chat and IM
 * managers.
 */
package com.galmeto.meshow.push.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.galmeto.bangim.frame.model.IMBillModel;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.pop.ShareTypePop;
import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
import com.galmeto.kkcommon.struct.CommitReportV2;
import com.galmeto.kkcommon.struct.NameCardInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.mgr.LiveBuyPushBottomLineManager;
import com.galmeto.meshow.push.mgr.PushBottomLineManager;
import com.galmeto.meshow.push.mgr.PushLiveBuyManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseLiveBuyManager;
import com.galmeto.meshow.room.UI.vert.mgr.LiveBuyNameCardPopManager;
import com.galmeto.meshow.room.UI.vert.mgr.NameCardPopManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.poplayout.LiveBuyRoomMemMenuPop;
import com.galmeto.meshow.room.poplayout.LiveBuyRoomShareTypePop;
import com.galmeto.meshow.room.poplayout.RoomMemMenuPop;
import com.galmeto.meshow.room.sns.bean.AuctionInfo;
import com.galmeto.meshow.room.sns.bean.AuctionResult;
import com.galmeto.meshow.room.sns.socket.LiveBuyMessageInListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物主播
 *
 */
public class MeshowLiveBuyPushFragment extends BaseMeshowVertPushFragment {
    /**
     * Log tag passed to every Log.logDoTaskMsgIn call in this class.
     */
    private static final String TAG13 = MeshowLiveBuyPushFragment.class.getSimpleName();
    /**
     * Built lazily by getLiveBuyListener and cleared in onDestroy, so the manager and later
     * callers share one instance while the fragment lives.
     */
    private BaseLiveBuyManager.LiveBuyListener liveBuyListener;
    /**
     * Null until initManagers runs, which is why every caller checks it first.
     */
    private PushLiveBuyManager liveBuyManager;


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the inflated view to the fragment framework, as Android
        // expects for fragment views.
        return inflater.inflate(R.layout.Oo, container, false);
    }

    @Override
    protected ShareTypePop createSharePop(int screenType) {
        // The live-buy pop is built from getCommonRoom().getRoomInfo(), so until the room is ready
        // the base pop is returned instead.
        if (!isRoomReady()) {
            return super.createSharePop(screenType);
        }
        return new LiveBuyRoomShareTypePop(getCommonRoom(), getCommonRoom().getRoomInfo(), 4);
    }

    @Override
    protected void initManagers() {
        super.initManagers();

        // Banner auto-show is turned off for this screen, after the base has created the banner
        // manager.
        if (bannerWebManager != null) {
            bannerWebManager.setAutoShowEnabled(false);
        }

        // Built after super.initManagers() so the base managers already exist. hideGiftTip below
        // has no null check, so bottomLineManager must already be set by the base at this point.
        liveBuyManager = new PushLiveBuyManager(getCommonRoom(), rootView, mMainAction,
                mPopStack, getLiveBuyListener());
        bottomLineManager.hideGiftTip();
    }

    @Override
    protected int getLayoutResId() {
        return R.id.o〇Oooo〇〇;
    }

    @Override
    public void refreshView() {
        // The base refresh runs first, then any auction state held by the manager is cleared so a
        // refreshed view starts with no auction.
        super.refreshView();
        if (liveBuyManager != null) {
            liveBuyManager.resetAuctionState();
        }
    }

    @Override
    public void showEndDialog() {
        // Clearing the auction state when the end dialog appears keeps a running auction from
        // outliving the broadcast.
        super.showEndDialog();
        if (liveBuyManager != null) {
            liveBuyManager.resetAuctionState();
        }
    }

    @NonNull
    @Override
    protected NameCardPopManager createNameCardPopManager() {
        // The menu listener passed here is the live-buy wrapper from getMenuClickListener below,
        // so send-order and sub-shop lookups reach the name card.
        return new LiveBuyNameCardPopManager(getCommonRoom(), getRoomAction(),
                getMenuClickListener(), attentionListener, roomInfo, mPopStack, true);
    }

    @Override
    protected LiveBuyRoomMemMenuPop.LiveBuyMenuListener getMenuClickListener() {
        // The base listener is fetched once per call, and every method of the returned wrapper
        // forwards to that same instance.
        RoomMemMenuPop.MenuClickListener menuClickListener = super.getMenuClickListener();
        return new LiveBuyRoomMemMenuPop.LiveBuyMenuListener() {
            @Override
            public void onOpenHomePage(long userId) {
                menuClickListener.onOpenHomePage(userId);
            }

            @Override
            public void onFansClubClick(NameCardInfo userInfo) {
                menuClickListener.onFansClubClick(userInfo);
            }

            @Override
            public void onMedalWallClick(long userId) {
                menuClickListener.onMedalWallClick(userId);
            }

            @Override
            public void onReportActor(CommitReportV2 reportInfo) {
                menuClickListener.onReportActor(reportInfo);
            }

            @Override
            public void onReportUser(CommitReportV2 reportInfo) {
                menuClickListener.onReportUser(reportInfo);
            }

            @Override
            public void onMenuClick(int type, long userId, String userName, boolean isFollowed, String title,
                                        int score, boolean isBlackUser, boolean isClicked) {
                // The base handling runs for every type first; type 17 then also opens the
                // send-order pop for the chosen user.
                menuClickListener.onMenuClick(type, userId, userName, isFollowed, title,
                        score, isBlackUser, isClicked);
                // 派单 发单
                if (type == 17 && liveBuyManager != null) {
                    liveBuyManager.showBottomSendOrderPop(userId, userName);

                }
            }

            @Override
            public List<Long> getUserIds() {
                // Returns null, not an empty list, when the manager does not exist yet, so callers
                // must handle null.
                if(liveBuyManager != null){
                    return liveBuyManager.getSubShopIds();
                }
                return null;
            }

            @Override
            public boolean isAttentionBlocked() {
                return menuClickListener.isAttentionBlocked();
            }

            @Override
            public void onMenuDismiss() {
                menuClickListener.onMenuDismiss();
            }
        };
    }

    @Override
    public void setCoverImage(Bitmap bitmap, int top) {
        // Replaces the base cover handling without calling super: the captured bitmap and its top
        // offset go only to the live-buy manager.
        if (liveBuyManager != null) {
            liveBuyManager.onCapture(bitmap, top);
        }
    }

    @NonNull
    @Override
    protected PushBottomLineManager createBottomLineManager() {
        // The bottom line gets the live-buy click listener built by createBottomLineClickListener,
        // so its buttons reach the auction and sales handlers below.
        return LiveBuyPushBottomLineManager.newInstance(getCommonRoom(), rootView, getRoomId(), createBottomLineClickListener(), mPopStack);
    }

    @Override
    public void onFocusTap(float x, float y) {
        // Base focus handling runs first, then the tap point is also stored as the send-order
        // offset.
        super.onFocusTap(x, y);
        if (liveBuyManager != null) {
            liveBuyManager.setSendOrderOffset(x, y);
        }
    }

    @Override
    public RoomMessageListener getMessageListener() {
        // Wraps the base listener so its messages are still handled, and only the auction and
        // sales callbacks are redirected to the manager.
        return new LiveBuyMessageInListener(super.getMessageListener()) {
            @Override
            protected void onAuctionStatus(long actorId, int status, int remainSeconds) {
                if (liveBuyManager != null) {
                    // The status stored here is what getBuyCount on the bottom line later returns.
                    liveBuyManager.setAuctionState(actorId, status, remainSeconds);
                }
            }

            @Override
            protected void onAuctionStarted(AuctionInfo auctionInfo) {
                if (liveBuyManager != null) {
                    liveBuyManager.setAuctionInfo(auctionInfo);
                }
            }

            @Override
            protected void onAuctionFinished(AuctionResult auctionResult) {
                if (liveBuyManager != null) {
                    liveBuyManager.refreshAuctionTopInfo(auctionResult);
                }

                // auctionResult is read without a null check. A chat entry is added only for a
                // price above zero: a result with price 0 still refreshes the top info but posts
                // nothing to chat.
                if (chatViewManager != null && auctionResult.price > 0) {
                    chatViewManager.addAuctionMessage(auctionResult);
                }
            }

            @Override
            protected void onAuctionSettled(AuctionResult auctionResult) {

            }

            @Override
            protected void onAuctionRecord(AuctionResult auctionResult) {
                if (liveBuyManager != null) {
                    liveBuyManager.onAuctionResult(auctionResult);
                }
            }

            @Override
            public void onDrawClosed(long roomId) {
                // Closing the draw clears auction state the same way refreshView and showEndDialog
                // do.
                if (liveBuyManager != null) {
                    liveBuyManager.resetAuctionState();
                }
            }

            @Override
            public void onBargainAmount(int orderId) {
                if (liveBuyManager != null) {
                    // The order id from the bargain message is passed on together with the
                    // constant 30.
                    liveBuyManager.refreshSellRecord(30, orderId);
                }
            }

            @Override
            public void onAuctionCode(int result) {
                if (liveBuyManager != null) {
                    liveBuyManager.showResultToast(result);
                }
            }
        };
    }

    @Override
    protected ArrayList<Long> getMicUserIds() {
        // This screen supplies no mic user list.
        return null;
    }

    @Override
    public void onDestroy() {
        // The base teardown runs first; a later getLiveBuyListener call would build a fresh
        // listener.
        super.onDestroy();
        liveBuyListener = null;
    }


    private BaseLiveBuyManager.LiveBuyListener getLiveBuyListener() {
        // Returns the cached listener if one exists, otherwise builds and stores one.
        if (liveBuyListener != null) {
            return liveBuyListener;
        }
        liveBuyListener = new BaseLiveBuyManager.LiveBuyListener() {
            @Override
            public void onPublicChatNotice() {
                Log.logDoTaskMsgIn(TAG13, "onSendPublicChatNotice");
                if (chatViewManager != null) {
                    // Adds a system chat line from a string resource, only when the chat manager
                    // exists.
                    chatViewManager.addSystemMessage(getString(R.string.oo));
                }
            }

            @Override
            public void onSubShopIdsUpdated() {

            }

            @Override
            public void sendBillMessage(long userId, IMBillModel billInfo, boolean privateNotice) {
                Log.logDoTaskMsgIn(TAG13, "onSendBillPrivteMessage userId = " + userId + "   bill = " + billInfo);
                // Bills with no positive user id, no IM manager or a null bill are dropped without
                // notice. A private notice opens the IM for that user before loading the bill;
                // otherwise the bill is reported as paid for the user.
                if (userId > 0 && imManager != null && billInfo != null) {
                    if (privateNotice) {
                        imManager.showImForUser(userId);
                        imManager.onBillLoaded(billInfo);
                    } else {
                        imManager.onBillPaid(billInfo, userId);
                    }
                }
            }

            @Override
            public boolean isSaleEnabled() {
                // Sale is reported enabled exactly when the panel is visible.
                return isPanelVisible();
            }
        };
        return liveBuyListener;
    }

    @Override
    protected RoomListener.LiveBuyPushBottomLineClickListener createBottomLineClickListener() {
        // The base listener is wrapped, so buttons not overridden here keep their base behaviour.
        RoomListener.OnPushBottomLineClickListener clickListener = super.createBottomLineClickListener();

        return new RoomListener.LiveBuyPushBottomLineClickListener(clickListener) {
            public boolean isLiveBuy() {
                return true;
            }

            @Override
            public void onSendBonusClick() {
                super.onSendBonusClick();
            }

            @Override
            public void onWelfareLotteryClick() {
                super.onWelfareLotteryClick();
            }

            @Override
            public void onPushInit() {
            }

            @Override
            public void onFansGroupClick() {
                super.onFansGroupClick();
            }

            @Override
            public int getBuyCount() {
                // Returns the auction state last set by onAuctionStatus, or 0 when the manager
                // does not exist.
                Log.logDoTaskMsgIn(TAG13, "getCurrentAuctionState");
                if (liveBuyManager != null) {
                    return liveBuyManager.getAuctionState();
                }
                return 0;
            }

            public void onSellerRankClick() {
            }

            /**
             * 发起竞拍
             * */
            @Override
            public void onBuyAuction(AuctionInfo auction) {
                Log.logDoTaskMsgIn(TAG13, "onAuctionClick");
                // A start request is ignored while the panel is visible, so no auction is sent in
                // that state.
                if (isPanelVisible()) {
                    return;
                }
                if (liveBuyManager != null) {
                    liveBuyManager.sendStartAuction(auction);
                }
            }

            public void onBringGoodsClick() {
                // The tracking event is posted only after a request is made, so nothing is logged
                // when bringGoodsManager is null.
                if (bringGoodsManager != null) {
                    bringGoodsManager.requestBringGoods();
                    // 打点
                    MeshowUtilActionEvent.postParamList("300", "30074", "1");

                }
            }

            @Override
            public void onDismiss() {
                // Dismissing the bottom line also hides the pop stack.
                if (bottomLineManager != null) {
                    bottomLineManager.hidePopStack();
                }
            }

            @Override
            public void onPushRelease() {
            }

            @Override
            public void onBuyStart() {
                // Starting a sale scrolls the clean-screen view to hidden, and onBuyEnd scrolls it
                // back to the top; pushCleanManager is used without a null check in both.
                pushCleanManager.scrollToHidden();
            }

            @Override
            public void onBuyEnd() {
                pushCleanManager.scrollToTop();
            }
        };
    }

    @Override
    public int getRoomFlags() {
        // Flags this screen with the live-buy screen type.
        return KKType.LiveScreenType.screenType14;
    }

    /**
     * Camera switching does nothing on this screen.
     */
    @Override
    public void onSwitchCamera() {
    }
}
