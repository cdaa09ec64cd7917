/*
 * Shows a buy icon in the room view and controls when it is visible and whether a tap is accepted.
 * Visibility depends on three things: the login check in shouldHideBuyButton, a chat-whitelist
 * request made when the room is ready or changes, and mic and game events, which can only hide the
 * icon. A tap while enabled submits a first-time-buy request. Any successful answer other than 1
 * runs the callback and starts a one-minute cooldown that reEnableTask ends. buyEnabled and the
 * icon image are shared state: the cooldown, reEnableTask and room changes each rewrite both.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.sns.http.parser.ChatWhiteParser;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetChatWhiteList;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.IsFirstTimeToBuyReq;

import java.util.ArrayList;

public class IWantBuyManager extends BaseMeshowVertManager implements IMeshowVertMgr.IMicState, IMeshowVertMgr.IKKState {
    /**
     * Found once in initView; every later use checks for null before touching it.
     */
    private ImageView buyIcon;
    /**
     * False only during the cooldown started by startBuyCooldown; a tap while false shows a "too
     * often" toast and sends no request.
     */
    private boolean buyEnabled = true;
    /**
     * Owner id of the current room, 0 when room info is null; sent with both the first-time-buy
     * and whitelist requests.
     */
    private long roomUserId;
    private Context context;
    private Callback0 callback;
    /**
     * Kept as a single instance so startBuyCooldown can cancel a pending run with removeCallbacks
     * before posting a new one.
     */
    private final Runnable reEnableTask = new Runnable() {
        @Override
        public void run() {
            buyEnabled = true;
            if (buyIcon != null) {
                buyIcon.setImageResource(R.drawable.i_want_buy_normal);
            }
        }
    };

    public IWantBuyManager(Context context, View parent, Callback0 callback) {
        this.context = context;
        this.callback = callback;
        initView(parent);
    }

    /**
     * Can only hide the icon, never show it: hideBuyIcon ignores a false flag, so reopening the
     * mic leaves visibility to the whitelist result. Nothing happens when the manager is not in
     * the foreground.
     */
    public void onMicStateChanged(boolean isMicClosed) {
        if (shouldHideBuyButton()) {
            return;
        }
        if (isForeground()) {
            runOnMain(() -> hideBuyIcon(isMicClosed));
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        releaseResources();
    }

    public void onRoomReady() {
        requestChatWhiteList();
    }

    public void setBuyIconImage(boolean isEnabled) {
        if (buyIcon == null) {
            return;
        }
        if (isEnabled) {
            buyIcon.setImageResource(R.drawable.i_want_buy_normal);
        } else {
            buyIcon.setImageResource(R.drawable.i_want_buy_disabled);
        }
    }

    public void onGameStateChange() {
        if (buyIcon != null) {
            buyIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        // A null roomInfo gives id 0, and that 0 is still sent with the whitelist request below.
        roomUserId = roomInfo == null ? 0 : roomInfo.getUserId();
        // A new room starts out of cooldown; a reEnableTask still pending from the old room later
        // sets the same enabled state again.
        buyEnabled = true;
        if (buyIcon != null) {
            buyIcon.setImageResource(R.drawable.i_want_buy_normal);
        }
        setBuyIconImage(true);
        // Visibility is recomputed for the new roomUserId once the request returns.
        requestChatWhiteList();
    }

    private void releaseResources() {
    }

    /**
     * The callback runs before the icon is disabled. Cancelling first means repeated calls restart
     * one 60 * 1000 = 60000 ms window instead of queuing several re-enable runs.
     */
    private void startBuyCooldown() {
        if (callback != null) {
            callback.invoke();
        }
        buyEnabled = false;
        if (buyIcon != null) {
            buyIcon.setImageResource(R.drawable.i_want_buy_disabled);
        }
        // re-enable the buy icon after one minute
        handlerCheck.removeCallbacks(reEnableTask);
        handlerCheck.postDelayed(reEnableTask, 60 * 1000);
    }

    /**
     * True for visitors and for sessions with no token; such users never see the icon.
     */
    private boolean shouldHideBuyButton() {
        return MeshowSetting.getInstance().isVisitor()
                || MeshowSetting.getInstance().getToken() == null;
    }

    /**
     * A false argument does nothing, so this method never makes the icon visible.
     */
    private void hideBuyIcon(boolean hide) {
        if (buyIcon == null || !hide) {
            return;
        }
        buyIcon.setVisibility(View.GONE);
    }

    /**
     * An unsuccessful parse changes nothing and the icon stays enabled. A value of 1 goes to
     * onAlreadyBought. Any other value, for example 0, runs the callback and starts the cooldown.
     */
    private void onFirstTimeBuyParsed(SingleValueParser parser) throws Exception {
        if (parser.isSuccess()) {
            if ((int) parser.getValue() == 1) {
                onAlreadyBought();
            } else {
                startBuyCooldown();
            }
        }
    }

    private void onAlreadyBought() {
    }

    /**
     * The action event is posted on every tap, whether or not a request is sent.
     */
    private void onBuyClick(View v) {
        if (buyEnabled) {
            requestFirstTimeBuy();
        } else {
            Util.showToastById(R.string.i_want_buy_too_often);
        }
        MeshowUtilActionEvent.postSimple("300", "30050");
    }

    private void requestFirstTimeBuy() {
        HttpTaskManager.getInstance().submit(new IsFirstTimeToBuyReq(context, roomUserId,
                parser -> IWantBuyManager.this.onFirstTimeBuyParsed(parser)));
    }

    /**
     * The click listener is attached even when the icon is hidden at once for visitors or users
     * without a token.
     */
    private void initView(View view) {
        buyIcon = view.findViewById(R.id.i_want_buy_icon);
        buyIcon.setOnClickListener(v -> onBuyClick(v));
        if (shouldHideBuyButton()) {
            buyIcon.setVisibility(View.GONE);
        }
    }

    /**
     * These interface callbacks have empty bodies, so those events leave this manager's state
     * unchanged.
     */
    public void onKKStateCleared() {
    }

    @Override
    public void onStateChanged(boolean state, long timestamp) {
    }

    public void onUserChanged(long userId, int action) {
    }

    public void onUserUpdated(long userId, int action) {
    }

    public void onTitleChanged(String title) {
    }

    public void onMicModeChanged(int mode) {
    }

    public void onKKStateChanged(int state) {
    }

    public void onItemAdded(long userId, int action) {
    }

    public void onListsUpdated(long userId, ArrayList<Long> firstIds, ArrayList<Long> secondIds) {
    }

    public void onPause() {
    }

    private void requestChatWhiteList() {
        // Only a successful result changes visibility: whitelisted hides the icon, anything else
        // makes it visible unless the button must stay hidden. A failure leaves it as it is.
        HttpTaskManager.getInstance().submit(new GetChatWhiteList(context, roomUserId, 22, new IHttpCallback<ChatWhiteParser>() {
            @Override
            public void onResult(ChatWhiteParser result) throws Exception {
                if (result.isSuccess()) {
                    boolean isWhiteActor = result.isWhitelisted();
                    Log.logDoTaskMsgIn("IWantBuyManager", "isWhiteActor " + isWhiteActor);
                    if (buyIcon != null) {
                        // shouldHideBuyButton is checked again when the result arrives, so a
                        // non-whitelisted visitor still gets GONE rather than VISIBLE.
                        buyIcon.setVisibility(isWhiteActor || shouldHideBuyButton() ? View.GONE : View.VISIBLE);
                    }
                }
            }
        }));
    }
}
