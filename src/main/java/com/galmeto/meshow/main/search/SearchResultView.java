/*
 * Shows keyword search results inside a tab container owned by a host activity, using
 * SearchResultDetailPresenter for paged loading. The host calls attach() first, which builds the
 * list and presenter, and then search() or refresh() to request pages. The presenter answers
 * through showDetailResults or showDetailMessage. Results fill the relevant layout and list, an
 * empty response shows a tappable empty text, and a failure shows a retry view; both of these
 * restart from page 1. Scroll callbacks request the next page at the bottom, show() and hide()
 * toggle the container and record page events, and release() detaches the presenter.
 */
package com.galmeto.meshow.main.search;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.search.adapter.SearchResultDetailAdapter;
import com.galmeto.meshow.main.search.presenter.SearchResultDetailPresenter;
import com.galmeto.meshow.room.sns.httpparser.SearchInterestBean;

import java.util.ArrayList;

/**
 * 搜索结果 TabView
 */
public class SearchResultView implements ISearchResultDetailView, AbsListView.OnScrollListener {

    /**
     * Owned by this instance. Each attach() replaces it.
     */
    private SearchResultDetailPresenter presenter;
    private LinearLayout relevantLayout;
    private View emptyText;
    private String keyword;

    protected ListView listView;
    protected SearchResultDetailAdapter adapter;
	protected Activity activity;

    private View container;
    private ArrayList<SearchInterestBean> items = new ArrayList<SearchInterestBean>();
    /**
     * Tracks show() and hide() calls; it stays false if the container is null.
     */
    private boolean shown = false;
    private boolean isBottom = false;
    /**
     * Last page requested; search() pre-increments it, and retry, empty-text taps and refresh
     * reset it to 0 first so the next request is page 1.
     */
    private int page = 0;
    private int pageCount = 0;
    private boolean isLoading = false;
    private ProgressBar loadMoreProgress;
    private View footerView;
    private AnimProgressBar loadingProgress;
	
	public SearchResultView(Activity activity, View container) {
		this.activity = activity;
        this.container = container;
	}

    /**
     * Hides the results and the empty text and shows the loading animation; it runs before each
     * restart from page 1.
     */
    private void hideResults() {
        relevantLayout.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        loadingProgress.showLoading();
    }

    /**
     * Called from initViews before setAdapter, and it makes this view the list's scroll listener.
     */
    private void addLoadMoreFooter(ListView listView) {
        // footer load more loading view
        LayoutInflater layout = LayoutInflater.from(activity);
        footerView = layout.inflate(R.layout.kk_room_list_loadmore, null, false);
        loadMoreProgress = footerView.findViewById(R.id.loading_more_progress);
        loadMoreProgress.setVisibility(View.VISIBLE);
        ((TextView) footerView.findViewById(R.id.loading_more_info)).setVisibility(View.VISIBLE);
        listView.addFooterView(footerView);

        listView.setOnScrollListener(this);
    }

    private void showRetryView(String message) {
        loadingProgress.setRetryView(message);
        loadingProgress.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.logDoTaskMsgIn("SearchResultView", "txt onClick and retry");
                // A retry clears the rows already shown and restarts at page 1 rather than
                // repeating the failed page.
                hideResults();
                adapter.clearItems();
                page = 0;
                presenter.loadSearchDetail(keyword, ++page);
            }
        });
    }

    @Override
    public void showDetailResults(ArrayList<SearchInterestBean> items, int pageCount) {
        if (loadingProgress.isShown()) {
            loadingProgress.hideAll();
        }
        isLoading = false;
        // Only a non-null empty list counts as no results; null falls to the else branch, where
        // pageCount updates but nothing is appended.
        if (items != null && items.size() == 0) {
            relevantLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            // Tapping the empty text shows loading again and requests page 1 for the stored
            // keyword.
            emptyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideResults();
                    page = 0;
                    presenter.loadSearchDetail(keyword, ++page);
                }
            });
        } else {
            relevantLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            // The count becomes pages of 20, rounded up: 41 gives ceil(2.05) = 3.
            this.pageCount = (int) Math.ceil(pageCount / 20.0F);
            // The footer is removed only when the page just received equals the last page; with 3
            // pages it goes when page 3 arrives.
            if (page == this.pageCount) {
                // 最后一页，没有更多了，去掉加载更多页
                listView.removeFooterView(footerView);
            }
            if(items != null && items.size() > 0) {
                adapter.appendResults(items);
            }
        }
    }

    /**
     * Needs attach() to have run, since the presenter is created there.
     */
    public void release() {
        presenter.detachView();
    }

    protected void enterUserRoom(long id, String name, boolean anchor) {
        Util.openUserHomePage(activity, id, false, false, name, anchor);
    }

    /**
     * Keeps the keyword for scroll loads and retries and requests the page after the current one;
     * isLoading stays set until showDetailResults.
     */
    public void search(String key) {
        keyword = key;
        isLoading = true;
        presenter.loadSearchDetail(key, ++page);
    }
	
	protected void initViews() {
        relevantLayout = container.findViewById(R.id.search_relevant_layout);

        listView = container.findViewById(R.id.search_relevant_user);
        adapter = createAdapter(activity);
        // footer load more loading view
        this.addLoadMoreFooter(listView);
		listView.setAdapter(adapter);

        loadingProgress = container.findViewById(R.id.loading_progress);
        emptyText = container.findViewById(R.id.search_relevant_empty_text);
	}

    public boolean isShown() {
        return shown;
    }

    /**
     * Must run before search, refresh or release, because it creates the views, adapter and
     * presenter they use and hands the presenter to the adapter.
     */
    public void attach() {
        initViews();
        presenter = new SearchResultDetailPresenter(activity);
        presenter.attachView(this);
        adapter.setPresenter(presenter);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount counts the footer while it is attached, so the bottom is reached when the
        // footer becomes visible.
        if (listView.getLastVisiblePosition() + 1 == totalItemCount) { // true表示滑到最底部
            isBottom = true;
        } else {
            isBottom = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.logHttpReturn("SearchResultView", "onScrollStateChange state = " + scrollState 
        		+ "isBottom = " + isBottom + "page<count = " + (page < pageCount));
        if (scrollState == SCROLL_STATE_IDLE) {
            // Loads the next page only after scrolling stops at the bottom with pages left and no
            // request pending; search() reuses the stored keyword.
            if (isBottom && page < pageCount && !isLoading) {
                // 加载更多
                search(keyword);
            }
        }
    }

	/**
	 * Adapter factory called from initViews; subclasses can override it to supply a different
	 * adapter.
	 */
	protected SearchResultDetailAdapter createAdapter(Activity activity) {
		return new SearchResultDetailAdapter(this.activity);
	}
	
	/**
	 * Restarts a search: it shows loading, scrolls to the top, clears the rows and resets page so
	 * search() requests page 1.
	 */
	public void refresh(String keyword) {
		hideResults();
		listView.smoothScrollToPosition(0);
		adapter.clearItems();
        page = 0;
        search(keyword);
	}

    @Override
    public void showDetailMessage(String msg) {
        showRetryView(msg);
    }

    /**
     * Both hide and show change visibility and record a page event only when a container exists.
     */
    public void hide() {
        if (null != container) {
            container.setVisibility(View.GONE);
            shown = false;
            MeshowUtilActionEvent.insertNormalPage(this.activity, "46", "97");
        }
    }

    public void show() {
        if (null != container) {
            container.setVisibility(View.VISIBLE);
            shown = true;
            MeshowUtilActionEvent.insertNormalPage(this.activity, "46", "99");
        }
    }
}
