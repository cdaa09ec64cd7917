/*
 * Shows two ranking pages in a swipeable pager, with a tab label above for each. Each page is
 * inflated from the same layout and driven by its own NewRankControl, created with TYPE_FIRST or
 * TYPE_SECOND. Tapping a tab moves the pager to that page. Selecting a page restyles both tabs and
 * asks that page's control to reload its current list. onCreate must build the page views and
 * controls before initViews runs, because initViews and the page listener both use the controls.
 */
package com.galmeto.meshow.main.rank;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.widget.PageEnabledViewPager;

import java.util.ArrayList;

public class NewRankActivity extends BaseActivity {
    /**
     * These values are passed to each NewRankControl, which compares them with its type to choose
     * the rank icon. They are also the pager positions of the two pages.
     */
    public static int TYPE_FIRST = 0;
    public static int TYPE_SECOND = 1;

    private TextView firstTabView;
    private TextView secondTabView;
    private ImageView backButton;

    private PageEnabledViewPager viewPager;

    private ArrayList<View> pageViews;
    private MyPageAdapter pageAdapter;

    private NewRankControl firstControl;
    private NewRankControl secondControl;


    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this::onBackClick);

        firstTabView = findViewById(R.id.tv_first);
        firstTabView.setOnClickListener(this::onFirstTabClick);

        secondTabView = findViewById(R.id.tv_second);
        secondTabView.setOnClickListener(this::onSecondTabClick);

        viewPager = findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Fires on both swipes and tab taps, so tab styling and list loading stay tied to the
            // visible page. Any position other than 0 is treated as the second page.
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    firstTabView.setBackgroundResource(R.drawable.kk_shape_level_bg);
                    firstTabView.setTextColor(ContextCompat.getColor(NewRankActivity.this, R.color.kk_33c5ff));
                    firstTabView.setTypeface(null, Typeface.BOLD);

                    secondTabView.setBackgroundResource(R.color.kk_right_list);
                    secondTabView.setTextColor(ContextCompat.getColor(NewRankActivity.this, R.color.kk_gray));
                    secondTabView.setTypeface(null, Typeface.NORMAL);

                    // Reloads the page each time it is selected, not only the first time.
                    firstControl.refreshCurrentPage();
                } else {
                    firstTabView.setBackgroundResource(R.color.kk_right_list);
                    firstTabView.setTextColor(ContextCompat.getColor(NewRankActivity.this, R.color.kk_gray));
                    firstTabView.setTypeface(null, Typeface.NORMAL);

                    secondTabView.setBackgroundResource(R.drawable.kk_shape_level_bg);
                    secondTabView.setTextColor(ContextCompat.getColor(NewRankActivity.this, R.color.kk_ff4784));
                    secondTabView.setTypeface(null, Typeface.BOLD);

                    secondControl.refreshCurrentPage();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // setPageEnabled(true) on this custom pager presumably allows swiping between the two
        // pages.
        pageAdapter = new MyPageAdapter();
        viewPager.setPageEnabled(true);
        viewPager.setAdapter(pageAdapter);
        viewPager.setCurrentItem(0);

        // The pager already reports item 0, so setCurrentItem(0) on a new adapter gives no
        // page-selected callback. The first page is loaded directly here instead. Tab styling for
        // this first state comes from the layout, not from this code.
        firstControl.refreshCurrentPage();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onFirstTabClick(View view) {
        viewPager.setCurrentItem(0);
    }

    private void onSecondTabClick(View view) {
        viewPager.setCurrentItem(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_new_rank);

        pageViews = new ArrayList<>();
        // Inflated with no parent. The pager's container supplies layout params when the page is
        // added.
        pageViews.add(LayoutInflater.from(NewRankActivity.this).inflate(R.layout.kk_layout_new_rank_control, null));
        pageViews.add(LayoutInflater.from(NewRankActivity.this).inflate(R.layout.kk_layout_new_rank_control, null));
        // Page index and rank type line up: page 0 gets TYPE_FIRST and page 1 gets TYPE_SECOND.
        firstControl = new NewRankControl(this, pageViews.get(0), TYPE_FIRST);
        secondControl = new NewRankControl(this, pageViews.get(1), TYPE_SECOND);

        initViews();
    }

    /**
     * Serves the fixed page views built in onCreate. Each view is its own key, so isViewFromObject
     * only checks identity. destroyItem only detaches the view, so the view and its control
     * survive and are re-added as they are.
     */
    class MyPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews == null ? 0 : pageViews.size();
        }


        @Override
        public boolean isViewFromObject(@NonNull View arg0, @NonNull Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(pageViews.get(position));
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

    }
}
