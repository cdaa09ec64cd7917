/*
 * Shows a paginated audio news list in a two-column grid with pull-to-refresh, load-more, a
 * loading/retry bar and an empty view. Refresh, retry and load-more all ask the owning
 * AudioDynamicPage's model for a page, and the model reports back to onAudioListLoaded. That
 * method fills or extends the adapter, advances pageIndex and decides whether more pages can be
 * loaded. setPage must be called first, since every request is skipped while page is null.
 */
package com.galmeto.meshow.dynamic;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.KKRefreshHeaderViewWhite;
import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.adapter.DynamicAudioProgramAdapter;
import com.galmeto.meshow.goldtask.BasePageUI;
import com.galmeto.meshow.room.sns.httpparser.AudioListParser;

public class AudioDynamicUi extends BasePageUI implements AudioDynamicModel.IAudioDynamicCallback {

    private Context context;
    private View rootView;

    private IRecyclerView recyclerView;
    private DynamicAudioProgramAdapter adapter;
    private GridLayoutManager layoutManager;
    private TextView emptyTextView;

    private AnimProgressBar progressBar;
    private View noDataView;
    /**
     * Number of the next page to request, reset to 1 by reloadFirstPage and advanced only after a
     * successful result.
     */
    private int pageIndex = 1;

    private AudioDynamicPage page;

    public AudioDynamicUi(Context context, View view) {
        super(context, view);
        this.context = context;
        this.rootView = view;
        initViews();
    }

    private void onRefreshRequested() {
        reloadFirstPage();
    }


    private void loadNextPage() {
        if (page != null)
            ((AudioDynamicModel) page.model).loadAudioList(context, pageIndex);
    }

    private void onRetryClicked(View retryView) {
        reloadFirstPage();
    }


    private void onLoadMore() {
        loadNextPage();
    }

    private void initViews() {
        emptyTextView = rootView.findViewById(R.id.tv_text);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DynamicAudioProgramAdapter(context);
        recyclerView.setIAdapter(adapter);

        emptyTextView.setText(R.string.kk_hall_no_liver);

        KKRefreshHeaderViewWhite headerView = new KKRefreshHeaderViewWhite(context);
        headerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Util.dip2px(80f)));
        recyclerView.setRefreshHeaderView(headerView);

        //open pull down to refresh
        recyclerView.setRefreshEnabled(true);
        // Load-more stays off until a full page of results arrives in onAudioListLoaded.
        recyclerView.setLoadMoreEnabled(false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int count = recyclerView.getAdapter().getItemCount();
                // With news present, positions 2 through count-2 take one of the two columns and
                // the rest span the full width; e.g. with count 10, positions 0, 1 and 9 are full
                // width and 2 to 8 pair up. With no news every position is full width.
                if (adapter.getNewsCount() > 0 && position > 1 && position < count - 1) {
                    return 1;
                } else {
                    return layoutManager.getSpanCount();
                }
            }
        });
        recyclerView.setOnLoadMoreListener(() -> onLoadMore());

        recyclerView.setOnRefreshListener(() -> onRefreshRequested());

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildLayoutPosition(view);
                if (adapter.getNewsCount() > 0) {
                    // getChildLayoutPosition returns -1 (RecyclerView.NO_POSITION) for a view
                    // without a layout position, and that view gets no offset.
                    if (position < 0) {
                        return;
                    }
                    outRect.left = Util.dip2px(5f);
                    outRect.right = Util.dip2px(5f);
                }
            }
        });

        noDataView = rootView.findViewById(R.id.no_data_view);
        progressBar = rootView.findViewById(R.id.loading_progress);
        progressBar.setRetryClickListener(view -> onRetryClicked(view));
    }


    /**
     * The pageIndex parameter is the page that was requested, while this.pageIndex is the field
     * used for the next request.
     */
    @Override
    public void onAudioListLoaded(AudioListParser parser, int pageIndex) {
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setRefreshing(false);
        if (parser.isSuccess()) {
            progressBar.hideAll();
            if (pageIndex == 1) {
                if (parser.getAudioListBean().getNewsList() == null || parser.getAudioListBean().getNewsList().isEmpty()) {
                    noDataView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    noDataView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.setNews(parser.getAudioListBean().getNewsList());
                }
            } else {
                adapter.appendNews(parser.getAudioListBean().getNewsList());
            }
            // Advanced after every successful load, even an empty one; e.g. after page 1 arrives
            // with 20 items the field becomes 2, so the next load-more asks for page 2.
            this.pageIndex++;
            // Paging stops on an empty page or on fewer than 20 items, and an empty page shows the
            // no-more footer only beyond page 1. With 20 or more items load-more stays on with the
            // loading footer.
            if (parser.getAudioListBean().getNewsList() == null || parser.getAudioListBean().getNewsList().size() <= 0) {
                recyclerView.setLoadMoreEnabled(false);
                if (pageIndex > 1) {
                    recyclerView.setLoadMoreFooterView(R.layout.kk_play_list_no_more);
                }
            } else if (parser.getAudioListBean().getNewsList().size() < 20) {
                recyclerView.setLoadMoreEnabled(false);
                recyclerView.setLoadMoreFooterView(R.layout.kk_play_list_no_more);
            } else {
                recyclerView.setLoadMoreEnabled(true);
                recyclerView.setLoadMoreFooterView(R.layout.kk_play_loadmore);
            }
        } else if (pageIndex == 1) {
            progressBar.setRetryView(R.string.kk_load_failed);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Pauses the adapter's short video when the page is bound, and onInit resumes it.
     */
    @Override
    protected void onBind() {
        super.onBind();
        if (adapter != null) {
            adapter.pauseShortVideo();
        }
    }

    @Override
    protected void onInit() {
        super.onInit();
        if (adapter != null) {
            adapter.resumeShortVideo();
        }
    }

    public void reloadFirstPage() {
        // Resetting before the request makes the result count as page 1, so the adapter's list is
        // replaced rather than appended to.
        this.pageIndex = 1;
        if (page != null)
            ((AudioDynamicModel) page.model).loadAudioList(context, pageIndex);
    }

    public void setPage(AudioDynamicPage page) {
        this.page = page;
    }

    /**
     * Drops the context and clears the adapter, and onRelease calls it after the base class's
     * release.
     */
    public void release(){
        context = null;
        if(adapter != null){
            adapter.clear();
            adapter = null;
        }
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        release();
    }
}
