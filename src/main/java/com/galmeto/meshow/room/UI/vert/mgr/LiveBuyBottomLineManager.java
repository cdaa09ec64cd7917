/*
 * Extends the bottom line with its own icon click handling and an order-tip popup. A tap on an
 * enabled line either fades the line out and then reports a tap, or, when a pending auction id
 * exists and the tip is showing, selects a user id through the live-buy listener. Otherwise it
 * reports a plain tap. After any enabled tap the tip is dismissed, and a toast shows once until
 * room info changes or the manager pauses. dismissOrderTip is the single place that closes the
 * popup and clears pendingAuctionId, and outside touches, destroy and pause all go through it.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.animation.Animator;
import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.AnimatorEndListener;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.LiveBuyNewOrderTipPop;

import java.util.List;

public class LiveBuyBottomLineManager extends BottomLineManager {
    /**
     * 0 means no pending auction; dismissOrderTip sets it back to 0.
     */
    private long pendingAuctionId = 0;
    private LiveBuyNewOrderTipPop orderTipPop;
    /**
     * Limits the bottom-line toast to once per room or per pause.
     */
    private boolean tipShown = false;

    public LiveBuyBottomLineManager(Context context, View rootView, RoomListener.LiveBuyBottomLineClickListener bottomLineListener, RoomPopStack roomPopStack) {
        super(context, rootView, bottomLineListener, roomPopStack);
        // Field initializers run after super returns but before this line, so iconClickListener is
        // already built when it is assigned.
        iconButton.setOnClickListener(iconClickListener);
    }

    private View.OnClickListener iconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A disabled bottom line ignores taps completely: no selection, no tip dismissal, no
            // toast.
            if (lineListener.isBottomLineEnabled()) {
                // In the animated path the tap is reported only when the fade ends, and
                // lineListener is checked again at that point.
                if (withAnimation) {
                    fadeOutBottomLine(new AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (lineListener != null) {
                                lineListener.onBottomTap();
                            }
                        }
                    });
                } else if (lineListener != null) {
                    // Example: pendingAuctionId 42 equal to userId with gift ids [7, 9] selects 7.
                    // With an empty list getFirstListId gives -1, so 42 is selected. If userId
                    // were 5, 42 is selected directly.
                    if (pendingAuctionId > 0 &&
                            lineListener instanceof RoomListener.LiveBuyBottomLineClickListener &&
                            isOrderTipShowing()) {
                        if (pendingAuctionId == userId) {
                            long firstItemId = getFirstListId();
                            if (firstItemId > 0) {
                                ((RoomListener.LiveBuyBottomLineClickListener) lineListener).onBottomLineUserSelected(firstItemId);
                            } else {
                                ((RoomListener.LiveBuyBottomLineClickListener) lineListener).onBottomLineUserSelected(pendingAuctionId);
                            }
                        } else {
                            ((RoomListener.LiveBuyBottomLineClickListener) lineListener).onBottomLineUserSelected(pendingAuctionId);
                        }
                    } else {
                        lineListener.onBottomTap();
                    }
                }
                // Runs right after the tap is handled; in the animated path it runs before the
                // fade finishes.
                dismissOrderTip();

                if (!tipShown) {
                    Util.showToastById(R.string.live_buy_bottom_line_toast);
                    tipShown = true;
                }
            }
        }
    };

    private boolean isOrderTipShowing() {
        return orderTipPop != null && orderTipPop.isShowing();
    }

    //dismiss the tip
    final void dismissOrderTip() {
        if (orderTipPop != null) {
            if (orderTipPop.isShowing()) {
                orderTipPop.dismiss();
            }
            orderTipPop = null;
        }
        pendingAuctionId = 0;
    }

    /**
     * Compares screen coordinates with the icon's on-screen bounds, edges inclusive. A touch on
     * the icon leaves the tip open for the click handler. Nothing happens when the icon is not
     * visible.
     */
    public void dismissIfTouchedOutside(float x, float y) {
        if (isOrderTipShowing() && iconButton != null && iconButton.getVisibility() == View.VISIBLE) {
            int[] loc = new int[2];
            iconButton.getLocationOnScreen(loc);
            int width = iconButton.getWidth();
            int height = iconButton.getHeight();
            if (x < loc[0] || x > loc[0] + width || y < loc[1] || y > loc[1] + height) {
                dismissOrderTip();
            }
        }
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        super.onRoomInfoChanged(roomInfo);
        //reset the flag
        tipShown = false;
    }

    @Override
    public void destroy() {
        super.destroy();
        dismissOrderTip();
    }

    /**
     * Returns -1 when the listener is not a live-buy listener or its gift id list is null or
     * empty.
     */
    public long getFirstListId() {
        if (lineListener instanceof RoomListener.LiveBuyBottomLineClickListener) {
            List<Long> list = ((RoomListener.LiveBuyBottomLineClickListener) lineListener).getGiftIds();
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        }
        return -1;
    }

    @Override
    public void onCountChanged(int count) {
        super.onCountChanged(count);
    }

    @Override
    public void pause() {
        // Pausing closes the tip and lets the toast show again on the next tap.
        super.pause();
        dismissOrderTip();
        tipShown = false;
    }

    /**
     * manager must be assigned before a click arrives; the click only closes the tip through
     * dismissOrderTip.
     */
    static class DismissOrderTipClickListener implements android.view.View.OnClickListener {

        LiveBuyBottomLineManager manager;

        @Override
        public void onClick(View view) {
            manager.dismissOrderTip();
        }
    }
}
