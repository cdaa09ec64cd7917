/*
 * Shows a paged list of rooms fetched with GetMyManageReq, with retry on failure and load-more
 * paging. initBeforeBind registers an HttpMessageDump callback and sets up the recycler and
 * adapter, initViews wires the back and retry buttons, and initData starts at page 1. Each
 * response goes to onRoomsLoaded, which replaces the list for page 1 and appends for later pages,
 * and the load-more listener advances the page before each further request.
 */
package com.galmeto.meshow.main.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkannotation.Bind;
import com.galmeto.kkannotation.Route;
import com.galmeto.kkcommon.activity.EHBaseActivity;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.me.view.ManagerRoomAdapter;
import com.galmeto.meshow.room.sns.req.GetMyManageReq;

@Route(path = "/managerRoom", desc = "管理房间页")
public class ManagerRoomActivity extends EHBaseActivity implements IHttpCallback<Parser> {

    @Bind(R.id.rv_list)
    IRecyclerView recyclerView;
    @Bind(R.id.left_bt)
    ImageView backButton;
    @Bind(R.id.kk_title_text)
    TextView titleText;
    @Bind(R.id.loading_progress)
    AnimProgressBar loadingProgress;

    /**
     * Page number of the latest request, starting at 1; onRoomsLoaded compares it to 1 to choose
     * between replacing and appending.
     */
    private int pageIndex;
    /**
     * Key returned when registering with HttpMessageDump, kept for unregistering in onDestroy.
     */
    private String messageTag;
    private ManagerRoomAdapter adapter;

    /**
     * Retry starts over from page 1 through initData.
     */
    private void onRetryClick(View view) {
        initData();
    }

    private void loadNextPage() {
        pageIndex++;
        requestManagerRooms();
    }

    /**
     * Fewer than 8 rooms on page 1 count as the whole list, so 5 rooms turns load-more off. Eight
     * or more, or any non-empty later page, keeps it on with the loading footer, and an empty or
     * null page shows the no-more footer. A failed response shows retry instead.
     */
    private void onRoomsLoaded(RoomParser roomParser) throws Exception {
        if (roomParser.isSuccess()) {
            loadingProgress.hideAll();
            if (pageIndex > 1) {
                adapter.appendRooms(roomParser.getRoomNodes());
            } else {
                adapter.setRooms(roomParser.getRoomNodes());
            }
            if (roomParser.getRoomNodes() != null && roomParser.getRoomNodes().size() > 0) {
                if (pageIndex == 1 && roomParser.getRoomNodes().size() < 8) {
                    recyclerView.setLoadMoreEnabled(false);
                } else {
                    recyclerView.setLoadMoreEnabled(true);
                    recyclerView.setLoadMoreFooterView(R.layout.kk_item_load_more);
                }
            } else {
                recyclerView.setLoadMoreEnabled(false);
                recyclerView.setLoadMoreFooterView(R.layout.kk_item_load_no_more);
            }
        } else {
            loadingProgress.showRetry();
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * The response comes back through onRoomsLoaded, which reads pageIndex at that time.
     */
    private void requestManagerRooms() {
        HttpTaskManager.getInstance().submit(new GetMyManageReq(ManagerRoomActivity.this, pageIndex, this::onRoomsLoaded));
    }

    @Override
    protected void initData() {
        super.initData();
        loadingProgress.setLoadingView(R.string.kk_loading);
        pageIndex = 1;
        requestManagerRooms();
    }

    @Override
    protected void initViews() {
        super.initViews();
        backButton.setOnClickListener(this::onBackClick);
        loadingProgress.setRetryClickListener(this::onRetryClick);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.clearRooms();
        }
        if (messageTag != null)
            HttpMessageDump.getInstance().unregister(messageTag);
    }

    @Override
    protected void initBeforeBind() {
        super.initBeforeBind();
        messageTag = HttpMessageDump.getInstance().addCallback(this);
        titleText.setText(R.string.eh_me_manager_room);
        adapter = new ManagerRoomAdapter(this);
        // Pull-to-refresh is off, so paging happens only through load-more calling loadNextPage.
        recyclerView.setRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setOnLoadMoreListener(this::loadNextPage);
        recyclerView.setIAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.eh_activity_layout_list;
    }

    @Override
    public void onResult(Parser result) throws Exception {

    }
}
