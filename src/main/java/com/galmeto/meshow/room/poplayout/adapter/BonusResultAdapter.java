/*
 * Feeds a RecyclerView with bonus-money records, and shows a single placeholder row when the list
 * is empty. getItemCount and getItemViewType both depend only on whether records holds anything.
 * With no records there is exactly one position, of TYPE_EMPTY; otherwise every position is
 * TYPE_ITEM. setBonusRecords replaces the list and triggers a full rebind. onBindViewHolder then
 * fills each row with its 1-based rank, the nickname, and either the formatted amount or an
 * unclaimed state.
 */
package com.galmeto.meshow.room.poplayout.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.struct.BonusRecordMoneyBean;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;
import java.util.List;

public class BonusResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_EMPTY = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Owned by the adapter: setBonusRecords copies entries into this list rather than keeping the
     * caller's list, so later changes to that list don't reach the view.
     */
    private List<BonusRecordMoneyBean> records;
    private Context context;

    public BonusResultAdapter(Context context) {
        this.context = context;
        records = new ArrayList<>();
    }

    // One placeholder row is shown when there are no records
    @Override
    public int getItemCount() {
        // Example: 3 records give 3 rows; 0 records give 1 row, which getItemViewType marks
        // TYPE_EMPTY.
        if (records.size() > 0){
           return records.size();
        } else {
            return 1;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.logDoTaskMsgIn("BonusRecordAdapter", "onCreateViewHolder");
        // viewType comes from getItemViewType, so an empty list always takes this first branch.
        if (viewType == TYPE_EMPTY) {
            View emptyView = LayoutInflater.from(context).inflate(R.layout.item_bonus_empty, parent, false);
            return new EmptyViewHolder(emptyView);
        } else if (viewType == TYPE_ITEM) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_bonus_record, parent, false);
            return new ItemViewHolder(itemView);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether any records exist, not on position, so all rows share
        // one type at any moment.
        if (records.size() > 0) {
            return TYPE_ITEM;
        } else {
            return TYPE_EMPTY;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // position can index records directly because the placeholder row never appears
            // alongside item rows.
            BonusRecordMoneyBean bean = records.get(position);
            // Ranks are 1-based: position 0 shows "1. " plus the nickname, or just "1. " when the
            // nickname is null or empty.
            itemHolder.nameText.setText((position + 1) + ". " + (TextUtils.isEmpty(bean.nickName) ? "" : bean.nickName));
            // Only receiveState 1 shows an amount. Any other value clears the amount text, so a
            // recycled holder never keeps a previous row's number.
            if (bean.receiveState == 1) {
                itemHolder.amountText.setText(Util.formatNumberWithCommas(bean.amount));
                itemHolder.stateText.setText(ResourceUtil.getStringById(R.string.received));
            } else {
                itemHolder.amountText.setText("");
                itemHolder.stateText.setText("未领取");
            }
        } else {
            EmptyViewHolder emptyHolder = (EmptyViewHolder) holder;
            // The placeholder hides its image and shows only the tip text, with the no-record
            // string and the empty-text colour.
            emptyHolder.emptyImage.setVisibility(View.GONE);
            emptyHolder.tipText.setVisibility(View.VISIBLE);
            emptyHolder.tipText.setText(ResourceUtil.getStringById(R.string.no_record));
            emptyHolder.tipText.setTextColor(ResourceUtil.getColorById(R.color.empty_text_color));
        }
    }

    public void setBonusRecords(List<BonusRecordMoneyBean> bonusRecords){
        // bonusRecords must not be null, because size() is called on it before the copy.
        Log.logDoTaskMsgIn("BonusRecordAdapter", "add Data size = " + bonusRecords.size());
        // Clearing before addAll makes this a replacement, not an append. notifyDataSetChanged
        // then rebinds every row, which covers switching between the placeholder and item rows.
        records.clear();
        records.addAll(bonusRecords);
        notifyDataSetChanged();
    }

    public void clearRecords(){
        // Clears without calling notifyDataSetChanged, so the RecyclerView only reflects the
        // change at its next notify.
        if (records != null){
            records.clear();
        }
    }


    /**
     * Holds the placeholder row's tip text and image, looked up once when the row is inflated.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView tipText;
        private ImageView emptyImage;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            tipText = itemView.findViewById(R.id.tip_text);
            emptyImage = itemView.findViewById(R.id.empty_image);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView amountText;
        private TextView stateText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name_text);
            amountText = itemView.findViewById(R.id.amount_text);
            stateText = itemView.findViewById(R.id.state_text);
        }
    }
}
