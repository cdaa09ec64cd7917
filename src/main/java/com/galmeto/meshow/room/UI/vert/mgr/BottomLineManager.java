package com.galmeto.meshow.room.UI.vert.mgr;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.socket.ISocketMsgFilter;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.AnimatorEndListener;
import com.galmeto.meshow.room.R;

/**
 * The bottom line of a room screen: the action icon, the gift entrance and the unread badge. It
 * fades in and out; while the room is paused, show and hide requests leave it as it is.
 */
public class BottomLineManager extends BaseMeshowVertManager {
    private static final long FADE_DURATION = 200;

    protected Context context;
    protected View parentView;
    protected RoomListener.OnBottomLineClickListener lineListener;
    protected RoomPopStack popStack;
    /** The bottom line itself; the given view when it has no bottom_line_root child. */
    protected View lineView;
    protected ImageView iconButton;
    protected ImageView giftButton;
    protected TextView unreadView;
    /** The movie order entrance: shown while the room takes orders (updateGiftState); a tap opens the works to order. */
    protected View orderButton;
    /** True while the line was brought in by fadeInBottomLine, so a click fades it out first. */
    protected boolean withAnimation;
    /** The user id of the room's owner, from the last room info. */
    protected long userId;
    /** Click handler shared by the line's buttons: a tap on the line goes to the listener. */
    protected View.OnClickListener clickListener = v -> {
        if (lineListener != null) {
            lineListener.onBottomTap();
        }
    };

    private final ISocketMsgFilter socketFilter;
    private ObjectAnimator fadeAnimator;
    private boolean paused;
    private boolean pinVisible;
    private int unreadCount;
    private int giftState;

    public BottomLineManager(Context context, View parentView, RoomListener.OnBottomLineClickListener listener, RoomPopStack popStack) {
        this.context = context;
        this.parentView = parentView;
        this.lineListener = listener;
        this.popStack = popStack;
        View root = parentView.findViewById(R.id.bottom_line_root);
        lineView = root != null ? root : parentView;
        iconButton = parentView.findViewById(R.id.btn_action);
        giftButton = parentView.findViewById(R.id.gift_icon);
        unreadView = parentView.findViewById(R.id.unread_count);
        // The line's goods entrance (DateBottomLineManager wires the same view itself): a tap goes to onBottomLineClose.
        View goodsButton = parentView.findViewById(R.id.roomResId350);
        if (goodsButton != null) {
            goodsButton.setOnClickListener(v -> lineListener.onBottomLineClose());
        }
        if (iconButton != null) {
            iconButton.setOnClickListener(clickListener);
        }
        orderButton = parentView.findViewById(R.id.movie_order_btn);
        if (orderButton != null) {
            orderButton.setOnClickListener(v -> lineListener.onBottomLineStart());
        }
        // the line's welfare entrance: a tap goes to onBottomLineEnd, which opens the room's welfare panel.
        View welfareButton = parentView.findViewById(R.id.welfare_btn);
        if (welfareButton != null) {
            welfareButton.setOnClickListener(v -> lineListener.onBottomLineEnd());
        }
        if (giftButton != null) {
            // The listener's refresh resets the gift total, which opens the gift panel.
            giftButton.setOnClickListener(v -> lineListener.onBottomLineRefresh());
        }
        socketFilter = createSocketFilter();
        registerMessageCounter();
    }

    /**
     * The filter for socket messages that this line handles itself; the plain line handles none.
     */
    protected ISocketMsgFilter createSocketFilter() {
        return null;
    }

    public ISocketMsgFilter getSocketFilter() {
        return socketFilter;
    }

    /** Starts the unread badge from the count already known (none at creation). */
    protected void registerMessageCounter() {
        updateUnreadBadge(unreadCount);
    }

    public void setUnreadCount(int count) {
        unreadCount = Math.max(count, 0);
        updateUnreadBadge(unreadCount);
    }

    /** Shows the unread count on the badge, capped at "99+", and hides the badge at 0. */
    protected void updateUnreadBadge(int unread) {
        if (unreadView == null) {
            return;
        }
        if (unread <= 0) {
            unreadView.setVisibility(View.GONE);
        } else {
            unreadView.setText(unread > 99 ? "99+" : String.valueOf(unread));
            unreadView.setVisibility(View.VISIBLE);
        }
    }

