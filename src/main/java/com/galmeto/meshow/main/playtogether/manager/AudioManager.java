/*
 * Builds a two-page ViewPager, a live page of type 1 and a program page of type 2, with a tab
 * indicator above it, and keeps the two in step. The constructor must create the pages before the
 * views, because initViews passes the page list to the adapter and selects page 0. Every
 * selection, from a swipe or a tab tap, records the current page, refreshes it, shows only that
 * page and moves the indicator tab. resumePage, pausePage and release pass lifecycle events on to
 * the pages.
 */
package com.galmeto.meshow.main.playtogether.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.BaseBarIndicator;
import com.galmeto.kkcommon.widget.CommonBarIndicator;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.widget.PageEnabledViewPager;

import java.util.ArrayList;
import java.util.List;

public class AudioManager {
    private static class RankType {
    }

    private PageEnabledViewPager viewPager;

    private CommonBarIndicator topIndicator;
    /**
     * Type of the selected page, starting at 1 for the live page; requestData finds the page to
     * refresh by this type.
     */
    private int currentPageType = 1;
    private Context context;
    private View rootView;
    private List<AudioPage> pages;
    /**
     * Null until the first selectPage, which is why resumePage and pausePage check it.
     */
    private AudioPage currentPage;

    public AudioManager(Context context, View rootView, int viewType, final int activityHeight) {
        this.context = context;
        this.rootView = rootView;
        // Pages must exist before initViews, which hands them to the pager adapter and selects
        // page 0.
        initPages(viewType, activityHeight);
        initViews();
    }

    private void requestData() {
        Log.logDoTaskMsgIn("AudioManager", "requestData");
        // The type always comes from a page in the list, so with types 1 and 2 present a match is
        // found.
        AudioPage page = findPageByType(currentPageType);
        page.refresh();
    }

    private void initPages(int viewType, final int activityHeight) {
        Log.logDoTaskMsgIn("AudioManager", "initPages");
        pages = new ArrayList<>(2);
        // List order sets the tab positions, live at 0 and program at 1, in the same order as the
        // titles given to the indicator.
        AudioPage livePage = new AudioPage(context, 1, viewType, activityHeight);
        AudioPage programPage = new AudioPage(context, 2, viewType, activityHeight);
        pages.add(livePage);
        pages.add(programPage);
    }

    private void selectPage(int position, boolean isFromUser) {
        Log.logDoTaskMsgIn("AudioManager", "pageSelected position = " + position + " ** isFromUser = " + isFromUser);
        // position indexes the page list directly, so it must be 0 or 1.
        currentPage = pages.get(position);
        currentPageType = currentPage.getType();
        requestData();
        // Only the page at position is made visible, and isFromUser is passed on to every page.
        for (int i = 0; i < pages.size(); i++) {
            AudioPage audioPage = pages.get(i);
            if (audioPage == null) continue;
            if (position == i) {
                audioPage.setVisible(true, isFromUser);
            } else {
                audioPage.setVisible(false, isFromUser);
            }
        }
        topIndicator.selectTab(position);
    }

    private void initViews() {
        Log.logDoTaskMsgIn("AudioManager", "initViews");
        topIndicator = rootView.findViewById(R.id.topbar_indicator);
        topIndicator.setTextColors(ContextCompat
                        .getColor(context, R.color.kk_ff9a00),
                ContextCompat.getColor(context, R.color.kk_333333));
        topIndicator.setIndicatorWidth(Util.dpToPx2(14.0f));
        topIndicator.setIndicatorBg(R.drawable.kk_dynamic_indicator);
        topIndicator.setTitles(context.getResources().getString(R.string.kk_audio_live), context.getResources().getString(R.string.kk_audio_program));
        // A tab tap only moves the pager; the pager's onPageSelected then runs selectPage, so taps
        // and swipes follow the same path.
        topIndicator.setTabClickCallBack(new BaseBarIndicator.ITabClickCallBack() {
            @Override
            public void onTabClick(int index) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(index);
                }
            }
        });
        viewPager = rootView.findViewById(R.id.main_view_page);
        viewPager.setAdapter(new AudioPageAdapter(pages));
        viewPager.addOnPageChangeListener(pageChangeListener);
        // ViewPager reports onPageSelected only when the item changes, so setting item 0 on a new
        // pager would not select anything; page 0 is selected here directly.
        selectPage(0, false);
        viewPager.setCurrentItem(0);
    }

    /**
     * Scroll offsets slide the indicator as the user drags, and a settled selection goes through
     * selectPage with isFromUser set to true.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            topIndicator.updateIndicatorPosition(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            selectPage(position, true);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Each page's own view serves as the key object, so isViewFromObject is an identity check.
     */
    static class AudioPageAdapter extends PagerAdapter {
        private List<AudioPage> pageList;

        public AudioPageAdapter(List<AudioPage> list) {
            pageList = list;
        }

        @Override
        public int getCount() {
            return pageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view of the page at that position from the container; the page object
            // itself stays in the list for reuse.
            container.removeView(pageList.get(position).getView());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pageList.get(position).getView();
            container.addView(view);
            return view;
        }
    }

    /**
     * Linear search that returns the first page with the given type, or null when the list is
     * null, empty or has no such page.
     */
    private AudioPage findPageByType(int type) {
        if (pages == null || pages.size() == 0) {
            return null;
        }
        AudioPage page = null;
        int size = pages.size();
        for (int i = 0; i < size; i++) {
            if (pages.get(i).getType() == type) {
                page = pages.get(i);
                break;
            }
        }
        return page;
    }

    public void resumePage() {
        if (currentPage != null) {
            currentPage.onResume();
        }
    }

    public void pausePage() {
        if (currentPage != null) {
            currentPage.onPause();
        }
    }

    /**
     * Releases every page, then clears and nulls the list, after which findPageByType returns null
     * for any type.
     */
    public void release() {
        if (pages != null) {
            int size = pages.size();
            for (int i = 0; i < size; i++) {
                pages.get(i).release();
            }
            pages.clear();
            pages = null;
        }
    }
}
