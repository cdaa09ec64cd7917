/*
 * Lists the awards won from a blind-box draw. It uses a larger single-item layout when exactly one
 * award is present and a grid layout otherwise. setDrawList replaces the contents and rebinds
 * everything. Each holder binds its own award's name, level badge, count, and image.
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
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.BlindBoxDrawData;

import java.util.ArrayList;

public class BlindBoxGetDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Equals the value getItemViewType returns when only one draw is present, which is how
     * onCreateViewHolder chooses the single-award layout.
     */
    private final int defaultViewType = 1;
    private final ArrayList<BlindBoxDrawData> draws;

    public BlindBoxGetDialogAdapter(Context context) {
        draws = new ArrayList<>();
        this.context = context;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconIv;
        private ImageView levelIv;
        private TextView countTv;
        private TextView nameTv;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iconIv = itemView.findViewById(R.id.award_iv);
            levelIv = itemView.findViewById(R.id.level_iv);
            countTv = itemView.findViewById(R.id.award_count_tv);
            nameTv = itemView.findViewById(R.id.award_name_tv);
        }

        /**
         * Every view is set on each call because holders are recycled; levels other than 4 and 5
         * hide the badge.
         */
        private void bind(BlindBoxDrawData data){
            nameTv.setText(data.getAwardName());
            if(data.getFragmentLevel() == 4){
                levelIv.setImageResource(R.drawable.fragment_level_four);
                levelIv.setVisibility(View.VISIBLE);
            } else if(data.getFragmentLevel() == 5) {
                levelIv.setImageResource(R.drawable.fragment_level_five);
                levelIv.setVisibility(View.VISIBLE);
            } else {
                levelIv.setVisibility(View.GONE);
            }

            // Award types 3 and 4 hide the count label; every other type shows the formatted award
            // number.
            if(data.getAwardType() == 3 || data.getAwardType() == 4){
                countTv.setVisibility(View.GONE);
            } else {
                countTv.setVisibility(View.VISIBLE);
                countTv.setText(ResourceUtil.getStringFormatted(R.string.award_count_format, data.getAwardNumber()));
            }

            // Loads through the application context rather than the holder's context. The same
            // drawable is used both while loading and when loading fails.
            Glide.with(KKCommonApplication.getInstance())
                    .asBitmap()
                    .load(data.getAwardImgUrl())
                    .placeholder(R.drawable.drawableId2131232380)
                    .error(R.drawable.drawableId2131232380)
                    .into(iconIv);
        }
    }

    @Override
    public int getItemCount() {
        return draws.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With one draw the type is 1, which selects the single layout; otherwise the default
        // implementation returns 0, which selects item_blind_box_get.
        if(draws.size() == 1){
            return 1;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ViewHolder){
            ((ViewHolder) holder).bind(draws.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = viewType == defaultViewType ? LayoutInflater.from(context).inflate(R.layout.item_blind_box_get_single, parent, false)
                : LayoutInflater.from(context).inflate(R.layout.item_blind_box_get, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * Copies the list, and null clears it; the row count is read directly from draws, so no cached
     * count needs updating.
     */
    public void setDrawList(ArrayList<BlindBoxDrawData> drawList){
        draws.clear();
        if(drawList != null){
            draws.addAll(drawList);
        }
        notifyDataSetChanged();
    }

}
