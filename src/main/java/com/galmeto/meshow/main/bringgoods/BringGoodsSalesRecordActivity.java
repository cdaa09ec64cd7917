/*
 * Shows sales records in six swipeable pages, one per order state, under a tab bar. initViews
 * wires the back button, title, tab bar and ViewPager. initPages then builds the pages and the
 * pager adapter, so it must run after viewPager is found. Tab clicks move the pager, and the
 * pager's selection callback loads the chosen page and highlights its tab, so tab and pager stay
 * in step through the pager alone.
 */
package com.galmeto.meshow.main.bringgoods;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkannotation.Route;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.meshow.R;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/salesRecord", desc = "卖货记录")
public class BringGoodsSalesRecordActivity extends BaseActivity {

    private BringGoodsRecordBarIndicator barIndicator;
    private ViewPager viewPager;

    private BringGoodsSalesRecordPage allPage;
    private BringGoodsSalesRecordPage paidPage;
    private BringGoodsSalesRecordPage shippedPage;
    private BringGoodsSalesRecordPage completedPage;
    private BringGoodsSalesRecordPage refundedPage;
    private BringGoodsSalesRecordPage deliveredPage;

    private List<BringGoodsSalesRecordPage> pages;
    private RecordViewPageAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_btring_goods_sales_record);

        initViews();

        initPages();
    }

    /**
     * Loads the page lazily through ensureLoaded, which does nothing once the page has orders or a
     * request in flight, so swiping back and forth does not refetch.
     */
    private void selectPage(int index, boolean animate) {
        if (index < pages.size()) {
            pages.get(index).ensureLoaded();
        }
        if (barIndicator != null) {
            barIndicator.selectTab(index);
        }
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void initViews() {
        ImageView backBtn = findViewById(R.id.left_bt);
        backBtn.setOnClickListener(v -> onBackClicked(v));

        TextView titleText = findViewById(R.id.kk_title_text);
        titleText.setText(R.string.kk_goods_sales_record);

        barIndicator = findViewById(R.id.bar_indicator);
        // A tab click only moves the ViewPager; the page load and tab highlight follow from
        // onPageSelected.
        barIndicator.setTabClickCallBack((index) -> onTabClicked(index));

        viewPager = findViewById(R.id.view_page);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (barIndicator != null) {
                    // Forwards raw scroll progress so the indicator tracks a swipe as it happens,
                    // not only the final selection.
                    barIndicator.updateIndicatorPosition(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                selectPage(position, true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void onTabClicked(int position) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }

    private void initPages() {
        pages = new ArrayList<>();

        allPage = new BringGoodsSalesRecordPage(this, BringGoodsSalesRecordPage.STATE_ALL);
        paidPage = new BringGoodsSalesRecordPage(this, BringGoodsSalesRecordPage.STATE_PAID);
        shippedPage = new BringGoodsSalesRecordPage(this, BringGoodsSalesRecordPage.STATE_SHIPPED);
        deliveredPage = new BringGoodsSalesRecordPage(this, BringGoodsSalesRecordPage.STATE_DELIVERED);
        completedPage = new BringGoodsSalesRecordPage(this, BringGoodsSalesRecordPage.STATE_COMPLETED);
        refundedPage = new BringGoodsSalesRecordPage(this, BringGoodsSalesRecordPage.STATE_REFUNDED);

        // List order decides the pager position and must follow the tab order in the bar
        // indicator; index 3 holds the delivered page under the received tab.
        pages.add(allPage);
        pages.add(paidPage);
        pages.add(shippedPage);
        pages.add(deliveredPage);
        pages.add(completedPage);
        pages.add(refundedPage);

        pagerAdapter = new RecordViewPageAdapter();
        viewPager.setAdapter(pagerAdapter);

        // ViewPager does not call onPageSelected for the item shown when the adapter is set, so
        // the first page is loaded and its tab selected here.
        selectPage(0, false);
    }

    /**
     * Serves each page's prebuilt root view. Pages live as long as the activity, so destroyItem
     * only detaches the view and the page keeps its orders. The view itself is the key returned by
     * instantiateItem, which is why isViewFromObject compares by identity.
     */
    private class RecordViewPageAdapter extends PagerAdapter {
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(pages.get(position).getRootView());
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
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
