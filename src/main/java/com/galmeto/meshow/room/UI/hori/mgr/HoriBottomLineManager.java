/*
 * Bottom strip for the horizontal room. It slides along the x axis, off to the left while the gift
 * panel is open and back when it closes, and forwards taps to the listener. The socket filter,
 * message counter, unread badge and gift entrance inherited from BottomLineManager are overridden
 * to do nothing, and the filter factory returns null. Each animator is built on first use and
 * reused after that.
 */
package com.galmeto.meshow.room.UI.hori.mgr;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.socket.ISocketMsgFilter;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.BottomLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;

public class HoriBottomLineManager extends BottomLineManager {
    private View bottomLineView;
    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;
    public HoriBottomLineManager(Context context, View rootView, RoomListener.IHorizBottomLineClickListener listener, RoomPopStack mPopStack) {
        super(context, rootView, listener, mPopStack);
        // The constructor expects this id in rootView. If it is missing, the setOnClickListener
        // call throws.
        bottomLineView = rootView.findViewById(R.id.O00〇〇88o8);
        bottomLineView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onHorizBottomLineClick();
            }
        });
    }

    @Override
    protected ISocketMsgFilter createSocketFilter() {
        // Returns null instead of a filter for the horizontal strip.
        return null;
    }

    public void showBottomLine() {
        // A second call while the show animation is still running is ignored and does not restart
        // it.
        if (showAnimator != null && showAnimator.isRunning()) {
            return;
        }
        if (showAnimator == null) {
            // Slides from 104dp left of its resting place back to 0 over 250 ms.
            // AccelerateInterpolator makes it start slow and finish fast.
            float from = -Util.dpToPx2(104);
            float to = 0;
            showAnimator= ObjectAnimator.ofFloat(bottomLineView, "translationX", from, to);
            showAnimator.setInterpolator(new AccelerateInterpolator());
            showAnimator.setDuration(250);
        }
        showAnimator.start();
    }
    public void hideBottomLine2() {
        if (hideAnimator != null && hideAnimator.isRunning()) {
            return;
        }
        if (hideAnimator == null) {
            float from = 0;
            // Mirrors showBottomLine, going from 0 to -104dp with the same duration and
            // interpolator, so the hidden strip ends up off to the left.
            float to = -Util.dpToPx2(104);

            hideAnimator= ObjectAnimator.ofFloat(bottomLineView, "translationX", from, to);
            hideAnimator.setInterpolator(new AccelerateInterpolator());
            hideAnimator.setDuration(250);
        }
        hideAnimator.start();

    }

    /**
     * The line slides out while the gift panel is open and back in once it closes.
     */
    public void onGiftPanelOpen(boolean isOpen) {
        if (isOpen) {
            hideBottomLine2();
        } else {
            showBottomLine();
        }
    }

    @Override
    protected void registerMessageCounter() {
    }

    @Override
    protected void updateUnreadBadge(int unread) {
    }

    @Override
    public void refreshGiftEntrance() {

    }
}
