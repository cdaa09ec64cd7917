/*
 * Runs the broadcaster side of a live auction, both the socket messages and the order-building
 * flow that follows a sale. Start, end-of-countdown and drop-hammer messages are built by
 * MeshowSocketMessagFormer and sent through action.onTitleChanged. The state handlers switch the
 * right-bottom auction view between idle, running, counting down and ended. For a sold item, the
 * guide view opens the build-order pop and requests a capture; onCapture shows the bitmap and
 * saves it on a pool thread. When an auction-type upload succeeds, an HTTP add-order request
 * follows, and its success sends a bill message to the winner. buildOrderPop and the inherited
 * auctionInfo and auctionResult fields are shared by all these steps, and releaseViews drops them.
 */
package com.galmeto.meshow.push.mgr;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.galmeto.bangim.frame.model.IMBillModel;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.KKThreadPool;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkpush.room.IFrag2PushMainAction;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.manager.v.PushAuctionRightBottomView;
import com.galmeto.meshow.push.poplayout.AuctionBuildOrderPop;
import com.galmeto.meshow.room.UI.vert.mgr.BaseLiveBuyManager;
import com.galmeto.meshow.room.sns.bean.AuctionInfo;
import com.galmeto.meshow.room.sns.bean.AuctionResult;
import com.galmeto.meshow.room.sns.req.ActorAddOrderReq;
import com.galmeto.meshow.room.sns.socket.MeshowSocketMessagFormer;
import com.galmeto.meshow.struct.CaptureState;

public class PushLiveBuyManager extends BaseLiveBuyManager {

    private static final String TAG18 = PushLiveBuyManager.class.getSimpleName();

    /**
     * Created lazily by showBuildOrderPop and discarded in releaseViews, so every callback that
     * touches it checks for null first.
     */
    private AuctionBuildOrderPop buildOrderPop;

    public PushLiveBuyManager(Context context, View rootView, ICommonAction action, RoomPopStack popStack, LiveBuyListener LiveBuyListener) {
        super(context, rootView, action, popStack, LiveBuyListener);
    }

    @Override
    protected PushAuctionRightBottomView createAuctionRightBottomView() {
        return new PushAuctionRightBottomView(context, rootView, getAuctionRightBottomListener());
    }

    /**
     * Cached by getAuctionRightBottomListener and cleared in releaseViews; after a release the
     * getter builds a fresh instance.
     */
    private PushAuctionRightBottomView.PushAuctionRightBottomListner auctionRightBottomListener;

    /**
     * Confirm hands the auction capture to the upload-and-build step. Cancel closes the pop and
     * returns to the guide view, so the host can reopen the pop and capture again.
     */
    private AuctionBuildOrderPop.AuctionBuildOrderListener buildOrderListener = new AuctionBuildOrderPop.AuctionBuildOrderListener() {
        @Override
        public void onConfirm() {
            Log.logDoTaskMsgIn(TAG18, "onBuildOrderClick");
            uploadCaptureAndBuildOrder(CaptureType.auction);
        }

        @Override
        public void onCancel() {
            Log.logDoTaskMsgIn(TAG18, "onReCamptureClick");
            if (buildOrderPop != null && buildOrderPop.isShowing()) {
                buildOrderPop.dismiss();
            }
            showBuildOrderGuideView();
        }
    };

