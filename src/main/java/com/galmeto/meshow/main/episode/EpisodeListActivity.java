/*
 * Shows episode categories in a two-column pull-to-refresh grid and fetches them from the server
 * in pages of ten. Every fetch goes through loadEpisodes. Its callback treats page 1 as a full
 * replace: it hides the progress bar, ends the refresh spinner, or switches to the empty view. Any
 * later page is appended instead. After each page, updateLoadMore decides whether scrolling to the
 * end may fetch again, and currentPage carries the next page number from that decision to the
 * load-more listener. First display, pull-to-refresh and the retry button all restart at page 1.
 */
package com.galmeto.meshow.main.episode;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.KKRefreshHeaderView;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.sns.httpparser.EpisodeSortParser;
import com.galmeto.meshow.room.sns.req.GetEpisodeSort;
import com.galmeto.meshow.struct.EpisodeSort;

import java.util.List;

public class EpisodeListActivity extends BaseActivity {
    private AnimProgressBar progressBar;

    private EpisodeListAdapter adapter;

    /**
     * Shown in place of the list when page 1 comes back empty; its text view, if present, gets the
     * no-data string.
     */
    private View noDataView;

    /**
     * Next page for load-more. It is set to page + 1 only after a full page, so it stays unchanged
     * when a short or failed page turns loading off.
     */
    private int currentPage;

    private IRecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_episode_list);
        initTitleBar(R.string.kk_positive_energy);
        initViews();
    }

    private void initViews() {
        noDataView = findViewById(R.id.no_data_view);
        TextView noDataText = noDataView.findViewById(R.id.tv_text);
        if (null != noDataText) {
            noDataText.setText(R.string.kk_temp_no_data);
        }
        progressBar = findViewById(R.id.progress);
        progressBar.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshEpisodes();
            }
        });
        recyclerView = this.findViewById(R.id.rv_list);
        adapter = new EpisodeListAdapter(this);
        // Refresh header is 80dp tall and full width; LinearLayout params are used for it.
        final RelativeLayout head = new KKRefreshHeaderView(this);
        head.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, Util.dpToPx2(80f)));
        recyclerView.setRefreshHeaderView(head);
        recyclerView.setRefreshEnabled(true);
        // Load-more stays off until the first full page turns it on in updateLoadMore.
        recyclerView.setLoadMoreEnabled(false);
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setIAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        // Items take one column; header, footer and empty state span the full row
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // itemNumber is the count of the adapter the view holds, read on each call. With
                // itemNumber 7, positions 2 to 5 take one column and positions 0, 1 and 6 take
                // both. While the episode list is empty, every position spans the row.
                int itemNumber = recyclerView.getAdapter().getItemCount();
                if (adapter.getItemCount() > 0 && position > 1 && position < itemNumber - 1)
                    return 1;
                else
                    return layoutManager.getSpanCount();
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadEpisodes(currentPage);
            }
        });
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshEpisodes();
            }
        });

        // Splits a 5dp gutter between the columns. Items begin at position 2, so even positions
        // sit in the left column and get 2.5dp on the right, while odd ones get 2.5dp on the left.
        // Nothing is added while there are no episodes, or for a view whose layout position is
        // still -1.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildLayoutPosition(view);
                if (adapter.getItemCount() > 0) {
                    if (pos < 0) {
                        return;
                    }
                    if (pos % 2 == 0) {
                        outRect.right = Util.dpToPx2(2.5f);
                    } else {
                        outRect.left = Util.dpToPx2(2.5f);
                    }
                }
            }
        });


        // First load runs only after the adapter, views and listeners exist, because the callback
        // touches all of them.
        refreshEpisodes();
    }

    private void refreshEpisodes() {
        loadEpisodes(1);
    }
    /**
     * A page counts as full when it holds at least the 10 items requested, which is taken to mean
     * another page may exist. Null counts as not full.
     */
    private boolean isPageFull(List<EpisodeSort> list) {
        return list != null && list.size() >= 10;
    }
    /**
     * Requests one page of 10 for the given page number; the other arguments are passed as they
     * stand. The callback branches on page, so only page 1 touches the progress bar, the refresh
     * spinner and the empty view.
     */
    private void loadEpisodes(final int page) {
        HttpTaskManager.getInstance().submit(
                new GetEpisodeSort(this, 5, page, 10,
                        new IHttpCallback<EpisodeSortParser>() {
                            @Override
                            public void onResult(EpisodeSortParser parser) {
                                if (parser.isSuccess()) {
                                    List<EpisodeSort> list = parser.getSorts();
                                    if (page == 1) {
                                        progressBar.hideAll();
                                        recyclerView.setRefreshing(false);
                                        // An empty first page hides the list entirely; the
                                        // load-more state is not updated on this path.
                                        if (list == null || list.size() == 0) {
                                            noDataView.setVisibility(View.VISIBLE);
                                            recyclerView.setVisibility(View.GONE);
                                        } else {
                                            noDataView.setVisibility(View.GONE);
                                            adapter.setDatas(list);
                                            // Brings the list back after an earlier empty or
                                            // failed first page hid it.
                                            if (!recyclerView.isShown())
                                                recyclerView.setVisibility(View.VISIBLE);
                                            updateLoadMore(list, page);
                                        }
                                    } else {
                                        // A null list is ignored by appendDatas, and
                                        // updateLoadMore then treats it as the end of the data.
                                        adapter.appendDatas(list);
                                        updateLoadMore(list, page);
                                    }
                                } else {
                                    // A failed first page hides the list and shows retry, which
                                    // calls refreshEpisodes. A failed later page is handled as the
                                    // end of the list, so currentPage keeps its value.
                                    if (page == 1) {
                                        recyclerView.setVisibility(View.GONE);
                                        progressBar.showRetry();
                                    } else {
                                        updateLoadMore(null, page);
                                    }
                                }
                            }
                        }
                ));
    }

    /**
     * Example: page 2 returning 10 items sets currentPage to 3 and shows the loading footer. Page
     * 2 returning 7 items turns load-more off and shows the no-more footer, so no further request
     * is made until a refresh.
     */
    protected void updateLoadMore(List<EpisodeSort> list, int page) {
        if (isPageFull(list)) {
            currentPage = page + 1;
            recyclerView
                    .setLoadMoreEnabled(true);
            recyclerView
                    .setLoadMoreFooterView(R.layout.kk_play_loadmore);
        } else {
            recyclerView
                    .setLoadMoreEnabled(false);
            recyclerView
                    .setLoadMoreFooterView(R.layout.kk_play_list_no_more);
        }
    }


}
