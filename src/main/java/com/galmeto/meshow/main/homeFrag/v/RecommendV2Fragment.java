/*
 * Shows the hot and recommended rooms page, with banners, paging and a count of new rooms after a
 * refresh. newInstance8 stores the channel and refresh count. initListView wires the adapter and
 * starts a load, and onPostViewCreated also starts one or schedules a delayed reload. requestLoad
 * asks the model for banners and the first page, and the model answers through setActivities and
 * setRoomData. setRoomData appends rooms and, when the two hot lists are different objects, posts
 * RefreshNumRunnable. That runnable counts how many rooms in the first list are absent from the
 * second, then either shows that count or ends the refresh. Pause, resume and destroy are
 * forwarded to the adapter, and destroy also clears every pending handler task.
 */
package com.galmeto.meshow.main.homeFrag.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.struct.ActivityInfo;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.homeFrag.BaseHomeSonFragment;
import com.galmeto.meshow.main.homeFrag.adapter.BaseRefreshAdapter;
import com.galmeto.meshow.main.homeFrag.adapter.BaseTwoLineAdapter;
import com.galmeto.meshow.main.homeFrag.adapter.RecommendV2PageAdapter;
import com.galmeto.meshow.main.homeFrag.i.RecommendV2Interface;
import com.galmeto.meshow.main.homeFrag.m.RecommendV2Model;
import com.galmeto.meshow.struct.RecRoomNode;

import java.util.ArrayList;
import java.util.List;

public class RecommendV2Fragment extends BaseHomeSonFragment<RecommendV2Model> implements RecommendV2Interface.IView {

    private ListView listView;
    private RecommendV2PageAdapter adapter;

