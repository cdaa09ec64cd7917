/*
 * Wraps an IRecyclerView of bonus records: the constructor configures it and attaches a
 * BonusRecordAdapter, and callers then fill it through updateRecords or empty it with clear.
 */
package com.galmeto.meshow.room.poplayout.control;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.adapter.BonusRecordAdapter;
import com.galmeto.meshow.struct.BonusRecordBean;

public class BonusHistoryControl {

    private View rootView;
    private Context context;
    private IRecyclerView recyclerView;
    private BonusRecordAdapter adapter;

    public BonusHistoryControl(Context context, View view) {
        this.context = context;
        this.rootView = view;
        initView();
    }

    private void initView() {
        recyclerView = this.rootView.findViewById(R.id.bonus_record_list);

        // Pull-to-refresh is off and load-more is on, with nested scrolling disabled.
        recyclerView.setRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new BonusRecordAdapter(context);
        recyclerView.setIAdapter(adapter);
    }

    /**
     * 清空数据
     */
    public void clear() {
        if (adapter != null) {
            adapter.clearRecords();
        }
    }

    /**
     * 更新数据
     */
    public void updateRecords(BonusRecordBean recordBean) {
        // A null bean is ignored and the current rows stay; only the bean's list field is handed
        // to the adapter.
        if (recordBean == null) {
            return;
        }
        Log.logDoTaskMsgIn("BonusHistoryControl", "refresh bean = " + recordBean.toString());
        adapter.setRecords(recordBean.list);
    }
}
