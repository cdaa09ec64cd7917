/*
 * Builds a two-page rank view: page 0 lists the room contribution ranking, and page 1 lists a
 * weekly ranking whose kind is fixed by rankType (1 for charm, anything else for rich). The
 * constructor calls initViews, which inflates both pages and creates their adapters, and then
 * setupPager, which links the RankIndicator tabs and the ViewPager in both directions and attaches
 * the page adapter. The room and weekly setters each swap their list for an empty-text view when
 * given no data. Only the weekly adapter matching rankType is ever created, so the weekly setters
 * and the item-click handler depend on rankType picking the same branch.
 */
package com.galmeto.meshow.room.rank.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.rank.DateRoomRankAdapter;
import com.galmeto.meshow.room.rank.DateWeekCharmRankAdapter;
import com.galmeto.meshow.room.rank.DateWeekRichRankAdapter;
import com.galmeto.meshow.room.rank.RankIndicator;
import com.galmeto.meshow.room.widget.PageEnabledViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 贡献榜界面及管理
 */

public class DateControl {
    private Context context;
    private View rootView;

    protected RelativeLayout emptyLayout;
    protected ListView roomListView;
    private ListView weekListView;
    private TextView roomEmptyText;
    private TextView weekEmptyText;

    private PageEnabledViewPager viewPager;
    private MyPageAdapter myPageAdapter;
    private List<View> views;
    private RankIndicator rankIndicator;

    protected DateRoomRankAdapter roomRankAdapter;
    protected DateWeekRichRankAdapter weekRichAdapter;
    private DateWeekCharmRankAdapter weekCharmAdapter;

    private RoomListener.RoomRankListener rankListener;
    /**
     * 1 魅力，其他 壕气
     */
    private int rankType;

    public DateControl(Context context, View rootView, int rankType, RoomListener.RoomRankListener rankListener) {
        this.context = context;
        this.rootView = rootView;
        this.rankListener = rankListener;
        this.rankType = rankType;
        initViews();
        // Must follow initViews, because it uses rankIndicator, viewPager and weekListView, all of
        // which initViews finds.
        setupPager();
    }

