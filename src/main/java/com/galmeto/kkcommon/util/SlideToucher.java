/*
 * Turns horizontal drags on a view into a slide-open or slide-closed gesture by scrolling the
 * view's content. onTouch records the down point and calls checkDirection, which locks the gesture
 * into show (when closed) or hide (when opened) once the drag passes touchSlop. It then makes the
 * content follow the finger, and on release settles with open() or close() based on distance and
 * fling velocity. The animating flag is shared state: it is set when a drag locks or a settle
 * animation starts, cleared when open or close finishes, and decides both whether release settles
 * and whether touches are consumed. setLandscape gives slideWidth its value.
 */
package com.galmeto.kkcommon.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.IntDef;

import com.galmeto.kkcommon.Global;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SlideToucher implements View.OnTouchListener {
    /**
     * Values of direction; SLIDE_NONE is set on each ACTION_DOWN and stays until checkDirection
     * picks SLIDE_SHOW or SLIDE_HIDE.
     */
    private static final int SLIDE_NONE = 1;
    private static final int SLIDE_SHOW = 2;
    private static final int SLIDE_HIDE = 3;

    /**
     * Direction locked for the current gesture; it decides how ACTION_MOVE maps the drag to a
     * scroll and which test ACTION_UP applies.
     */
    protected @SlideState.SlideStateDef
    int direction;
    private String tag = SlideToucher.class.getSimpleName();
    private View view;
    /**
     * Whether the content rests at scrollX -slideWidth (opened) or 0 (closed); checkDirection uses
     * it to decide which direction a drag may start.
     */
    private boolean opened;
    /**
     * True from the moment a drag locks a direction until the settle animation's end callback, so
     * it also covers the animation itself.
     */
    private boolean animating;
    private OnSlideListener listener;
    /**
     * Distance in pixels the content travels when opening; it stays 0 until setLandscape runs.
     */
    private int slideWidth;
    private float downX;
    private float downY;
    private float upX;
    private float currentX;
    private float currentY;
    protected int touchSlop;
    protected boolean disabled = false;

    public SlideToucher(View view) {
        this.view = view;
        touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        touchSlop = 70;
    }

    private VelocityTracker velocityTracker;
    private boolean verticalScrolling;

    /**
     * Runs on ACTION_UP and ACTION_CANCEL after the settle decision, because shouldHide and
     * shouldShow read velocity from the tracker; the next event obtains a fresh tracker in
     * addVelocityMovement.
     */
    private void releaseVelocityTracker() {
        velocityTracker.recycle();
        velocityTracker = null;
    }

    protected void addVelocityMovement(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    /**
     * Units of 1000 give pixels per second; a positive value means a rightward fling.
     */
    protected int getVelocityX() {
        velocityTracker.computeCurrentVelocity(1000);
        return (int) velocityTracker.getXVelocity();
    }

    /**
     * Uses integer division: with slideWidth 300 the distance limit is 100, so a 120 px leftward
     * drag hides even without a fling; with slideWidth 0 any leftward distance is enough.
     */
    private boolean shouldHide() {
        //滑动距离大出宽度1/3或者向左甩动超过200
        return downX - upX > slideWidth / 3 || this.getVelocityX() < -200;
    }

    /**
     * Mirror of shouldHide for rightward drags: with slideWidth 300, a slow 80 px drag fails both
     * tests, so release closes.
     */
    private boolean shouldShow() {
        return upX - downX > slideWidth / 3 || this.getVelocityX() > 200;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    /**
     * Animates from the current scroll back to 0 over 270 ms; the end callback snaps to 0 so the
     * final position is exact, clears animating and reports the closed state.
     */
    public void close() {
        animateScroll(view, view.getScrollX(), 0, 270, new AniEndListener() {
            @Override
            public void onEnd() {
                opened = false;
                if (null != listener) {
                    listener.onStateChanged(opened);
                }
                animating = false;

                view.scrollTo(0, 0);
            }
        });
    }

    /**
     * Same as close but targets -slideWidth, which shifts the content right by slideWidth.
     */
    public void open() {
        animateScroll(view, view.getScrollX(), -slideWidth, 270, new AniEndListener() {
            @Override
            public void onEnd() {
                opened = true;
                if (null != listener) {
                    listener.onStateChanged(opened);
                }
                animating = false;
                view.scrollTo(-slideWidth, 0);
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A disabled toucher returns false before feeding the tracker, so no gesture state
        // changes.
        if (disabled) {
            return false;
        }
        // Every event, including the final UP, reaches the tracker before the switch, so the
        // release velocity includes it.
        addVelocityMovement(event);
        Log.logHttpReturn(tag, "onTouch = " + event);
        Log.logHttpReturn("hsw", "slipTouch 1");
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.logHttpReturn("hsw", "slipTouch down");
                downX = event.getRawX();
                downY = event.getRawY();
                direction = SLIDE_NONE;
                verticalScrolling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                Log.logHttpReturn("hsw", "slipTouch move");

                currentX = event.getRawX();
                currentY = event.getRawY();
                int moveDistanceX = (int) (currentX - downX);
                int moveDistanceY = (int) (currentY - downY);
                // Only a downward move of more than 50 px that outweighs the horizontal move marks
                // the gesture vertical; the mark lasts until the next ACTION_DOWN and stops an
                // opened view from consuming touches.
                if (moveDistanceY > 50 && Math.abs(moveDistanceY) > Math.abs(moveDistanceX)) {
                    verticalScrolling = true;
                }
                Log.logVerbose(tag, "moveDistanceX = " + moveDistanceX);
                checkDirection(moveDistanceX, moveDistanceY);

                switch (direction) {
                    case SLIDE_HIDE:
                        // Hide drag: rightward motion is clamped to 0 and the scroll moves from
                        // -slideWidth toward 0, e.g. slideWidth 300 and a drag of -100 scrolls to
                        // -200.
                        moveDistanceX = clampNegative(moveDistanceX);
                        view.scrollTo(-slideWidth - moveDistanceX, 0);
                        break;
                    case SLIDE_SHOW:
                        // Show drag: leftward motion is clamped to 0, so scrolling to -d moves the
                        // content right by the drag distance d.
                        moveDistanceX = clampPositive(moveDistanceX);
                        view.scrollTo(-moveDistanceX, 0);
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Log.logHttpReturn("hsw", "slipTouch up");
                upX = event.getRawX();
                // Release settles only when a direction was locked during this gesture; a tap or a
                // drag shorter than touchSlop leaves the scroll as it is.
                if (animating) {
                    switch (direction) {
                        case SLIDE_HIDE:
                            if (shouldHide()) {
                                close();
                            } else {
                                open();
                            }
                            break;
                        case SLIDE_SHOW:
                            if (shouldShow()) {
                                open();
                            } else {
                                close();
                            }
                            break;
                    }
                }
                // Must come after the settle decision, because shouldHide and shouldShow read the
                // tracker.
                releaseVelocityTracker();
                break;
        }
        // While a drag or settle runs the event is consumed; otherwise only an opened,
        // non-vertical gesture is consumed, so a closed view passes touches on.
        if (v.isEnabled()) {
            if (animating) {
                onSliding();
                return true;

            } else {
                return opened && !verticalScrolling;
            }
        } else {
            return false;
        }

    }

    private void onSliding() {

    }

    private int clampPositive(int mDistance) {
        return mDistance < 0 ? 0 : mDistance;
    }

    private int clampNegative(int mDistance) {
        return mDistance > 0 ? 0 : mDistance;
    }

    /**
     * Steps an int from startScrollX to stopScrollX over duration ms and applies each value with
     * scrollTo; animating is set when the animation starts, and the end listener runs from
     * onAnimationEnd.
     */
    protected void animateScroll(final View target, int startScrollX, int stopScrollX, int duration, final AniEndListener endListener) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startScrollX, stopScrollX);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int fraction = (int) animation.getAnimatedValue();
                target.scrollTo(fraction, 0);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (null != endListener) {
                    endListener.onEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                Log.logVerbose(tag, "onAnimationCancel");
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        valueAnimator.start();
    }

    /**
     * Locks the gesture's direction once, guarded by !animating: when opened, a leftward move of
     * at least touchSlop starts a hide; when closed, a rightward move of at least touchSlop with
     * vertical movement under touchSlop starts a show. With touchSlop 70, a closed view dragged 80
     * right and 30 down locks SLIDE_SHOW.
     */
    public void checkDirection(int moveDistanceX, int moveDistanceY) {
        // if the distance is big enough, consider it a move
        if (opened) {
            if (!animating && Math.abs(moveDistanceX) >= touchSlop && moveDistanceX < 0) {
                Log.logHttpReturn("hsw", "slipTouch check hide");
                animating = true;
                direction = SLIDE_HIDE;
            }
        } else {
            if (!animating && Math.abs(moveDistanceX) >= touchSlop && moveDistanceX > 0 && Math.abs(moveDistanceY) < touchSlop) {
                Log.logHttpReturn("hsw", "slipTouch check show");
                animating = true;
                direction = SLIDE_SHOW;
            }
        }
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public interface OnSlideListener {
        void onStateChanged(boolean opened);
    }

    public interface AniEndListener {
        void onEnd();
    }

    /**
     * Reads the slide width from Global; open() and both release thresholds depend on the value
     * set here.
     */
    public void setLandscape(boolean landscape) {
        if (landscape)
            slideWidth = Global.landscapeSlideWidth;
        else
            slideWidth = Global.portraitSlideWidth;
    }

    public void setOnSlideListener(OnSlideListener listener) {
        this.listener = listener;
    }

    /**
     * The IntDef is source-retained, so lint limits direction to the three SLIDE_ values.
     */
    protected static class SlideState {

        @IntDef(value = {
                SLIDE_NONE,
                SLIDE_SHOW,
                SLIDE_HIDE
        })
        @Retention(RetentionPolicy.SOURCE)
        public @interface SlideStateDef {
        }
    }
}
