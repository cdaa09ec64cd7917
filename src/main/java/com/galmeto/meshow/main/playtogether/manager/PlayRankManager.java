/*
 * Drives the top-level rank screen, a tab indicator over a pager holding two PlayAllRankPage tabs:
 * the first for rank type 1 and the second for rank type 0. The constructor finds the indicator
 * and pager inside the given view, wires them up and then selects the first tab. Every selection,
 * whether from a swipe, a tab tap or start-up, goes through selectPage. selectPage builds the
 * chosen tab on its first visit and remembers it for the pause and resume calls.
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

public class PlayRankManager {

    private Context context;
    private View rootView;
    private PageEnabledViewPager contentPager;
    /**
     * The two tabs are kept in pager order, and the indicator titles are set in the same order.
     */
    private List<PlayAllRankPage> pages;
    private CommonBarIndicator tabIndicator;
    private PlayAllRankPage currentPage;

    public PlayRankManager(Context context, View view) {
        this.context = context;
        rootView = view;
        initPages();
        initViews();
    }

    /**
     * Tab taps only move the pager; the resulting page change is what runs selectPage.
     */
    private void switchPage(int position) {
        if (contentPager != null) {
            contentPager.setCurrentItem(position);
        }
    }

    /**
     * setPageVisible(true) builds the chosen tab the first time it is shown and does nothing
     * afterwards, and setPageVisible(false) does nothing in PlayAllRankPage.
     * refreshRankTextVisibility then runs on every tab but changes only a tab whose view is
     * currently shown.
     */
    private void selectPage(int position, boolean fromUser) {
        Log.logDoTaskMsgIn("PlayRankManager", "pageSelected position = " + position + " ** isFromUser = " + fromUser);

        currentPage = pages.get(position);
        for (int i = 0; i < pages.size(); i++) {
            PlayAllRankPage allRankPage = pages.get(i);
            if (allRankPage != null) {
                if (position == i) {
                    allRankPage.setPageVisible(true);
                } else {
                    allRankPage.setPageVisible(false);
                }
                allRankPage.refreshRankTextVisibility();
            }
        }

        tabIndicator.selectTab(position);
    }

    /**
     * Swipes drag the indicator along, and a settled page goes through selectPage.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            tabIndicator.updateIndicatorPosition(position, positionOffset, positionOffsetPixels);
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
     * Type 1 goes first, under the user rank title, and type 0 goes second, under the actor rank
     * title.
     */
    private void initPages() {
        Log.logDoTaskMsgIn("PlayRankManager", "initPages");
        pages = new ArrayList<PlayAllRankPage>(2);
        PlayAllRankPage firstPage = new PlayAllRankPage(context, 1);
        PlayAllRankPage secondPage = new PlayAllRankPage(context, 0);
        pages.add(firstPage);
        pages.add(secondPage);
    }

    /**
     * As in the inner adapter of PlayAllRankPage, the items are the tabs' root views. destroyItem
     * looks the view up by position in the shared list rather than using the object it is passed.
     */
    static class AudioPageAdapter extends PagerAdapter{

        private List<PlayAllRankPage> pages;

        public AudioPageAdapter(List<PlayAllRankPage> pages) {
            this.pages = pages;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // getView inflates the tab's root without building its lists, so the pager can hold a
            // tab that has not been selected yet.
            View view = pages.get(position).getView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position).getView());
        }
    }

    private void initViews() {
        Log.logDoTaskMsgIn("PlayRankManager", "initViews");
        tabIndicator = rootView.findViewById(R.id.topbar_indicator);
        tabIndicator.setTextColors(
                ContextCompat.getColor(context, R.color.kk_ff9a00),
                ContextCompat.getColor(context, R.color.kk_666666));
        tabIndicator.setIndicatorWidth(Util.dpToPx2(22f));
        tabIndicator.setIndicatorBg(R.drawable.kk_dynamic_indicator);

        // Titles follow the order of pages: type 1 first, then type 0.
        tabIndicator.setTitles(context.getResources().getString(R.string.kk_user_rank),
                context.getResources().getString(R.string.kk_actor_rank));

        tabIndicator.setTabClickCallBack(new BaseBarIndicator.ITabClickCallBack() {
            @Override
            public void onTabClick(int tabIndex) {
                switchPage(tabIndex);
            }
        });

        contentPager = rootView.findViewById(R.id.main_view_page);
        contentPager.setOffscreenPageLimit(0);
        contentPager.setAdapter(new AudioPageAdapter(pages));
        contentPager.addOnPageChangeListener( pageChangeListener);
        // Apply the selection state for the first page up front
        selectPage(0, false);
        // The pager already starts on item 0, so this call brings no change that would report a
        // selection; the explicit selectPage above is what builds the first tab.
        contentPager.setCurrentItem(0);
    }

    /**
     * Releases each tab, then empties and drops the list, which the adapter shares.
     */
    public void release() {
        if(pages != null) {
            int count = pages.size();
            for(int i = 0; i < count; i++){
                pages.get(i).release();
            }
            pages.clear();
            pages = null;
        }
    }

    /**
     * currentPage is set by the constructor's selectPage(0), so pause and resume reach the first
     * tab, and through it that tab's current list, from the start.
     */
    public void pauseImageLoading(){
        if(currentPage != null){
            currentPage.pauseImageLoading();
        }
    }

    public void resumeImageLoading(){
        if(currentPage != null){
            currentPage.resumeImageLoading();
        }
    }

}