    /**
     * refreshMode 0 gives a refreshCount of -2 and any other mode gives 0. The channel id is set
     * on the field and also stored in the arguments under "key_chanel".
     */
    public static BaseHomeSonFragment newInstance8(int channelId, int refreshMode) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_chanel", channelId);
        RecommendV2Fragment fragment = new RecommendV2Fragment();
        fragment.channelId = channelId;
        fragment.refreshCount = refreshMode == 0 ? -2 : 0;
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.kk_home_551_hot, null);
    }

    @Override
    protected String getCollectTag() {
        return adapter != null ? adapter.getUserIdsJson() : null;
    }

    @Override
    public void onVisibleStateChanged(boolean isVisibleNow) {
        // The adapter's paging is reset before the base class handles the visibility change.
        if(adapter != null)
            adapter.resetPaging(isVisibleNow);
        super.onVisibleStateChanged(isVisibleNow);
    }

    @Override
    public void showEmptyIfNoData(boolean show) {
        if(adapter != null) adapter.clearLoading();
        super.showEmptyIfNoData(show);
    }

    @Override
    protected void onRoomClicked(RoomNode node, int pos) {
        // Odd positions (1, 3, 5, …) fetch the second web URL asynchronously and store it as the
        // autoJumpWeb extra. Even positions skip this. Both then go through the base click
        // handling.
        if((pos & 1) == 1){
            AppConfig.getInstance().getConfig().getSecondWebUrl(url -> {
                KKCommonApplication.getInstance().putExtra(KKType.AppParamType.autoJumpWeb, url);
            });
        }
        super.onRoomClicked(node, pos);
    }

    private void reload(){
        requestLoad(0);
    }
    @Override
    protected void onPostViewCreated(){
        super.onPostViewCreated();
        if(hasLoaded){
            mainHandler.postDelayed(() -> {
                reload();
            }, 2000L);
        }else {
            requestLoad(0);
        }
    }

    public void onEmpty() {
    }

    /**
     * Forwards to onRoomClicked so taps through this listener also get the odd-position handling.
     */
    protected BaseTwoLineAdapter.OnRoomClickListener<RoomNode> roomClickListener2 = new BaseTwoLineAdapter.OnRoomClickListener<RoomNode>() {
        @Override
        public void onRoomClick(RoomNode data, int pos) {
            onRoomClicked(data, pos);
        }
    };

    private void initListView(){
        this.listView = (ListView)findViewInRoot(R.id.hot_list_view);
        this.adapter = new RecommendV2PageAdapter(getContext());
        this.adapter.setStatisticSource(channelId);
        this.adapter.setClickListener(bannerClickListener);
        this.adapter.setOnRoomClickListener(roomClickListener2);
        this.adapter.setOnMoreListener(new BaseRefreshAdapter.OnMoreListener() {
            @Override
            public void onLoadMore(int currentFetched) {
                // The offset is the count the adapter reports as already fetched.
                getModel().loadPage(true, currentFetched, getRefreshCount(0));
            }
        });
        this.adapter.setOnRoomClickListener(roomClickListener);
        this.adapter.setStatisticSource(channelId);
        this.listView.setAdapter(adapter);
        this.listView.setVisibility(View.VISIBLE);
        bindScrollListener(listView);
        // Starts the first load as soon as the list is wired.
        requestLoad(0);
    }

    @Override
    public void onViewReady(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewReady(rootView, savedInstanceState);
        initListView();
    }

    @Override
    public void requestLoad(int from) {
        super.requestLoad(from);
        if(from != 1 && from != 2){
            scheduleHideLoading();
        }

        // Sources other than 1 and 2 load banners with true, and sources 1 and 2 with false. The
        // room page is always requested from page 1 with false flags.
        if(from != 1 && from != 2){
            getModel().loadBanners(true);
        }else {
            getModel().loadBanners(false);
        }
        getModel().loadPageData(false, 1, false, getRefreshCount(from));
        getModel().noop();
    }

    @Override
    protected void onRefreshTimeout() {

    }

    /**
     * Static, so it keeps no implicit link to the fragment. It holds the fragment explicitly and
     * drops it after each run.
     */
    private static class RefreshNumRunnable implements Runnable{
        private RecommendV2Fragment fragment;
        private List<RoomNode> firstRooms;
        private List<RoomNode> secondRooms;
        RefreshNumRunnable(RecommendV2Fragment f, List<RoomNode> rooms1, List<RoomNode> rooms2){
            setLists(f, rooms1, rooms2);
        }
        /**
         * Copies at most the first 20 rooms of each list into lists it reuses between calls; a
         * list of 35 contributes its first 20. A null argument leaves that list's previous copy in
         * place.
         */
        public void setLists(RecommendV2Fragment f, List<RoomNode> rooms1, List<RoomNode> rooms2){
            this.fragment = f;
            if(rooms1 != null){
                if(this.firstRooms == null){
                    this.firstRooms = new ArrayList<>();
                }else {
                    this.firstRooms.clear();
                }
                this.firstRooms.addAll(rooms1.size() > 20 ? rooms1.subList(0, 20) : rooms1);
            }

            if(rooms2 != null){
                if(this.secondRooms == null){
                    this.secondRooms = new ArrayList<>();
                }else {
                    this.secondRooms.clear();
                }
                this.secondRooms.addAll(rooms2.size() > 20 ? rooms2.subList(0, 20) : rooms2);
            }
        }
        @Override
        public void run() {
            // A null fragment means the task already ran since the last setLists, so a repeated
            // run does nothing.
            if(fragment == null)
                return;
            // If either list is missing or empty, no count is possible, so it just ends the
            // refresh.
            if(firstRooms == null || firstRooms.isEmpty() || secondRooms == null || secondRooms.isEmpty()){
                fragment.onRefreshComplete();
                fragment = null;
                return;
            }
            // count rooms of the first list that are missing from the second one
            int newRoomNum = 0;
            for(RoomNode room1: firstRooms){
                // Matching uses RoomNode's contains and equals.
                if(!secondRooms.contains(room1)){
                    newRoomNum ++;
                }
            }
            // For example, 3 of the first 20 rooms missing from the second list shows the
            // kk_recommend_num text formatted with 3. A count of 0 just ends the refresh.
            if(newRoomNum > 0){
                fragment.refreshLayout.showRefreshText(ResourceUtil.getStringFormatted(R.string.kk_recommend_num, newRoomNum));
            }else {
                fragment.onRefreshComplete();
            }
            fragment = null;
        }
    }

    private RefreshNumRunnable refreshNumRunnable;

    /**
     * One runnable is reused. Removing it before posting leaves only the latest count pending.
     */
    private void scheduleRefreshNum(List<RoomNode> rooms1, List<RoomNode> rooms2){
        if(refreshNumRunnable == null){
            refreshNumRunnable = new RefreshNumRunnable(this, rooms1, rooms2);
        }else{
            refreshNumRunnable.setLists(this, rooms1, rooms2);
        }

        mainHandler.removeCallbacks(refreshNumRunnable);
        mainHandler.post(refreshNumRunnable);
    }
    public void setRoomData(int lastPage, int maxTotalRecordNum, ArrayList<RoomNode> rooms,
                            ArrayList<RoomNode> hotRooms1, ArrayList<RoomNode> hotRooms2,
                            List<RecRoomNode> recRooms, boolean hasMorePage){
        this.adapter.appendRoomList(lastPage, maxTotalRecordNum, rooms, hotRooms1, recRooms, hasMorePage);
        // This compares references. If the same list object is passed twice, the refresh ends at
        // once; different objects are compared room by room.
        if(hotRooms1 != hotRooms2){
            scheduleRefreshNum(hotRooms1, hotRooms2);
        }else {
            onRefreshComplete();
        }
    }

    public void setActivities(ArrayList<ActivityInfo> activityList){
        this.adapter.setActivityList(activityList);
        hideEmptyAndLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing every callback cancels a pending delayed reload and a pending count after the
        // fragment is destroyed.
        mainHandler.removeCallbacksAndMessages(null);
        if(this.adapter != null)
            this.adapter.unregisterHttpCallback();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(this.adapter != null) this.adapter.onActivityPaused();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(this.adapter != null) this.adapter.onActivityResumed();
    }
}
