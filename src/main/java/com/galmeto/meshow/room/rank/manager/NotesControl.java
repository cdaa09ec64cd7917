/*
 * Shows two tabs of paged gift records for one target user, loading each tab's records from the
 * server on demand and appending further pages as the user scrolls. The constructor builds both
 * pages and their lists first, then wires the indicator and pager together. A page selection or
 * loadRecordsIfEmpty sends requestRecords, and its callback, handleRecordResult, fills or extends
 * the list of the matching tab. It also decides whether more pages may follow. Per-tab counters of
 * loaded records give the start offset for the next page, and currentTab decides which tab a
 * load-more request serves. Tapping a record passes its id to the listener.
 */
package com.galmeto.meshow.room.rank.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.RoomGiftRecordInfo;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.GiftRecordPop;
import com.galmeto.meshow.room.poplayout.adapter.RecordAdapter;
import com.galmeto.meshow.room.rank.RankIndicator;
import com.galmeto.meshow.room.sns.req.GetDynamicsListReq;
import com.galmeto.meshow.room.widget.PageEnabledViewPager;

import java.util.ArrayList;
import java.util.List;

public class NotesControl {
    private Context context;
    private View rootView;
    private long targetUserId;
    private GiftRecordPop.IGiftRecordPopListener listener;

    // Records tab
    private RankIndicator indicator;
    private PageEnabledViewPager viewPager;
    /**
     * Set only in onPageSelected and read by loadCurrentPage, so it names the tab whose next page
     * is requested; it stays 0 until the user first changes page.
     */
    private int currentTab = 0;

    /**
     * Holds the two pre-inflated page views, index 0 for the first tab and 1 for the second, which
     * MyPageAdapter hands to the pager.
     */
    private List<View> pages;
    private MyPageAdapter pageAdapter;

    // first Tab views
    private IRecyclerView firstRecordList;
    private TextView firstEmptyView;
    private RecordAdapter firstRecordAdapter;
    private RoomGiftRecordInfo firstRecordInfo;
    /**
     * Records loaded so far into the first list, used as the start offset of the next page
     * request.
     */
    private int firstRecordCount;


    // second Tab views
    private IRecyclerView secondRecordList;
    private TextView secondEmptyView;
    private RecordAdapter secondRecordAdapter;
    private RoomGiftRecordInfo secondRecordInfo;
    private int secondRecordCount;

    // image prefix
    private String pathPrefix;


    public NotesControl(Context context, View rootView, long targetUserId, GiftRecordPop.IGiftRecordPopListener listener) {
        this.context = context;
        this.rootView = rootView;
        this.listener = listener;
        this.targetUserId = targetUserId;
        initViews();
        setupPager();
    }

