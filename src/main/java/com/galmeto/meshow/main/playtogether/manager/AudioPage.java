/*
 * Builds a two-column, pull-to-refresh list page that shows either live rooms (listType 1) or
 * audio programs, with optional banners above the items. The constructor only inflates and wires
 * the views, so the caller must call refresh() to fetch the first page and the banners. Pulling
 * down, tapping retry, or reaching the end of the list (through loadMore) sends a request whose
 * callback fills or extends the adapter, switches between the empty, error and list views, and
 * decides from a 20-item page size whether more pages exist. The span lookup and item decoration
 * read the same bannerList and adapter counts to choose which rows span the full width and which
 * get side gaps. release() nulls the adapters, so responses that arrive later return early.
 */
package com.galmeto.meshow.main.playtogether.manager;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.galmeto.kkcommon.sns.http.parser.BannerListParser;
import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetBannerListReq;
import com.galmeto.kkcommon.struct.ActivityInfo;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.KKRefreshHeaderView;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.playtogether.adapter.AudioLiveAdapter;
import com.galmeto.meshow.main.playtogether.adapter.AudioProgramAdapter;
import com.galmeto.meshow.room.sns.httpparser.AudioListParser;
import com.galmeto.meshow.room.sns.req.AudioListReq;
import com.galmeto.meshow.room.sns.req.ColumnDataReq;
import com.galmeto.meshow.room.struct.ColumnItem;

import java.util.ArrayList;

public class AudioPage {

    private Context context;
    private View rootView;
    private TextView tipText;
    private IRecyclerView recyclerView;
    private AudioLiveAdapter liveAdapter;
    private AudioProgramAdapter programAdapter;
    private GridLayoutManager layoutManager;
    private View noDataView;
    private AnimProgressBar progressBar;
    private int loadedCount = 0;//已经加载的总数
    /**
     * Set only when a banner response has at least one entry, and never cleared, so an empty later
     * response keeps the old banners; it drives both span sizes and item offsets.
     */
    private ArrayList<ActivityInfo> bannerList;

    private int columnId;
    private int listType;//1 实况，其他 电台
    /**
     * Next program page to request; raised after every successful program response, even an empty
     * one, and reset to 1 by refresh().
     */
    private int pageIndex = 1;
    private int itemGap;

    /**
     * Nothing is requested here; the list stays unfilled until refresh() is called.
     */
    public AudioPage(Context context, int listType, int columnId,int gap) {
        this.context = context;
        this.listType = listType;
        this.columnId = columnId;
        this.itemGap = gap;
        initViews();
    }

