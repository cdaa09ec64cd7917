/*
 * Shows one channel's banner and room list in a ListView backed by HotPageAdapter, with HotModel
 * doing the loading. onViewReady builds the adapter and starts the first load; requestLoad asks
 * the model for banners and the first page. setActivityList and addRoomNodes pass results to the
 * adapter and end the loading or refresh state. More pages are fetched through the adapter's
 * more-listener, which passes the start index to the model. hotAdapter stays null until
 * onViewReady, so members that use it without a null check must only run after that.
 */
package com.galmeto.meshow.main.homeFrag.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.struct.ActivityInfo;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.homeFrag.BaseHomeSonFragment;
import com.galmeto.meshow.main.homeFrag.adapter.BaseRefreshAdapter;
import com.galmeto.meshow.main.homeFrag.adapter.HotPageAdapter;
import com.galmeto.meshow.main.homeFrag.i.HotInterface;
import com.galmeto.meshow.main.homeFrag.m.HotModel;

import java.util.ArrayList;

public class HotFragment extends BaseHomeSonFragment<HotModel> implements HotInterface.IView {

    private ListView listView;
    private HotPageAdapter hotAdapter;

    /**
     * refreshCount is mapped rather than copied: 0 becomes -2 and any other value becomes 0, so
     * newInstance5(7, 0) gives refreshCount -2 and newInstance5(7, 3) gives 0.
     */
    public static BaseHomeSonFragment newInstance5(int channelId, int refreshCount) {
        Bundle args = new Bundle();
        args.putInt("key_chanel", channelId);
        HotFragment fragment = new HotFragment();
        fragment.channelId = channelId;
        fragment.refreshCount = refreshCount == 0 ? -2 : 0;
        fragment.setArguments(args);
        return fragment;
    }

    private void initHotListView() {
        // 设置适配器.
        listView = (ListView) findViewInRoot(R.id.hot_list_view);
        hotAdapter = new HotPageAdapter(getContext());
        hotAdapter.setStatisticSource(channelId);
        hotAdapter.setClickListener(bannerClickListener);
        // Paging asks for the page at the adapter-supplied start index, always using the refresh
        // count for source 0, whatever triggered the first load.
        hotAdapter.setOnMoreListener(new BaseRefreshAdapter.OnMoreListener() {
            @Override
            public void onLoadMore(int startIndex) {
                getModel().loadPage(true, startIndex, getRefreshCount(0));
            }
        });
        hotAdapter.setOnRoomClickListener(roomClickListener);
        listView.setAdapter(hotAdapter);
        listView.setVisibility(View.VISIBLE);
        bindScrollListener(listView);
        // The first load starts as soon as the list is wired, so the adapter exists before any
        // result arrives.
        requestLoad(0);
    }

    @Override
    protected void onPostViewCreated() {
        super.onPostViewCreated();
        if (hasLoaded) {
            // After a first load, returning to the view refreshes after 2000 ms; onDestroy clears
            // this pending post.
            mainHandler.postDelayed(() -> reloadData(), 2000L);
        } else {
            requestLoad(0);
        }
    }

    @Override
    protected String getCollectTag() {
        // Returns null before onViewReady has created the adapter.
        return null != hotAdapter ? hotAdapter.getUserIdsJson() : null;
    }

    private void reloadData() {
        requestLoad(0);
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    @Override
    public void onViewReady(View contentView, @Nullable Bundle savedInstanceState) {
        super.onViewReady(contentView, savedInstanceState);
        initHotListView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing every pending message stops the delayed reloadData from running on a destroyed
        // fragment.
        mainHandler.removeCallbacksAndMessages(null);
        if (null != hotAdapter) {
            hotAdapter.unregisterCallback();
        }
    }

    @Override
    public void requestLoad(int from) {
        super.requestLoad(from);
        // Sources other than 1 and 2 also schedule the loading indicator to hide and pass true to
        // loadBannerList; 1 and 2 pass false.
        if (from != 1 && from != 2) {
            scheduleHideLoading();
        }
        if (from != 1 && from != 2) {
            getModel().loadBannerList(true);
        } else {
            getModel().loadBannerList(false);
        }
        // The page request always starts at index 1, with a refresh count derived from the same
        // source value.
        getModel().loadPageData(false, 1, false, getRefreshCount(from));
    }

    public void setActivityList(ArrayList<ActivityInfo> activityList) {
        // Uses hotAdapter without a null check, so this must only run after initHotListView.
        hotAdapter.setActivityList(activityList);
        hideEmptyAndLoading();
    }

    public void addRoomNodes(int startIndex, int total, ArrayList<RoomNode> roomList, ArrayList<RoomNode> sightingList, boolean hasMore) {
        hotAdapter.appendRoomList(startIndex, total, roomList, sightingList, hasMore);
        onRefreshComplete();
    }

    public void onNoData() {

    }

    @Override
    public void onVisibleStateChanged(boolean visible) {
        if (null != hotAdapter) {
            // Paging is reset before the base class handles the visibility change.
            hotAdapter.resetPaging(visible);
        }
        super.onVisibleStateChanged(visible);
    }

    @Override
    public void showEmptyIfNoData(boolean asyncDelayed) {
        if (null != hotAdapter) {
            // The adapter's loading footer is cleared first, so it is not left showing next to the
            // empty view.
            hotAdapter.clearLoading();
        }
        super.showEmptyIfNoData(asyncDelayed);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.kk_home_551_hot, null);
    }
}
