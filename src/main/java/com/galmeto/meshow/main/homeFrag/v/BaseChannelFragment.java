/*
 * Base fragment for a channel page. It inflates kk_home_551_channel, builds the adapter through
 * createAdapter, and asks the model for the channel's banner, list pages and, for one channel id,
 * an advance list; the model's results come back through the IView methods and are handed to the
 * adapter. Loading starts in onPostViewCreated: the first view creation loads at once, while a
 * recreated view with hasLoaded set reloads page 0 two seconds later on mainHandler. Subclasses
 * change the flow by overriding createAdapter, initListView, requestLoad or requestChannelData.
 */
package com.galmeto.meshow.main.homeFrag.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.struct.ActivityInfo;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.homeFrag.BaseHomeSonFragment;
import com.galmeto.meshow.main.homeFrag.adapter.CommonChannelPageAdapter;
import com.galmeto.meshow.main.homeFrag.adapter.HomeChannelPageAdapter;
import com.galmeto.meshow.main.homeFrag.i.ChannelInterface;
import com.galmeto.meshow.room.struct.ColumnItem;
import com.galmeto.meshow.struct.SportAdvanceBean;
import com.galmeto.meshow.util.widget.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

public class BaseChannelFragment<T extends ChannelInterface.IModel, A extends CommonChannelPageAdapter> extends BaseHomeSonFragment<T> implements ChannelInterface.IView {

    protected A adapter;
    protected PinnedSectionListView listView;


    @Override
    public void onViewReady(View root, @Nullable Bundle savedInstanceState) {
        super.onViewReady(root, savedInstanceState);
        initListView();
    }

    @Override
    protected void requestLoad(int action) {
        super.requestLoad(action);
        boolean loadRefresh = true;
        if (action != 1 && action != 2) {
            scheduleHideLoading();
        }

        if (action == 1 || action == 2) {
            loadRefresh = false;
        }

        requestChannelData();
        requestRefresh(loadRefresh);
        requestList(false, 0,cdnState,getRefreshCount(action));
    }


    @Override
    protected void onPostViewCreated() {
        super.onPostViewCreated();
        // When data was loaded before, the first-page reload is delayed by 2000 ms instead of
        // running at once.
        if (hasLoaded) {
            mainHandler.postDelayed(this::reloadFirstPage, 2000);
        } else {
            requestLoad(0);
        }
    }

    private void reloadFirstPage() {
        requestLoad(0);
    }

    @Override
    protected String getCollectTag() {
        // Returns null until initListView has created the adapter.
        return adapter != null ? adapter.getUserIdsJson() : null;
    }

    protected void requestList(boolean isRefresh, int page,ColumnItem.cdnState cdn,int refreshCount) {
        getModel().loadColumn(channelId, isRefresh, page,cdn,refreshCount);
    }

    /**
     * Needs the root view, because it looks up channel_list_view; onViewReady calls it right after
     * super. The adapter's list mode takes channelId as it is at this moment.
     */
    protected void initListView() {
        listView = (PinnedSectionListView) findViewInRoot(R.id.channel_list_view);
        adapter = createAdapter();
        adapter.setListMode(channelId);
        listView.setAdapter(adapter);
        bindScrollListener(listView);
        adapter.setClickListener(bannerClickListener);
        adapter.setOnRoomClickListener(roomClickListener);
        adapter.setOnMoreListener(this::onLoadMore);
    }

    public void setActivityInfos(ArrayList<ActivityInfo> activityInfos) {
        if (adapter != null) {
            adapter.setActivityList(activityInfos);
        }
    }


    @Override
    public ListView getListView() {
        return listView;
    }


    protected void requestChannelData() {
        // Only channel 2042 loads the advance list; every other channel skips this request.
        if (channelId > 0 && (channelId == 2042)) {
            getModel().loadAdvanceList(channelId);
        }
    }


    @NonNull
    protected A createAdapter() {
        HomeChannelPageAdapter homeAdapter = new HomeChannelPageAdapter(getContext());
        homeAdapter.setStatisticSource(channelId);
        // The cast is unchecked, so a subclass whose adapter type is not compatible with
        // HomeChannelPageAdapter needs its own override, as ChannelWithCatalogueFragment has.
        return (A) homeAdapter;
    }

    protected void requestRefresh(boolean force) {
        getModel().loadBanner(channelId, force);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.kk_home_551_channel, null);
    }

    @Override
    public void onVisibleStateChanged(boolean visible) {
        // Each visibility change also resets paging in the adapter.
        super.onVisibleStateChanged(visible);
        if (adapter != null) {
            adapter.resetPaging(visible);
        }
    }

    /**
     * Called by the adapter with the next page; it sends isRefresh true and the refresh count for
     * action 0.
     */
    private void onLoadMore(int nextPage) {
        requestList(true, nextPage,cdnState,getRefreshCount(0));
    }

    @Override
    public void showEmptyIfNoData(boolean show) {
        // Clears the adapter's loading footer before the base class decides whether to show the
        // empty view.
        if (adapter != null) {
            adapter.clearLoading();
        }
        super.showEmptyIfNoData(show);
    }

    /**
     * Ends the refresh even when the adapter is null, so the refresh indicator does not stay on.
     */
    public void onRoomsLoaded(int n, ArrayList<RoomNode> forDisplay, ArrayList<RoomNode> forKK, boolean hasMore) {
        if (adapter != null) {
            adapter.appendRoomList(n, forDisplay, forKK, hasMore);
        }
        onRefreshComplete();
    }


    /**
     * Takes no action in this class.
     */
    public void onDataEmpty() {
    }

    public void showSportAdvance(List<SportAdvanceBean> stationrefeeList, int nextPage) {
        if (adapter != null) {
            adapter.appendSportData(stationrefeeList, nextPage);
        }
    }
}
