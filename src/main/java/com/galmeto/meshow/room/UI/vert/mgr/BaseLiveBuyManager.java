/*
 * Runs the live-sale side of a vertical room: the auction state machine, the countdown and result
 * views, a repeating public-chat notice, the sub-shop id list and the send-order flow. An order
 * starts in showBottomSendOrderPop, which shows the order view and asks the subclass to capture.
 * The pop listener then stores sendOrderInfo and uploads the capture file, and MyUploadStat
 * reports the picture id, which submits ActorSendOrderReq, then GetSaleActorInfoReq for the shop
 * name, and finally hands a bill to LiveBuyListener. Room, login, online and pause events reset
 * the auction fields and refetch or clear subShopIds. Subclasses supply the right-bottom view, the
 * capture step and the per-state handlers, and most view updates are posted through runOnMain.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.galmeto.bangim.frame.model.IMBillModel;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.view.AuctionResultView;
import com.galmeto.meshow.room.UI.vert.mgr.view.BaseAuctionRightBottomView;
import com.galmeto.meshow.room.UI.vert.mgr.view.LiveBuyCountDownView;
import com.galmeto.meshow.room.UI.vert.mgr.view.LiveBuySellRecordView;
import com.galmeto.meshow.room.UI.vert.mgr.view.LiveBuySendOrderView;
import com.galmeto.meshow.room.sns.bean.AuctionInfo;
import com.galmeto.meshow.room.sns.bean.AuctionResult;
import com.galmeto.meshow.room.sns.httpparser.SubShopIdsParser;
import com.galmeto.meshow.room.sns.req.ActorSendOrderReq;
import com.galmeto.meshow.room.sns.req.GetSaleActorInfoReq;
import com.galmeto.meshow.room.sns.req.GetSubShopIdsReq;
import com.galmeto.meshow.room.sns.socket.MeshowSocketMessagFormer;
import com.galmeto.meshow.room.struct.SendOrderInfo;
import com.galmeto.meshow.room.struct.SubShopIdsBean;
import com.galmeto.meshow.struct.CaptureState;
import com.galmeto.upload.MeshowUploadManager;
import com.galmeto.upload.MeshowUploadOption;
import com.galmeto.upload.UploadStat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must implement the right-bottom view factory, the capture step and one handler per
 * auction state; everything else is shared.
 */
