/*
 * Shows one play list as a paged two-column grid of rooms. The list's id, title and cdn state come
 * from the launching intent. onCreate reads those extras, builds the views, wires the listeners
 * and then calls refreshList for the first request. The presenter answers through showRoomList or
 * showLoadError. The offset field is the state they share: requests read it, showRoomList advances
 * it by the rooms received, and a zero offset marks the next response as a first page. Every
 * request asks for 20 rooms.
 */
package com.galmeto.meshow.main.playtogether;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.galmeto.kkcommon.activity.BaseMvpActivity;
import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.ui.Mvp;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.KKRefreshHeaderView;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.playtogether.adapter.PlayListAdapter;
import com.galmeto.meshow.main.playtogether.presenter.PlayListPresenter;
import com.galmeto.meshow.main.playtogether.view.PlayListView;
import com.galmeto.meshow.room.struct.ColumnItem;

@Mvp
public class PlayListActivity extends BaseMvpActivity<PlayListView, PlayListPresenter> implements PlayListView {
    private IRecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private PlayListAdapter adapter;
    private AnimProgressBar loadingProgress;


    /**
     * Number of rooms received so far, used as the start index of the next request; 0 means the
     * next response replaces the list instead of appending to it.
     */
    private int offset = 0;
    private ImageView leftButton;
    private TextView titleText;
    private String title;
    private int playListId;//列表的id
    /**
     * Read from the intent and passed unchanged to every request; it stays null if the extra is
     * absent.
     */
    private ColumnItem.cdnState cdnState;


    /**
     * 请求第一页
     */
    private void requestFirstPage() {
        offset = 0;
        // The page size of 20 must match the full-page threshold in showRoomList, or load-more
        // would be switched on or off wrongly.
        presenter.loadColumnData(playListId, cdnState, offset, 20);
    }


    /**
     * 请求下一页
     */
    private void requestNextPage() {
        // offset is not reset here, so the request continues after the rooms already shown.
        presenter.loadColumnData(playListId, cdnState, offset, 20);
    }


    private void initViews() {
        recyclerView = findViewById(R.id.rv_list);
        adapter = new PlayListAdapter(this);
        adapter.setSourceType(playListId);
        gridLayoutManager = new GridLayoutManager(this, 2);
        leftButton = findViewById(R.id.left_bt);
        titleText = findViewById(R.id.kk_title_text);
        titleText.setText(title);
        loadingProgress = findViewById(R.id.loading_progress);
        recyclerView.setIAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(gridLayoutManager);
        KKRefreshHeaderView headerView = new KKRefreshHeaderView(this);
        headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dpToPx2(80.0f)));
        recyclerView.setRefreshHeaderView(headerView);
        recyclerView.setRefreshEnabled(true);
        // Load-more starts off and is enabled only by showRoomList after a full page arrives.
        recyclerView.setLoadMoreEnabled(false);
    }


    private void refreshList() {
        loadingProgress.setVisibility(View.VISIBLE);
        loadingProgress.showLoading();
        recyclerView.setVisibility(View.GONE);
        offset = 0;
        presenter.loadColumnData(playListId, cdnState, offset, 20);
    }


    private void initListeners() {
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemCount = recyclerView.getAdapter().getItemCount();

                // 有房间数据时，房间项每行两列，前两项和最后一项占满整行
                if (adapter.getRoomCount() > 0 && position > 1 && position < itemCount - 1) {
                    return 1;
                } else {
                    return gridLayoutManager.getSpanCount();
                }
            }
        });
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildLayoutPosition(view);
                //仅在有房间数据时添加左右间距
                if (adapter.getRoomCount() > 0) {
                    // getChildLayoutPosition returns -1 for a view without a layout position, so
                    // no spacing is applied to it.
                    if (pos < 0) {
                        return;
                    }
                    // Each cell gets 5dp on both sides, so neighbouring cells end up 10dp apart.
                    outRect.left = Util.dpToPx2(5.0f);
                    outRect.right = Util.dpToPx2(5.0f);
                }
            }
        });

        loadingProgress.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike refreshList, retry does not show the loading view again or hide the list;
                // it only resets offset and requests page one.
                requestFirstPage();
            }
        });
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestFirstPage();
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestNextPage();
            }
        });
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeshowUtilActionEvent.insertNormalPage(getApplicationContext(), "660", "98");
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_play_list);
        title = getIntent().getStringExtra("key_title");
        // The extra is stored as a long and narrowed to int; a missing extra gives id 0.
        playListId = (int) getIntent().getLongExtra("key_id", 0L);
        cdnState = (ColumnItem.cdnState) getIntent().getSerializableExtra("key_cdn");
        initViews();
        initListeners();
        // Must run after initViews, because it uses loadingProgress and recyclerView, which
        // initViews assigns.
        refreshList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MeshowUtilActionEvent.insertNormalPage(this, "660", "99");
    }

    @Override
    public void showRoomList(RoomParser roomParser) {
        recyclerView.setRefreshing(false);
        recyclerView.setVisibility(View.VISIBLE);
        loadingProgress.hideAll();
        // offset is read before it is advanced, so a zero value here means this response is a
        // first page.
        if (offset > 0) {
            adapter.appendRooms(roomParser.getRoomNodes());
        } else {
            adapter.replaceRooms(roomParser.getRoomNodes());
        }
        // Trace: a first page of 20 sets offset to 20 and enables load-more with the loading
        // footer. A following page of 7 raises it to 27, disables load-more and shows the no-more
        // footer.
        offset += roomParser.getRoomNodes().size();
        if (roomParser.getRoomNodes().size() <= 0) {
            recyclerView.setLoadMoreEnabled(false);
            // An empty first page leaves offset at 0, so no footer is set and the list stays
            // empty.
            if (offset > 0) {
                recyclerView.setLoadMoreFooterView(R.layout.kk_play_list_no_more);
            }
        } else if (roomParser.getRoomNodes().size() < 20) {
            recyclerView.setLoadMoreEnabled(false);
            recyclerView.setLoadMoreFooterView(R.layout.kk_play_list_no_more);
        } else {
            recyclerView.setLoadMoreEnabled(true);
            recyclerView.setLoadMoreFooterView(R.layout.kk_play_loadmore);
        }
    }

    @Override
    public void showLoadError(long re) {
        recyclerView.setRefreshing(false);
        // offset is left unchanged here; the retry button and pull-to-refresh both restart from
        // zero.
        loadingProgress.setRetryView(R.string.kk_load_failed);
        loadingProgress.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }
}
