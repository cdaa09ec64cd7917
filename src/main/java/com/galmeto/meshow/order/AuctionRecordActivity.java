/*
 * Shows a paged list of bids for one auction, taken from intent extras. onCreate builds the views,
 * wires listeners, reads the extras and starts a first load with a spinner. Every request goes
 * through getRecordAPI, and its parsed reply goes either to showRecords or to showLoadError. The
 * page field is shared by all loads: fresh loads reset it to 0, and each successful reply
 * increments it, which decides between replacing and appending rows.
 */
package com.galmeto.meshow.order;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetAuctionRecordReq;
import com.galmeto.kkcommon.struct.AuctionRecordList;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.order.view.AuctionRecordAdapter;
import com.galmeto.meshow.room.R;

import java.util.List;

public class AuctionRecordActivity extends BaseActivity {

    private TextView titleView;
    private IRecyclerView recyclerView;
    /**
     * This counts successful replies since the last reset, not items: it is 0 before the first
     * reply and is sent as the start argument.
     */
    private int page = 0;
    private AuctionRecordAdapter adapter;
    private AnimProgressBar progressBar;


    private long auctionId;
    private int auctionState;

    private void getRecordAPI(int start, int count) {
        // The response lambda only forwards the parser, so every reply, whatever the load type,
        // ends up in onRecordResponse.
        HttpTaskManager.getInstance().submit(new GetAuctionRecordReq(this, auctionId, auctionState, start, count, objectValueParser -> {
            onRecordResponse(objectValueParser);
        }));
    }

    private void onRecordResponse(ObjectValueParser objectValueParser) throws Exception {
        if (objectValueParser.isSuccess()) {
            // On success, the value is cast to AuctionRecordList and only its biddingDTOS list is
            // shown.
            AuctionRecordList recordList = (AuctionRecordList) objectValueParser.getValue();
            showRecords(recordList.biddingDTOS);
        } else {
            showLoadError(objectValueParser.getResultCode());
        }
    }

    private void loadMore() {
        // This sends the current page counter as start with a fixed count of 20, matching the 20
        // that showRecords compares against.
        getRecordAPI(page, 20);
    }

    private void init() {
        // A missing extra falls back to 0, and these fields must be set before loadNew, which is
        // why onCreate calls init first.
        auctionId = getIntent().getLongExtra("extra_auction_id", 0L);
        auctionState = getIntent().getIntExtra("extra_auction_state", 0);
    }

    /**
     * The first load hides the list and shows the loading animation; showRecords or showLoadError
     * later swaps them back.
     */
    private void loadNew() {
        page = 0;
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.showLoading();
        getRecordAPI(page, 20);
    }

    /**
     * Unlike loadNew, this keeps the current views, so a retry after an error leaves the error
     * view up until a reply arrives.
     */
    private void refresh() {
        page = 0;
        getRecordAPI(0, 20);
    }

    private void setListeners() {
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

        progressBar.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }

    private void initializeViews() {
        titleView = findViewById(R.id.title_text);
        titleView.setText(R.string.auction_record_title);

        recyclerView = findViewById(R.id.record_list);
        adapter = new AuctionRecordAdapter(this);
        // Both gestures start disabled; showRecords turns load-more on only after a full page, and
        // nothing shown here turns refresh on.
        recyclerView.setRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setIAdapter(adapter);
        progressBar = findViewById(R.id.loading_progress);
    }

    public void showRecords(List<AuctionRecordList.BiddingBean> records) {
        recyclerView.setRefreshing(false);
        recyclerView.setVisibility(View.VISIBLE);
        progressBar.hideAll();
        // page is still the pre-reply value here, so the first reply replaces the data and later
        // ones append.
        if (page > 0) {
            adapter.addData(records);
        } else {
            adapter.setData(records);
        }
        // A full page of 20 means more may exist. For example, a first reply of 20 enables
        // load-more and sets page to 1, and a next reply of 5 appends, disables load-more and
        // shows the no-more footer.
        if (records.size() >= 20) {
            recyclerView.setLoadMoreEnabled(true);
            recyclerView.setLoadMoreFooterView(R.layout.load_more_footer);
        } else {
            recyclerView.setLoadMoreEnabled(false);
            // The no-more footer is skipped on the first page, so a short first list shows no
            // footer.
            if (page > 0)
                recyclerView.setLoadMoreFooterView(R.layout.no_more_footer);
        }
        page++;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_auction_record);
        initializeViews();
        setListeners();
        init();
        loadNew();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter's data is cleared when the screen is destroyed.
        adapter.clearData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * resultCode is not used; any failure shows the same load_failed retry view in place of the
     * list.
     */
    public void showLoadError(long resultCode) {
        recyclerView.setRefreshing(false);
        progressBar.setRetryView(R.string.load_failed);
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }
}
