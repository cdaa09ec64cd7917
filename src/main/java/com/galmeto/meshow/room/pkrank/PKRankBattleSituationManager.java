/*
 * Drives a three-tab PK rank panel (record, reward, rules) held in a ViewPager with a tab
 * indicator. The constructor builds the pages before the views, because the adapter created in
 * initViews wraps the pages list. The adapter is attached only in setData, which also pushes pkId
 * into the record and reward pages and selects a tab. Swipes and tab clicks both end in
 * selectPage, which refreshes the chosen page, sets visibility on every page and posts an action
 * event. Activity lifecycle calls are forwarded to every non-null page.
 */
package com.galmeto.meshow.room.pkrank;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.listener.OnActivityStateListener;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.BaseBarIndicator;
import com.galmeto.kkcommon.widget.PKRankBattleSituationBarIndicator;
import com.galmeto.meshow.goldtask.IPage;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;
import java.util.List;

public class PKRankBattleSituationManager implements OnActivityStateListener {

    protected Context context;
    private View rootView;

    private PKRankBattleSituationBarIndicator indicator;
    private ViewPager viewPager;

    private long pkId;
    private IPKRankBattleSituationManagerListen listener;

    private PKRankRecordPage recordPage;
    private PKRankRewardPage rewardPage;
    private PKRankRulePage rulePage;
    private List<IPage> pages;
    private MainViewPageAdapter pageAdapter;

    public PKRankBattleSituationManager(Context context, View rootView, long pkId, IPKRankBattleSituationManagerListen listener) {
        this.context = context;
        this.rootView = rootView;
        this.pkId = pkId;
        this.listener = listener;

        // Order matters here: initViews hands pages to the adapter, so initPages must run first or
        // the adapter would hold null.
        initPages();
        initViews();
    }

    private View findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Scroll offsets move the indicator, and each newly selected page goes through selectPage with
     * smooth set to true.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            indicator.updateIndicatorPosition(position, positionOffset, positionOffsetPixels);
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
     * position must be 0 to 2, or pages.get throws. Pages not selected are hidden with the same
     * smooth flag. For example, selecting 1 refreshes the reward page, shows it, and hides the
     * record and rule pages.
     */
    private void selectPage(int position, boolean smooth) {
        IPage page = pages.get(position);
        if (page != null) {
            page.refresh();
        }

        for (int i=0; i< pages.size(); i++) {
            IPage p = pages.get(i);
            if (p == null) {
                continue;
            }
            if (position == i) {
                p.setPageVisible(true, smooth);
            } else {
                p.setPageVisible(false, smooth);
            }
        }

        // 更新indicator选中状态
        indicator.selectTab(position);

        // Each of the three tabs posts its own event code; any other position posts nothing.
        if (position == 0) { //战绩
            MeshowUtilActionEvent.postSimple("636", "63601");
        } else if (position == 1) { //奖励
            MeshowUtilActionEvent.postSimple("636", "63602");
        } else if (position == 2) { //规则
            MeshowUtilActionEvent.postSimple("636", "63603");
        }
    }

    private void initViews() {
        indicator = (PKRankBattleSituationBarIndicator) findView(R.id.battle_indicator);
        indicator.setIndicatorWidth(Util.dpToPx2(10.0F));
        indicator.setTextColors(ContextCompat.getColor(context, R.color.tab_text_selected),
                ContextCompat.getColor(context, R.color.tab_text_unselected));
        viewPager = (ViewPager) findView(R.id.view_pager);
        // A tab click only moves the pager. If the page changes, onPageSelected then does the rest
        // of the selection.
        indicator.setTabClickCallBack(new BaseBarIndicator.ITabClickCallBack() {
            @Override
            public void onTabClick(int pos) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(pos);
                }
            }
        });
        viewPager.addOnPageChangeListener(pageChangeListener);
        // The adapter is created here but attached only in setData.
        pageAdapter= new MainViewPageAdapter(pages);
    }

    private void initPages() {
        pages = new ArrayList<>(3);
        recordPage = new PKRankRecordPage(context);
        rewardPage = new PKRankRewardPage(context);
        // The rule page is given the integral-rule URL from the server config.
        rulePage = new PKRankRulePage(context, MeshowServerConfig.PK_RANK_INTEGRAL_RULE.getUrl());

        recordPage.setListener(new PKRankRecordPage.IPKRankRecordPageListen() {

            @Override
            public void onUserSelected(long userId) {
                if (listener != null) {
                    listener.onUserClick(userId);
                }
            }
        });
        rewardPage.setListener(new PKRankRewardPage.IPKRankRewardPageListen() {

            @Override
            public void onSeasonSelected(long seasonId) {
                if (listener != null) {
                    listener.onUserClick(seasonId);
                }
            }
        });

        // The same pkId goes to the record page as a user id and to the reward page as a season
        // id.
        recordPage.setUserId(pkId);
        rewardPage.setSeasonId(pkId);

        // The add order fixes the tab positions: 0 record, 1 reward, 2 rules, matching the event
        // codes in selectPage.
        pages.add(recordPage);
        pages.add(rewardPage);
        pages.add(rulePage);
    }

    public void setData(long pkId, int selectPageIndex) {
        this.pkId = pkId;
        if (recordPage != null) {
            recordPage.setUserId(pkId);
        }
        if (rewardPage != null) {
            rewardPage.setSeasonId(pkId);
        }
        // The adapter is re-attached on every call. selectPage then runs with smooth false, so
        // visibility is set without animation. If setCurrentItem changes the page, the page-change
        // callback repeats the selection with smooth true.
        viewPager.setAdapter(pageAdapter);

        selectPage(selectPageIndex, false);
        if (viewPager != null) {
            viewPager.setCurrentItem(selectPageIndex);
        }
    }

    @Override
    public void onActivityResumed() {
        if (pages != null) {
            // The loop typed as OnActivityStateListener means every IPage in the list must also be
            // one.
            for (OnActivityStateListener p : pages) {
                if (p != null) {
                    p.onActivityResumed();
                }
            }
        }
    }

    @Override
    public void onActivityPaused() {
        if (pages != null) {
            for (OnActivityStateListener p : pages) {
                if (p != null) {
                    p.onActivityPaused();
                }
            }
        }
    }

    @Override
    public void onActivityDestroyed() {
        if (pages != null) {
            for (OnActivityStateListener p : pages) {
                if (p != null) {
                    p.onActivityDestroyed();
                }
            }
        }
    }

    /**
     * Uses each page's own view as the pager item object, so isViewFromObject is an identity check
     * and destroyItem removes that same view.
     */
    static class MainViewPageAdapter extends PagerAdapter {
        private List<IPage> pages;

        public MainViewPageAdapter(List<IPage> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pages.get(position).getView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position).getView());
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            return view == object;
        }
    }

    public interface IPKRankBattleSituationManagerListen {

        void onUserClick(long clickedUserId);
    }
}
