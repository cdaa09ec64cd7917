/*
 * A horizontal list of preview items, filled first by setData and extended page by page as the
 * user scrolls. The constructor keeps the context. onFinishInflate inflates the child layout into
 * this view and wires up the RecyclerView and adapter. Scrolling near the end calls loadPage,
 * whose HTTP request calls handleAdvanceList to append the results. setTitleId must come before
 * paging, since each request is built from the current titleId.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.GetAdvanceListReq;
import com.galmeto.meshow.main.homeFrag.adapter.SportAdapter;
import com.galmeto.meshow.struct.AdvanceListBean;
import com.galmeto.meshow.struct.SportAdvanceBean;

import java.util.List;

public class PreviewSportView extends LinearLayout {
    private RecyclerView recyclerView;
    private SportAdapter adapter;
    private long titleId;
    private Context context;

    public PreviewSportView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Requests 20 items per page. The callback keeps the page number so the handler can tell the
     * first page from later ones.
     */
    private void loadPage(int page) {
        HttpTaskManager.getInstance().submit(new GetAdvanceListReq(context, titleId,
                page, 20, (ObjectValueParser<AdvanceListBean> parser) -> handleAdvanceList(page, parser)));
    }

    private void initView() {
        recyclerView = findViewById(R.id.rv_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        adapter = new SportAdapter(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // For example, holding 45 items gives (45 + 19) / 20 + 1 = 4.
        recyclerView.setOnScrollListener(new RvLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page argument sent is the next page after the pages already held, a partly
                // filled last page counting as held.
                loadPage((adapter.getDataCount() + 19) / 20 + 1);
            }
        });

    }

    private void handleAdvanceList(int page, ObjectValueParser<AdvanceListBean> parser) throws Exception {
        if (parser.isSuccess()) {
            // Only successful pages after the first are appended. The first page is expected
            // through setData, and a failed response is dropped.
            if (adapter != null && page > 1) {
                adapter.addData(parser.getValue().matchPreviewList);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflation and initView run here, after XML inflation, so adapter is null until then and
        // an earlier setData does nothing.
        LayoutInflater.from(context).inflate(R.layout.kk_sport_layout, this);
        initView();
    }

    public void setData(List<SportAdvanceBean> data) {
        if (adapter != null) {
            adapter.setData(data);
        }
    }

    public void setTitleId(long titleId) {
        Log.logDoTaskMsgIn("SportLayout", "show titleId = " + titleId);
        this.titleId = titleId;
    }

    public PreviewSportView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

    }
}
