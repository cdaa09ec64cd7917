/*
 * Lists the makeup types from BeautySetting's makeup bean and highlights the one whose typeId
 * equals selectedTypeId. loadMakeupTypes must run before any items show, and it uses the bean's
 * list itself rather than a copy. Tapping a different type stores its id, calls onTypeSelected and
 * redraws all rows. Tapping the type already selected calls onTypeReselected instead, unless that
 * type is the -1 "none" entry.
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
import com.galmeto.kkcommon.beauty.BeautySetting;
import com.galmeto.kkcommon.beauty.STBeautyConfig;
import com.galmeto.kkcommon.beauty.bean.BeautyMakeupBean;
import com.galmeto.kkcommon.beauty.bean.BeautyMakeupStruct;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.RoundAngleImageView;

import java.util.List;

public class BeautyMakeupItemAdapter extends RecyclerView.Adapter<BeautyMakeupItemAdapter.ViewHolder> {
    private Context context;
    private IBeautyMakeupItemAdapterListener listener;
    private List<BeautyMakeupStruct> types;

    /**
     * The id of the selected type, with -1 meaning the "none" entry; it is compared by value with
     * each row's typeId.
     */
    private int selectedTypeId;
    private BeautyMakeupBean makeupBean;

    /**
     * Set only when loadMakeupTypes finds the selected id; it is never cleared, so it starts at -1
     * and can keep an old index.
     */
    private int selectedIndex = -1;

    public BeautyMakeupItemAdapter(Context context, IBeautyMakeupItemAdapterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private void onItemClick(BeautyMakeupStruct bean, View v) {
        if (bean != null) {
            // Example: with 2 selected, tapping 2 calls onTypeReselected and tapping 5 selects 5.
            // With -1 selected, tapping -1 again goes to the else branch and calls onTypeSelected
            // once more.
            if (bean.typeId == selectedTypeId && bean.typeId != -1) {
                if (listener != null) {
                    listener.onTypeReselected(bean);
                }
            } else {
                // The new id is stored before the listener runs, so a listener that queries the
                // adapter or triggers a redraw already sees it.
                selectedTypeId = bean.typeId;
                if (listener != null) {
                    listener.onTypeSelected(bean);
                }
                notifyDataSetChanged();
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        var view = LayoutInflater.from(context).inflate(R.layout.beauty_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * When BeautySetting has no makeup bean, the list, the selected id and the index are all left
     * as they were.
     */
    public void loadMakeupTypes() {
        this.makeupBean = BeautySetting.getInstance().getMakeupBean();
        if (null != this.makeupBean) {
            this.types = this.makeupBean.makeupTypeList;
            // The selected id comes from BeautySetting rather than from earlier taps in this
            // adapter.
            selectedTypeId = BeautySetting.getInstance().getSelectedMakeupTypeId();
            if (types != null && types.size() > 0) {
                for (int i = 0; i < types.size(); i++) {
                    BeautyMakeupStruct type = types.get(i);
                    if (selectedTypeId == type.typeId) {
                        selectedIndex = i;
                        break;
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BeautyMakeupStruct data = types.get(position);
        if (data != null) {
            if (data.typeId == -1) {
                holder.image.setImageResource(R.drawable.beauty_item_none);
                holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                holder.nameText.setText(R.string.beauty_item_none);
            } else {
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The icon URL is the config's preUrl joined with the type's iconUrl; with either
                // one empty the image is cleared.
                if (!TextUtils.isEmpty(STBeautyConfig.getInstance().senseConfig.preUrl) && !TextUtils.isEmpty(data.iconUrl)) {
                    GlideUtil.loadImageWithId(context, Util.dpToPx2(56.0F), Util.concatPath(STBeautyConfig.getInstance().senseConfig.preUrl, data.iconUrl), holder.image);
                } else {
                    holder.image.setImageDrawable(null);
                }
                holder.nameText.setText(TextUtils.isEmpty(data.name) ? "" : data.name);
            }
            // The selected state is applied after the name, so a selected type other than "none"
            // has its name replaced by the selected text.
            if (selectedTypeId == data.typeId) {
                holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.beauty_item_selected));
                if (data.typeId != -1) {
                    holder.nameText.setText(R.string.beauty_makeup_selected_text);
                    // The selected icon is set on every bind, because this holder, unlike the
                    // filter tile, sets no default image on the border view.
                    holder.selectedBorder.setImageResource(R.drawable.beauty_makeup_selected_icon);
                } else {
                    holder.selectedBorder.setImageResource(R.color.beauty_item_selected_mask);
                }
                holder.selectedBorder.setVisibility(View.VISIBLE);
            } else {
                holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.beauty_item_normal_text));
                // Hiding the border is enough when not selected, because its image is set again
                // whenever it becomes visible.
                holder.selectedBorder.setVisibility(View.GONE);
            }

            holder.itemLayout.setOnClickListener(l -> onItemClick(data, l));
        }

    }

    @Override
    public int getItemCount() {
        return types == null ? 0 : types.size();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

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
            selectedBorder.setBorderWidth(2);
            selectedBorder.setBorderColor(ContextCompat.getColor(context, R.color.beauty_item_selected));
        }
    }


    /**
     * onTypeReselected covers a second tap on the current type, and onTypeSelected covers a change
     * of type.
     */
    public interface IBeautyMakeupItemAdapterListener {
        void onTypeSelected(BeautyMakeupStruct selectedType);

        void onTypeReselected(BeautyMakeupStruct selectedType);
    }
}
