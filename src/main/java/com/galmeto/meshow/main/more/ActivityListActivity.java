/*
 * Shows a paged, pull-to-refresh list of activities fetched with GetActivityAllListReq through
 * HttpTaskManager. pageIndex is shared state: startLoading and refresh set it to 1, loadMore
 * reuses it, and each successful result bumps it, so page 1 replaces the adapter's data and later
 * pages append. The loading view covers the list until the first result, and it becomes a retry
 * button on failure. Whether load-more stays enabled depends on how many items the last page
 * returned.
 */
package com.galmeto.meshow.main.more;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetActivityAllListReq;
import com.galmeto.kkcommon.struct.ActivityBean;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.KKRefreshHeaderView;
import com.galmeto.meshow.R;

public class ActivityListActivity extends BaseActivity {

    private IRecyclerView recyclerView;
    private TextView titleText;
    private AnimProgressBar loadingProgress;
    /**
     * Next page to request, starting at 1; only a successful result advances it.
     */
    private int pageIndex;
    private ActivityListAdapter adapter;

    private void bindListeners() {
        findViewById(R.id.left_bt).setOnClickListener(new View.OnClickListener() {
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

        loadingProgress.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }

    private void loadActivities() {
        // The callback sends a successful result to onActivitiesLoaded and any other result to
        // showLoadError.
        HttpTaskManager.getInstance().submit(new GetActivityAllListReq(this, pageIndex, new IHttpCallback<ObjectValueParser<ActivityBean>>() {
            @Override
            public void onResult(ObjectValueParser<ActivityBean> parser) throws Exception {
                if (parser.isSuccess()) {
                    onActivitiesLoaded(parser.getValue());
                } else {
                    showLoadError(parser.getResultCode());
                }
            }
        }));
    }

    private void initViews() {
        titleText = findViewById(R.id.kk_title_text);
        titleText.setText(getString(R.string.kk_me_activity));
        recyclerView = findViewById(R.id.rv_list);
        loadingProgress = findViewById(R.id.loading_progress);

        adapter = new ActivityListAdapter(this);

        RelativeLayout refreshView = new KKRefreshHeaderView(this);
        // Width -1 is MATCH_PARENT, and the header is 80dp tall.
        refreshView.setLayoutParams(new LinearLayout.LayoutParams(-1, Util.dpToPx2(80.0F)));
        recyclerView.setRefreshHeaderView(refreshView);
        recyclerView.setRefreshEnabled(true);
        // Load-more stays off until a first page shows there may be more.
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setIAdapter(adapter);
    }

    private void startLoading() {
        loadingProgress.setVisibility(View.VISIBLE);
        loadingProgress.showLoading();
        // The list stays hidden until the first result arrives, and the progress view takes its
        // place.
        recyclerView.setVisibility(View.GONE);
        pageIndex = 1;
        loadActivities();
    }

    private void loadMore() {
        // Requests the current pageIndex, which the last success already moved to the next page.
        loadActivities();
    }

    /**
     * Refresh asks for page 1, so its result replaces the list instead of being
     * appended.
     */
    private void refresh() {
        pageIndex = 1;
        loadActivities();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_rank_layout);
        // Views must be found before bindListeners attaches to them and before startLoading shows
        // them.
        initViews();
        bindListeners();
        startLoading();
    }


    public void showLoadError(long resultCode) {
        // Stops any pull-to-refresh spinner and shows a retry view, which calls refresh when
        // clicked.
        recyclerView.setRefreshing(false);
        loadingProgress.setRetryView(R.string.kk_load_failed);
        loadingProgress.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    public void onActivitiesLoaded(ActivityBean activityBean) {
        recyclerView.setRefreshing(false);
        recyclerView.setVisibility(View.VISIBLE);
        loadingProgress.hideAll();
        // At this point pageIndex still names the page just returned: page 1 replaces the list and
        // later pages append to it.
        if (pageIndex > 1) {
            adapter.appendActivities(activityBean.getActivityList());
        } else {
            adapter.setActivities(activityBean.getActivityList());
        }
        pageIndex++;

        // For example, a first page of 10 items leaves pageIndex at 2 with load-more on; a next
        // page of 4 items is appended, pageIndex becomes 3, and load-more is turned off with the
        // no-more footer.
        if (activityBean.getActivityList().size() <= 0) {
            recyclerView.setLoadMoreEnabled(false);
            if (pageIndex > 1) {
                recyclerView.setLoadMoreFooterView(R.layout.kk_play_list_no_more);
            }
        } else if (activityBean.getActivityList().size() < 10) {
            recyclerView.setLoadMoreEnabled(false);
            recyclerView.setLoadMoreFooterView(R.layout.kk_play_list_no_more);
        } else {
            recyclerView.setLoadMoreEnabled(true);
            recyclerView.setLoadMoreFooterView(R.layout.kk_play_loadmore);
        }
    }
}
