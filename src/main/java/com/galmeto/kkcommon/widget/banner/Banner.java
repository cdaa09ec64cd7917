/*
 * Builds an endless, self-advancing ViewPager banner. start() asks the image loader for one page
 * view per item, and with two or more pages it adds a copy of the last page in front and a copy of
 * the first page at the end, so the pager holds count + 2 items and begins on item 1. A
 * main-thread Handler reposts playTask every delayTime ms to move one item forward while playing
 * is true. Touches, detaching and stopAutoPlay pause it, and resume restarts it only if autoPlay
 * is set. PageListener turns pager items into real page indexes for the dots and the listener, and
 * once a scroll ends it jumps from an end copy to the page it copies without animation.
 */
package com.galmeto.kkcommon.widget.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.widget.banner.loader.ImageLoaderInterface;
import com.galmeto.kkcommon.widget.banner.view.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Endless, auto-playing image pager with a row of page dots. The page views come from an
 * {@link ImageLoaderInterface}. Usage: setImageLoader, setImages, then start.
 */
public class Banner extends FrameLayout {

    /** Banner style without page dots; every other style shows them. */
    public static final int STYLE_NO_INDICATOR = 0;
    /**
     * Indicator gravities; buildIndicator centres the dots for any value other than left or right.
     */
    public static final int GRAVITY_LEFT = 5;
    public static final int GRAVITY_CENTER = 6;
    public static final int GRAVITY_RIGHT = 7;

    /**
     * Auto play interval in milliseconds, used as the Handler delay.
     */
    private static final int DEFAULT_DELAY_MS = 3000;
    /**
     * Page corner radius in dp; the constructor converts it to pixels for the loader.
     */
    private static final int DEFAULT_RADIUS_DP = 6;
    private static final int DOT_DP = 6;

