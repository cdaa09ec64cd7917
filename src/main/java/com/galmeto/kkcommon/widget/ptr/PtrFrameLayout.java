/*
 * Lays out a header above a content view and lets a downward drag past the top of the content
 * slide both down. Touch interception decides when a drag starts, onTouchEvent moves the content,
 * and releasing past the header height enters the loading state until refreshComplete. Every
 * position change, whether from a finger or from an animation, goes through moveTo. moveTo updates
 * the shared PtrIndicator, requests layout and drives the status changes and handler callbacks, so
 * onLayout only has to read the indicator's offset.
 */
package com.galmeto.kkcommon.widget.ptr;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.galmeto.kkcommon.widget.ptr.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh layout with two children: the header (first) above the content (second).
 * Pulling the content down past the header height and releasing starts a refresh, which lasts
 * until {@link #refreshComplete()}. A header that is a {@link PtrUIHandler} follows the state.
 */
public class PtrFrameLayout extends ViewGroup {

    /**
     * The status is passed to every handler in onUIPositionChange. It cycles INIT, then PREPARE
     * once the content leaves the top, then LOADING on a release past the threshold, then
     * COMPLETE, and back to INIT when the content returns to 0.
     */
    public static final byte PTR_STATUS_INIT = 1;
    public static final byte PTR_STATUS_PREPARE = 2;
    public static final byte PTR_STATUS_LOADING = 3;
    public static final byte PTR_STATUS_COMPLETE = 4;

    /** Called when a refresh starts. */
    public interface OnRefreshListener {
        void onRefreshBegin(PtrFrameLayout frame);
    }

    private final PtrIndicator indicator = new PtrIndicator();
    private final List<PtrUIHandler> handlers = new ArrayList<>();
    private final int touchSlop;
    private OnRefreshListener refreshListener;
    private View header;
    private View content;
    private byte status = PTR_STATUS_INIT;
    private boolean underTouch;
    private boolean dragging;
    private float downY;
    private float lastY;
    private ValueAnimator animator;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        // Null and already registered handlers are ignored, so the header is never notified twice
        // even if it is also added by hand.
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /** Ends the refresh and moves the content back up. */
    public void refreshComplete() {
        // Calls outside a refresh are ignored, so a second call, or a call before any pull, has no
        // effect.
        if (status != PTR_STATUS_LOADING) {
            return;
        }
        status = PTR_STATUS_COMPLETE;
        for (PtrUIHandler h : handlers) {
            h.onUIRefreshComplete(this);
        }
        animateTo(0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are taken by position rather than by type: the first child is the header and
        // the second is the content. Any further children are measured but never laid out.
        if (getChildCount() > 0) {
            header = getChildAt(0);
            if (header instanceof PtrUIHandler) {
                addPtrUIHandler((PtrUIHandler) header);
            }
        }
        if (getChildCount() > 1) {
            content = getChildAt(1);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == header) {
                // An unspecified height lets the header take its natural height. That height
                // becomes the refresh threshold and the resting offset while loading.
                measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                indicator.setHeaderHeight(child.getMeasuredHeight());
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The header's bottom edge sits on the content's top edge. With a 120 px header at offset
        // 60, the header spans -60 to 60 and the content starts at 60; at offset 0 the header lies
        // fully above the view.
        int offset = indicator.getCurrentPosY();
        if (header != null) {
            int top = offset - header.getMeasuredHeight();
            header.layout(0, top, header.getMeasuredWidth(), top + header.getMeasuredHeight());
        }
        if (content != null) {
            content.layout(0, offset, content.getMeasuredWidth(), offset + content.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                underTouch = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag starts only when no refresh is running and the content cannot scroll
                // further up. The finger must also have moved down more than the touch slop since
                // the down event.
                if (!dragging && content != null && status != PTR_STATUS_LOADING
                        && !content.canScrollVertically(-1) && ev.getY() - downY > touchSlop) {
                    dragging = true;
                    // lastY is reset here so the slop distance already travelled is not added to
                    // the pull.
                    lastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                underTouch = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Halving the finger movement gives the pull its resistance: 100 px of finger
                // travel moves the content 50 px. The clamp at 0 keeps the content from going
                // above its resting place.
                moveTo(Math.max(0, indicator.getCurrentPosY() + (int) ((ev.getY() - lastY) / 2)));
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                underTouch = false;
                // A cancel never starts a refresh, even past the threshold; the content simply
                // animates back to 0.
                if (indicator.isOverOffsetToRefresh() && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    status = PTR_STATUS_LOADING;
                    for (PtrUIHandler h : handlers) {
                        h.onUIRefreshBegin(this);
                    }
                    if (refreshListener != null) {
                        refreshListener.onRefreshBegin(this);
                    }
                    // The handlers and listener are notified before the animation starts. The
                    // content then rests one header height down so the header stays visible while
                    // loading.
                    animateTo(indicator.getHeaderHeight());
                } else {
                    animateTo(0);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void moveTo(int posY) {
        // Repeated positions, such as consecutive animation frames with the same value, cause no
        // layout and no callbacks.
        if (posY == indicator.getCurrentPosY()) {
            return;
        }
        // PREPARE is announced before the position change, so handlers already see the new status
        // in onUIPositionChange.
        if (indicator.isInStartPosition() && posY > 0 && status == PTR_STATUS_INIT) {
            status = PTR_STATUS_PREPARE;
            for (PtrUIHandler h : handlers) {
                h.onUIRefreshPrepare(this);
            }
        }
        indicator.setCurrentPos(posY);
        requestLayout();
        for (PtrUIHandler h : handlers) {
            h.onUIPositionChange(this, underTouch, status, indicator);
        }
        // The reset comes after the position callback and skips LOADING. A refresh that is still
        // running keeps its state even if the content reaches 0.
        if (posY == 0 && status != PTR_STATUS_LOADING && status != PTR_STATUS_INIT) {
            status = PTR_STATUS_INIT;
            for (PtrUIHandler h : handlers) {
                h.onUIReset(this);
            }
        }
    }

    private void animateTo(int posY) {
        // A running animation is cancelled first so two animators never move the content at once,
        // for example a release followed quickly by refreshComplete.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(indicator.getCurrentPosY(), posY);
        animator.setDuration(200);
        animator.addUpdateListener(a -> moveTo((int) a.getAnimatedValue()));
        animator.start();
    }
}
