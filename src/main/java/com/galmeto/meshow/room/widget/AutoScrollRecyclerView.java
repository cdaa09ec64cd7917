/*
 * Scrolls a horizontal list on its own, one scrollStep of pixels per animation frame, and blocks
 * touch input. The offset scrolled so far is tracked in scrollOffset. Once it reaches
 * scrollTarget, the list jumps back to headerWidth and continues, which loops the content. With a
 * negative target, attachScrollListener learns the loop length: it waits until the first visible
 * position equals itemCount, then stores the offset as the target. Call setHeaderWidth before
 * setItemCount, and startAutoScroll before attachScrollListener.
 */
package com.galmeto.meshow.room.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.meshow.room.R;

public class AutoScrollRecyclerView extends RecyclerView {

    private ValueAnimator animator;
    private int scrollOffset;
    private int scrollTarget;
    private int scrollStep = 1;
    private int headerWidth;
    private int itemCount;

    /**
     * Runs only while attached for a negative target. It detaches itself on the first trigger, so
     * the target is learned once.
     */
    private OnScrollListener scrollListener = new OnScrollListener() {

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager == null)
                return;

            // The first visible position equal to itemCount means that every item before it,
            // including a header when one is set, has scrolled out of view.
            if (itemCount == layoutManager.findFirstVisibleItemPosition()) {
                setOnScrollListener(null);
                scrollTarget = scrollOffset;
                scrollToHeader();
            }
        }
    };

    public AutoScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.autoScrollRecyclerViewStyle);
    }

    public AutoScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.getResources().obtainAttributes(attrs, R.styleable.AutoScrollRecyclerView);
        // The step defaults to 1 pixel per frame when the attribute is absent.
        scrollStep = a.getInt(R.styleable.AutoScrollRecyclerView_scrollStep, 1);
        a.recycle();


        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        addOnItemTouchListener(new RecyclerViewTouch());
    }


    // swallows all touches so the user cannot scroll the list manually
    static class RecyclerViewTouch implements RecyclerView.OnItemTouchListener{

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            return true;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    private void scrollToHeader() {
        // This scrolls back by the distance travelled past the header. For example, with an offset
        // of 498 and a header width of 100, it scrolls by -398 and leaves the offset at 100.
        scrollBy(-scrollOffset + headerWidth, 0);
        scrollOffset = headerWidth;
    }

    private void onAnimationStep(ValueAnimator animator) {
        // A negative target never ends a loop here. For example, with a target of 500 and a step
        // of 2, the offset climbs by 2 until 498, then the next frame resets it to headerWidth.
        if (scrollOffset + scrollStep >= scrollTarget && scrollTarget >= 0) {
            scrollToHeader();
            return;
        }

        scrollOffset += scrollStep;
        // The step is taken on every animator update, not in proportion to elapsed time, so the
        // speed follows the frame rate. The 60-second duration only sets when the animation
        // restarts.
        scrollBy(scrollStep, 0);
    }

    public void resetScroll() {
        // This undoes all scrolling tracked in scrollOffset, including the header position, and
        // returns to offset 0.
        scrollBy(-scrollOffset, 0);
        scrollOffset = 0;
    }

    public void attachScrollListener() {
        if (scrollTarget < 0)
            setOnScrollListener(scrollListener);
    }

    /**
     * Each call restarts counting from offset 0 without scrolling back, so resetScroll is needed
     * first if the view has already moved.
     */
    public void startAutoScroll(int target) {
        scrollTarget = target;
        scrollOffset = 0;

        if (null == animator) {
            animator = ValueAnimator.ofFloat(0, 1);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(60000);
            // A repeat count of -1 makes the animator repeat without end. Only stopScroll cancels
            // it.
            animator.setRepeatCount(-1);
            animator.setRepeatMode(ValueAnimator.RESTART);

            animator.addUpdateListener(animation -> {
                onAnimationStep(animation);
            });
        }
        animator.start();
    }

    public void setHeaderWidth(int headerWidth){
        this.headerWidth = headerWidth;
    }

    /**
     * With a header, the count is raised by one. For example, 5 items plus a header gives 6,
     * because the header takes adapter position 0. headerWidth must already be set for this to
     * apply.
     */
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
        if (headerWidth > 0)
            this.itemCount = itemCount + 1;
    }

    @Override
    public void stopScroll() {
        if (null != animator)
            animator.cancel();

        // The learning listener is also removed, so a stop during the learning phase leaves the
        // target negative.
        setOnScrollListener(null);
        super.stopScroll();

    }

}
