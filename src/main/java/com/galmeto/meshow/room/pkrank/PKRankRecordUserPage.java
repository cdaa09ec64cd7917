/*
 * Shows the user ranking of a PK rank record as a vertical list. The constructor wires up the
 * list, its adapter and the empty-state layout. Each onShow sends a rich-list request through
 * HttpTaskManager. A successful, non-null reply goes first to the constructor's callback and then
 * to the adapter, together with its portrait prefix. Row taps are passed to the inherited
 * listener, and onRelease empties the adapter.
 */
package com.galmeto.meshow.room.pkrank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.room.pkrank.BasePKRankPage;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetRichList;
import com.galmeto.kkcommon.struct.PKRichInfo;
import com.galmeto.kkcommon.struct.RichInfo;
import com.galmeto.meshow.room.R;

public class PKRankRecordUserPage extends BasePKRankPage {
    private RecyclerView recyclerView;
    private PKRankRecordUserRecyclerAdapter adapter;
    private Callback1<PKRichInfo> callback;

    /**
     * The callback may be null; replies are then only shown in the list.
     */
    public PKRankRecordUserPage(Context context, Callback1<PKRichInfo> callback) {
        super(context);
        this.callback = callback;

        // Runs after super(context), so it relies on rootView already being set when the
        // constructor body runs.
        initViews();
    }

    @Override
    protected View createView() {
        return LayoutInflater.from(this.context).inflate(R.layout.pk_rank_record_user_page, null);
    }

    @Override
    public void onRelease() {
       if(adapter != null) {
           adapter.setNewInstance(null);
       }
    }

    @Override
    public void onShow() {
        // Requests again on every show, so the list is refreshed each time the page appears.
        this.requestRichList();
    }

    private void requestRichList() {
        IHttpCallback<ObjectValueParser<PKRichInfo>> httpCallback = parser ->
                PKRankRecordUserPage.this.handleRichListResponse(parser);
        GetRichList task = new GetRichList(this.context, httpCallback);
        HttpTaskManager.getInstance().submit(task);
    }

    /**
     * Failed replies and null values leave both the list and the callback untouched, so the
     * previous rows or the empty view stay on screen. The prefix is set before the list so it is
     * already in place when setList rebinds the rows.
     */
    private void handleRichListResponse(ObjectValueParser<PKRichInfo> parser) throws Exception {
        if (parser.isSuccess()) {
            PKRichInfo result = parser.getValue();
            if (result != null) {
                if (this.callback != null) {
                    this.callback.invoke(result);
                }
                if (this.adapter != null) {
                    this.adapter.setPortraitPrefix(result.pathPrefix);
                    this.adapter.setList(result.richList);
                }
            }
        }
    }

    private void initViews() {
        // the page's root view is the list itself
        recyclerView = (RecyclerView) this.rootView;
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PKRankRecordUserRecyclerAdapter(this.context, R.layout.pk_rank_record_user_item);
        adapter.setListener(this::onRankItemClick);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(R.layout.pk_rank_empty_view);
    }

    /**
     * Does nothing until the base page's listener has been set.
     */
    private void onRankItemClick(RichInfo info) {
        if (this.listener != null) {
            this.listener.onUserClick(info.userId, info.portrait);
        }
    }
}