    /**
     * The JPEG write (quality 80, to productCapturePath) runs on KKThreadPool. Its outcome goes to
     * refreshCaptureState, which posts any pop update back to the main thread.
     */
    private void saveCapture(final Bitmap bmp, final int repCode) {
        Log.logDoTaskMsgIn(TAG18, "saveCapture bmp = " + bmp);
        KKThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (Util.saveBitmapToFile(bmp, productCapturePath, Bitmap.CompressFormat.JPEG, 80)) {
                    Log.logDoTaskMsgIn(TAG18, "saveCapture success ");
                    refreshCaptureState(CaptureState.CAPTURE_SUCCESS, repCode);
                } else {
                    Log.logDoTaskMsgIn(TAG18, "saveCapture failed ");
                    refreshCaptureState(CaptureState.CAPTURE_FAILED, repCode);
                }
            }
        });
    }

    /**
     * Builds the listener once and returns the same instance on later calls.
     */
    private PushAuctionRightBottomView.PushAuctionRightBottomListner getAuctionRightBottomListener() {
        if (auctionRightBottomListener != null) {
            return auctionRightBottomListener;
        }
        auctionRightBottomListener = new PushAuctionRightBottomView.PushAuctionRightBottomListner() {
            @Override
            public void onGuideClick() {
                Log.logDoTaskMsgIn(TAG18, "onBuildOrderClick");
                showBuildOrderPop();
            }

            @Override
            public void onAuctionBtnClick() {
                Log.logDoTaskMsgIn(TAG18, "onDropHammerClick");
                // The hammer is dropped only when a listener exists, isSaleEnabled is false and
                // getAuctionState returns 1. In every other case the click is ignored without
                // feedback.
                if (listener == null) {
                    return;
                }
                if (listener.isSaleEnabled()) {
                    return;
                }
                if (getAuctionState() != 1) {
                    return;
                }
                sendDropHammerAction();
                MeshowUtilActionEvent.postSimple("401", "40104");
            }
        };
        return auctionRightBottomListener;
    }

    /**
     * 开始竞拍
     */
    public void sendStartAuction(AuctionInfo auctionInfo) {
        Log.logDoTaskMsgIn(TAG18, "sendStartAuction auctionInfo = " + auctionInfo);
        // Rejects a null action or info, an empty product name and any negative price, mark-up or
        // postage. Zero passes, so askingPrice 0 with markUp 10 is still sent.
        if (action == null || auctionInfo == null || TextUtils.isEmpty(auctionInfo.productName)
                || auctionInfo.askingPrice < 0 || auctionInfo.markUp < 0
                || auctionInfo.postage < 0) {
            return;
        }
        // Every outgoing auction message in this class goes through action.onTitleChanged as a
        // string built by MeshowSocketMessagFormer.
        action.onTitleChanged(MeshowSocketMessagFormer.buildProductListing(
                auctionInfo.productName,
                auctionInfo.askingPrice,
                auctionInfo.markUp,
                auctionInfo.postage));
        Util.showToastById(R.string.auction_start_sent);
    }

    /**
     * 显示建单引导视图
     */
    public void showBuildOrderGuideView() {
        Log.logDoTaskMsgIn(TAG18, "showBuildOrderGuideView mAuctionRightBottomView = " + auctionRightBottomView);
        // The cast relies on the field holding the PushAuctionRightBottomView returned by
        // createAuctionRightBottomView.
        if (auctionRightBottomView != null) {
            ((PushAuctionRightBottomView) auctionRightBottomView).showBuildOrderGuide();
        }
    }

    /**
     * 显示建单弹窗
     */
    public void showBuildOrderPop() {
        Log.logDoTaskMsgIn(TAG18, "showBuildOrderPop");
        if (popStack == null || context == null) {
            return;
        }
        // Any popup already shown by the stack is dismissed first, so the build-order pop is not
        // layered over it.
        if (popStack.isCurrentShowing()) {
            popStack.dismissCurrent();
        }

        if (buildOrderPop == null) {
            buildOrderPop = new AuctionBuildOrderPop(context, buildOrderListener);
        }
        // The capture is only requested here; the image reaches the pop later through onCapture
        // and refreshBuildOrderPopCapture, and the pop is shown before it arrives.
        startCapture(CaptureType.auction);
        buildOrderPop.showPopAt(rootView);
    }

    /**
     * 处理竞拍结果
     */
    @Override
    public void onAuctionResult(final AuctionResult result) {
        // The super call runs first. The posted runnable then reads the auctionResult field, not
        // the parameter: an unsold result resets the auction, any other result shows the
        // build-order guide.
        super.onAuctionResult(result);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (auctionResult != null) {
                    if (auctionResult.isUnsold()) {
                        resetAuctionState();
                    } else {
                        showBuildOrderGuideView();
                    }
                }
            }
        });
    }

    /**
     * 竞拍倒计时结束，发送竞拍结束消息
     */
    public void sendAuctionEndAction() {
        Log.logDoTaskMsgIn(TAG18, "sendAuctionEndAction ");
        // Needs auctionInfo for its saleId; without it no end message is sent, and the same holds
        // for the drop-hammer message below.
        if (action == null || auctionInfo == null) {
            return;
        }
        action.onTitleChanged(MeshowSocketMessagFormer.buildSaleRequest(auctionInfo.saleId));
    }

    /**
     * 发送落槌协议
     */
    public void sendDropHammerAction() {
        Log.logDoTaskMsgIn(TAG18, "sendDropHammerAction ");
        if (action == null || auctionInfo == null) {
            return;
        }
        action.onTitleChanged(MeshowSocketMessagFormer.buildSaleStatus(auctionInfo.saleId));
    }

    /**
     * 发送建单请求
     */
    public void sendBuildOrderAction(long resourceId, final String url) {
        Log.logDoTaskMsgIn(TAG18, "sendBuildOrderAction resourceId = " + resourceId);
        // The order is tied to auctionInfo.saleId, so no request is made without auction info.
        if (auctionInfo == null) {
            return;
        }
        HttpTaskManager.getInstance().submit(new ActorAddOrderReq(context, auctionInfo.saleId, resourceId, new IHttpCallback<SingleValueParser<String>>() {

            @Override
            public void onResult(SingleValueParser<String> p) throws Exception {
                // On success the pop is closed and the auction state is reset. The bill message is
                // sent to auctionResult.userId only when listener, result, info and a non-empty
                // url are all present; otherwise it is skipped, but the reset still happens.
                if (p.isSuccess()) {
                    String orderId = p.getValue();
                    Log.logDoTaskMsgIn(TAG18, "sendBuildOrderAction *** onResponse orderId = " + orderId);
                    Util.showToastById(R.string.build_order_success);
                    if (buildOrderPop != null) {
                        buildOrderPop.onDismiss();
                        if (buildOrderPop.isShowing()) {
                            buildOrderPop.dismiss();
                        }
                    }
                    if (listener != null && auctionResult != null
                            && auctionInfo != null && !TextUtils.isEmpty(url)) {
                        IMBillModel billModel = new IMBillModel(orderId,
                                auctionInfo.productName, auctionResult.price,
                                auctionInfo.postage, auctionInfo.mobileNo, url);
                        listener.sendBillMessage(auctionResult.userId, billModel, true);
                    }
                    resetAuctionState();

                } else {
                    Log.logDoTaskMsgIn(TAG18, "sendBuildOrderAction *** onResponse failed p.getRc() = " + p.getResultCode());
                    // This one result code also resets the auction state. Other failures keep the
                    // state, so the order can be built again from the same pop.
                    if (p.getResultCode() == 5106050206L) {
                        Util.showToastById(R.string.build_order_failed);
                        resetAuctionState();
                    } else {
                        Util.showToastById(R.string.build_order_failed);
                    }
                }
            }
        }));
    }

    /**
     * 显示请求结果信息
     */
    public void showResultToast(final int code) {
        // Posted to the main thread; a code of 0 shows nothing, and any other code shows the
        // generic failure toast.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (code != 0) {
                    Util.showToastById(R.string.request_failed);
                }
            }
        });
    }

    /**
     * repCode is a CaptureType ordinal, as the checks in refreshCaptureState and
     * notifyCaptureFailed show. A null bitmap goes straight to the failure path; otherwise the pop
     * shows the image before it is saved.
     */
    public void onCapture(Bitmap bmp, final int repCode) {
        Log.logDoTaskMsgIn(TAG18, "onCapture bmp = " + bmp + " repCode = " + repCode);
        if (bmp == null) {
            notifyCaptureFailed(repCode);
            return;
        }
        refreshBuildOrderPopCapture(bmp, repCode);
        saveCapture(bmp, repCode);
    }

    @Override
    protected void notifyCaptureFailed(int captureType) {
        Log.logDoTaskMsgIn(TAG18, "notifyCaptureFailed captureType = " + captureType);
        super.notifyCaptureFailed(captureType);
        // Only auction-type captures update the pop; the int code is compared with the enum
        // ordinal.
        if (captureType == CaptureType.auction.ordinal()) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (buildOrderPop != null) {
                        buildOrderPop.onCaptureFailed();
                    }
                }
            });
        }
    }

    /**
     * 竞拍结果视图隐藏
     */
    @Override
    public void onAuctionResultViewHide() {
        super.onAuctionResultViewHide();
        Log.logDoTaskMsgIn(TAG18, "onAuctionResultViewHide");
    }

    @Override
    protected void refreshCaptureState(CaptureState state, final int repCode) {
        Log.logDoTaskMsgIn(TAG18, "refreshCaptureState state = " + state + " repCode = " + repCode);
        super.refreshCaptureState(state, repCode);
        // finalState is handed to the main-thread runnable, and only auction captures reach the
        // pop.
        if (repCode == CaptureType.auction.ordinal()) {
            final CaptureState finalState = state;
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (buildOrderPop != null) {
                        buildOrderPop.setCaptureState(finalState);
                    }
                }
            });
        }
    }

    @Override
    protected void handleAuctionEnded() {
        Log.logDoTaskMsgIn(TAG18, "showFinishView");
        // Once the auction ends, the button is both disabled and hidden; the view itself stays
        // shown.
        auctionRightBottomView.setButtonEnabled(false);
        auctionRightBottomView.setButtonVisible(false);
    }

    @Override
    public void handleAuctionStarted() {
        Log.logDoTaskMsgIn(TAG18, "showAuctioningView");
        // Starting shows the view with a live, enabled button and cancels any countdown left from
        // a previous round.
        auctionRightBottomView.setAuctionDeal(false);
        auctionRightBottomView.show();
        auctionRightBottomView.setButtonVisible(true);
        auctionRightBottomView.setButtonEnabled(true);
        cancelCountDown();
    }

    @Override
    protected void startCapture(CaptureType type) {
        Log.logDoTaskMsgIn(TAG18, "getCapture");
        // The only step is passing the type's ordinal to setOrientation. When action is not an
        // IFrag2PushMainAction, nothing happens.
        if (action != null && action instanceof IFrag2PushMainAction) {
            ((IFrag2PushMainAction) action).setOrientation(type.ordinal());
        }
    }

    @Override
    public void resetAuctionState() {
        super.resetAuctionState();
        Log.logDoTaskMsgIn(TAG18, "resetAuctionInfo");
    }

    @Override
    protected void handleAuctionCountDown() {
        Log.logDoTaskMsgIn(TAG18, "showHammerWaiitingView");
        // The button stays disabled while leftTimeMillis counts down; onCountDownFinished then
        // sends the end message.
        auctionRightBottomView.setButtonEnabled(false);
        startCountDown(leftTimeMillis);
    }

    @Override
    protected void handleAuctionIdle() {
        Log.logDoTaskMsgIn(TAG18, "showAuctionIdleView");
        auctionRightBottomView.hide();
        auctionRightBottomView.setButtonEnabled(false);
    }

    @Override
    protected void refreshBuildOrderPopCapture(final Bitmap bmp, final int repCode) {
        Log.logDoTaskMsgIn(TAG18, "refreshBuildOrderPopCapture bmp = " + bmp + " repCode = " + repCode);
        super.refreshBuildOrderPopCapture(bmp, repCode);
        // A null bitmap still reaches the super call but is never passed to the pop.
        if (bmp == null) {
            return;
        }
        if (repCode == CaptureType.auction.ordinal()) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (buildOrderPop != null) {
                        buildOrderPop.setCaptureImage(bmp);
                    }
                }
            });

        }
    }

    @Override
    protected void notifyCaptureUploadSuccess(long resourceId, String url, CaptureType captureType) {
        Log.logDoTaskMsgIn(TAG18, "notifyCaptureUploadSuccess captureType = " + captureType + " resourceId = " + resourceId + " url = " + url + " mSendOrderInfo = " + sendOrderInfo);
        super.notifyCaptureUploadSuccess(resourceId, url, captureType);
        // Only an auction-type upload goes on to the add-order request, passing the uploaded
        // resource id and url.
        if (captureType == CaptureType.auction) {
            sendBuildOrderAction(resourceId, url);
        }
    }

    @Override
    protected void notifyCaptureUploadFailed(CaptureType captureType) {
        Log.logDoTaskMsgIn(TAG18, "notifyCaptureUploadFailed captureType = " + captureType);
        super.notifyCaptureUploadFailed(captureType);
        // Unlike the other pop updates, this one runs on the calling thread, not through
        // runOnMain.
        if (captureType == CaptureType.auction) {
            if (buildOrderPop != null) {
                buildOrderPop.onCaptureError();
            }
        }
    }

    @Override
    public void onCountDownFinished() {
        super.onCountDownFinished();
        Log.logDoTaskMsgIn(TAG18, "onCountDownFinish");
        // When the countdown ends, the sale request is sent automatically without the anchor
        // dropping the hammer.
        sendAuctionEndAction();
    }

    @Override
    public void releaseViews() {
        super.releaseViews();
        // The pop is dismissed if showing, then released and nulled. Both listener fields are
        // cleared as well.
        if (buildOrderPop != null) {
            if (buildOrderPop.isShowing()) {
                buildOrderPop.dismiss();
            }
            buildOrderPop.dismissAndRelease();
            buildOrderPop = null;
        }
        sendOrderInfo = null;
        buildOrderListener = null;
        auctionRightBottomListener = null;
    }
}