    /** Shows the gift entrance when the listener has a gift for the line, hides it otherwise. */
    public void refreshGiftEntrance() {
        if (giftButton == null || lineListener == null) {
            return;
        }
        giftButton.setVisibility(lineListener.hasBottomLineGift() ? View.VISIBLE : View.GONE);
    }

    /** Shows or hides the gift entrance on the main thread. */
    public void postToggleIcon(boolean show) {
        if (giftButton != null) {
            giftButton.post(() -> giftButton.setVisibility(show ? View.VISIBLE : View.GONE));
        }
    }

    /** The room's order check (MovieOrderListManager): a state above 0 shows the movie order entrance, 0 hides it. */
    public void updateGiftState(int state) {
        giftState = state;
        if (orderButton != null) {
            orderButton.setVisibility(state > 0 ? View.VISIBLE : View.GONE);
        }
    }

    public void requestPackageStatus(boolean force) {
        if (force || giftState != 0) {
            refreshGiftEntrance();
        }
        if (lineListener != null) {
            lineListener.onBottomLineRefresh();
        }
    }

    public void refresh() {
        refreshGiftEntrance();
        updateUnreadBadge(unreadCount);
    }

    public void refreshBottom() {
        showIfNotPaused();
        refresh();
    }

    public void setPinVisible(boolean visible) {
        pinVisible = visible;
        if (iconButton != null) {
            iconButton.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }

    public boolean isPinVisible() {
        return pinVisible;
    }

    public void onCapturePopupShow() {
        lineView.setVisibility(View.INVISIBLE);
    }

    public void onCapturePopupDismiss() {
        showIfNotPaused();
    }

    public int getLineHeight() {
        return lineView.getHeight();
    }

    public int getHeight() {
        return getLineHeight();
    }

    public boolean isAnimating() {
        return fadeAnimator != null && fadeAnimator.isRunning();
    }

    public void showIfNotPaused() {
        if (!paused) {
            cancelFade();
            lineView.setAlpha(1f);
            lineView.setVisibility(View.VISIBLE);
            notifyVisible(true);
        }
    }

    /** Hides the line, unless the room is paused (a paused line is left as it is). */
    public void hideIfNotPaused() {
        if (!paused) {
            cancelFade();
            lineView.setVisibility(View.GONE);
            notifyVisible(false);
        }
    }

    @Override
    public void start2() {
        super.start2();
        paused = false;
    }

    @Override
    public void setResumed(int resumedValue) {
        super.setResumed(resumedValue);
        paused = resumedValue == 0;
    }

    public void fadeInBottomLine() {
        cancelFade();
        withAnimation = true;
        lineView.setVisibility(View.VISIBLE);
        fadeAnimator = ObjectAnimator.ofFloat(lineView, "alpha", lineView.getAlpha(), 1f);
        fadeAnimator.setDuration(FADE_DURATION);
        fadeAnimator.start();
        notifyVisible(true);
    }

    /** Fades the line out, hides it, then calls endListener. */
    public void fadeOutBottomLine(AnimatorEndListener endListener) {
        cancelFade();
        withAnimation = false;
        fadeAnimator = ObjectAnimator.ofFloat(lineView, "alpha", lineView.getAlpha(), 0f);
        fadeAnimator.setDuration(FADE_DURATION);
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    lineView.setVisibility(View.GONE);
                    notifyVisible(false);
                }
            }
        });
        if (endListener != null) {
            fadeAnimator.addListener(endListener);
        }
        fadeAnimator.start();
    }

    private void cancelFade() {
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            fadeAnimator.cancel();
        }
    }

    private void notifyVisible(boolean visible) {
        if (lineListener != null) {
            lineListener.onBottomLineVisible(visible);
        }
    }

    public void onCountChanged(int count) {
        setUnreadCount(count);
    }

    /** Hook for lines that react to the room's input opening; the plain line does not. */
    public void onKKStateEvent() {
    }

    /** Hook for lines that react to the room being switched out; the plain line does not. */
    public void onSwitchOut() {
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        super.onRoomInfoChanged(roomInfo);
        if (roomInfo != null) {
            userId = roomInfo.getUserId();
        }
        refreshGiftEntrance();
    }

    /** Button setup hook for subclasses with their own buttons. */
    protected void initToggleButton() {
    }

    @Override
    public void pause() {
        super.pause();
        paused = true;
        cancelFade();
    }

    @Override
    public void destroy() {
        super.destroy();
        cancelFade();
        fadeAnimator = null;
    }
}