public abstract class BaseLiveBuyManager extends BaseMeshowVertManager
        implements 
          IMeshowVertMgr.IActivityLifeCycle, IMeshowVertMgr.IRoomState, IMeshowVertMgr.IKKState {

    private static final String TAG = BaseLiveBuyManager.class.getSimpleName();

    /**
     * Callbacks to the host: the periodic notice, delivery of a finished bill to a buyer, and a
     * signal that the sub-shop list was replaced.
     */
    public interface LiveBuyListener {
    	void onPublicChatNotice();
    	boolean isSaleEnabled();
        void sendBillMessage(long toUserId, IMBillModel IMBillModel, boolean isSellerInput);
        void onSubShopIdsUpdated();
    }

    /**
     * The ordinal is passed as an int to notifyCaptureFailed, refreshCaptureState and
     * refreshBuildOrderPopCapture and compared with sendOrder.ordinal(), so reordering these
     * constants changes which branch those methods take.
     */
    public enum CaptureType {
        auction,
        sendOrder,
    }

    public static class AuctionState {
    }

    /**
     * Both capture types resolve to this one cache file, and uploadCaptureAndBuildOrder reads
     * whatever is there when it runs.
     */
    protected static final String productCapturePath = Global.CACHE_PATH + "product_capture.jpg";

    protected RoomInfo roomInfo;
    protected LiveBuyListener listener;
    protected AuctionInfo auctionInfo;
    protected AuctionResult auctionResult;

    /**
     * Holds 0 idle, 1 started, 2 count down or 3 ended; setAuctionState changes it only for the
     * current sale and only when the value differs, and resetAuctionState returns it to 0.
     */
    protected int auctionState = 0;
    /**
     * Written only when the state becomes 2, converting seconds to milliseconds, and zeroed by
     * resetAuctionState.
     */
    protected long leftTimeMillis = 0;

    /**
     * Replaced wholesale by each successful sub-shop response and cleared in place on offline,
     * logout and pause; getSubShopIds returns this live list, not a copy.
     */
    protected List<Long> subShopIds = new ArrayList<>();

    /**
     * Single-thread timer for the public-chat notice; startPublicChat replaces it on every room
     * change, and pause and destroy shut it down.
     */
    private ScheduledThreadPoolExecutor publicChatExecutor;

    /**
     * Set by the pop listener when the user submits an order, given the uploaded picture's
     * resource id, and set to null once the bill message has gone out.
     */
    protected SendOrderInfo sendOrderInfo;

    protected Context context;
    protected View rootView;
    protected LiveBuySendOrderView sendOrderView;
    protected LiveBuySellRecordView sellRecordView;
    protected LiveBuyCountDownView countDownView;
    protected AuctionResultView auctionResultView;
    protected ImageView captureImageView;

    /**
     * One instance is reused for every upload, with its capture type rewritten on each call.
     */
    private MyUploadStat uploadStat;

    private AuctionResultView.AuctionResultListener auctionResultListener;
    private LiveBuyCountDownView.LiveBuyCountDownListener countDownListener;

    /**
     * Created without a looper argument, so it binds to the looper of the thread that constructs
     * the manager; onPause removes all of its pending callbacks and messages.
     */
    protected Handler handler = new Handler();


    protected BaseAuctionRightBottomView auctionRightBottomView;
    protected ICommonAction action;
    protected RoomPopStack popStack;

    /**
     * initViews runs from here, so a subclass's createAuctionRightBottomView is called before that
     * subclass's own field initializers and constructor body have run; sendOrderPopListener is
     * already set because this class's field initializers run before this body.
     */
    public BaseLiveBuyManager(Context context, View rootView,
                              ICommonAction action, RoomPopStack popStack, LiveBuyListener listener) {
        this.context = context;
        this.rootView = rootView;
        this.action = action;
        this.popStack = popStack;
        this.listener = listener;
        initViews();
    }

    protected abstract BaseAuctionRightBottomView createAuctionRightBottomView();
    protected abstract void handleAuctionStarted();
    protected abstract void handleAuctionIdle();
    protected abstract void handleAuctionCountDown();
    protected abstract void handleAuctionEnded();
    protected abstract void startCapture(CaptureType captureType);

    /**
     * The send-order view is not built here; showBottomSendOrderPop creates it on first use.
     */
    protected void initViews() {
        auctionRightBottomView = createAuctionRightBottomView();
        sellRecordView = new LiveBuySellRecordView(context, rootView, popStack);
        countDownView = new LiveBuyCountDownView(context, rootView, getCountDownListener());
        auctionResultView = new AuctionResultView(context, rootView, getAuctionResultListener());
        captureImageView = rootView.findViewById(R.id.capture_image);
    }


    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        Log.logDoTaskMsgIn(TAG, "onNewRoom");

        this.roomInfo = roomInfo;

        requestSaleRecord();
        fetchSubShopIds();
        startPublicChat();
        ensureRoomInfo();

        if (sellRecordView != null) {
            sellRecordView.checkChatWhite(this.roomInfo.getUserId());
        }
    }

    /**
     * The parser's value is the shop name; the bill is sent only when the request succeeded, the
     * name and picture url are non-empty, a listener is attached and order info is present, and
     * only then is the stored order cleared, so a failed lookup leaves sendOrderInfo in place.
     */
    private void sendBillMessage(SendOrderInfo sendOrderInfo, String capturePicUrl,
                                 String orderId, SingleValueParser<String> parser) throws Exception {
        if (parser.isSuccess()) {
            String shopName = parser.getValue();
            if (!TextUtils.isEmpty(shopName) && listener != null &&
                    sendOrderInfo != null && !TextUtils.isEmpty(capturePicUrl)) {
                IMBillModel billModel = new IMBillModel(orderId, sendOrderInfo.productName,
                        sendOrderInfo.productPrice, sendOrderInfo.postagePrice, shopName, capturePicUrl);
                // false is passed for isSellerInput, and the bill goes to the buyer recorded in
                // the order.
                listener.sendBillMessage(sendOrderInfo.buyerId, billModel, false);
                // 提交过之后，清空订单信息.
                this.sendOrderInfo = null;
            }
        }
    }

    /**
     * Needs both a context and a room; before the first onRoomInfoChanged this does nothing, and
     * the response is routed to onSubShopIdsResponse.
     */
    protected void fetchSubShopIds() {
        Log.logDoTaskMsgIn(TAG, "getCustomServiceIds");
        if (context == null || roomInfo == null) {
            return;
        }
       HttpTaskManager.getInstance().submit(new GetSubShopIdsReq(context, roomInfo.getUserId(),
               parser -> onSubShopIdsResponse(parser)));
    }

    /**
     * shutdownNow drops the scheduled notice, and nulling the field makes a second stop a no-op
     * and lets startPublicChat build a fresh executor.
     */
    private void stopPublicChat() {
        Log.logDoTaskMsgIn(TAG, "stopPublicChatScheduled mPublicChatScheduled = " + publicChatExecutor);
        if (publicChatExecutor != null) {
            publicChatExecutor.shutdownNow();
            publicChatExecutor = null;
        }
    }

    /**
     * Runs on the timer thread, so the listener call is posted to the main thread.
     */
    private void sendPublicChatNotice() {
        Log.logDoTaskMsgIn(TAG, "sendPublicChatNotice");
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPublicChatNotice();
                }
            }
        });
    }

    private void ensureRoomInfo() {
        if (context == null || roomInfo != null) {
            return;
        }
    }

    // 0: idle, 1: started, 2: count down, 3: ended
    private void dispatchAuctionState() {
        // Any value outside 0 to 3 matches no case, so it is stored by setAuctionState but no
        // handler runs.
        switch (auctionState) {
            case 0:
                handleAuctionIdle();
                break;
            case 2:
                handleAuctionCountDown();
                break;
            case 3:
                handleAuctionEnded();
                break;
            case 1:
                handleAuctionStarted();
                break;
        }
    }

    /**
     * Stops any earlier timer first so each manager has at most one notice schedule.
     */
    private void startPublicChat() {
        Log.logDoTaskMsgIn(TAG, "startPublicChatScheduled");
        stopPublicChat();

        publicChatExecutor = new ScheduledThreadPoolExecutor(1);
        publicChatExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                sendPublicChatNotice();
            }
        }, 15, 16 * 60, TimeUnit.SECONDS);
    }

    /**
     * On failure or a null bean the old list is kept; on success the field points to a new list,
     * so a list obtained earlier from getSubShopIds no longer tracks updates.
     */
    private void onSubShopIdsResponse(SubShopIdsParser subShopIdsParser) throws Exception {
        if (subShopIdsParser.isSuccess()) {
            SubShopIdsBean bean = subShopIdsParser.getSubShopIds();
            if (bean != null) {
                subShopIds = bean.getSubShopIds();
                if (listener != null) {
                    listener.onSubShopIdsUpdated();
                }
            }
        }
    }

    /**
     * Protected and overridable; uploadCaptureAndBuildOrder reads the capture file through this
     * getter, not through the constant.
     */
    protected String getProductCapturePath() {
        return productCapturePath;
    }

    /**
     * setAuctionState ignores any state whose saleId differs from this info, so this must be set
     * before state updates for a sale can take effect.
     */
    public void setAuctionInfo( AuctionInfo auctionInfo) {
        Log.logDoTaskMsgIn(TAG, "setAuctionInfo auctionInfo = " + auctionInfo);
        this.auctionInfo = auctionInfo;
    }

    public List<Long> getSubShopIds() {
        return subShopIds;
    }

    /**
     * An unsold result shows the waiting view through showFailedResult; otherwise the winner's
     * nickname and price are shown, and the right-bottom deal flag is the inverse of isUnsold.
     */
    public void onAuctionResult(AuctionResult auctionResult) {
        Log.logDoTaskMsgIn(TAG, "onAuctionResult auctionResult = " + auctionResult);
        if (auctionResult == null) {
            return;
        }
        this.auctionResult = auctionResult;
        if (auctionResult.isUnsold()) {
            showFailedResult();
        } else {
            showSuccessResult(this.auctionResult.nickname, this.auctionResult.price);
        }
        if (auctionRightBottomView != null) {
            // Called on the caller's thread, not through runOnMain.
            auctionRightBottomView.setAuctionDeal(!this.auctionResult.isUnsold());
        }
    }

    /**
     * Hides the countdown before showing the result; the views are read when the runnable runs, so
     * if releaseViews has already nulled them nothing is shown.
     */
    public void showSuccessResult(String nickName, long price) {
        Log.logDoTaskMsgIn(TAG, "showSuccessResult nickName = " + nickName + " price = " + price);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (countDownView != null) {
                    countDownView.setVisible(false);
                }
                AuctionResultView view = auctionResultView;
                if (view != null) {
                    view.showAuctionSuccess( nickName, price);
                }
            }
        });
    }

    public void onOnline() {
        Log.logDoTaskMsgIn(TAG, "online");

        fetchSubShopIds();
    }

    /**
     * Clears the auction and the sub-shop list, but the public-chat timer keeps running.
     */
    public void onOffline() {
        Log.logDoTaskMsgIn(TAG, "offline");
        resetAuctionState();
        clearSubShopIds();
    }

    /**
     * The capture url is carried through the order request so it can appear in the bill later.
     */
    protected void sendActorSendOrder(final String url, final SendOrderInfo sendOrderInfo) {
        Log.logDoTaskMsgIn(TAG, "sendActorSendOrderAction  url = " + url + " sendOrderInfo = " + sendOrderInfo);
        HttpTaskManager.getInstance().submit( new ActorSendOrderReq(context, sendOrderInfo,
                stringSingleValueParser ->
                        onSendOrderResponse( sendOrderInfo, url, stringSingleValueParser)));
    }

    /**
     * On success the returned value is the order id: the order view is told it was submitted, any
     * showing pop is dismissed and the shop name is requested for the bill; on failure the order
     * view shows a pay error.
     */
    private void onSendOrderResponse(final SendOrderInfo sendOrderInfo,
                                     final String capturePicUrl, SingleValueParser<String> parser) throws Exception{
        if (parser.isSuccess()) {
            String orderId = parser.getValue();
            Log.logDoTaskMsgIn(TAG, "sendActorSendOrderAction *** onResponse orderId = " + orderId);
            if (sendOrderView != null) {
                sendOrderView.notifyOrderSubmitted();
            }
            if (popStack.isCurrentShowing()) {
            	popStack.dismissCurrent();
            }
            requestSaleActorInfoForOrder(sendOrderInfo, orderId, capturePicUrl);
        } else {
            if (sendOrderView != null) {
                sendOrderView.showPayError();
            }
        }
    }

    public void refreshSellRecord(final int days, final int count) {
        Log.logDoTaskMsgIn(TAG, "refreshSellRecord days = " + days + "  count = " + count);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (sellRecordView != null) {
                    sellRecordView.setRecordText(days, count);
                }
            }
        });
    }

    /**
     * The time is passed to the countdown view as given, without the seconds conversion
     * setAuctionState applies.
     */
    public void startCountDown(final long leftTime) {
        Log.logDoTaskMsgIn(TAG, "startCountDown leftTime = " + leftTime);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (countDownView != null) {
                    countDownView.start(leftTime);
                }
            }
        });
    }

    /**
     * Note the argument order is y then x, forwarded unchanged to the order view's outside-touch
     * check.
     */
    public void setSendOrderOffset(float y, float x) {
        if (sendOrderView != null) {
            sendOrderView.hideIfTouchedOutside(y, x);
        }
    }

    /**
     * 倒计时取消
     */
    public void onCountDownCancelled() {
        Log.logDoTaskMsgIn(TAG, "onCountDownCancel");
    }

    /**
     * 倒计时结束
     */
    public void onCountDownFinished() {
        Log.logDoTaskMsgIn(TAG, "onCountDownFinish");
    }

    /**
     * 拍卖结果隐藏时
     */
    public void onAuctionResultViewHide() {
        Log.logDoTaskMsgIn(TAG, "onAuctionResultViewHide");
    }

    /**
     * Sends the message built by buildCancelRequest through action.onTitleChanged; does nothing
     * without an action.
     */
    public void requestSaleRecord() {
        Log.logDoTaskMsgIn(TAG, "sendGetSaleRecordMsg mAction = " + action);
        if (action == null) {
            return;
        }
        action.onTitleChanged(MeshowSocketMessagFormer.buildCancelRequest());
    }

    /**
     * Ignores updates for another sale and repeats of the current state; for example state 2 with
     * leftTime 45 stores 45000 in leftTimeMillis and then dispatches handleAuctionCountDown on the
     * main thread.
     */
    public void setAuctionState( long saleId, int state, int leftTime) {
        Log.logDoTaskMsgIn(TAG, "setAuctionState  saleId = " + saleId + "  state = " + state + "  leftTime = " + leftTime);
        if (auctionInfo == null || auctionInfo.saleId != saleId) {
            return;
        }

        if (auctionState == state) {
            return;
        }
        // The field changes on the caller's thread before dispatch, so getAuctionState reports the
        // new state even before the handler runs.
        auctionState = state;

        if (state == 2) {
            leftTimeMillis = leftTime * 1000;
        }

        runOnMain(() -> dispatchAuctionState());
    }

    @Override
    public void onKeyboardHidden() {
        Log.logDoTaskMsgIn(TAG, "onKeyboardHide");
        if (auctionRightBottomView != null) {
            auctionRightBottomView.onKeyboardHide();
        }
        if ( sendOrderView != null) {
             sendOrderView.onHide();
        }
    }

    /**
     * The keyboard height is forwarded to both the right-bottom view and, when it exists, the
     * order view.
     */
    @Override
    public void onKeyboardShown( final int softHeight) {
        Log.logDoTaskMsgIn(TAG, "onKeyboardShown height = " + softHeight);
        if (auctionRightBottomView != null) {
            auctionRightBottomView.onKeyboardShown(softHeight);
        }

        if (sendOrderView != null) {
            sendOrderView.onHeightChanged(softHeight);
        }
    }

    public void onRoomModeChange(int roomMode) {
        Log.logDoTaskMsgIn(TAG, "onRoomModeChange roomMode = " + roomMode);
    }

    /**
     * Needs a pop stack, a context, a positive buyer id and a non-empty buyer name; any pop
     * already showing is dismissed first.
     */
    @SuppressLint("WrongConstant")
    public void showBottomSendOrderPop( long buyerId, String buyerName) {
        Log.logDoTaskMsgIn(TAG, "showBottomSendOrderPop");
        if (popStack == null || context == null ||
                buyerId <= 0 || TextUtils.isEmpty(buyerName)) {
            return;
        }

        if (popStack.isCurrentShowing()) {
            popStack.dismissCurrent();
        }

        // The order view is created once and reused for later buyers; only the buyer details
        // change.
        if ( sendOrderView == null) {
             sendOrderView = new LiveBuySendOrderView(context, rootView,  sendOrderPopListener);
        }
         sendOrderView.setBuyer(buyerId, buyerName);
         sendOrderView.show();
        // Capture starts after the view is shown, and its progress reaches the view through
        // refreshCaptureState and refreshBuildOrderPopCapture.
        startCapture(CaptureType.sendOrder);
    }

    /**
     * A missing capture file reports failure by ordinal; otherwise the file is uploaded and the
     * outcome arrives through MyUploadStat, tagged with this capture type.
     */
    protected void uploadCaptureAndBuildOrder(final CaptureType captureType) {
        Log.logDoTaskMsgIn(TAG, "uploadProductCaptureAndBuildOrder captureType = " + captureType);

        File file = new File(getProductCapturePath());
        if (!file.exists()) {
            notifyCaptureFailed(captureType.ordinal());
            return;
        } else {
            Log.logDoTaskMsgIn(TAG, "uploadProductCaptureAndBuildOrder 2");
            MeshowUploadOption uploadOption = new MeshowUploadOption(null,
            		12, getProductCapturePath(),
                    getUploadStat(captureType));
            MeshowUploadManager.getInstance().uploadWithMd5(uploadOption);
        }
    }

    /**
     * Only the send-order type reaches a view; an auction capture failure is logged and nothing
     * else happens.
     */
    protected void notifyCaptureFailed(final int captureType) {
        Log.logDoTaskMsgIn(TAG, "notifyCaptureFailed captureType = " + captureType);
        if (captureType == CaptureType.sendOrder.ordinal()) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if ( sendOrderView != null) {
                         sendOrderView.notifyCaptureFailed();
                    }
                }
            });
        }
    }

    /**
     * Only this manager's handler is cleared; the public-chat timer is untouched.
     */
    @Override
    public void onPause() {
        Log.logDoTaskMsgIn(TAG, "onPause");
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        Log.logDoTaskMsgIn(TAG, "onResume");

        ensureRoomInfo();
    }

    public int getAuctionState() {
        return auctionState;
    }

    /**
     * The timer is cancelled only when running, but the view is hidden either way.
     */
    public void cancelCountDown() {
        Log.logDoTaskMsgIn(TAG, "cancelCountDown ");
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (countDownView != null) {
                    if (countDownView.isRunning()) {
                        countDownView.cancel(true);
                    }
                    countDownView.setVisible(false);
                }
            }
        });

    }

    /**
     * Drops the sub-shop list and stops the notice timer; the auction fields are kept.
     */
    @Override
    public void pause() {
        super.pause();

        clearSubShopIds();
        stopPublicChat();
    }

    /**
     * The result is stored at once, while the view reads auctionInfo when the runnable runs,
     * showing an asking price of 0 if no sale is set by then.
     */
    public void refreshAuctionTopInfo(final AuctionResult auctionResult) {
        Log.logDoTaskMsgIn(TAG, "refreshAuctionTopInfo auctionResult = " + auctionResult);
        this.auctionResult = auctionResult;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (auctionRightBottomView != null) {
                    auctionRightBottomView.refreshTopInfo(auctionResult,
                            auctionInfo != null ? auctionInfo.askingPrice : 0);
                }
            }
        });
    }

    /**
     * resetAuctionState runs first; its view work is posted, and those runnables null-check the
     * fields, so any that run after this method skip the views released here.
     */
    public void releaseViews() {
        Log.logDoTaskMsgIn(TAG, "clear");
        countDownListener = null;
        resetAuctionState();
        if (auctionRightBottomView != null) {
            auctionRightBottomView.clearListener();
            auctionRightBottomView = null;
        }
        if (countDownView != null) {
            countDownView.release();
            countDownView = null;
        }
        if (sellRecordView != null) {
            sellRecordView = null;
        }
        listener = null;
        sendOrderPopListener = null;
        uploadStat = null;

        if (sendOrderView != null) {
            sendOrderView.clearListener();
            sendOrderView = null;
        }

        if (auctionResultView != null) {
            auctionResultView.release();
            auctionResultView = null;
        }
    }

    /**
     * Fields are cleared on the caller's thread; hiding the right-bottom view and cancelling the
     * countdown are posted to the main thread.
     */
    protected void resetAuctionState() {
        Log.logDoTaskMsgIn(TAG, "resetAuctionState");
        auctionInfo = null;
        auctionResult = null;
        auctionState = 0;
        leftTimeMillis = 0;

        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (auctionRightBottomView != null) {
                    auctionRightBottomView.hide();
                }
            }
        });
        cancelCountDown();
    }

    /**
     * Clears in place, so a list obtained earlier from getSubShopIds becomes empty too.
     */
    private void clearSubShopIds() {
        Log.logDoTaskMsgIn(TAG, "clearServiceIds");

        if (subShopIds == null) {
            return;
        }
        subShopIds.clear();
    }

    /**
     * The base teardown runs first, then the timer stops and the views are released.
     */
    @Override
    public void destroy() {
        Log.logDoTaskMsgIn(TAG, "destroy");
        super.destroy();
        stopPublicChat();
        releaseViews();
    }

    /**
     * Refetches the sub-shop list, which fetchSubShopIds skips while there is no room or context.
     */
    public void hidden() {
        Log.logDoTaskMsgIn(TAG, "onKKLogin");
        fetchSubShopIds();
    }

    /**
     * The response value is used as the shop name for the bill; without a context no request is
     * made and the pending order stays in sendOrderInfo.
     */
    protected void requestSaleActorInfo(int type,
                                       final SendOrderInfo sendOrderInfo,
                                       final String orderId, final String picUrl) {
        Log.logDoTaskMsgIn(TAG, "getSaleActorInfo type = " + type +
                " sendOrderInfo = " + sendOrderInfo + " orderId = " + orderId + " url = " + picUrl);
        if (context == null) {
            return;
        }
        HttpTaskManager.getInstance().submit( new GetSaleActorInfoReq(context, type,
                shopNameParser ->
                        sendBillMessage(sendOrderInfo, picUrl, orderId, shopNameParser)));
    }

    protected void requestSaleActorInfoForOrder(final SendOrderInfo sendOrderInfo,
                                        final String orderId, final String picUrl) {
        requestSaleActorInfo(1, sendOrderInfo, orderId, picUrl);
    }

    public void onKKLogout() {
        Log.logDoTaskMsgIn(TAG, "onKKLogout");

        resetAuctionState();
        clearSubShopIds();
    }


    /**
     * False for both a null list and an empty one.
     */
    public boolean hasSubShopIds() {
        return subShopIds != null && subShopIds.size() != 0;
    }

    /**
     * Capture callbacks pass the type as an ordinal; only the send-order type updates the order
     * view.
     */
    protected void refreshCaptureState(final CaptureState state, final int captureType) {
        Log.logDoTaskMsgIn(TAG, "refreshCaptureState state = " + state + " repCode = " + captureType);
        if (captureType == CaptureType.sendOrder.ordinal()) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if ( sendOrderView != null) {
                         sendOrderView.setCaptureState(state);
                    }
                }
            });
        }
    }

    /**
     * A null bitmap is ignored before the type is checked.
     */
    protected void refreshBuildOrderPopCapture(final Bitmap bmp, final int captureType) {
        Log.logDoTaskMsgIn(TAG, "refreshBuildOrderPopCapture bmp = " + bmp + " repCode = " + captureType);
        if (bmp == null) return;
        if (captureType == CaptureType.sendOrder.ordinal()) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if ( sendOrderView != null) {
                         sendOrderView.setCaptureBitmap(bmp);
                    }
                }
            });
        }
    }

    /**
     * Copies the upload's picture id into the stored order and submits it; if no order is stored
     * (never submitted, or already billed) the upload result is dropped, and auction uploads are
     * ignored here.
     */
    protected void notifyCaptureUploadSuccess( final long fileId, final String url,
                                              final CaptureType captureType) {
        Log.logDoTaskMsgIn(TAG, "notifyCaptureUploadSuccess captureType = " + captureType +
                " resourceId = " + fileId + " url = " + url + " mSendOrderInfo = " +  sendOrderInfo);
        if (captureType == CaptureType.sendOrder) {
            if ( sendOrderInfo == null) {
                return;
            }
             sendOrderInfo.resourceId = fileId;
            sendActorSendOrder(url,  sendOrderInfo);
        }
    }

    /**
     * Only send-order uploads show the timeout error.
     */
    protected void notifyCaptureUploadFailed(final CaptureType captureType) {
        Log.logDoTaskMsgIn(TAG, "notifyCaptureUploadFailed captureType = " + captureType);
        if (captureType == CaptureType.sendOrder) {
            if ( sendOrderView != null) {
                 sendOrderView.showTimeoutError();
            }
        }
    }

    /**
     * Resets auction fields before the next room; the sub-shop list and timer are handled by
     * onRoomInfoChanged.
     */
    @Override
    public void release2() {
        super.release2();
        Log.logDoTaskMsgIn(TAG, "beforeNewRoom");
        resetAuctionState();
    }

    @Override
    public void onStateChanged(boolean state, long id) {
    }

    public void onUserStateChanged(long id, boolean state) {
    }

    /**
     * Created once and cached; the view's hide event is routed to onAuctionResultViewHide.
     */
    private AuctionResultView.AuctionResultListener getAuctionResultListener() {
        if (auctionResultListener != null) {
            return auctionResultListener;
        }
        auctionResultListener = new AuctionResultView.AuctionResultListener() {
            @Override
            public void onResultHidden() {
                Log.logDoTaskMsgIn(TAG, "onAuctionResultHide");
                onAuctionResultViewHide();
            }
        };
        return auctionResultListener;
    }

    /**
     * The single instance is retargeted on every call, so a second upload started before the first
     * reports changes the type both of them report under.
     */
    private UploadStat getUploadStat(final CaptureType captureType) {
        if (uploadStat != null) {
            uploadStat.setCaptureType(captureType);
            return uploadStat;
        }
        uploadStat = new MyUploadStat(captureType);
        return uploadStat;
    }



    /**
     * Called from initViews during construction and cached; releaseViews clears the cached copy.
     */
    protected LiveBuyCountDownView.LiveBuyCountDownListener getCountDownListener() {
        if (countDownListener != null) {
            return countDownListener;
        }
        countDownListener = new LiveBuyCountDownView.LiveBuyCountDownListener() {
            @Override
            public void onFinish() {
                onCountDownFinished();
            }

            @Override
            public void onCancel() {
                onCountDownCancelled();
            }
        };

        return countDownListener;
    }

    /**
     * Cancels and hides the countdown, then shows the waiting state; cancelCountDown posts its own
     * runnable again from inside this one.
     */
    public void showFailedResult() {
        Log.logDoTaskMsgIn(TAG, "showFailedResult");
        runOnMain(new Runnable() {
            @Override
            public void run() {
                cancelCountDown();

                AuctionResultView view = auctionResultView;
                if (view != null) {
                    view.showWaiting();
                }
            }
        });
    }

    /**
     * Turns upload callbacks into capture success or failure for the capture type it currently
     * holds.
     */
    private class MyUploadStat implements UploadStat{
        private CaptureType captureType;

        public MyUploadStat(final CaptureType captureType) {
           setCaptureType(captureType);
        }

        @Override
        public void onProgress(int progress, int total, JSONObject response) {
            Log.logDoTaskMsgIn(TAG, "tUpload onProgress position = " + progress + " ** length  = " + total);
        }

        public void setCaptureType(CaptureType captureType) {
            this.captureType = captureType;
        }

        @Override
        public void onFailure(Throwable error, JSONObject response) {
            Log.logDoTaskMsgIn(TAG, "tUpload onFailure response = " + response);
            notifyCaptureUploadFailed(captureType);
        }

        /**
         * The id starts at -1 and the url keeps its default unless the keys are present; for
         * example pictureId 123 with a url reports success, while a missing, zero or negative
         * pictureId reports failure.
         */
        @Override
        public void onSuccess(final JSONObject ret) {
            Log.logDoTaskMsgIn(TAG, "Upload onSuccess response = " + ret.toString());
            long xId = -1;
            String url = "";
            try {
                if (ret.has("pictureId")) {
                    xId = ret.getLong("pictureId");
                }
                if (ret.has("url")) {
                    url = ret.optString("url");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.logDoTaskMsgIn(TAG, "Upload onSuccess response JSONException e = " + e.toString());
            }
            if (xId > 0) {
                notifyCaptureUploadSuccess(xId, url, captureType);
            } else {
                notifyCaptureUploadFailed(captureType);
            }
        }
    }


    /**
     * Set by a field initializer, so it exists before the constructor body runs; releaseViews sets
     * it to null.
     */
    protected LiveBuySendOrderView.LiveBuySendOrderPopListener sendOrderPopListener
            = new LiveBuySendOrderView.LiveBuySendOrderPopListener() {
        @Override
        public void onCaptureClick() {
            startCapture(CaptureType.sendOrder);
        }

        // The order is stored before the upload because notifyCaptureUploadSuccess reads it from
        // the field when the upload finishes.
        @Override
        public void onSendOrder( final SendOrderInfo sendOrderInfo) {
            BaseLiveBuyManager.this.sendOrderInfo = sendOrderInfo;
            uploadCaptureAndBuildOrder(CaptureType.sendOrder);
        }
    };
}
