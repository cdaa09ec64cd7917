/*
 * Lists users' rub records in a RecyclerView, each row showing avatar, nickname, rub count and
 * time, with one placeholder row when the list is empty. setDynamics replaces the adapter's list
 * and appendDynamics adds to it, and both trigger a full redraw. getItemCount and getItemViewType
 * read the same list, so an empty list gives a single row of type 3, which onCreateViewHolder
 * inflates as the empty layout. Tapping a row passes its user id and nickname to the
 * OnStealListener.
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
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.TrainDynamicBean;

import java.util.ArrayList;
import java.util.List;

public class TrainDynamicAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Owned by the adapter. Callers' elements are copied in, and the caller's list object is never
     * kept.
     */
    private List<TrainDynamicBean.DynamicsListBean> dynamics;
    private OnStealListener stealListener;

    public TrainDynamicAdapter(Context context) {
        this.context = context;

        dynamics = new ArrayList<>();
    }

    private void onItemClick(TrainDynamicBean.DynamicsListBean item, View v) {
        if (null != stealListener) {
            stealListener.onSteal(item.getUserId(), item.getNickname());
        }
    }
    
    public void setOnStealListener(OnStealListener listener) {
        this.stealListener = listener;
    }

    @Override
    public int getItemCount() {
        // An empty list counts as one row so the placeholder appears: 0 records give 1 row, 12
        // records give 12 rows.
        if (null != dynamics && dynamics.size() > 0) {
            return dynamics.size();
        }
        return 1;
    }


    @Override
    public int getItemViewType(int position) {
        // Type 3 marks the placeholder and must match the check in onCreateViewHolder; type 0
        // marks a record row.
        if (null != dynamics && dynamics.size() > 0) {
            return 0;
        }
        return 3;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // Item holders exist only while the list is non-empty, so position indexes a real
            // record.
            bindItem((ItemViewHolder) holder, dynamics.get(position));
        } else if (holder instanceof ItemEmptyViewHolder) {
            ItemEmptyViewHolder empty = (ItemEmptyViewHolder) holder;
            empty.titleView.setText(R.string.train_dynamic_empty);
            empty.iconView.setImageResource(R.drawable.empty_list_icon);
        }
    }

    private void bindItem(ItemViewHolder holder, TrainDynamicBean.DynamicsListBean item) {

        // Loads the avatar at 45 dp converted to pixels. The gender is passed to the loader
        // together with the portrait.
        GlideUtil.loadImageSized(context, item.getGender(), Util.dpToPx2(45.0F), item.getPortrait(), holder.avatarView);

        if (!TextUtils.isEmpty(item.getNickname())) {
            holder.nameView.setText(item.getNickname());
        }

        if (!TextUtils.isEmpty(item.getNickname())) {
            holder.nameView.setText(item.getNickname());
        }

        // The rub count text is only shown for a positive count.
        if (item.getRubNumber() > 0) {
            holder.countView.setText(ResourceUtil.getStringFormatted(R.string.train_dynamic_rub_count, item.getRubNumber()));
        } else {
            holder.countView.setText("");
        }
        
        // Set on every bind, so a recycled row never keeps an earlier record's time.
        holder.timeView.setText(Util.formatRelativeDate(item.getRubTime()));

        // The whole row is clickable. The listener is replaced on each bind, so a tap reports the
        // record last bound to this holder.
        holder.itemView.setOnClickListener(v -> {
            onItemClick(item, v);
        });

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root;
        // Type 3 comes only from getItemViewType on an empty list.
        if (viewType == 3) {
            root = LayoutInflater.from(context).inflate(R.layout.item_empty_list, parent, false);
            return new ItemEmptyViewHolder(root);
        }
        root = LayoutInflater.from(context).inflate(R.layout.item_train_dynamic, parent, false);
        return new ItemViewHolder(root);
    }

    /**
     * Empties the list without notifying, so the displayed rows change only on the next notify,
     * for example from setDynamics.
     */
    public void clearDynamics() {
        if (null != dynamics) {
            dynamics.clear();
        }
    }

    /**
     * Replaces all records. A null list makes addAll throw.
     */
    public void setDynamics(List<TrainDynamicBean.DynamicsListBean> dynamics) {
        this.dynamics.clear();
        this.dynamics.addAll(dynamics);
        notifyDataSetChanged();
    }

    /**
     * Adds further records after the existing ones. Appending to an empty list removes the
     * placeholder, because the row count and the view type switch together. notifyDataSetChanged
     * redraws all rows, not only the new ones.
     */
    public void appendDynamics(List<TrainDynamicBean.DynamicsListBean> dynamics) {
        this.dynamics.addAll(dynamics);
        notifyDataSetChanged();
    }

    /**
     * Receives the tapped row's user id and nickname.
     */
    public interface OnStealListener {
        void onSteal(long userId, String nickname);
    }


    /**
     * Holds the views looked up once for each inflated record row.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatarView;
        private TextView nameView;
        private TextView countView;
        private TextView timeView;
        private TextView descView;
        public ItemViewHolder(View itemView) {
            super(itemView);
            
            avatarView = itemView.findViewById(R.id.dynamic_avatar);
            nameView = itemView.findViewById(R.id.dynamic_name);
            countView = itemView.findViewById(R.id.fodder_count);
            timeView = itemView.findViewById(R.id.dynamic_time);
            descView = itemView.findViewById(R.id.dynamic_desc);
        }

    }

    class ItemEmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView iconView;

        public ItemEmptyViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.empty_text);
            iconView = itemView.findViewById(R.id.empty_image);
        }
    }
}
