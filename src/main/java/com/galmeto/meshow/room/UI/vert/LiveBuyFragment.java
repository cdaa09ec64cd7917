package com.galmeto.meshow.room.UI.vert;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.galmeto.bangim.app.common.control.ConversationTabConfig;
import com.galmeto.bangim.frame.model.IMBillModel;
import com.galmeto.kkcommon.pop.ShareTypePop;
import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
import com.galmeto.kkcommon.struct.CommitReportV2;
import com.galmeto.kkcommon.struct.NameCardInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.BaseLiveBuyManager;
import com.galmeto.meshow.room.UI.vert.mgr.BottomLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.IWantBuyManager;
import com.galmeto.meshow.room.UI.vert.mgr.LiveBuyActivityManager;
import com.galmeto.meshow.room.UI.vert.mgr.LiveBuyBottomLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.LiveBuyManager;
import com.galmeto.meshow.room.UI.vert.mgr.LiveBuyNameCardPopManager;
import com.galmeto.meshow.room.UI.vert.mgr.LiveBuyRoomIMManager;
import com.galmeto.meshow.room.UI.vert.mgr.NameCardPopManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomIMManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.UI.vert.mgr.RoomTeamPKManager;
import com.galmeto.meshow.room.poplayout.LiveBuyRoomMemMenuPop;
import com.galmeto.meshow.room.poplayout.LiveBuyRoomShareTypePop;
import com.galmeto.meshow.room.poplayout.RoomMemMenuPop;
import com.galmeto.meshow.room.sns.bean.AuctionInfo;
import com.galmeto.meshow.room.sns.bean.AuctionResult;
import com.galmeto.meshow.room.sns.socket.LiveBuyMessageInListener;

import java.util.List;

public class LiveBuyFragment extends MicVertFragment {
    private static final String TAG = LiveBuyFragment.class.getSimpleName();

    private LiveBuyManager liveBuyManager;
    private IWantBuyManager iWantBuyManager;

    private BaseLiveBuyManager.LiveBuyListener liveBuyListener;
    LiveBuyActivityManager liveBuyActivityManager;

    /**
     * Runs as the IWantBuyManager callback. It shows the guide only the first time for each room
     * id, but posts a fixed chat message on every call if the chat view exists.
     */
    private void checkBuyGuide() {
        if (!MeshowSetting.getInstance().hasShownGuide(getRoomId())) {
            showBuyGuide(getRoomId());
        }
        if (chatViewManager != null)
            chatViewManager.sendChatMessage(Util.getStringRes(R.string.〇OOO0〇o〇));
    }

    /** Marks the room's buy guide shown and opens the chat with the shop that takes the order. */
    private void showBuyGuide(long roomId) {
        // The flag is set before the IM checks, so the room counts as guided even when there is no
        // sub-shop id and no chat opens.
        MeshowSetting.getInstance().setShownGuide(roomId);
        if (imManager != null && liveBuyManager != null && liveBuyManager.hasSubShopIds()) {
            imManager.showImForUser(liveBuyManager.getFirstSubShopId());
        }
    }

    /**
     * Built once and cached in liveBuyListener, so the same instance is handed out until onDestroy
     * clears it.
     */
    private BaseLiveBuyManager.LiveBuyListener createLiveBuyListener() {
        if (liveBuyListener != null)
            return liveBuyListener;

        liveBuyListener = new BaseLiveBuyManager.LiveBuyListener() {
            @Override
            public void onPublicChatNotice() {
                Log.logDoTaskMsgIn(TAG, "onSendPublicChatNotice");
                if (chatViewManager != null)
                    chatViewManager.addSystemMessage(LiveBuyFragment.this.getString(R.string.oo〇0〇));
            }

            @Override
            public boolean isSaleEnabled() {
                // Sale is reported enabled only when checkLoginForAction passes.
                return LiveBuyFragment.this.checkLoginForAction();
            }

            @Override
            public void sendBillMessage(long userId, IMBillModel bill, boolean needPrivate) {
                Log.logDoTaskMsgIn(TAG, "onSendBillPrivteMessage userId = " + userId + "   bill = " + bill);
                // A non-positive user id, a null bill or a missing IM manager drops the bill
                // without any message.
                if (userId <= 0 || bill == null || imManager == null) {
                    return;
                }

                // A private bill first opens the chat for that user and then loads the bill into
                // it. A non-private bill only records the payment for the user and opens no chat.
                if (needPrivate) {
                    imManager.showImForUser(userId);
                    imManager.onBillLoaded(bill);
                } else {
                    imManager.onBillPaid(bill, userId);
                }
            }

            @Override
            public void onSubShopIdsUpdated() {
                if (liveBuyManager != null) {
                    // Each update of the id list reorders the conversation tabs by the current
                    // first sub-shop id.
                    ConversationTabConfig.getInstance().updateSequence(liveBuyManager.getFirstSubShopId());
                }
            }

        };
        return liveBuyListener;
    }

