/*
 * Shows a RecyclerView list of family rooms, or a single placeholder row when there are none. The
 * adapter keeps its own room list: setRooms copies the given entries and refreshes the view.
 * getItemCount and getItemViewType both switch on whether that list is empty. View type 0 binds an
 * ItemViewHolder with the cover, title, id, owner line and live badge, and type 1 binds an
 * ItemEmptyViewHolder with the empty message. Tapping a room row either enters the live room or
 * opens the owner's user page, depending on liveType and roomSource.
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
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.MultiShapeView;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.struct.FamilyListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 家族直播列表
 */
public class FamilyRoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    /**
     * The adapter's own list starts empty, so the placeholder row shows until setRooms is called.
     */
    private ArrayList<FamilyListBean.FamilyRoomDTOResult> rooms = new ArrayList<>();

    public FamilyRoomAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType returns 0 only while rooms exist; any other type gets the empty layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.kk_item_family_room, parent, false);
            return new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.kk_item_family_room_empty, parent, false);
            return new ItemEmptyViewHolder(view);
        }
    }

    /**
     * Clears and then copies the entries into the adapter's list, so later changes to the caller's
     * list do not alter the rows shown. Duplicates are kept as given.
     */
    public void setRooms(List<FamilyListBean.FamilyRoomDTOResult> rooms) {
        this.rooms.clear();
        this.rooms.addAll(rooms);
        notifyDataSetChanged();
    }

    /**
     * This does not call notifyDataSetChanged, so the rows on screen stay until something else
     * refreshes the adapter.
     */
    public void clearRooms() {
        if (rooms != null) {
            this.rooms.clear();
        }
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one item, the placeholder. For example, 0 rooms gives 1 and
        // 3 rooms gives 3.
        return rooms.size() > 0 ? rooms.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on the whole list, not on the position, so all rows share one type at
        // any moment.
        if (rooms.size() > 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            FamilyListBean.FamilyRoomDTOResult item = rooms.get(position);
            ItemViewHolder mHolder = (ItemViewHolder) holder;
            // The cover loads from the poster at 80dp square, with the default image used both as
            // a placeholder and on error.
            GlideUtil.loadImageWithConfig(mHolder.cover, item.poster, glide -> glide.setSize(Util.dp2px(80.0F), Util.dp2px(80.0F)), glide -> glide.setPlaceholderResId(R.drawable.kk_image_default).setErrorResId(R.drawable.kk_image_default));
            // The title falls back to the nickname when the theme is empty. If both are empty, it
            // is cleared.
            if (!TextUtils.isEmpty(item.roomTheme)) {
                mHolder.titleText.setText(item.roomTheme);
            } else if (!TextUtils.isEmpty(item.nickname)) {
                mHolder.titleText.setText(item.nickname);
            } else {
                mHolder.titleText.setText("");
            }
            // The shown id prefers luckId when it is positive. For example, luckId 0 with actorId
            // 123 shows 123.
            mHolder.idText.setText(Util.formatString(R.string.kk_family_room_id, item.luckId > 0 ? item.luckId : item.actorId));
            // A room with liveType above zero shows the badge and plays the animation. Otherwise
            // the badge is hidden and the animation cancelled, so a recycled row does not keep
            // animating.
            if (item.liveType > 0) {
                mHolder.liveBadge.setVisibility(View.VISIBLE);
                mHolder.liveAnimation.playAnimation();
            } else {
                mHolder.liveBadge.setVisibility(View.GONE);
                mHolder.liveAnimation.cancelAnimation();
            }
            // The owner line is cleared when there is no nickname, so a recycled row does not show
            // the previous owner.
            if (!TextUtils.isEmpty(item.nickname)) {
                mHolder.nicknameText.setText(Util.formatString(R.string.kk_family_room_owner, item.nickname));
            } else {
                mHolder.nicknameText.setText("");
            }

            // Each bind replaces the listener, so a tap acts on the item currently bound to this
            // row.
            mHolder.itemView.setOnClickListener(v -> {
                enterRoom(item, v);
            });

        } else if (holder instanceof ItemEmptyViewHolder) {
            ItemEmptyViewHolder mHolder = (ItemEmptyViewHolder) holder;
            mHolder.emptyTitle.setText(R.string.kk_family_room_empty);
            // The placeholder shows only the text; its icon is hidden.
            mHolder.emptyIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up a room row's views once so each bind can reuse them.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        private MultiShapeView cover;
        private RelativeLayout liveBadge;
        private LottieAnimationView liveAnimation;
        private TextView titleText;
        private TextView idText;
        private TextView nicknameText;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            cover = itemView.findViewById(R.id.item_cover);
            titleText = itemView.findViewById(R.id.item_title);
            idText = itemView.findViewById(R.id.item_id);
            nicknameText = itemView.findViewById(R.id.item_nickname);
            liveBadge = itemView.findViewById(R.id.live_badge);
            liveAnimation = itemView.findViewById(R.id.live_icon);
        }
    }

    /**
     * Holds the placeholder's text and icon views.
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
     * A room that is live (liveType above zero) or whose source passes isLiveSource29 opens the
     * room. actorId is passed for both ids, along with the stream type normalized from 0 and the
     * Scheme entry name. Any other room opens the owner's user page with the poster as the image,
     * and the last flag is true only when actorLevel equals 1.
     */
    private void enterRoom(FamilyListBean.FamilyRoomDTOResult room, View view) {
        if (room.liveType > 0 || KKType.RoomSourceType.isLiveSource29(room.roomSource)) {
            Util.enterRoom(context, room.actorId, room.actorId, room.roomSource, KKType.StreamType.normalizeStreamType(0), EnterFromManager.FromItem.Scheme.buildName());
        } else {
            Util.goToUserPage(context, room.actorId, false, false, room.poster, room.actorLevel == 1);
        }
    }
}
