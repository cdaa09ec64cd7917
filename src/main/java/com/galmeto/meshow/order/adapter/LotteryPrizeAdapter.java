/*
 * Supplies prize-winner cells, each an avatar and a shortened nickname, through a BaseAdapter.
 * getView inflates item_lottery_prize only when no convertView is offered, stores the ViewHolder
 * as the view's tag, and refills both views on every call from the bean at that position. This
 * adapter reads gender, portrait and nickname as fields on the bean rather than through getters.
 * Ids equal positions, and clear empties the list without notifying observers.
 */
package com.galmeto.meshow.order.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.struct.LotteryListBean;

import java.util.ArrayList;
import java.util.List;

public class LotteryPrizeAdapter extends BaseAdapter {
    private Context context;
    private List<LotteryListBean> lotteryBeans;


    public LotteryPrizeAdapter(Context context) {
        this.context = context;
        lotteryBeans = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return lotteryBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return lotteryBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids change when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View itemView = convertView;
        // Inflation happens only without a recycled view; otherwise the holder is taken back from
        // the tag set here.
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_lottery_prize, parent, false);
            holder = new ViewHolder(itemView);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }
        final LotteryListBean listBean = lotteryBeans.get(position);
        // The avatar request is sized to 44dp converted to pixels, and the bean's gender is passed
        // along with the portrait.
        GlideUtil.loadImageSized(context, listBean.gender, Util.dpToPx2(44f), listBean.portrait, holder.avatarView);
        // Nicknames are cut to 5 characters with an ellipsis. An empty nickname clears the reused
        // view's previous name.
        if (!TextUtils.isEmpty(listBean.nickname))
            holder.nameView.setText(Util.truncateWithEllipsis(listBean.nickname, 5));
        else
            holder.nameView.setText("");
        return itemView;
    }

    /**
     * No notifyDataSetChanged follows, so the host keeps old cells until the caller notifies it.
     */
    public void clear() {
        this.lotteryBeans.clear();
    }

    class ViewHolder {
        CircleImageView avatarView;
        TextView nameView;

        public ViewHolder(View itemView) {
            avatarView = itemView.findViewById(R.id.avatar);
            nameView = itemView.findViewById(R.id.name);
        }
    }
}
