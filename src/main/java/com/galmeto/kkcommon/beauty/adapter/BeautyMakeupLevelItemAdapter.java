/*
 * Lists the makeup entries of the current config as tiles and passes each tap to the listener; it
 * keeps no selection of its own. loadMakeups copies the config's makeup list into the adapter's
 * own list on each call, and it does nothing while the config is null.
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
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.beauty.STBeautyConfig;
import com.galmeto.kkcommon.struct.SenseBean;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.RoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

public class BeautyMakeupLevelItemAdapter extends RecyclerView.Adapter<BeautyMakeupLevelItemAdapter.ViewHolder> {
    private Context context;
    private IBeautyMakeupLevelItemAdapterListener listener;
    private List<SenseBean.MakeupBean> makeups;


    public BeautyMakeupLevelItemAdapter(Context context, IBeautyMakeupLevelItemAdapterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Every tap is passed on, including repeated taps on the same entry, because no selection is
     * tracked here.
     */
    private void onItemClick(SenseBean.MakeupBean bean, View v) {
        if (bean != null) {
            if (listener != null) {
                listener.onMakeupSelected(bean);
            }
        }
    }

    /**
     * When the config is null the list is left unchanged and may stay null, in which case
     * getItemCount returns 0.
     */
    public void loadMakeups() {
        if (STBeautyConfig.getInstance().senseConfig != null) {
            // The list is cleared and refilled rather than replaced, so this adapter keeps its own
            // copy of the config's list.
            if (makeups == null) makeups = new ArrayList<>();
            else makeups.clear();
            if (null != STBeautyConfig.getInstance().senseConfig.sensetime_model_makeup_filter) {
                makeups.addAll(STBeautyConfig.getInstance().senseConfig.sensetime_model_makeup_filter);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return makeups != null ? makeups.size() : 0;
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        var data = makeups.get(position);
        if (data != null) {
            // Items exist only after a load with a non-null config, so senseConfig is set here;
            // the icon URL is preUrl joined with iconUrl.
            if (!TextUtils.isEmpty(STBeautyConfig.getInstance().senseConfig.preUrl) && !TextUtils.isEmpty(data.iconUrl)) {
                GlideUtil.loadImageWithId(context, Util.dpToPx2(56.0F), Util.concatPath(STBeautyConfig.getInstance().senseConfig.preUrl, data.iconUrl), holder.image);
            } else {
                holder.image.setImageDrawable(null);
            }
            if (!TextUtils.isEmpty(data.makeupName)) {
                holder.nameText.setText(data.makeupName);
            } else holder.nameText.setText("");
            holder.itemLayout.setOnClickListener(l -> onItemClick(data, l));
        }

    }

    @NonNull
    @Override
    public BeautyMakeupLevelItemAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        var view = LayoutInflater.from(context).inflate(R.layout.beauty_item, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        RoundAngleImageView image;
        RelativeLayout itemLayout;

        /**
         * No border view is looked up, because these tiles show no selected state.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.beauty_item_layout);
            image = itemView.findViewById(R.id.beauty_item_image);
            nameText = itemView.findViewById(R.id.beauty_item_name);
            nameText.setVisibility(View.VISIBLE);
        }
    }

    public interface IBeautyMakeupLevelItemAdapterListener {
        void onMakeupSelected(SenseBean.MakeupBean selected);
    }
}
