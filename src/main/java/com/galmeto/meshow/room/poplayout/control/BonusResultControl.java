/*
 * Fills the result part of the bonus popup: the won amount or the reason nothing was won, the
 * total amount and count, and the list of records. The constructor binds the views and sets up the
 * list once; refreshData then overwrites them for each result, and release clears the adapter's
 * records.
 */
package com.galmeto.meshow.room.poplayout.control;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkcommon.struct.BonusResultBean;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.adapter.BonusResultAdapter;

public class BonusResultControl {
    
    private Context context;
    private View rootView;
    
    // 视图组件
    private LinearLayout winLayout;
    private TextView winAmountText;
    private TextView resultText;
    private TextView totalAmountText;
    private TextView countText;
    private IRecyclerView recyclerView;
    private BonusResultAdapter adapter;
    
    public BonusResultControl(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        initViews();
    }

    /**
     * Only the adapter's records are cleared; the texts keep their last values.
     */
    public void release(){
        if(adapter != null){
            adapter.clearRecords();
        }
    }

    /**
     * 初始化视图组件
     */
    private void initViews() {
        // All views are looked up in the shared root view passed in by BonusOpenControl.
        winLayout = rootView.findViewById(R.id.bonus_win_layout);
        winAmountText = rootView.findViewById(R.id.bonus_win_amount);

        resultText = rootView.findViewById(R.id.bonus_result_text);

        totalAmountText = rootView.findViewById(R.id.bonus_total_amount);

        countText = rootView.findViewById(R.id.bonus_count);
        
        // 初始化IRecyclerView和适配器
        recyclerView = rootView.findViewById(R.id.bonus_result_list);
        // Pull-to-refresh is turned off while load-more stays enabled for the result list.
        recyclerView.setRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new BonusResultAdapter(context);
        recyclerView.setIAdapter(adapter);
        
        // 初始隐藏中奖与结果视图
        winLayout.setVisibility(View.GONE);
        resultText.setVisibility(View.GONE);
    }
    
    /**
     * 刷新结果数据
     * @param result 结果数据
     */
    public void refreshData(BonusResultBean result) {
        // A null result leaves every view as it was.
        if (result == null) {
            return;
        }
        Log.logDoTaskMsgIn("BonusResultControl", "refreshData bean =" + result.toString());
        // The win amount shows only when both hasWin and rceiveResult are positive; otherwise the
        // text gives the reason, checked in order: not joined, then not won, then won but not
        // received. E.g. hasTakePartIn 1, hasWin 1 and rceiveResult 0 give bonus_not_received.
        if(result.hasWin > 0 && result.rceiveResult > 0){
            winLayout.setVisibility(View.VISIBLE);
            resultText.setVisibility(View.GONE);
            winAmountText.setText(Util.formatNumberWithCommas(result.getAmount));
        }else{
            winLayout.setVisibility(View.GONE);
            resultText.setVisibility(View.VISIBLE);
            if(result.hasTakePartIn < 1){
                resultText.setText(R.string.bonus_not_joined);
            }else if( result.hasWin < 1){
                resultText.setText(R.string.bonus_not_won);
            }else{
                resultText.setText(R.string.bonus_not_received);
            }
        }

        // 设置领取数量
        countText.setText(result.count + "");
        // Count and total are set whichever branch ran above.
        totalAmountText.setText(Util.formatNumberWithCommas(result.amount));
        
        // 设置RecyclerView数据
        if (adapter != null) {
            // Replaces the records with this result's list; release later empties them through
            // clearRecords.
            adapter.setBonusRecords(result.getList);
        }
    }
}
