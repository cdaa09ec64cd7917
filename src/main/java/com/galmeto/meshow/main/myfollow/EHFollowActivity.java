/*
 * Tabbed screen with three pages, for followed users, fans and orders, shown in a ViewPager under
 * a three-tab indicator. The page to open comes from the routed pageType extra. Pager swipes and
 * tab clicks both end in selectPage, which marks the tab and reloads that page. Scrolling also
 * keeps the title in step with the page under the left edge. The activity and the adapter share
 * one page list.
 */
package com.galmeto.meshow.main.myfollow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkannotation.Autowired;
import com.galmeto.kkannotation.Bind;
import com.galmeto.kkannotation.Route;
import com.galmeto.kkcommon.activity.EHBaseActivity;
import com.galmeto.kkcommon.room.pkrank.BasePKRankPage;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.ThreeBarIndicator;
import com.galmeto.meshow.R;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/follow",desc = "关注粉丝页")
public class EHFollowActivity extends EHBaseActivity {

    @Bind(R.id.back_btn)
    ImageView backButton;

    @Bind(R.id.title)
    TextView titleView;

    @Bind(R.id.view_pager)
    ViewPager viewPager;

    @Bind(R.id.tab_indicator)
    ThreeBarIndicator tabIndicator;

    /**
     * Chooses the starting page in initViews; when the extra is absent it stays 0, which falls to
     * the order page.
     */
    @Autowired
    int pageType;

    /**
     * Same list instance the adapter holds, so indexes 0 to 2 match pager positions; cleared in
     * onDestroy.
     */
    private List<BasePKRankPage> pages;

    @Override
    protected int getLayoutId() {
        return R.layout.eh_activity_my_follow;
    }

    @Override
    protected void initBeforeBind() {

        backButton.setOnClickListener(v -> onBackClicked(v));

    }

    private void onBackClicked(View v) {
        finish();
    }

    @Override
    protected void initData() {
        super.initData();

    }

    @Override
    protected void initViews() {
        pages = new ArrayList<>();
        // The codes tell each EHFollowPage which list to request: 10003003 for follows, 10003004
        // for fans.
        EHFollowPage actorPage = new EHFollowPage(this, 10003003);
        EHFollowPage fansPage = new EHFollowPage(this, 10003004);
        EHOrderPage orderPage = new EHOrderPage(this);

        pages.add(actorPage);
        pages.add(fansPage);
        pages.add(orderPage);

        tabIndicator.setTitles(Util.getString(R.string.kk_follow_follow), Util.getString(R.string.kk_follow_fans), Util.getString(R.string.kk_follow_order));
        tabIndicator.setTextColor(ContextCompat.getColor(this, R.color.text_selected), ContextCompat.getColor(this, R.color.text_normal));
        tabIndicator.setIndicatorWidth(Util.dp2px(25f));
        tabIndicator.setIndicatorHeight(Util.dp2px(4f));
        tabIndicator.setIndicatorBg(R.drawable.shape_orange_2dp);
        // A tab click only moves the pager; the pager's onPageSelected then does the selection and
        // refresh.
        tabIndicator.setTabClickCallBack(index -> switchPage(index));

        viewPager.setAdapter(new PKRankPageAdapter(pages));
        viewPager.addOnPageChangeListener(pageChangeListener);
        // 10003003: follows, 10003004: fans, anything else: orders
        if (pageType == 10003003) {
            // selectPage is called directly because the pager already sits on item 0, so
            // setCurrentItem(0) reports no page change and would not refresh the page.
            selectPage(0);
            viewPager.setCurrentItem(0);
        } else if(pageType == 10003004) {
            selectPage(1);
            viewPager.setCurrentItem(1);
        } else {
            selectPage(2);
            viewPager.setCurrentItem(2);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pages != null) {
            pages.clear();
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the leftmost visible page, so while dragging from fans to orders the
            // title stays on fans until the orders page fully arrives.
            tabIndicator.updateIndicatorPosition(position, positionOffset, positionOffsetPixels);
            switch (position) {
                case 0:
                    titleView.setText(Util.getString(R.string.kk_follow_follow));
                    break;
                case 1:
                    titleView.setText(Util.getString(R.string.kk_follow_fans));
                    break;
                case 2:
                    titleView.setText(Util.getString(R.string.kk_follow_order));
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            // Every selection reloads the page from its first page, so returning to a tab fetches
            // it again.
            selectPage(position);
        }
    };

    private void selectPage(int pageIndex) {
        BasePKRankPage page = pages.get(pageIndex);
        tabIndicator.selectTab(pageIndex);
        page.refresh();
    }

    private void switchPage(int page) {
        if (viewPager != null) {
            viewPager.setCurrentItem(page);
        }
    }

    /**
     * Each page keeps its own view, so instantiateItem adds that view and returns it as the key.
     * isViewFromObject compares by identity, and destroyItem removes that same view so it can be
     * added again later.
     */
    static class PKRankPageAdapter extends PagerAdapter {

        private List<BasePKRankPage> pages;

        public PKRankPageAdapter(List<BasePKRankPage> pages) {
            this.pages = pages;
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
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
