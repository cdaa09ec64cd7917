/*
 * Lists skin-smoothing gears in a RecyclerView: row 0 is the off entry, and each other row is
 * labelled with its index as the gear number. loadSkins and selectSkinFromSettings read the list
 * and the selected gear from BeautySetting, and only the second reports that gear to the listener.
 * Clicks read the holder's current position and either choose a new gear or, on the already
 * selected non-zero gear, report a reselect so its strength can be adjusted.
 */
package com.galmeto.kkcommon.beauty.adapter;

import android.content.Context;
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
import com.galmeto.kkcommon.beauty.BeautySetting;
import com.galmeto.kkcommon.beauty.bean.BeautySkinBean;
import com.galmeto.kkcommon.beauty.bean.BeautySkinStruct;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.RoundAngleImageView;

import java.util.List;

public class BeautySkinItemAdapter extends RecyclerView.Adapter<BeautySkinItemAdapter.ViewHolder> {

    private BeautySkinBean skinBean;//全部美肤实体
    /**
     * The bean's own list, not a copy; row i is gear i.
     */
    private List<BeautySkinStruct> skins;//全部美肤列表
    private Context context;
    /**
     * Stays -1 until settings are loaded, so no row shows the ring.
     */
    private int selectedPosition = -1;
    private ISkinItemAdapterListener listener;

    public BeautySkinItemAdapter(Context context, ISkinItemAdapterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return skins == null ? 0 : skins.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_beauty_skin, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Row 0 is off, shows no gear number, and uses a centered icon.
        if (position == 0) {
            holder.image.setImageResource(R.drawable.beauty_skin_off);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.gearLabel.setVisibility(View.GONE);
        } else {
            holder.gearLabel.setVisibility(View.VISIBLE);
            holder.gearLabel.setText(String.valueOf(position));
            holder.image.setImageResource(R.drawable.beauty_skin_gear);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // The selected off row shows a plain ring fill with the off text; a selected gear shows
        // the selected drawable with the adjust text.
        if (position == selectedPosition) {
            holder.selectionRing.setVisibility(View.VISIBLE);
            if (selectedPosition == 0) {
                holder.selectionRing.setImageResource(R.color.beauty_ring_fill);
                holder.actionLabel.setText(R.string.beauty_skin_off);
            } else {
                holder.selectionRing.setImageResource(R.drawable.beauty_skin_selected);
                holder.actionLabel.setText(R.string.beauty_skin_adjust);
            }
            holder.actionLabel.setVisibility(View.VISIBLE);
        } else {
            holder.selectionRing.setVisibility(View.GONE);
            holder.actionLabel.setVisibility(View.GONE);
        }

        // The holder is passed rather than the bind-time position, so the click reads the row's
        // current position.
        holder.itemContainer.setOnClickListener(view -> {
            onItemClick(holder, view);
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout itemContainer;
        RoundAngleImageView image;
        TextView gearLabel;
        CircleImageView selectionRing;
        TextView actionLabel;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            itemContainer = itemView.findViewById(R.id.item_container);
            image = itemView.findViewById(R.id.item_image);
            gearLabel = itemView.findViewById(R.id.gear_label);
            selectionRing = itemView.findViewById(R.id.selection_ring);
            actionLabel = itemView.findViewById(R.id.item_label);
            actionLabel.setTextColor(ContextCompat.getColor(context, R.color.beauty_selected));
            selectionRing.setBorderWidth(2);
            selectionRing.setBorderColor(ContextCompat.getColor(context, R.color.beauty_selected));
        }
    }

    private void onItemClick(ViewHolder holder, View view) {
        // NO_POSITION occurs while the holder's position is unknown, for example when a layout is
        // pending after a data change; such a click is ignored.
        int position = holder.getBindingAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (position == 0) {
            // Clicking off again does nothing, because off has no reselect callback.
            if (selectedPosition == position) {
                return;
            }
            selectedPosition = 0;
            if (listener != null) {
                listener.onSkinSelected(skins.get(position), selectedPosition);
            }
            notifyDataSetChanged();
        } else {
            // Without a listener a gear click changes nothing, not even the highlight, while the
            // off row can still be selected.
            if (listener == null) {
                return;
            }
            // A reselect leaves the selection unchanged, so nothing is redrawn.
            if (selectedPosition == position) { // 相同档位，需要调节强度
                listener.onSkinReselected(skins.get(position), selectedPosition);
            } else {// 改变档位及强度
                selectedPosition = position;
                listener.onSkinSelected(skins.get(position), selectedPosition);
                notifyDataSetChanged();
            }
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Updates only the display, with no listener call; a null bean leaves the previous state in
     * place.
     */
    public void loadSkins() {
        skinBean = BeautySetting.getInstance().getSkinBean();
        if (skinBean != null) {
            skins = skinBean.beautySkinList;
            selectedPosition = skinBean.selectBeautySkinGearNum;
            notifyDataSetChanged();
        }
    }

    /**
     * 从美颜设置读取美肤数据，并通知当前选中的档位
     */
    public void selectSkinFromSettings() {
        skinBean = BeautySetting.getInstance().getSkinBean();
        if (skinBean != null) {
            skins = skinBean.beautySkinList;
            selectedPosition = skinBean.selectBeautySkinGearNum;
            if (listener != null) {
                // Assumes beautySkinList is non-null and selectBeautySkinGearNum is within its
                // range; otherwise the get call throws.
                listener.onSkinSelected(skins.get(selectedPosition), selectedPosition);
            }
            notifyDataSetChanged();
        }
    }

    public int getSkinCount() {
        return skins == null ? 0 : skins.size();
    }

    /**
     * pos is the row index, which equals the gear number, with 0 meaning off.
     */
    public interface ISkinItemAdapterListener {
        void onSkinSelected(BeautySkinStruct skinStruct, int pos);
        void onSkinReselected(BeautySkinStruct skinStruct, int pos);
    }
}
