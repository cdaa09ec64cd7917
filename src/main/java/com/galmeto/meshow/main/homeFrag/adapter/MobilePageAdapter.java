/*
 * Shows one room per list item, with a cover image, name and viewer count, and asks for the next
 * page through LoadMoreListener as the user scrolls. setRoomList replaces the whole list and
 * clears the loading flag. bindRoom sets that flag when it fires a load request, so only one
 * request goes out until the next setRoomList. Room taps go to OnRoomClickListener with the room
 * and its position.
 */
package com.galmeto.meshow.main.homeFrag.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.bangim.frame.util.Log;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.util.MeshowUtil;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class MobilePageAdapter extends BaseAdapter {
    public final static String logTag = MobilePageAdapter.class.getSimpleName();
    private ArrayList<RoomNode> rooms;
    private Context context;
    /**
     * Room total from the last setRoomList; more rooms are only requested while the list size is
     * at or below it.
     */
    private int totalCount;
    private int maxPosition;
    protected LoadMoreListener loadMoreListener;
    protected OnRoomClickListener roomClickListener;
    /**
     * Set when a load request is sent and cleared only by setRoomList; until then no further
     * onLoadMore fires.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);

    public interface LoadMoreListener {
        void onLoadMore();
    }

    public interface OnRoomClickListener {
        void onRoomClick(RoomNode roomNode, int position);
    }

    public MobilePageAdapter(Context context) {
        this.context = context;
        rooms = new ArrayList<RoomNode>();
    }

    @Override
    public int getCount() {
        return rooms.size();
    }

    @Override
    public RoomNode getItem(int i) {
        return rooms.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the position as id, so ids change when the list is replaced.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        View convertView;
        // A row view is inflated only when there is none to reuse; its holder is kept in the view
        // tag so recycled views skip the findViewById lookups.
        if (view == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.kk_room_list_mobile_item, viewGroup, false);
            holder.thumbView = convertView.findViewById(R.id.mobile_item_img);
            // The cast requires the thumbnail's parent to be a LinearLayout. The image height is
            // set to 90% of the screen width, so 1080 px wide gives 972 px.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)holder.thumbView.getLayoutParams();
            lp.height = (int)(Global.screenWidth * 0.9);
            holder.thumbView.setLayoutParams(lp);
            holder.itemView = convertView;
            holder.nameView = convertView.findViewById(R.id.actor_name);
            holder.watchView = convertView.findViewById(R.id.watch_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
            convertView = view;
        }
        bindRoom(i, holder);
        return convertView;
    }

    private void bindRoom(final int position, ViewHolder holder) {
        if (position > maxPosition) {
            maxPosition = position;
        }
        final RoomNode roomNode = getItem(position);
        GlideUtil.loadImageWithConfig(holder.thumbView, roomNode.roomThumb_big, null, e -> e.transition(GlideUtil.crossFadeOptions()).setPlaceholderResId(R.drawable.kk_mobile_default_pic).centerCrop());
        holder.nameView.setText(roomNode.roomName);
        String num = MeshowUtil.formatNumberWithUnit(context, roomNode.curMembers);
        holder.watchView.setText(num);
        // A new listener is set on each bind so that a recycled view reports the room now bound to
        // it, not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != roomClickListener) {
                    roomClickListener.onRoomClick(roomNode, position);
                }
            }
        });
        Log.debug(logTag, "llll position = " + position + " listCount = " + getCount() + "total = " + totalCount + " isloading=" + loading);
        // request the next page once the middle of the list is shown
        if (position == getCount() / 2 && getCount() <= totalCount) {
            if (!loading.get() && loadMoreListener != null) {
                loading.set(true);
                loadMoreListener.onLoadMore();
            }
        }
    }

    public void setRoomList(ArrayList<RoomNode> roomList, int total) {
        // Clearing the flag here lets the next mid-list bind request another page.
        loading.set(false);
        rooms.clear();
        rooms.addAll(roomList);
        totalCount = total;
        notifyDataSetChanged();
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setOnRoomClickListener(OnRoomClickListener clickListener) {
        roomClickListener = clickListener;
    }

    class ViewHolder {
        View itemView;
        ImageView thumbView;
        TextView nameView;
        TextView watchView;
    }
}
