/*
 * Shows the filter models of the current config as tiles; an id of -1 is drawn as a "none" tile.
 * setSelectedModel fills the list from STBeautyConfig and marks the selection, and the list is
 * empty until it has been called. Tapping a tile with a different id selects it, redraws every row
 * and notifies the listener, while tapping the selected tile does nothing. Selection is compared
 * by id, not by object identity.
 */
package com.galmeto.kkcommon.beauty.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.beauty.STBeautyConfig;
import com.galmeto.kkcommon.struct.SenseBean;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.RoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

public class BeautyFliterItemAdapter extends RecyclerView.Adapter<BeautyFliterItemAdapter.ViewHolder> {
    private Context context;
    private IBeautyFliterItemAdapterListener listener;
    private List<SenseBean.ModelBean> models;
    private SenseBean.ModelBean selectedModel;


    /**
     * Set only when setSelectedModel finds a match; it is not reset otherwise, so it keeps its
     * earlier value, which starts at -1.
     */
    private int selectedIndex = -1;

    public BeautyFliterItemAdapter(Context context, IBeautyFliterItemAdapterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private void onItemClick(SenseBean.ModelBean bean, View v) {
        // Same id means no redraw and no second listener call.
        if (selectedModel != null && selectedModel.id == bean.id) return;
        selectedModel = bean;
        // A full refresh, because both the old and the new tile change their border and text
        // colour.
        notifyDataSetChanged();
        if (listener != null) {
            listener.onModelSelected(selectedModel);
        }
    }

    @NonNull
    @Override
    public BeautyFliterItemAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        var view = LayoutInflater.from(context).inflate(R.layout.beauty_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BeautyFliterItemAdapter.ViewHolder holder, int position) {
        var data = models.get(position);
        if (data != null) {
            if (data.id == -1) {
                holder.image.setImageResource(R.drawable.beauty_item_none);
                holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                holder.nameText.setText(R.string.beauty_item_none);
            } else {
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // models only gets items from a non-null config, so senseConfig is set here; the
                // URL is preUrl joined with the model's image path.
                if (!TextUtils.isEmpty(STBeautyConfig.getInstance().senseConfig.preUrl) && !TextUtils.isEmpty(data.image)) {
                    GlideUtil.loadImageWithId(context, Util.dpToPx2(56.0F), Util.concatPath(STBeautyConfig.getInstance().senseConfig.preUrl, data.image), holder.image);
                } else {
                    // Clears the image so a recycled view does not keep the previous row's
                    // picture.
                    holder.image.setImageDrawable(null);
                }
                holder.nameText.setText(TextUtils.isEmpty(data.name) ? "" : data.name);
            }
            // Both branches set the visibility and the colour, because holders are reused across
            // positions.
            if (selectedModel != null && selectedModel.id == data.id) {
                holder.selectedBorder.setVisibility(View.VISIBLE);
                holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.beauty_item_selected));
            } else {
                holder.selectedBorder.setVisibility(View.GONE);
                holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.beauty_item_normal_text));
            }

            // The lambda captures this row's bean, so a tap reports the model that was bound, not
            // the position.
            holder.itemLayout.setOnClickListener(l -> onItemClick(data, l));
        }

    }

    @Override
    public int getItemCount() {
        return models == null ? 0 : models.size();
    }

    /**
     * The selection is stored first, then the list is cleared and refilled from the current
     * config, so each call picks up a newly fetched config.
     */
    public void setSelectedModel(SenseBean.ModelBean selectedModel) {
        this.selectedModel = selectedModel;
        var sb = STBeautyConfig.getInstance().senseConfig;
        if (models == null) models = new ArrayList<>();
        else models.clear();
        // With no config or no filter list, models stays empty and the grid shows nothing.
        if (null != sb && null != sb.sensetime_model_filter) {
            models.addAll(sb.sensetime_model_filter);
            for (int i = 0; i < models.size(); i++) {
                SenseBean.ModelBean data = models.get(i);
                if (selectedModel != null && selectedModel.id == data.id) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }


    /**
     * An inner class, so the constructor can use the adapter's context for the border colour.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView selectedBorder;
        TextView nameText;
        RoundAngleImageView image;
        RelativeLayout itemLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.beauty_item_layout);
            image = itemView.findViewById(R.id.beauty_item_image);
            selectedBorder = itemView.findViewById(R.id.beauty_item_selected_border);
            nameText = itemView.findViewById(R.id.beauty_item_name);
            nameText.setVisibility(View.VISIBLE);
            // Border width, colour and mask image are set once here, because every tile uses the
            // same selected style.
            selectedBorder.setBorderWidth(2);
            selectedBorder.setBorderColor(ContextCompat.getColor(context, R.color.beauty_item_selected));
            selectedBorder.setImageResource(R.color.beauty_item_selected_mask);
        }
    }


    public interface IBeautyFliterItemAdapterListener {
        void onModelSelected(SenseBean.ModelBean selectedModel);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