    /**
     * Applies one server response to the tab that requested it, using the type, start and size
     * from the original request: a failed result changes nothing, and a start of 0 replaces the
     * list while any other start appends to it.
     */
    private void handleRecordResult(int type, int start, int size, ObjectValueParser result) throws Exception {
        if (result.isSuccess()) {
            if (result.getValue() != null) {
                // The prefix goes to both adapters whichever tab asked, so the two lists share the
                // most recent base path.
                this.pathPrefix = ((RoomGiftRecordInfo) result.getValue()).pathPrefix;
                if (null != firstRecordAdapter) {
                    firstRecordAdapter.setImageBaseUrl(pathPrefix);
                }

                if (null != secondRecordAdapter) {
                    secondRecordAdapter.setImageBaseUrl(pathPrefix);
                }
            }

            // Type 3 drives the first tab and type 4 the second, matching the types given to the
            // adapters in initViews; any other type only updates the prefix.
            if (type == 3) {
                firstRecordInfo = (RoomGiftRecordInfo) result.getValue();
                // A first page that is null or empty shows the hint and resets the count to 0;
                // otherwise it replaces the list and the count becomes the page length.
                if (start == 0) {
                    if (firstRecordInfo == null || null == firstRecordInfo.rankList || firstRecordInfo.rankList.size() == 0) {
                        firstEmptyView.setVisibility(View.VISIBLE);
                        firstRecordCount = 0;
                    } else {
                        firstEmptyView.setVisibility(View.GONE);
                        firstRecordAdapter.setRecords(firstRecordInfo.rankList);
                        firstRecordCount = firstRecordInfo.rankList.size();
                    }
                } else {
                    // An appended page grows the count by its length: 20 loaded plus a page of 7
                    // gives 27, so the next request starts at 27.
                    if (null != firstRecordInfo) {
                        firstRecordCount += (firstRecordInfo.rankList == null ? 0 : firstRecordInfo.rankList.size());
                        firstRecordAdapter.addRecords(firstRecordInfo.rankList);
                    }
                }
                // set loadmore
                if (firstRecordInfo != null && firstRecordInfo.rankList != null && firstRecordInfo.rankList.size() >= size) {
                    firstRecordList.setLoadMoreEnabled(true);
                    firstRecordList.setLoadMoreFooterView(R.layout.load_more_footer);
                } else {
                    // set loadmore
                    firstRecordList.setLoadMoreEnabled(false);
                    firstRecordList.setLoadMoreFooterView(new View(context));
                }
            } else if (type == 4) {
                // Mirrors the type 3 branch for the second tab and its own counter.
                secondRecordInfo = (RoomGiftRecordInfo) result.getValue();

                if (start == 0) {
                    if (secondRecordInfo == null || null == secondRecordInfo.rankList || secondRecordInfo.rankList.size() == 0) {
                        secondEmptyView.setVisibility(View.VISIBLE);
                        secondRecordCount = 0;
                    } else {
                        secondEmptyView.setVisibility(View.GONE);
                        secondRecordAdapter.setRecords(secondRecordInfo.rankList);
                        secondRecordCount = secondRecordInfo.rankList.size();
                    }
                } else {
                    if (null != secondRecordInfo) {
                        secondRecordCount += (null != secondRecordInfo.rankList ? secondRecordInfo.rankList.size() : 0);
                        secondRecordAdapter.addRecords(secondRecordInfo.rankList);
                    }
                }

                // set loadmore
                if (secondRecordInfo != null && secondRecordInfo.rankList != null && secondRecordInfo.rankList.size() >= size) {
                    secondRecordList.setLoadMoreEnabled(true);
                    secondRecordList.setLoadMoreFooterView(R.layout.load_more_footer);
                } else {
                    secondRecordList.setLoadMoreEnabled(false);
                    secondRecordList.setLoadMoreFooterView(new View(context));
                }
            }
        }
    }

    /**
     * Requests the next 20 records for the tab in currentTab, starting after those already loaded;
     * both load-more handlers come here, so the current tab, not the list that fired, decides the
     * request.
     */
    private void loadCurrentPage() {
        if (currentTab == 0) {
            requestRecords(3, firstRecordCount, 20);
        } else if (currentTab == 1) {
            requestRecords(4, secondRecordCount, 20);
        }
    }

