/*
 * Lists SkinItem entries as rows with an icon and a name, and highlights at most one selected row
 * with a border overlay and a colored label. The adapter copies the caller's entries into its own
 * list and tracks the highlight as a single selectedPosition index. Tapping a different row moves
 * that index, redraws every row and then reports the tapped item to the listener. setItems keeps
 * the current index across a data change, while setItemsAndResetSelection clears it.
 */
package com.galmeto.kkcommon.beauty.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.beauty.bean.SkinItem;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.RoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

public class BeautySkinNextItemAdapter extends RecyclerView.Adapter<BeautySkinNextItemAdapter.ViewHolder> {
    private List<SkinItem> items;
    private Context context;
    private IBeautySkinNextItemAdapterListener listener;

    /**
     * -1 means no row is highlighted; it holds an adapter position that onBindViewHolder and the
     * click handler compare against.
     */
    private int selectedPosition = -1;

    public BeautySkinNextItemAdapter(Context context, IBeautySkinNextItemAdapterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.beauty_skin_next_item, parent, false);
        return new ViewHolder(v);
    }

    /**
     * The caller's entries are copied into this adapter's own list, so later edits to the caller's
     * list do not show here; null or empty input leaves zero rows. selectedPosition is not
     * touched, so the same index stays highlighted even if it now holds a different item, or no
     * row is highlighted if the new list is shorter.
     */
    public void setItems(List<SkinItem> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }else{
            this.items.clear();
        }

        if(items!=null&&items.size()>0){
            this.items.addAll(items);
        }

        notifyDataSetChanged();
    }

    //替换数据并清除选中状态
    public void setItemsAndResetSelection(List<SkinItem> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }else{
            this.items.clear();
        }

        // This is cleared before notifying so that the redraw shows no highlighted row.
        this.selectedPosition = -1;

        if(items!=null&&items.size()>0){
            this.items.addAll(items);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // items cannot be null here, because getItemCount returns 0 until one of the setters
        // creates the list.
        final SkinItem item = items.get(position);
        if(item!=null){
            holder.thumbnail.setImageResource(item.iconRes);
            holder.nameText.setText(TextUtils.isEmpty(item.name)?"":item.name);
            holder.nameText.setVisibility(View.VISIBLE);

            if(selectedPosition == position){

                holder.borderImage.setVisibility(View.VISIBLE);
                holder.borderImage.setBorderWidth(2);
                holder.borderImage.setBorderColor(ContextCompat.getColor(context,R.color.beauty_item_selected));
                holder.borderImage.setImageResource(R.color.beauty_item_selected_mask);
                holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.beauty_item_selected));
            }else{
                holder.borderImage.setVisibility(View.GONE);
                holder.nameText.setTextColor(ContextCompat.getColor(context,R.color.beauty_item_text_normal));
            }

            // The position is read when the tap happens, not taken from the bind, because a row
            // view can be rebound to another index. A tap on the row that is already selected
            // returns early and does not notify the listener. A full notifyDataSetChanged redraws
            // the row that was highlighted before, so it loses its border.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getBindingAdapterPosition();
                    if(selectedPosition == position){
                        return;
                    }
                    selectedPosition = position;
                    notifyDataSetChanged();
                    if(listener!=null){
                        listener.onItemSelected(item);
                    }
                }
            });

        }
    }

    /**
     * Looks up the four child views once for each inflated row, so that binding does not have to
     * search for them again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout root;
        CircleImageView borderImage;
        RoundAngleImageView thumbnail;
        TextView nameText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.item_root);
            thumbnail = itemView.findViewById(R.id.iv_thumbnail);
            borderImage = itemView.findViewById(R.id.iv_selected_border);
            nameText = itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * Called after a tap moves the selection and the rows have been redrawn; neither setter calls
     * it.
     */
    public interface IBeautySkinNextItemAdapterListener {
        void onItemSelected(SkinItem item);
    }
}
