/*
 * Turns a horizontal ViewPager into a vertical one. Touch coordinates are swapped before the
 * parent sees them, so vertical drags turn pages, and the transformer cancels the horizontal slide
 * and offsets pages vertically instead.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 垂直方向滑动的ViewPage
 */

public class VerticalCustomViewPage extends CustomViewPager {

    public VerticalCustomViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isHorizontalMove(float destX, float destY) {
        // With swapped axes, a drag that is mostly vertical from the down point counts as the
        // pager's horizontal move.
        return Math.abs(destX - downX) < Math.abs(destY - downY);
    }

    /**
     * 翻转XY轴，使ViewPager转为水平滚动
     */
    private MotionEvent swapAxes(MotionEvent evt) {
        float width = getWidth();
        float height = getHeight();
        // Example: in a 1080 by 1920 view, a touch at (0, 1920) becomes (1080, 0). Applying the
        // swap twice gives back the original point, which onInterceptTouchEvent relies on.
        float swappedX = (evt.getY() / height) * width;
        float swappedY = (evt.getX() / width) * height;
        evt.setLocation(swappedX, swappedY);
        return evt;
    }

    @Override
    protected void init() {
        super.init();
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent evt) {
        boolean intercepted = super.onInterceptTouchEvent(swapAxes(evt));
        swapAxes(evt);// 恢复原坐标系
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(swapAxes(event));
    }

    /**
     * 自定义唯一的垂直PageTransformer
     */
    private class VerticalPageTransformer  implements ViewPager.PageTransformer{
        /**
         * position表示page位置距离中心的位置小于0表示左边 大于0表示右边
         */
        @Override
        public void transformPage(View page, float position) {
            if (position < -1) {
                page.setAlpha(0);
            } else if (position <= 1){
                page.setAlpha(1);
                // Cancels the pager's own horizontal offset and moves the page one full height per
                // position instead.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(page.getHeight() * position);
            } else {
                page.setAlpha(0);
            }
        }
    }
}