    @Override
    protected void initManagers() {
        // Parent managers are created first, then the banner's auto-show is turned off before the
        // live-buy managers are built.
        super.initManagers();

        if (bannerWebManager != null) {
            bannerWebManager.setAutoShowEnabled(false);
        }

        liveBuyManager = new LiveBuyManager(getCommonRoom(), rootView, action, popStack, createLiveBuyListener());
        iWantBuyManager = new IWantBuyManager(getCommonRoom(), rootView, this::checkBuyGuide);
        liveBuyActivityManager = new LiveBuyActivityManager(rootView, this::showToast);
    }

    /**
     * Activity-manager messages are shown through the URL click listener with 1 as its second
     * argument, not through a platform toast.
     */
    private void showToast(String msg) {
        urlClickListener.onUrlClick(msg, 1);
    }

    @Override
    protected BottomLineManager createBottomLineManager() {
        // Wraps the parent bottom-line listener. Show, close and start are forwarded unchanged,
        // while the enabled check, the id list and user selection are handled here.
        RoomListener.LiveBuyBottomLineClickListener listener = new RoomListener.LiveBuyBottomLineClickListener(bottomLineClickListener) {

            @Override
            public boolean isBottomLineEnabled() {
                return checkLoginForAction();
            }

            @Override
            public List<Long> getGiftIds() {
                // Returns null when liveBuyManager is absent, for example after onDestroy.
                return liveBuyManager != null ? liveBuyManager.getSubShopIds() : null;
            }

            @Override
            public void onBottomLineShow() {
                bottomLineClickListener.onBottomLineShow();
            }

            @Override
            public void onBottomLineClose() {
                bottomLineClickListener.onBottomLineClose();
            }

            @Override
            public void onBottomLineUserSelected(long userId) {
                // Selecting a user opens a private chat with them. It does nothing without an IM
                // manager.
                if (imManager != null)
                    imManager.showImForUser(userId);
            }

            @Override
            public void onBottomLineStart() {
                bottomLineClickListener.onBottomLineStart();
            }
        };

        return new LiveBuyBottomLineManager(getCommonRoom(), rootView, listener, popStack);
    }

    @NonNull
    @Override
    protected RoomTeamPKManager createTeamPKManager() {
        return null;
    }

    @NonNull
    @Override
    protected NameCardPopManager createNameCardPop() {
        // The card receives null in place of a root view. Its menu goes through
        // getMenuClickListener, so menu taps reach the live-buy handling below.
        return new LiveBuyNameCardPopManager(getCommonRoom(), null, getMenuClickListener(), attentionListener, roomInfo, popStack);
    }

    @Override
    protected void initAutoSenderManager() {
        // do nothing
    }

    @Override
    protected RoomIMManager createRoomIMManager() {
        return new LiveBuyRoomIMManager(getCommonRoom(), rootView, popStack, imStateListener);
    }

