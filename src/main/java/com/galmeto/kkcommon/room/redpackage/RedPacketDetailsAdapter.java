/*
 * A ListView adapter that shows one header row followed by one row per receiver. setDetailInfo
 * copies the receive list into packetList and sets count to its size plus one. getView then maps
 * position 0 to the header and position n to packetList entry n-1. The two row layouts are
 * separate view types, and each keeps a ViewHolder in its view tag. The owning activity calls
 * onActivityDestroyed, which detaches the adapter from its list and clears context, count and
 * detailInfo, so getCount returns 0 afterwards.
 */
package com.galmeto.kkcommon.room.redpackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.listener.OnActivityStateListener;
import com.galmeto.kkcommon.struct.RedPacketDetailInfo;
import com.galmeto.kkcommon.struct.RedPacketGetInfo;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;

import java.util.ArrayList;

/**
 * 红包详情列表
 */
public class RedPacketDetailsAdapter extends BaseAdapter implements OnActivityStateListener {
    private Context context;
    /**
     * Starts at 1, so before setDetailInfo runs the list already has the header slot. That header
     * renders unfilled because detailInfo is still null.
     */
    private int count = 1;
    private final int TYPE_HEADER = 0 ;
    private final int TYPE_ITEM = 1 ;
    private ArrayList<RedPacketGetInfo> packetList;
    private ListView listView;
    private RedPacketDetailInfo detailInfo;


