/*
 * Shows prize gifts as a name plus an image sized at 50 by 38 dp. setGiftList stores every gift
 * twice in a row and caches the doubled size, which getItemCount then reports.
 */
package com.galmeto.meshow.room.poplayout.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.BlindBoxGiftData;

import java.util.ArrayList;

public class BlindBoxPrizeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameTv;
        private final ImageView giftIv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.gift_name_tv);
            giftIv = itemView.findViewById(R.id.gift_iv);
        }
    }
    private Context context;
    private ArrayList<BlindBoxGiftData> gifts;
    /**
     * Cached by setGiftList; it equals twice the size of the last non-null list passed in, or 0.
     */
    private int itemCount;

    public BlindBoxPrizeAdapter(Context context) {
        this.context = context;
        gifts = new ArrayList<>();
    }

    private void bindItem(ViewHolder holder, BlindBoxGiftData data){
        holder.nameTv.setText(data.getGiftName());
        // The override makes Glide decode at a fixed 50 by 38 dp regardless of the ImageView's
        // size.
        Glide.with(KKCommonApplication.getInstance())
                .load(data.getGiftImgUrl())
                .override(Util.dpToPx2(50), Util.dpToPx2(38))
                .into(holder.giftIv);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ViewHolder) {
            BlindBoxGiftData data = gifts.get(position);
            if(data != null){
                bindItem((ViewHolder) holder, data);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_blind_box_prize, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * Null clears the list; otherwise the whole list is appended twice, so 3 gifts produce 6 rows
     * in the order A B C A B C.
     */
    public void setGiftList(ArrayList<BlindBoxGiftData> giftList){
        gifts.clear();
        if(giftList != null){
            gifts.addAll(giftList);
            gifts.addAll(giftList);
        }
        itemCount = gifts.size();
        notifyDataSetChanged();
    }
}
