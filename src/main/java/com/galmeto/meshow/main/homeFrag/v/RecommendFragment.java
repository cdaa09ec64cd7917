/*
 * Shows the recommendation channel with pull-to-refresh, using its own pinned-section list,
 * adapter and refresh layout rather than the base ones. requestLoad makes three requests:
 * recommended rooms through requestRooms, trump rooms through setRefreshing, and the base
 * requestRefresh. Results come back through setRooms, setRoomData and setActivityInfos, and the
 * room callbacks end the refresh. Releasing a pull and the adapter's more button both request
 * rooms again through requestRooms. adapter2 exists only after initListView, which is why the
 * callbacks check it for null.
 */
package com.galmeto.meshow.main.homeFrag.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.struct.ActivityInfo;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.homeFrag.adapter.HomeChannelPageAdapter;
import com.galmeto.meshow.main.homeFrag.adapter.RecommendAdapter;
import com.galmeto.meshow.main.homeFrag.i.RecommendInterface;
import com.galmeto.meshow.main.homeFrag.m.RecommendModel;
import com.galmeto.meshow.main.liveroom.PullToRefresh;
import com.galmeto.meshow.room.roomdata.RoomDataCollection;
import com.galmeto.meshow.room.struct.ColumnItem;
import com.galmeto.meshow.util.widget.PinnedSectionListView;

import java.util.ArrayList;

public class RecommendFragment extends BaseChannelFragment<RecommendModel, HomeChannelPageAdapter>
        implements RecommendInterface.IView {

    private PinnedSectionListView listView2;
    private RecommendAdapter adapter2;
    private PullToRefresh refreshLayout2;

    @Override
    public void onVisibleStateChanged(boolean isVisibleNow) {
        super.onVisibleStateChanged(isVisibleNow);
        // Passes the new visibility to the adapter's paging.
        if(adapter2 != null) adapter2.resetPaging(isVisibleNow);
    }

    @Override
    public ListView getListView() {
        // Returns the second list, so base code that asks for the list view gets the one wired
        // here.
        return listView2;
    }

    @Override
    public void onDataEmpty() {
    }

    @Override
    public void showEmptyIfNoData(boolean show) {
        // Clears the adapter's loading state before the base class decides whether to show the
        // empty view.
        if(adapter2 != null)
            adapter2.clearLoading();
        super.showEmptyIfNoData(show);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.kk_home_551_channel, null);
    }

    @Override
    protected String getCollectTag() {
        // Uses the adapter's user-id JSON, or null before the adapter exists.
        return adapter2 != null ? adapter2.getUserIdsJson() : null;
    }

    @Override
    protected void initListView() {
        this.refreshLayout2 = (PullToRefresh) findViewInRoot(R.id.refresh_root);
        // onRefresh and onStart only forward to updateHandle when it is set. Only onRelease
        // triggers a reload.
        refreshLayout2.setUpdateHandle(new PullToRefresh.UpdateHandle() {
            @Override
            public void onRefresh() {
                if(updateHandle != null) updateHandle.onRefresh();
            }

            @Override
            public void onStart() {
                if(updateHandle != null) updateHandle.onStart();
            }

            @Override
            public void onRelease() {
                // On release, requests the recommendation page and the trump rooms with false
                // flags, then forwards the release.
                requestRooms(false, 0, false);
                setRefreshing(false);
                if(updateHandle != null) updateHandle.onRelease();
            }
        });
        this.listView2 = (PinnedSectionListView) findViewInRoot(R.id.channel_list_view);
        this.adapter2 = new RecommendAdapter(getContext());
        this.adapter2.setStatisticSource(channelId);
        listView2.setAdapter(adapter2);
        bindScrollListener(listView2);

        // Banner and room taps use the inherited listeners. Trump room taps go through openRoom.
        this.adapter2.setItemClickListener(bannerClickListener);
        this.adapter2.setOnRoomClickListener(roomClickListener);
        this.adapter2.setTrumpRoomClickListener((node, pos) -> {
            onRoomClicked2(node, pos);
        });

        // The more button passes its position, which becomes the load-more offset.
        this.adapter2.setOnMoreListener(pos -> loadMoreRooms(pos));
    }

    @Override
    public void setActivityInfos(ArrayList<ActivityInfo> activityInfos) {
        if (adapter2 != null) {
            this.adapter2.setAdList(activityInfos);
        }
    }

    public void setRooms(ArrayList<RoomNode> roomList){
        if(adapter2 != null)
            this.adapter2.setTrumpRooms(roomList);
        // Ends the refresh even when the adapter does not exist yet.
        onRefreshComplete();
    }

    public void setRoomData(int totalNum, ArrayList<RoomNode> roomList, ArrayList<RoomNode> hotRoomList){
        if(adapter2 != null)
            this.adapter2.setRoomList(totalNum, roomList, hotRoomList);
        // Ends the refresh even when the adapter does not exist yet.
        onRefreshComplete();
    }

    private void onRoomClicked2(RoomNode node, int pos){
        openRoom(node, pos);
    }

    private void loadMoreRooms(int pos){
        requestRooms(true, pos, false);
    }

    private void requestRooms(boolean fromLoadMore, int pos, boolean watchTrue){
        // Only requestLoad from sources other than 1 and 2 passes true. That path uses
        // loadRecommendList with CDN_NEED_GET and 0; all other calls use loadRecommendPage.
        if(watchTrue){
            getModel().loadRecommendList(channelId, fromLoadMore, pos, ColumnItem.cdnState.CDN_NEED_GET, 0);
        }else {
            getModel().loadRecommendPage(channelId, fromLoadMore, pos);
        }
    }
    @Override
    protected void requestLoad(int from) {
        super.requestLoad(from);
        // Source 0, from the first load and reload, takes the first branch: it schedules hiding
        // the loading view and passes true to all three requests. Sources 1 and 2 skip the
        // scheduling and pass false.
        if(from != 1 && from != 2){
            scheduleHideLoading();
            requestRooms(false, 0, true);
            setRefreshing(true);
            requestRefresh(true);
        }else {
            requestRooms(false, 0, false);
            setRefreshing(false);
            requestRefresh(false);
        }

    }

    private void setRefreshing(boolean refreshOnly){
        // Despite its name, this only loads trump rooms and passes the flag through as
        // refreshOnly.
        getModel().loadTrumpRooms(channelId, refreshOnly);
    }

    private void reload(){
        requestLoad(0);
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

    private void openRoom(RoomNode node, int pos) {
        if (node == null)
            return;
        // Same rule as the room listener: playState 0 without the playback-actor flag opens the
        // profile, and everything else enters the room.
        if(node.playState == 0 && node.isPlaybackActor != 1){
            Util.openUserProfile(getContext(), node.userId, false, false, node.avatar, node.isActor());
        } else {
            Global.roomEnterFrom = 14;
            RoomDataCollection.loadedCount = pos;
            Util.jumpToRoom(getContext(), node);
            // For channel 3 and position 2, the tags are "71163" and "7116012".
            MeshowUtilActionEvent.insertRoomCateRemark(getContext(), "7116" + channelId , "711601" + pos,
                    node.roomId, channelId + "", String.valueOf(pos));
        }
    }
}