    private void setCurrentPage(int position) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }

    public void setupPager() {
        // A tab click moves the pager, and the page-change listener below moves the tab, so the
        // two stay in step whichever one the user touches.
        rankIndicator.setTabClickCallBack(position -> {
            setCurrentPage(position);
        });

        viewPager.setPageEnabled(true);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (rankIndicator != null) {
                    rankIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (rankIndicator != null) {
                    rankIndicator.setCurrentTab(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        myPageAdapter = new MyPageAdapter();
        viewPager.setAdapter(myPageAdapter);
        weekListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (rankListener != null) {
                    // Reads from whichever weekly adapter initViews created for this rankType; the
                    // click position indexes straight into that adapter's items.
                    if (rankType == 1) {
                        rankListener.onRankUserClick(weekCharmAdapter.getItems().get(position).getUserId());
                    } else {
                        rankListener.onRankUserClick(weekRichAdapter.getItems().get(position).userId);
                    }
                }
            }
        });
    }

    /**
     * Serves the two pre-inflated page views from views; each page's view itself is the key
     * object, so isViewFromObject is an identity check.
     */
    class MyPageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return views == null ? 0 : views.size();
        }

        public boolean isViewFromObject(@androidx.annotation.NonNull View arg0, @androidx.annotation.NonNull Object arg1) {
            return arg0 == arg1;
        }

        @androidx.annotation.NonNull
        public Object instantiateItem(@androidx.annotation.NonNull ViewGroup container, int position) {
            // The same view instance is reused each time a page is instantiated, and destroyItem
            // detaches it, so a page view is in the container at most once.
            container.addView(views.get(position));
            return views.get(position);
        }

        public void destroyItem(@androidx.annotation.NonNull ViewGroup container, int position, @androidx.annotation.NonNull Object object) {
            container.removeView(views.get(position));
        }
    }

    public void setRoomRankList(List<RoomMember> rankList) {
        // A null or empty list hides the room list and shows the no-data text, leaving the
        // adapter's previous contents in place.
        if (rankList != null && rankList.size() > 0) {
            roomListView.setVisibility(View.VISIBLE);
            roomEmptyText.setVisibility(View.GONE);
            roomRankAdapter.setList(rankList);
        } else {
            roomListView.setVisibility(View.GONE);
            roomEmptyText.setVisibility(View.VISIBLE);
            roomEmptyText.setText(ResourceUtil.getStringById(R.string.noRankData));

        }
    }

    /**
     * Runs from initViews before setupPager gives the pager its adapter, and again whenever a
     * caller wants to return to the room ranking tab.
     */
    public void resetToFirstPage() {
        rankIndicator.setCurrentTab(0);
        viewPager.setCurrentItem(0);
    }

    public void initViews() {
        rankIndicator = rootView.findViewById(R.id.rankIndicator);
        viewPager = rootView.findViewById(R.id.rankViewPager);
        views = new ArrayList<>();
        // Both pages use the same layout, so their list and empty-text views share ids and are
        // told apart by which inflated page they are found in.
        views.add(LayoutInflater.from(context).inflate(R.layout.rankPageLayout, null)); // index 0
        views.add(LayoutInflater.from(context).inflate(R.layout.rankPageLayout, null)); // index 1

        // 贡献榜
        roomListView = views.get(0).findViewById(R.id.rankListView);
        roomListView.setClipToPadding(false);
        roomEmptyText = views.get(0).findViewById(R.id.rankEmptyText);
        emptyLayout = views.get(0).findViewById(R.id.rankEmptyLayout);
        roomRankAdapter = new DateRoomRankAdapter(context,rankType);
        roomRankAdapter.setRankListener(rankListener);
        roomListView.setAdapter(roomRankAdapter);

        // 壕气周星榜、魅力周星榜
        weekListView = views.get(1).findViewById(R.id.rankListView);
        weekEmptyText = views.get(1).findViewById(R.id.rankEmptyText);

        // Only one weekly adapter is created; the other stays null for the life of this object.
        if (rankType == 1) {
            weekCharmAdapter = new DateWeekCharmRankAdapter(context);
            weekListView.setAdapter(weekCharmAdapter);
        } else {
            weekRichAdapter = new DateWeekRichRankAdapter(context);
            weekListView.setAdapter(weekRichAdapter);
        }
        resetToFirstPage();
    }

    public void clearRoomRank() {
        if(roomRankAdapter != null){
            roomRankAdapter.setList(null);
        }
        // Clears the adapter first, then passes null so the room page switches to its empty-text
        // state.
        setRoomRankList(null);
    }

    public void setWeekCharmList(List<RoomMember> rankList) {
        // Reads the list size with no null check, so rankList must be non-null; a non-empty list
        // also needs rankType 1, or weekCharmAdapter is null.
        Log.logDoTaskMsgIn("DateControl", "rank List size = " + rankList.size());
        if (rankList.size() > 0) {
            weekListView.setVisibility(View.VISIBLE);
            weekEmptyText.setVisibility(View.GONE);
            weekCharmAdapter.addItems(rankList, true);
            weekCharmAdapter.refresh();
        } else {
            weekListView.setVisibility(View.GONE);
            weekEmptyText.setVisibility(View.VISIBLE);
            weekEmptyText.setText(ResourceUtil.getStringById(R.string.noRankData));
        }

    }

    public void setWeekRichList(ArrayList<RoomNode> rankList) {
        // A non-empty list here needs rankType other than 1, since only then does weekRichAdapter
        // exist.
        if (rankList != null && rankList.size() > 0) {
            weekListView.setVisibility(View.VISIBLE);
            weekEmptyText.setVisibility(View.GONE);
            weekRichAdapter.addItems(rankList, true);
            weekRichAdapter.refresh();
        } else {
            weekListView.setVisibility(View.GONE);
            weekEmptyText.setVisibility(View.VISIBLE);
            weekEmptyText.setText(ResourceUtil.getStringById(R.string.noRankData));
        }
    }

    /**
     * 清除数据通知adapter刷新
     */
    public void notifyDataChanged() {
        // Clears each adapter that exists but does not change which view or empty text is visible.
        if (roomRankAdapter != null) {
            roomRankAdapter.clearList();
        }
        if (weekRichAdapter != null) {
            weekRichAdapter.clearItems();
        }
        if (weekCharmAdapter != null) {
            weekCharmAdapter.clearItems();
        }
    }
}
