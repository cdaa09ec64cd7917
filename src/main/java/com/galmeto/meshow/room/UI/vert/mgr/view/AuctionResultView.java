/*
 * Drives an auction result overlay that sits inside a given root view. showWaiting and
 * showAuctionSuccess make it visible, set HTML-formatted text and an image, then schedule a hide
 * 3500 ms later that notifies the listener. Showing clears any pending callbacks on the shared
 * handler, so each show restarts the countdown instead of stacking hides. The success path starts
 * a frame animation kept in resultAnimation, so a later show, a hide or release can stop it. After
 * release no listener is held, so a later hide notifies nobody.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

/**
 * 拍卖结果 View
 */
public class AuctionResultView {
    private View rootView;
    private final String logTag = AuctionResultView.class.getSimpleName();
    private ImageView resultImage;
    private TextView resultText;
    private Handler handler = new Handler();
    private AuctionResultListener listener;
    private Context context;
    private AnimationDrawable resultAnimation;


    public AuctionResultView(Context context, View rootView, AuctionResultListener listener) {
        this.context = context;
        this.listener = listener;
        // The stored root is the auction_result_layout child, not the passed view, and initViews
        // looks up the image and text inside that child.
        this.rootView = rootView.findViewById(R.id.auction_result_layout);
        initViews();
    }

    public void showWaiting() {
        if (context == null) {
            return;
        }
        setVisible(true);
        // Waiting shows the text disabled and success enables it, so any state-dependent text
        // styling follows these two paths.
        resultText.setEnabled(false);
        resultText.setText(Html.fromHtml(context.getString(R.string.auction_result_waiting)));
        // Stops a success animation left from an earlier call before its drawable is replaced.
        stopAnimation();
        resultImage.setImageResource(R.drawable.auction_result_waiting);
        scheduleAutoHide();
    }

    private void setVisible(boolean visible) {
        rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!visible) {
            stopAnimation();
        } else if (handler != null) {
            // Drops an earlier auto-hide, so the new content gets the full 3500 ms.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void scheduleAutoHide() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisible(false);
                if (listener != null) {
                    listener.onResultHidden();
                }
            }
        }, 3500);
    }


    private void initViews() {
        resultImage = rootView.findViewById(R.id.auction_result_image);
        resultText = rootView.findViewById(R.id.auction_result_text);
    }


    public interface AuctionResultListener {
        public void onResultHidden();
    }



    /**
     * Cancels the animation and every pending hide, and drops the listener and animation
     * references.
     */
    public void release() {
        stopAnimation();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        listener = null;
        resultAnimation = null;
    }

    public void showAuctionSuccess(String nickname, long price) {
        Log.logDoTaskMsgIn(logTag, "showAuctionSuccessResult nickName = " + nickname + "  price = " + price);
        if (context == null) {
            return;
        }
        resultText.setEnabled(true);
        setVisible(true);
        // With an empty nickname the text is left as it was, for example the waiting text, but now
        // enabled.
        if (!TextUtils.isEmpty(nickname)) {
            resultText.setText(Html.fromHtml(context.getString(R.string.auction_result_success, nickname, Util.formatFenToYuanWithUnits(price, true))));
        }
        stopAnimation();
        resultImage.setImageResource(R.drawable.auction_result_success_anim);
        // The cast requires the success drawable to be an animation list, since getDrawable
        // returns the drawable set on the line above.
        resultAnimation = (AnimationDrawable) resultImage.getDrawable();
        resultAnimation.start();
        scheduleAutoHide();
    }

    public void stopAnimation() {
        if (resultAnimation != null && resultAnimation.isRunning()) {
            resultAnimation.stop();
        }
    }
}
