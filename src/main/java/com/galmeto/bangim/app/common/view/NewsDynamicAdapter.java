/*
 * Shows up to three news items as square thumbnails, each picked from the item's first picture,
 * its media source image or nothing. setNews copies the caller's list into the adapter's own list
 * and rebinds everything. onCreateViewHolder sizes every cell to itemSize on both sides.
 * onBindViewHolder chooses the image source and mask visibility, then wires the photo so a click
 * hands the bound UserNews to the callback.
 */
package com.galmeto.bangim.app.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.bangim.R;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.struct.NewsPicInfo;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.RoundAngleImageView;

import java.util.ArrayList;

public class NewsDynamicAdapter extends RecyclerView.Adapter<NewsDynamicAdapter.ViewHolder> {

    private ArrayList<UserNews> newsList;
    private Context context;
    /**
     * Computed once per adapter with integer division, which drops the remainder. For example, if
     * getGlobalStatus gives 1080 and dpToPx2(80) gives 240, each cell is (1080 - 240) / 3 = 280
     * pixels.
     */
    private final int itemSize = (Util.getGlobalStatus() - Util.dpToPx2(80.0F)) / 3;

    /**
     * May be null, in which case clicks are silently ignored by dispatchClick.
     */
    private Callback1<UserNews> callback;

    public NewsDynamicAdapter(Context context, Callback1<UserNews> callback){
        this.context = context;
        this.callback = callback;
    }

    /**
     * Only the news item reaches the callback; the clicked view is not forwarded.
     */
    private void dispatchClick(UserNews news, View v){
        if(callback != null){
            callback.invoke(news);
        }
    }

    /**
     * The adapter keeps its own copy, so later edits to the caller's list are not shown until
     * setNews is called again. Null or empty input leaves an empty list, not null, so getItemCount
     * returns 0.
     */
    public void setNews(ArrayList<UserNews> newsList){
        if(this.newsList == null){
            this.newsList = new ArrayList<>();
        }else{
            this.newsList.clear();
        }

        if(newsList != null && newsList.size() > 0){
            this.newsList.addAll(newsList);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if(newsList == null){
            return 0;
        }
        // Caps the visible cells at three: five news items give 3 cells, two give 2.
        return newsList.size() > 3 ? 3 : newsList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull  ViewHolder holder, int position) {
        // The position is below getItemCount, so only the first three entries are ever read.
        UserNews news = newsList.get(position);
        // A null entry clears the image, masks and click listener before returning, so the holder
        // shows nothing from an earlier bind.
        if(news == null){
            holder.photo.setOnClickListener(null);
            holder.photo.setImageDrawable(null);
            holder.topMask.setVisibility(View.GONE);
            holder.bottomMask.setVisibility(View.GONE);
            return;
        }
        // The lambda captures this news item, and each rebind replaces the listener, so a recycled
        // holder reports its current item.
        holder.photo.setOnClickListener(v -> dispatchClick(news, v));
        if(news.pics != null && news.pics.size() > 0){
            // only the first picture is shown
            for(NewsPicInfo picInfo : news.pics){
                holder.topMask.setVisibility(View.GONE);
                holder.bottomMask.setVisibility(View.GONE);
                holder.photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GlideUtil.loadImageWithId(context, Util.dpToPx2(itemSize), picInfo.bigUrl, holder.photo);
                break;
            }
        }else if(news.mediaSource != null){
            holder.topMask.setVisibility(View.VISIBLE);
            holder.bottomMask.setVisibility(View.VISIBLE);
            holder.photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
            GlideUtil.loadImageWithSize(context, Util.dpToPx2(itemSize), Util.dpToPx2(itemSize), news.mediaSource.imageUrl, holder.photo);
        }else{
            // Clearing the drawable keeps a recycled holder from showing an earlier image, while
            // the click listener set above stays active.
            holder.topMask.setVisibility(View.GONE);
            holder.bottomMask.setVisibility(View.GONE);
            holder.photo.setImageDrawable(null);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the view layout params, which are
        // then overwritten to a fixed square.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_news_dynamic, parent, false);
        itemView.getLayoutParams().width = itemSize;
        itemView.getLayoutParams().height = itemSize;

        return new ViewHolder(itemView);
    }


    /**
     * Looks up the photo and both mask views once per holder so binding does not search the layout
     * again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private RoundAngleImageView photo;
        private ImageView topMask;
        private ImageView bottomMask;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.news_dynamic_photo);
            topMask = itemView.findViewById(R.id.news_dynamic_top_mask);
            bottomMask = itemView.findViewById(R.id.news_dynamic_bottom_mask);
        }
    }
}
