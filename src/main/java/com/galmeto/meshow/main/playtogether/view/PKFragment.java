/*
 * Runs a PK hall tab: a refreshable two-column grid of rooms for a selected category, headed by
 * season and user-rank info held in the adapter. onActivityCreated creates a Handler, registers
 * with HttpMessageDump, builds the views and listeners, then asks the presenter for the category
 * list. The presenter answers through the PlaySubView callbacks. onCataSelected resets paging,
 * requests the first 20 rooms and fetches season info. showRoomList appends pages and picks the
 * load-more footer from the page size. Season info is refetched every 60 seconds while the season
 * has not ended, and two app message modes force a season and ladder reload.
 */
package com.galmeto.meshow.main.playtogether.view;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.apply.ApplyLiveHelper;
import com.galmeto.kkcommon.room.pkrank.PKRankActivity;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.CurrentSeasonInfo;
import com.galmeto.kkcommon.struct.UserRankMatchInfo;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.KKRefreshHeaderView;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.playtogether.BaseHallFragment;
import com.galmeto.meshow.main.playtogether.adapter.PKAdapter;
import com.galmeto.meshow.main.playtogether.presenter.PlaySubPresenter;
import com.galmeto.meshow.struct.PlayTogetherBean;

public class PKFragment extends BaseHallFragment<PlaySubView, PlaySubPresenter> implements PlaySubView, IHttpCallback {

    private IRecyclerView recyclerView;
    private PKAdapter adapter;
    private int itemWidth = Util.dpToPx(getContext(), 160);
    /**
     * Count of rooms received for the current category. It is the offset for the next page, and
     * showRoomList uses it to choose between replacing and appending rooms.
     */
    private int loadedCount = 0;
    private GridLayoutManager layoutManager;
    /**
     * True while the adapter holds no rooms. It is recomputed after each room list and read by the
     * item decoration.
     */
    private boolean showGridSpacing = true;
    private ImageView backgroundImage;
    private TextView rankText;
    private AnimProgressBar loadingProgress;
    private TextView messageText;

    private int cataId;
    private ApplyLiveHelper applyLiveHelper;
    private String title;
    /**
     * Lets showLoadingOnce request the ladder record only once per reset. It is set back to true
     * on category change and on matching app messages.
     */
    private boolean needsInitialLoad = true;
    private Handler handler;
    /**
     * Key returned by HttpMessageDump.addCallback, kept so the callback can be unregistered.
     */
    private String httpDumpKey;

    private void requestPage() {
        // Requests 20 rooms of column 6 for the current category, starting at loadedCount. For
        // example, after two full pages the offset is 40.
        presenter.loadColumnData(6,cataId, loadedCount, 20);
    }

    private void onRetryClick(View view) {
        refreshData();
    }

    /**
     * Both retry and pull-to-refresh restart from the category list rather than just the room
     * list.
     */
    private void refreshData() {
        presenter.loadPlayTogetherCategory();
    }

    private void onRefresh() {
        refreshData();
    }

