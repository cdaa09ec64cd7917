/*
 * Shows two pager pages of share details, a today tab and an all-time tab, for the share type
 * passed in, with a tab indicator kept in step with the pager. createPages builds the shared page
 * list first; initViews then hands that list to the pager adapter and links the indicator and the
 * pager to each other. Each page selection, whether from a swipe, a tab tap or setCurrentItem,
 * goes through selectPage, which shows the chosen page's root, hides the other and moves the
 * indicator.
 */
package com.galmeto.meshow.order.income;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CommonBarIndicator;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.widget.PageEnabledViewPager;

import java.util.ArrayList;
import java.util.List;

public class OrderShareActivity extends BaseActivity {
    /**
     * Index 0 is the today page and index 1 the all-time page, matching the indicator titles. The
     * pager adapter reads this same list.
     */
    private List<OrderSharePage> pages;

    private CommonBarIndicator indicator;
    private PageEnabledViewPager viewPager;

    private String todayIncome;
    private String allIncome;
    private int dataType;
    private int shareType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_share);

        dataType = getIntent().getIntExtra("intent_data_type", 0);
        shareType = getIntent().getIntExtra("intent_share_type", 0);
        todayIncome = getIntent().getStringExtra("intent_share_today");
        allIncome = getIntent().getStringExtra("intent_share_all");

        createPages();
        initViews();
    }

    private void createPages() {
        Log.logDoTaskMsgIn(TAG, "initPages");
        pages = new ArrayList<>(2);
        // Both pages get the share type and both count strings; only the second argument, 1 or 2,
        // differs between them.
        OrderSharePage dirtPage = new OrderSharePage(this, 1, shareType, todayIncome, allIncome);
        OrderSharePage sharePage = new OrderSharePage(this, 2, shareType, todayIncome, allIncome);
        pages.add(dirtPage);
        pages.add(sharePage);
    }


    private void initViews() {
        Log.logDoTaskMsgIn(TAG, "initViews");
        findViewById(R.id.left_bt).setOnClickListener(view -> onBackClick(view));

        TextView title = findViewById(R.id.kk_title_text);
        if (shareType == 1) {
            title.setText(R.string.direct_share_title);
        } else {
            title.setText(R.string.second_share_title);
        }

        indicator = ((CommonBarIndicator) findViewById(R.id.bar_indicator));
        indicator.setTextColors(ContextCompat.getColor(this, R.color.tab_selected_color),ContextCompat.getColor(this, R.color.tab_normal_color));
        indicator.setIndicatorWidth(Util.dpToPx2(22.0F));
        indicator.setTitleSize(18);
        indicator.setIndicatorBg(R.drawable.indicator_bar_bg);
        indicator.setTitles(getResources().getString(R.string.share_tab_today), getResources().getString(R.string.share_tab_all));
        // A tab tap only moves the pager. The indicator is updated afterwards, when the pager
        // reports the selection back through onPageSelected.
        indicator.setTabClickCallBack(position -> onTabClick(position));


        viewPager = findViewById(R.id.view_pager);
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(new AudioPageAdapter(pages));
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Shows page 0 and selects tab 0 before any selection event. The pager already starts on
        // item 0, so setCurrentItem(0) below changes nothing and fires no callback.
        selectPage(0, false);

        // Data type 1 opens the today page. Any other value, including a missing extra, opens the
        // all-time page; that change arrives through onPageSelected, so selectPage then runs with
        // isFromUserScroll set to true.
        if (dataType == 1) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Initialized as a field, so it exists before onCreate registers it. It reads indicator at
     * call time, after initViews has set it.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
            indicator.onScrolled(i, v, i1);
        }

        @Override
        public void onPageSelected(int integer) {

            selectPage(integer, true);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    private void selectPage(int newPosition, boolean isFromUserScroll) {
        Log.logDoTaskMsgIn(TAG, "pageSelected position = " + newPosition + " ** isFromUser = " + isFromUserScroll);
        OrderSharePage selectedPage = pages.get(newPosition);
        for (int i = 0; i < pages.size(); i++) {
            OrderSharePage page = pages.get(i);
            if (page != null) {
                if (newPosition == i) {
                    // Sets each page's root visibility and passes on whether the change came from
                    // the pager callback.
                    page.setRootVisible(true, isFromUserScroll);
                } else {
                    page.setRootVisible(false, isFromUserScroll);
                }
            }
        }

        indicator.selectTab(newPosition);
    }

    private void onTabClick(int position) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    static class AudioPageAdapter extends PagerAdapter {
        private List<OrderSharePage> pages;

        public AudioPageAdapter(List<OrderSharePage> pages) {
            this.pages = pages;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Page roots are kept for the life of the activity and reused, so the view added here
            // must not still have a parent; destroyItem removes it to keep that true. The root
            // itself serves as the page key, which is why isViewFromObject checks identity.
            View root = pages.get(position).getRootView();
            container.addView(root);
            return root;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position).getRootView());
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
