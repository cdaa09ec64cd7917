/*
 * Implements a pull-down refresh container: a header bar inflated in code sits above a content
 * child (a list or scroll view), and vertical drags that start while the content is at its top
 * move both down by half the finger distance. The gesture detector's onScroll updates pullOffset
 * and state, dispatchTouchEvent turns a release into a state change, and Flinger animates
 * pullOffset to zero, the header height or the text height, calling moveOffset and offsetChildren
 * on each frame. The host receives UpdateHandle callbacks and ends a refresh with showRefreshText
 * or finishRefresh, or a timeout ends it.
 */
package com.galmeto.meshow.main.liveroom;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;

public class PullToRefresh extends FrameLayout implements GestureDetector.OnGestureListener {
    private static final String TAG = PullToRefresh.class.getSimpleName();

    /**
     * Created lazily together with hideTextRunnable in initRunnables, so it stays null until the
     * first showRefreshText; finishRefresh uses that null to skip text cleanup.
     */
    private Runnable showTextRunnable;

    private LottieAnimationView animationView;

    private TextView refreshNumView;

    // 1 at rest, 2/4 dragging below/beyond the header height, 3/5 released below/beyond it,
    // 6 refreshing, 8 showing the result text
    private int state;
    private boolean scrolling;
    /**
     * Negative while pulled down: the content's top is kept at -pullOffset. The onScroll clamp
     * keeps it from going above zero.
     */
    private int pullOffset;

    /**
     * About 66 dp, e.g. 198 px at density 3; a release beyond this distance starts a refresh, a
     * release within it springs back.
     */
    private int headerHeight = (int) (66.0F * Global.density);
    /**
     * Offset held while the result text shows, e.g. 105 px at density 3.
     */
    private int triggerHeight = (int) (Global.density * 35.0F);

    private GestureDetector gestureDetector;
    private Flinger flinger;

    private ValueAnimator textAnimator;

    /**
     * Cleared when offsetChildren runs in state 4 or 5 and set again in states 1 to 3;
     * moveOffset's parameter of the same name hides this field.
     */
    private boolean idle = true;

    private UpdateHandle updateHandle;

    /**
     * The network timeout is posted at timeoutMillis - 500, i.e. 6500 ms after a refresh starts.
     */
    private long timeoutMillis = 7000;
    private Runnable networkTimeoutRunnable;
    private long lastPullTime = 0;
    /**
     * Cleared when a refresh starts and set by finishRefresh; the timeout and hide runnables end
     * the refresh only while it is still false.
     */
    private boolean finished = false;
    private Runnable hideTextRunnable;
    /**
     * While true, finishRefresh returns at once, so the result text stays until the hide runnable
     * clears this flag 2 s after the text appears.
     */
    private boolean textShowing;

    public PullToRefresh(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
        init();
    }

