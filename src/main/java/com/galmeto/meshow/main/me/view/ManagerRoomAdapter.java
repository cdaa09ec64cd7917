/*
 * Shows a list of rooms as RecyclerView rows, or a single placeholder row when the list is empty.
 * The room count drives both getItemCount and getItemViewType, so an empty list gives one item of
 * type 1 and onCreateViewHolder inflates the empty layout for it. setRooms replaces the list and
 * appendRooms extends it, and both redraw everything. Each bound row shows the room's thumbnail,
 * name, display id and a live indicator, and a tap either enters the room or opens the owner's
 * profile, depending on the room's play state and source.
 */
package com.galmeto.meshow.main.me.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.MultiShapeView;
import com.galmeto.meshow.R;

import java.util.ArrayList;
import java.util.List;

public class ManagerRoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Used to inflate rows and to start the room or profile screens from openRoom.
     */
    private Context context;
    /**
     * The adapter owns this list; callers' lists are copied in with addAll rather than kept.
     */
    private ArrayList<RoomNode> rooms = new ArrayList<>();

    public ManagerRoomAdapter(Context context) {
        this.context = context;
    }

    /**
     * Rooms with a playState above zero, or whose source passes isLiveSource29, are entered
     * directly; any other room opens the user profile, with the last flag set only when actorLevel
     * equals 1.
     */
    private void openRoom(RoomNode roomNode, View v) {
        if (roomNode.playState > 0 || KKType.RoomSourceType.isLiveSource29(roomNode.roomSource)) {
            Util.jumpToRoom(context,roomNode);
        }else{
            Util.openUserProfile(context,roomNode.userId,false, false,roomNode.avatar, roomNode.actorLevel == 1);
        }
    }

    @Override
    public int getItemCount() {
        // Reports one item when there are no rooms, so the placeholder row still appears.
        return rooms.size() > 0 ? rooms.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one type while rooms exist; type 1 is used only for the lone placeholder.
        if (rooms.size() > 0) {
            return 0;
        }
        return 1;
    }

    /**
     * Empties the list without notifying the view; the change shows after the next setRooms or
     * appendRooms.
     */
    public void clearRooms(){
        if(rooms!=null) rooms.clear();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ItemViewHolder) {
            // Only ItemViewHolder rows exist while rooms is non-empty, so position is within the
            // list here.
            RoomNode roomNode = rooms.get(position);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

            // The thumbnail is requested at 80dp square, with a placeholder drawable shown while
            // it loads.
            GlideUtil.loadImageWithConfig(itemViewHolder.poster, roomNode.roomThumb_small,
                    modifier -> modifier.setSize(Util.dpToPx2(80.0F), Util.dpToPx2(80.0F)),
                    wrap -> wrap.setPlaceholderResId(R.drawable.kk_live_room_bg_4));

            if (!TextUtils.isEmpty(roomNode.roomName)) {
                itemViewHolder.roomNameText.setText(roomNode.roomName);
            }

            // A lit lucky id replaces the room id: luckId 8888 with luckIdIsLight 1 shows 8888,
            // but with luckIdIsLight 0 or luckId 0 the roomId is shown.
            itemViewHolder.roomIdText.setText(
                    Util.getStringWithArgs(
                            R.string.eh_me_manager_room_id,
                            roomNode.luckId > 0 && roomNode.luckIdIsLight == 1 ? (long) roomNode.luckId : roomNode.roomId));

            // A playState of 0 hides the live badge and cancels its animation, because a recycled
            // holder may still be running it from an earlier live room.
            if (roomNode.playState == 0) {
                itemViewHolder.liveLayout.setVisibility(View.GONE);
                itemViewHolder.liveAnimation.cancelAnimation();
            } else {
                itemViewHolder.liveLayout.setVisibility(View.VISIBLE);
                itemViewHolder.liveAnimation.playAnimation();
            }

            if (!TextUtils.isEmpty(roomNode.roomName)) {
                itemViewHolder.actorText.setText(
                        Util.getStringWithArgs(R.string.eh_me_manager_room_actor,
                                roomNode.roomName));
            }

            // The listener is set again on every bind so that a recycled row opens the room now
            // bound to it.
            itemViewHolder.itemView.setOnClickListener(v -> {
                openRoom(roomNode, v);
            });
        } else if (holder instanceof ItemEmptyViewHolder) {
            ItemEmptyViewHolder itemEmptyViewHolder = (ItemEmptyViewHolder) holder;
            itemEmptyViewHolder.emptyText.setText(R.string.kk_me_manage_empty);
            // The placeholder shows only its text; the image is hidden.
            itemEmptyViewHolder.emptyImage.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 comes from getItemViewType when rooms exist; any other type gets the empty
        // layout.
        if (viewType == 0) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.eh_rl_item_manage_room, parent, false);
            return new ItemViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.kk_item_list_empty, parent, false);
            return new ItemEmptyViewHolder(itemView);
        }
    }

    public void setRooms(List<RoomNode> roomList) {
        this.rooms.clear();
        this.rooms.addAll(roomList);
        // A full refresh is needed because the item count and view type change when the list moves
        // between empty and non-empty.
        this.notifyDataSetChanged();
    }

    public void appendRooms(List<RoomNode> roomNodes) {
        // Logs how many rooms arrive, then appends them after the existing ones.
        Log.logDoTaskMsgIn("ViewHolderAdapter", "appendRoomList size = " + roomNodes.size());
        this.rooms.addAll(roomNodes);
        this.notifyDataSetChanged();
    }

    /**
     * Holds the row views looked up once from the room item layout, so binding does not repeat the
     * lookups.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private MultiShapeView poster;
        private TextView roomNameText;
        private TextView roomIdText;
        private RelativeLayout liveLayout;
        private LottieAnimationView liveAnimation;
        private TextView actorText;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            poster = itemView.findViewById(R.id.civ_poster);
            roomNameText = itemView.findViewById(R.id.tv_room_name);
            roomIdText = itemView.findViewById(R.id.tv_room_id);
            actorText = itemView.findViewById(R.id.tv_actor);
            liveLayout = itemView.findViewById(R.id.rl_live);
            liveAnimation = itemView.findViewById(R.id.lav_live);
        }
    }

    /**
     * Holds the text and image views of the empty-list layout.
     */
    class ItemEmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView emptyText;
        private ImageView emptyImage;

        public ItemEmptyViewHolder(View itemView) {
            super(itemView);
            emptyText = itemView.findViewById(R.id.tv_text);
            emptyImage = itemView.findViewById(R.id.iv_image);
        }
    }
}
