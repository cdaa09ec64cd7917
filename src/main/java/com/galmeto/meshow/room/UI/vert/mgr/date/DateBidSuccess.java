/*
 * Shows an auction-success message that pops in and then hides itself. On the first showMessage
 * call, the ViewStub is inflated and a shared AnimatorSet and 3000 ms WaitTimmer are built. Each
 * later call only updates the text and starts the animation again. The animation's end starts the
 * timer, and when the timer runs out the view is set to GONE.
 */
package com.galmeto.meshow.room.UI.vert.mgr.date;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.galmeto.kkcommon.util.AnimatorFactory;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.util.WaitTimmer;

/**
 *  竞拍成功提示
 */
public class DateBidSuccess {
    private ViewStub viewStub;
    private View contentView;
    private AnimatorSet animatorSet;
    private WaitTimmer hideTimer;
    private TextView contentText;

    public DateBidSuccess(Context mContext, View rootView) {
        viewStub = rootView.findViewById(R.id.date_bid_success_stub);
    }

    public void cancelAnimation() {
        // Cancelling an AnimatorSet also triggers onAnimationEnd, which starts hideTimer, so the
        // timer reset has to come after the cancel.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (hideTimer != null) {
            hideTimer.reset();
        }
    }
    
    public void showMessage(String message) {
        if (contentView == null) {
            // A ViewStub can be inflated only once, so the contentView null check guards against
            // inflating it again.
            contentView = viewStub.inflate();
            contentText = contentView.findViewById(R.id.date_bid_success_text);
        }
        if (contentText != null) {
            contentText.setText(message);
        }
        // The fade (alpha 0 to 1) and scale (0 to 1), each lasting 500 ms, are built once and
        // reused on every show.
        if (animatorSet == null) {
            ObjectAnimator oa1 = AnimatorFactory.alphaAnimator(contentView, 500, 0f, 1f);
            ObjectAnimator oa2 = AnimatorFactory.scaleAnimator(contentView, 500, 0f, 1f);
            animatorSet = new AnimatorSet();
            animatorSet.play(oa1).with(oa2);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    hideTimer.startWait();
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    contentView.setVisibility(View.VISIBLE);
                }
            });
            // The timer is created before the set is first started, so it is non-null when the end
            // listener runs.
            hideTimer = new WaitTimmer(3000);
            hideTimer.setTimeUpListener(new WaitTimmer.ITimeUpListener() {
                @Override
                public void onTimeUp() {
                    contentView.setVisibility(View.GONE);
                }
            });
        }
        animatorSet.start();
    }

}
