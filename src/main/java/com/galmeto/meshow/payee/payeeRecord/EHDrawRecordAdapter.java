/*
 * Backs a RecyclerView of withdrawal records with two row kinds: one record row per item, or a
 * single empty row when there are no items. getItemCount and getItemViewType both key off whether
 * items is empty. onCreateViewHolder and onBindViewHolder then pick the holder and how to fill it
 * from that view type. setList replaces the records and appendList adds to them, each followed by
 * a full refresh.
 */
package com.galmeto.meshow.payee.payeeRecord;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.struct.DrawListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 代表提现记录的adapter
 */
public class EHDrawRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Created in the constructor and never reassigned, so it is never null.
     */
    private ArrayList<DrawListBean.ListBean> items;

    public EHDrawRecordAdapter(Context context) {
        items = new ArrayList<>();
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 gets the record layout; any other type gets the empty layout.
        if (viewType == 0) {
            View root = LayoutInflater.from(context).inflate(R.layout.kk_view_draw_item, parent, false);
            return new ItemViewHolder(root);
        }
        View root = LayoutInflater.from(context).inflate(R.layout.empty_cash_exchange_view, parent, false);
        return new ItemEmptyViewHolder(root);
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one row, the empty row. For example, 0 items gives count 1
        // and type 1, while 3 items give count 3 and type 0.
        return items.size() > 0 ? items.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (items.size() > 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            DrawListBean.ListBean item = items.get(position);
            ItemViewHolder itemholder = (ItemViewHolder) holder;
            if (!TextUtils.isEmpty(item.withdrawAccount)) {
                itemholder.accountText.setText(item.withdrawAccount);
            } else {
                // Set explicitly so a reused holder does not keep the account of an earlier
                // record.
                itemholder.accountText.setText("");
            }
            itemholder.timeText.setText(Util.formatTime(item.applyTime));
            itemholder.amountText.setText(Util.getFormatString(R.string.kk_cash_yuan_format, Util.formatAmount(item.withdrawAmount)));
            // Statuses 1, 2 and 3 map to success, failed and processing. Any other value leaves
            // statusText as it was, which on a reused holder is the earlier record's status.
            switch (item.withdrawStatus) {
                case 1:
                    itemholder.statusText.setText(R.string.cash_suc_text);
                    break;
                case 2:
                    itemholder.statusText.setText(R.string.cash_failed_text);
                    break;
                case 3:
                    itemholder.statusText.setText(R.string.cash_processing_text);
                    break;
            }
        } else if (holder instanceof ItemEmptyViewHolder) {
            ItemEmptyViewHolder emptyViewHolder = (ItemEmptyViewHolder) holder;
            emptyViewHolder.emptyText.setText(R.string.kk_family_empty);
            // The empty row shows only its text; the icon is hidden.
            emptyViewHolder.emptyIcon.setVisibility(View.GONE);
        }
    }

    class ItemEmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView emptyText;
        private ImageView emptyIcon;

        public ItemEmptyViewHolder(View root) {
            super(root);
            emptyText = root.findViewById(R.id.empty_hint_tv);
            emptyIcon = root.findViewById(R.id.empty_icon);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView timeText;       // 申请提现的日期
        private TextView amountText;     // 提现金额
        private TextView accountText;    // 提现账户、
        private TextView statusText;     // 提现状态

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.cash_time_text);
            amountText = itemView.findViewById(R.id.cash_amount_text);
            accountText = itemView.findViewById(R.id.cash_account_text);
            statusText = itemView.findViewById(R.id.cash_status_text);
        }
    }

    /**
     * Adds after the existing records, keeping page order. The argument must not be null, because
     * its size is logged first.
     */
    public void appendList(List<DrawListBean.ListBean> list) {
        Log.d("ViewHolderAdapter", "appendList size = " + list.size());
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * No notify is sent, so the shown rows change only at the next notifyDataSetChanged, such as
     * from setList or appendList.
     */
    public void clear(){
        if (items!=null)
            items.clear();
    }

    /**
     * Replaces all records; an empty list leaves the single empty row.
     */
    public void setList(List<DrawListBean.ListBean> list){
        items.clear();
        notifyDataSetChanged();
        items.addAll(list);
        notifyDataSetChanged();
    }



}
