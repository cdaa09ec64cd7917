/*
 * Feeds a horizontally scrolling barrage of "someone got a fragment" messages, with a
 * one-pixel-high header row at position 0. setBarrageList repeats or trims the incoming list so
 * that there are at least six message rows. It records the original list size as a trigger
 * position, and onBindViewHolder invokes the callback when that row is bound. Every item position
 * is shifted by one to account for the header.
 */
package com.galmeto.meshow.room.poplayout.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.BarrageInfoData;

import java.util.ArrayList;
import java.util.List;

public class BlindBoxGetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<BarrageInfoData> barrages;
    private int itemCount;
    private Callback0 callback;
    /**
     * Adapter position whose binding fires the callback; it is set to the original list size, so
     * it marks the last entry of the first copy of the list.
     */
    private int triggerPosition;

    public BlindBoxGetAdapter(Context context, Callback0 callback) {
        this.context = context;
        barrages = new ArrayList<>();
        this.callback = callback;
    }

    private final int headerType = 0,  itemType = 1;
    /**
     * Minimum number of message rows, and also how many extra rows are appended when the list is
     * already long enough.
     */
    private final int maxItems = 6;
    static class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatarIv;
        private TextView contentTv;
        private ImageView levelIv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarIv = itemView.findViewById(R.id.avatar_iv);
            contentTv = itemView.findViewById(R.id.content_tv);
            levelIv = itemView.findViewById(R.id.level_iv);
        }
    }

    /**
     * Builds the message from an HTML-formatted string resource that includes the fragment name;
     * the level icon is shown only for levels 4 and up, with level 4 using the "four" drawable and
     * any other level using "five".
     */
    private void bindItem(ViewHolder holder, BarrageInfoData data){
        GlideUtil.loadAvatarNoSex(context, Util.dpToPx2(15), data.getAvatar(), holder.avatarIv);
        holder.contentTv.setText(Html.fromHtml(ResourceUtil.getStringFormatted(R.string.blind_box_get_fragment, data.getFragmentName())));
        int level = data.getFragmentLevel();
        holder.levelIv.setVisibility(level >= 4 ? View.VISIBLE : View.GONE);
        holder.levelIv.setImageResource(level == 4 ? R.drawable.barrage_level_four : R.drawable.barrage_level_five);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ViewHolder){
            // Position 0 is the header, so adapter position p maps to barrages index p - 1.
            BarrageInfoData data = barrages.get(position - 1);
            if(data != null){
                bindItem((ViewHolder) holder, data);
            }
            // Fires each time the trigger row is bound, so it can run more than once as the list
            // scrolls or rebinds.
            if(triggerPosition == position && callback != null){
                callback.invoke();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == itemType){
            View itemView = LayoutInflater.from(context).inflate(R.layout.layoutResourceId108, parent, false);
            return new ViewHolder(itemView);
        } else if(viewType == headerType){
            // Header is a plain empty view one pixel high and Global.screenWidth wide, so the
            // first message is pushed off to the side.
            View headerView = new View(context);
            headerView.setLayoutParams(new ViewGroup.LayoutParams(Global.screenWidth, 1));
            return new HeaderHolder(headerView);
        }
        return null;
    }

    public void setBarrageList(List<BarrageInfoData> barrageList){
        barrages.clear();
        if(barrageList != null){
            barrages.addAll(barrageList);
        }
        // triggerPosition keeps the original size while itemCount grows; the padding loop adds
        // triggerPosition each pass because that is how many entries each copy appends.
        triggerPosition = itemCount = barrages.size();
        if(itemCount > 0) {
            // pad the list by repeating it, then count the header row
            if(itemCount < maxItems) {
                // With 2 barrages: 2 becomes 4 and then 6, which stops the loop; adding the header
                // gives 7 rows backed by 6 list entries.
                while(itemCount < maxItems){
                    barrages.addAll(barrageList);
                    itemCount += triggerPosition;
                }
            } else {
                // With 8 barrages, the first 6 are appended, giving 14 entries and itemCount 14,
                // which becomes 15 with the header.
                barrages.addAll(barrageList.subList(0, maxItems));
                itemCount += maxItems;
            }

            // When the list is empty, itemCount stays 0, so not even the header row is shown.
            itemCount += 1;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? headerType : itemType;
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        public HeaderHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
