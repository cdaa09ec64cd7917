/*
 * A RecyclerView adapter that shows room cards, each half the screen width, from a list of
 * RoomNode entries. appendRooms and replaceRooms fill the shared roomNodes list and redraw
 * everything. onCreateViewHolder inflates a single item layout, and the holder sizes its thumbnail
 * from the widths computed in the constructor. onBindViewHolder hands each node to bindItem, which
 * fills the thumbnail, name, live or rest state, side label and mode badge. bindItem also wires a
 * click that opens either the user's profile or the room. sourceType is read only when a card is
 * clicked, so setting it later still affects cards that are already bound.
 */
package com.galmeto.meshow.main.playtogether.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.roomdata.RoomDataCollection;
import com.galmeto.meshow.util.widget.CornerImageView;

import java.util.ArrayList;
import java.util.List;

public class PlayListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private int itemWidth;
    private int itemHeight;
    private List<RoomNode> roomNodes;
    private int sourceType;

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public PlayListAdapter(Context context) {
        this.context = context;
        this.roomNodes = new ArrayList<>();
        // Two tiles share the screen width minus a 6dp gap. For example, a 1080px screen at
        // density 3 has an 18px gap, giving (1080 - 18) / 2 = 531px per tile.
        this.itemWidth = (Global.screenWidth - Util.dip2px(this.context, 6)) / 2;
        // The height keeps a 240:216 width-to-height ratio, so it equals width * 0.9. The 531px
        // tile from the example above becomes 477px tall after truncation.
        this.itemHeight = (int) (this.itemWidth / (1.0 * 240 / 216));
    }

    /**
     * New rooms go to the end of the list and every row is redrawn. A null list throws in the log
     * call before the list is touched.
     */
    public void appendRooms(List<RoomNode> list) {
        Log.d("PlaySubAdapter", "list = " + list.toString());
        if (this.roomNodes == null) {
            this.roomNodes = new ArrayList<RoomNode>();
        }
        this.roomNodes.addAll(list);
        notifyDataSetChanged();
    }

    public int getRoomCount() {
        if (this.roomNodes != null) {
            return roomNodes.size();
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        // roomNodes is set in the constructor and only ever replaced with a new list, so it is not
        // null here.
        return this.roomNodes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only ItemViewHolder is ever created, so this check just guards the cast.
        if (holder instanceof ItemViewHolder) {
            bindItem((ItemViewHolder) holder, this.roomNodes.get(position), position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(this.context).inflate(R.layout.kk_view_play_item, parent, false);
        return new ItemViewHolder(view);
    }


    /**
     * The label rules are checked in priority order: an image URL first, then red text when
     * sideLabelColor is 2, then the week-star label for roomIcon 6, then orange text. If none
     * match, the view keeps the GONE state that bindItem set.
     */
    private void bindSideLabel(TextView tvLeft, RoomNode node, int roomIcon) {
        if (!TextUtils.isEmpty(node.sideLabelIcon)) {
            GlideUtil.setBackgroundUrl(tvLeft, node.sideLabelIcon);
            tvLeft.setVisibility(View.VISIBLE);
            // An image label gets a fixed 80x25dp box inset 5dp from the left and top. Its text is
            // cleared so that only the background image shows.
            setMarginsAndSize(tvLeft, Util.dp2px(5),
                    Util.dp2px(5),
                    Util.dp2px(80),
                    Util.dp2px(25));
            tvLeft.setText("");
        } else if (node.sideLabelColor == 2 && !TextUtils.isEmpty(node.sideLabelContent)) {
            tvLeft.setBackgroundResource(R.drawable.kk_room_tab_bg_red);
            tvLeft.setVisibility(View.VISIBLE);
            // -2 is the value of LayoutParams.WRAP_CONTENT, so text labels size to their content
            // and sit flush left, 8dp down.
            setMarginsAndSize(tvLeft, 0, Util.dp2px(8),
                    -2,
                    -2);
            tvLeft.setText(node.sideLabelContent);
        } else if (roomIcon == 6) {
            tvLeft.setBackgroundResource(R.drawable.kk_room_tab_bg_red);
            tvLeft.setVisibility(View.VISIBLE);
            setMarginsAndSize(tvLeft, 0, Util.dp2px(8),
                    -2,
                    -2);
            tvLeft.setText(R.string.kk_week_star);
        } else if (!TextUtils.isEmpty(node.sideLabelContent)) {
            tvLeft.setBackgroundResource(R.drawable.kk_room_tab_bg_orange);
            tvLeft.setVisibility(View.VISIBLE);
            setMarginsAndSize(tvLeft, 0, Util.dp2px(8),
                    -2,
                    -2);
            tvLeft.setText(node.sideLabelContent);
        }
    }

    private void bindItem(ItemViewHolder holder, final RoomNode roomNode, final int position) {
        // The thumbnail prefers the static GIF frame and falls back to the small thumbnail. It is
        // requested at 118x116 and uses the same drawable for placeholder and error.
        GlideUtil.loadImageWithConfig(holder.pictureView.getPictureView(),
                TextUtils.isEmpty(roomNode.room_gif_static)
                        ? roomNode.roomThumb_small : roomNode.room_gif_static,
                glideRequestModifier -> glideRequestModifier.setSize(118, 116),
                kkRequestBuilderWrap -> kkRequestBuilderWrap.setPlaceholderResId(R.drawable.kk_live_room_bg_4)
                        .setErrorResId(R.drawable.kk_live_room_bg_4));
        String roomName = roomNode.roomName;
        // A name longer than 8 units, as measured by Util.getStringLength, is cut with ellipsize
        // at 7.
        if (!TextUtils.isEmpty(roomName) && Util.getStringLength(roomName) > 8) {
            roomName = IChatMessage.MessageFormat.ellipsize(roomName, 7);
        }
        holder.roomNameView.setText(roomName);
        final int playState = roomNode.playState;

        // A nonzero playState counts as live and shows the formatted member count. Zero hides the
        // count and shows "playback" when isPlaybackActor is 1, otherwise "rest".
        if (playState != 0) {
            holder.memCountView.setVisibility(View.VISIBLE);
            holder.playIconView.setVisibility(View.GONE);
            holder.memCountView.setText(Util.formatCount2(roomNode.curMembers));
        } else {
            holder.memCountView.setVisibility(View.GONE);
            holder.playIconView.setVisibility(View.VISIBLE);
            holder.playIconView.setText(roomNode.isPlaybackActor == 1 ? R.string.kk_playback : R.string.kk_rest);
        }
        int roomIcon = roomNode.roomIcon;
        // Holders are recycled, and bindSideLabel only ever makes the label visible. Hiding it
        // first stops a label from an earlier room from lingering.
        holder.leftTabView.setVisibility(View.GONE);
        bindSideLabel(holder.leftTabView, roomNode, roomIcon);

        // The tag records which node this holder is showing. The asynchronous badge callback
        // compares against it and drops a bitmap that arrives after the holder has been rebound to
        // another room.
        holder.connectStatusView.setTag(R.id.room_onlive_connect_status, roomNode);
        if (TextUtils.isEmpty(roomNode.modeLabelPath)) {
            holder.connectStatusView.setVisibility(View.GONE);
        } else {
            holder.connectStatusView.setVisibility(View.VISIBLE);
            // Loading with the application context ties the request to the application's lifecycle
            // rather than to a screen.
            Glide.with(this.context.getApplicationContext()).asBitmap().load(roomNode.modeLabelPath)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            if (holder.connectStatusView.getTag(R.id.room_onlive_connect_status) != roomNode) {
                                return;
                            }
                            // The badge is sized from the bitmap's pixels times density over 3. A
                            // 90x30 bitmap therefore stays 90x30px at density 3 and becomes
                            // 60x20px at density 2.
                            int targetWidth = (int) (resource.getWidth() * Global.density / 3.0F);
                            int targetHeight = (int) (resource.getHeight() * Global.density / 3.0F);
                            ViewGroup.LayoutParams layoutParams = holder.connectStatusView.getLayoutParams();
                            layoutParams.width = targetWidth;
                            layoutParams.height = targetHeight;
                            holder.connectStatusView.setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // playState and position are captured at bind time, so the click acts on the state
                // the card was drawn with.
                if (playState == 0) {
                    Util.openUserProfile(context, roomNode.userId, false,
                            false, roomNode.avatar, roomNode.isActor());
                } else {
                    Intent intent = null;
                    try {
                        // The statistics key is built from sourceType at the moment of the click.
                        intent = Util.buildRoomIntent(context,
                                roomNode.userId,
                                roomNode.roomId,
                                roomNode.roomSource,
                                roomNode.streamType,
                                Util.getRoomListStatKey(String.valueOf(sourceType), true));
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    // The clicked position is stored as loadedCount and sent with the event before
                    // the room intent starts.
                    RoomDataCollection.PLAYTOGETHER.loadedCount = position;
                    MeshowUtilActionEvent.insertRoomCateRemark(context, "660",
                            "66002", roomNode.userId, null, position + "");
                    Util.startIntent(context, intent);
                }
            }
        });
    }

    /**
     * The cast requires the view's layout params to be RelativeLayout.LayoutParams; any other
     * parent layout throws ClassCastException.
     */
    private void setMarginsAndSize(View view, int left, int top, int width, int height) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        view.setLayoutParams(layoutParams);
    }


    /**
     * As an inner class the holder reads the adapter's itemWidth and itemHeight. It sizes the
     * thumbnail once, when the holder is created, rather than on each bind.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private CornerImageView pictureView;
        private TextView roomNameView;
        private TextView memCountView;
        private TextView playIconView;
        private TextView leftTabView;
        private ImageView connectStatusView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            pictureView = itemView.findViewById(R.id.room_thumb);
            ViewGroup.LayoutParams params = pictureView.getLayoutParams();
            params.width = itemWidth;
            params.height = itemHeight;
            pictureView.setLayoutParams(params);
            pictureView.setShadeBackground(R.drawable.kk_corner_shade);
            roomNameView = itemView.findViewById(R.id.room_name);
            memCountView = itemView.findViewById(R.id.room_mem_count);
            playIconView = itemView.findViewById(R.id.room_play_icon);
            leftTabView = itemView.findViewById(R.id.left_tab);
            connectStatusView = itemView.findViewById(R.id.room_onlive_connect_status);
        }
    }

    /**
     * Clears the list before adding, so only the new rooms remain, then redraws every row. A null
     * list throws in the log call before the existing rooms are cleared.
     */
    public void replaceRooms(List<RoomNode> list) {
        Log.d("PlaySubAdapter", "list = " + list.toString());
        if (this.roomNodes == null) {
            this.roomNodes = new ArrayList<RoomNode>();
        }
        this.roomNodes.clear();
        this.roomNodes.addAll(list);
        notifyDataSetChanged();
    }
}
