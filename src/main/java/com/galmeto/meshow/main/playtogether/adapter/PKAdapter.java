/*
 * Shows one header row followed either by a list of room cards or by a single placeholder row when
 * there are no rooms. Position 0 is always the header. Every later position maps to roomNodes at
 * position - 1. Season and rank-match data only feed the header, and the setters for them and for
 * rooms rebind the whole list. Header taps are forwarded to an IPKAdapterListener. A room tap
 * opens a profile or a room, depending on the room's playState.
 */
package com.galmeto.meshow.main.playtogether.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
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
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.struct.CurrentSeasonInfo;
import com.galmeto.kkcommon.struct.UserRankMatchInfo;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.roomdata.RoomDataCollection;
import com.galmeto.meshow.util.widget.CornerImageView;

import java.util.ArrayList;
import java.util.List;

public class PKAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 3;
    /**
     * 1 << 2 is 4, which keeps the empty type distinct from TYPE_HEADER (1) and TYPE_ITEM (3).
     */
    private static final int TYPE_EMPTY = TYPE_HEADER << 2;

    /**
     * Used for inflating, reading strings, building intents and for the Glide loads.
     */
    private Context context;

    /**
     * Can become null after clearRooms, so every reader checks for null, and setRooms/addRooms
     * recreate the list.
     */
    private List<RoomNode> roomNodes;
    private IPKAdapterListener listener;

    /**
     * Both infos only affect bindHeader; while they are null the header shows its default content.
     */
    private CurrentSeasonInfo seasonInfo;
    private UserRankMatchInfo rankMatchInfo;

    /**
     * Sent along when a room is opened and reported in the click analytics event.
     */
    private int categoryId;
    /**
     * Computed once in the constructor and applied to every room thumbnail by ItemViewHolder.
     */
    private int itemWidth, itemHeight;

    public PKAdapter(Context context) {
        this.context = context;
        this.roomNodes = new ArrayList<>();
        // Two columns share the width left after a 6dp gap. For example, screenWidth 1080 and 18px
        // for 6dp give (1080 - 18) / 2 = 531.
        itemWidth = (Global.screenWidth - Util.dpToPx(context, 6f)) / 2;
        // With width 531 this gives 531 / 1.1111111111111112 ≈ 477.9, cast down to 477, so the
        // thumbnail is slightly wider than tall.
        itemHeight = (int) (itemWidth / 1.1111111111111112);
    }

    // --------------listener--------------------------
    public void setListener(IPKAdapterListener listener) {
        // May stay null; the header click handlers check it when the click happens, so setting it
        // after binding still works.
        this.listener = listener;
    }

    // --------------data operation--------------------
    public void setCategoryId(int categoryId){
        this.categoryId = categoryId;
    }

    /**
     * A null argument is ignored and keeps the previous season info; any non-null value rebinds
     * every row.
     */
    public void setSeasonInfo(CurrentSeasonInfo currentSeasonInfo) {
        if (currentSeasonInfo == null) {
            return;
        }
        this.seasonInfo = currentSeasonInfo;
        notifyDataSetChanged();
    }

    public void setRankMatchInfo(UserRankMatchInfo rankMatchInfo) {
        if (rankMatchInfo == null) {
            return;
        }
        this.rankMatchInfo = rankMatchInfo;
        notifyDataSetChanged();
    }

    /**
     * The list must be non-null, because the log call dereferences it first. Its elements are
     * copied into the adapter's own list, so later structural changes to the caller's list are not
     * seen here.
     */
    public void setRooms(List<RoomNode> roomNodeList){
        Log.logDoTaskMsgIn("PlaySubAdapter","list = "+roomNodeList.toString());
        // Recreates the list after clearRooms has set it to null.
        if(roomNodes == null){
            roomNodes = new ArrayList<>();
        }
        this.roomNodes.clear();
        this.roomNodes.addAll(roomNodeList);
        notifyDataSetChanged();
    }

    /**
     * Appends to the current rooms, but still notifies a full data change rather than an inserted
     * range.
     */
    public void addRooms(List<RoomNode> roomNodeList){
        Log.logDoTaskMsgIn("PlaySubAdapter","list = "+roomNodeList.toString());
        if(roomNodes == null){
            roomNodes = new ArrayList<>();
        }
        this.roomNodes.addAll(roomNodeList);
        notifyDataSetChanged();
    }

    /**
     * Leaves roomNodes null, so getItemCount then reports 2 rows: the header and the empty
     * placeholder.
     */
    public void clearRooms(){
        if(roomNodes != null){
            roomNodes.clear();
            roomNodes = null;
        }
    }

    /**
     * Counts only room rows, without the header or placeholder, and returns 0 while the list is
     * null.
     */
    public int getRoomCount(){
        if(roomNodes != null){
            return roomNodes.size();
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        // With 0 rooms there are 2 rows (header plus placeholder). With 5 rooms there are 6 rows
        // (header plus 5 cards).
        if (roomNodes == null || roomNodes.size() < 1) {
            return 2;
        } else {
            return roomNodes.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        } else if (roomNodes == null || roomNodes.size() == 0) {
            return TYPE_EMPTY;
        }
        return TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == TYPE_HEADER) {
            View headerView = LayoutInflater.from(context).inflate(R.layout.kk_hall_info_header_item, parent, false);

            return new HeaderViewHolder(headerView);
        } else if (viewType == TYPE_EMPTY) {
            View emptyView = LayoutInflater.from(context).inflate(R.layout.kk_hall_info_empty_item, parent, false);
            ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
            // The placeholder is stretched to the screen height minus 170dp, so it fills the space
            // below the header.
            int margin = Util.dpToPx(context, 170f);
            layoutParams.height = Global.screenHeight - margin;
            emptyView.setLayoutParams(layoutParams);
            return new ItemEmptyViewHolder(emptyView);
        }
        // Every type other than header and empty falls through to a room card.
        View view = LayoutInflater
                .from(context)
                .inflate(R.layout.kk_view_play_item, parent, false);

        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder class picks the binder. For example, position 3 binds roomNodes.get(2), and
        // index 2 becomes the analytics "pos" and the loadedCount.
        if (holder instanceof ItemViewHolder) {
            bindItem((ItemViewHolder) holder, roomNodes.get(position - 1), position - 1);
        } else if (holder instanceof HeaderViewHolder) {
            bindHeader((HeaderViewHolder) holder);
        } else if (holder instanceof ItemEmptyViewHolder) {
            ((ItemEmptyViewHolder) holder).emptyText.setText(R.string.kk_hall_no_liver);
        }
    }

    // -------------viewHolder--------------------------
    class ItemViewHolder extends RecyclerView.ViewHolder {

        private CornerImageView roomThumb;
        private TextView roomName;
        private TextView memberCount;
        private TextView playIcon;
        private ImageView connectStatus;
        private TextView leftTab;

        /**
         * Non-static inner class, so it can read the outer itemWidth/itemHeight and size the
         * thumbnail before any binding.
         */
        public ItemViewHolder(@NonNull View view) {
            super(view);
            roomThumb = view.findViewById(R.id.room_thumb);
            ViewGroup.LayoutParams layoutParams = roomThumb.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            roomThumb.setLayoutParams(layoutParams);
            roomThumb.setShadeBackground(R.drawable.kk_corner_shade);

            roomName = view.findViewById(R.id.room_name);
            memberCount = view.findViewById(R.id.room_mem_count);
            playIcon = view.findViewById(R.id.room_play_icon);
            leftTab = view.findViewById(R.id.left_tab);
            connectStatus = view.findViewById(R.id.room_onlive_connect_status);
        }
    }

    class ItemEmptyViewHolder extends RecyclerView.ViewHolder {

        private TextView emptyText;

        public ItemEmptyViewHolder(@NonNull View itemView) {
            super(itemView);
            emptyText = itemView.findViewById(R.id.tv_text);
        }
    }

    /**
     * Starts with the bonus pool, PK panel and match button hidden and bankView shown; bindHeader
     * toggles the pool, panel and bankView per bind.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout postLayout;

        private TextView titleText;
        private TextView timeText;
        private TextView bonusPoolText;
        private TextView rankText;

        private RelativeLayout pkRoot;
        private View bankView;
        private ImageView rankDanImage;
        private TextView integralText;
        private TextView rankTimeText;
        private TextView winningRateText;
        private TextView matchButton;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            postLayout = itemView.findViewById(R.id.rl_post);
            titleText = itemView.findViewById(R.id.title_tv);
            timeText = itemView.findViewById(R.id.time_tv);
            bonusPoolText = itemView.findViewById(R.id.bonus_pool_tv);
            bonusPoolText.setVisibility(View.GONE);
            rankText = itemView.findViewById(R.id.tv_rank);
            // Method references read the outer listener at click time, not when the holder is
            // built.
            rankText.setOnClickListener(this::handleRankClick);

            pkRoot = itemView.findViewById(R.id.pk_root);
            pkRoot.setVisibility(View.GONE);
            rankDanImage = itemView.findViewById(R.id.pk_rank_dan_img);
            integralText = itemView.findViewById(R.id.pk_rank_integral_tv);
            rankTimeText = itemView.findViewById(R.id.pk_rank_time_tv);
            winningRateText = itemView.findViewById(R.id.pk_rank_winning_rate_tv);
            bankView = itemView.findViewById(R.id.bank_view);
            bankView.setVisibility(View.VISIBLE);
            matchButton = itemView.findViewById(R.id.match_btn);
            matchButton.setVisibility(View.GONE);
            matchButton.setOnClickListener(this::handleMatchClick);
        }

        private void handleRankClick(View view) {
            if (listener != null) {
                listener.onRankClicked();
            }
        }

        private void handleMatchClick(View view) {
            if (listener != null) {
                listener.onMatchClicked();
            }
        }
    }

    // -------------others--------------------------
    private void bindHeader(HeaderViewHolder holder) {
        // post layout
        GlideUtil.setBackgroundRes(holder.postLayout, R.drawable.kk_hall_info_head_post_bg,
                k -> GlideUtil.applyScaledSize(k,
                        (int) (Util.dpToPx2(375f) * 1.5f),
                        (int) (Util.dpToPx2(180f) * 1.5)));

        // season info
        if (seasonInfo != null) {
            // An empty season name leaves whatever the title view already shows.
            if (!TextUtils.isEmpty(seasonInfo.seasonName)) {
                holder.titleText.setText(seasonInfo.seasonName);
            }
            // An ended season shows the "over" string; otherwise the countdown prefix is followed
            // by the formatted remainingTime.
            if (seasonInfo.isSeasonEnd()) {
                holder.timeText.setText(context.getString(R.string.kk_is_over));
            } else {
                holder.timeText.setText(context.getString(R.string.kk_pk_rank_over) + Util.formatDuration2(seasonInfo.remainingTime));
            }
            // Zero still shows the pool; only a negative goldPool hides it.
            if (seasonInfo.goldPool >= 0) {
                holder.bonusPoolText.setVisibility(View.VISIBLE);
                holder.bonusPoolText.setText(Html.fromHtml(context.getString(R.string.kk_pk_rank_bonus_pool, Util.formatCountLocalized(seasonInfo.goldPool))));
            } else {
                holder.bonusPoolText.setVisibility(View.GONE);
            }
        } else {
            // Without season info the header falls back to generic title and subtitle strings and
            // hides the pool.
            holder.titleText.setText(context.getString(R.string.kk_all_people_pk));
            holder.timeText.setText(context.getString(R.string.kk_pk_more_stimulate));
            holder.bonusPoolText.setVisibility(View.GONE);
        }
        // The rank panel needs both rank info and CommonSetting reporting an actor. When shown it
        // replaces bankView in the layout, and otherwise bankView comes back.
        if (rankMatchInfo != null && CommonSetting.getInstance().isActor()) {
            holder.pkRoot.setVisibility(View.VISIBLE);
            holder.bankView.setVisibility(View.GONE);

            holder.rankDanImage.setImageResource(Util.getRankIconRes(rankMatchInfo.gameDan, 2));
            holder.integralText.setText(Util.formatNumber2(Long.valueOf(rankMatchInfo.integral)));
            holder.rankTimeText.setText(Util.formatNumber2(Long.valueOf(rankMatchInfo.time)));
            // The rate is shown as is with a percent sign, for example 56 becomes "56%".
            holder.winningRateText.setText(String.valueOf(rankMatchInfo.winningRate) + "%");
        } else {
            holder.pkRoot.setVisibility(View.GONE);
            holder.bankView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks one label by priority: an icon URL first, then red-styled content when sideLabelColor
     * is 2, then the week-star text when roomIcon is 6, then orange-styled content. If none apply
     * the view keeps the GONE that bindItem set.
     */
    private void bindSideLabel(TextView tabText, RoomNode room, int roomIcon) {
        // The icon is drawn as the background at a fixed 80x25dp size at a 5dp offset, and the
        // text is cleared so only the image shows.
        if(!TextUtils.isEmpty(room.sideLabelIcon)){
            GlideUtil.setBackgroundUrl(tabText, room.sideLabelIcon);
            tabText.setVisibility(View.VISIBLE);
            setViewBounds(tabText, Util.dpToPx2(5f), Util.dpToPx2(5f), Util.dpToPx2(80f), Util.dpToPx2(25f));
            tabText.setText("");
        }else {
            if(room.sideLabelColor == 2 && !TextUtils.isEmpty(room.sideLabelContent)){
                tabText.setBackgroundResource(R.drawable.kk_room_tab_bg_red);
                tabText.setVisibility(View.VISIBLE);
                // Text labels wrap their content and sit flush left, 8dp from the top, undoing the
                // fixed bounds a recycled view may carry from an icon label.
                setViewBounds(tabText, 0, Util.dpToPx2(8f), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tabText.setText(room.sideLabelContent);
            }else {
                if(roomIcon == 6){
                    tabText.setBackgroundResource(R.drawable.kk_room_tab_bg_red);
                    tabText.setVisibility(View.VISIBLE);
                    setViewBounds(tabText, 0, Util.dpToPx2(8f), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    tabText.setText(R.string.kk_week_star);
                }else {
                    if (!TextUtils.isEmpty(room.sideLabelContent)) {
                        tabText.setBackgroundResource(R.drawable.kk_room_tab_bg_orange);
                        tabText.setVisibility(View.VISIBLE);
                        setViewBounds(tabText, 0, Util.dpToPx2(8f), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        tabText.setText(room.sideLabelContent);
                    }
                }
            }
        }
    }

    /**
     * Casts to RelativeLayout.LayoutParams, so the view's parent must be a RelativeLayout or the
     * cast throws.
     */
    private void setViewBounds(View view, int left, int top, int width, int height) {
        RelativeLayout.LayoutParams leftLayoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        leftLayoutParams.width = width;
        leftLayoutParams.height = height;
        leftLayoutParams.leftMargin = left;
        leftLayoutParams.topMargin = top;
        view.setLayoutParams(leftLayoutParams);
    }

    /**
     * Binds one room card. The index is the room's position in roomNodes, not the adapter
     * position.
     */
    private void bindItem(ItemViewHolder holder, RoomNode room, int index) {
        // Uses room_gif_static unless it is empty, then roomThumb_small. The same drawable serves
        // as both placeholder and error image.
        GlideUtil.loadImageWithConfig(holder.roomThumb.getPictureView(),
                TextUtils.isEmpty(room.room_gif_static) ? room.roomThumb_small : room.room_gif_static,
                k -> k.setSize(118, 116),
                wrap -> wrap.setPlaceholderResId(R.drawable.kk_live_room_bg_4)
                        .setErrorResId(R.drawable.kk_live_room_bg_4));

        String roomName = room.roomName;
        // Names whose getTextWidth is at most 8 are kept; wider ones are ellipsized to 7. For
        // example, a width of 10 leads to ellipsize(name, 7).
        roomName = (TextUtils.isEmpty(roomName) || Util.getTextWidth(roomName) <= 8) ?
                roomName : IChatMessage.MessageFormat.ellipsize(roomName, 7);
        holder.roomName.setText(roomName);

        int playState = room.playState;
        // A non-zero playState shows the member count; zero shows the play icon and makes a tap
        // open the user profile instead of a room.
        if (playState != 0) {
            holder.memberCount.setVisibility(View.VISIBLE);
            holder.playIcon.setVisibility(View.GONE);
            holder.memberCount.setText(Util.formatCount2(room.curMembers));
        } else {
            holder.memberCount.setVisibility(View.GONE);
            holder.playIcon.setVisibility(View.VISIBLE);
        }

        int roomIcon = room.roomIcon;
        // Reset first because holders are recycled and bindSideLabel only ever sets VISIBLE, so a
        // room without a label stays hidden.
        holder.leftTab.setVisibility(View.GONE);
        bindSideLabel(holder.leftTab, room, roomIcon);

        // connection status
        String statusUrl = room.modeLabelPath;
        if (TextUtils.isEmpty(statusUrl)) {
            holder.connectStatus.setVisibility(View.GONE);
            // Clearing the tag makes any pending load for the previous room's URL discard its
            // result.
            holder.connectStatus.setTag(R.id.room_onlive_connect_status, null);
        }else {
            holder.connectStatus.setVisibility(View.VISIBLE);
            holder.connectStatus.setTag(R.id.room_onlive_connect_status, statusUrl);
            // Uses the application context, so the request is not tied to the hosting screen's
            // lifecycle.
            Glide.with(context.getApplicationContext())
                .asBitmap()
                .load(statusUrl)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The holder may have been rebound to another room before the bitmap
                        // arrives; the result is applied only if the tag still holds this URL.
                        if (!statusUrl.equals(holder.connectStatus.getTag(R.id.room_onlive_connect_status))) {
                            return;
                        }
                        // Scales by density / 3. For example, a 90x45 bitmap at density 3 stays
                        // 90x45, while at density 2 it becomes 60x30.
                        int width = (int) (resource.getWidth() * Global.density / 3f);
                        int height = (int) (resource.getHeight() * Global.density / 3f);
                        // The existing params object is changed in place, and setImageBitmap
                        // follows with the new bitmap.
                        ViewGroup.LayoutParams layoutParams = holder.connectStatus.getLayoutParams();
                        layoutParams.width = width;
                        layoutParams.height = height;
                        holder.connectStatus.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
        }

        // set click listener
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // playState and room are captured at bind time, so the tap acts on the room this
                // holder was last bound to.
                if (playState == 0) {
                    Util.openUserProfile(context, room.userId, false, false, room.avatar, room.isActor());
                } else {
                    Intent intent = null;
                    // If building the intent throws, the exception is only printed, the analytics
                    // event is skipped, and the steps after the try still run.
                    try {
                        intent = Util.buildRoomIntent(context, room.userId, room.roomId, room.roomSource, room.streamType,
                                Util.getPlayTogetherPath(String.valueOf(categoryId)));
                        int rawNetworkType = Util.getNetworkType(context);
                        // report 0 for no network, 2 for type 4, 1 otherwise
                        int networkType = rawNetworkType == 0 ? 0 : rawNetworkType == 4 ? 2 : 1;
                        // Posted only after the room intent has been built, with the room id,
                        // reduced network type, category and list index.
                        MeshowUtilActionEvent.postParams("437",
                                "43703",
                                "roomid", String.valueOf(room.roomId),
                                "netType", String.valueOf(networkType),
                                "cateId", String.valueOf(categoryId),
                                "pos", String.valueOf(index));
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Records the tapped room's index before the room is started.
                    RoomDataCollection.PLAYTOGETHER.loadedCount = index;
                    Util.startIntent(context, intent);
                }
            }
        });
    }

    // -------------interface---------------------------
    public interface IPKAdapterListener {
        /**
         * Called when the header's rank text is tapped.
         */
        void onRankClicked();

        /**
         * Called when the header's match button is tapped.
         */
        void onMatchClicked();
    }
}
