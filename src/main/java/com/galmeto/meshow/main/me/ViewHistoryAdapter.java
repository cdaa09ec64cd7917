/*
 * Lists viewed rooms, or a single empty-state row when there are none. View type 0 is a room row
 * and 1 is the empty row, and both depend only on whether the list is empty. A room row shows the
 * poster, name and subscriber count. It then shows either the last play time or, for a live room,
 * the audience count with a running animation. Tapping a row opens the room if it is live,
 * otherwise the host's profile.
 */
package com.galmeto.meshow.main.me;

import android.annotation.SuppressLint;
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

public class ViewHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * The adapter's own list; setRooms replaces its contents and clearRooms empties it.
     */
    private ArrayList<RoomNode> rooms = new ArrayList<>();

    public ViewHistoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * A room opens when playState is above 0 or its source passes isLiveSource29. Otherwise the
     * user's profile opens, and the last flag is true only when actorLevel equals 1.
     */
    private void onItemClick(RoomNode node, View view) {
        if (node.playState > 0 || KKType.RoomSourceType.isLiveSource29(node.roomSource)) {
            Util.jumpToRoom(context, node);
        } else {
            Util.openUserProfile(context, node.userId, false, false, node.avatar, node.actorLevel == 1);
        }
    }

    /**
     * Never returns 0, so the empty row can be drawn. For example, 0 rooms gives 1 item, and 3
     * rooms gives 3 items.
     */
    @Override
    public int getItemCount() {
        return rooms.size() > 0 ? rooms.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (rooms.size() > 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A room holder is created only when the list is non-empty, so rooms.get(position) gets an
        // index within range.
        if (holder instanceof ItemViewHolder) {
            RoomNode node = rooms.get(position);
            ItemViewHolder item = (ItemViewHolder) holder;
            GlideUtil.loadImageWithConfig(item.posterView, node.roomThumb_small,
                    p -> p.setSize(Util.dpToPx2(80.0F), Util.dpToPx2(80.0F)),
                    q -> q.setPlaceholderResId(R.drawable.kk_live_room_bg_4));
            // The room theme wins over the room name, and the name is shown with a fixed suffix
            // appended. The explicit empty text clears a name left behind by a recycled holder.
            if (!TextUtils.isEmpty(node.roomTheme)) {
                item.roomNameText.setText(node.roomTheme);
            } else if (!TextUtils.isEmpty(node.roomName)) {
                item.roomNameText.setText(node.roomName + "的小屋");
            } else {
                item.roomNameText.setText("");
            }
            item.fansText.setText(Util.formatCountLocalized(node.followNum) + Util.getStringRes(R.string.eh_subscribe));
            // Only 0 counts as not live here; any other playState shows the audience count.
            if (node.playState == 0) {
                String time = MeshowUtil.formatTimeAgo(context, node.liveendtime);
                item.descText.setText(String.format(Locale.US, context.getString(R.string.last_play_time), time));
                // The drawable is cleared and the animation cancelled because this holder may have
                // shown a live room before.
                item.descText.setCompoundDrawables(null, null, null, null);
                item.liveLayout.setVisibility(View.GONE);
                item.liveAnimation.cancelAnimation();
            } else {
                String desc = Util.formatCount2(node.curMembers);
                item.descText.setText(desc);
                Drawable drawable = ResourceUtil.getDrawableById(R.drawable.eh_hot_icon);
                // setCompoundDrawables needs explicit bounds, so the icon is sized to its minimum
                // dimensions.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                item.descText.setCompoundDrawables(drawable, null, null, null);
                item.liveLayout.setVisibility(View.VISIBLE);
                item.liveAnimation.playAnimation();
            }
            // The listener is replaced on each bind, so a recycled row opens the node it now
            // shows.
            item.itemView.setOnClickListener(v -> onItemClick(node, v));

        } else if (holder instanceof ItemEmptyViewHolder) {
            ItemEmptyViewHolder item = (ItemEmptyViewHolder) holder;
            item.textView.setText(R.string.kk_viewed_no_data);
            item.imageView.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View rootView = LayoutInflater.from(context).inflate(R.layout.eh_rl_item_view_history, parent, false);
            return new ItemViewHolder(rootView);
        } else {
            View rootView = LayoutInflater.from(context).inflate(R.layout.kk_item_list_empty, parent, false);
            return new ItemEmptyViewHolder(rootView);
        }
    }

    /**
     * Copies the given elements into the adapter's own list, then rebinds every row; an empty
     * argument brings back the empty-state row.
     */
    public void setRooms(List<RoomNode> rooms) {
        this.rooms.clear();
        this.rooms.addAll(rooms);
        notifyDataSetChanged();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private MultiShapeView posterView;
        private TextView roomNameText;
        private TextView fansText;
        private TextView descText;
        private RelativeLayout liveLayout;
        private LottieAnimationView liveAnimation;

        public ItemViewHolder(@NonNull View rootView) {
            super(rootView);
            posterView = rootView.findViewById(R.id.civ_poster);
            roomNameText = rootView.findViewById(R.id.tv_room_name);
            fansText = rootView.findViewById(R.id.tv_fans);
            descText = rootView.findViewById(R.id.tv_desc);
            liveLayout = rootView.findViewById(R.id.rl_live);
            liveAnimation = rootView.findViewById(R.id.lav_live);
        }
    }

    class ItemEmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private ImageView imageView;

        public ItemEmptyViewHolder(View rootView) {
            super(rootView);
            textView = rootView.findViewById(R.id.tv_text);
            imageView = rootView.findViewById(R.id.iv_image);
        }
    }

    /**
     * Empties the list without notifying the view; the activity calls this from onDestroy.
     */
    public void clearRooms() {
        if (this.rooms != null) {
            this.rooms.clear();
        }
    }
}
