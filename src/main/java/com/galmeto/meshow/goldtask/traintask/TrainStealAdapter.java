/*
 * Adapts a list of users for a RecyclerView. When the list has entries, each one becomes a row
 * with avatar, name and tag; when it is empty, a single placeholder row appears instead.
 * sourceType picks the placeholder text and the click event id, with 1 meaning the recommend page.
 * A row click goes to the OnStealListener with the user's id and nickname, then posts an event.
 * setItems replaces the list and appendItems adds to it, and both refresh the view.
 */
package com.galmeto.meshow.goldtask.traintask;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.TrainStealBean;

import java.util.ArrayList;
import java.util.List;

public class TrainStealAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Created once in the constructor and only filled by copying, so it holds no list passed in by
     * a caller.
     */
    private List<TrainStealBean.ListBean> items;
    private int sourceType;
    public TrainStealAdapter(Context context, int sourceType) {
        this.context = context;
        this.sourceType = sourceType;
        items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        if (items != null && items.size() > 0) {
            return items.size();
        }
        // a single empty-state item
        return 1;
    }

    public static interface OnStealListener {
        void onSteal(long userId, String userName);
    }

    private OnStealListener listener;
    public void setListener(OnStealListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Emptiness applies to the whole list, so every position gets type 0 when there are
        // entries and the single position gets type 1 when there are none.
        return items != null && items.size() > 0 ? 0 : 1;
    }

    private void onItemClick(TrainStealBean.ListBean listBean, View view) {
        // Without a listener the click is ignored and no event is posted.
        if (listener != null) {
            listener.onSteal(listBean.getUserId(), listBean.getNickname());
            // The event id is 62802 for source type 1 and 62805 otherwise, with the user id sent
            // as a string.
            if (sourceType == 1) {
                MeshowUtilActionEvent.postParamList("628", "62802", listBean.getUserId() + "");
            } else {
                MeshowUtilActionEvent.postParamList("628", "62805", listBean.getUserId() + "");
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Placeholder holders appear only when the list is empty, so items.get is never reached
        // for them.
        if (holder instanceof ItemViewHolder) {
            bindItem((ItemViewHolder) holder, items.get(position));
        } else if (holder instanceof ItemEmptyViewHolder) {
            ((ItemEmptyViewHolder) holder).messageText.setText(sourceType == 1 ? R.string.〇oO80Oo〇 : R.string.o0oO80〇o);
            ((ItemEmptyViewHolder) holder).iconImage.setImageResource(R.drawable.O8〇oO8〇88);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.O〇08〇oo, parent, false);
            return new ItemEmptyViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.o〇〇8O〇88〇, parent, false);
            return new ItemViewHolder(view);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatar;
        private TextView nameText;
        private TextView subText;
        private ImageView rubTagImage;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.O0〇〇8OO);
            nameText = itemView.findViewById(R.id.〇O〇o88〇o);
            rubTagImage = itemView.findViewById(R.id.O〇8o00800);
            subText = itemView.findViewById(R.id.o8〇O〇OOO);
        }
    }

    class ItemEmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView messageText;
        private ImageView iconImage;
        public ItemEmptyViewHolder(@NonNull View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.〇80〇8〇8);
            iconImage = itemView.findViewById(R.id.o888o0〇O);
        }
    }

    private void bindItem(ItemViewHolder holder, TrainStealBean.ListBean item) {
        // The avatar is loaded at 45dp converted to pixels, with the gender also passed to
        // GlideUtil.
        GlideUtil.loadImageSized(context, item.getGender(), Util.dpToPx2(45.0f), item.getPortrait(), holder.avatar);
        if (!TextUtils.isEmpty(item.getNickname())) {
            holder.nameText.setText(item.getNickname());
        } else {
            // The text is set explicitly so a reused row does not keep the previous user's name.
            holder.nameText.setText("");
        }
        // Both branches set the visibility so reused rows reset the tag.
        if (item.isCanRubTag()) {
            holder.rubTagImage.setVisibility(View.VISIBLE);
        } else {
            holder.rubTagImage.setVisibility(View.GONE);
        }
        // A new listener is set on each bind so the click uses the item now shown.
        holder.itemView.setOnClickListener(v -> onItemClick(item, v));
    }

    /**
     * This does not notify the view, which updates on the next setItems, appendItems or notify
     * call.
     */
    public void clearItems() {
        if (items != null) {
            items.clear();
        }
    }

    public void setItems(List<TrainStealBean.ListBean> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void appendItems(List<TrainStealBean.ListBean> items) {
        // Appending an empty list still notifies; if the list was empty, the count stays at the
        // single placeholder.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

}
