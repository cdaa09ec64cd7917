/*
 * Shows two team-PK ranking tabs, today's PK and the overall rank, as ListView pages in a pager
 * driven by a RankIndicator. Nothing is fetched here: the caller pushes each list through
 * setTodayList or setRankList. Each such call either fills that tab's adapter or swaps the list
 * for an empty-state text. Both adapters get the same room rank listener. Tab clicks move the
 * pager, and page selection moves the indicator back and reports an analytics event.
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

import com.galmeto.kkcommon.struct.TeamPKFansInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.rank.RankIndicator;
import com.galmeto.meshow.room.rank.adapter.TeamPKRankAdapter;
import com.galmeto.meshow.room.widget.PageEnabledViewPager;

import java.util.ArrayList;
import java.util.List;

public class TeamPKRankControl {

    private Context context;
    private View rootView;
    private RankIndicator indicator;
    private PageEnabledViewPager viewPager;
    private MyPageAdapter pageAdapter;
    /**
     * The two page views, inflated once and kept for the life of this object so the pager can
     * reattach them.
     */
    private List<View> pageViews;


    private ListView todayListView;
    private ListView rankListView;
    private TextView todayEmptyText;     //  今日列表为空时显示
    private TextView rankEmptyText;      //  排行列表为空时显示
    private TeamPKRankAdapter todayAdapter;
    private TeamPKRankAdapter rankAdapter;
    /**
     * Passed unchanged to both adapters.
     */
    private RoomListener.RoomRankListener listener;

    public TeamPKRankControl(Context context, View view, RoomListener.RoomRankListener listener) {
        this.context = context;
        this.rootView = view;
        this.listener = listener;
        initViews();
        // initPager needs the indicator and pager that initViews finds, so the order matters.
        initPager();
    }

    /**
     * The indicator and pager are separate widgets, so both are set to page 0.
     */
    public void selectFirstTab() {
        indicator.setCurrentTab(0);
        viewPager.setCurrentItem(0);
    }

    public void initViews() {
        indicator = rootView.findViewById(R.id.rank_indicator);
        indicator.setTabTitles(context.getString(R.string.team_pk_today_title),
                context.getString(R.string.team_pk_rank_title));
        viewPager = rootView.findViewById(R.id.rank_view_pager);
        pageViews = new ArrayList<>();
        // Both pages come from one layout, inflated without a parent so the pager adapter can
        // attach them.
        pageViews.add(LayoutInflater.from(context).inflate(R.layout.team_pk_rank_page, null));
        pageViews.add(LayoutInflater.from(context).inflate(R.layout.team_pk_rank_page, null));
        todayListView = pageViews.get(0).findViewById(R.id.team_pk_rank_list);
        todayEmptyText = pageViews.get(0).findViewById(R.id.team_pk_rank_empty_text);
        // Each page gets its own adapter over its own list, though both share the listener.
        todayAdapter = new TeamPKRankAdapter(context, listener);
        todayListView.setAdapter(todayAdapter);
        rankListView = pageViews.get(1).findViewById(R.id.team_pk_rank_list);
        rankEmptyText = pageViews.get(1).findViewById(R.id.team_pk_rank_empty_text);
        rankAdapter = new TeamPKRankAdapter(context, listener);
        rankListView.setAdapter(rankAdapter);

        selectFirstTab();
    }


    /**
     * 设置今日PK
     *
     */
    public void setTodayList(ArrayList<TeamPKFansInfo> todayList) {
        // Expects a non-null list, since its size is read right away for the log. A non-empty list
        // replaces the adapter's rows. An empty one hides the list and shows the empty tip without
        // touching the adapter.
        Log.logDoTaskMsgIn("TeamPKRankControl", "today list size = " + todayList.size());
        if (todayList.size() > 0) {
            todayListView.setVisibility(View.VISIBLE);
            todayEmptyText.setVisibility(View.GONE);
            todayAdapter.setRankList(todayList);
        } else {
            todayListView.setVisibility(View.GONE);
            todayEmptyText.setVisibility(View.VISIBLE);
            todayEmptyText.setText(ResourceUtil.getStringById(R.string.team_pk_rank_empty));
        }
    }

    /**
     * 设置排行榜
     *
     */
    public void setRankList(ArrayList<TeamPKFansInfo> rankList) {
        // Same handling as setTodayList, applied to the second page.
        Log.logDoTaskMsgIn("TeamPKRankControl", "rank List size = " + rankList.size());
        if (rankList.size() > 0) {
            rankListView.setVisibility(View.VISIBLE);
            rankEmptyText.setVisibility(View.GONE);
            rankAdapter.setRankList(rankList);
        } else {
            rankListView.setVisibility(View.GONE);
            rankEmptyText.setVisibility(View.VISIBLE);
            rankEmptyText.setText(ResourceUtil.getStringById(R.string.team_pk_rank_empty));
        }
    }

    /**
     * Called by the indicator on a tab click; the page listener then syncs the indicator back.
     */
    private void switchPage(int position) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }

    public void initPager() {
        indicator.setTabClickCallBack(this::switchPage);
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
                //调配滑动状态
                if (indicator != null) {
                    indicator.setCurrentTab(position);
                }
                // Page 0 and page 1 report different analytics codes.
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
     * Hands out the two prebuilt views rather than creating pages; a view removed in destroyItem
     * is later added back unchanged, keeping its list and adapter.
     */
    class MyPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews == null ? 0 : pageViews.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the view itself as the key, so identity is the right match.
            return view == object;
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
