/*
 * Feeds a RecyclerView with room cards built from RoomNode data. updateRooms replaces the
 * adapter's list and redraws everything. onCreateViewHolder inflates a card and sizes its
 * thumbnail from the dimensions computed in the constructor. onBindViewHolder passes each card to
 * bindItem, which fills in the thumbnail, title, live count or idle text, side label, mode icon
 * and click action. setUserId should be called before cards are clicked, because its value goes
 * into the statistics key of the room intent.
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

public class LiveListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held for inflation, Glide loads and starting intents for the adapter's whole life.
     */
    private Context context;
    private List<RoomNode> roomNodes;
    private int itemWidth;
    private int itemHeight;
    private long userId;

    public LiveListAdapter(Context context) {
        this.context = context;
        this.roomNodes = new ArrayList<>();
        // Half of the screen width after taking off 6dp, e.g. a 1080px screen at density 3 gives
        // (1080 - 18) / 2 = 531px.
        itemWidth = (Global.screenWidth - Util.dpToPx(context, 6.0F)) / 2;
        // Dividing by 1.111… makes the height nine tenths of the width, e.g. 531 / 1.111… = 477.9,
        // which truncates to 477px.
        itemHeight = (int) (itemWidth / 1.1111111111111111111111111111111);
    }

    /**
     * 刷新数据
     *
     * @param nodes
     */
    public void updateRooms(List<RoomNode> nodes) {
        Log.logDoTaskMsgIn("LiveListAdapter", "list = " + nodes.toString());
        if (this.roomNodes == null) {
            this.roomNodes = new ArrayList<>();
        }

        // The caller's nodes are copied into the adapter's own list, so later changes to the
        // caller's list only show after the next updateRooms call.
        this.roomNodes.clear();
        this.roomNodes.addAll(nodes);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return roomNodes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // onCreateViewHolder ignores viewType and creates only ItemViewHolder, so this check
        // matches every holder it makes.
        if (viewHolder instanceof ItemViewHolder) {
            bindItem((ItemViewHolder) viewHolder, roomNodes.get(position), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.kk_view_play_item, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        return holder;
    }

    /**
     * 每一项
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private CornerImageView roomThumb;
        private TextView roomNameView;
        private TextView memCountView;
        private TextView playIconView;
        private TextView leftTabView;
        private ImageView connectStatusView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // The thumbnail is resized once, when the holder is created, using the constructor's
            // dimensions. Binding never changes this size.
            roomThumb = (CornerImageView) itemView.findViewById(R.id.room_thumb);
            ViewGroup.LayoutParams layoutParams = roomThumb.getLayoutParams();
            layoutParams.width = itemWidth;//设置当前控件布局的宽度
            layoutParams.height = itemHeight;//设置当前控件布局的高度
            roomThumb.setLayoutParams(layoutParams);
            roomThumb.setShadeBackground(R.drawable.kk_corner_shade);
            roomNameView = itemView.findViewById(R.id.room_name);
            memCountView = itemView.findViewById(R.id.room_mem_count);
            playIconView = itemView.findViewById(R.id.room_play_icon);
            leftTabView = itemView.findViewById(R.id.left_tab);
            connectStatusView = itemView.findViewById(R.id.room_onlive_connect_status);
        }
    }


    /**
     * 绑定数据
     *
     * @param holder
     * @param node
     * @param position
     */
    private void bindItem(ItemViewHolder holder, RoomNode node, int position) {

        // 绑定直播间图片
        GlideUtil.loadImageWithConfig(
                holder.roomThumb.getPictureView(),
                (TextUtils.isEmpty(node.room_gif_static) ? node.roomThumb_small : node.room_gif_static),
                configure -> configure.setSize(118, 116),
                wrap -> wrap.setPlaceholderResId(R.drawable.kk_live_room_bg_4)
                        .setErrorResId(R.drawable.kk_live_room_bg_4));

        // 处理房间标题
        String roomName = node.roomName;
        // Titles with a measured width over 8 are cut down to 7 units by the chat ellipsize
        // helper.
        if (!TextUtils.isEmpty(roomName) && Util.getTextWidth(roomName) > 8) {
            roomName = IChatMessage.MessageFormat.ellipsize(roomName, 7);
        }

        holder.roomNameView.setText(roomName);

        // Captured as a final local so the click listener below sees the state from this bind.
        final int playState = node.playState;
        // 绑定在线人数
        if (playState != 0) {
            holder.memCountView.setVisibility(View.VISIBLE);
            holder.playIconView.setVisibility(View.GONE);
            holder.memCountView.setText(Util.formatCount2(node.curMembers));
        } else {
            holder.memCountView.setVisibility(View.GONE);
            holder.playIconView.setVisibility(View.VISIBLE);
            holder.playIconView.setText(node.isPlaybackActor == 1 ? R.string.kk_playback : R.string.kk_rest);
        }

        // 绑定房间 tag
        int sideLabelType = node.roomIcon;
        // Hiding the label first matters because bindSideLabel only makes it visible when one of
        // its branches matches. Without this, a recycled card would keep the previous room's
        // label.
        holder.leftTabView.setVisibility(View.GONE);
        bindSideLabel(holder.leftTabView, node, sideLabelType);

        // 绑定模式
        if (TextUtils.isEmpty(node.modeLabelPath)) {
            // Clearing the tag makes any bitmap still loading for this recycled view fail the
            // check in onResourceReady, so it is ignored.
            holder.connectStatusView.setTag(null);
            holder.connectStatusView.setVisibility(View.GONE);
        } else {
            // The tag records which path this view currently wants. It is set before the load
            // starts so the callback can compare against it.
            holder.connectStatusView.setTag(node.modeLabelPath);
            holder.connectStatusView.setVisibility(View.VISIBLE);
            Glide.with(context.getApplicationContext())
                    .asBitmap()
                    .load(node.modeLabelPath)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource,
                                                    @Nullable Transition<? super Bitmap> transition) {
                            // The holder may have been rebound to another room while Glide was
                            // loading. A late bitmap whose path no longer matches the tag is
                            // dropped.
                            if (!node.modeLabelPath.equals(holder.connectStatusView.getTag())) {
                                return;
                            }
                            // The bitmap's pixel size is scaled by density / 3, e.g. a 90x30
                            // bitmap at density 2 becomes 60x20.
                            final int finalwidth = (int) (resource.getWidth() * Global.density / 3.0F);
                            final int finalheight = (int) (resource.getHeight() * Global.density / 3.0F);
                                /* 改变宽高 */
                            ViewGroup.LayoutParams lp = holder.connectStatusView.getLayoutParams();
                            lp.width = finalwidth;//设置当前控件布局的宽度
                            lp.height = finalheight;//设置当前控件布局的高度
                            holder.connectStatusView.setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            // this is called when imageView is cleared on lifecycle call or for
                            // some other reason.
                        }
                    });
        }

        // 绑定直播间的点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An idle room (playState 0) opens the user's profile instead of entering the
                // room.
                if (playState == 0) {
                    Util.openUserProfile(context, node.userId, false, false, node.avatar, node.isActor());
                    return;
                }

                // 跳转到房间页面
                Intent intent = null;
                try {
                    // The statistics key is built from the userId given to setUserId, which stays
                    // 0 if that method was never called.
                    intent = Util.buildRoomIntent(context, node.userId, node.roomId, node.roomSource, node.streamType, Util.getRoomListStatKey("" + userId, false));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

                // 点击统计房间位置
                RoomDataCollection.PLAYTOGETHER.loadedCount = position;
                MeshowUtilActionEvent.insertRoomCateRemark(context, "648", "64808", node.userId, null, position + "");
                Util.startIntent(context, intent);
            }
        });
    }

    /**
     * Casts to RelativeLayout.LayoutParams, so the view must sit inside a RelativeLayout, or a
     * ClassCastException is thrown.
     */
    private void applyLayout(View view, int leftMargin, int topMargin, int width, int height) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = topMargin;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Branches are tried in priority order: icon image, then red text when sideLabelColor is 2,
     * then the week-star text when type is 6, then orange text. If none matches, the view stays as
     * the caller left it.
     */
    private void bindSideLabel(TextView sideLabelView, RoomNode node, int type) {
        if (!TextUtils.isEmpty(node.sideLabelIcon)) {
            //设置背景
            GlideUtil.setBackgroundUrl(sideLabelView, node.sideLabelIcon);
            sideLabelView.setVisibility(View.VISIBLE);
            // An image label is a fixed 80x25dp placed 5dp in from the corner. Its text is cleared
            // so text from a recycled card does not draw over the image.
            applyLayout(sideLabelView, Util.dpToPx2(5.0F), Util.dpToPx2(5.0F), Util.dpToPx2(80.0F), Util.dpToPx2(25.0F));
            sideLabelView.setText("");
        } else if (node.sideLabelColor == 2 && !TextUtils.isEmpty(node.sideLabelContent)) {
            //红色tag
            sideLabelView.setBackgroundResource(R.drawable.kk_room_tab_bg_red);
            sideLabelView.setVisibility(View.VISIBLE);
            // Text labels wrap their content and sit 8dp from the top with no left margin.
            applyLayout(sideLabelView, 0, Util.dpToPx2(8.0F), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            sideLabelView.setText(node.sideLabelContent);
        } else if (type == 6) {
            //周星红色类型
            sideLabelView.setBackgroundResource(R.drawable.kk_room_tab_bg_red);
            sideLabelView.setVisibility(View.VISIBLE);
            applyLayout(sideLabelView, 0, Util.dpToPx2(8.0F), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            sideLabelView.setText(R.string.kk_week_star);

        } else if (!TextUtils.isEmpty(node.sideLabelContent)) {
            sideLabelView.setBackgroundResource(R.drawable.kk_room_tab_bg_orange);
            sideLabelView.setVisibility(View.VISIBLE);
            applyLayout(sideLabelView, 0, Util.dpToPx2(8.0F), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            sideLabelView.setText(node.sideLabelContent);
        }
    }

    /**
     * Stored for the statistics key built when a live room is clicked, and it only affects clicks
     * that happen after this call.
     */
    public void setUserId(long userId) {
        this.userId = userId;
    }
}