    private void selectPage(int index) {
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * A null id or a missing listener drops the click; otherwise the id goes to the listener, the
     * same as for the first tab.
     */
    private void onSecondTabRecordClick(Long targetId) {
        if (targetId != null && this.listener != null) {
            this.listener.onRecordResult(targetId);
        }
    }

    private void onFirstTabRecordClick(Long targetId) {
        if (targetId != null && this.listener != null) {
            this.listener.onRecordResult(targetId);
        }
    }

    private void onSecondListLoadMore() {
        loadCurrentPage();
    }

    private void onFirstListLoadMore() {
        loadCurrentPage();
    }

    /**
     * Sends the request through the shared task manager; the callback captures type, start and
     * size, so the handler knows which tab to fill and whether to replace or append.
     */
    public void requestRecords(int type, int start, int size) {
        HttpTaskManager.getInstance().submit(new GetDynamicsListReq(context, type, targetUserId, start, size, result -> {
                    handleRecordResult(type, start, size, result);
                }
        ));
    }

    /**
     * Moves both the indicator and the pager to index 0 so they agree.
     */
    public void selectFirstTab() {
        indicator.setCurrentTab(0);
        viewPager.setCurrentItem(0);
    }

    /**
     * Links the two views both ways: indicator taps move the pager, and pager scrolling and
     * selection update the indicator. Needs initViews to have run first, since it uses indicator
     * and viewPager without checks.
     */
    public void setupPager() {
        indicator.setTabClickCallBack(index -> selectPage(index));
        viewPager.setPageEnabled(true);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (indicator != null) {
                    indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Stored before any request so that later load-more calls go to the tab now shown.
                currentTab = position;
                if (indicator != null) {
                    indicator.setCurrentTab(position);
                }
                // 请求数据
                if (position == 0) {
                    MeshowUtilActionEvent.postSimple("33", "3305");
                    // Only a tab that has no response yet is requested here, so coming back to a
                    // tab keeps its loaded records.
                    if (firstRecordInfo == null) {
                        requestRecords(3, 0, 20);
                    }
                } else if (position == 1) {
                    MeshowUtilActionEvent.postSimple("33", "3306");
                    if (secondRecordInfo == null) {
                        requestRecords(4, 0, 20);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        pageAdapter = new MyPageAdapter();
        viewPager.setAdapter(pageAdapter);
    }

    /**
     * Serves the two fixed page views: instantiateItem adds the stored view to the container and
     * returns it as its own key, and destroyItem removes it while keeping it in pages, so it can
     * be added again later.
     */
    class MyPageAdapter extends PagerAdapter {

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(pages.get(position));
        }

        @Override
        public int getCount() {
            return pages == null ? 0 : pages.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Identity check, because the returned key is the page view itself.
            return view == object;
        }
    }


    /**
     * 判断，如果list是空则请求
     */
    public void loadRecordsIfEmpty() {
        // Checks each tab on its own, so a tab that already has a response is not requested again.
        if (firstRecordInfo == null) {
            requestRecords(3, 0, 20);
        }
        if (secondRecordInfo == null) {
            requestRecords(4, 0, 20);
        }
    }

    /**
     * Builds both pages and their lists and must run before setupPager. Its selectFirstTab call
     * happens before the page listener is registered, so it sends no request and posts no event.
     */
    public void initViews() {
        indicator = this.rootView.findViewById(R.id.rank_indicator);
        indicator.setTabTitles(context.getString(R.string.record_tab_first_title), context.getString(R.string.record_tab_second_title));
        viewPager = this.rootView.findViewById(R.id.rank_view_pager);

        // init view for record tab
        this.pages = new ArrayList<>();
        // Inflated with no parent, since the pager adapter adds each page to the container when it
        // is shown.
        this.pages.add(LayoutInflater.from(context).inflate(R.layout.record_list_page, null));
        this.pages.add(LayoutInflater.from(context).inflate(R.layout.record_list_page, null));
        firstRecordList = pages.get(0).findViewById(R.id.record_list);
        firstEmptyView = pages.get(0).findViewById(R.id.empty_text);

        secondRecordList = pages.get(1).findViewById(R.id.record_list);
        secondEmptyView = pages.get(1).findViewById(R.id.empty_text);
        firstEmptyView.setText(R.string.record_empty_hint);
        secondEmptyView.setText(R.string.record_empty_hint);
        firstEmptyView.setVisibility(View.VISIBLE);
        secondEmptyView.setVisibility(View.VISIBLE);
        // Each adapter gets the same type number its tab uses in requests, and a click handler
        // that forwards the tapped id.
        this.firstRecordAdapter = new RecordAdapter(context, targetUserId, 3, (targetId) -> onFirstTabRecordClick(targetId));
        this.secondRecordAdapter = new RecordAdapter(context, targetUserId, 4, (targetId) -> onSecondTabRecordClick(targetId));
        // Load-more starts enabled with a footer; handleRecordResult turns it on or off after each
        // response.
        firstRecordList.setLoadMoreEnabled(true);
        firstRecordList.setLoadMoreFooterView(R.layout.load_more_footer);
        firstRecordList.setOnLoadMoreListener(() -> onFirstListLoadMore());
        firstRecordList.setLayoutManager(new LinearLayoutManager(context));
        firstRecordList.setItemAnimator(new DefaultItemAnimator());
        firstRecordList.setIAdapter(firstRecordAdapter);

        secondRecordList.setLoadMoreEnabled(true);
        secondRecordList.setLoadMoreFooterView(R.layout.load_more_footer);
        secondRecordList.setOnLoadMoreListener(() -> onSecondListLoadMore());
        secondRecordList.setLayoutManager(new LinearLayoutManager(context));
        secondRecordList.setItemAnimator(new DefaultItemAnimator());
        secondRecordList.setIAdapter(secondRecordAdapter);

        selectFirstTab();
    }
}
