/*
 * Holds the loaded withdrawal records and binds each one to a row showing account, time, amount
 * and status. setData either replaces or appends records and then refreshes every row. Row taps
 * report the bound position to the listener the activity registers. Each view holder keeps the
 * status text it was inflated with, so rows whose status is neither 1 nor 3 get that text back
 * when a holder is recycled.
 */
package com.galmeto.meshow.payee.payeeRecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.util.MeshowUtil;
import com.galmeto.meshow.struct.GetWithdrawList;

import java.util.ArrayList;

public class PayeeRecordAdapter extends RecyclerView.Adapter<PayeeRecordAdapter.MyViewHolder> {

    private static final String TAG = "PayeeRecordAdapter";
    private Context context;
    /**
     * The adapter's own list, created in the constructor; setData only clears and appends to it,
     * so the reference stays the same.
     */
    private ArrayList<GetWithdrawList.WithdrawListBean> items ;
    private OnItemClickListener itemClickListener;

    public PayeeRecordAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    /**
     * A null list is logged and ignored. Example: cacheFlag false with 20 beans leaves exactly
     * those 20; a later call with cacheFlag true and 20 more gives 40.
     */
    public void setData(ArrayList<GetWithdrawList.WithdrawListBean> list , boolean cacheFlag){
        if (list == null || items == null){
            Log.logHttpReturn(TAG , "list == null");
            return;
        }
        if (!cacheFlag){
            items.clear();
        }
        items.addAll(list);
        // A full refresh rebinds every row, which also shows the divider again on the row that was
        // last before the append.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Returns 0 when items is null; the activity compares this count with the server's total
        // to decide whether load-more stays on.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        GetWithdrawList.WithdrawListBean bean = items.get(position);
        holder.accountText.setText(bean.withdrawAccount);
        holder.timeText.setText(MeshowUtil.formatDurationMs(bean.applyTime));
        holder.valueText.setText(MeshowUtil.formatMoney(bean.withdrawAmount));
        // Status 1 shows in-progress text and 3 shows failed text; other values restore the
        // status text inflated from the layout.
        switch (bean.withdrawStatus){
            case 1:
                holder.statusText.setText(context.getString(R.string.kk_payee_record_status_ing));
                break;
            case 3:
                holder.statusText.setText(context.getString(R.string.kk_payee_record_status_failed));
                break;
            default:
                holder.statusText.setText(holder.defaultStatusText);
                break;
        }
        // A new listener is set on each bind, capturing the position the row was bound at.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null){
                    itemClickListener.onItemClick(position);
                }
            }
        });
        // Only the final row hides its divider; the else branch restores it on recycled holders
        // that once held the last row.
        if (position == (items.size() - 1)){
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public PayeeRecordAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.kk_item_payee_record , parent , false));
    }

    public ArrayList<GetWithdrawList.WithdrawListBean> getItems() {
        // Returns null instead of an empty list, so callers must check the item count first;
        // otherwise it returns the live list itself.
        return items == null || items.isEmpty() ? null : items;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder{

        private TextView accountText;
        private TextView timeText;
        private TextView valueText;
        private TextView statusText;
        private CharSequence defaultStatusText;
        private LinearLayout rootView;
        private View lineView;

        MyViewHolder(View itemView) {
            super(itemView);
            accountText = itemView.findViewById(R.id.kk_item_payee_record_id);
            timeText = itemView.findViewById(R.id.kk_item_payee_record_time);
            valueText = itemView.findViewById(R.id.kk_item_payee_record_value);
            statusText = itemView.findViewById(R.id.kk_item_payee_record_status);
            // Read before any setText, so it holds the layout's own status text for the default
            // branch in onBindViewHolder.
            defaultStatusText = statusText.getText();
            rootView = itemView.findViewById(R.id.kk_item_payee_record_rootview);
            lineView = itemView.findViewById(R.id.kk_item_payee_record_line);
        }
    }
    /**
     * Implemented by PayeeRecordActivity to open the details screen for the tapped position.
     */
    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}
