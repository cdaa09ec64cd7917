/*
 * Shows a song ranking list in a RecyclerView, one row per ranked song with its name, singer and
 * the portraits of its top singers. setRankList replaces the data, and when that list is null or
 * empty the adapter reports one row of an empty-state type instead. getItemCount, getItemViewType
 * and onCreateViewHolder all use the same empty check, so a data row is bound only when rankList
 * has entries.
 */
package com.galmeto.meshow.main.playtogether.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.struct.TopBean;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.PortraitThreeView;
import com.galmeto.meshow.R;
import com.galmeto.meshow.struct.SingRankBean;

import java.util.ArrayList;
import java.util.List;

public class SingRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<SingRankBean.RoomListBean> rankList;

    public SingRankAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the passed list itself rather than a copy and redraws every row; null is accepted and
     * shows the empty row.
     */
    public void setRankList(List<SingRankBean.RoomListBean> list) {
        rankList = list;
        notifyDataSetChanged();
    }

    private void bindItem(final ItemViewHolder holder, final int position) {
        SingRankBean.RoomListBean bean = rankList.get(position);
        // Hides the divider on the last row. Example: with 3 songs, position 2 has no line.
        if (position >= getItemCount() - 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        // A missing song name or singer is replaced by a fixed placeholder string.
        if (!TextUtils.isEmpty(bean.getMusicName())) {
            holder.musicNameView.setText(bean.getMusicName());
        } else {
            holder.musicNameView.setText(R.string.kk_sing_no_name);
        }
        if (!TextUtils.isEmpty(bean.getSinger())) {
            holder.singerView.setText(bean.getSinger());
        } else {
            holder.singerView.setText(R.string.kk_sing_no_singer);
        }
        // Converts each top-singer entry into a TopBean; a null or empty top-3 list gives the
        // portrait view an empty list, clearing portraits left by a recycled row.
        final List<TopBean> images = new ArrayList<>();
        if (bean.getMusicTop3() != null && bean.getMusicTop3().size() > 0) {
            for (SingRankBean.RoomListBean.MusicTop3Bean musicTAb : bean.getMusicTop3()) {
                TopBean topBean = new TopBean();
                topBean.portraitUrl = musicTAb.getPortrait();
                // userId and gender come from the JSON as untyped numbers.
                if (musicTAb.getUserId() instanceof Number) {
                    topBean.userId = ((Number) musicTAb.getUserId()).longValue();
                }
                if (musicTAb.getGender() instanceof Number) {
                    topBean.portraitFallback = ((Number) musicTAb.getGender()).intValue();
                }
                images.add(topBean);
            }
        }
        holder.rankPortraitView.setImagePath(images);
        holder.rankPortraitView.setListener(new PortraitThreeView.OnPorClickListener() {
            @Override
            public void onPortraitClick(long userId) {
                // Opens the tapped singer's profile with no avatar URL and with the actor flag set
                // to true.
                Util.openUserProfile(context, userId, false, false, "", true);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (rankList != null && rankList.size() > 0) {
            return rankList.size();
        }
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (rankList != null && rankList.size() > 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            bindItem((ItemViewHolder) holder, position);
        } else if (holder instanceof ItemEmptyViewHolder) {
            ((ItemEmptyViewHolder) holder).emptyText.setText(R.string.kk_sing_empty_tips);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View emptyView = LayoutInflater.from(context).inflate(R.layout.kk_hall_info_empty_item, parent, false);
            return new ItemEmptyViewHolder(emptyView);
        } else {
            View contentView = LayoutInflater.from(context).inflate(R.layout.kk_sing_rank_item, parent, false);
            return new ItemViewHolder(contentView);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView musicNameView, singerView;
        private PortraitThreeView rankPortraitView;
        private ImageView lineView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            musicNameView = itemView.findViewById(R.id.tv_music_name);
            singerView = (TextView) itemView.findViewById(R.id.tv_music_singer);
            rankPortraitView = itemView.findViewById(R.id.ptv_rank);
            lineView = itemView.findViewById(R.id.iv_line);
        }
    }

    class ItemEmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView emptyText;

        public ItemEmptyViewHolder(View itemView) {
            super(itemView);
            emptyText = itemView.findViewById(R.id.tv_text);
        }
    }
}