    /** Page callbacks with the real (not looped) page position. */
    public interface OnBannerPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels, boolean fromUser);

        /** @param isRolling true when the page was changed by auto play */
        void onPageSelected(int currentPage, boolean isRolling);

        /** @param isScrolling true unless the pager came to rest */
        void onPageScrollStateChanged(int state, boolean isScrolling);
    }

    private final BannerViewPager viewPager;
    private final LinearLayout indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Views in pager order; after start() with two or more pages, item 0 is the copy of the last
     * page and the final item is the copy of the first.
     */
    private final List<View> pageViews = new ArrayList<>();
    private final List<Object> images = new ArrayList<>();
    @SuppressWarnings("rawtypes")
    private ImageLoaderInterface imageLoader;
    private OnBannerPageChangeListener pageChangeListener;
    /**
     * Any value other than STYLE_NO_INDICATOR shows the dots.
     */
    private int bannerStyle = 1;
    private int indicatorGravity = GRAVITY_CENTER;
    private int delayTime = DEFAULT_DELAY_MS;
    private final int radius;
    private final float density;
    /**
     * Whether auto play is wanted; resume restarts the timer only when this is set, so pause keeps
     * it.
     */
    private boolean autoPlay;
    /**
     * Whether playTask is posted; startAutoPlay and resume check it so the task is never posted
     * twice.
     */
    private boolean playing;
    /**
     * True only while playTask's setCurrentItem call runs, so page selections raised inside that
     * call report isRolling true.
     */
    private boolean rolling;
    /**
     * True from a drag until the pager comes to rest, so onPageScrolled can report fromUser.
     */
    private boolean userDragging;
    /**
     * Number of real pages, not counting the two end copies.
     */
    private int count;

    /**
     * Each run moves one item forward with animation and reposts itself; once playing is cleared
     * or there is a single page it ends without reposting. Moving on from the last real page lands
     * on the tail copy, which PageListener then swaps for item 1.
     */
    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            if (count > 1 && playing) {
                rolling = true;
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                rolling = false;
                handler.postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        radius = (int) (DEFAULT_RADIUS_DP * density);
        viewPager = new BannerViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Keeps the dots 8 dp above the bottom edge.
        lp.bottomMargin = (int) (8 * density);
        addView(indicator, lp);
        viewPager.addOnPageChangeListener(new PageListener());
    }

    public Banner setBannerStyle(int style) {
        bannerStyle = style;
        return this;
    }

    /** Same as {@link #setBannerStyle(int)}. */
    public Banner setStyle(int style) {
        return setBannerStyle(style);
    }

    /** {@link #GRAVITY_LEFT}, {@link #GRAVITY_CENTER} or {@link #GRAVITY_RIGHT}. */
    public Banner setIndicatorGravity(int gravity) {
        indicatorGravity = gravity;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    @SuppressWarnings("rawtypes")
    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> imageList) {
        // The list's entries are copied into images, so later changes to imageList reach the
        // banner only through another setImages call; null leaves the banner with no items.
        images.clear();
        if (imageList != null) {
            images.addAll(imageList);
        }
        return this;
    }

    public Banner setOnPageChangeListener(OnBannerPageChangeListener listener) {
        pageChangeListener = listener;
        return this;
    }

    /** Builds the pages from the images and starts auto play. */
    @SuppressWarnings("unchecked")
    public Banner start() {
        // Removes any posted playTask before the adapter is replaced; startAutoPlay at the end
        // posts it again.
        stopAutoPlay();
        pageViews.clear();
        // Items whose loader returned null stay out of shown, so shown lines up index for index
        // with pageViews and the copies below use the right items.
        List<Object> shown = new ArrayList<>();
        if (imageLoader != null) {
            for (Object item : images) {
                View page = imageLoader.createImageView(getContext(), item, radius);
                if (page != null) {
                    imageLoader.displayImage(getContext(), item, page);
                    pageViews.add(page);
                    shown.add(item);
                }
            }
        }
        count = pageViews.size();
        if (count > 1) {
            // Copies of the last and the first page at both ends let the pager loop.
            Object last = shown.get(count - 1);
            Object first = shown.get(0);
            // The copies get new views because a View can have only one parent, and a real page
            // and its copy can both be attached to the pager at the same time.
            View head = imageLoader.createImageView(getContext(), last, radius);
            View tail = imageLoader.createImageView(getContext(), first, radius);
            imageLoader.displayImage(getContext(), last, head);
            imageLoader.displayImage(getContext(), first, tail);
            pageViews.add(0, head);
            pageViews.add(tail);
        }
        buildIndicator();
        viewPager.setAdapter(new BannerAdapter());
        // Item 1 is the first real page; with a single page or none there are no copies, so item 0
        // is used.
        viewPager.setCurrentItem(count > 1 ? 1 : 0, false);
        // With one page or none, swiping is switched off.
        viewPager.setScrollable(count > 1);
        startAutoPlay();
        return this;
    }

    /**
     * Sets autoPlay even with fewer than two pages, so a later start() or resume can play.
     */
    public void startAutoPlay() {
        autoPlay = true;
        if (!playing && count > 1) {
            playing = true;
            handler.postDelayed(playTask, delayTime);
        }
    }

    public void stopAutoPlay() {
        autoPlay = false;
        pause();
    }

    /**
     * Leaves autoPlay as it is, so resume can restart the timer after a touch or reattach.
     */
    private void pause() {
        playing = false;
        handler.removeCallbacks(playTask);
    }

    private void resume() {
        if (autoPlay && !playing && count > 1) {
            playing = true;
            handler.postDelayed(playTask, delayTime);
        }
    }

    /**
     * Maps a pager item to its real page. With count 3, items 0 to 4 map to 2, 0, 1, 2, 0, so each
     * end copy maps to the page it shows. For item 0, Java's remainder gives -1, and adding count
     * turns it into the last page.
     */
    private int toRealPosition(int position) {
        if (count <= 1) {
            return 0;
        }
        int real = (position - 1) % count;
        return real < 0 ? real + count : real;
    }

    private void buildIndicator() {
        indicator.removeAllViews();
        // Dots are shown only for more than one page and any style other than STYLE_NO_INDICATOR.
        boolean show = bannerStyle != STYLE_NO_INDICATOR && count > 1;
        indicator.setVisibility(show ? VISIBLE : GONE);
        if (!show) {
            return;
        }
        LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
        // Turns the banner's own gravity constants into layout gravity, with centre as the
        // fallback.
        int horizontal = indicatorGravity == GRAVITY_LEFT ? Gravity.START
                : indicatorGravity == GRAVITY_RIGHT ? Gravity.END : Gravity.CENTER_HORIZONTAL;
        lp.gravity = Gravity.BOTTOM | horizontal;
        lp.leftMargin = lp.rightMargin = (int) (10 * density);
        indicator.setLayoutParams(lp);
        int size = (int) (DOT_DP * density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams dotLp = new LinearLayout.LayoutParams(size, size);
            dotLp.leftMargin = dotLp.rightMargin = size / 2;
            indicator.addView(dot, dotLp);
        }
        // Page 0 matches item 1, where start() puts the pager.
        selectDot(0);
    }

    /**
     * Gives every dot a new oval background on each call: white for the real page and
     * half-transparent white for the others.
     */
    private void selectDot(int real) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == real ? Color.WHITE : 0x80FFFFFF);
            indicator.getChildAt(i).setBackground(d);
        }
    }

    /**
     * Sees each touch before the children do, so auto play pauses when a finger goes down anywhere
     * on the banner and resumes on release or cancel; the event is then passed on unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            pause();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_OUTSIDE) {
            resume();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts auto play after reattaching, but only if it was wanted before.
        resume();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pausing here removes the posted playTask, while autoPlay stays set for the next attach.
        pause();
        super.onDetachedFromWindow();
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(toRealPosition(position), positionOffset,
                        positionOffsetPixels, userDragging);
            }
        }

        @Override
        public void onPageSelected(int position) {
            int real = toRealPosition(position);
            selectDot(real);
            // Dots update for every item, but the listener skips the two end copies (items 0 and
            // count + 1), because the jump that follows selects the real page and calls it then.
            if (pageChangeListener != null && (count <= 1 || (position != 0 && position != count + 1))) {
                pageChangeListener.onPageSelected(real, rolling);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // A drag sets the flag and the settling that follows keeps it; settling after auto
            // play, or reaching idle, clears it.
            userDragging = state == ViewPager.SCROLL_STATE_DRAGGING
                    || (userDragging && state == ViewPager.SCROLL_STATE_SETTLING);
            // Skipping the settling state lets the animation into a copy finish before the jump.
            // Example with count 3: resting on item 4, the copy of page 0, jumps to item 1, and
            // resting on item 0 jumps to item 3.
            if (count > 1 && state != ViewPager.SCROLL_STATE_SETTLING) {
                // Jump from a copy at either end to the page it copies.
                int current = viewPager.getCurrentItem();
                if (current == 0) {
                    viewPager.setCurrentItem(count, false);
                } else if (current == count + 1) {
                    viewPager.setCurrentItem(1, false);
                }
            }
            if (pageChangeListener != null) {
                // isScrolling is false only for the idle state.
                pageChangeListener.onPageScrollStateChanged(state, state != ViewPager.SCROLL_STATE_IDLE);
            }
        }
    }

    /**
     * Hands out the views built in start() instead of creating new ones.
     */
    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = pageViews.get(position);
            // Removes the view from any earlier parent first, because addView throws for a view
            // that already has one.
            if (page.getParent() instanceof ViewGroup) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