    @Override
    public RoomMessageListener getMessageListener() {
        // Each call builds a new wrapper around the parent listener. Auction events go to
        // liveBuyManager when it exists, and any event not overridden here goes to the parent.
        return new LiveBuyMessageInListener(super.getMessageListener()) {
            @Override
            public void onAuctionCode(int auctionCode) {
                // do nothing
            }

            @Override
            protected void onAuctionStarted(AuctionInfo info) {
                if (liveBuyManager != null) {
                    liveBuyManager.setAuctionInfo(info);
                }
            }

            @Override
            protected void onAuctionFinished(AuctionResult result) {
                if (liveBuyManager != null) {
                    liveBuyManager.refreshAuctionTopInfo(result);
                    // refreshAuctionTopInfo always runs, but no chat entry is added while the
                    // manager's auction state is 3 or when there is no chat view.
                    if (liveBuyManager.getAuctionState() != 3 &&
                            chatViewManager != null && result.price > 0) {
                        // only show auction history for auctions with price larger than 0.
                        chatViewManager.addAuctionMessage(result);
                    }
                }
            }

            @Override
            protected void onAuctionStatus(long auctionTs, int changeTime, int auctionStatus) {
                if (liveBuyManager != null) {
                    liveBuyManager.setAuctionState(auctionTs, changeTime, auctionStatus);
                }
            }

            @Override
            public void onDrawClosed(long auctionTs) {
                if (liveBuyManager != null) {
                    liveBuyManager.onAuctionResultViewHide();
                }
            }

            @Override
            public void onBargainAmount(int amount) {
                if (liveBuyManager != null) {
                    liveBuyManager.refreshSellRecord(30, amount);
                }
            }

            @Override
            protected void onAuctionSettled(AuctionResult result) {
                if (liveBuyManager != null) {
                    liveBuyManager.onAuctionMarkup(result);
                }
            }

            @Override
            protected void onAuctionRecord(AuctionResult result) {
                if (liveBuyManager != null) {
                    liveBuyManager.onAuctionResult(result);
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The parent is destroyed first. Then the cached listener is dropped and the manager's
        // views are released and the field is nulled, so later callbacks fall through the null
        // checks and do nothing.
        liveBuyListener = null;
        if (liveBuyManager != null) {
            liveBuyManager.releaseViews();
            liveBuyManager = null;
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.OoOOO, container, false);
    }

    @Override
    public void switchTab(int shopUserId) {
        if (liveBuyManager != null) {
            liveBuyManager.onSnapGot(shopUserId);
        }
    }

    @Override
    protected ShareTypePop createSharePop(int shareCode) {
        // Before the room is ready, the parent's pop is built with shareCode. Once the room is
        // ready, shareCode is ignored and the live-buy pop gets the room info and a fixed 4.
        if (!isRoomReady()) {
            return super.createSharePop(shareCode);
        }

        return new LiveBuyRoomShareTypePop(getCommonRoom(), getCommonRoom().getRoomInfo(), 4);
    }

    @Override
    protected LiveBuyRoomMemMenuPop.LiveBuyMenuListener getMenuClickListener() {
        // The parent listener is captured once per call. Every method below except onMenuClick and
        // getUserIds simply forwards to it.
        RoomMemMenuPop.MenuClickListener menuListener = super.getMenuClickListener();
        return new LiveBuyRoomMemMenuPop.LiveBuyMenuListener() {
            @Override
            public void onReportActor(CommitReportV2 report) {
                menuListener.onReportActor(report);
            }

            @Override
            public void onReportUser(CommitReportV2 report) {
                menuListener.onReportUser(report);
            }

            @Override
            public void onFansClubClick(NameCardInfo nameCardInfo) {
                menuListener.onFansClubClick(nameCardInfo);
            }

            @Override
            public boolean isAttentionBlocked() {
                return menuListener.isAttentionBlocked();
            }

            @Override
            public void onMenuClick(int functionCode, long userId, String roomId, boolean needShowCard, String nickName, int childId, boolean guard, boolean manager) {
                // Codes 6 and 17 are handled here. Any other code reaches default, which clears
                // consumed, and is passed to the parent with all arguments unchanged.
                boolean consumed = true;
                switch (functionCode) {
                    case 6: {
                        // The dismiss goes through a fresh wrapper, whose onMenuDismiss forwards
                        // to the parent listener.
                        getMenuClickListener().onMenuDismiss();
                        // If isOwnUserShown has already opened the shop chat for this user, their
                        // own chat is not opened as well.
                        if (!isOwnUserShown(userId) && imManager != null) {
                            imManager.showImForUser(userId);
                        }
                        break;
                    }
                    case 17: {
                        // In stealth mode only a toast appears and the send-order pop stays
                        // closed.
                        if (MeshowSetting.getInstance().isStealth()) {
                            Util.showToastById(R.string.Oo0oO);
                        } else if (liveBuyManager != null) {
                            liveBuyManager.showBottomSendOrderPop(userId, roomId);
                        }
                        break;
                    }

                    default:
                        consumed = false;
                }

                if (!consumed) {
                    menuListener.onMenuClick(functionCode, userId, roomId, needShowCard, nickName, childId, guard, manager);
                }
            }

            @Override
            public void onMedalWallClick(long anchorId) {
                menuListener.onMedalWallClick(anchorId);
            }

            @Override
            public void onMenuDismiss() {
                menuListener.onMenuDismiss();
            }

            @Override
            public void onOpenHomePage(long userId) {
                menuListener.onOpenHomePage(userId);
            }

            @Override
            public List<Long> getUserIds() {
                return liveBuyManager != null ? liveBuyManager.getSubShopIds() : null;
            }
        };
    }

    private boolean isOwnUserShown(long userId) {
        // Returns true only when userId matches roomInfo's user id, liveBuyManager exists and bids
        // are allowed. In that case it also opens the chat with the first sub-shop id. For
        // example, tapping that user's card while bids are allowed opens the shop chat instead of
        // the user's chat.
        if (roomInfo != null && roomInfo.getUserId() == userId && liveBuyManager != null) {
            if (liveBuyManager.isBidAllowed()) {
                if (imManager != null)
                    imManager.showImForUser(liveBuyManager.getFirstSubShopId());
                return true;
            }
        }
        return false;
    }

    @Override
    protected RoomListener.RoomTouchListener createTouchListener() {
        // The parent's touch handling runs first, and then the live-buy reactions follow.
        return new RoomListener.RoomTouchListenerChain(super.createTouchListener()) {
            @Override
            public void onTouchStart(float x, float y) {
                super.onTouchStart(x, y);

                // Only a live-buy bottom line is dismissed by outside touches. The instanceof test
                // also rejects null, and every touch point is then stored as the send-order
                // offset.
                if (LiveBuyFragment.this.bottomLineManager != null &&
                        LiveBuyFragment.this.bottomLineManager instanceof LiveBuyBottomLineManager) {
                    ((LiveBuyBottomLineManager) LiveBuyFragment.this.bottomLineManager).dismissIfTouchedOutside(x, y);
                }

                if (liveBuyManager != null) {
                    liveBuyManager.setSendOrderOffset(x, y);
                }
            }
        };
    }
}