    private void setupList() {
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example with adapter.getItemCount() of 10 and rooms present: positions 3 to 11
                // take one span each. Positions 0 to 2, positions 12 and above, and every position
                // when there are no rooms take the full width.
                int itemCount = adapter.getItemCount() + 2;
                if (adapter.getRoomCount() > 0 && position > 2 && position < itemCount) {
                    return 1;
                }
                return layoutManager.getSpanCount();
            }
        });
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildLayoutPosition(view);
                // The 5dp side offsets apply past position 2 only when showGridSpacing is false,
                // which happens once the adapter has rooms.
                if (!showGridSpacing && position > 2) {
                    outRect.left = Util.dpToPx2(5);
                    outRect.right = Util.dpToPx2(5);
                }
            }
        });

        loadingProgress.setRetryClickListener(this::onRetryClick);
        recyclerView.setOnRefreshListener(this::onRefresh);
        recyclerView.setOnLoadMoreListener(this::loadMore);
    }

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.rv_list);

        adapter = new PKAdapter(getContext());
        adapter.setListener(new PKAdapter.IPKAdapterListener() {
            @Override
            public void onRankClicked() {
                openPkRank();
            }

            @Override
            public void onMatchClicked() {
                // Starting a match first checks the network, visitor, stealth and phone-binding
                // conditions, then goes live with anchor type 8.
                if (checkLiveCondition()) {
                    gotoLive(8);
                }
            }
        });
        layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setIAdapter(adapter);


        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);
        // The grid stays hidden and the loading view shows until showRoomList or showLoadError
        // swaps them.
        recyclerView.setVisibility(View.GONE);
        backgroundImage = rootView.findViewById(R.id.iv_background);
        messageText = rootView.findViewById(R.id.tv_text);
        rankText = rootView.findViewById(R.id.tv_rank);
        rankText.setVisibility(View.GONE);
        loadingProgress = rootView.findViewById(R.id.loading_progress);
        loadingProgress.setVisibility(View.VISIBLE);
        loadingProgress.showLoading();

        KKRefreshHeaderView headerView = new KKRefreshHeaderView(getContext());
        headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dpToPx2(80)));
        recyclerView.setRefreshHeaderView(headerView);
        recyclerView.setRefreshEnabled(true);
        // Load-more starts disabled; showRoomList enables it when a page of 20 or more arrives.
        recyclerView.setLoadMoreEnabled(false);
        getArguments();
        applyLiveHelper = ApplyLiveHelper.getInstance();
    }

    private void openPkRank() {
        startActivity(new Intent(getContext(), PKRankActivity.class));
        MeshowUtilActionEvent.postSimple("437", "43702");
    }

    private void onRankClick(View view) {
        openPkRank();
    }

    private void showLoadingOnce() {
        // Loads the ladder record only on the first successful season response after a reset, so
        // the 60-second season polling does not repeat it.
        if (needsInitialLoad) {
            presenter.loadLadderRecord();
            needsInitialLoad = false;
        }
    }

    private void bindListeners() {
        rankText.setOnClickListener(this::onRankClick);
        setupList();
    }

    private void gotoLive(int anchorType) {
        // Does nothing when no helper is held. The listener only logs page events on ready and on
        // start.
        if (applyLiveHelper != null) {
            applyLiveHelper.goLive(getActivity(), new ApplyLiveHelper.GotoLiveListener() {
                @Override
                public void onReady() {
                    MeshowUtilActionEvent.insertNormalPage(getContext(), "42", "4213");
                }

                @Override
                public void onStart() {
                    MeshowUtilActionEvent.insertNormalPage(getContext(), "42", "4212");

                }
            }, false, false, false);
        }
    }

    private void reloadData() {
        presenter.loadSeasonInfo();
    }

    private void updateHeaderAlpha(float alpha) {
        // Alphas below 0.08 snap to 0. Because rankAlpha only feeds the zero check, the rank text
        // is white exactly when alpha ends up 0 and dark otherwise. For example, 0.05 gives
        // transparent with white text, and 0.5 gives dark text.
        if (alpha < 0.08) {
            alpha = 0;
        }
        backgroundImage.setAlpha(alpha);
        messageText.setAlpha(alpha);
        float rankAlpha = alpha > 0.9 ? 1 : alpha;
        if (rankAlpha == 0) {
            rankText.setTextColor(ContextCompat.getColor(getContext(), R.color.kk_ffffff));
        } else {
            rankText.setTextColor(ContextCompat.getColor(getContext(), R.color.kk_333333));
        }

    }

    private void resetAndLoad() {
        // Clearing loadedCount makes the next showRoomList replace the adapter's rooms instead of
        // appending to them.
        loadedCount = 0;
        presenter.loadColumnData(6,cataId, 0, 20);
    }

    private void loadMore() {
        requestPage();
    }

    public boolean checkLiveCondition() {
        // The checks run in order and stop at the first failure. Network type 0 shows a toast, a
        // visitor is sent to openRoomDefault, stealth mode shows a toast, and a required phone
        // binding shows a dialog. The method returns true only when all of them pass.
        if (Util.getNetworkType2(getContext()) == 0) {
            Util.showToastById(R.string.kk_dance_net_work_error);
            return false;
        } else if (CommonSetting.getInstance().isVisitor()) {
            Util.openRoomDefault(getContext());
            return false;
        } else if (MeshowSetting.getInstance().isStealth()) {
            Util.showToastById(R.string.kk_stealth_toast);
            return false;
        } else if (Util.needsPhoneBind()) {
            Util.showForgotPasswordDialog(getContext(), R.string.kk_chat_check_phone_hint);
            return false;
        }
        return true;
    }

    @Override
    public PlaySubPresenter createPresenter() {
        return new PlaySubPresenter(getContext());
    }

    @Override
    public void showSeasonInfo(boolean isSuccess, CurrentSeasonInfo info) {
        // On success, the first response after a reset also loads the ladder record. Non-null info
        // goes to the adapter and, unless the season has ended, schedules a reload after 60
        // seconds. That reload calls back here, so polling continues.
        if (isSuccess) {
            showLoadingOnce();
            if (info != null) {
                if (rankText != null) {
                    rankText.setVisibility(View.GONE);
                }
                if (adapter != null) {
                    adapter.setSeasonInfo(info);
                }
                if (handler != null && !info.isSeasonEnd()) {
                    // Clearing pending callbacks first keeps at most one reload queued, even when
                    // season info arrives repeatedly.
                    handler.removeCallbacksAndMessages(null);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reloadData();
                        }
                    }, 60 * 1000);
                }
            }
        } else {
            // On failure, removing the pending callbacks stops the polling.
            if(rankText!=null){
                rankText.setVisibility(View.GONE);
            }
            if(handler!=null){
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    @Override
    public void showUserRank(UserRankMatchInfo info) {
        if (info != null) {
            if (adapter != null) {
                adapter.setRankMatchInfo(info);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Drops any previous handler callbacks and HTTP registration first, so a repeated
        // onActivityCreated leaves neither a second poller nor a duplicate message callback.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = new Handler();
        if (httpDumpKey != null) {
            HttpMessageDump.getInstance().unregister(httpDumpKey);
        }
        httpDumpKey = HttpMessageDump.getInstance().addCallback(this);
        initViews();
        bindListeners();
        refreshData();

    }

    @Override
    public int getLayoutId() {
        return R.layout.kk_fragment_pk;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.clearRooms();
        }
        if (applyLiveHelper != null) {
            // The helper came from getInstance, so it is released through the static
            // destroyInstance.
            ApplyLiveHelper.destroyInstance();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // With the handler nulled, showSeasonInfo can no longer schedule reloads after
            // destruction.
            handler = null;
        }
        if (httpDumpKey != null) {
            HttpMessageDump.getInstance().unregister(httpDumpKey);
            httpDumpKey = null;
        }

    }

    @Override
    public void showRoomList(RoomParser parser) {
        recyclerView.setRefreshing(false);
        recyclerView.setVisibility(View.VISIBLE);
        loadingProgress.hideAll();
        // The first page after a reset replaces the adapter's rooms; later pages append.
        if (loadedCount > 0) {
            adapter.addRooms(parser.getRoomNodes());
        } else {
            adapter.setRooms(parser.getRoomNodes());
        }
        loadedCount += parser.getRoomNodes().size();
        // The footer depends on page size. An empty page stops loading and shows the no-more
        // footer only if rooms were loaded earlier. A page of 1 to 19 rooms stops loading with the
        // no-more footer. A page of 20 or more keeps load-more on. For example, pages of 20, 20
        // and 7 give loadedCount 47 and the no-more footer.
        if (parser.getRoomNodes().size() <= 0) {
            recyclerView.setLoadMoreEnabled(false);
            if (loadedCount > 0) {
                recyclerView.setLoadMoreFooterView(R.layout.kk_play_list_no_more);
            }
        } else if (parser.getRoomNodes().size() < 20) {
            recyclerView.setLoadMoreEnabled(false);
            recyclerView.setLoadMoreFooterView(R.layout.kk_play_list_no_more);
        } else {
            recyclerView.setLoadMoreEnabled(true);
            recyclerView.setLoadMoreFooterView(R.layout.kk_play_loadmore);
        }
        // Read by the item decoration to decide whether room items get side offsets.
        showGridSpacing = adapter.getRoomCount() <= 0;
    }

    @Override
    public void showLoadError(long errorCode) {
        // Swaps the grid for a retry view; tapping retry restarts from the category list.
        recyclerView.setRefreshing(false);
        loadingProgress.setRetryView(R.string.kk_load_failed);
        loadingProgress.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onCataSelected(PlayTogetherBean.CataListBean cataListBean) {
        // A null selection is ignored and leaves the current category untouched.
        if (cataListBean == null) {
            return;
        }
        cataId = cataListBean.getCataId();
        title = cataListBean.getTitle();
        messageText.setText(title);
        adapter.setCategoryId(cataId);
        // Resetting the header alpha to 0 also turns the rank text white.
        updateHeaderAlpha(0);
        resetAndLoad();
        // Resetting this before reloadData lets the new season response load the ladder record
        // again.
        needsInitialLoad = true;
        reloadData();
    }

    @Override
    public void onResult(Parser httpParser) throws Exception {
        if (httpParser instanceof AppMsgParser) {
            // Only AppMsgParser results with mode -65516 or -65501 act here. They re-arm the
            // ladder load and refetch season info.
            if (httpParser.getMode() == -65516
                    || httpParser.getMode() == -65501) {
                needsInitialLoad = true;
                reloadData();
            }
        }
    }
}
