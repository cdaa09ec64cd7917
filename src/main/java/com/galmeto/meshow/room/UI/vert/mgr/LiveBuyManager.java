/*
 * Drives the auction bid button on top of the shared live-buy base class. Auction lifecycle hooks
 * and result updates all call updateViewState, which maps auction state 0 to 3 and the current top
 * bidder to button enablement. Those updates reach the view through runOnMain. A bid tap is
 * accepted only in states 1 and 2. The bid is sent as a price-update message through
 * action.onTitleChanged. Product captures use one cache file: startCapture asks an
 * IFrag2MainAction to write it, and onSnapGot loads it as an 80 dp bitmap for the order pop.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.view.AuctionRightBottomView;
import com.galmeto.meshow.room.sns.bean.AuctionInfo;
import com.galmeto.meshow.room.sns.bean.AuctionResult;
import com.galmeto.meshow.room.sns.socket.MeshowSocketMessagFormer;
import com.galmeto.meshow.struct.CaptureState;

public class LiveBuyManager extends BaseLiveBuyManager {
    private static final String TAG = LiveBuyManager.class.getSimpleName();
    /**
     * A single fixed path used both when a capture is requested and when it is loaded.
     */
    protected static final String captureFilePath = Global.cachePath + "product_capture.bmp";

    /**
     * Built lazily by getBidMarkupListener and cleared in releaseViews.
     */
    private AuctionRightBottomView.AuctionRightBottomListner bidMarkupListener;

    public LiveBuyManager(Context context, View parent, ICommonAction action, RoomPopStack popStack,
            LiveBuyListener listener) {
        super(context, parent, action, popStack, listener);
    }

    /**
     * Price choice example: with a latest result price of 500 the message carries 500. With no
     * result, or a result price of 0, it carries the asking price, such as 300. The markUp value
     * is passed alongside the price, not added to it. Stealth users get a toast and nothing is
     * sent.
     */
    private void sendUserBid() {
        Log.logDoTaskMsgIn(TAG,  "sendUserBidMsg mAction = " + action + "  mAuctionInfo = " + auctionInfo
                + "  mAuctionResult = " + auctionResult);
        if (action == null || auctionInfo == null) {
            return;
        }

        if (MeshowSetting.getInstance().isStealth()) {
            Util.showToastById(R.string.live_buy_bid_forbidden);
            return;
        }

        long price = 0;

        if (auctionResult != null && auctionResult.price != 0) {
            // 如果原来有竞价记录，从最新的竞价信息中取
            price = auctionResult.price;
        } else {
            price = auctionInfo.askingPrice;
        }

        action.onTitleChanged(MeshowSocketMessagFormer.buildPriceUpdate(auctionInfo.saleId, price, auctionInfo.markUp));
    }

    /**
     * States 0 and 3 disable the button. States 1 and 2 enable it unless a bid above 0 exists and
     * the current user placed it. Any other value leaves the button as it was.
     */
    private void updateViewState() {
        switch (auctionState) {
            case 0:
                auctionRightBottomView.setButtonEnabled(false);
                break;

            case 1:
            case 2:
                if (auctionResult != null && auctionResult.price > 0) {
                    // 已经开始竞拍
                    if (auctionResult.userId == MeshowSetting.getInstance().getUserId()) {
                        // 我是竞拍最高者
                        auctionRightBottomView.setButtonEnabled(false);
                    } else {
                        // 我不是竞拍最高者
                        auctionRightBottomView.setButtonEnabled(true);
                    }
                } else {
                    // 还没开始竞拍
                    auctionRightBottomView.setButtonEnabled(true);
                }
                break;

            case 3:
                auctionRightBottomView.setButtonEnabled(false);
                break;
        }
    }

    /**
     * The same listener instance is returned until releaseViews clears it.
     */
    private AuctionRightBottomView.AuctionRightBottomListner getBidMarkupListener() {
        if (bidMarkupListener != null) {
            return bidMarkupListener;
        }

        bidMarkupListener = new AuctionRightBottomView.AuctionRightBottomListner() {
            @Override
            public void onAuctionClick() {
                Log.logDoTaskMsgIn(TAG, "onBidMarkupClick getCurrentAuctionState() = " + getAuctionState());
                if (listener == null) {
                    return;
                }
                // Taps are ignored while the listener reports sale enabled, and also in auction
                // states other than 1 and 2.
                if (listener.isSaleEnabled()) {
                    return;
                }
                if (getAuctionState() == 1 || getAuctionState() == 2) {
                    sendUserBid();
                    MeshowUtilActionEvent.postSimple("300", "30037");
                }
            }
        };
        return bidMarkupListener;

    }

    /**
     * False when there are no sub-shop ids; otherwise false only when the current user's id is in
     * that list.
     */
    public boolean isBidAllowed() {
        if (!hasSubShopIds()) {
            return false;
        }
        return !subShopIds.contains(MeshowSetting.getInstance().getUserId());
    }

    @Override
    protected String getProductCapturePath() {
        return captureFilePath;
    }

    @Override
    public void setAuctionInfo(final AuctionInfo auctionInfo) {
        // The markUp label is updated on the main thread, and only when the info is not null.
        super.setAuctionInfo(auctionInfo);
        if (auctionInfo != null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (auctionRightBottomView != null) {
                        ((AuctionRightBottomView) auctionRightBottomView).setPriceText(auctionInfo.markUp);
                    }
                }
            });
        }
    }

    @Override
    public void onAuctionResult(final AuctionResult auctionResult) {
        super.onAuctionResult(auctionResult);

        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Reads the manager's field rather than the parameter; the state reset runs
                // whether or not the view is hidden.
                if (LiveBuyManager.this.auctionResult != null) {
                    auctionRightBottomView.hide();
                }
                resetAuctionState();
            }
        });
    }

    @Override
    protected AuctionRightBottomView createAuctionRightBottomView() {
        AuctionRightBottomView auctionRightBottomView = new AuctionRightBottomView(context, rootView,
                getBidMarkupListener());
        return auctionRightBottomView;
    }

    /**
     * Returns -1 when no sub-shop ids exist.
     */
    public long getFirstSubShopId() {
        if (!hasSubShopIds()) {
            return -1;
        }
        return subShopIds.get(0);
    }

    public void onSnapGot(int reqCode) {
        Log.logDoTaskMsgIn(TAG,  "onSnapGot reqCode = " + reqCode);
        // Only the sendOrder request code is handled. A bitmap that fails to load reports a
        // capture failure, and a loaded one updates the order pop and marks the capture
        // successful.
        if (reqCode == CaptureType.sendOrder.ordinal()) {
            Bitmap bitmap = Util.loadLocalBitmap(captureFilePath, Util.dpToPx2(80.0F), Util.dpToPx2(80.0F));
            if (bitmap == null) {
                notifyCaptureFailed(reqCode);
            } else {
                refreshBuildOrderPopCapture(bitmap, reqCode);
                refreshCaptureState(CaptureState.CAPTURE_SUCCESS, reqCode);
            }
        }
    }

    @Override
    protected void handleAuctionEnded() {
        Log.logDoTaskMsgIn(TAG, "showFinishView");
        updateViewState();
    }

    @Override
    protected void handleAuctionStarted() {
        Log.logDoTaskMsgIn(TAG,"showAuctioningView");
        auctionRightBottomView.show();
        updateViewState();
        // The countdown is cancelled once the auction has started.
        cancelCountDown();
    }

    @Override
    protected void startCapture(CaptureType captureType) {
        Log.logDoTaskMsgIn(TAG, "getCapture captureType = " + captureType);
        // Only an IFrag2MainAction can capture. A false answer from hasTag reports failure at
        // once. The capture type's ordinal is the same request code onSnapGot compares against.
        if (action != null && action instanceof IFrag2MainAction) {
            if (!((IFrag2MainAction) action).hasTag(captureFilePath, captureType.ordinal())) {
                notifyCaptureFailed(captureType.ordinal());
            }
        }
    }

    @Override
    protected void resetAuctionState() {
        super.resetAuctionState();
    }

    @Override
    protected void handleAuctionCountDown() {
        Log.logDoTaskMsgIn(TAG,"showHammerWaiitingView");
        updateViewState();
        // leftTimeMillis comes from the base class and sets how long the countdown runs.
        startCountDown(leftTimeMillis);
    }

    public void onAuctionMarkup(AuctionResult auctionResult) {
        Log.logDoTaskMsgIn(TAG, "auctionMarkup auctionResult = " + auctionResult);
        if (auctionResult == null) {
            return;
        }
        Log.logDoTaskMsgIn(TAG, "auctionMarkup 2 auctionResult.code = " + auctionResult.code);
        // Only code 1001 shows the markup-failed toast; all other codes are just logged.
        if (auctionResult.code == 1001) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    Util.showToastById(R.string.live_buy_markup_failed);
                }
            });
        }
    }

    @Override
    protected void handleAuctionIdle() {
        Log.logDoTaskMsgIn(TAG,"showAuctionIdleView");
        // Clears the deal flag and hides the button view before the state refresh.
        auctionRightBottomView.setAuctionDeal(false);
        auctionRightBottomView.hide();
        updateViewState();
    }

    @Override
    public void refreshAuctionTopInfo(final AuctionResult auctionResult) {
        super.refreshAuctionTopInfo(auctionResult);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                updateViewState();
            }
        });
    }

    @Override
    public void releaseViews() {
        Log.logDoTaskMsgIn(TAG, "clear");
        super.releaseViews();
        // Clearing the cached listener makes the next createAuctionRightBottomView call build a
        // new one.
        bidMarkupListener = null;
    }
}
