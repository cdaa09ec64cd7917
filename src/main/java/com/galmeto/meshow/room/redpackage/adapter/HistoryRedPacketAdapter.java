/*
 * Feeds a ListView with received red packet records, each row showing the sender's name and a
 * formatted receive time. Tapping a row posts an action event carrying the room id. It then either
 * calls Util.openRoomDefault for visitors or shows a details popup built on the parent view.
 * setDetails copies in a new list and refreshes. Of the activity-state callbacks, only destroy
 * does any work: it releases the context, the parent view and the rows.
 */
package com.galmeto.meshow.room.redpackage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.listener.OnActivityStateListener;
import com.galmeto.kkcommon.struct.RedPacketDetailInfo;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.RoomRedPacketDetailsPop;

import java.util.ArrayList;

/**
 * 红包历史列表适配器
 */
public class HistoryRedPacketAdapter extends BaseAdapter implements OnActivityStateListener {

    protected Context context;
    private long roomId;
    private ArrayList<RedPacketDetailInfo> details;
    private View parentView;

    public HistoryRedPacketAdapter(View parentView, ListView listView, Context context, long roomId) {
        this.context = context;
        this.parentView = parentView;
        this.roomId = roomId;
        details = new ArrayList<>();
    }

    /**
     * Together with getLayoutResId, this is a public hook that getView reads: this one gives the
     * time format string and that one gives the row layout.
     */
    public int getTitleResId() {
        return R.string.history_red_packet_time;
    }

    public int getLayoutResId() {
        return R.layout.item_history_red_packet;
    }

    /**
     * A null record is ignored. Visitors never reach the popup and are routed through
     * Util.openRoomDefault instead.
     */
    public void showDetails(RedPacketDetailInfo details) {
        if (details == null) {
            return;
        }
        if (CommonSetting.getInstance().isVisitor()) {
            Util.openRoomDefault(context);
        } else {
            new RoomRedPacketDetailsPop(context, parentView, details, null).show();
        }
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public Object getItem(int i) {
        return details.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so a row's id can change after setDetails.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row gets a fresh holder stored as its tag, and a recycled row reuses the holder
        // from its tag, so the findViewById lookups run once per row view.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(getLayoutResId(), viewGroup, false);

            holder.contentLayout = view.findViewById(R.id.content_layout);
            holder.nameView = view.findViewById(R.id.sender_name);
            holder.timeView = view.findViewById(R.id.receive_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        RedPacketDetailInfo info = details.get(i);
        if (info != null) {
            // The record is stored on the view under a tag key and read back when the row is
            // clicked, so the click always uses the record from the latest bind.
            holder.contentLayout.setTag(R.string.tag_red_packet_info, info);
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event is posted before showDetails, so it fires for visitors too.
                    MeshowUtilActionEvent.postEvent("18", "1809", roomId, null);
                    RedPacketDetailInfo redPacketDetailInfo = (RedPacketDetailInfo) v.getTag(R.string.tag_red_packet_info);
                    showDetails(redPacketDetailInfo);
                }
            });
            // An empty sender clears the text so that a recycled row does not show the previous
            // sender.
            if (!TextUtils.isEmpty(info.senderName)) {
                holder.nameView.setText(context.getResources().getString(R.string.history_red_packet_sender, info.senderName));
            } else {
                holder.nameView.setText("");
            }
            // The time text is the format string from getTitleResId, filled with receivedTime
            // after it passes through Util.formatNumber2.
            holder.timeView.setText(context.getResources().getString(getTitleResId(), Util.formatNumber2(info.receivedTime)));
        } else {
            // A null record still gets a row, with its click handler removed and both texts
            // cleared so nothing carries over from recycling.
            holder.contentLayout.setOnClickListener(null);
            holder.nameView.setText("");
            holder.timeView.setText("");
        }
        return view;
    }

    /**
     * Copies the given items into the adapter's own list. A null argument throws at addAll, after
     * the old rows have already been cleared.
     */
    public void setDetails(ArrayList<RedPacketDetailInfo> details) {
        this.details.clear();
        this.details.addAll(details);
        notifyDataSetChanged();
    }

    class ViewHolder {
        RelativeLayout contentLayout;
        TextView nameView;
        TextView timeView;
    }

    @Override
    public void onActivityResumed() {
    }

    @Override
    public void onActivityPaused() {
    }

    /**
     * Drops the rows and the context so the adapter no longer holds the activity.
     */
    @Override
    public void onActivityDestroyed() {
        context = null;
        // The parent view is released as well, since it is the view the details popup is built on.
        parentView = null;
        if (details != null) {
            details.clear();
        }
    }
}
