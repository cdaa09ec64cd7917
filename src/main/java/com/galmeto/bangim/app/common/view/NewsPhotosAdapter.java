/*
 * Shows up to three square photo thumbnails from a list of PhotoNode entries and reports clicks by
 * position. setPhotos copies the given list and rebinds all cells. Binding loads each URL through
 * Glide, falling back to a placeholder drawable, and resets the count overlay. Only the third cell
 * can show a "+N" overlay, and only when at least four photos exist, so the hidden rest are
 * counted there.
 */
package com.galmeto.bangim.app.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galmeto.bangim.R;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.struct.PhotoNode;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.RoundAngleImageView;

import java.util.ArrayList;

public class NewsPhotosAdapter extends RecyclerView.Adapter<NewsPhotosAdapter.ViewHolder> {

    private ArrayList<PhotoNode> photoNodes;
    private Context context;

    /**
     * Same square size as the news adapter. For example, 1080 and 240 give 280 pixels per side
     * after integer division.
     */
    private final int itemSize = (Util.getGlobalStatus() - Util.dpToPx2(80.0F)) / 3;

    /**
     * Receives the adapter position of the clicked photo; a null callback drops clicks.
     */
    private Callback1<Integer> callback;

    public NewsPhotosAdapter(Context context, Callback1<Integer> callback){
        this.context = context;
        this.callback = callback;
    }

    private void dispatchClick(int position, View v){
        if(callback != null){
            callback.invoke(position);
        }
    }

    /**
     * A null or empty argument leaves an empty list, so nothing is shown and getItemCount is 0.
     */
    public void setPhotos(ArrayList<PhotoNode> photoNodes){
        if(this.photoNodes == null){
            this.photoNodes = new ArrayList<>();
        }else{
            this.photoNodes.clear();
        }

        if(photoNodes != null && photoNodes.size() > 0){
            this.photoNodes.addAll(photoNodes);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if(photoNodes == null){
            return 0;
        }
        // At most three cells are shown, however many photos are set.
        return photoNodes.size() > 3 ? 3 : photoNodes.size();
    }

    @Override
    public void onBindViewHolder(@NonNull  ViewHolder holder, int position) {
        PhotoNode photo = photoNodes.get(position);
        // A null entry returns before any view is touched.
        if(photo == null){
            return;
        }
        String url = photo.photoUrl;
        if(!TextUtils.isEmpty(url)){
            // Glide decodes the URL as a bitmap and shows the placeholder if the load fails. An
            // empty or null URL sets the placeholder directly without a request.
            Glide.with(context).asBitmap().load(url).error(R.drawable.photo_placeholder).into(holder.photo);
        }else{
            holder.photo.setImageResource(R.drawable.photo_placeholder);
        }
        // The lambda captures this bind's position, and every rebind replaces it.
        holder.photo.setOnClickListener(v -> dispatchClick(position, v));

        // Reset on every bind so a recycled holder does not keep an old "+N".
        holder.topMask.setVisibility(View.GONE);
        holder.countText.setVisibility(View.GONE);
        if(position == 2 || position == photoNodes.size() - 1){
            // Counts this cell plus the photos not shown. With 5 photos, position 2 gives 5 - 2 =
            // 3 and shows "+3". When the cell is the last one, remain is 1 and the overlay stays
            // hidden.
            int remain = photoNodes.size() - position;
            if(remain > 1){
                //显示剩余数量
                holder.topMask.setVisibility(View.VISIBLE);
                holder.countText.setVisibility(View.VISIBLE);
                holder.countText.setText("+" + remain);
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_news_photo, parent, false);
        itemView.getLayoutParams().width = itemSize;
        itemView.getLayoutParams().height = itemSize;

        return new ViewHolder(itemView);
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private RoundAngleImageView photo;
        private ImageView topMask;
        private TextView countText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            photo = (RoundAngleImageView) itemView.findViewById(R.id.news_photo);
            topMask = itemView.findViewById(R.id.news_photo_mask);
            countText = itemView.findViewById(R.id.news_photo_count);
        }
    }
}
