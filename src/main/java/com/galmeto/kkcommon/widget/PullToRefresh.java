/*
 * Implements a pull-down-to-refresh container with a header inflated as child 0 above a content
 * view at child 1; pulling works only when the content is an AbsListView or ScrollView. While the
 * content is at its top, vertical drags reported through onScroll grow a negative offsetY, and
 * updateChildPositions shifts header and content by it according to the state. On release,
 * handleRelease starts the Flinger, which feeds per-frame deltas into onPullMove until the offset
 * settles at zero or -refreshThreshold. Settling at the threshold starts a refresh with a timeout,
 * and completeRefresh or that timeout scrolls the header away.
 */
package com.galmeto.kkcommon.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.airbnb.lottie.LottieAnimationView;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;

public class PullToRefresh extends FrameLayout implements OnGestureListener {
    private static final String TAG = PullToRefresh.class.getSimpleName();

    private UpdateHandle updateHandle;
    private GestureDetector gestureDetector;
    /**
     * Pull distance in pixels: negative while the content is pulled down, because onScroll clamps
     * it to at most zero, and moved back toward zero or -refreshThreshold by the Flinger.
     */
    private int offsetY;
    /**
     * Pull distance that separates a refresh from a cancelled pull; also the header height used in
     * onLayout (66 times Global.density).
     */
    private int refreshThreshold = (int) (66 * Global.density);
    private int state;
    private boolean headerShown = true;
    /**
     * The timeout is posted at timeoutMillis - 500, so 4500 ms with this value.
     */
    private long timeoutMillis = 5000;
    private Runnable refreshTimeoutTask;
    private long refreshStartTime = 0;
    /**
     * Set by completeRefresh; the timeout task acts only while it is false.
     */
    private boolean refreshDone = false;
    private int paddingTop = 0;
    /**
     * Set in the STATE_INIT branch so the same updateChildPositions pass does not restart the
     * animation; cleared right after in that pass.
     */
    private boolean animationPaused = false;
    /**
     * True once STATE_PULL_FLING or STATE_PULL_DURING_RELEASING has positioned the children; while
     * true, later STATE_PULL_FLING passes leave the animation alone.
     */
    private boolean releasing = false;
    private LottieAnimationView animationView;
    private Flinger flinger;
    /**
     * Set when a Flinger scroll starts, and at its end set to whether |offsetY| differed from
     * refreshThreshold. In STATE_INIT, onPullMove moves offsetY only while it is true.
     */
    private boolean flinging;

    /**
     * Animates offsetY by running a Scroller along its X axis as a one-dimensional timeline; each
     * frame's change in X goes to onPullMove, then the children are repositioned.
     */
    class Flinger implements Runnable {
        private Scroller scroller;
        private int lastX;

        public Flinger() {
            Context context = getContext();
            scroller = new Scroller(context);
        }

        private void cancelFling() {
            removeCallbacks(this);
        }

        @Override
        public void run() {
            // Passed as fromFlinger; it is false only when the offset sits exactly at the
            // threshold, which lets onPullMove turn STATE_PULL_FLING into STATE_REFRESHING.
            boolean flinging = Math.abs(offsetY) != refreshThreshold;
            Scroller scroller = this.scroller;
            boolean more = scroller.computeScrollOffset();
            int x = scroller.getCurrX();
            // Because startFling scrolls X from 0 to -velocityX, these deltas add up to +velocityX
            // over the whole run.
            int diff = lastX - x;
            onPullMove(diff, flinging);
            updateChildPositions();
            // computeScrollOffset still returns true on the frame that reaches the end and false
            // on the next call, so one last run with a zero delta follows and sees the settled
            // offset.
            if (more) {
                lastX = x;
                post(this);
            } else {
                PullToRefresh.this.flinging = flinging;
                removeCallbacks(this);
            }
        }

