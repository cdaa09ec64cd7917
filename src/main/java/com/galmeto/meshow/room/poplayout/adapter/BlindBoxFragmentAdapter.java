/*
 * Shows a grid of gift collections in which each item has four fragment slots, a name, and a merge
 * button. setFragmentList copies the incoming list, caches its size, and triggers a full rebind.
 * Each bind first resets all four slots to a gray, empty state. It then fills in the slots named
 * by each detail's order, in color where at least one fragment is owned. The merge button carries
 * the bound record as its tag, and the listener passed in at construction handles its clicks.
 */
package com.galmeto.meshow.room.poplayout.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.UserFragmentData;

import java.util.ArrayList;

public class BlindBoxFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Row count reported to RecyclerView; setFragmentList keeps it equal to fragments.size().
     */
    private int itemCount;
    private ArrayList<UserFragmentData> fragments;
    /**
     * Shared by every merge button; it can find out which item was tapped by reading the
     * UserFragmentData stored in the button's tag.
     */
    private View.OnClickListener clickListener;

    public BlindBoxFragmentAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        fragments = new ArrayList<>();
        this.clickListener = clickListener;
    }

    /**
     * Holds four parallel arrays indexed by slot 0 to 3, so index i of each array belongs to the
     * same fragment slot.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView[] maskIvs;
        private ImageView[] ivs;
        private TextView[] tvs;
        private ImageView[] levels;
        private ImageView mergeBtn;
        private TextView nameTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            maskIvs = new ImageView[4];
            ivs = new ImageView[4];
            tvs = new TextView[4];
            levels = new ImageView[4];
            maskIvs[0] = itemView.findViewById(R.id.fragment_mask_1);
            maskIvs[1] = itemView.findViewById(R.id.fragment_mask_2);
            maskIvs[2] = itemView.findViewById(R.id.fragment_mask_3);
            maskIvs[3] = itemView.findViewById(R.id.fragment_mask_4);
            ivs[0] = itemView.findViewById(R.id.fragment_img_1);
            ivs[1] = itemView.findViewById(R.id.fragment_img_2);
            ivs[2] = itemView.findViewById(R.id.fragment_img_3);
            ivs[3] = itemView.findViewById(R.id.fragment_img_4);
            tvs[0] = itemView.findViewById(R.id.fragment_count_1);
            tvs[1] = itemView.findViewById(R.id.fragment_count_2);
            tvs[2] = itemView.findViewById(R.id.fragment_count_3);
            tvs[3] = itemView.findViewById(R.id.fragment_count_4);
            levels[0] = itemView.findViewById(R.id.fragment_level_iv_1);
            levels[1] = itemView.findViewById(R.id.fragment_level_iv_2);
            levels[2] = itemView.findViewById(R.id.fragment_level_iv_3);
            levels[3] = itemView.findViewById(R.id.fragment_level_iv_4);
            mergeBtn = itemView.findViewById(R.id.merge_btn);
            nameTv = itemView.findViewById(R.id.fragment_name_tv);

            // Runs once per holder at creation, so mask sizes are fixed for the holder's lifetime
            // and are not recomputed on rebind.
            adjustMaskSize();
        }

        // scales the masks to the item width, which is half the screen minus margins, against a 172dp design width
        private void adjustMaskSize(){
            int childW = (Util.getGlobalStatus() - Util.dpToPx2(8 * 4)) / 2;
            // The ratio scales the 91dp mask size; for example, if childW equals 172dp the rate is
            // 1.0 and each mask is 91dp square, and if childW is 86dp each mask is about 45dp.
            float rate = childW * 1.0f / Util.dpToPx2(172);

            for(int i = 0; i < maskIvs.length; i++){
                maskIvs[i].getLayoutParams().width = (int) (Util.dpToPx2(91) * rate);
                maskIvs[i].getLayoutParams().height = (int) (Util.dpToPx2(91) * rate);
            }
        }
    }

    /**
     * Holders are recycled, so every view this touches is set on each call; otherwise a previous
     * item's images, counts or colors would remain.
     */
    private void bindItem(ViewHolder holder, UserFragmentData data){
        // A saturation of 0 makes the drawable grayscale; this one filter object is shared by the
        // merge button and all disabled slots.
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cm);
        // The tag lets the shared click listener recover the data for this row.
        holder.mergeBtn.setTag(data);
        holder.mergeBtn.setEnabled(data.isAbleMerge());
        holder.mergeBtn.setOnClickListener(clickListener);
        holder.mergeBtn.setColorFilter(data.isAbleMerge() ? null : colorFilter);
        holder.nameTv.setText(data.getFragmentGiftName());

        int contentCount = data.getFragmentDetailList() == null ? 0 : data.getFragmentDetailList().size();
        // Resets every slot to gray, with no image and with count and level hidden, so slots
        // without a matching detail stay in this state.
        for(int i = 0; i < 4; i ++) {
            holder.maskIvs[i].setColorFilter(colorFilter);
            holder.ivs[i].setColorFilter(colorFilter);
            holder.ivs[i].setImageResource(0);
            holder.tvs[i].setVisibility(View.GONE);
            holder.levels[i].setVisibility(View.GONE);
        }

        if(contentCount > 0){
            for(UserFragmentData.UserFragmentDetail detailData : data.getFragmentDetailList()){
                // Order is 1-based; details with an order above 4 have no slot and are skipped.
                if(detailData != null && detailData.getOrder() <= 4){
                    int order = detailData.getOrder() - 1;
                    int fragmentNumber = detailData.getNumber();

                    GlideUtil.loadImage(holder.ivs[order], detailData.getFragmentImgUrl(), null);
                    // A slot stays gray when none of that fragment is owned (number 0) and is
                    // shown in color when at least one is owned.
                    if(fragmentNumber < 1){
                        holder.maskIvs[order].setColorFilter(colorFilter);
                        holder.ivs[order].setColorFilter(colorFilter);
                    } else {
                        holder.maskIvs[order].setColorFilter(null);
                        holder.ivs[order].setColorFilter(null);
                    }
                    // The count label appears only for duplicates; a single owned fragment shows
                    // no number.
                    holder.tvs[order].setVisibility(fragmentNumber > 1 ? View.VISIBLE : View.GONE);
                    holder.tvs[order].setText(String.valueOf(fragmentNumber));
                    int fragmentLevel = detailData.getFragmentLevel();
                    // The level badge needs both ownership and a level of 4 or more; a level of 4
                    // picks the "four" drawable, and any other level picks "five".
                    holder.levels[order].setVisibility(fragmentNumber > 0 && fragmentLevel >= 4 ? View.VISIBLE : View.GONE);
                    holder.levels[order].setImageResource(fragmentLevel == 4 ? R.drawable.fragment_level_four : R.drawable.fragment_level_five);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ViewHolder){
            UserFragmentData data = fragments.get(position);
            if(data != null){
                bindItem((ViewHolder) holder, data);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_blind_box_fragment, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * Copies the list, so later changes to the caller's list do not affect the adapter; passing
     * null clears all rows.
     */
    public void setFragmentList(ArrayList<UserFragmentData> fragmentList){
        fragments.clear();
        if(fragmentList != null){
            fragments.addAll(fragmentList);
        }
        itemCount = fragments.size();
        notifyDataSetChanged();
    }

}
