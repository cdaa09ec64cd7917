/*
 * Backs a RecyclerView of exchange records with one record row per item, or one empty row when
 * there are none. items stays null until setList or appendList first runs. getItemCount and
 * getItemViewType treat null the same as empty, so the view shows the empty row before any data
 * arrives. setList replaces the records and appendList adds to them, each followed by a full
 * refresh.
 */
package com.galmeto.meshow.payee.payeeRecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.ExchangeListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 对于兑换记录页面的RecyclerView的adapter
 */
public class EHExchangeRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Null until the first setList or appendList. Every reader checks for null except
     * onBindViewHolder, which reaches items only for record rows, and those exist only when items
     * is non-empty.
     */
    private ArrayList<ExchangeListBean.ListBean> items;

    public EHExchangeRecordAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 gets the record layout; any other type gets the empty layout.
        if (viewType == 0) {
            View root = LayoutInflater.from(context).inflate(R.layout.kk_view_exchange_item, parent, false);
            return new ItemViewHolder(root);
        }
            View root = LayoutInflater.from(context).inflate(R.layout.empty_cash_exchange_view, parent, false);
            return new ItemEmptyViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ItemViewHolder){
            ExchangeListBean.ListBean item = items.get(position);
            ItemViewHolder itemholder = (ItemViewHolder) holder;
            // The label string and Util.formatMoney of showMoney are concatenated; rmb goes
            // through the yuan format.
            itemholder.moneyText.setText(context.getString(R.string.cash_amount_colon) + Util.formatMoney(item.showMoney));
            itemholder.timeText.setText(Util.formatTime(item.exchangeTime));
            itemholder.rmbText.setText(Util.getFormatString(R.string.kk_cash_yuan_format, Util.formatAmount(item.rmb)));
        }else if (holder instanceof ItemEmptyViewHolder){
            ItemEmptyViewHolder emptyViewHolder = (ItemEmptyViewHolder) holder;
            // Only the hint text is set; the icon keeps whatever the layout gives it.
            emptyViewHolder.emptyText.setText(R.string.kk_family_empty);
        }
    }

    @Override
    public int getItemCount() {
        // Null or empty both report one row, the empty row; 5 records report 5.
        if (items!=null&&items.size()!=0) {
            return items.size();
        }else {
            return 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (items!=null&&items.size()>0){
            return 0;
        }else {
            return 1;
        }
    }

    /**
     * 兑换记录item
     */
    class ItemViewHolder extends RecyclerView.ViewHolder{

        private TextView moneyText;
        private TextView timeText;
        private TextView rmbText;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            moneyText = itemView.findViewById(R.id.exchange_money_text);
            timeText = itemView.findViewById(R.id.cash_time_text);
            rmbText = itemView.findViewById(R.id.cash_amount_text);
        }
    }

    /**
     *  空数据item
     * */
    class ItemEmptyViewHolder extends RecyclerView.ViewHolder{
        private TextView emptyText;
        private ImageView emptyIcon;

        public ItemEmptyViewHolder(@NonNull View root) {
            super(root);
            emptyText = root.findViewById(R.id.empty_hint_tv);
            emptyIcon = root.findViewById(R.id.empty_icon);
        }
    }

    /**
     * 初次设置list
     * */
    public void setList(List<ExchangeListBean.ListBean> list){
        // Creates the list on the first call; a null argument just empties it, leaving the single
        // empty row.
        if (items==null){
            items = new ArrayList<>();
        }else {
            items.clear();
        }

        if(list!=null){
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 追加list
     * */
    public void appendList(List<ExchangeListBean.ListBean> list){
        // A null argument adds nothing but still refreshes.
        if (items==null){
            items = new ArrayList<>();
        }
        if(list!=null){
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 清除list
     */
    public void clear(){
        // No notify is sent, so the shown rows change only on the next notifyDataSetChanged.
        if (items!=null)
            items.clear();
    }


}
