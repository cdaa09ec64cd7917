/*
 * Shows one channel's rooms as a single list that loads page by page through the model.
 * onPostViewCreated starts the first load, or a delayed reload when data was already loaded.
 * requestLoad asks the model for the first page. The model answers through onRoomsLoaded, which
 * replaces the adapter's list and updates hasMore. When the adapter hits its end, the load-more
 * listener either requests the next page, starting at the current item count, or adds a one-time
 * footer once hasMore is false. Room taps either open the user's profile or enter the room,
 * depending on play state.
 */
package com.galmeto.meshow.main.homeFrag.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.galmeto.bangim.frame.util.Log;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.homeFrag.BaseHomeSonFragment;
import com.galmeto.meshow.main.homeFrag.adapter.MobilePageAdapter;
import com.galmeto.meshow.main.homeFrag.i.MobileInterface;
import com.galmeto.meshow.main.homeFrag.m.MobileModel;
import com.galmeto.meshow.room.roomdata.RoomDataCollection;

import java.util.ArrayList;

public class MobileFragment extends BaseHomeSonFragment<MobileModel> implements MobileInterface.IView {
    public static final String TAG = MobileFragment.class.getSimpleName();

    private ListView listView;
    private MobilePageAdapter adapter;

    @Override

    public ListView getListView() {
        return listView;
    }

    public void onEmpty() {
    }


    @Override
    public void onVisibleStateChanged(boolean isVisibleNow) {

    }

    @Override
    protected String getCollectTag() {
        // Returns null, so this fragment supplies no collect tag.
        return null;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.kk_home_551_mobile, null);
    }

    private View footerView;

    /**
     * Uses source 0, which is the same path as the first load, so it also schedules hiding the
     * loading view.
     */
    private void reload(){
        requestLoad(0);
    }

    /**
     * footerView also acts as the added flag, so calls to load more after the last page attach the
     * footer only once. The footer's divider is hidden.
     */
    private void addBottomFooter() {
        if (footerView == null) {
            footerView = LayoutInflater.from(getContext()).inflate(R.layout.kk_hot_bottom, null, false);
            View divider = footerView.findViewById(R.id.divider);
            divider.setVisibility(View.GONE);
            listView.addFooterView(footerView);
        }
    }

    private void initListView(){
        listView = (ListView) findViewInRoot(R.id.mobile_list_view);
        adapter = new MobilePageAdapter(getContext());
        listView.setAdapter(adapter);
        this.adapter.setOnRoomClickListener(new MobilePageAdapter.OnRoomClickListener() {
            @Override
            public void onRoomClick(RoomNode node, int pos) {
                if (node == null) {
                    return;
                }
                // A room with playState 0 that is not a playback actor opens the user's profile.
                // Every other case enters the room. For example, playState 0 with isPlaybackActor
                // 1 enters the room.
                if (node.playState == 0 && node.isPlaybackActor != 1) {
                    Util.openUserProfile(getContext(), node.userId, false, false, node.avatar, node.isActor());
                } else {
                    Global.roomEnterFrom = 14;
                    RoomDataCollection collection = RoomDataCollection.CHANNEL;
                    // Records the tapped position before jumping into the room.
                    RoomDataCollection.loadedCount = pos;
                    Util.jumpToRoom(getContext(), node);
                    // The first tag is "71" joined with channelId, so channel 5 gives "715".
                    MeshowUtilActionEvent.insertRoomCateRemark(getContext(), "71" + channelId, "94",
                            node.roomId, channelId + "", String.valueOf(pos));
                }
            }
        });
        adapter.setLoadMoreListener(new MobilePageAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.debug(TAG, "on load more hasMore = " + hasMore);
                if (hasMore) {
                    // The next page starts at the adapter's current count, so with 20 rows loaded
                    // the request starts at 20. It passes true where the first-page request passes
                    // false.
                    getModel().requestColumnData(channelId, true, adapter.getCount(), getRefreshCount(0));
                } else {
                    addBottomFooter();
                }
            }
        });
        bindScrollListener(listView);
    }

    @Override
    public void onViewReady(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewReady(rootView, savedInstanceState);
        initListView();
    }

    @Override
    public void requestLoad(int from) {
        super.requestLoad(from);
        // Sources 1 and 2 do not schedule hiding the loading view. Every other source does,
        // including 0 from the first load and reload.
        if(from != 1 && from != 2){
            scheduleHideLoading();
        }
        // Always requests from offset 0 with the flag false, so a load replaces the list from the
        // start.
        getModel().requestColumnData(channelId, false, 0, getRefreshCount(from));
    }
    @Override
    protected void onPostViewCreated(){
        super.onPostViewCreated();
        // If data was already loaded, the reload waits 2000 ms. Otherwise the first load runs at
        // once.
        if(hasLoaded){
            mainHandler.postDelayed(() -> {
               reload();
            }, 2000L);
        }else {
            requestLoad(0);
        }
    }
    /**
     * Starts true so the first time the list reaches its end, a page is requested instead of a
     * footer being added.
     */
    private boolean hasMore = true;

    public void onRoomsLoaded(ArrayList<RoomNode> roomList, int total, boolean hasMore) {
        Log.debug(TAG, "has more = " + hasMore);
        adapter.setRoomList(roomList, total);
        // Both conditions must hold. With 40 of 40 rooms loaded this is false even if the server
        // reports more; with 20 of 40 and the server reporting more it is true.
        this.hasMore = hasMore && roomList.size() < total;
        onRefreshComplete();
    }
}
