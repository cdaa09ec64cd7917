/*
 * Shows popular topics in a paged list. The first page is loaded from onCreate, pull-to-refresh
 * and retry reload from row 0 and replace the data, and the adapter's load-more requests append.
 * Each load submits a GetPopularTopicListReq through HttpTaskManager. Its callback ends in
 * showTopics, which appends or replaces the data and, for replace loads only, shows either the
 * list or the retry view. The intent's "from" extra is passed on to the adapter.
 */
package com.galmeto.meshow.dynamic;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.adapter.HotTopicListAdapter;
import com.galmeto.meshow.dynamic.adapter.LoadMoreAdapter;
import com.galmeto.meshow.main.liveroom.PullToRefresh;
import com.galmeto.meshow.room.sns.httpparser.PopularTopicListParser;
import com.galmeto.meshow.room.sns.req.GetPopularTopicListReq;
import com.galmeto.meshow.struct.NewsTopic;

import java.util.ArrayList;
import java.util.List;

public class HotTopicListActivity extends BaseActivity {
    protected ListView listView;
    protected PullToRefresh refreshLayout;
    protected AnimProgressBar progressBar;
    protected HotTopicListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_hot_topic_list_activity);
        initViews();
        // The first load must come after initViews, because it reads the page size from the
        // adapter created there.
        loadTopics(0, adapter.getPageSize(), false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        initTitleBar(R.string.kk_hot_topic);

        listView = findViewById(R.id.list_view);
        adapter = new HotTopicListAdapter(this, getIntent().getStringExtra("from"));
        adapter.setLoadMoreListener(new LoadMoreAdapter.ILoadMoreListener() {
            @Override
            public void onLoadMore(int startRow, int count) {
                // Load-more requests append, so they never switch the progress or error views.
                loadTopics(startRow, count, true);
            }
        });
        listView.setAdapter(adapter);

        refreshLayout = findViewById(R.id.refresh_root);
        refreshLayout.setUpdateHandle(new PullToRefresh.UpdateHandle() {
            @Override
            public void onStart() {

            }

            @Override
            public void onRelease() {
                loadTopics(0, adapter.getPageSize(), false);
            }

            @Override
            public void onRefresh() {

            }
        });

        progressBar = findViewById(R.id.loading_progress);
        progressBar.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTopics(0, adapter.getPageSize(), false);
                listView.setVisibility(View.GONE);
                progressBar.showLoading();
            }
        });
    }

    private void loadTopics(int startRow, int count, final boolean appendMode) {
        // A success code with a topic list goes to onTopicsLoaded. A success code with a null list
        // calls showTopics with showErrorWhenNull false, so a replace load shows an empty list
        // instead of the retry view. Any other result code is sent on as null, and a replace load
        // then shows the retry view.
        HttpTaskManager.getInstance().submit(new GetPopularTopicListReq(new IHttpCallback<PopularTopicListParser>() {
            @Override
            public void onResult(PopularTopicListParser parser) {
                if (parser.getResultCode() == 0L) {
                    ArrayList<NewsTopic> res = parser.getTopics();
                    if (res != null) {
                        onTopicsLoaded(res,appendMode);
                    } else {
                        showTopics(null, appendMode, false);
                    }
                } else {
                    onTopicsLoaded(null, appendMode);
                }
            }
        }, startRow, count));
    }

    protected void showContent() {
        progressBar.hideAll();
        listView.setVisibility(View.VISIBLE);
        refreshLayout.finishRefresh("");
    }

    protected void onTopicsLoaded(List<NewsTopic> topics, boolean appendMode) {
        showTopics(topics, appendMode, true);
    }

    protected void showTopics(List<NewsTopic> topics, boolean appendMode, boolean showErrorWhenNull) {
        if (adapter != null) {
            if (appendMode) {
                adapter.appendItems(topics);
            } else {
                // A replace load sets the data with no row limit and an offset of -1.
                adapter.setDataWithLimit(topics, LoadMoreAdapter.NO_LIMIT, -1);
            }
        }

        // Append results never touch the progress bar or the refresh state, and a null page is
        // only handed to appendItems.
        if (!appendMode) {
            if (topics == null) {
                showError(showErrorWhenNull);
            } else {
                showContent();
            }
        }
    }

    protected void showError(boolean showErrorWhenNull) {
        // true shows the retry view and hides the list. false hides the progress bar and shows the
        // list, which stays empty after a null replace load.
        if (showErrorWhenNull) {
            progressBar.setRetryView(R.string.kk_load_failed);
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
            progressBar.hideAll();
        }
        refreshLayout.finishRefresh("");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
