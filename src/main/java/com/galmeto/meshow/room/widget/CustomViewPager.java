/*
 * A ViewPager that advances its pages on a timer. A Handler runs switchRunnable every duration
 * milliseconds, and each run moves one page forward, wrapping to the first page after page
 * viewCount-1. Runs continue until switchCount reaches maxSwitch. The timer is started by
 * startSwitch, or on attach when autoStart is set. It is stopped by stopSwitch, by detaching from
 * the window, or by release. A horizontal drag claims the gesture from the parent and restarts the
 * timer unless touchToStop is set. Page animations are slowed to 400 ms by replacing ViewPager's
 * internal scroller through reflection. When TalkBack is enabled, auto-switching cannot be started
 * through startSwitch or setAutoStartSwitch.
 */
package com.galmeto.meshow.room.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.TalkBackUtil;
import com.galmeto.kkcommon.widget.FixedSpeedScroller;

import java.lang.reflect.Field;

public class CustomViewPager extends PageEnabledViewPager {
    private int viewCount = 0;
    private long duration = 5000;
    private int switchCount;
    private int maxSwitch = Integer.MAX_VALUE;
    private boolean autoStart = false;
    private boolean touchToStop;
    private Context context;
    @SuppressLint("HandlerLeak")
    Handler handler;
    /**
     * Each run advances one page and reposts itself. This chain is the only path that keeps
     * auto-switching going once it has started.
     */
    private Runnable switchRunnable = new Runnable() {
        @Override
        public void run() {
            if (switchCount < maxSwitch) {
                // The wrap depends on setViewCount. With the default of 0, getCurrentItem() never
                // equals -1, so the pager keeps stepping forward without wrapping.
                if(getCurrentItem() == viewCount -1){
                    setCurrentItem(0);
                }else{
                    setCurrentItem(getCurrentItem() + 1);
                }
                // Removing pending posts before reposting leaves at most one queued run, even when
                // startSwitch had posted another copy.
                stopSwitch();
                if (handler != null) {
                    handler.postDelayed(this, duration);
                }
                switchCount++;
            } else {
                // Once the limit is reached, maxSwitch becomes 0. Later runs then stop at once,
                // and the touch path will not restart switching until setMaxSwitch is called
                // again.
                maxSwitch = 0;
                switchCount = 0;
            }
        }
    };

    private OnCustomPageChangeListener pageChangeListener;
    private Field scrollerField;
    private FixedSpeedScroller scroller;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    @SuppressWarnings("rawtypes")
    protected void init() {
        try {
            handler = new Handler();
            // Replace ViewPager's private scroller to control the page switch speed
            Class pagerClass = ViewPager.class;
            // setFixedDuration uses scroller, so it relies on this lookup and assignment having
            // succeeded. If they fail, the exception is only printed.
            scrollerField = pagerClass.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scroller = new FixedSpeedScroller(context, new DecelerateInterpolator());
            scroller.setScrollDuration(400);
            scrollerField.set(this, scroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Forwards page selections to the OnCustomPageChangeListener set through
        // setCustomPageChangeListener.
        setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                if (pageChangeListener != null) {
                    pageChangeListener.onCustomPageSelected(CustomViewPager.this, arg0);
                }
            }
        });
    }

    /**
     * Does not remove an earlier post. If it is called twice, two runs are queued, and the first
     * run's stopSwitch call removes the second.
     */
    public void startSwitch() {
        if (TalkBackUtil.isTalkBackEnabled()) {
            return;
        }
        if (handler != null) {
            Log.logVerbose("CustomViewPager", "startSwitch");
            handler.postDelayed(switchRunnable, duration);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoStart) {
            Log.logVerbose("CustomViewPager", "onAttachedToWindow");
            if (handler != null) {
                // Restarts the timer on every re-attach, because onDetachedFromWindow clears all
                // pending runs.
                handler.postDelayed(switchRunnable, duration);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            Log.logVerbose("CustomViewPager", "onDetachedFromWindow");
            // Clears every queued message and runnable on this handler, so no page switch happens
            // while the pager is off screen.
            handler.removeCallbacksAndMessages(null);
        }
    }

    protected float downX, downY;

    protected boolean isHorizontalMove(float curX, float curY) {
        // Compares the distance from the ACTION_DOWN point in raw screen coordinates. For example,
        // moving from (100,100) to (110,160) gives 10 against 60, which counts as vertical.
        return Math.abs(curX - downX) > Math.abs(curY - downY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getParent() != null) {
            // With a single page there is nothing to swipe, so the parent keeps full control and
            // no drag handling runs.
            if (getAdapter() != null && getAdapter().getCount() == 1) {
                return super.onInterceptTouchEvent(ev);
            }
            // Claims the gesture for every event by default. A vertical MOVE below hands it back
            // to the parent.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (!isHorizontalMove(ev.getRawX(), ev.getRawY())) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    // Returning false on a vertical drag lets the parent, such as a vertical
                    // scroller, take the gesture.
                    return false;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                // A horizontal drag resets the timer, so a full duration passes after the user's
                // swipe before the next auto-advance.
                stopSwitch();
                if (!touchToStop) {
                    // Each horizontal MOVE event also counts toward maxSwitch, so a long drag can
                    // use up the limit.
                    if (maxSwitch != 0 && switchCount < maxSwitch) {
                        startSwitch();
                        switchCount++;
                    } else {
                        maxSwitch = 0;
                        switchCount = 0;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downX = 0;
                downY = 0;
                break;
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void stopSwitch() {
        if (handler != null) {
            handler.removeCallbacks(switchRunnable);
        }
    }

    public void setAutoStartSwitch(boolean autoStart) {
        if (TalkBackUtil.isTalkBackEnabled()) {
            return;
        }
        this.autoStart = autoStart;
    }

    public void setCustomPageChangeListener(OnCustomPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFixedDuration(int duration) {
        // Requires that the scroller replacement in init succeeded.
        scroller.setScrollDuration(duration);
    }


    /**
     * Caps how many automatic advances run. The default of Integer.MAX_VALUE means there is
     * effectively no limit.
     */
    public void setMaxSwitch(int maxSwitch) {
        this.maxSwitch = maxSwitch;
    }

    public void setTouchToStop(boolean touchToStop) {
        this.touchToStop = touchToStop;
    }

    /**
     * Must be set to the page count for the timer to wrap back to the first page.
     */
    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public interface OnCustomPageChangeListener {

        public abstract void onCustomPageSelected(CustomViewPager pager, int position);
    }

    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // With handler null, startSwitch, stopSwitch, onAttachedToWindow and switchRunnable's
        // repost all do nothing, so the pager cannot auto-switch again.
        handler = null;
    }
}
