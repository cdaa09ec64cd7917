/*
 * Hosts the two rank pages in a ViewPager under a tab bar. The constructor must build the pages
 * before the tabs, because initTabs gives the list to the pager adapter and selects page 0. A tab
 * tap moves the pager, and the pager's onPageSelected calls switchPage. switchPage highlights the
 * tab and calls onShow, so each selection reloads that page. Both pages share one listener that
 * opens a user's profile when a row is tapped.
 */
package com.galmeto.kkcommon.room.pkrank;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CommonBarIndicator;

import java.util.ArrayList;
import java.util.List;

public class PKRankUi {
    private Context context;

    private ViewPager viewPager;

    private View rootView;

    private CommonBarIndicator tabIndicator;

    private List<BasePKRankPage> pages;
    /**
     * Set by switchPage to the last page selected.
     */
    private BasePKRankPage currentPage;

    /**
     * Shared by both pages; a tapped row's user id and portrait go straight to the profile screen.
     */
    private BasePKRankPage.IBasePKRankPageListener pageListener = (userId, portrait) -> {
        showUserCard(userId, portrait);
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Lets the indicator bar follow the finger during a swipe, not only after the page
            // settles.
            tabIndicator.onScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            switchPage(position, true);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public PKRankUi(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        initPages();
        initTabs();
    }

    private void selectPage(int position) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }

    /**
     * Called for swipes and tab taps alike, so each selection calls onShow again and sends a fresh
     * request.
     */
    private void switchPage(int position, boolean animation) {
        currentPage = pages.get(position);
        tabIndicator.selectTab(position);
        currentPage.onShow();
    }

    private View findViewById(int id) {
        if (rootView != null) {
            return rootView.findViewById(id);
        } else {
            return null;
        }
    }

    private void initPages() {
        pages = new ArrayList<>();

        // The order of adds fixes the tab index: index 0 is the anchor page and index 1 the tycoon
        // page. This matches the order of titles given to setTitles.
        BasePKRankPage hosterPage = new PKRankAnchorPage(context);
        BasePKRankPage richPage = new PKRankTycoonPage(context);
        hosterPage.setListener(pageListener);
        richPage.setListener(pageListener);

        pages.add(hosterPage);
        pages.add(richPage);
    }

    private void initTabs() {
        tabIndicator = (CommonBarIndicator) findViewById(R.id.pk_rank_tab_indicator);
        tabIndicator.setTitles(context.getString(R.string.pk_rank_anchor_tab), context.getString(R.string.pk_rank_tycoon_tab));
        tabIndicator.setTextColors(ContextCompat.getColor(context, R.color.pk_rank_tab_text_normal),
                ContextCompat.getColor(context, R.color.pk_rank_tab_text_selected));
        tabIndicator.setIndicatorWidth(Util.dpToPx2(14));
        tabIndicator.setIndicatorBg(R.drawable.pk_rank_tab_indicator);
        tabIndicator.setTabClickCallBack((index) -> selectPage(index));
        viewPager = (ViewPager) findViewById(R.id.pk_rank_view_pager);
        viewPager.setAdapter(new PKRankPageAdapter(pages));
        viewPager.addOnPageChangeListener(pageChangeListener);

        // Selects and loads page 0 directly, so the first tab shows data without waiting for a
        // page-change callback.
        switchPage(0, false);
        viewPager.setCurrentItem(0);
    }

    private void showUserCard(long userId, String portrait) {
        Util.openUserProfile(context, userId, false, false,
                portrait, true);
    }


    /**
     * Clears the rows on every page but sends no request; data returns the next time a page's
     * onShow runs.
     */
    public void refreshPages() {
        if (pages != null) {
            for (BasePKRankPage basePKRankPage : pages) {
                if (basePKRankPage != null) {
                    basePKRankPage.clearData();
                }
            }
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * The page's root view is itself the key object returned by instantiateItem, which is why
     * isViewFromObject compares by identity.
     */
    static class PKRankPageAdapter extends PagerAdapter {
        private List<BasePKRankPage> pages;

        public PKRankPageAdapter(List<BasePKRankPage> pages) {
            this.pages = pages;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BasePKRankPage page = pages.get(position);
            // Each page keeps one view instance that is added and removed again. destroyItem must
            // detach it, because Android's addView throws if the view still has a parent.
            View rootView = page.getView();
            container.addView(rootView);
            return rootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            BasePKRankPage page = pages.get(position);
            container.removeView(page.getView());
        }
    }
}