    /**
     * Page 1 replaces the adapter's list and may show the empty view; any later page is appended.
     * For example, a page 1 with 20 items enables load-more, while one with 7 items shows the
     * no-more footer.
     */
    private void loadProgramList(int page) {
        AudioListReq audioListReq = new AudioListReq(context, page, (AudioListParser parser) -> {
            // programAdapter is null only after release(), so a response that arrives late touches
            // no views.
            if (programAdapter == null) {
                return;
            }

            if (recyclerView.getVisibility() != View.VISIBLE) {
                recyclerView.setVisibility(View.VISIBLE);
            }
            // Runs on both success and failure, so the pull-down spinner always stops once a
            // response arrives.
            recyclerView.setRefreshing(false);//结束下拉刷新动画

            if (parser.isSuccess()) {
                progressBar.hideAll();
                if (page == 1) {
                    if (parser.getAudioListBean().getNewsList() != null && parser.getAudioListBean().getNewsList().size() > 0) {
                        noDataView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        programAdapter.setNewsList(parser.getAudioListBean().getNewsList());
                    } else {
                        noDataView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    programAdapter.appendNewsList(parser.getAudioListBean().getNewsList());
                }
                // Raised before the emptiness check, so the next loadMore() asks for the page
                // after the one just received.
                pageIndex++;
                if (parser.getAudioListBean().getNewsList() == null || parser.getAudioListBean().getNewsList().size() <= 0) {
                    recyclerView.setLoadMoreEnabled(false);//禁止加载更多
                    if (pageIndex > 1) {
                        recyclerView.setLoadMoreFooterView(R.layout.kk_play_list_no_more);
                    }
                } else {
                    // A page shorter than 20 is taken as the last one; a final page of exactly 20
                    // keeps load-more on, and the next request then returns empty and disables it.
                    if (parser.getAudioListBean().getNewsList().size() < 20) {
                        recyclerView.setLoadMoreEnabled(false);//禁止加载更多
                        recyclerView.setLoadMoreFooterView(R.layout.kk_play_list_no_more);
                    } else {
                        recyclerView.setLoadMoreEnabled(true);//允许加载更多
                        recyclerView.setLoadMoreFooterView(R.layout.kk_play_loadmore);
                    }
                }
            } else {
                // A failed later page leaves the shown items in place; only a failed first page
                // hides the list behind the retry view.
                if (page == 1) {
                    progressBar.setRetryView(R.string.kk_load_failed);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });
        HttpTaskManager.getInstance().submit(audioListReq);
    }

    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.kk_audio_layout, null);
        tipText = rootView.findViewById(R.id.tv_text);
        recyclerView = rootView.findViewById(R.id.rv_list);
        // Two spans per row; the span lookup below decides which positions take both.
        layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);
        programAdapter = new AudioProgramAdapter(context);
        liveAdapter = new AudioLiveAdapter(context);
        programAdapter.setCategory(itemGap,columnId);
        liveAdapter.setSourceInfo(itemGap,columnId);
        // Chooses the adapter once by type; the adapter is not switched later, and both branches
        // set the same tip text.
        if (getType() == 1) {
            recyclerView.setIAdapter(liveAdapter);
            tipText.setText(R.string.kk_hall_no_liver);
        } else {
            recyclerView.setIAdapter(programAdapter);
            tipText.setText(R.string.kk_hall_no_liver);
        }
        KKRefreshHeaderView headerView = new KKRefreshHeaderView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util
                .dpToPx2(80.0f));
        headerView.setLayoutParams(layoutParams);
        recyclerView.setRefreshHeaderView(headerView);
        recyclerView.setRefreshEnabled(true);
        // Load-more starts off and is turned on only after a response with exactly 20 or more
        // items.
        recyclerView.setLoadMoreEnabled(false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Counts the recycler's current adapter, whose last position is treated as the
                // footer and made full width.
                int itemCount = recyclerView.getAdapter().getItemCount();
                int spanCount = 1;
                // With no rooms or programs, every position spans both columns so the empty state
                // fills the row.
                int noDataCount = getType() == 1 ? liveAdapter.getRoomCount() : programAdapter.getNewsCount();
                if (noDataCount <= 0) {
                    spanCount = layoutManager.getSpanCount();
                } else if (bannerList != null && !bannerList.isEmpty()) {
                    // With banners, positions 0 to 2 and the last one are full width. For example,
                    // with 10 positions, 0, 1, 2 and 9 take 2 spans, and 3 to 8 pair up one per
                    // column.
                    if (position <= 2 || position >= itemCount - 1) {
                        spanCount = layoutManager.getSpanCount();
                    }

                } else {
                    // Without banners only positions 0, 1 and the last one span both columns.
                    if (position <= 1 || position >= itemCount - 1) {
                        spanCount = layoutManager.getSpanCount();
                    }
                }
                return spanCount;
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Gives content items 5 dp on the left and right, and nothing while the list has
                // no data.
                int position = parent.getChildLayoutPosition(view);
                int noDataCount = getType() == 1 ? liveAdapter.getRoomCount() : programAdapter.getNewsCount();
                if (noDataCount > 0) {
                    // With banners, the first three positions get no side gap, matching the
                    // full-width rows from the span lookup.
                    if (bannerList != null && !bannerList.isEmpty() && position > 2) {
                        outRect.left = Util.dpToPx2(5.0f);
                        outRect.right = Util.dpToPx2(5.0f);
                    } else {
                        if (bannerList == null || bannerList.isEmpty()) {
                            // getChildLayoutPosition returns RecyclerView.NO_POSITION (-1) for a
                            // view with no position yet, and such a view gets no offset.
                            if (position < 0) {
                                return;
                            }
                            outRect.left = Util.dpToPx2(5.0f);
                            outRect.right = Util.dpToPx2(5.0f);
                        }
                    }

                }
            }

        });
        noDataView = rootView.findViewById(R.id.no_data_view);
        progressBar = rootView.findViewById(R.id.progress);
        // Retry reloads the first page and the banners through refresh().
        progressBar.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }

    /**
     * Asks for this column's banners; only result code 0 with a non-empty list is stored and given
     * to the adapter that matches the page type.
     */
    private void loadBanners(int columnId) {
        GetBannerListReq task = new GetBannerListReq(new IHttpCallback<BannerListParser>() {
            @Override
            public void onResult(BannerListParser parser) {
                // Both adapters are checked because release() clears both.
                if (liveAdapter == null || programAdapter == null) {
                    return;
                }
                if (parser.getResultCode() == 0L) {
                    ArrayList<ActivityInfo> resultBannerList = parser.banners;
                    if (resultBannerList != null && resultBannerList.size() > 0) {
                        if (getType() == 1) {
                            bannerList = resultBannerList;
                            liveAdapter.setAdData(bannerList);
                        } else {
                            bannerList = resultBannerList;
                            programAdapter.setAdList(bannerList);
                        }
                    }
                }
            }
        }, columnId, true);
        HttpTaskManager.getInstance().submit(task);
    }

    /**
     * Fetches count live rooms starting at offset; offset 0 means a fresh first page that replaces
     * the adapter's rooms.
     */
    private void loadColumnData(int columnId, int offset, int count) {
        ColumnDataReq request = new ColumnDataReq(context.getApplicationContext(), new IHttpCallback<RoomParser>() {
            @Override
            public void onResult(RoomParser parser) {
                // liveAdapter is null only after release(), so a late response is ignored.
                if (liveAdapter == null) {
                    return;
                }
                if (recyclerView.getVisibility() != View.VISIBLE) {
                    recyclerView.setVisibility(View.VISIBLE);
                }
                recyclerView.setRefreshing(false);//结束下拉刷新动画

                if (parser.isSuccess()) {
                    progressBar.hideAll();
                    if (offset == 0) {
                        if (parser.getRoomNodes() != null && parser.getRoomNodes().size() > 0) {
                            noDataView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            liveAdapter.setRooms(parser.getRoomNodes());
                        } else {
                            noDataView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        liveAdapter.appendRooms(parser.getRoomNodes());
                    }
                    // Adds the number of rooms received so the next loadMore() continues after
                    // them; two full pages give 40, and the third request starts at offset 40.
                    loadedCount += parser.getRoomNodes() == null ? 0 : parser.getRoomNodes().size();
                    if (parser.getRoomNodes() == null || parser.getRoomNodes().size() <= 0) {
                        recyclerView.setLoadMoreEnabled(false);//禁止加载更多
                        // The no-more footer is shown only when earlier pages exist; an empty
                        // first page already shows the empty view.
                        if (offset > 0) {
                            recyclerView.setLoadMoreFooterView(R.layout.kk_play_list_no_more);
                        }
                    } else {
                        // Same 20-item rule as the program list: a shorter page ends paging, and a
                        // full page keeps it on.
                        if (parser.getRoomNodes().size() < 20) {
                            recyclerView.setLoadMoreEnabled(false);//禁止加载更多
                            recyclerView.setLoadMoreFooterView(R.layout.kk_play_list_no_more);
                        } else {
                            recyclerView.setLoadMoreEnabled(true);//允许加载更多
                            recyclerView.setLoadMoreFooterView(R.layout.kk_play_loadmore);
                        }
                    }
                } else {
                    if (offset == 0) {
                        progressBar.setRetryView(R.string.kk_load_failed);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            }
        }, columnId, ColumnItem.cdnState.CDN_HAVE, offset, count);
        HttpTaskManager.getInstance().submit(request);
    }

    /**
     * Live rooms page by item offset (loadedCount, 20 per request), while programs page by page
     * number.
     */
    private void loadMore() {
        if (getType() == 1) {
            loadColumnData(columnId, loadedCount, 20);
        } else {
            loadProgramList(pageIndex);
        }
    }

    /**
     * After this, callbacks return early and the pause and resume calls do nothing because the
     * adapters are null; context is also cleared.
     */
    public void release() {
        context = null;
        if (liveAdapter != null) {
            liveAdapter.clearAll();
            liveAdapter = null;
        }
        if (programAdapter != null) {
            programAdapter.clearData();
            programAdapter = null;
        }
    }

    public View getView() {
        return rootView;
    }

    /**
     * Only shows or hides the root view; no data is loaded here.
     */
    public void setVisible(boolean isVisible, boolean refresh) {
        rootView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public int getType() {
        return listType;
    }

    /**
     * Resets the paging state, then starts the first-page request and the banner request
     * independently, so either response may arrive first. The span lookup and decoration read
     * bannerList each time they run, so a late banner update still changes the layout.
     */
    public void refresh() {
        if (getType() == 1) {
            loadedCount = 0;
            loadColumnData(columnId, loadedCount, 20);
            loadBanners(columnId);
        } else {
            pageIndex = 1;
            loadProgramList(pageIndex);
            loadBanners(columnId);
        }
    }

    /**
     * Forwards pausing to whichever adapter this page type uses; the null checks cover calls made
     * after release().
     */
    public void onPause(){
        if(getType() == 1){
            if(liveAdapter != null) liveAdapter.onPause();
        }else{
            if(programAdapter != null) programAdapter.pauseVideo();
        }
    }
    /**
     * Forwards resuming to the active adapter, the same way as onPause.
     */
    public void onResume(){
        if(getType() == 1){
            if(liveAdapter != null) liveAdapter.onResume();
        }else{
            if(programAdapter != null) programAdapter.resumeVideo();
        }
    }
}