        /**
         * velocityX is used as a pixel distance. Example: offsetY -100 with threshold 66 gives 34,
         * the scroller runs X from 0 to -34, and offsetY ends at -66.
         */
        public void startFling(int velocityX, int duration) {
            // A zero distance becomes -1, so the scroll still covers one pixel.
            if(velocityX == 0) {
                velocityX -= 1;
            }
            // Removes a pending frame of the earlier scroll, so it does not also feed onPullMove.
            cancelFling();
            lastX = 0;
            scroller.startScroll(0, 0, -velocityX, 0, duration);
            // Assigns the outer view's flinging field; Flinger declares no field of that name.
            flinging = true;
            post(this);
        }
    }
    /**
     * INIT is at rest; PULL_RUNNING is dragging within the threshold, PULL_DURING_RELEASING
     * dragging beyond it; PULL_RELEASING and PULL_FLING follow a release; REFRESHING is held at
     * the threshold.
     */
    private static final int STATE_INIT = 1;
    private static final int STATE_PULL_RUNNING = 2;
    private static final int STATE_PULL_RELEASING = 3;
    private static final int STATE_PULL_DURING_RELEASING = 4;
    private static final int STATE_PULL_FLING = 5;
    private static final int STATE_REFRESHING = 6;

    /**
     * The header is added during construction, before XML children are attached, so it is child 0
     * and the first declared child becomes child 1.
     */
    public PullToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initGestures();
    }

    public PullToRefresh(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
        initGestures();
    }

    /**
     * The Flinger moves offsetY by -offsetY, ending at zero after 700 ms; onHidden is called as
     * the scroll begins, not when it ends.
     */
    private void hideHeader() {
        flinger.startFling(-offsetY, 700);
        if (updateHandle != null) {
            updateHandle.onHidden();
        }
    }

    @SuppressLint("InflateParams")
    private void initView() {
        // Nothing is inflated in the layout editor, and onLayout returns early there too.
        if (isInEditMode())
            return;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View header = inflater.inflate(
                R.layout.pull_to_refresh_header, this, false);
        header.setVisibility(View.INVISIBLE);
        addView(header);

        animationView = (LottieAnimationView)findViewById(R.id.refresh_animation);
    }

    /**
     * Targets content top -offsetY and header top -refreshThreshold - offsetY, turned into
     * offsetTopAndBottom deltas from the current tops. Example: offsetY -30 and threshold 66 put
     * the content at 30 and the header at -36, leaving 30 px of header visible.
     */
    private void updateChildPositions() {
        View header = getChildAt(0);
        View content = getChildAt(1);

        switch(state)
            {
            // No break: after hiding the header and stopping the animation this continues into the
            // block below, which shows the header again, while animationPaused stops that block
            // from restarting the animation.
            case STATE_INIT:
                if (header.getVisibility() != View.INVISIBLE) {
                    header.setVisibility(View.INVISIBLE);
                }
                if (animationView != null && animationView.isAnimating()) {
                    animationView.cancelAnimation();
                    Log.d(TAG, "animationDrawableRight.stop()");
                }
                animationPaused = true;
            case STATE_PULL_RUNNING:
            case STATE_PULL_RELEASING:
            {
                int mContentTop = content.getTop();
                int mContentTopToMove = (-offsetY) - mContentTop;
                content.offsetTopAndBottom(mContentTopToMove);
                if (header.getVisibility() != View.VISIBLE) {
                    header.setVisibility(View.VISIBLE);
                }

                int mHeaderTop = header.getTop();
                int mHeaderTopToMove = (-refreshThreshold) - offsetY - mHeaderTop;
                header.offsetTopAndBottom(mHeaderTopToMove);

                if(animationView != null && !animationView.isAnimating() && !animationPaused) {
                    animationView.playAnimation();
                    Log.d(TAG, "animationDrawableRight.start()");
                }
                animationPaused = false;
                releasing = false;
                if(!headerShown) {
                    headerShown = true;
                }
            }
                break;
            case STATE_PULL_FLING:
                // 如果在下拉回弹中就不要改变动画的状态
                if (animationView != null && animationView.isAnimating() && !releasing) {
                    animationView.cancelAnimation();
                    Log.d(TAG, "animationDrawableRight.stop()");
                }
            case STATE_PULL_DURING_RELEASING:
                {
                    int mContentTop = content.getTop();
                    int mContentTopToMove = (-offsetY) - mContentTop;
                    content.offsetTopAndBottom(mContentTopToMove);
                    if (header.getVisibility() != View.VISIBLE) {
                        header.setVisibility(View.VISIBLE);
                    }

                    int mHeaderTop = header.getTop();
                    int mHeaderTopToMove = (-refreshThreshold) - offsetY - mHeaderTop;
                    header.offsetTopAndBottom(mHeaderTopToMove);

                    if (headerShown) {
                        headerShown = false;
                    }
                    // The dragging branch above resets this, so later STATE_PULL_FLING passes
                    // cancel the animation again only after a new drag.
                    releasing = true;
                }
                break;
            case STATE_REFRESHING:
            {
                int mContentTop = content.getTop();
                int mContentTopToMove = (-offsetY) - mContentTop;
                content.offsetTopAndBottom(mContentTopToMove);
                int mHeaderTop = header.getTop();
                int mHeaderTopToMove = (-refreshThreshold) - offsetY - mHeaderTop;
                header.offsetTopAndBottom(mHeaderTopToMove);
                if (header.getVisibility() != View.VISIBLE) {
                    header.setVisibility(View.VISIBLE);
                }
            }
                break;
        }
        invalidate();
    }

    private void scrollToRefreshPosition() {
        flinger.startFling(-offsetY - refreshThreshold, 700);
    }

    /**
     * Returns true without acting if nothing is pulled. A release below the threshold switches to
     * STATE_PULL_FLING and scrolls back to zero; an exact-threshold release stays
     * STATE_PULL_RELEASING and is also hidden; a release past it scrolls to the threshold, where
     * onPullMove starts the refresh.
     */
    private boolean handleRelease() {
        if(offsetY >= 0)
            return true;
        switch(state)
            {
            case STATE_PULL_RELEASING:
                if(Math.abs(offsetY) < refreshThreshold) {
                	state = STATE_PULL_FLING;
                }
                hideHeader();
                break;
            case STATE_PULL_FLING:
                state = STATE_PULL_FLING;
                scrollToRefreshPosition();
                break;
            }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean dispatch = false;

        // Read before the detector and release handling run, because both can start a Flinger
        // scroll that sets the field.
        final boolean pullFlinging = flinging;

        gestureDetector.onTouchEvent(ev);

        switch(ev.getAction())
            {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case 262:
                // A pull within the threshold becomes PULL_RELEASING and one beyond it becomes
                // PULL_FLING, the two cases handleRelease distinguishes.
                if(state == STATE_PULL_RUNNING) {
                    state = STATE_PULL_RELEASING;
                }
                if(state == STATE_PULL_DURING_RELEASING) {
                    state = STATE_PULL_FLING;
                }
                handleRelease();
                break;
            case MotionEvent.ACTION_MOVE:
                if (getChildCount() > 1 && getChildAt(1).getTop() != 0){
                    updateChildPositions();
                }
                break;
            }
        // During a refresh no touch reaches the children; the result is the flinging value from
        // before this event.
        if (state == STATE_REFRESHING) {
            dispatch = pullFlinging;
        } else {
            dispatch = super.dispatchTouchEvent(ev);
        }

        // While the content is displaced, the same event is re-sent to the children as
        // ACTION_CANCEL and positions are re-applied; this changes the action of the caller's
        // event.
        if (getChildCount() > 1 && getChildAt(1).getTop() != 0){
            ev.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(ev);
            updateChildPositions();
        }
        return dispatch;
    }

    /**
     * With long press on, GestureDetector stops reporting scrolls after a long press.
     */
    private void initGestures() {
        gestureDetector = new GestureDetector(this);
        flinger = new Flinger();
        state = STATE_INIT;
        gestureDetector.setIsLongpressEnabled(false);
    }

    public UpdateHandle getUpdateHandle() {
        return updateHandle;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        try{
            if (isInEditMode()){
                return;
            }
            View header = getChildAt(0);
            View content = getChildAt(1);
            paddingTop = content.getPaddingTop();
            // The header is refreshThreshold pixels tall and sits just above the content's padded
            // top; both shift by -offsetY so a layout mid-pull keeps the current positions.
            header.layout(0, -refreshThreshold - offsetY + paddingTop, getMeasuredWidth(), -offsetY + paddingTop);
            content.layout(0, -offsetY, getMeasuredWidth(), getMeasuredHeight() - offsetY);
        } catch (IllegalStateException e) {}
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {}

    /**
     * distanceY is previous minus current Y, so dragging down is negative and half of it is added:
     * a 40 px drag gives offsetY -20. Pulling starts only at the content's very top, mainly
     * horizontal moves there are ignored, and false is always returned.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        View content = getChildAt(1);
        if (getChildCount() == 0) {
            return false;
        }

        if (content instanceof AbsListView) {
            AbsListView absListView = (AbsListView)content;
            if(absListView.getChildAt(0) == null) return false;

            int firstItemTop = absListView.getChildAt(0).getTop();
            if(firstItemTop == paddingTop && (Math.abs(distanceX) > Math.abs(distanceY))) {
                return false;
            }

            if(firstItemTop == paddingTop && absListView.getFirstVisiblePosition() == 0) {
                if(absListView.getChildAt(0) == null) return false;
                if(absListView.getChildAt(0).getTop() < paddingTop) return false;

                offsetY += distanceY/2;
                if(offsetY > 0) {
                    offsetY = 0;
                }

                if(Math.abs(offsetY) <= refreshThreshold) {
                    state = STATE_PULL_RUNNING;
                } else {
                    state = STATE_PULL_DURING_RELEASING;
                }

                // onStart fires on every scroll step that leaves the content pulled, not just the
                // first.
                if(offsetY < 0 && updateHandle != null) {
                    updateHandle.onStart();
                }

                updateChildPositions();
            }
        } else if (content instanceof ScrollView) {
            ScrollView scrollView = (ScrollView)content;
            int scrollY = scrollView.getScrollY();
            if(scrollY == 0 && (Math.abs(distanceX) > Math.abs(distanceY))) {
                return false;
            }

            if(scrollY == 0) {
                if(scrollView.getChildAt(0) == null) return false;
                if(scrollView.getScrollY() != 0) return false;

                offsetY += distanceY/2;
                if(offsetY > 0) {
                    offsetY = 0;
                }

                if(Math.abs(offsetY) <= refreshThreshold) {
                    state = STATE_PULL_RUNNING;
                } else {
                    state = STATE_PULL_DURING_RELEASING;
                }

                // Unlike the list branch, this also calls onStart when offsetY is zero.
                if(updateHandle != null) {
                    updateHandle.onStart();
                }
                updateChildPositions();
            }
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {}

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    public void setUpdateHandle(UpdateHandle paramRefreshHandle) {
        this.updateHandle = paramRefreshHandle;
    }

    /**
     * Sets refreshDone so a pending timeout does nothing, then returns to STATE_INIT and scrolls
     * the header away; with nothing pulled only the flag changes.
     */
    public void completeRefresh(String errorMsg) {
        refreshDone = true;
        if(offsetY != 0) {
            state = STATE_INIT;
            hideHeader();
        }
    }

    /**
     * In STATE_INIT offsetY moves only while flinging is set; in STATE_PULL_FLING or
     * STATE_PULL_RELEASING it always moves; in other states it stays put.
     */
    public void onPullMove(float distance, boolean fromFlinger) {
        switch (state) {
        case STATE_INIT:
            if(flinging) {
                offsetY += distance;
            }
            break;
        default:
            if(!fromFlinger && state == STATE_PULL_FLING) {// 到了触发刷新的局域
                state = STATE_REFRESHING;
                // Without a handle the state still becomes STATE_REFRESHING but no timeout is
                // posted.
                if (updateHandle != null) {
                    refreshDone = false;
                    refreshStartTime = System.currentTimeMillis();
                    if(refreshTimeoutTask!=null){
                        removeCallbacks(refreshTimeoutTask);
                        refreshTimeoutTask = null;
                    }
                    if(refreshTimeoutTask == null){
                        refreshTimeoutTask = new Runnable() {
                            @Override
                            public void run() {
                                // Runs only if completeRefresh has not been called since this
                                // refresh began.
                                if(!refreshDone){
                                    Util.showToast(CommonSetting.getInstance().getContext().getString(R.string.refresh_timeout));
                                    completeRefresh("");
                                }
                            }
                        };
                    }
                    this.postDelayed(refreshTimeoutTask, timeoutMillis - 500);
                    updateHandle.onRefresh();
                }
            }
            if (state == STATE_PULL_FLING || state == STATE_PULL_RELEASING) {
                offsetY += distance;
            }
            break;
        }
    }

    /**
     * onStart comes while pulling, onRefresh when the header settles at the threshold, and
     * onHidden when a scroll back to zero begins.
     */
    public interface UpdateHandle {
        public void onStart();

        public void onRefresh();

        public void onHidden();
    }
}
