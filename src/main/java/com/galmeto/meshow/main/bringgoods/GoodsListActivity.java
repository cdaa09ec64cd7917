/*
 * Hosts two goods pages, on sale and removed, in a ViewPager whose tab indicator follows swipes
 * and whose tab taps switch pages. Each page loads its data only when selected while still empty.
 * A change on one page makes the other reload, so goods moving between the two lists show up on
 * both. initViews must run before initPages, which sets the pager's adapter and then selects the
 * first page directly.
 */
package com.galmeto.meshow.main.bringgoods;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.widget.CommonBarIndicator;
import com.galmeto.meshow.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 带货商品列表界面（在售 / 已下架）
 */
public class GoodsListActivity extends BaseActivity {

    /**
     * A page's index in this list equals its ViewPager position and tab index: 0 is on sale, 1 is
     * removed.
     */
    private List<BringGoodsSellOffPage> pages;       // 这个界面涉及到两种商品条目，所以创建了两个页面
    private GoodsViewPageAdapter pagerAdapter;

    private CommonBarIndicator tabIndicator;         //  标题栏指示器
    private ViewPager viewPager;                     // Viewpager

    private BringGoodsSellOffPage onSalePage;                // 在售商品页
    private BringGoodsSellOffPage removedPage;               // 已下架商品页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.kk_activity_goods_list);
        initViews();
        initPages();
    }

    private void selectPage(int page) {
        if (viewPager != null) {
            viewPager.setCurrentItem(page);
        }
    }

    /**
     * 界面切换之后加载页面数据并切换Tab状态
     */
    private void onPageChanged(int page, boolean isUserScroll) {
        // Loading is lazy, so a page fetches only when it is selected and still empty. Positions
        // past the list are ignored.
        if (page < pages.size()) {
            pages.get(page).loadIfEmpty();
        }
        if (tabIndicator != null) {
            tabIndicator.selectTab(page);
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Each position shows the page's own root view, so destroying and recreating an item reuses
     * the same view and keeps its loaded goods.
     */
    private class GoodsViewPageAdapter extends PagerAdapter {
        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the root view itself, so an identity comparison matches it.
            return view == object;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(pages.get(position).getRootView());
            return pages.get(position).getRootView();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(pages.get(position).getRootView());
        }
    }

    private void initViews() {
        findViewById(R.id.left_bt).setOnClickListener((v) -> onBackClick(v));

        // 标题栏指示器
        tabIndicator = findViewById(R.id.commodity_bar_indicator);
        tabIndicator.setTitles(getString(R.string.kk_on_sale), getString(R.string.kk_removed));
        tabIndicator.setIndicatorBg(R.drawable.kk_bg_transparent);
        tabIndicator.setTabClickCallBack((position) -> selectPage(position));

        // 显示带货商品的 Viewpager
        viewPager = findViewById(R.id.view_page);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Scroll offsets drive the indicator so it follows a swipe while it happens.
                if (tabIndicator != null) {
                    tabIndicator.onScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                onPageChanged(position, true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initPages() {
        pages = new ArrayList<>();
        onSalePage = new BringGoodsSellOffPage(this, BringGoodsSellOffPage.TYPE_ROOM_GOODS, new BringGoodsSellOffPage.IBringGoodsSellOffPageListener() {
            @Override
            public void onGoodsChanged() {
                // Null check because removedPage is assigned only after this page is built.
                if (removedPage != null) {
                    removedPage.loadGoods();
                }
            }

            @Override
            public int getSellingCount() {
                // The on-sale page reports no selling count. The removed page's listener returns
                // the on-sale page's current count instead.
                return 0;
            }
        });

        removedPage = new BringGoodsSellOffPage(this, BringGoodsSellOffPage.TYPE_OFF_SHELF, new BringGoodsSellOffPage.IBringGoodsSellOffPageListener() {
            @Override
            public void onGoodsChanged() {
                if (onSalePage != null) {
                    onSalePage.loadGoods();
                }
            }

            @Override
            public int getSellingCount() {
                return onSalePage == null ? 0 : onSalePage.getGoodsCount();
            }
        });

        // Adding in this order fixes positions 0 and 1, matching the titles set on the indicator.
        pages.add(onSalePage);
        pages.add(removedPage);

        pagerAdapter = new GoodsViewPageAdapter();
        viewPager.setAdapter(pagerAdapter);
        // Called directly so the first page loads and its tab is selected at startup.
        onPageChanged(0, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
