/*
 * Drives the bottom bar of a live-buy push room: it hides the base entries this room does not use
 * and wires the auction, order, more and settings buttons to one click listener. The auction entry
 * stays hidden until a chat white-list request says the current user may see it. Each entry opens
 * its pop through the shared RoomPopStack. Auction and order results go back through the listener,
 * but only when it is a LiveBuyPushBottomLineClickListener. A flag lets the settings tip toast
 * show once, until a room-info update or a pause clears it.
 */
package com.galmeto.meshow.push.mgr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.galmeto.bangim.app.common.view.OnUICallback;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.http.parser.ChatWhiteParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetChatWhiteList;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.order.MyOrderPopable;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.poplayout.AuctionSettingPop;
import com.galmeto.meshow.push.poplayout.LiveBuyPushBottomMore;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.sns.bean.AuctionInfo;

/**
 * bottomline manager
 *
 */

public class LiveBuyPushBottomLineManager extends PushBottomLineManager {

    private MyOrderPopable orderPopable;
    /**
     * True once the settings tip has been shown, so repeat clicks on settings stay silent until
     * onRoomInfoUpdated or pause resets it.
     */
    private boolean hasShownToast;

    private View auctionEntryView;
    private View orderEntryView;
    private ImageView entryIcon;
    private View moreEntryView;
    /**
     * Dispatches on view id. Each branch posts an action event with page "401" and its own code,
     * so every click is logged even when the more entry or settings has no listener to act on.
     */
    private View.OnClickListener clickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.auction_entry) { // 拍卖
                showAuctionSettingPop();
                MeshowUtilActionEvent.postSimple("401", "40105");
            } else if (id == R.id.order_entry) { // order
                showOrderPop();
                MeshowUtilActionEvent.postSimple("401", "40108");
            } else if (id == R.id.more_entry) { //… more
                if (listener != null) {
                    showMorePop();
                }
                MeshowUtilActionEvent.postSimple("401", "40110");
            } else if (id == R.id.settings_btn) { //setting
                if (listener != null) {
                    listener.onSettingsClick();
                }
                // The toast fires on the first settings click only; later clicks skip it until the
                // flag is cleared.
                if (!hasShownToast) {
                    Util.showToastById(R.string.push_setting_tip);
                    hasShownToast = true;
                }
            }
        }
    };
    private AuctionSettingPop auctionSettingPop;
    /**
     * Callbacks from the auction setting pop. Both close the pop only if the stack reports one
     * showing, so a pop that was already dismissed is not dismissed again.
     */
    private AuctionSettingPop.AuctionSettingListener auctionSettingListener = new AuctionSettingPop.AuctionSettingListener() {
        @Override
        public void onClose() {
            if (null != popStack && popStack.isCurrentShowing()) {
                popStack.dismissCurrent();
            }
            MeshowUtilActionEvent.postSimple("401", "40107");
        }

        @Override
        public void onSubmit(AuctionInfo info) {
            // A submit with any other listener type does nothing: the pop stays open and no event
            // is posted.
            if (listener != null && listener instanceof RoomListener.LiveBuyPushBottomLineClickListener) {
                ((RoomListener.LiveBuyPushBottomLineClickListener) listener).onBuyAuction(info);
                if (null != popStack && popStack.isCurrentShowing()) {
                    popStack.dismissCurrent();
                }
                MeshowUtilActionEvent.postSimple("401", "40106");
            }

        }
    };

    /**
     * Returns the listener narrowed to the live-buy type, or null when there is no listener or it
     * is a plain bottom-line listener.
     */
    private RoomListener.LiveBuyPushBottomLineClickListener getLiveBuyListener() {
        if (listener != null && listener instanceof RoomListener.LiveBuyPushBottomLineClickListener) {
            return (RoomListener.LiveBuyPushBottomLineClickListener) listener;
        } else {
            return null;
        }
    }

    /**
     * Private, so instances come from newInstance, which always passes restrictTask as false.
     */
    private LiveBuyPushBottomLineManager(Context context, View root, long roomId, RoomListener.LiveBuyPushBottomLineClickListener listener, RoomPopStack popStack, boolean restrictTask) {
        super(context, root, roomId, listener, popStack, restrictTask);

        // hide entries not used in live-buy rooms
        layout.setVisibility(View.GONE);
        root.findViewById(R.id.revenue_entry).setVisibility(View.GONE);
        //添加拍卖入口
        auctionEntryView = root.findViewById(R.id.auction_entry);
        auctionEntryView.setOnClickListener(clickListener2);
        // Stays gone until requestChatWhiteList gets a successful reply that marks the user as
        // white-listed.
        auctionEntryView.setVisibility(View.GONE); // default gone,wait do check
        // add order entry
        orderEntryView = root.findViewById(R.id.order_entry);
        orderEntryView.setOnClickListener(clickListener2);
        entryIcon = root.findViewById(R.id.entry_icon);
        moreEntryView = root.findViewById(R.id.more_entry);
        moreEntryView.setOnClickListener(clickListener2);
        // settingsButton comes from the base class. Here it is routed through clickListener2 so
        // the settings click also runs the one-time toast logic.
        settingsButton.setOnClickListener(clickListener2);

        // Sent last, after auctionEntryView is assigned, so the reply can find the view to toggle.
        requestChatWhiteList();
    }

    public static PushBottomLineManager newInstance(Context context, View root, long roomId, RoomListener.LiveBuyPushBottomLineClickListener listener, RoomPopStack popStack) {
        return new LiveBuyPushBottomLineManager(context, root, roomId, listener, popStack, false);
    }


    // the auction entry is only shown to white-listed users
    private void requestChatWhiteList() {
        HttpTaskManager.getInstance().submit(new GetChatWhiteList(this.context,
                CommonSetting.getInstance().getUserId(), 22, new IHttpCallback<ChatWhiteParser>() {
            @Override
            public void onResult(ChatWhiteParser result) throws Exception {
                // On a failed result nothing changes, so the auction entry keeps its default GONE
                // state.
                if (result.isSuccess()) {
                    boolean showAuctionEntry = result.isWhitelisted();
                    if (auctionEntryView != null) {
                        auctionEntryView.setVisibility(showAuctionEntry ? View.VISIBLE : View.GONE);
                    }
                }
            }
        }));
    }

    /**
     * Builds a new order pop on each call. It is pushed only when no pop is showing, so a click
     * while another pop is open does nothing. onBuyStart is sent after the pop is shown, and
     * onBuyEnd is sent when the pop reports a UI update, after the stack dismisses it.
     */
    private void showOrderPop() {
        if (context == null) return;
        orderPopable = new MyOrderPopable(context, 2, 2, true);
        orderPopable.setUICallback(new OnUICallback() {
            @Override
            public void onUiUpdate() {
                popStack.dismissCurrent();
                if (listener != null) {
                    getLiveBuyListener().onBuyEnd();
                }
            }
        });
        if (popStack != null && !popStack.isCurrentShowing()) {
            popStack.pushPopable(orderPopable);
            popStack.showCurrentAtAnchor();
            if (listener != null) {
                getLiveBuyListener().onBuyStart();
            }
        }
    }

    @Override
    public void onRoomInfoUpdated(RoomInfo roomInfo) {
        super.onRoomInfoUpdated(roomInfo);
        hasShownToast = false;
    }

    /**
     * Refuses to open while the live-buy listener reports a non-zero buy count, and shows a toast
     * instead. Otherwise it closes any showing pop so the auction pop becomes current. The single
     * AuctionSettingPop is reused across calls.
     */
    @SuppressLint("WrongConstant")
    public void showAuctionSettingPop() {
        if (popStack == null || context == null) {
            return;
        }
        // 如果已经开始拍卖，toast提示
        if (getLiveBuyListener() != null && getLiveBuyListener().getBuyCount() != 0) {
            Util.showToastById(R.string.auction_in_progress_tip);
            return;
        }
        if (popStack.isCurrentShowing()) {
            popStack.dismissCurrent();
        }
        if (auctionSettingPop == null) {
            auctionSettingPop = new AuctionSettingPop(context, auctionSettingListener);
        }
        popStack.pushPopable(auctionSettingPop);
        // The soft-input mode is set on the current window, so it must come after pushPopable.
        // ADJUST_RESIZE lets the window resize when the keyboard opens.
        popStack.getCurrentWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popStack.showAtGravityOnly(Gravity.CENTER);
    }

    /**
     * Empty on purpose in this subclass, so the base class handling of side-layout modes does not
     * run here.
     */
    @Override
    public void setSideLayoutVisibility(int showMode) {
    }


    @Override
    public void destroy() {
        super.destroy();
        // Cleared after super.destroy(), so a later showAuctionSettingPop would build a new pop
        // with a null listener.
        auctionSettingPop = null;
        auctionSettingListener = null;
    }

    @Override
    protected void ensureMorePop() {
        if (morePop == null) {
            morePop = new LiveBuyPushBottomMore(context, popStack.getAnchorView(),
                    getLiveBuyListener(), recordMode, chatWhiteEnabled);
        }
    }

    @Override
    public void setPushMode(int pushMode) {
        // ensureMorePop runs first, so the mode can be forwarded even before the more entry has
        // been opened.
        this.pushMode = pushMode;
        ensureMorePop();
        morePop.setDisplayMode(pushMode);
    }

    @Override
    public void pause() {
        super.pause();
        this.hasShownToast = false;
    }

}
