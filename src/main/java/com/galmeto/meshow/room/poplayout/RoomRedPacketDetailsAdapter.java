/*
 * Supplies a ListView with one header row followed by one row per red-packet receiver.
 * setDetailInfo copies the receivers into the adapter's own list, sets the row count to that size
 * plus one, then refreshes. getView picks the header or the item layout by position and fills it
 * from detailInfo and that list. onActivityDestroyed drops the data and detaches the adapter from
 * the ListView it was given; rows are no longer bound after that.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.listener.OnActivityStateListener;
import com.galmeto.kkcommon.struct.RedPacketDetailInfo;
import com.galmeto.kkcommon.struct.RedPacketGetInfo;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;

public class RoomRedPacketDetailsAdapter extends BaseAdapter implements OnActivityStateListener {
    /**
     * These values must match getItemViewType, which returns 0 for position 0 and 1 for every
     * other position.
     */
    private final int headerType = 0;
    private final int itemType = 1;
    /**
     * Starts at 1 so that a fresh adapter shows only the header row.
     */
    private int count = 1;
    private Context context;
    private ListView listView;
    private RedPacketDetailInfo detailInfo;
    private ArrayList<RedPacketGetInfo> getInfoList;

    public RoomRedPacketDetailsAdapter(Context context, ListView listView) {
        this.context = context;
        this.listView = listView;
        this.getInfoList = new ArrayList<>();
    }

    /**
     * A null argument becomes an empty RedPacketDetailInfo, so later reads of its fields need no
     * null checks. For example, three receivers give a count of 4: the header plus three items.
     */
    public void setDetailInfo(RedPacketDetailInfo detailInfo) {
        if (detailInfo == null) {
            this.detailInfo = new RedPacketDetailInfo();
        } else {
            this.detailInfo = detailInfo;
        }
        // Clearing first keeps rows from an earlier call out of the new list.
        getInfoList.clear();
        if (this.detailInfo.receiveList != null) {
            getInfoList.addAll(this.detailInfo.receiveList);
        }
        count = getInfoList.size() + 1;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        HeaderViewHolder headerViewHolder = null;
        int type = getItemViewType(i);

        // Recycled views arrive already matching the type of their position, because
        // getViewTypeCount reports two types. The tag cast below therefore gets the holder built
        // for that layout.
        if (view == null) {
            if (type == headerType) {
                headerViewHolder = new HeaderViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.red_packet_details_header, viewGroup, false);

                headerViewHolder.avatar = view.findViewById(R.id.avatar);
                headerViewHolder.nameView = view.findViewById(R.id.name_text);
                headerViewHolder.timeView = view.findViewById(R.id.time_text);
                headerViewHolder.statusView = view.findViewById(R.id.status_text);
                headerViewHolder.summaryView = view.findViewById(R.id.summary_text);

                view.setTag(headerViewHolder);
            } else {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.red_packet_details_item, viewGroup, false);

                viewHolder.rankView = view.findViewById(R.id.rank_text);
                viewHolder.nicknameView = view.findViewById(R.id.nickname_text);
                viewHolder.amountView = view.findViewById(R.id.amount_text);

                view.setTag(viewHolder);
            }
        } else {
            if (type == headerType) {
                headerViewHolder = (HeaderViewHolder) view.getTag();
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
        }

        // After onActivityDestroyed, detailInfo is null and the row is returned unbound.
        if (detailInfo != null) {
            if (type == headerType) {
                int defIcon;
                if (detailInfo.receivedCount == 1) {
                    defIcon = ResourceUtil.getDrawableIdByName("kk_head_avatar_men");
                } else {
                    defIcon = ResourceUtil.getDrawableIdByName("kk_head_avatar_women");
                }

                if (!TextUtils.isEmpty(detailInfo.senderId)) {
                    Glide.with(context.getApplicationContext()).asBitmap().load(detailInfo.senderId).placeholder(defIcon).error(defIcon).override((int) (Global.density * 45.0F),
                            (int) (Global.density * 45.0F)).into(headerViewHolder.avatar);
                } else {
                    headerViewHolder.avatar.setImageResource(defIcon);
                }
                headerViewHolder.nameView.setText(context.getResources().getString(R.string.red_packet_sender_name, detailInfo.senderName));
                headerViewHolder.summaryView.setText(Html.fromHtml(context.getResources().getString(R.string.red_packet_summary, String.valueOf(detailInfo.minAmount), Util.formatNumber2(detailInfo.receivedTime))));
                headerViewHolder.timeView.setText(Util.formatDateTimeDot(detailInfo.expireTime));

                int status = detailInfo.remainCount;
                boolean isReceived = false;
                // The current user's entry, matched by userId, takes precedence. If it is found,
                // the status shows that amount and the remainCount branches are skipped; the loop
                // stops at the first match.
                if (getInfoList != null && getInfoList.size() > 0) {
                    for (RedPacketGetInfo temp : getInfoList) {
                        if (temp != null && temp.userId == CommonSetting.getInstance().getUserId()) {
                            headerViewHolder.statusView.setText(context.getResources().getString(R.string.red_packet_received_amount, Util.formatNumber2(temp.amount)));
                            isReceived = true;
                            break;
                        }
                    }
                }
                // When the user's entry is absent, remainCount picks the message: 1 gives the
                // waiting text, 2 the none text, and any other value the missed text.
                if (!isReceived) {
                    if (status == 1) {
                        headerViewHolder.statusView.setText(context.getResources().getString(R.string.red_packet_result_waiting));
                    } else if (status == 2) {
                        // With appId 10, the none text is looked up by resource name instead of
                        // coming from this module's own string.
                        if(ReleaseConfig.appId == 10) {
                            headerViewHolder.statusView.setText(ResourceUtil.getStringByName("kk_meshow_redpacket_result_none"));
                        } else {
                            headerViewHolder.statusView.setText(context.getResources().getString(R.string.red_packet_result_none));
                        }
                    } else {
                        headerViewHolder.statusView.setText(context.getResources().getString(R.string.red_packet_result_missed));
                    }
                }
            } else {
                // Position 0 is the header, so item position i maps to list index i - 1. Index 0
                // shows the first-place drawable with no text; the others show a one-based rank,
                // for example position 3 gives index 2 and the text "3.".
                int index = i - 1;
                if (index < getInfoList.size()) {
                    if (index == 0) {
                        viewHolder.rankView.setText("");
                        viewHolder.rankView.setBackgroundResource(R.drawable.red_packet_rank_first);
                    } else {
                        viewHolder.rankView.setText(String.valueOf(index + 1) + ".");
                        viewHolder.rankView.setBackgroundResource(R.color.rank_background);
                    }

                    viewHolder.nicknameView.setText(getInfoList.get(index).nickName);
                    viewHolder.amountView.setText(context.getResources().getString(R.string.red_packet_item_amount, Util.formatNumber2(getInfoList.get(index).amount)));
                } else {
                    viewHolder.rankView.setText("");
                    viewHolder.rankView.setBackgroundResource(R.color.rank_background);
                    viewHolder.nicknameView.setText("");
                    viewHolder.amountView.setText("");
                }
            }
        }

        return view;
    }

    @Override
    public int getItemViewType(int position) {
        int type = position == 0 ? 0 : 1;
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * count drops to 0 before the adapter is detached, so the list reports no rows. The references
     * to context and detailInfo are released.
     */
    @Override
    public void onActivityDestroyed() {
        this.context = null;
        count = 0;
        listView.setAdapter(null);
        detailInfo = null;
    }

    /**
     * Holds the item-row views in the view tag, so they are looked up once per inflated row.
     */
    private class ViewHolder {
        TextView rankView;
        TextView nicknameView;
        TextView amountView;
    }

    private class HeaderViewHolder {
        CircleImageView avatar;
        TextView nameView;
        TextView timeView;
        TextView statusView;
        TextView summaryView;
    }

    @Override
    public void onActivityResumed() {
    }

    @Override
    public void onActivityPaused() {
    }
}
