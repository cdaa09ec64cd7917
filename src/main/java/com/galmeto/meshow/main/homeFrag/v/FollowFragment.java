/*
 * Shows the user's followed rooms in a ListView backed by a FollowChannelPageAdapter and fetches
 * them through FollowModel. onViewCreated runs initView, which wires the adapter callbacks and
 * then calls requestLoad(0). requestLoad starts two model loads from page 0: one through
 * loadSubscribeRooms and one through loadFollowRooms. Results return through replaceRoomList,
 * appendRoomList, onDataLoaded and onLoadFailed. channelAdapter stays null until initView runs, so
 * each of those callbacks checks for null first.
 */
package com.galmeto.meshow.main.homeFrag.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.galmeto.kkaudio.R;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.meshow.main.homeFrag.BaseHomeSonFragment;
import com.galmeto.meshow.main.homeFrag.adapter.FollowChannelPageAdapter;
import com.galmeto.meshow.main.homeFrag.i.FollowInterface;
import com.galmeto.meshow.main.homeFrag.m.FollowModel;

import java.util.ArrayList;

public class FollowFragment extends BaseHomeSonFragment<FollowModel> implements FollowInterface.IView {
    private FollowChannelPageAdapter channelAdapter;
    private ListView listView;


    private void initView() {
        listView = (ListView) findViewInRoot(R.id.recycler_view_channel);
        channelAdapter = new FollowChannelPageAdapter(getContext());
        channelAdapter.setStatisticSource(channelId);
        // Paging is split between two paths. This listener loads the next page through loadRooms,
        // using the refresh count for type 0, while the item listener's onLoadMore below uses
        // loadFollowRooms instead.
        channelAdapter.setOnMoreListener(page -> loadMoreRooms(page));
        channelAdapter.setItemListener(new FollowChannelPageAdapter.IFollowChannelPageItemListener() {
            @Override
            public void onLoadMore(int page) {
                FollowFragment.this.getModel().loadFollowRooms(true, page);
            }

            @Override
            public void onMoreClick() {
                // The "more" click does not page forward; it restarts both loads from page 0.
                requestLoad(0);
            }
        });
        channelAdapter.setOnRoomClickListener(roomClickListener);
        channelAdapter.setStatisticSource(channelId);
        listView.setAdapter(channelAdapter);
        listView.setVisibility(View.VISIBLE);
        bindScrollListener(listView);
        requestLoad(0);
    }

    private void refreshPage() {
        requestLoad(0);
    }

    private void loadMoreRooms(int page) {
        getModel().loadRooms(true, page, getRefreshCount(0));
    }

    /**
     * The channel is kept both in the arguments bundle and in channelId. A sex of 0 sets
     * refreshCount to -2, and any other value sets it to 0.
     */
    public static BaseHomeSonFragment newInstance(int channel, int sex) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_chanel", channel);
        FollowFragment followFragment = new FollowFragment();
        followFragment.channelId = channel;
        followFragment.refreshCount = sex == 0 ? -2 : 0;
        followFragment.setArguments(bundle);
        return followFragment;
    }

    @Override
    protected String getCollectTag() {
        // Returns null until initView has created the adapter.
        return channelAdapter != null ? channelAdapter.getUserIdsJson() : null;
    }

    public void clearItems() {
        if (channelAdapter != null) {
            channelAdapter.resetFollowList();
        }
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    public void refreshAdapter() {
        if (channelAdapter != null) {
            channelAdapter.markNoMore();
        }
    }

    public void setRefreshing(boolean refreshing) {
        if (channelAdapter != null) {
            channelAdapter.setLoading(refreshing);
        }
    }

    public void replaceRoomList(int page, ArrayList<RoomNode> mOnLiveList, ArrayList<RoomNode> mOffLiveList, boolean hasMore) {
        hideEmptyAndLoading();
        if (channelAdapter != null) {
            channelAdapter.appendRoomList(page, mOnLiveList, mOffLiveList, hasMore);
        }
    }

    public void appendRoomList(int page, ArrayList<RoomNode> mOnLiveList, ArrayList<RoomNode> mOffLiveList, boolean hasMore) {
        if (channelAdapter != null) {
            channelAdapter.setFollowRooms(page, mOnLiveList, mOffLiveList, hasMore);
        }
    }

    @Override
    protected void onRoomClicked(RoomNode roomNode, int pos) {
        // Odd positions, for example 1 or 3, first store the current follows count as an
        // application extra, then fall through to the base handling.
        if ((pos & 1) == 1) {
            KKCommonApplication.getInstance().putExtra(KKType.AppParamType.FOLLOW_COUNT, CommonSetting.getInstance().getFollowsCount());
        }
        super.onRoomClicked(roomNode, pos);
    }

    @Override
    public void onResult(Parser mParser) throws Exception {
        super.onResult(mParser);
        // A matching AppMsgParser result triggers a full reload from page 0 after the base class
        // has handled it.
        if (mParser instanceof AppMsgParser && mParser.getMode() == -65501) {
            requestLoad(0);
        }
    }

    @Override
    public void requestLoad(int type) {
        super.requestLoad(type);
        // Types 1 and 2 skip scheduleHideLoading, while type 0 and every other value schedule it.
        // Both loads below start at page 0 with the "more" flag false.
        if (type != 1 && type != 2) {
            scheduleHideLoading();
        }
        getModel().loadSubscribeRooms(false, 0, false, getRefreshCount(type));
        getModel().loadFollowRooms(false, 0);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(2131493448, null);
    }

    @Override
    protected void onPostViewCreated() {
        super.onPostViewCreated();
        // When data has loaded before, the refresh is posted 2000 ms later on mainHandler;
        // otherwise it loads at once.
        if (hasLoaded) {
            mainHandler.postDelayed(() -> refreshPage(), 2000);
        } else {
            requestLoad(0);
        }
    }

    @Override
    public void onDataLoaded(boolean reload) {
        // Clears the adapter's loading state before the base class completes the refresh.
        if (channelAdapter != null) {
            channelAdapter.clearLoading();
        }
        onRefreshComplete();
    }

    @Override
    public void onLoadFailed() {
        if (channelAdapter != null) {
            channelAdapter.resetRoomList();
        }
        hideEmptyAndLoading();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

}
