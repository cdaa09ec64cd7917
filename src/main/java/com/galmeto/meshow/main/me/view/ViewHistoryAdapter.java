/*
 * Lists the rooms in the user's browsing history, or one placeholder row when there are none. The
 * adapter keeps its own copy of the nodes; getItemCount and getItemViewType switch on whether that
 * copy is empty to choose between history rows (type 0) and the placeholder (type 1). A row with
 * playState 0 shows when its broadcast ended. Any other playState shows the audience count with a
 * viewer icon and a playing live badge. Tapping a row opens the room from its node when playState
 * is positive or the source passes isLiveSource29, and opens the user page otherwise.
 */
package com.galmeto.meshow.main.me.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.MultiShapeView;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.util.MeshowUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 我的浏览历史列表
 */
public class ViewHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    /**
     * The adapter's own list starts empty, so the placeholder row shows until setNodes is called.
     */
    private ArrayList<RoomNode> nodes = new ArrayList<>();

    public ViewHistoryAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 gets the history row layout. Any other type reuses the family empty layout, whose
        // status_text and icon ids ItemEmptyViewHolder looks up.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.kk_item_my_view_history, parent, false);
            return new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.kk_item_family_room_empty, parent, false);
            return new ItemEmptyViewHolder(view);
        }
    }

    /**
     * Clears and then copies, so later changes to the caller's list do not alter the rows shown
     * until setNodes is called again.
     */
    public void setNodes(List<RoomNode> nodes) {
        this.nodes.clear();
        this.nodes.addAll(nodes);
        notifyDataSetChanged();
    }

    /**
     * This does not notify the adapter, so the rows on screen stay until something else refreshes
     * it.
     */
    public void clearNodes() {
        if (nodes != null) {
            this.nodes.clear();
        }
    }

    @Override
    public int getItemCount() {
        // An empty history still reports one item, the placeholder. For example, 0 nodes gives 1
        // and 5 nodes gives 5.
        return nodes.size() > 0 ? nodes.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty, so every row has the same type at
        // once.
        if (nodes.size() > 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            RoomNode item = nodes.get(position);
            ItemViewHolder mHolder = (ItemViewHolder) holder;
            // The cover uses the small room thumbnail at 80dp square, with the default image as
            // placeholder and on error.
            GlideUtil.loadImageWithConfig(mHolder.cover, item.roomThumb_small, glide -> glide.setSize(Util.dp2px(80.0F), Util.dp2px(80.0F)), glide -> glide.setPlaceholderResId(R.drawable.kk_image_default).setErrorResId(R.drawable.kk_image_default));
            // The title is the room name, or empty when there is none.
            if (!TextUtils.isEmpty(item.roomName)) {
                mHolder.titleText.setText(item.roomName);
            } else {
                mHolder.titleText.setText("");
            }
            // The formatted follower count is joined directly to the follow label, with no
            // separator added here.
            mHolder.followText.setText(Util.formatNumber(item.followNum) + Util.getString(R.string.kk_home_follow));
            // playState 0 takes the ended branch: the status reads from the live-end format
            // string, filled with liveendtime as formatted by MeshowUtil. Any other value,
            // including negatives, takes the live branch.
            if (item.playState == 0) {
                String time = MeshowUtil.formatLiveEndTime(context, item.liveendtime);
                // Locale.US keeps the String.format step the same whatever the device locale.
                mHolder.statusText.setText(String.format(Locale.US, context.getString(R.string.kk_home_live_end), time));
                // Removes the viewer icon so a recycled live row does not keep it once the room
                // has ended.
                mHolder.statusText.setCompoundDrawables(null, null, null, null);
                mHolder.liveBadge.setVisibility(View.GONE);
                mHolder.liveAnimation.cancelAnimation();
            } else {
                String audience = Util.formatMemberCount(item.curMembers);
                mHolder.statusText.setText(audience);
                Drawable drawable = ResourceUtil.getDrawableById(R.drawable.kk_personal_icon_viewers_default);
                // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds
                // are set to the drawable's minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mHolder.statusText.setCompoundDrawables(drawable, null, null, null);

                mHolder.liveBadge.setVisibility(View.VISIBLE);
                mHolder.liveAnimation.playAnimation();
            }

            // Each bind replaces the listener, so a tap acts on the node currently bound to this
            // row.
            mHolder.itemView.setOnClickListener(v -> {
                enterRoom(item, v);
            });

        } else if (holder instanceof ItemEmptyViewHolder) {
            ItemEmptyViewHolder mHolder = (ItemEmptyViewHolder) holder;
            mHolder.emptyTitle.setText(R.string.kk_no_view_history);
            // The placeholder shows the no-history text with its icon hidden.
            mHolder.emptyIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up a history row's views once so each bind can reuse them.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        private MultiShapeView cover;
        private RelativeLayout liveBadge;
        private LottieAnimationView liveAnimation;
        private TextView titleText;
        private TextView followText;
        private TextView statusText;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            cover = itemView.findViewById(R.id.item_cover);
            titleText = itemView.findViewById(R.id.item_title);
            followText = itemView.findViewById(R.id.item_follow);
            statusText = itemView.findViewById(R.id.item_status);
            liveBadge = itemView.findViewById(R.id.live_badge);
            liveAnimation = itemView.findViewById(R.id.live_icon);
        }
    }

    /**
     * Holds the placeholder's text and icon views from the shared empty layout.
     */
    class ItemEmptyViewHolder extends RecyclerView.ViewHolder {

        private TextView emptyTitle;
        private ImageView emptyIcon;

        public ItemEmptyViewHolder(View itemView) {
            super(itemView);

            emptyTitle = itemView.findViewById(R.id.status_text);
            emptyIcon = itemView.findViewById(R.id.icon);
        }
    }

    /**
     * The whole node is handed to enterRoomWithNode when playState is positive or the source
     * passes isLiveSource29. Otherwise the user page opens for userId with the avatar, and the
     * last flag is true only when actorLevel equals 1.
     */
    private void enterRoom(RoomNode room, View view) {
        if (room.playState > 0 || KKType.RoomSourceType.isLiveSource29(room.roomSource)) {
            Util.enterRoomWithNode(context, room);
        } else {
            Util.goToUserPage(context, room.userId, false, false, room.avatar, room.actorLevel == 1);
        }
    }

}
