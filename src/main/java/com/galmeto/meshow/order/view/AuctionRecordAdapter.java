/*
 * Shows a list of auction bids in a RecyclerView using a single row layout. setData replaces the
 * held list and addData appends to it, and each is followed by a full rebind. onBindViewHolder
 * hands each row to bindItem, which styles the row by bid state and fills in the name, time,
 * avatar and price. The list is created in the constructor and owned by the adapter, and callers'
 * entries are added into it with addAll.
 */
package com.galmeto.meshow.order.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.struct.AuctionRecordList;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;
import java.util.List;

public class AuctionRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    /**
     * Never reassigned, so it is never null after construction.
     */
    private List<AuctionRecordList.BiddingBean> bidList;

    public AuctionRecordAdapter(Context context) {
        this.context = context;
        bidList = new ArrayList<>();
    }

    private void bindItem(ItemViewHolder vh, int position) {
        AuctionRecordList.BiddingBean bean = bidList.get(position);
        // States 1 and 2 get highlighted colours, a status background and their own label. Every
        // other state uses normal colours, no background and one shared label. Both branches set
        // every styled property, so a recycled row never keeps the other branch's look.
        if (bean.biddingState == 2 || bean.biddingState == 1) {
            vh.nameView.setTextColor(Util.getColor(R.color.record_text_highlight));
            vh.priceView.setTextColor(Util.getColor(R.color.record_text_highlight));
            vh.timeView.setTextColor(Util.getColor(R.color.record_text_highlight));
            vh.statusView.setTextColor(Util.getColor( R.color.record_status_highlight));
            vh.statusView.setBackgroundResource(R.drawable.record_status_bg);
            vh.statusView.setText(bean.biddingState == 1 ? R.string.bidding_state_1 : R.string.bidding_state_2);
        } else {
            vh.nameView.setTextColor(Util.getColor( R.color.record_name_normal));
            vh.priceView.setTextColor(Util.getColor( R.color.record_text_normal));
            vh.timeView.setTextColor(Util.getColor( R.color.record_text_normal));
            vh.statusView.setTextColor(Util.getColor( R.color.record_text_normal));
            // Resource 0 removes any background left over from a highlighted row.
            vh.statusView.setBackgroundResource(0);
            vh.statusView.setText(R.string.bidding_state_other);
        }
        if(!TextUtils.isEmpty(bean.nickName)){
            // The shared helper cuts the name to 5 characters plus an ellipsis.
            vh.nameView.setText(Util.truncateWithEllipsis(bean.nickName,5));
        }
        vh.timeView.setText(Util.formatDateTimeShort(Long.valueOf(bean.biddingTime)));
        // The avatar size is 20dp converted to pixels.
        GlideUtil.loadAvatarNoSex(context, Util.dpToPx2(20.0F),bean.imageUrl,vh.avatarView );
        vh.priceView.setText(Util.formatYuan(bean.afterPrice));
    }

    @Override
    public int getItemCount() {
        return bidList.size();
    }

    public void clearData() {
        if(bidList != null){
            bidList.clear();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        // onCreateViewHolder only ever creates ItemViewHolder, so this check passes for every
        // holder from this adapter.
        if (vh instanceof ItemViewHolder) {
            bindItem((ItemViewHolder) vh, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.auction_record_item,parent, false);
        return new ItemViewHolder(view);
    }

    public void setData(List<AuctionRecordList.BiddingBean> list) {
        Log.d("AuctionRecordAdapter","list = " + list.toString());
        // Clears first so the new list replaces the old one, whereas addData keeps the existing
        // entries.
        bidList.clear();
        bidList.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(List<AuctionRecordList.BiddingBean> list) {
        Log.d("AuctionRecordAdapter","list = " + list.toString());
        bidList.addAll(list);
        notifyDataSetChanged();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView priceView;
        private TextView timeView;
        private CircleImageView avatarView;
        private TextView statusView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name_text);
            timeView = itemView.findViewById(R.id.time_text);
            avatarView = itemView.findViewById(R.id.avatar);
            statusView = itemView.findViewById(R.id.status_text);
            priceView = itemView.findViewById(R.id.price_text);
        }
    }
}
