/*
 * Shows a plain numbered list of goods names in a RecyclerView, using one row layout. setGoods
 * replaces the data and redraws all rows.
 */
package com.galmeto.meshow.main.more.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.struct.BringGoodInfo;
import com.galmeto.meshow.R;

import java.util.ArrayList;
import java.util.List;

public class UpdateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list. It is created in the constructor and refilled in place, never replaced, so it
     * is never null.
     */
    private List<BringGoodInfo> goods;
    private Context context;

    public UpdateAdapter(Context context) {
        this.context = context;
        goods = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Rows are numbered from 1 with an ideographic comma, so position 0 with itemName "Rose"
        // shows "1、Rose".
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).nameView.setText((position + 1 + "、") + goods.get(position).itemName);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.kk_item_update_goods, parent, false);
        return new ItemViewHolder(view);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_text);
        }
    }

    /**
     * Clears and refills the same list, then redraws all rows. An empty argument leaves zero rows.
     */
    public void setGoods(List<BringGoodInfo> items) {
        this.goods.clear();
        goods.addAll(items);
        notifyDataSetChanged();
    }
}
