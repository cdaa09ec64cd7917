/*
 * Adapts a list of RoomNode entries into rows that show a thumbnail, the room name and a formatted
 * member count. The adapter keeps its own list: setRooms copies the given rooms into it and
 * removeRooms deletes matching entries, and each call is followed by a full refresh. Tapping a
 * thumbnail opens that room and then notifies the optional listener set through
 * setItemClickListener, passing it the thumbnail view.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.RoundAngleImageView;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;
import java.util.List;

public class VertRoomListAdapter extends RecyclerView.Adapter<VertRoomListAdapter.MyViewHolder> {

    /**
     * Created in the constructor and never reassigned, so it is never null. Callers' lists are
     * copied into it, not kept.
     */
    private List<RoomNode> rooms;
    private Context context;
    private View.OnClickListener clickListener;

    public VertRoomListAdapter(Context context) {
        this.context = context;
        rooms = new ArrayList<>();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_vert_room_list, parent, false);
        return new MyViewHolder(v);
    }

    /**
     * A null argument just empties the list, so no rows are shown.
     */
    public void setRooms(List<RoomNode> rooms) {
        this.rooms.clear();
        if (rooms != null) {
            this.rooms.addAll(rooms);
        }
        notifyDataSetChanged();
    }

    public void setItemClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return rooms == null ? 0 : rooms.size();
    }

    /**
     * Entries are matched with equals, and each contains/remove pair drops the first equal item. A
     * null or empty argument returns without refreshing the view.
     */
    public void removeRooms(List<RoomNode> rooms) {
        if (rooms != null && !rooms.isEmpty()) {

            for (RoomNode roomNode : rooms) {
                if(this.rooms.contains(roomNode)){
                    this.rooms.remove(roomNode);
                }
            }

            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        RoomNode room = rooms.get(position);
        if (room == null) return;

        holder.nameView.setText(room.roomName);

        String countString = Util.formatCount2(room.curMembers);
        // Counts with a unit suffix show the digits at 12dp and the final unit character at 10dp.
        // For "1.2万" (length 4), the digits span 0 to 3 and the unit spans 3 to 4.
        if (countString.endsWith("万") || countString.endsWith("亿")) {
            int totalLength = countString.length();
            SpannableStringBuilder countSpan = new SpannableStringBuilder(countString);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(Util.dpToPx2(12.0f));
            countSpan.setSpan(sizeSpan, 0, totalLength - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan wanSpan = new AbsoluteSizeSpan(Util.dpToPx2(10.0f));
            countSpan.setSpan(wanSpan, totalLength - 1, totalLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.countView.setText(countSpan);
        } else {
            holder.countView.setText(countString);
        }

        // Loads the small thumbnail scaled to 272 by 272 pixels and shows the default room image
        // while loading and on failure. The application context ties the request to the
        // application lifecycle rather than to a screen.
        Glide.with(context.getApplicationContext())
                .load(room.roomThumb_small)
                .placeholder(R.drawable.default_room_thumb)
                .error(R.drawable.default_room_thumb)
                .override(272, 272)
                .into(holder.thumbView);
        // Storing the node on the view lets the click handler read the room currently bound to
        // this row, since each bind replaces the tag.
        holder.thumbView.setTag(room);
        holder.thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomNode node = (RoomNode) v.getTag();
                if (node == null) return;
                Global.roomSrcType = 21;
                Util.openRoom(context, node.userId, node.roomId, node.roomSource, node.streamType, EnterFromManager.FromItem.Room_List.buildName());
                // The outer listener runs only after the room has been opened, and it receives the
                // thumbnail view whose tag is the RoomNode.
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Keeps the three child views of item_vert_room_list so that binding does not look them up
     * again.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        private RoundAngleImageView thumbView;
        private TextView nameView;
        private TextView countView;

        MyViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.room_thumb);
            nameView = itemView.findViewById(R.id.room_name);
            countView = itemView.findViewById(R.id.room_member_count);
        }
    }

}
