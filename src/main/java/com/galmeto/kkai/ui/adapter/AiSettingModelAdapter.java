/*
 * Shows a row of selectable models, each with a background image and a description, and marks the
 * one whose id equals selectedId. setItems loads the list together with the starting selection. A
 * tap on another model stores its id, reports it through the listener and rebinds every row so
 * that only the new model carries the mark.
 */
package com.galmeto.kkai.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkai.R;
import com.galmeto.kkai.ui.struct.AiTagInfo;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;

import java.util.ArrayList;

public class AiSettingModelAdapter extends RecyclerView.Adapter<AiSettingModelAdapter.ViewHolder> {

    private Context context;
    private ArrayList<AiTagInfo> items;
    /**
     * Holds a model id, not a list position, so the mark follows the model whatever its place in
     * the list.
     */
    private int selectedId;

    private IAiSettingModelAdapterListener listener;

    public AiSettingModelAdapter(Context context, IAiSettingModelAdapterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * A tap on the model that is already selected does nothing: no listener call and no rebind.
     */
    private void onItemClicked(AiTagInfo item, View view) {
        if (selectedId == item.id) {
            return;
        }

        selectedId = item.id;

        if (listener != null) {
            listener.onModelSelected(selectedId);
        }

        notifyDataSetChanged();
    }

    public void setItems(ArrayList<AiTagInfo> items, int selectedId) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        else {
            this.items.clear();
        }

        if (items != null) {
            this.items.addAll(items);
        }

        this.selectedId = selectedId;

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AiTagInfo item = items.get(position);

        // Clearing first keeps a recycled row from briefly showing the previous model's picture.
        holder.coverImage.setImageDrawable(null);
        GlideUtil.loadUrlImage(item.background, holder.coverImage);
        holder.descriptionText.setText(item.description);

        if (selectedId == item.id) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        }
        else {
            holder.selectedMark.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(v -> onItemClicked(item, v));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View container = LayoutInflater.from(context).inflate(R.layout.kk_ai_setting_model_item, parent, false);
        return new ViewHolder(container);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverImage;
        private TextView descriptionText;
        private ImageView selectedMark;
        private CardView card;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            coverImage = itemView.findViewById(R.id.model_image);
            descriptionText = itemView.findViewById(R.id.content_text);
            selectedMark = itemView.findViewById(R.id.selected_mark);
            card = itemView.findViewById(R.id.model_card);

            ViewGroup.LayoutParams lp = card.getLayoutParams();
            // Three cards share the screen width after 70dp, 24dp and 16dp in pixels are taken
            // off. If dpToPx2 scaled by 3, a 1080-pixel screen gives (1080 - 210 - 72 - 48) / 3 =
            // 250 wide, and the height is 250 * 54 / 88 = 153.
            lp.width = (Global.screenWidth - Util.dpToPx2(70) - Util.dpToPx2(24) - Util.dpToPx2(16)) / 3;
            lp.height = lp.width * 54 / 88;

            card.setLayoutParams(lp);
        }
    }

    public interface IAiSettingModelAdapterListener {
        void onModelSelected(int modelId);
    }

}
