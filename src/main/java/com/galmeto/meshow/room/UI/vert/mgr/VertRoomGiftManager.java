/*
 * Runs the gift screens of a vertical room on top of BaseRoomGiftManager. The main gift panel
 * (giftPop) is built lazily in showGiftPanel, wired with listeners and shown through the shared
 * popStack. The mix, password, big event and box game pops all share one FocusableRoomPoper, and
 * each show method first dismisses it if it hosts a different pop type. App messages reaching
 * onResult and socket messages passing socketMsgFilter open or close these pops; the filter is
 * registered in onRoomInfoChanged and removed in destroy. Member and total changes post delayed
 * auto-show tasks on handlerCheck, which read the selection held by GiftSendManager.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.pop.FocusableRoomPoper;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.room.gift.GiftRoomMember;
import com.galmeto.kkcommon.room.gift.GiftSendManager;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.socket.ISocketMsgFilter;
import com.galmeto.kkcommon.sns.socket.SocketManager;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.sns.socket.parser.StockProductParser;
import com.galmeto.kkcommon.struct.MixGiftInfo;
import com.galmeto.kkcommon.struct.ProductInfo;
import com.galmeto.kkcommon.struct.RoomGameInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.WebProductList;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.pop.PasswordGiftPop;
import com.galmeto.meshow.room.poplayout.BaseRoomGiftPop;
import com.galmeto.meshow.room.poplayout.GiftScroller;
import com.galmeto.meshow.room.poplayout.RoomBigEventGiftPop;
import com.galmeto.meshow.room.poplayout.RoomBoxGameGiftPop;
import com.galmeto.meshow.room.poplayout.RoomCommodityOrderPop;
import com.galmeto.meshow.room.poplayout.RoomMixGiftPop;
import com.galmeto.meshow.room.poplayout.RoomNoblePop;
import com.galmeto.meshow.room.poplayout.ShopNumberPop;
import com.galmeto.meshow.room.poplayout.ShopSendPop;
import com.galmeto.meshow.room.poplayout.VertRoomGiftPop;
import com.galmeto.meshow.room.sns.req.BigEventContentListReq;
import com.galmeto.meshow.room.sns.req.CleanStockGiftRedIconReq;
import com.galmeto.meshow.room.sns.req.GetH5RecommendWebProductReq;
import com.galmeto.meshow.room.struct.BigEventContentList;
import com.galmeto.meshow.room.util.MeshowUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Implements IHttpCallback so parsed app messages reach onResult, and the activity life cycle so
 * onResume can be forwarded to the noble pop.
 */
public class VertRoomGiftManager extends BaseRoomGiftManager implements IHttpCallback, IMeshowVertMgr.IActivityLifeCycle {
    /**
     * Created on the first showNoblePop call with that call's room id and send type; later calls
     * reuse it and only change the nobility id.
     */
    protected RoomNoblePop noblePop;
    /**
     * Created on the first showGiftPanel call through createVertGiftPop; destroy releases it and
     * sets it to null.
     */
    protected VertRoomGiftPop giftPop;

    /**
     * Filled by GetH5RecommendWebProductReq. A request is only issued while this is null or empty,
     * so once it is filled it stays until destroy or release2 clears it.
     */
    private ArrayList<ProductInfo> recommendProducts;
    /**
     * Created on the first purchase and reused afterwards; each purchase binds the new product
     * before the pop is pushed.
     */
    private RoomCommodityOrderPop commodityOrderPop;

    /**
     * One window host shared by the mix, password, big event and box game pops, so at most one of
     * them is visible at a time.
     */
    private FocusableRoomPoper popper;

    private PasswordGiftPop passwordGiftPop;
    private RoomMixGiftPop mixGiftPop;
    private RoomBigEventGiftPop bigEventGiftPop;
    private RoomBoxGameGiftPop boxGameGiftPop;

    /**
     * Last successfully parsed big event list, kept so that reopening the big event pop shows it
     * at once while a fresh request runs.
     */
    private BigEventContentList bigEventContent;

    /**
     * Passed to the gift pop through setGiftCountMap each time the panel opens.
     */
    private HashMap<String, Integer> tagIndexMap;

    private static final String TAG = VertRoomGiftManager.class.getSimpleName();

    /**
     * All setup is done by the base constructor. Java runs this class's field initializers
     * (socketMsgFilter, giftPopListener and the auto-show runnables) only after super returns, so
     * they are still null during any overridden method the base constructor calls.
     */
    public VertRoomGiftManager(Context context, View parentView, RoomListener.RoomGiftListener giftListener,
                               RoomPopStack popStack, Dialog rootDialog, long userId, int roomSource, ICommonAction action) {
        super(context, parentView, giftListener, popStack, rootDialog, userId, roomSource, action);
    }

    /**
     * Returns handleGiftResult's verdict, where true marks the message as consumed. It is kept in
     * a field so that the same instance can be both added and removed.
     */
    ISocketMsgFilter socketMsgFilter = (type, json) -> {
        return handleGiftResult(type, json);
    };

