/*
 * Backs a RecyclerView of official AI pictures, with one image per item. setPictures replaces the
 * adapter's list and refreshes every item. onCreateViewHolder sets each item's width to the parent
 * width minus both side paddings and both edge margins. onBindViewHolder adds edge margins to the
 * first and last items, then loads the image asynchronously and sizes it from the bitmap's aspect
 * ratio. A view tag holding the bound URL lets late image callbacks for recycled holders be
 * discarded.
 */
package com.galmeto.kkai.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkai.R;
import com.galmeto.kkai.ui.struct.AiOfficialPictureInfo;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;

import java.util.ArrayList;

public class AiRecommendAdapter extends RecyclerView.Adapter<AiRecommendAdapter.ViewHolder> {
    /**
     * Target width and minimum height of the image in pixels, converted once when the class loads.
     */
    private static final int imageWidth = Util.dpToPx2(255.0F);
    private static final int minImageHeight = Util.dpToPx2(380.0F);
    private ArrayList<AiOfficialPictureInfo> pictures;
    private Context context;
    /**
     * Both values are in dp and are converted to pixels where they are used.
     */
    private int sidePadding = 8;
    private int edgeMargin = 44;

    public AiRecommendAdapter(Context context) {
        this.context = context;
    }

    /**
     * Layout params are only reassigned when a margin actually changes, so rebinding an unchanged
     * item requests no new layout.
     */
    private void applyMargins(View view, int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (layoutParams.leftMargin != left
                || layoutParams.topMargin != top
                || layoutParams.rightMargin != right
                || layoutParams.bottomMargin != bottom) {
            layoutParams.setMargins(left, top, right, bottom);
            view.setLayoutParams(layoutParams);
        }
    }


    @Override
    public int getItemCount() {
        return pictures == null ? 0 : pictures.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_ai_recommend, parent, false);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) inflate.getLayoutParams();
        // With 8 dp padding and a 44 dp edge margin, the item width is the parent width minus the
        // pixel value of 104 dp.
        layoutParams.width = parent.getWidth() - Util.dpToPx2((sidePadding + edgeMargin) * 2);
        inflate.setLayoutParams(layoutParams);
        return new ViewHolder(inflate);
    }

    public void setPictures(ArrayList<AiOfficialPictureInfo> pictures) {
        // The items are copied into a list the adapter owns, so later changes to the caller's list
        // don't reach the adapter; passing null empties it.
        if (this.pictures == null) {
            this.pictures = new ArrayList<>();
        } else {
            this.pictures.clear();
        }
        if (pictures != null) {
            this.pictures.addAll(pictures);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        int padding = Util.dpToPx2(sidePadding);
        holder.itemView.setPadding(padding, 0, padding, 0);
        // Only the first and last items get an extra edge margin
        int leftMargin = 0;
        int rightMargin = 0;
        if (position == 0) {
            leftMargin = Util.dpToPx(holder.itemView.getContext(), edgeMargin) + padding;
        }
        // A single item is both first and last, so it gets both margins.
        if (position == getItemCount() - 1) {
            rightMargin = padding + Util.dpToPx2(edgeMargin);
        }
        applyMargins(holder.itemView, leftMargin, 0, rightMargin, 0);

        AiOfficialPictureInfo info = pictures.get(position);
        // The old drawable is cleared and the view is tagged with the new URL before loading, so
        // the callback can tell when the holder has been rebound meanwhile.
        holder.image.setImageDrawable(null);
        holder.image.setTag(R.id.ai_recommend_image, info == null ? null : info.pictureUrl);
        if (info != null && !TextUtils.isEmpty(info.pictureUrl)) {
            GlideUtil.loadBitmap(context, info.pictureUrl, bitmap -> {
                if (bitmap == null || bitmap.getHeight() == 0 || bitmap.getWidth() == 0) {
                    return;
                }
                // Drops a bitmap whose URL the recycled holder no longer shows.
                if (!info.pictureUrl.equals(holder.image.getTag(R.id.ai_recommend_image))) {
                    return;
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
                // With imageWidth 255 dp and a 380 dp minimum, a square bitmap gives 255 dp, so it
                // is centre-cropped at 380 dp. A 1:2 bitmap gives 510 dp and gets a bottom margin
                // of -130 dp.
                int height = (imageWidth * bitmap.getHeight()) / bitmap.getWidth();
                if (height < minImageHeight) {
                    holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    layoutParams.bottomMargin = 0;
                    height = minImageHeight;
                } else {
                    holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
                    layoutParams.bottomMargin = minImageHeight - height;
                }
                layoutParams.height = height;
                holder.image.setLayoutParams(layoutParams);
                holder.image.setImageBitmap(bitmap);
            });
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public ViewHolder(@NonNull View inflate) {
            super(inflate);
            image = inflate.findViewById(R.id.ai_recommend_image);
        }
    }
}
