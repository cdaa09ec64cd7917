/*
 * Shows two tabs of contribution rankings in a pager, filled with lists that callers pass in
 * rather than loaded here. The constructor inflates both pages, attaches one ContributionAdapter
 * per list and then links the indicator and pager. showTodayList fills the first tab and
 * showRankList the second, each switching between the list and an empty hint. Every page selection
 * posts one of two analytics events.
 */
package com.galmeto.meshow.room.rank.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.rank.RankIndicator;
import com.galmeto.meshow.room.rank.adapter.ContributionAdapter;
import com.galmeto.meshow.room.widget.PageEnabledViewPager;

import java.util.ArrayList;
import java.util.List;

public class RankControl {
    private Context context;
    private View rootView;
    private RoomListener.RoomRankListener listener;

    // indicator and page
    private RankIndicator indicator;
    private PageEnabledViewPager viewPager;

    /**
     * The two page views, index 0 for today's list and 1 for the total list, served by
     * MyPageAdapter.
     */
    private List<View> pages;
    private MyPageAdapter pageAdapter;

    // first Tab views
    private ListView firstListView;
    private ContributionAdapter firstAdapter;
    private TextView firstEmptyView;

    // second Tab views
    private ListView secondListView;
    private ContributionAdapter secondAdapter;
    private TextView secondEmptyView;


    public RankControl(Context context, View rootView, RoomListener.RoomRankListener listener) {
        this.context = context;
        this.rootView = rootView;
        this.listener = listener;
        initViews();
        setupPager();
    }

    /**
     * Ignores taps if the pager was never found.
     */
    private void selectPage(int index) {
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * Must run before setupPager, which uses indicator and viewPager; calling selectFirstTab here
     * posts no event, because the page listener is not registered yet.
     */
    public void initViews() {
        this.indicator = this.rootView.findViewById(R.id.rank_indicator);
        this.viewPager = this.rootView.findViewById(R.id.rank_view_pager);

        // init view for record tab
        this.pages = new ArrayList<>();
        // Inflated with no parent; the pager adapter adds them to its container when shown.
        this.pages.add(LayoutInflater.from(context).inflate(R.layout.rank_list_page, null));
        this.pages.add(LayoutInflater.from(context).inflate(R.layout.rank_list_page, null));
        firstListView = pages.get(0).findViewById(R.id.rank_list);
        firstEmptyView = pages.get(0).findViewById(R.id.rank_empty_text);
        // Both adapters share the room listener.
        firstAdapter = new ContributionAdapter(context, listener);
        firstListView.setAdapter(firstAdapter);
        secondListView = pages.get(1).findViewById(R.id.rank_list);
        secondEmptyView = pages.get(1).findViewById(R.id.rank_empty_text);
        secondAdapter = new ContributionAdapter(context, listener);
        secondListView.setAdapter(secondAdapter);
        selectFirstTab();
    }

    public void selectFirstTab() {
        indicator.setCurrentTab(0);
        viewPager.setCurrentItem(0);
    }

    /**
     * The list must be non-null, since its size is read before any check; a non-empty list
     * replaces the adapter's rows, and an empty one hides the list and shows the hint.
     */
    public void showTodayList(ArrayList<RoomNode> mDayRankList) {
        Log.logDoTaskMsgIn("RankControl", "today list size = " + mDayRankList.size());
        if (mDayRankList.size() > 0) {
            firstListView.setVisibility(View.VISIBLE);
            firstEmptyView.setVisibility(View.GONE);
            firstAdapter.setRankList(mDayRankList);
        } else {
            firstListView.setVisibility(View.GONE);
            firstEmptyView.setVisibility(View.VISIBLE);
            // The hint text is set again each time the list is empty.
            firstEmptyView.setText(ResourceUtil.getStringById(R.string.rank_empty_hint));
        }
    }

    /**
     * Same as showTodayList, applied to the second tab.
     */
    public void showRankList(ArrayList<RoomNode> mTotalRankList) {
        Log.logDoTaskMsgIn("RankControl", "rank List size = " + mTotalRankList.size());
        if (mTotalRankList.size() > 0) {
            secondListView.setVisibility(View.VISIBLE);
            secondEmptyView.setVisibility(View.GONE);
            secondAdapter.setRankList(mTotalRankList);
        } else {
            secondListView.setVisibility(View.GONE);
            secondEmptyView.setVisibility(View.VISIBLE);
            secondEmptyView.setText(ResourceUtil.getStringById(R.string.rank_empty_hint));
        }
    }

    /**
     * Links indicator taps to the pager and pager movement back to the indicator, then attaches
     * the adapter last.
     */
    public void setupPager() {
        indicator.setTabClickCallBack(index -> selectPage(index));
        viewPager.setPageEnabled(true);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (indicator != null) {
                    indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (indicator != null) {
                    indicator.setCurrentTab(position);
                }
                // Page 0 posts one event and any other page posts the second.
                if (position == 0) {
                    MeshowUtilActionEvent.postSimple("706", "70604");
                } else {
                    MeshowUtilActionEvent.postSimple("706", "70605");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        pageAdapter = new MyPageAdapter();
        viewPager.setAdapter(pageAdapter);
    }

    /**
     * Hands the stored page view to the pager as its own key and removes it on destroy, keeping it
     * in pages for reuse.
     */
    class MyPageAdapter extends PagerAdapter {

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(pages.get(position));
        }

        @Override
        public int getCount() {
            return pages == null ? 0 : pages.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