    /**
     * Receives the gift panel's events and answers with product pages, secondary pops, the number
     * input box or more stacked pops.
     */
    BaseRoomGiftPop.RoomGiftPopListener giftPopListener = new BaseRoomGiftPop.RoomGiftPopListener() {
        @Override
        public void onBalanceChanged(long productId) {
            // Only positive ids open a product page; 0 or less means there is nothing to show.
            if (productId > 0) {
                MeshowUtil.openProductPage(context, productId, targetUserId, true, 0, false, 0);
            }
        }

        @Override
        public void onPanelOpened() {
            requestRecommendProducts();
        }

        @Override
        public void onPanelClosed() {
            dismissBoxGameGiftPop();
        }

        @Override
        public void onGiftListRefreshed() {
            // The number input area is inflated from its ViewStub only on the first call. Later
            // calls find giftLayout set and reuse the same views and listeners.
            if (giftLayout == null) {
                ((ViewStub) (parentView.findViewById(R.id.gift_input_stub))).inflate();
                giftLayout = (LinearLayout) parentView.findViewById(R.id.gift_input_layout);
                inputText = (EditText) parentView.findViewById(R.id.gift_input_edit);
                inputText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // The send button is styled and clickable only while the box holds text.
                        // Clearing the box, for example after deleting the last digit, disables it
                        // again.
                        if (charSequence != null && charSequence.length() > 0) {
                            sendButton.setBackgroundResource(R.drawable.btn_send_enabled);
                            sendButton.setTextColor(context.getResources().getColor(R.color.send_text_enabled));
                            sendButton.setClickable(true);
                        } else {
                            sendButton.setBackgroundResource(R.drawable.btn_send_disabled);
                            sendButton.setTextColor(context.getResources().getColor(R.color.send_text_disabled));
                            sendButton.setClickable(false);

                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
                // sendButton is assigned right after the watcher is attached, which is still
                // before the user can type, so onTextChanged always finds it set.
                sendButton = (Button) parentView.findViewById(R.id.gift_input_send);
                sendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String input = VertRoomGiftManager.this.inputText.getText().toString();
                        // Empty input is ignored. "12" becomes a send count of 12, while text that
                        // is not an int, or a number beyond int range, throws
                        // NumberFormatException, which is caught and leaves the count unchanged.
                        if (input == null || "".equals(input)) {
                            return;
                        }
                        try {
                            int value = Integer.valueOf(input);
                            VertRoomGiftManager.this.onGiftInputConfirm(value);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            // Runs only when the box is not already visible. pendingSend and the keepGiftTag extra
            // are set before the current stack pop is dismissed, so the gift panel's dismiss
            // listener sees the extra and skips onGiftDismiss.
            if (giftLayout != null && !giftLayout.isShown()) {
                giftLayout.setVisibility(View.VISIBLE);
                if (popStack != null && popStack.isCurrentShowing()) {
                    pendingSend = true;
                    KKCommonApplication.getInstance().putExtra(BaseRoomGiftManager.keepGiftTag, 1);
                    //如果有其它道具面板，则关闭
                    popStack.dismissCurrent();
                }
                if (inputText != null) {
                    inputText.setFocusable(true);
                    inputText.setFocusableInTouchMode(true);
                    inputText.requestFocus();
                    // The keyboard is requested 50 ms later, once the focus request has been
                    // posted, rather than in the same frame.
                    inputText.postDelayed(() -> toggleInputMethod(), 50);
                    if (giftListener != null) {
                        giftListener.onGiftShow();
                    }
                }
            }
        }

        private void toggleInputMethod() {
            Util.showSoftInput(context);
        }

        @Override
        public void onSendBonusRequested() {
            // Closes the current stack pop only when it is a gift panel, so other pops on top of
            // the stack are left alone.
            if (popStack.getCurrentPopable() instanceof BaseRoomGiftPop) {
                if (popStack.isCurrentShowing()) {
                    //如果有其它道具面板，则关闭
                    popStack.dismissCurrent();
                }
            }
        }

        @Override
        public void onRechargeRequested() {
            showBigEventGiftPop();
        }

        @Override
        public void onTabSelected(int position) {
            showBoxGameGiftPop(position);
        }

        @Override
        public void onCategoryScrolled(int giftId) {
            // Looks the gift up in recommendProducts. For example, gift 5 mapped to product 300
            // opens product 300. If there is no match, or the list has not loaded yet, the lookup
            // gives 0 and nothing opens.
            long productId = getProductIdByGiftId(giftId);
            if (productId > 0) {
                MeshowUtil.openProductPage(context, productId, targetUserId, true, 0, false, 0);
            }
        }

        @Override
        public void onGiftCountChanged() {
            dismissBigEventGiftPop();
        }

        @Override
        public void onUserIdChanged(long productId) {
            if (productId > 0) {
                MeshowUtil.openProductPage(context, productId, targetUserId, true, 0, false, 0);
            }
        }

        @Override
        public void onRedIconCleared(int pageIndex) {

            if (giftListener != null) {
                giftListener.onGiftCount(pageIndex);
            }
        }

        @Override
        public void onProductSent(ProductInfo product, int leftBalance) {
            if (product != null && product.productId > 0) {
                // 显示可送出商品数量pop
                ShopSendPop shopSendPop = new ShopSendPop(context, popStack, leftBalance, targetUserId, product, new Callback1<ProductInfo>() {
                    @Override
                    public void invoke(ProductInfo productInfo) {
                        if (productInfo != null) {
                            GiftDataManager.getInstance().addProductToCategory(productInfo);
                        } else {
                            GiftSendManager.getInstance().clearSavedItem();
                        }
                    }
                });
                // The send pop is pushed on the stack and shown at the bottom, above the gift
                // panel, instead of replacing it.
                popStack.setStackOptions(true, false).pushPopable(shopSendPop).showAtGravityOnly(Gravity.BOTTOM);
            }
        }

        @Override
        public void onProductSelected(ProductInfo product, int leftBalance) {
            if (product != null) {
                // 显示可送出商品数量pop
                ShopNumberPop shopNumberPop = new ShopNumberPop(context, popStack, product, leftBalance);
                popStack.setStackOptions(true, false).pushPopable(shopNumberPop).showAtGravityOnly(Gravity.BOTTOM);
            }
        }

        @Override
        public void onDismissed() {
            
        }

        @Override
        public void onSendClicked() {
            if (giftListener != null) {
                giftListener.onGiftTap();
            }
        }

        @Override
        public void onProductBought(ProductInfo productInfo) {
            if (productInfo != null) {
                if(commodityOrderPop == null){
                    // The order pop is built once, with the room id (targetUserId) current at that
                    // moment. Its check callback hides the buy tip once a product is confirmed in
                    // stock.
                    commodityOrderPop = new RoomCommodityOrderPop(context, getRoomId(), popStack,
                            info -> onProductChecked(info));
                }
                commodityOrderPop.bindProduct(productInfo);
                popStack.setStackOptions(true, false).pushPopable(commodityOrderPop).showAtGravityOnly(Gravity.BOTTOM);
            }
        }

        private void onProductChecked(ProductInfo productInfo) {
            // The buy tip is hidden only for a product that has a positive id and a positive stock
            // count.
            if (productInfo != null && productInfo.productId > 0 && productInfo.stockNum > 0) {
                // Read into a local variable so that the null check and the call use the same
                // instance.
                VertRoomGiftPop giftPop = VertRoomGiftManager.this.giftPop;
                if (giftPop != null) {
                    giftPop.setBuyTipVisible(false);
                }
            }
        }
    };

    /**
     * The typed number becomes the send count. The keyboard is hidden and the input box closes,
     * which reopens the gift panel the box replaced.
     */
    private void onGiftInputConfirm(int count) {
        GiftSendManager.getInstance().setSendCount(count);
        Util.hideSoftInput(context, inputText);
        hideGiftPanel(-1);
    }

    private void onGiftViewClick(View view) {
        // The clicked view must carry a Long user id as its default tag and an Integer send type
        // under gift_send_type_tag. A missing or differently typed tag makes the cast or the
        // unboxing throw.
        long userId = (Long) view.getTag();
        int identity = (Integer) view.getTag(R.id.gift_send_type_tag);
        showNoblePop(userId, identity);
    }

    /**
     * Protected so that subclasses can supply another vertical pop; the pop is anchored to the
     * stack's anchor view.
     */
    protected VertRoomGiftPop createVertGiftPop() {
        return new VertRoomGiftPop(context, popStack.getAnchorView());
    }

    private void removeSocketFilter(SocketManager socketManager) {
        socketManager.removeMsgFilter(socketMsgFilter);
    }

    private void addSocketFilter(SocketManager socketManager) {
        socketManager.addMsgFilter(socketMsgFilter);
    }

    /**
     * Returns the product id of the first recommended product whose giftId matches. It returns 0
     * for a non-positive gift id, an unloaded or empty list, or no match.
     */
    private long getProductIdByGiftId(int giftId) {
        long productId = 0;
        if (giftId <= 0)
            return productId;
        if (recommendProducts != null && recommendProducts.size() != 0) {
            for (ProductInfo info : recommendProducts) {
                if (info != null && info.giftId == giftId) {
                    productId = info.productId;
                    break;
                }
            }
        }
        return productId;
    }

    @Override
    public void setForeground(boolean foreground) {
        super.setForeground(foreground);
        // A non-null value under showGiftPop opens the panel at position 0 once, on the next
        // return to foreground, and is then cleared.
        if (foreground && KKCommonApplication.getInstance().removeExtra(KKType.AppParamType.showGiftPop) != null) {
            showGiftPanel(0);
        }
    }

    private int selectedGiftTab;

    /** The room asks for a gift tab: remembered and the open gift pop refreshed. */
    public void selectGiftTab(int index) {
        // The tab index is stored first, so that the refreshed pop can read it through
        // getSelectedGiftTab.
        selectedGiftTab = index;
        refreshGiftPop();
    }

    public int getSelectedGiftTab() {
        return selectedGiftTab;
    }

    /** A stock (package) gift count changed: the open gift pop shows the new counts. */
    public void updateGiftCount(int count) {
        refreshGiftPop();
    }

    /** The room asks for a gift by id (app message -84): it is loaded into the panel. */
    public void selectGift(int giftId, int type) {
        loadGiftById(giftId);
    }

    @Override
    public void resetGiftTotal() {
        super.resetGiftTotal();
        // After the base resets the totals, a big event or game gift that is still selected may
        // reopen its pop.
        scheduleGiftPopAutoShow();
    }

    @Override
    public void addMysMember(long userId, String nickname, String avatar, int type, boolean flag, boolean refresh) {
        super.addMysMember(userId, nickname, avatar, type, flag, refresh);
        scheduleGiftPopAutoShow();
    }

    @Override
    public void setSessionTime(long sessionId) {
        super.setSessionTime(sessionId);
        // The pop receives the sessionId field as the base class stored it, not the argument
        // passed in.
        BaseRoomGiftPop pop = giftPop;
        if (pop != null) {
            pop.setTargetUserId(this.sessionId);
        }
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        super.onRoomInfoChanged(roomInfo);
        // autoShowGiftPop runs 2 s after the room info change. The socket filter is registered
        // once a socket manager instance is available through runWithInstance.
        handlerCheck.postDelayed(() -> autoShowGiftPop(), 2000);
        SocketManager.runWithInstance((socketManager) -> {
            addSocketFilter(socketManager);
        });
    }

    @Override
    public void onRoomLeave() {
        super.onRoomLeave();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
        // The resume is forwarded only while the noble pop is in the stack and showing.
        if (noblePop != null && popStack.isShowingAny(noblePop)) {
            noblePop.onResume();
        }
    }

    @Override
    public void onStockProductParsed(StockProductParser parser) {
        // A null parser is dropped here. Otherwise the update is moved to the main thread, because
        // it refreshes the gift list view.
        if (parser == null) {
            return;
        }
        runOnMain(() -> {
            onStockProductParsed2(parser);
        });
    }

    private void onStockProductParsed2(StockProductParser parser) {
        //更新数据，通知库存在滚动
        ProductInfo productInfo = new ProductInfo();
        productInfo.productId = parser.productId;
        productInfo.stockNum = parser.stockNum;
        productInfo.productName = parser.productName;
        productInfo.productUrl = parser.productUrl;
        GiftDataManager.getInstance().addProductToCategory(productInfo);
        if (giftPop != null)
            giftPop.refreshGiftList();
    }

    @Override
    public void onActivityResult2(long requestCode, int resultCode, Intent data) {
        super.onActivityResult2(requestCode, resultCode, data);
        // The result is forwarded to the order pop only while its window is showing.
        if (commodityOrderPop != null) {
            if (commodityOrderPop.getPopWindow() != null && commodityOrderPop.getPopWindow().isShowing())
            commodityOrderPop.handleActivityResult(requestCode, resultCode, data);
        }
        // -1 is Activity.RESULT_OK. The picked product is read from the liveBuyGiftPickUpProduct
        // extra and added to its category; if there is none, the saved item is cleared. Either way
        // the gift pop window is closed.
        if (requestCode == 100 && resultCode == -1) {
            ProductInfo productInfo = (ProductInfo) KKCommonApplication.getInstance().getExtra(KKType.AppParamType.liveBuyGiftPickUpProduct);
            if (productInfo != null) {
                GiftDataManager.getInstance().addProductToCategory(productInfo);
            } else {
                GiftSendManager.getInstance().clearSavedItem();
            }
            if (giftPop.getPopWindow() != null) {
                giftPop.getPopWindow().dismiss();
            }
        }
    }

    /**
     * The argument selects the mix gift type. A popper hosting another pop type is closed first,
     * and the mix pop is built only once. The request message is sent only when the popper was not
     * already showing, so switching type while the pop is open just updates the pop.
     */
    private void showMixGiftPop(int giftId) {
        if (popper == null) {
            popper = new FocusableRoomPoper(parentView);
        }
        if (popper.isShowing() && !(popper.getPopable() instanceof RoomMixGiftPop)) {
            popper.dismissWindow();
        }
        if (mixGiftPop == null) {
            mixGiftPop = new RoomMixGiftPop(context, new RoomMixGiftPop.IRoomMixGiftPopListener() {
                @Override
                public void onDismiss() {
                    // When the mix pop is dismissed, the gift panel below it is closed too, if it
                    // is the current stack pop.
                    if (popStack != null) {
                        if (popStack.getCurrentPopable() instanceof  BaseRoomGiftPop) {
                            if (popStack.isCurrentShowing()) {
                                //如果有其它道具面板，则关闭
                                popStack.dismissCurrent();
                            }
                        }
                    }
                }

                @Override
                public void onClose() {
                    if (popper != null && popper.isShowing()) {
                        popper.dismissWindow();
                    }
                }

                @Override
                public void onSend(MixGiftInfo giftInfo) {
                    // A null gift, or a locked gift listener, stops the send. Otherwise the mix
                    // gift message is built and handed to commonAction.onTitleChanged.
                    if (giftInfo == null) {
                        return;
                    }
                    if (giftListener != null) {
                        if (giftListener.isGiftLocked())
                            return;
                    }
                    if (commonAction != null) {
                        commonAction.onTitleChanged(SocketMessagFormer.buildMixGiftMsg(giftInfo));
                    }
                }
            });
        }
        mixGiftPop.setGiftType(giftId);
        popper.attach(mixGiftPop);
        if (!popper.isShowing()) {
            popper.showWithGravityY(Gravity.BOTTOM);
            if (commonAction != null) {
                commonAction.onTitleChanged(SocketMessagFormer.buildMixGiftRequestMsg(giftId));
            }
        }
    }

    /**
     * A password pop that is already showing is left as it is. Another pop type in the popper is
     * closed, and then the password pop is attached and shown.
     */
    private void showPasswordGiftPop() {
        if (popper == null) {
            popper = new FocusableRoomPoper(parentView);
        }
        if (popper.isShowing() && !(popper.getPopable() instanceof PasswordGiftPop)) {
            popper.dismissWindow();
        }
        if (passwordGiftPop == null) {
            passwordGiftPop = new PasswordGiftPop(context, () -> onPasswordGiftDismiss());
        }
        if (!popper.isShowing()) {
            popper.attach(passwordGiftPop);
            popper.showWithGravityY(Gravity.BOTTOM);
        }
    }

    private void onPasswordGiftDismiss() {
        dismissPasswordGiftPop();
    }

    /**
     * The popper is closed only if it currently hosts the password pop, so a close request for the
     * password pop never hides a mix or big event pop.
     */
    private void dismissPasswordGiftPop() {
        if (popper != null && popper.isShowing()) {
            if (popper.getPopable() instanceof PasswordGiftPop) {
                popper.dismissWindow();
            }
        }
    }

    /**
     * The mix pop stays open only for its current type. For example, an open type 3 with a message
     * for 5 closes it, while a message for 3 keeps it.
     */
    private void dismissMixGiftPopIfChanged(int giftId) {
        if (popper != null && mixGiftPop != null && popper.getPopable() instanceof RoomMixGiftPop && popper.isShowing()) {
            if (mixGiftPop.getGiftType() != giftId) {
                popper.dismissWindow();
            }
        }
    }

    /**
     * The popper is dismissed and set to null only when it is showing; a hidden popper object is
     * kept. bigEventGiftPop is dropped without release. The socket filter is removed once a socket
     * manager instance is available.
     */
    @Override
    public void destroy() {
        super.destroy();
        recommendProducts = null;
        if (giftPop != null) {
            giftPop.release();
            giftPop = null;
        }
        if (popper != null && popper.isShowing()) {
            popper.dismissWindow();
            popper = null;
        }
        if (bigEventGiftPop != null) {
            bigEventGiftPop = null;
        }
        SocketManager.runWithInstance((socketManager) -> {
            removeSocketFilter(socketManager);
        });
    }

    /**
     * Messages of type 10026002 return true, so they are consumed even when the room is in the
     * background or giftType is not 10. All other types return false and pass on. For giftType 10,
     * an empty message shows the default toast, and a non-empty one is dispatched with -10.
     */
    private boolean handleGiftResult(int type, JSONObject json) {
        if (type == 10026002) {
            if (isForeground()) {
                int giftType = json.optInt("giftType");
                switch (giftType) {
                    case 10:
                        String extendContent = json.optString("message");
                        if (TextUtils.isEmpty(extendContent))
                            Util.showToast(R.string.gift_result_default);
                        else
                            HttpMessageDump.getInstance().dispatch(-10, new Serializable[]{extendContent, 77});
                        break;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * A failed parse or a null value keeps the previously cached list. A new list is cached, and
     * it is pushed into the big event pop only if that pop exists.
     */
    private void onBigEventListParsed(ObjectValueParser parser) throws Exception {
        if (parser.isSuccess()) {
            bigEventContent = (BigEventContentList) parser.getValue();
            if (bigEventContent != null) {
                if (bigEventGiftPop != null) {
                    bigEventGiftPop.setBigEventList(bigEventContent);
                }
            }
        }
    }

    /**
     * Each call queues a new request; its parser is handed to onBigEventListParsed.
     */
    private void requestBigEventList() {
        HttpTaskManager.getInstance().addTask(new BigEventContentListReq(context, v -> {
            onBigEventListParsed(v);
        }));
    }

    /**
     * The pop shows the cached list at once, and the request started here replaces it when it
     * arrives. The dismiss listener is set again on each call and releases the big event pop only
     * if it is still attached to the popper.
     */
    private void showBigEventGiftPop() {
        if (popper == null) {
            popper = new FocusableRoomPoper(parentView);
        }
        if (popper.isShowing() && !(popper.getPopable() instanceof RoomBigEventGiftPop)) {
            popper.dismissWindow();
        }
        if (bigEventGiftPop == null) {
            bigEventGiftPop = new RoomBigEventGiftPop(context, () -> closeBigEventGiftPopStack(),
                    () -> onBigEventSettingClick());
        }
        popper.attach(bigEventGiftPop);
        popper.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (popper != null && popper.getPopable() instanceof RoomBigEventGiftPop) {
                    bigEventGiftPop.release();
                }
            }
        });
        requestBigEventList();
        if (bigEventContent != null) {
            bigEventGiftPop.setBigEventList(bigEventContent);
        }
        if (!popper.isShowing()) {
            popper.showWithGravityY(Gravity.BOTTOM);
        }
    }

    /**
     * Closes the popper and then the gift panel, but only if the popper was showing. Otherwise the
     * gift panel stays open.
     */
    private void closeBigEventGiftPopStack() {
        if (popper != null && popper.isShowing()) {
            popper.dismissWindow();
            if (popStack != null) {
                if (popStack.getCurrentPopable() instanceof BaseRoomGiftPop) {
                    if (popStack.isCurrentShowing()) {
                        //如果有其它道具面板，则关闭
                        popStack.dismissCurrent();
                    }
                }
            }
        }
    }

    /**
     * Acts only while the big event pop is the one attached and showing, so gift count changes
     * never close other popper pops.
     */
    private void dismissBigEventGiftPop() {
        if (popper != null && bigEventGiftPop != null) {
            if (popper.getPopable() instanceof RoomBigEventGiftPop) {
                if (popper.isShowing()) {
                    popper.dismissWindow();
                }
            }
        }
    }

    /**
     * The settings activity is found by class name at run time. If the class is missing, the stack
     * trace is printed and nothing opens.
     */
    protected void openBigEventSettings() {
        Intent intent;
        try {
            intent = new Intent(context, Class.forName("com.galmeto.meshow.main.more.RoomBigEventSet"));
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * A request is made only while no recommended products are held, so opening the panel
     * repeatedly does not fetch the list again.
     */
    private void requestRecommendProducts() {
        if (recommendProducts == null || recommendProducts.size() == 0) {
            HttpTaskManager.getInstance().addTask(new GetH5RecommendWebProductReq(context, (parser -> {
                onWebProductListParsed(parser);
            })));
        }
    }

    /**
     * Only a successful parse with a non-null list replaces recommendProducts.
     */
    private void onWebProductListParsed(ObjectValueParser parser) throws Exception {
        if (parser.isSuccess()) {
            WebProductList webProductList = (WebProductList) parser.getValue();
            if (webProductList != null) {
                recommendProducts = webProductList.products;
            }
        }
    }

    /**
     * The argument comes from onTabSelected's position or from the selected gift's id in
     * onGameGiftAutoShow. It works like the other show methods: another pop type is closed, this
     * pop is built once, and the popper is shown only if hidden.
     */
    private void showBoxGameGiftPop(int gameId) {
        if (popper == null) {
            popper = new FocusableRoomPoper(parentView);
        }
        if (popper.isShowing() && !(popper.getPopable() instanceof RoomBoxGameGiftPop)) {
            popper.dismissWindow();
        }
        if (boxGameGiftPop == null) {
            boxGameGiftPop = new RoomBoxGameGiftPop(context, () -> closeBoxGameGiftPopStack(),
                    gameInfo -> onBoxGameGiftSelected(gameInfo));
        }
        popper.attach(boxGameGiftPop);
        resetGiftSelection(gameId);
        if (!popper.isShowing()) {
            popper.showWithGravityY(Gravity.BOTTOM);
        }
    }

    /**
     * Same order as closeBigEventGiftPopStack: the popper closes first, then the gift panel if it
     * is the current, showing stack pop.
     */
    private void closeBoxGameGiftPopStack() {
        if (popper != null && popper.isShowing()) {
            popper.dismissWindow();
            if (popStack != null && popStack.getCurrentPopable() instanceof BaseRoomGiftPop && popStack.isCurrentShowing()) {
                popStack.dismissCurrent();
            }
        }
    }

    /**
     * A game chosen in the box game pop is sent through sendGameGiftInfo, which also closes the
     * pops.
     */
    private void onBoxGameGiftSelected(RoomGameInfo gameInfo) {
        sendGameGiftInfo(gameInfo);
    }

    /**
     * Closes the popper only while the box game pop is attached and showing; onPanelClosed calls
     * this.
     */
    private void dismissBoxGameGiftPop() {
        if (popper != null && boxGameGiftPop != null) {
            if (popper.getPopable() instanceof RoomBoxGameGiftPop) {
                if (popper.isShowing()) {
                    popper.dismissWindow();
                }
            }
        }
    }

    private void resetGiftSelection(int giftId) {
    }

    /**
     * Nothing happens when there is no gift listener or when gifts are locked. Otherwise the game
     * gift is reported first, and then the popper and the gift panel are closed.
     */
    protected void sendGameGiftInfo(RoomGameInfo gameInfo) {
        if (giftListener != null) {
            if (giftListener.isGiftLocked()) {
                return;
            }
            giftListener.onGameGift(gameInfo);
            if (popper != null && popper.isShowing()) {
                popper.dismissWindow();
            }
            if (popStack != null) {
                if (popStack.getCurrentPopable() instanceof BaseRoomGiftPop) {
                    if (popStack.isCurrentShowing()) {
                        //如果有其它道具面板，则关闭
                        popStack.dismissCurrent();
                    }
                }
            }
        }
    }

    private void onBigEventSettingClick() {
        openBigEventSettings();
    }

    /**
     * The base handles the message first; only AppMsgParser messages go further. For -65408,
     * -65232 and -65231, getType carries a gift id or type. -65437 and -65435 act only while the
     * current stack pop is showing.
     */
    @Override
    public void onResult(Parser parser) throws Exception {
        super.onResult(parser);
        if (parser == null) {
            return;
        }
        if (!(parser instanceof AppMsgParser)) {
            return;
        }
        switch (parser.getMode()) {
            case -65437:
                if (isGiftPopShowing2()) {
                    if (giftPop != null) {
                        giftPop.clickActionButton();
                    }
                }
                break;
            case -65435:
                if (isGiftPopShowing2()) {
                    if (giftPop != null) {
                        giftPop.clickBottomLayout();
                    }
                }
                break;
            case -65408:
                int giftId = ((AppMsgParser) parser).getType();
                loadGiftById(giftId);
                break;
            case -65392:
                resetGiftTotal();
                break;
            case -65232:
                int count = ((AppMsgParser) parser).getType();
                showMixGiftPop(count);
                break;
            case -65231:
                int gId = ((AppMsgParser) parser).getType();
                dismissMixGiftPopIfChanged(gId);
                break;
            case -31:
                dismissPasswordGiftPop();
                break;
            case -30:
                showPasswordGiftPop();
                break;

        }
    }

    /**
     * Reports whether the current stack pop is showing, whatever pop it is; false when there is no
     * stack.
     */
    private boolean isGiftPopShowing2() {
        if (popStack != null) {
            return popStack.isCurrentShowing();
        }
        return false;
    }

    /**
     * Loads the gift whose id is stored under the autoShowGiftPop extra. The value must be an
     * Integer, or the cast throws.
     */
    private void autoShowGiftPop() {
        Object s = KKCommonApplication.getInstance().getExtra("autoShowGiftPop");
        if (s != null) {
            loadGiftById((Integer) s);
        }
    }

    /**
     * A stock gift with zero count never reopens a pop. Big event and game gifts are shown 500 ms
     * later, and each call removes the pending task first. So three calls within 500 ms give one
     * run, 500 ms after the last call.
     */
    private void scheduleGiftPopAutoShow() {
        if (GiftSendManager.getInstance().selectedItem != null) {
            if (GiftSendManager.getInstance().selectedItem.isStockGift()
                    && ((StockGift) GiftSendManager.getInstance().selectedItem.gift).getGiftCount() == 0) {
                return;
            }
            if (GiftSendManager.getInstance().selectedItem.hasGift() && GiftSendManager.getInstance().selectedItem.gift != null) {
                if (GiftSendManager.getInstance().selectedItem.gift.isBigEventGift()) {
                    handlerCheck.removeCallbacks(bigEventAutoShowTask);
                    handlerCheck.postDelayed(bigEventAutoShowTask, 500);
                } else if (GiftSendManager.getInstance().selectedItem.gift.isGameGift()) {
                    handlerCheck.removeCallbacks(gameGiftAutoShowTask);
                    handlerCheck.postDelayed(gameGiftAutoShowTask, 500);
                }
            }
        }
    }

    /**
     * Kept in fields so that removeCallbacks can match the exact instance that was posted.
     */
    private Runnable bigEventAutoShowTask = () -> {
        onBigEventAutoShow();
    };

    private Runnable gameGiftAutoShowTask = () -> {
        onGameGiftAutoShow();
    };

    private void onBigEventAutoShow() {
        showBigEventGiftPop();
    }

    /**
     * The selection is read again when the task runs, since it may have changed during the 500 ms
     * delay.
     */
    private void onGameGiftAutoShow() {
        if (GiftSendManager.getInstance().selectedItem != null) {
            if (GiftSendManager.getInstance().selectedItem.hasGift() && GiftSendManager.getInstance().selectedItem.gift != null) {
                int id = GiftSendManager.getInstance().selectedItem.gift.getId();
                showBoxGameGiftPop(id);
            }
        }
    }

    @Override
    protected void initGiftViews(Context context, View view) {
        super.initGiftViews(context, view);
    }

    @Override
    protected void initGift(Context context, View root, RoomListener.RoomGiftListener listener, RoomPopStack popStack,
                            Dialog rootDialog, long userId, int roomSource, ICommonAction commonAction) {
        super.initGift(context, root, listener, popStack, rootDialog, userId, roomSource, commonAction);
    }

    /**
     * Code 0 shows a generic failure. 9007 shows its message and closes both the popper and the
     * gift panel. 9008 only shows its message, and any other code does nothing.
     */
    public void showGiftSendError(int errorCode) {
        if (errorCode == 0) {
            Util.showToast(R.string.gift_send_failed);
        } else if (errorCode == 9007) {
            Util.showToast(R.string.gift_send_error_code_9007);
            if (popper != null && popper.isShowing()) {
                popper.dismissWindow();
            }
            if (popStack != null) {
                if (popStack.getCurrentPopable() instanceof BaseRoomGiftPop) {
                    if (popStack.isCurrentShowing()) {
                        //如果有其它道具面板，则关闭
                        popStack.dismissCurrent();
                    }
                }
            }
        } else if (errorCode == 9008) {
            Util.showToast(R.string.gift_send_error_code_9008);
        }
    }

    @Override
    public void pause() {
        // Leaving the screen dismisses the pops stacked by the gift pop.
        super.pause();
        if (giftPop != null) {
            giftPop.dismissPopStack();
        }
    }

    /**
     * Returns early until the base is initialized or while gifts are disabled. Expired stock gifts
     * are refreshed before the pop reads data, and every call sets the pop's listeners again on
     * the same instance.
     */
    @Override
    protected void showGiftPanel(int position) {
        if (!initialized) {
            return;
        }

        if (giftListener == null || !giftListener.isGiftEnabled()) {
            return;
        }

        GiftDataManager.getInstance().refreshExpiredStockGifts();

        if (giftPop == null) {
            giftPop = createVertGiftPop();
        }
        giftPop.setGiftCountMap(tagIndexMap);
        giftPop.setUserIdAndType(targetUserId, roomSource);
        giftPop.setPKInfo(pkInfo);
        giftPop.setTargetUserId(sessionId);

        // The position is applied only on the first open after the panel was closed, and only if
        // it is positive, so 0 or -1 keep the current selection.
        if (panelClosed) {
            if (position > 0) {
                GiftSendManager.getInstance().selectPosition(position);
            }
            panelClosed = false;
        }

        giftPop.setPopListener(giftPopListener);
        giftPop.setGiftSendListener(createGiftSendListener());
        giftPop.setExtraClickListener(clickListener);
        giftPop.setTouchGiftListener(new BaseRoomGiftPop.TouchGiftListener() {
            @Override
            public void onStockGiftTouched(StockGift stockGift) {
                if (stockGift != null) {
                    // The toast is shown only for an activity gift that has no interval, no daily
                    // limit, no count left and a non-empty toast text, and only while gifts are
                    // not locked.
                    if (stockGift.isActivityGift() && stockGift.getInterval() == 0 &&
                            stockGift.getMaxPerDay() == 0 &&
                            stockGift.getGiftCount() == 0 && !TextUtils.isEmpty(stockGift.getToast())) {
                        if (giftListener != null && !giftListener.isGiftLocked()) {
                            Util.showToastMsg(stockGift.getToast());
                        }
                    }
                }
            }

            @Override
            public void onGiftTouched(Gift gift) {
                if (gift != null) {
                    if (!TextUtils.isEmpty(gift.getMessage())) {
                        if (giftListener != null && !giftListener.isGiftLocked()) {
                            Util.showToastMsg(gift.getMessage());
                        }
                    }
                }
            }
        });
        giftPop.setSendClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send button closes whatever stack pop is current and showing.
                if (popStack != null && popStack.isCurrentShowing()) {
                    popStack.dismissCurrent();
                }
            }
        });
        giftPop.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // A non-null keepGiftTag extra means the panel is only being swapped out, for
                // example by the number input box. In that case giftSent stays as it is and
                // onGiftDismiss is skipped.
                if (giftListener != null && KKCommonApplication.getInstance().getExtra(BaseRoomGiftManager.keepGiftTag) == null) {
                    giftSent = false;
                    giftListener.onGiftDismiss();
                }
                if (popper != null && popper.isShowing()) {
                    popper.dismissWindow();
                }
                // Only while a message with what 2 is pending on handlerCheck is the gift panel
                // view brought back with the enter animation. It stays unclickable until
                // onGiftAnimEnd.
                if (handlerCheck.hasMessages(2)) {
                    View giftPanel = VertRoomGiftManager.this.giftPanel;
                    if (giftPanel == null) {
                        return;
                    }
                    giftPanel.setVisibility(View.VISIBLE);
                    giftPanel.clearAnimation();
                    giftPanel.startAnimation(enterAnim);
                    enterAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            View giftPanel = VertRoomGiftManager.this.giftPanel;
                            if (giftPanel != null) {
                                giftPanel.setClickable(false);
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            View giftPanel = VertRoomGiftManager.this.giftPanel;
                            if (giftPanel != null) {
                                giftPanel.setClickable(true);
                            }
                            if (giftListener != null) {
                                giftListener.onGiftAnimEnd();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }
            }
        });
        giftPop.setRoomSendToClickListener(new BaseRoomGiftPop.RoomSendToClickListener() {
            @Override
            public void onSendToClick(RoomMember roomMember) {
                GiftSendManager.getInstance().setSelectedProfile(roomMember);
            }
        });

        giftPop.setPreClickListener(new GiftScroller.PreClickListener() {
            @Override
            public boolean onPreClick() {
                // The pre-click answer is the gift lock state; without a listener it is false.
                if (giftListener != null) {
                    return giftListener.isGiftLocked();
                }
                return false;
            }
        });

        giftPop.setSendListener(view -> onGiftViewClick(view));
        giftPop.setCleanRedIconListener(new GiftScroller.OnCleanRedIconListener() {
            @Override
            public void onCleanRedIcons(ArrayList<Integer> stockIds) {
                // An empty or null list is ignored. Visitors clear the red icons over HTTP, and
                // logged-in users through a socket message passed to commonAction.
                if (stockIds == null || stockIds.size() == 0) return;
                if (CommonSetting.getInstance().isVisitor()) {
                    HttpTaskManager.getInstance().addTask(new CleanStockGiftRedIconReq(stockIds));
                } else {
                    String msg = SocketMessagFormer.buildCleanRedIconMsg(stockIds);
                    if (commonAction != null) {
                        commonAction.onTitleChanged(msg);
                    }
                }

            }

            @Override
            public void onRedIconsCleared() {
                // Only when no new package gift remains is the pop's red icon hidden and message
                // 1, with obj false, sent to handlerCheck. The declared HandlerNullException is
                // caught and only printed.
                if (!GiftDataManager.getInstance().hasNewPackage()) {
                    giftPop.postRedIconVisible(false);
                    try {
                        Message message = handlerCheck.obtainMessage(1);
                        message.obj = false;
                        handlerCheck.sendMessage(message);
                    } catch (BaseMeshowVertManager.HandlerNullException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        giftPop.setCommonAction(commonAction);
        giftPop.initPopData();
        // The pop is put in the stack before the gravity is applied. Horizontal rooms show it on
        // the right and others at the bottom; both use 250 ms animations.
        popStack.show(giftPop);

        if (isHorizontal()) {
            popStack.showAtGravityOnly(Gravity.RIGHT);
            exitAnim.setDuration(250);
            enterAnim.setDuration(250);
        } else {
            popStack.showAtGravityOnly(Gravity.BOTTOM);
            exitAnim.setDuration(250);
            enterAnim.setDuration(250);
        }

        // A visible gift panel view is hidden with the exit animation, and onGiftPanelOpen is
        // reported only when that animation ends. If the panel view is not shown, the callback
        // does not fire.
        if (giftPanel != null && giftPanel.isShown()) {
            giftPanel.setVisibility(View.GONE);
            giftPanel.clearAnimation();
            giftPanel.startAnimation(exitAnim);
            exitAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    View giftPanel = VertRoomGiftManager.this.giftPanel;
                    if (giftPanel != null) {
                        giftPanel.setClickable(false);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    View giftPanel = VertRoomGiftManager.this.giftPanel;
                    if (giftPanel != null) {
                        giftPanel.setClickable(true);
                    }
                    if (giftListener != null)
                        giftListener.onGiftPanelOpen();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

    }

    /**
     * roomId and sendType are used only when the pop is first built. Every call then sets the
     * nobility id with isGuard true, refreshes, and pushes the pop at the bottom.
     */
    public void showNoblePop(long roomId, int sendType) {
        if (noblePop == null) {
            noblePop = new RoomNoblePop(context, roomId, sendType, handlerCheck);
        }

        noblePop.setNobilityId(sendType, true);
        noblePop.onRefresh();
        popStack.setStackOptions(true, false).pushPopable(noblePop).showAtGravityOnly(Gravity.BOTTOM);
    }

    /**
     * Ignored until the mix pop has been opened once.
     */
    public void updateMixGiftInfo(MixGiftInfo mixGiftInfo) {
        if (mixGiftPop != null) {
            mixGiftPop.setGiftInfo(mixGiftInfo);
        }
    }

    public void updateNoblePop(int type, boolean isGuard) {
        // Applied only while the noble pop is in the stack and showing; otherwise the update is
        // dropped.
        if (noblePop != null && popStack.isShowingAny(noblePop)) {
            noblePop.setNobilityId(type, isGuard);
        }
    }

    protected long getRoomId() {
        // The room id is the target user id.
        return targetUserId;
    }

    /** True while the gift panel is showing. */
    public boolean isShowing() {
        return isGiftPopShowing();
    }

    @Override
    public void addMemberAndRefresh(GiftRoomMember roomMember) {
        super.addMemberAndRefresh(roomMember);
        scheduleGiftPopAutoShow();
    }

    @Override
    public long getBigEventGiftId() {
        // 0 until the big event pop has been created; after that, whatever it has selected.
        if (bigEventGiftPop == null) {
            return 0;
        }
        return bigEventGiftPop.getSelectedId();
    }


    @Override
    public void release2() {
        // Like destroy, the popper is set to null only if it was showing. The gift pop and the
        // socket filter are kept.
        super.release2();
        if (popper != null && popper.isShowing()) {
            popper.dismissWindow();
            popper = null;
        }
        if (bigEventGiftPop != null) {
            bigEventGiftPop = null;
        }
        recommendProducts = null;
    }

    public void hideGiftPopDelayed() {
        // The check and the dismiss run on the main thread through runOnMain, so this method can
        // be called from any thread.
        runOnMain(() -> hideGiftPopIfShowing());
    }

    private void hideGiftPopIfShowing() {
        if (giftPop != null && giftPop.getPopWindow() != null && giftPop.getPopWindow().isShowing()) {
            giftPop.getPopWindow().dismiss();
        }
    }
}
