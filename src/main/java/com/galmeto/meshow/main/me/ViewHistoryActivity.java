/*
 * Shows the rooms the current user has viewed, as a single vertical list. initBeforeBind sets the
 * title and attaches a fresh adapter to the list, and initViews wires the back and retry buttons.
 * initData reads a history key from settings and requests the rooms, passing the parsed reply to
 * onRoomsLoaded. These methods use the @Bind fields, which the generated ViewBind class fills.
 */
package com.galmeto.meshow.main.me;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkannotation.Bind;
import com.galmeto.kkannotation.Route;
import com.galmeto.kkcommon.activity.EHBaseActivity;
import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.sns.req.GetUserViewedRoomsReq;

@Route(path = "/viewHistory", desc = "观看历史页")
public class ViewHistoryActivity extends EHBaseActivity {

    private ViewHistoryAdapter adapter;
    @Bind(R.id.rv_list)
    IRecyclerView recyclerView;
    @Bind(R.id.kk_title_text)
    TextView titleText;
    @Bind(R.id.loading_progress)
    AnimProgressBar loadingProgress;
    @Bind(R.id.left_bt)
    ImageView leftButton;

    /**
     * Key read from getUserRoomHistory; when it is empty, no request is made.
     */
    private String userId;

    @Override
    protected int getLayoutId() {
        return R.layout.eh_activity_layout_list;
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Retry simply reruns initData, which shows the loading view again and makes the list visible.
     */
    private void onRetryClicked(View view) {
        initData();
    }

    /**
     * On success, the progress view is hidden and the adapter's data is replaced. On failure, the
     * retry view is shown and the list is made INVISIBLE, so it keeps its layout space.
     */
    private void onRoomsLoaded(RoomParser parser) throws Exception {
        if (parser.isSuccess()) {
            loadingProgress.hideAll();
            adapter.setRooms(parser.getRoomNodes());
        } else {
            loadingProgress.showRetry();
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    protected void initData() {
        super.initData();
        loadingProgress.setLoadingView(R.string.kk_loading);
        userId = MeshowSetting.getInstance().getUserRoomHistory();
        recyclerView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(userId)) {
            HttpTaskManager.getInstance().submit(new GetUserViewedRoomsReq(this, userId, this::onRoomsLoaded));
        } else {
            loadingProgress.hideAll();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        leftButton.setOnClickListener(this::onBackClicked);
        loadingProgress.setRetryClickListener(this::onRetryClicked);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.clearRooms();
        }
    }

    @Override
    protected void initBeforeBind() {
        super.initBeforeBind();
        titleText.setText(R.string.eh_view_history);
        adapter = new ViewHistoryAdapter(this);
        // Pull-to-refresh and load-more are both off; the whole history comes from the single
        // request in initData.
        recyclerView.setRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setIAdapter(adapter);
    }
}
