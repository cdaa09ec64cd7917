/*
 * Supplies avatar cells for users who joined a lottery through a BaseAdapter. getView inflates
 * item_lottery_join only when no convertView is offered, keeps the ViewHolder in the view's tag,
 * and loads the portrait of the bean at that position. Item ids are plain positions, and clear
 * empties the list without calling notifyDataSetChanged.
 */
package com.galmeto.meshow.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.struct.LotteryListBean;

import java.util.ArrayList;
import java.util.List;

public class LotteryJoinAdapter extends BaseAdapter {
    private Context context;
    private List<LotteryListBean> lotteryBeans;


    public LotteryJoinAdapter(Context context) {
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
        // The position is used as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View itemView = convertView;
        // A new view is inflated only when none is recycled. The holder stored as its tag lets
        // later calls reuse the looked-up avatar view.
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_lottery_join, parent, false);
            holder = new ViewHolder(itemView);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }
        final LotteryListBean listBean = lotteryBeans.get(position);
        // Requested at 36dp converted to pixels, using the gender and portrait of the bean at this
        // position.
        GlideUtil.loadImageSized(context, listBean.getGender(), Util.dpToPx2(36f), listBean.getPortrait(), holder.avatarView);
        return itemView;
    }

    public void clear() {
        this.lotteryBeans.clear();
    }

    class ViewHolder {
        CircleImageView avatarView;

        public ViewHolder(View itemView) {
            avatarView = itemView.findViewById(R.id.avatar);
        }
    }
}
