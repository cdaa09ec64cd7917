/*
 * Shows one row per joined lottery entry in a RecyclerView. onCreateViewHolder inflates item_join
 * for every view type, and onBindViewHolder hands each ItemViewHolder to bindItem, which fills
 * nickname, time and avatar from the bean at that position. The list starts empty, and clear
 * empties it without notifying the adapter, so the caller must request a refresh.
 */
package com.galmeto.meshow.order.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.struct.LotteryListBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class JoinAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<LotteryListBean> lotteryBeans;

    public JoinAdapter(Context context) {
        this.context = context;
        lotteryBeans = new ArrayList<>();
    }

    private void bindItem(final ItemViewHolder holder, int position) {
        final LotteryListBean bean = lotteryBeans.get(position);

        // An empty nickname clears the current text, so a reused row does not keep the text it
        // had before.
        if (!TextUtils.isEmpty(bean.getNickname()))
            holder.nicknameView.setText(Util.truncateWithEllipsis(bean.getNickname(), 10));
        else
            holder.nicknameView.setText("");
        // getTime is read as epoch milliseconds and shown in the device's default time zone, e.g.
        // 0 becomes 1970.01.01 00:00 in UTC plus the local offset.
        holder.timeView.setText(new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date(bean.getTime())));

        // The avatar request is sized to 34dp converted to pixels, and the bean's gender and
        // portrait are passed through to GlideUtil.
        GlideUtil.loadImageSized(context, bean.getGender(), Util.dpToPx2(34f), bean.getPortrait(), holder.avatarView);
    }

    @Override
    public int getItemCount() {
        return lotteryBeans.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder as an ItemViewHolder because viewType is
        // ignored there; the check only guards the cast.
        if (holder instanceof ItemViewHolder)
            bindItem((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        view = LayoutInflater.from(context).inflate(R.layout.item_join, parent, false);
        ItemViewHolder viewHolder = new ItemViewHolder(view);
        return viewHolder;
    }

    /**
     * No notifyDataSetChanged follows, so a visible list keeps showing old rows until the caller
     * notifies the adapter.
     */
    public void clear() {
        this.lotteryBeans.clear();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView nicknameView;
        private TextView timeView;
        private CircleImageView avatarView;


        public ItemViewHolder(View itemView) {
            super(itemView);
            nicknameView = itemView.findViewById(R.id.nickname);
            timeView = itemView.findViewById(R.id.time);
            avatarView = itemView.findViewById(R.id.avatar);
        }
    }
}
