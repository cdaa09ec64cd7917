/*
 * Hosts a three-tab screen of income, withdrawal and exchange records. initViews builds one
 * EHRecordPage for each record type 1, 2 and 3, hands the pages to a ViewPager through the nested
 * adapter, and links a ThreeBarIndicator to the pager. A tab tap moves the pager, and a pager
 * scroll moves the indicator bar and changes the screen title. Each page selection goes through
 * selectPage, which highlights the tab and calls onShow so that page reloads. The injected
 * recordType picks the starting tab, and the pages list is shared by the activity and its adapter.
 */
package com.galmeto.meshow.payee.payeeRecord;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

@Route(path = "/IncomeRecord",desc = "收入明细页")
public class EHIncomeRecordActivity extends EHBaseActivity {
    @Autowired
    int recordType = 1;
    @Bind(R.id.title_text)
    TextView titleText;
    @Bind(R.id.back_button)
    ImageView backButton;
    @Bind(R.id.header_text)
    TextView headerText;
    @Bind(R.id.indicator)
    ThreeBarIndicator indicator;
    @Bind(R.id.view_pager)
    ViewPager viewPager;

    /**
     * Indexes line up with the indicator titles and pager positions: 0 is income, 1 is withdrawal
     * and 2 is exchange. The same list object is passed to PKRankPageAdapter, so clearing it also
     * leaves the adapter with a count of zero.
     */
    private List<BasePKRankPage> pages;

    @Override
    protected int getLayoutId() {
        return 2131492920;
    }

    @Override
    protected void initViews() {
        initListeners();
        headerText.setVisibility(View.VISIBLE);
        pages = new ArrayList<>();
        // The second argument is the record type that EHRecordPage uses to pick its adapter and
        // its request.
        EHRecordPage incomeRecordPage = new EHRecordPage(this,1);
        EHRecordPage withdrawRecord = new EHRecordPage(this,2);
        EHRecordPage exchangeRecord = new EHRecordPage(this,3);
        pages.add(incomeRecordPage);
        pages.add(withdrawRecord);
        pages.add(exchangeRecord);
        // The titles must follow the order of pages, and onPageScrolled reuses the same three
        // strings for the screen title.
        indicator.setTitles(Util.getString(2131755315), Util.getString(2131755299),
                Util.getString(2131755444));
        indicator.setTextColor(ContextCompat.getColor(this, 2131099735), ContextCompat.getColor(this, 2131100131));
        indicator.setIndicatorWidth(Util.dp2px(25.0f));
        indicator.setIndicatorHeight(Util.dp2px(4.0f));
        indicator.setIndicatorBg(2131230976);
        // A tab tap only moves the pager; the resulting onPageSelected callback does the
        // selectPage work.
        indicator.setTabClickCallBack(this::setCurrentPage);
        viewPager.setAdapter(new PKRankPageAdapter(pages));
        viewPager.addOnPageChangeListener(pageChangeListener);
        if(recordType==1){
            // For example, recordType 2 selects tab index 1, so the withdrawal page's onShow
            // starts its first load before the pager is moved to item 1.
            selectPage(0);
            viewPager.setCurrentItem(0);
        }else if(recordType==2){
            selectPage(1);
            viewPager.setCurrentItem(1);
        }else if(recordType==3){
            selectPage(2);
            viewPager.setCurrentItem(2);
        }
    }

    @Override
    protected void initData() {
        super.initData();
    }

    private void initListeners() {
        backButton.setOnClickListener(this::onBackClick);
    }


    private void setCurrentPage(int index) {
        if(viewPager!=null) {
            viewPager.setCurrentItem(index);
        }
    }


    /**
     * oldPos is the index to show, from 0 to 2, or pages.get throws IndexOutOfBoundsException.
     * Each call runs that page's onShow again, which reloads it from its first page.
     */
    private void selectPage(int oldPos) {
        BasePKRankPage basePKRankPage = pages.get(oldPos);

        indicator.selectTab(oldPos);
        basePKRankPage.onShow();
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Forwards the drag offset so the indicator bar tracks the swipe.
            indicator.onScrolled(position,positionOffset,positionOffsetPixels);

            // During a drag, position is the page at the left edge. Swiping from tab 1 back toward
            // tab 0 therefore switches the title to tab 0's string as soon as the drag starts.
            switch (position) {
                case 0:
                    titleText.setText(Util.getString(2131755315));
                    break;
                case 1:
                    titleText.setText(Util.getString(2131755299));
                    break;
                case 2:
                    titleText.setText(Util.getString(2131755444));
                    break;
            }

        }

        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageSelected(int state) {
            selectPage(state);
        }
    };

    private void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // pages is still null if the activity is destroyed before initViews has created it.
        if(pages!=null) {
            pages.clear();
        }
    }


    /**
     * Shows each page's already-built root view, so the pager inflates nothing itself. It adds and
     * removes those views in the container as pages enter and leave its window.
     */
    static class PKRankPageAdapter extends PagerAdapter {
        private List<BasePKRankPage> pages;

        public PKRankPageAdapter(List<BasePKRankPage> pages) {
            this.pages = pages;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the view itself as the key, so an identity comparison is
            // enough.
            return (view == o);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = pages.get(position).getView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Looks the view up again by position instead of using the key object the pager passes
            // in.
            container.removeView(pages.get(position).getView());
        }
    }
}
