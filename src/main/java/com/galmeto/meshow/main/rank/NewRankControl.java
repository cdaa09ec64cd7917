/*
 * Drives one ranking page: it sets the rank icon by type and links a two-tab indicator to an inner
 * pager of two list pages. Each list page has its own NewRankListControl, built with the same rank
 * type and with index 1 or 2. currentPage is shared state: the inner page listener sets it, and
 * refreshCurrentPage reads it to load only the visible list. Lists load only when
 * refreshCurrentPage runs, either from the owning activity or when an inner page is selected.
 */
package com.galmeto.meshow.main.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CommonBarIndicator;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.widget.PageEnabledViewPager;

import java.util.ArrayList;

public class NewRankControl {
    private Context context;
    private View rootView;

    private ImageView rankIcon;

    private CommonBarIndicator tabIndicator;
    private PageEnabledViewPager viewPager;

    private ArrayList<View> pageViews;
    private MyPageAdapter pageAdapter;

    private int currentPage;
    private int rankType;

    private View firstPageView;
    private View secondPageView;

    private NewRankListControl firstListControl;
    private NewRankListControl secondListControl;

    /**
     * rootView must contain views with the ids rank_type, id_sticky_nav and viewpager, or
     * initViews fails on a null view. Both list pages and their controls are created before
     * initViews, so the page listener can always reach them.
     */
    public NewRankControl(Context context, View rootView, int type) {
        this.context = context;
        this.rootView = rootView;
        this.rankType = type;

        pageViews = new ArrayList<>();
        firstPageView = LayoutInflater.from(context).inflate(R.layout.kk_layout_new_rank_list, null);
        secondPageView = LayoutInflater.from(context).inflate(R.layout.kk_layout_new_rank_list, null);
        pageViews.add(firstPageView);
        pageViews.add(secondPageView);

        // The fourth argument tells the two lists apart: 1 for inner page 0 and 2 for inner page
        // 1.
        firstListControl = new NewRankListControl(context, firstPageView, type, 1);
        secondListControl = new NewRankListControl(context, secondPageView, type, 2);
        initViews();
    }

    private void initViews() {
        rankIcon = rootView.findViewById(R.id.rank_type);
        // A type that matches neither constant leaves the icon as the layout defines it.
        if (rankType == NewRankActivity.TYPE_FIRST) {
            rankIcon.setBackgroundResource(R.drawable.kk_main_page_beauty_rank_bg);
            rankIcon.setImageResource(R.drawable.kk_main_page_beauty_list);

        } else if (rankType == NewRankActivity.TYPE_SECOND) {
            rankIcon.setBackgroundResource(R.drawable.kk_main_page_radio_rank_bg);
            rankIcon.setImageResource(R.drawable.kk_main_page_anchor_list);
        }

        tabIndicator = rootView.findViewById(R.id.id_sticky_nav);
        tabIndicator.setTitles(context.getString(R.string.kk_hour_charm_rank), context.getString(R.string.kk_today_charm_rank));
        tabIndicator.setTitleSize(12);
        tabIndicator.setBoldSelect(true);
        // Both colours are the same gray, so text colour never marks the selected tab. Bold text
        // and the indicator do that.
        tabIndicator.setTextColors(ContextCompat.getColor(context, R.color.kk_gray), ContextCompat.getColor(context, R.color.kk_gray));
        tabIndicator.setTextHeight(35);
        tabIndicator.setIndicatorBg(R.drawable.kk_publicity_arrow_background_cir);
        tabIndicator.setIndicatorWidth(Util.dpToPx(5.0F));
        tabIndicator.setIndicatorHeight(Util.dpToPx(3.0F));
        // A tab tap only moves the pager. The pager's listener then updates currentPage, loads the
        // list and selects the tab.
        tabIndicator.setTabClickCallBack(this::selectPage);

        viewPager = rootView.findViewById(R.id.viewpager);
        viewPager.setPageEnabled(true);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // This must come before refreshCurrentPage, which uses currentPage to pick the
                // list to load.
                currentPage = position;
                refreshCurrentPage();
                tabIndicator.selectTab(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // Passes the drag offset through so the indicator slides along with the swipe.
                tabIndicator.updateIndicatorPosition(arg0, arg1, arg2);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        pageAdapter = new MyPageAdapter();
        viewPager.setAdapter(pageAdapter);
        // A new pager at item 0 gives no selection callback, so the tab and currentPage are set by
        // hand. No list loads here; the first load waits for refreshCurrentPage.
        viewPager.setCurrentItem(0);

        tabIndicator.selectTab(0);
        currentPage = 0;
    }

    private void selectPage(int position) {
        viewPager.setCurrentItem(position);
    }

    /**
     * Each call reloads the list, so going back to a page fetches it again. A currentPage outside
     * 0..1 loads nothing.
     */
    public void refreshCurrentPage() {
        if (currentPage == 0) {
            firstListControl.loadRankList();
        } else if (currentPage == 1) {
            secondListControl.loadRankList();
        }
    }

    /**
     * Works like the activity's adapter: the list page views are kept and only attached or
     * detached, never rebuilt.
     */
    class MyPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews == null ? 0 : pageViews.size();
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
}
