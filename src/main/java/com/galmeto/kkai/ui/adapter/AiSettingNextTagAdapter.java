/*
 * Shows the catalog names as a vertical list of tabs, with exactly one row highlighted at the
 * position held in selectedPosition. Names of catalogs that require at least one selection are
 * followed by a colored asterisk. A tap moves the highlight, reports the new position through the
 * listener and rebinds all rows. setSelectedPosition moves the highlight without calling the
 * listener.
 */
package com.galmeto.kkai.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkai.R;
import com.galmeto.kkai.ui.struct.AiCatalogInfo;

import java.util.ArrayList;

public class AiSettingNextTagAdapter extends RecyclerView.Adapter<AiSettingNextTagAdapter.ViewHolder> {

    private Context context;
    private ArrayList<AiCatalogInfo> items;
    /**
     * A list position, not an id; it starts at 0, so the first row is highlighted until something
     * else is chosen.
     */
    private int selectedPosition = 0;
    private SpannableStringBuilder asterisk;

    private IAiSettingNextTagAdapterListener listener;

    public AiSettingNextTagAdapter(Context context, IAiSettingNextTagAdapterListener listener) {
        this.context = context;
        this.listener = listener;

        // Built once in the constructor and reused by every bind; the color span covers the single
        // character from index 0 to 1.
        asterisk = new SpannableStringBuilder("*");
        ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.kk_ai_required_mark));
        asterisk.setSpan(fcs, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    // 选中某个Tag
    private void onTagClicked(int position, View view) {
        // Unlike the model adapter, tapping the row that is already selected still calls the
        // listener and rebinds.
        selectedPosition = position;

        if (listener != null) {
            listener.onTagSelected(position);
        }

        notifyDataSetChanged();
    }

    public void setItems(ArrayList<AiCatalogInfo> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        else {
            this.items.clear();
        }

        if (items != null) {
            this.items.addAll(items);
        }

        notifyDataSetChanged();
    }

    /**
     * Moves the highlight without calling the listener, and does not check the position against
     * the list size.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final AiCatalogInfo item = items.get(position);

        // 名字
        holder.nameText.setText(item.catalogName == null ? "" : item.catalogName);
        // tag名字之后带*
        if (item.minSelect > 0) {
            // setText above resets the text first, so a rebound row never gets a second asterisk.
            holder.nameText.append(asterisk);
        }

        // 被点击状态
        if (selectedPosition == position) {
            holder.selectedMark.setVisibility(View.VISIBLE);
            holder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.kk_ai_tag_selected_bg));
        }
        else {
            holder.selectedMark.setVisibility(View.GONE);
            holder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.kk_ai_tag_normal_bg));
        }

        // The position is captured at bind time; notifyDataSetChanged rebinds every row after a
        // change, so the captured value stays current.
        holder.itemView.setOnClickListener(v -> onTagClicked(position, v));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View container = LayoutInflater.from(context).inflate(R.layout.kk_ai_setting_next_tag_item, parent, false);
        return new ViewHolder(container);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout container;
        private TextView nameText;
        private ImageView selectedMark;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.tag_container);
            nameText = itemView.findViewById(R.id.tag_name);
            selectedMark = itemView.findViewById(R.id.tag_selected_mark);
        }
    }

    public interface IAiSettingNextTagAdapterListener {
        // 选中某个Tag
        void onTagSelected(int position);
    }

}
