/*
 * Shows a paged list of lottery join entries for the draw id passed in the launching intent, in a
 * list backed by JoinAdapter. onCreate builds the views, wires the listeners, reads the draw id
 * and then starts a full-screen loading pass. Every request goes through loadPage with a page size
 * of 20. The shared page field is reset to 1 by reload and refresh and advanced by loadMore.
 */
package com.galmeto.meshow.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.order.adapter.JoinAdapter;
import com.galmeto.meshow.room.R;

public class LotteryJoinActivity extends BaseActivity {
    private TextView titleView;
    private IRecyclerView recyclerView;
    private AnimProgressBar progressBar;
    private JoinAdapter adapter;

    private long drawId;
    private int page = 1;

    private void readDrawId() {
        Intent intent = getIntent();
        // A missing draw_id extra leaves drawId at 0.
        drawId = intent.getLongExtra("draw_id", 0);
    }

    /**
     * Used for the first load: hides the list and puts the progress bar in its loading state
     * before asking for page 1.
     */
    private void reload() {
        page = 1;

        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.showLoading();

        loadPage(page, 20);
    }

    /**
     * Asks for page 1 again without hiding the list or switching the progress bar to loading, so
     * the current rows stay visible meanwhile.
     */
    private void refresh() {
        page = 1;
        loadPage(page, 20);
    }

    private void bindListeners() {

        //返回
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        // Retry goes through refresh, not reload, so the progress bar is not put back into its
        // loading state.
        progressBar.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }

    private void initViews() {

        titleView = findViewById(R.id.title_text);
        titleView.setText(R.string.lottery_join_title);

        recyclerView = findViewById(R.id.recycler_view);
        adapter = new JoinAdapter(this);

        recyclerView.setRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setIAdapter(adapter);

        progressBar = findViewById(R.id.progress_bar);
    }

    /**
     * Advances the stored page number and requests it; reload and refresh reset it to 1.
     */
    private void loadMore() {
        // From page 1 after reload, repeated calls request pages 2, 3 and so on, each of 20 rows.
        page++;
        loadPage(page, 20);
    }

    private void loadPage(int page, int pageSize) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lottery_join);

        // initViews must run first, since bindListeners and reload dereference recyclerView and
        // progressBar, which stay null until found; readDrawId runs before reload so drawId is set
        // before the first request.
        initViews();
        bindListeners();
        readDrawId();
        reload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        adapter.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