    /**
     * The list view is kept only so onActivityDestroyed can detach this adapter from it.
     */
    public RedPacketDetailsAdapter(Context context, ListView listView) {
        this.context = context;
        this.listView = listView;
        packetList = new ArrayList();
    }
    public void setDetailInfo(RedPacketDetailInfo detailInfo){
        // A null argument is replaced with an empty RedPacketDetailInfo, so after this call
        // detailInfo is non-null until onActivityDestroyed. receiveList itself may still be null,
        // which the check below handles.
        if (detailInfo == null){
            this.detailInfo = new RedPacketDetailInfo();
        } else {
            this.detailInfo = detailInfo;
        }
        packetList.clear();
        if (this.detailInfo.receiveList != null)
            packetList.addAll(this.detailInfo.receiveList);
        // Adds one slot for the header, e.g. 3 receivers give a count of 4: position 0 is the
        // header and positions 1 to 3 are receivers.
        count = packetList.size()+1;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int i) {
        // Rows never go through getItem; getView reads packetList and detailInfo directly.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns either 0 or 1, which stays within the range 0 to getViewTypeCount()-1 that
        // ListView requires for recycling.
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType can return, so ListView keeps
        // separate recycle pools for header and item views.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int current = getItemViewType(position);
        //优化ViewHolder
        ViewHolder viewHolder1 = null;
        // Only one of the two holders is set on each call, chosen by the view type. The other
        // stays null and is never read on that path.
        ViewHolder viewHolder2 = null;
        // ListView only recycles a view into a position with the same view type. So a non-null
        // convertView always carries the holder kind built for that type, and the cast below
        // matches.
        if (convertView == null) {
            if (current == TYPE_HEADER) {
                viewHolder2 = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.kk_red_packet_details_header, parent, false);
                viewHolder2.avatar = convertView.findViewById(R.id.red_packet_header_avatar);
                viewHolder2.countText = convertView.findViewById(R.id.red_packet_header_title);
                viewHolder2.timeText = convertView.findViewById(R.id.red_packet_header_time);
                viewHolder2.resultText = convertView.findViewById(R.id.red_packet_header_result);
                viewHolder2.amountText = convertView.findViewById(R.id.red_packet_header_amount);
                convertView.setTag(viewHolder2);
            } else if (current == TYPE_ITEM) {
                viewHolder1 = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.kk_red_packet_details_item, parent, false);
                viewHolder1.rankText = convertView.findViewById(R.id.red_packet_item_rank);
                viewHolder1.nameText = convertView.findViewById(R.id.red_packet_item_name);
                viewHolder1.itemAmountText = convertView.findViewById(R.id.red_packet_item_amount);
                convertView.setTag(viewHolder1);
            }
        } else {
            if (current == TYPE_HEADER) {
                viewHolder2 = (ViewHolder) convertView.getTag();
            } else if (current == TYPE_ITEM) {
                viewHolder1 = (ViewHolder) convertView.getTag();
            }
        }
        // Null only after onActivityDestroyed; the view is then returned with whatever content it
        // already had.
        if (detailInfo != null){
            if (current == TYPE_HEADER) {
                int tip;
                // The placeholder and error drawable, also used when there is no senderId, depends
                // only on whether receivedCount is exactly 1. Resource IDs are looked up by name.
                if (detailInfo.receivedCount ==1){
                    tip = ResourceUtil.getDrawableIdByName("kk_head_avatar_men");
                } else {
                    tip = ResourceUtil.getDrawableIdByName("kk_head_avatar_women");
                }
                CircleImageView avatarView = viewHolder2.avatar;
                if (!TextUtils.isEmpty(detailInfo.senderId)) {
                    // Loads detailInfo.senderId as a bitmap request through the application
                    // context, so the request follows the application's lifecycle, not this
                    // activity's. Its size is 45 density-scaled pixels square, e.g. 135 by 135 at
                    // a density of 3.0. onLoadCleared does nothing, so the last bitmap stays on
                    // the view.
                    Glide.with(context.getApplicationContext()).asBitmap().load(detailInfo.senderId)
                            .placeholder(tip)
                            .error(tip).override((int) (45 * Global.density), (int) (45 * Global.density)).into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            avatarView.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
                } else {
                    avatarView.setImageResource(tip);
                }
                viewHolder2.countText.setText(context.getResources().getString(R.string.kk_red_packet_from, detailInfo.senderName));
                // The summary string is parsed as HTML, so markup in the resource is rendered. It
                // is filled with minAmount and the formatted receivedTime.
                viewHolder2.amountText.setText(Html.fromHtml(context.getResources()
                        .getString(R.string.kk_red_packet_summary, String.valueOf(detailInfo.minAmount), Util.formatNumber2(detailInfo.receivedTime))));
                viewHolder2.timeText.setText(Util.formatDateTimeDot(detailInfo.expireTime));
                int remainCount = detailInfo.remainCount;
                boolean isBoolean = false;
                // Scans the receivers for the first entry whose userId equals the current user's
                // id. On a match, the result line shows that entry's amount and the scan stops.
                if (packetList != null && packetList.size()>0) {
                    for (RedPacketGetInfo itemInfo : packetList) {
                        if (itemInfo != null && itemInfo.userId == CommonSetting.getInstance().getUserId()) {
                            viewHolder2.resultText.setText(context.getResources().getString(R.string.kk_red_packet_got_amount, Util.formatNumber2(itemInfo.amount )));
                            isBoolean = true;
                            break;
                        }
                    }
                }
                // When the current user is not among the receivers, the text is chosen by
                // remainCount: 1 gives the unopened text, and 2 gives the none text. For 2, appId
                // 10 uses a resource looked up by name. Any other value gives the default text.
                if (!isBoolean) {
                    if (remainCount == 1)
                        viewHolder2.resultText.setText(context.getResources().getString(R.string.kk_redpacket_result_unopened));
                    else if (remainCount == 2){
                        if (ReleaseConfig.appId == 10) {
                            viewHolder2.resultText.setText(ResourceUtil.getStringByName("kk_meshow_redpacket_result_none"));
                        } else {
                            viewHolder2.resultText.setText(context.getResources().getString(R.string.kk_redpacket_result_none));
                        }
                    } else
                        viewHolder2.resultText.setText(context.getResources().getString(R.string.kk_redpacket_result_default));
                }
            } else {
                // Position p reads packetList entry p-1. Position 1 gets the first-rank drawable
                // and no number, while position 3 shows "3." on the plain background.
                if (position-1 < packetList.size()) {
                    if (position == 1) {
                        viewHolder1.rankText.setText("");
                        viewHolder1.rankText.setBackgroundResource(R.drawable.kk_red_packet_first_rank);
                    } else {
                        viewHolder1.rankText.setText(String.valueOf(position) + ".");
                        viewHolder1.rankText.setBackgroundResource(R.color.kk_red_packet_rank_bg);
                    }
                    viewHolder1.nameText.setText(packetList.get(position - 1).nickName);
                    viewHolder1.itemAmountText.setText(context.getResources().getString(R.string.kk_red_packet_item_amount, Util.formatNumber2(packetList.get(position - 1).amount)));
                } else {
                    // Blanks every field so a recycled item view does not keep an earlier
                    // receiver's text or rank drawable.
                    viewHolder1.rankText.setText("");
                    viewHolder1.rankText.setBackgroundResource(R.color.kk_red_packet_rank_bg);
                    viewHolder1.nameText.setText("");
                    viewHolder1.itemAmountText.setText("");
                }
            }
        }
        return convertView;
    }



    @Override
    public void onActivityResumed() {
    }

    @Override
    public void onActivityPaused() {
    }

    @Override
    public void onActivityDestroyed() {
        // After these steps, getCount returns 0 and detailInfo is null.
        this.context = null;
        this.count = 0;
        // Detaches the adapter so the list stops asking it for views.
        listView.setAdapter(null);
        this.detailInfo = null;
    }
    /**
     * 缓存列表项的view
     */
    private class ViewHolder {
        //header
        private CircleImageView avatar;
        /**
         * One holder class serves both row types: header rows fill avatar and the four header
         * texts, and item rows fill only rankText, nameText and itemAmountText.
         */
        private TextView countText;
        private TextView amountText;
        private TextView timeText;
        private TextView resultText;
        //detail item
        private TextView rankText;
        private TextView nameText;
        private TextView itemAmountText;

    }
}
