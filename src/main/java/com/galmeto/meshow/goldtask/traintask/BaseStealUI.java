/*
 * Builds a two-tab pager, recommend then follow, with a bar indicator, a hint text and an action
 * button, and keeps the tab, pager and page visibility in step. The constructor must run initPages
 * before initViews, because initViews hands the pages list to the adapter and selects the start
 * page from it. selectPage is the one place that refreshes a page, flips visibility and moves the
 * indicator. It is reached from setup and from the pager's change listener, while tab clicks only
 * move the pager. Item taps on either page reach the subclass through loadItems with type 0 for
 * recommend and 1 for follow.
 */
package com.galmeto.meshow.goldtask.traintask;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.listener.OnActivityStateListener;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.BaseBarIndicator;
import com.galmeto.kkcommon.widget.CommonBarIndicator;
import com.galmeto.meshow.goldtask.IPage;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.widget.PageEnabledViewPager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseStealUI implements OnActivityStateListener {

    private Context context;
    private View rootView;
    private PageEnabledViewPager viewPager;
    protected CommonBarIndicator indicator;

    private TextView hintView;

    private List<IPage> pages;
    /**
     * Requested first tab. initViews resets it to 0 when it is outside the pages list.
     */
    private int startIndex = 0;

    public BaseStealUI(Context context, View rootView, int start) {
        this.context = context;
        this.rootView = rootView;
        this.startIndex = start;
        initPages();
        initViews();
    }

    /**
     * Order in the list fixes tab positions: recommend is 0 and follow is 1, matching the titles
     * set on the indicator and the type passed to loadItems.
     */
    private void initPages() {
        pages = new ArrayList<>();

        recommendPage = new TrainRecommendPage(context);
        followPage = new TrainFollowPage(context);

        recommendPage.setListener((userId, name) -> onRecommendItem(userId, name));
        followPage.setListener((userId, name) -> onFollowItem(userId, name));

        //设置更多提示visiblility回调
        recommendPage.setCallback(obj -> updateHintVisibility(obj));

        pages.add(recommendPage);
        pages.add(followPage);
    }

    /**
     * Refreshes only the chosen page, then tells each page whether it is the visible one. For
     * example, position 1 gives recommend false and follow true, both with the same smoothScroll
     * flag. Finally the indicator highlights the tab. position must be a valid index into pages,
     * or get throws.
     */
    private void selectPage(int position, boolean smoothScroll) {
        IPage page = pages.get(position);
        if (page != null) {
            page.refresh();
        }

        for (int i = 0; i < pages.size(); i++) {
            IPage subPage = pages.get(i);
            if (subPage != null) {
                if (position == i) {
                    subPage.setPageVisible(true, smoothScroll);
                } else {
                    subPage.setPageVisible(false, smoothScroll);
                }
            }
        }
        indicator.selectTab(position);
    }

    private void onRecommendItem(long roomId, String photoUrl) {
        loadItems(roomId, photoUrl, 0);
    }

    private void onFollowItem(long roomId, String photoUrl) {
        loadItems(roomId, photoUrl, 1);
    }

    public abstract void loadItems(long roomId, String photoUrl, int type);

    /**
     * These fields have no initializers, so the values set by initPages in the constructor are not
     * overwritten. The lifecycle methods below reach the two pages through these fields rather
     * than the list.
     */
    private TrainRecommendPage recommendPage ;
    private TrainFollowPage followPage ;

    public abstract void onExtraAction();

    /**
     * Serves the pages' own views as pager items. instantiateItem returns the view itself, so
     * isViewFromObject can compare by identity. destroyItem removes that same view, and the page
     * keeps it for a later instantiateItem.
     */
    static class MainViewPageAdapter extends PagerAdapter {

        private List<IPage> pages;

        public MainViewPageAdapter(List<IPage> pages) {
            this.pages = pages;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(pages.get(position).getView());
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View v = pages.get(position).getView();
            container.addView(v);
            return v;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initViews registers it.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Forwards the partial offset so the indicator bar follows the drag between tabs
            // instead of jumping.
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


    private void initViews() {

        indicator = rootView.findViewById(R.id.bar_indicator);

        // The first color is passed before the second, primary then secondary.
        indicator.setTextColors(ContextCompat.getColor(context, R.color.indicator_color_primary),
                ContextCompat.getColor(context, R.color.indicator_color_secondary));
        indicator.setIndicatorWidth(Util.dpToPx2(14.0F));
        indicator.setIndicatorBg(R.drawable.indicator_bg);
        indicator.setTitles(ResourceUtil.getStringById(R.string.tab_recommend), ResourceUtil.getStringById(R.string.tab_follow));
        indicator.setTabClickCallBack(new BaseBarIndicator.ITabClickCallBack() {
            @Override
            public void onTabClick(int position) {
                // The null check covers clicks before viewPager is assigned further down in this
                // method.
                if (viewPager != null) {
                    viewPager.setCurrentItem(position);
                }
            }
        });

        // 配置 ViewPage
        viewPager = rootView.findViewById(R.id.view_pager);
        viewPager.setAdapter(new MainViewPageAdapter(pages));
        viewPager.addOnPageChangeListener(pageChangeListener);

        // Clamps bad input. With 2 pages, a start of 5 or -1 becomes 0.
        if (startIndex >= pages.size() || startIndex < 0)
            startIndex = 0;
        // Called directly, not left to the change listener, so the start page is refreshed and
        // marked visible without animation before the pager is positioned.
        selectPage(startIndex, false);
        viewPager.setCurrentItem(startIndex);

        rootView.findViewById(R.id.action_view).setOnClickListener(this::onActionClick);

        hintView = rootView.findViewById(R.id.hint_text);
        // Hidden until the recommend page reports isLimit true.
        hintView.setVisibility(View.GONE);
    }

    private void onActionClick(View v) {
        onExtraAction();
    }

    private void updateHintVisibility(Object obj) {
        if (hintView != null) {
            // obj is the recommend list's isLimit, a Boolean: true (the day's rubs used up) shows
            // the hint, false hides it.
            if ((Boolean) obj) {
                hintView.setVisibility(View.VISIBLE);
            } else {
                hintView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Pausing needs no work here. Only resume and destroy are forwarded to the pages.
     */
    @Override
    public void onActivityPaused() {

    }

    @Override
    public void onActivityResumed() {
        if (recommendPage != null) {
            recommendPage.onActivityResumed();
        }
        if (followPage != null) {
            followPage.onActivityResumed();
        }
    }

    @Override
    public void onActivityDestroyed() {
        // On destroy, each page is asked to reload rather than released.
        if (recommendPage != null) {
            recommendPage.reload();
        }
        if (followPage != null) {
            followPage.reload();
        }
    }

}
