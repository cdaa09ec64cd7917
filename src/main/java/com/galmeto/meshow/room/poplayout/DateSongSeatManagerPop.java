/*
 * Shows a popup with two swipeable pages of date seats, whose tab titles carry each page's seat
 * count. The public constructor first calls the one-argument constructor to inflate and store
 * rootView, then sets context, listener, pageViews and requestor before setupViews runs.
 * setupViews builds the tab bar and two pages, each driven by its own DateSongSeatManagerControl,
 * and a ViewPager kept in step with the tabs both ways. updateFirstSeats and updateSecondSeats
 * record a count, rebuild both titles and pass the seats to the matching control. User picks made
 * on the first page are forwarded to the outer listener.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CommonBarIndicator;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateSongMsgRequestor;
import com.galmeto.meshow.room.poplayout.control.DateSongSeatManagerControl;
import com.galmeto.meshow.room.widget.PageEnabledViewPager;

import java.util.ArrayList;

public class DateSongSeatManagerPop extends RoomPopableWithWindow {
    private Context context;
    private View rootView;
    private DateSongMsgRequestor requestor;
    private ArrayList<View> pageViews; // 页面视图
    private MyPageAdapter pageAdapter; // 适配器
    private PageEnabledViewPager viewPager;
    private CommonBarIndicator barIndicator;
    private DateSongSeatManagerControl seatControlFirst;
    private DateSongSeatManagerControl seatControlSecond;

    private int countFirst = 0;
    private int countSecond = 0;

    private IDateSongSeatManagerPopListener listener;

    public interface IDateSongSeatManagerPopListener {
        void onUserSelected(long userId);
    }

    public DateSongSeatManagerPop(Context context, DateSongMsgRequestor requestor, IDateSongSeatManagerPopListener listener) {
        // pageViews must exist before setupViews, which adds the two pages to it, and rootView
        // must already be set by the delegated constructor because setupViews looks up views in
        // it.
        this(LayoutInflater.from(context).inflate(R.layout.pop_date_song_seat_manager, null));
        this.context = context;
        this.listener = listener;
        this.pageViews = new ArrayList<>();
        this.requestor = requestor;

        setupViews();
    }

    /**
     * Rebuilds both titles from the current counts; with countFirst 3 and countSecond 0 the two
     * title strings are formatted with "3" and "0". The null check skips calls made before
     * setupViews has found the indicator.
     */
    private void updateTitle() {
        if (barIndicator == null) return;
        barIndicator.setTitles(context.getString(R.string.date_song_seat_first_title, String.valueOf(countFirst)), context.getString(R.string.date_song_seat_second_title, String.valueOf(countSecond)));
    }

    private void setupViews() {
        barIndicator = rootView.findViewById(R.id.bar_indicator);
        // Both counts are still 0 here, so the first titles show "0".
        barIndicator.setTitles(context.getString(R.string.date_song_seat_first_title, String.valueOf(countFirst)), context.getString(R.string.date_song_seat_second_title, String.valueOf(countSecond)));
        barIndicator.setTitleSize(16);
        barIndicator.setTextColors(ContextCompat.getColor(context, R.color.tab_selected_color), ContextCompat.getColor(context, R.color.tab_normal_color));
        barIndicator.setIndicatorWidth(Util.dpToPx(20.0F));
        barIndicator.setIndicatorBg(R.drawable.indicator_bg);
        // Tab clicks move the pager, and the page-change listener below moves the tab, so the two
        // stay in sync whichever one the user touches.
        barIndicator.setTabClickCallBack((index) -> {
            switchPage(index);
        });

        // Both pages come from the same layout; index 0 backs seatControlFirst and index 1 backs
        // seatControlSecond, matching the tab order.
        pageViews.add(LayoutInflater.from(context).inflate(R.layout.date_song_seat_page, null));
        pageViews.add(LayoutInflater.from(context).inflate(R.layout.date_song_seat_page, null));

        // A pick on the first page is passed to the popup's listener when one was given.
        seatControlFirst = new DateSongSeatManagerControl(context, pageViews.get(0), requestor, new DateSongSeatManagerControl.IDateSongSeatControlListener() {
            @Override
            public void onUserSelected(long userId) {
                if (listener != null) {
                    listener.onUserSelected(userId);
                }
            }
        });

        // Picks on the second page go to an empty callback, so they reach no listener.
        seatControlSecond = new DateSongSeatManagerControl(context, pageViews.get(1), requestor, new DateSongSeatManagerControl.IDateSongSeatControlListener() {
            @Override
            public void onUserSelected(long userId) {
            }
        });

        viewPager = rootView.findViewById(R.id.view_pager);
        viewPager.setPageEnabled(true);
        // Scroll progress is forwarded so the indicator bar follows a swipe, and the tab is
        // selected once a page is chosen.
        viewPager.addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        if (barIndicator != null) {
                            barIndicator.onScrolled(position, positionOffset, positionOffsetPixels);
                        }
                    }

                    @Override
                    public void onPageSelected(int index) {
                        if (barIndicator != null) {
                            barIndicator.selectTab(index);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {}
                });

        pageAdapter = new MyPageAdapter();
        viewPager.setAdapter(pageAdapter);

        // Tab and pager both start on the first page.
        barIndicator.selectTab(0);
        viewPager.setCurrentItem(0);
    }


    private void switchPage(int index) {
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    /** 适配器 */
    class MyPageAdapter extends PagerAdapter {

        /**
         * Each page object is the pre-inflated view itself: instantiateItem attaches it and
         * returns it as the key, isViewFromObject compares by identity, and destroyItem only
         * detaches it, so the same two views are reused and keep their state.
         */
        @Override
        public int getCount() {
            if (pageViews == null) return 0;
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View arg0, @NonNull Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(pageViews.get(position));
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }
    }

    @Override
    public int getWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        // Fixed height of 411dp, converted to pixels; the width fills the parent.
        return Util.dpToPx(411.0F);
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.color.pop_background);
    }

    @Override
    public boolean isOutsideTouchable2() {
        return true;
    }

    /**
     * Sets only rootView; context, requestor and pageViews stay null unless the three-argument
     * constructor continues, and setupViews and getBackground read context.
     */
    public DateSongSeatManagerPop(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public int getAnimStyle() {
        return R.style.pop_animation;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    /**
     * Returns early if setupViews has not made the control. A null list counts as 0 seats; a list
     * of 5 makes the first title show "5" before the list is passed on.
     */
    public void updateFirstSeats(ArrayList<DateSeat> seats) {
        if (seatControlFirst == null) return;
        countFirst = (seats == null) ? 0 : seats.size();
        updateTitle();
        seatControlFirst.updateSeats(seats);
    }

    /**
     * Same as updateFirstSeats, but for the second page's count and control.
     */
    public void updateSecondSeats(ArrayList<DateSeat> seats) {
        if (seatControlSecond == null) return;
        countSecond = (seats == null) ? 0 : seats.size();
        updateTitle();
        seatControlSecond.updateSeats(seats);
    }

    @Override
    public boolean isShowing2() {
        return true;
    }
}
