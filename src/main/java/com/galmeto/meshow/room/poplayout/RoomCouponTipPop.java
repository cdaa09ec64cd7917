/*
 * Shows a small, non-focusable tip with a coupon amount, converted from fen to yuan, centred on a
 * target view's screen position plus caller offsets. The tip closes itself after three seconds.
 * The constructor creates a main-looper Handler. showUpView posts the delayed auto-dismiss on it,
 * and the dismiss listener clears that Handler, so closing the tip by any route cancels a pending
 * auto-dismiss. The fixed width and height overrides drive the centring arithmetic.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

public class RoomCouponTipPop extends PopupWindow {

    private TextView couponText;
    private Handler handler;

    public RoomCouponTipPop(Context context, View.OnClickListener listener) {
        super(LayoutInflater.from(context).inflate(R.layout.couponTipLayout, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(getPopAnimationStyle());
        setFocusable(false);
        if (null != listener) {
            getContentView().setOnClickListener(listener);
        }
        couponText = getContentView().findViewById(R.id.couponTextId);
        handler = new Handler(Looper.getMainLooper());
        // Removing every pending callback on dismiss stops a queued autoDismiss from running later
        // and posting its action event for a tip that is already closed.
        setOnDismissListener(() -> clearCallbacks());
    }

    private void clearCallbacks() {
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Runs only from the delayed post, so event 30054 marks a timeout close, not a tap or manual
     * dismiss.
     */
    private void autoDismiss() {
        dismiss();
        MeshowUtilActionEvent.postSimple("300", "30054");
    }

    public int getPopAnimationStyle() {
        return R.style.couponAnimStyle;
    }

    public void showUpView(View view, long value, int difX, int difY) {
        // Returning early while showing keeps a second delayed dismiss from being queued on top of
        // the first.
        if (isShowing()) {
            return;
        }
        if (null == view) {
            return;
        }
        if (null != couponText) {
            couponText.setText(Util.getStringWithArgs(R.string.couponTipFormat, Util.formatFenToYuan(Long.valueOf(value), true)));
        }
        int [] location = new int[2];
        view.getLocationOnScreen(location);
        Log.logDoTaskMsgIn("LiveBuyNewOrderTipPop", "showUpView location[0] = " + location[0]
                + "  location[1] = " + location[1] + " getWidth() = " + getWidth() + " getHeight() = " + getHeight()
                + " difX = " + difX + " difY = " + difY);
        // The tip's centre lands on the view's top-left corner, shifted by the offsets. For
        // example, if getWidth returns 318 px and the view is at x=300, the left edge is 300 - 159
        // + difX.
        showAtLocation(view, Gravity.NO_GRAVITY, location[0] - getWidth() / 2 + difX, location[1] - getHeight() / 2 + difY);
        // Auto-dismiss after 3000 ms; a dismiss before then clears this post through the dismiss
        // listener.
        handler.postDelayed(() -> autoDismiss(), 3000);
    }

    /**
     * Fixed sizes are returned instead of the measured ones, so the centring in showUpView is
     * known before the content is laid out.
     */
    @Override
    public int getHeight() {
        return Util.dpToPx2(40.1f);
    }

    @Override
    public int getWidth() {
        return Util.dpToPx2(159f);
    }
}
