/*
 * Shows a paged list of users and live rooms that match the keyword passed in the intent's "key"
 * extra, loaded through SearchResultDetailPresenter. onCreate builds the list, attaches the
 * presenter and requests page 1. The presenter answers through one of two callbacks:
 * showDetailResults appends rows and drops the load-more footer on the last page, and
 * showDetailMessage swaps in a retry view. Scrolling feeds onScroll, which records whether the
 * last position is visible, and onScrollStateChanged, which requests the next page once scrolling
 * stops at the bottom. The page, pageCount and isLoading fields tie these callbacks together so
 * scrolling does not request a page while one is loading.
 */
package com.galmeto.meshow.main.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.bangim.frame.util.Log;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.impl.BaseActivityCallback;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.search.adapter.SearchResultDetailAdapter;
import com.galmeto.meshow.main.search.presenter.SearchResultDetailPresenter;
import com.galmeto.meshow.room.sns.httpparser.SearchInterestBean;

import java.util.ArrayList;

public class SearchDetailActivity extends BaseActivity implements ISearchResultDetailView, View.OnClickListener, AbsListView.OnScrollListener {

    private static final String TAG = SearchDetailActivity.class.getName();
    private String keyword;
    private SearchResultDetailPresenter presenter;
    private ListView listView;
    private SearchResultDetailAdapter adapter;
    /**
     * True while the last adapter position (the footer, when attached) is on screen; onScroll sets
     * it and onScrollStateChanged reads it.
     */
    private boolean isBottom = false;
    /**
     * Last page number requested; it starts at 0 so the first loadPage asks for page 1, and it
     * advances before the response arrives.
     */
    private int page = 0;
    /**
     * Number of pages, derived from the count in each response; page < pageCount gates further
     * scroll loads.
     */
    private int pageCount = 0;
    /**
     * Set when a page is requested and cleared only in showDetailResults, so scroll-triggered
     * loads wait for the current response.
     */
    private boolean isLoading = false;
    private ProgressBar loadMoreProgress;
    private View footerView;
    private AnimProgressBar loadingProgress;

    /**
     * Hides the list and turns the loading widget into a message with a retry button.
     */
    private void showRetryView(String message) {
        listView.setVisibility(View.GONE);
        loadingProgress.setRetryView(message);
        loadingProgress.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the same page again, so page does not advance.
                presenter.loadSearchDetail(keyword, page);
            }
        });
    }

    private void initViews() {
        ((ImageView) findViewById(R.id.left_bt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);

        ((TextView)findViewById(R.id.kk_title_text)).setText(R.string.relevant_user_text);

        listView = (ListView) findViewById(R.id.search_result_list);
        adapter = new SearchResultDetailAdapter(this);
        // footer load more loading view
        this.addLoadMoreFooter(listView);
        // The footer is attached before setAdapter, which ListView required before Android 4.4, so
        // the footer takes the position after the last row.
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchInterestBean item = (SearchInterestBean) parent.getItemAtPosition(position);
                // 点击加载更多的 footer 时没有数据项
                if (item == null) {
                    return;
                }
                // A positive liveType opens the live room by its room id; zero or negative opens
                // the user's home page with the portrait path and whether the user is an actor.
                if (item.liveType > 0) {
                    // 进直播间
                    enterLiveRoom(item);
                } else {
                    // 进个人anchor profile
                    openUserRoom(item.userId, item.portrait_path_48, item.isActor());
                }
            }
        });

        loadingProgress = findViewById(R.id.loading_progress);
        // The list stays hidden, leaving the loading widget on screen, until the first response
        // makes it visible.
        listView.setVisibility(View.GONE);
    }

    private void openUserRoom(long userId, String convertions, boolean anchor) {
        Util.openUserHomePage(this,  userId, false, false, convertions, anchor);
    }

    private void addLoadMoreFooter(ListView listView) {
        // footer load more loading view
        LayoutInflater layout = LayoutInflater.from(this);
        // Inflated without a parent; addFooterView attaches it to the list.
        footerView = layout.inflate(R.layout.kk_room_list_loadmore, null, false);
        loadMoreProgress = footerView.findViewById(R.id.loading_more_progress);
        loadMoreProgress.setVisibility(View.VISIBLE);
        ((TextView) footerView.findViewById(R.id.loading_more_info)).setVisibility(View.VISIBLE);
        listView.addFooterView(footerView);

        // 为listView添加滑动加载监听
        listView.setOnScrollListener(this);
    }

    private void enterLiveRoom(SearchInterestBean item) {
        if (item == null) return;
        Util.enterLiveRoom(this, item.getRoomId(), item.getRoomId()
                , item.roomSource, item.screenType, EnterFromManager.FromItem.Search_Result.buildName());
    }

    private void loadPage(String keyword) {
        // Marks a request in flight and pre-increments page, so page holds the number just
        // requested; a failed request leaves it advanced, which is why retry reuses it.
        isLoading = true;
        presenter.loadSearchDetail(keyword, ++page);
    }

    @Override
    public void showDetailResults(ArrayList<SearchInterestBean> items, int pageCount) {
        if (loadingProgress.isShown()) {
            loadingProgress.hideAll();
        }
        isLoading = false;
        // The count is turned into pages of 20, rounded up: 45 gives ceil(2.25) = 3, 40 gives 2,
        // and 0 gives 0.
        this.pageCount = (int) Math.ceil(pageCount / 20.0F);
        // Using >= also covers an empty result, where page 1 exceeds a pageCount of 0, so the
        // footer is dropped at once.
        if (page >= this.pageCount) {
            // 最后一页，没有更多了，去掉加载更多页
            listView.removeFooterView(footerView);
        }
        listView.setVisibility(View.VISIBLE);
        // A null or empty list still clears the loading state and updates the footer above; only a
        // non-empty list is appended.
        if (items != null && items.size() > 0) {
            adapter.appendResults(items);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_back:
                onBackPressed();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_search_detail);
        initViews();
        keyword = getIntent().getStringExtra("key");
        presenter = new SearchResultDetailPresenter(this);
        presenter.attachView(this);
        // Runs after initViews because the adapter is created there; the adapter receives the same
        // presenter the activity uses.
        adapter.setPresenter(presenter);
        // Starts at page 1 through loadPage, which sets isLoading so scrolling cannot request a
        // duplicate.
        loadPage(keyword);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called before the presenter field is nulled, since afterwards no reference remains to
        // detach with.
        presenter.detachView();
        adapter = null;
        presenter = null;
    }

    @Override
    protected void onResume() {
        // Assigned before super.onResume() so the value is in place when the base class's resume
        // code runs.
        BaseActivityCallback.pageId = "47";
        super.onResume();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount includes the footer while it is attached, so with 20 rows plus the footer
        // the check fires when position 20, the footer, is visible.
        if (listView.getLastVisiblePosition() + 1 == totalItemCount) { // true表示滑到最底部
            isBottom = true;
        } else {
            isBottom = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.debug(TAG, "onScrollStateChange state = " + scrollState + "isBottom = " + isBottom + "page<count = " + (page < pageCount));
        // Loads only when scrolling settles at the bottom with pages left and no request pending;
        // for example, on page 2 of 3 such a stop requests page 3.
        if (scrollState == SCROLL_STATE_IDLE) {
            if (isBottom && page < pageCount && !isLoading) {
                // 加载更多
                loadPage(keyword);
            }
        }
    }

    @Override
    public void showDetailMessage(String msg) {
        showRetryView(msg);
    }

}
