/*
 * Binds transaction records to rows that show a description, an optional status label, a signed
 * and coloured amount, and a date. setItems copies the given list into the adapter's own list and
 * redraws every row, so later changes to the caller's list appear only after the next setItems
 * call.
 */
package com.galmeto.meshow.order;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.struct.TransactionDetail;

import java.util.ArrayList;

public class OrderPayListRecyclerAdapter extends RecyclerView.Adapter<OrderPayListRecyclerAdapter.ItemViewHolder> {
    /**
     * The adapter's own copy. It stays null until the first setItems call, and getItemCount
     * reports 0 until then.
     */
    private ArrayList<TransactionDetail> items;
    private Context context;

    public OrderPayListRecyclerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItems(ArrayList<TransactionDetail> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items.clear();
        }
        // A null or empty argument leaves the adapter empty.
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        if (items == null || items.size() == 0) {
            return;
        }

        final TransactionDetail detail = items.get(position);

        // Reset on every bind, because a recycled row may still show a label from an earlier
        // record.
        holder.statusText.setVisibility(View.INVISIBLE);
        // 描述
        if (!TextUtils.isEmpty(detail.transactionDesc)) {
            holder.descText.setText(detail.transactionDesc);
        } else {
            holder.descText.setText("");
        }
        // 类型为2的记录按状态显示状态文字
        if (detail.transactionType != 1){
            if (detail.transactionType == 2) {
                if (detail.status == 0) {
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.statusText.setText(context.getString(R.string.transaction_status_waiting));
                } else if (detail.status == 2) {
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.statusText.setText(context.getString(R.string.transaction_status_returned));
                } else{
                    holder.statusText.setVisibility(View.INVISIBLE);
                }
            }
        }

        // 金额
        if (detail.change == 0) {// 0:获得
            holder.amountText.setTextColor(ContextCompat.getColor(context, R.color.transaction_income));
            holder.amountText.setText("+" + Util.formatMoney(detail.money / 100f));
        } else {
            holder.amountText.setTextColor(ContextCompat.getColor(context, R.color.transaction_expense));
            holder.amountText.setText("-" + Util.formatMoney(detail.money / 100f));
        }
        // 时间
        holder.dateText.setText(Util.formatDate(detail.date));
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout parameters but not attached, as RecyclerView
        // attaches rows itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_order_pay_list, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        return holder;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView descText;
        TextView statusText;
        TextView amountText;
        TextView dateText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            descText = itemView.findViewById(R.id.transaction_desc);
            statusText = itemView.findViewById(R.id.transaction_status);
            amountText = itemView.findViewById(R.id.transaction_amount);
            dateText = itemView.findViewById(R.id.transaction_date);
        }
    }
}