    public PullToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        init();
    }

    private void onHideTimeout() {
        textShowing = false;
        // If the host already finished, the bar has been collapsed; otherwise collapse it now.
        if (!finished) {
            finishRefresh("");
        }
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        // In the layout editor no header is added, so animator and view fields stay null.
        if (isInEditMode()) {
            return;
        }
        Context context = getContext();
        // Grows the result text's width from 10 dp to the screen width in 200 ms.
        textAnimator = ValueAnimator.ofInt(Util.dp2px(10.0F), Global.screenWidth);
        textAnimator.addUpdateListener(animation -> updateTextWidth(animation));
        textAnimator.setDuration(200);
        View bar = LayoutInflater.from(context).inflate(R.layout.kk_room_update_bar, this, false);
        bar.setVisibility(INVISIBLE);
        // Added during construction, before any children declared in layout XML, so the header is
        // child 0 and the content child 1.
        addView(bar);
        animationView = findViewById(R.id.right_content);
        refreshNumView = findViewById(R.id.refresh_num);
    }

    /**
     * Returns true only when the view is not pulled down. A short release (state 3) springs back
     * to zero; a long one (state 5) settles at the header height.
     */
    private boolean handleReleaseState() {
        if (pullOffset >= 0) {
            return true;
        }

        switch (state) {
            case 3:
                // In state 3 the offset is at most headerHeight, so this resets to idle except at
                // exactly that height; both cases slide back to the top.
                if (Math.abs(pullOffset) < headerHeight) {
                    state = 1;
                }
                flingToTop();
                return false;
            case 5:
                state = 5;
                // The state becomes 6 later, inside moveOffset, once a fling step starts at
                // exactly the header height.
                flingToHeader();
                break;
        }

        return false;
    }

    private void showTextBar() {
        refreshNumView.setVisibility(VISIBLE);
        textAnimator.cancel();
        textAnimator.start();
        removeCallbacks(hideTextRunnable);
        // Restarting the delay means each new text stays for a full 2 s.
        postDelayed(hideTextRunnable, 2000);
    }

    private boolean animationStopped = false;
    private boolean pulled = false;

    /**
     * Moves the content so its top equals -pullOffset and the header so its bottom meets the
     * content's top. Example: pullOffset -60, content top 20: offset by 40, new top 60; header top
     * becomes -headerHeight + 60.
     */
    private void offsetChildren() {
        View header = getChildAt(0);
        View child = getChildAt(1);

        int newPullOffset;
        switch (state) {
            case 1:
                if (header.getVisibility() != View.INVISIBLE) {
                    header.setVisibility(View.INVISIBLE);
                }
                if (animationView != null && animationView.isAnimating()) {
                    animationView.cancelAnimation();
                    Log.d(TAG, "animationDrawableRight.stop()");
                }
                // 在state为1的情况下，也要做下面offset的动作
                animationStopped = true;
            case 2:
            case 3:
                newPullOffset = child.getTop();
                child.offsetTopAndBottom(-pullOffset - newPullOffset);
                if (header.getVisibility() != View.VISIBLE) {
                    header.setVisibility(View.VISIBLE);
                }
                newPullOffset = header.getTop();
                header.offsetTopAndBottom(-headerHeight - pullOffset - newPullOffset);
                // animationStopped is true only when arriving from case 1, so returning to idle
                // does not restart the animation on the same call.
                if (animationView != null && !animationView.isAnimating() && !animationStopped) {
                    animationView.playAnimation();
                    Log.d(TAG, "animationDrawableRight.start()");
                }

                animationStopped = false;
                pulled = false;
                if (!idle) {
                    idle = true;
                }
                break;
            case 5:
                // pulled is true after any frame in states 4 or 5 and false after states 1 to 3,
                // so this stops the animation only when state 5 comes without such a frame before
                // it.
                if (animationView != null && animationView.isAnimating() && !pulled) {
                    animationView.cancelAnimation();
                    Log.d(TAG, "animationDrawableRight.stop()");
                }
            case 4:
                newPullOffset = child.getTop();
                child.offsetTopAndBottom(-pullOffset - newPullOffset);
                if (header.getVisibility() != View.VISIBLE) {
                    header.setVisibility(View.VISIBLE);
                }
                newPullOffset = header.getTop();
                header.offsetTopAndBottom(-headerHeight - pullOffset - newPullOffset);
                if (idle) {
                    idle = false;
                }
                pulled = true;
                break;
            // During a refresh the header stays shown at the held offset.
            case 6:
                newPullOffset = child.getTop();
                child.offsetTopAndBottom(-pullOffset - newPullOffset);
                newPullOffset = header.getTop();
                header.offsetTopAndBottom(-headerHeight - pullOffset - newPullOffset);
                if (header.getVisibility() != View.VISIBLE) {
                    header.setVisibility(View.VISIBLE);
                }
                break;
        }

        invalidate();
    }


    private void updateTextWidth(ValueAnimator animation) {
        // The cast requires refreshNumView to sit in a RelativeLayout; other params throw
        // ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) refreshNumView.getLayoutParams();
        layoutParams.width = (Integer) animation.getAnimatedValue();
        refreshNumView.setLayoutParams(layoutParams);
    }

    private void flingToTop() {
        // Goes to offset zero; this serves both the short release and the end of a refresh, and
        // onRefresh fires each time.
        flinger.startFling(-pullOffset, 700);
        if (updateHandle != null) {
            updateHandle.onRefresh();
        }
    }

    private void initRunnables() {
        if (showTextRunnable != null) {
            return;
        }
        showTextRunnable = () -> showTextBar();
        hideTextRunnable = () -> onHideTimeout();
    }

    private void flingToShowText() {
        // Ends with pullOffset at -triggerHeight, leaving only the text row visible.
        flinger.startFling(-pullOffset - triggerHeight, 370);
    }


    private void flingToHeader() {
        // Ends with pullOffset at -headerHeight, e.g. from -300 with header 198 the fling covers
        // 102 px.
        flinger.startFling(-pullOffset - headerHeight, 700);
    }

    private void init() {
        gestureDetector = new GestureDetector(this);
        flinger = new Flinger();
        state = 1;
        gestureDetector.setIsLongpressEnabled(false);
    }

    /**
     * Applies one fling step. idle is false only when the step began at exactly the header height;
     * in state 5 that starts the refresh (state 6), arms the timeout and calls onRelease. States
     * 3, 5 and 8 then move by distance; state 6 holds still; state 1 moves only during a fling.
     */
    public void moveOffset(float distance, boolean idle) {
        if (state != 1) {
            if (!idle) {
                if (state == 5) {
                    state = 6;
                    if (updateHandle != null) {
                        finished = false;
                        lastPullTime = System.currentTimeMillis();
                        if (networkTimeoutRunnable != null) {
                            removeCallbacks(networkTimeoutRunnable);
                            networkTimeoutRunnable = null;
                        }
                        // Always true here, since the previous runnable was just cleared; a fresh
                        // runnable is built for each refresh.
                        if (networkTimeoutRunnable == null) {
                            networkTimeoutRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    if (!finished) {
                                        Util.showToast(CommonSetting.getInstance().getContext().getString(R.string.kk_home_error_no_network));
                                        finishRefresh("");
                                    }
                                }
                            };
                        }
                        // If the host has not finished within 6500 ms, this toasts a no-network
                        // message and collapses the bar.
                        postDelayed(networkTimeoutRunnable, timeoutMillis - 500);
                        updateHandle.onRelease();
                    }

                }
            }
            if (state == 5 || state == 3 || state == 8) {
                pullOffset += distance;
            }
        } else {
            if (scrolling) {
                pullOffset += distance;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean ret = scrolling;
        // The detector runs first so onScroll has updated pullOffset and state before the release
        // and move handling below.
        gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_2_UP:
            case MotionEvent.ACTION_UP:
                if (state == 2) {
                    state = 3;
                }
                if (state == 4) {
                    state = 5;
                }
                // Every release is checked, including plain taps; handleReleaseState does nothing
                // when not pulled.
                handleReleaseState();
                break;
            case MotionEvent.ACTION_MOVE:
                if (getChildCount() > 1) {
                    View child = getChildAt(1);
                    int newPullOffset = child.getTop();
                    if (newPullOffset != 0) {
                        offsetChildren();
                    }
                }
                break;
        }

        // While refreshing, children receive no touches, and the method returns scrolling.
        if (state != 6) {
            try {
                ret = super.dispatchTouchEvent(event);
            } catch (Exception e) {
            }
        }

        // If the content is displaced, children get a CANCEL so they neither scroll nor click
        // while pulled; setAction changes the same event object.
        if (getChildCount() > 1) {
            View child = getChildAt(1);
            int newPullOffset = child.getTop();
            if (newPullOffset != 0) {
                event.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(event);
                offsetChildren();
            }
        }
        return ret;
    }

    public UpdateHandle getUpdateHandle() {
        return updateHandle;
    }

    /**
     * Accepted only during a refresh (state 6). Switches to state 8, shows the text after 50 ms
     * and flings to the text height.
     */
    public void showRefreshText(CharSequence text) {
        if (state != 6 || text == null) {
            return;
        }
        textShowing = true;
        refreshNumView.setText(text);
        state = 8;
        if (showTextRunnable == null) {
            initRunnables();
        }
        removeCallbacks(showTextRunnable);
        postDelayed(showTextRunnable, 50);
        flingToShowText();
    }

    /**
     * The text argument is not used. Ignored while result text is showing; the hide runnable calls
     * it again 2 s later.
     */
    public void finishRefresh(String text) {
        if (textShowing) {
            return;
        }
        finished = true;
        if (showTextRunnable != null) {
            refreshNumView.setVisibility(GONE);
            textAnimator.cancel();
            removeCallbacks(showTextRunnable);
            removeCallbacks(hideTextRunnable);
        }
        // When already at zero there is nothing to animate and the state is left as is.
        if (pullOffset != 0) {
            state = 1;
            flingToTop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d("hsw", "onDetachedFromWindow PullToRefresh");
        removeCallbacks(flinger);
        // Stops pending animation frames and the network timeout once the view leaves the window.
        removeCallbacks(networkTimeoutRunnable);
    }

    private int paddingTop = 0;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // With fewer than two children getChildAt returns null and the exception is swallowed,
        // leaving layout undone.
        try {
            if (isInEditMode()) {
                return;
            }
            View header = getChildAt(0);
            View child = getChildAt(1);
            paddingTop = child.getPaddingTop();
            // Header spans headerHeight pixels just above the content, both shifted down by
            // -pullOffset.
            header.layout(0, -headerHeight - pullOffset + paddingTop, getMeasuredWidth(), -pullOffset + paddingTop);
            child.layout(0, -pullOffset, getMeasuredWidth(), getMeasuredHeight() - pullOffset);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onDown(MotionEvent arg0) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
                           float arg3) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent arg0) {

    }

    /**
     * Always returns false, so the detector never consumes events; the pull is a side effect. Only
     * an AbsListView or ScrollView content starts a pull.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        View content = getChildAt(1);
        if (getChildCount() == 0) {
            return false;
        }
        if (content instanceof AbsListView) {
            AbsListView absListView = (AbsListView) content;
            if (absListView.getChildAt(0) == null) {
                return false;
            }
            int top = absListView.getChildAt(0).getTop();
            // At the top, mostly horizontal moves are left to the content.
            if (top == paddingTop && Math.abs(distanceX) > Math.abs(distanceY)) {
                return false;
            }
            if (top == paddingTop && absListView.getFirstVisiblePosition() == 0) {
                if (absListView.getChildAt(0) == null) {
                    return false;
                } else if (absListView.getChildAt(0).getTop() < paddingTop) {
                    return false;
                }
                // distanceY is previous minus current position, so a 40 px downward move gives -40
                // and the offset drops by 20; int assignment truncates toward zero.
                pullOffset += distanceY / 2f;
                if (pullOffset > 0) {
                    pullOffset = 0;
                }

                // Example at density 3: offset -150 gives 2 (spring back), -250 gives 4 (refresh
                // on release).
                state = Math.abs(pullOffset) <= headerHeight ? 2 : 4;
                if (pullOffset < 0) {
                    if (updateHandle != null) {
                        updateHandle.onStart();
                    }
                }
                offsetChildren();
            }
        } else if (content instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) content;
            if (scrollView.getScrollY() == 0 && Math.abs(distanceX) > Math.abs(distanceY)) {
                return false;
            }
            // The ScrollView branch mirrors the list branch, except onStart fires even when the
            // offset stays at zero.
            if (scrollView.getScrollY() == 0) {
                if (scrollView.getChildAt(0) == null) {
                    return false;
                } else if (scrollView.getScrollY() != 0) {
                    return false;
                }

                pullOffset += distanceY / 2f;
                if (pullOffset > 0) {
                    pullOffset = 0;
                }

                state = Math.abs(pullOffset) <= headerHeight ? 2 : 4;
                if (updateHandle != null) {
                    updateHandle.onStart();
                }
                offsetChildren();
            }
        }
        return false;
    }


    @Override
    public void onShowPress(MotionEvent arg0) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
        return false;
    }

    public void setUpdateHandle(UpdateHandle mUpdateHandle) {
        this.updateHandle = mUpdateHandle;
    }

    /**
     * Drives pullOffset with a Scroller along x, one posted frame at a time, until the scroll
     * ends.
     */
    class Flinger implements Runnable {
        private int lastX;
        private Scroller scroller;

        public Flinger() {
            super();
            Context context = getContext();
            scroller = new Scroller(context);
        }

        private void cancelFling() {
            removeCallbacks(this);
        }

        @Override
        public void run() {
            // Evaluated before this step moves, so it reflects the offset the step starts from.
            boolean stillFling = Math.abs(pullOffset) != headerHeight;
            Scroller scroller = this.scroller;
            boolean more = scroller.computeScrollOffset();
            int x = scroller.getCurrX();
            // x runs from 0 toward minus the fling distance, so the summed deltas equal the
            // distance passed to startFling.
            int delta = lastX - x;

            moveOffset(delta, stillFling);
            offsetChildren();
            if (more) {
                lastX = x;
                post(this);
            } else {
                // The last step leaves scrolling true unless it started at exactly the header
                // height.
                scrolling = stillFling;
                cancelFling();
            }
        }

        /**
         * The first argument is a distance in pixels added to pullOffset over duration ms. A zero
         * distance becomes -1 so the scroll still has a span.
         */
        public void startFling(int velocityX, int duration) {
            if (velocityX == 0) {
                velocityX -= 1;
            }
            cancelFling();
            lastX = 0;
            scroller.startScroll(0, 0, -velocityX, 0, duration);
            scrolling = true;
            post(this);

        }
    }

    /**
     * onStart fires on pull steps, onRelease when a refresh begins (state 6), onRefresh whenever
     * the bar flings back to the top.
     */
    public interface UpdateHandle {
        public void onRefresh();

        public void onStart();

        public void onRelease();
    }

}
