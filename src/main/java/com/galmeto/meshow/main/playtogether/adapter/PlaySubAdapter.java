/*
 * Feeds a RecyclerView with a list of live rooms, optionally topped by a header image row and a
 * text row, and falls back to a single empty-state row when no rooms are loaded. The
 * headerImageUrl field decides whether the two header rows exist, and getItemCount,
 * getItemViewType and onBindViewHolder must all apply the same two-row offset. Callers load data
 * with replaceRooms or appendRooms, and setListMode decides whether clicks log an event (type 3)
 * and whether the header shows PK season and rank data (type 6). Room rows load their cover and
 * status label through Glide, and a click opens either the host's profile or the room itself.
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

public class PlaySubAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final static String TAG = "PlaySubAdapter";

    private final static int ITEM_TYPE_IMG = 1;
    private final static int ITEM_TYPE_TXT = 2;
    private final static int ITEM_TYPE_DATA = 3;
    private final static int ITEM_TYPE_ROOM_EMPTY = 4;

    /**
     * Season and rank data are shown only in the image header row, and only when listType is 6.
     */
    private CurrentSeasonInfo seasonInfo;
    private UserRankMatchInfo rankInfo;
    private Context context;
    private List<RoomNode> rooms;
    /**
     * A non-empty value adds two leading rows, the image header and the text row, in front of the
     * rooms or the empty row.
     */
    private String headerImageUrl;
    private int tabId; // 标签id
    /**
     * 3 makes room clicks post an action event; 6 makes the header show PK season and rank data.
     */
    private int listType;

    public PlaySubAdapter(Context context) {
        this.context = context;
        rooms = new ArrayList<>();
    }

    /**
     * Rebuilds the list if clearRooms set it to null, then swaps the contents and redraws every
     * row.
     */
    public void replaceRooms(List<RoomNode> rooms) {
        Log.logDoTaskMsgIn(TAG, "list = " + rooms.toString());
        if (this.rooms == null) {
            this.rooms = new ArrayList<>();
        }
        this.rooms.clear();
        this.rooms.addAll(rooms);
        notifyDataSetChanged();
    }

    /**
     * A null argument is ignored, so once rank info is set this method cannot clear it.
     */
    public void setRankInfo(UserRankMatchInfo rankInfo) {
        if (rankInfo == null) {
            return;
        }
        this.rankInfo = rankInfo;
        notifyDataSetChanged();
    }

    /**
     * Only row 0 is refreshed, because the header is the only row that reads season data.
     */
    public void setSeasonInfo(CurrentSeasonInfo seasonInfo) {
        if (seasonInfo == null) {
            return;
        }
        this.seasonInfo = seasonInfo;
        if (getItemCount() > 0) {
            notifyItemChanged(0);
        }
    }

    /**
     * Nulls the list rather than just emptying it; replaceRooms and appendRooms rebuild it on
     * their next call.
     */
    public void clearRooms() {
        if (this.rooms != null) {
            this.rooms.clear();
            this.rooms = null;
        }
    }

    public void setHeaderImageUrl(String imagePath) {
        this.headerImageUrl = imagePath;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (rooms != null && rooms.size() >= 1) {
            if (TextUtils.isEmpty(headerImageUrl)) {
                return rooms.size();
            }
            return rooms.size() + 2;
        } else {
            if (TextUtils.isEmpty(headerImageUrl)) {
                return 1;
            }
            return 2;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            if (!TextUtils.isEmpty(headerImageUrl)) {
                return ITEM_TYPE_IMG;
            }
        } else if (position == 1) {
            if (rooms != null && rooms.size() > 0) {
                if (!TextUtils.isEmpty(headerImageUrl)) {
                    return ITEM_TYPE_TXT;
                }
            }
        }
        if (rooms == null || rooms.size() == 0) {
            return ITEM_TYPE_ROOM_EMPTY;
        } else {
            return ITEM_TYPE_DATA;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // Maps adapter position to list index. Example: with a header, position 4 binds
            // rooms.get(2), and that index is also what bindItem receives.
            int position_t = TextUtils.isEmpty(headerImageUrl) ? 0 : 2;
            bindItem((ItemViewHolder) holder, rooms.get(position - position_t), position - position_t);
        } else if (holder instanceof HeaderViewHolder) {
            bindHeader((HeaderViewHolder) holder);
        } else if (holder instanceof ItemEmptyViewHolder) {
            ((ItemEmptyViewHolder) holder).emptyText.setText(R.string.kk_hall_no_liver);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_IMG) {
            View headerView = LayoutInflater.from(context).inflate(R.layout.kk_hall_info_header_item, parent, false);
            return new HeaderViewHolder(headerView);
        } else if (viewType == ITEM_TYPE_TXT) {
            View headerView = LayoutInflater.from(context).inflate(R.layout.kk_hall_info_txt_item, parent, false);
            return new TxtViewHolder(headerView);
        } else if (viewType == ITEM_TYPE_ROOM_EMPTY) {
            View emptyView = LayoutInflater.from(context).inflate(R.layout.kk_hall_info_empty_item, parent, false);
            // With a header shown, the empty row is stretched to the screen height minus 160dp so
            // it fills the space below the header.
            if (!TextUtils.isEmpty(headerImageUrl)) {
                ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
                lp.height = Global.screenHeight - Util.dpToPx(context, 160);
                emptyView.setLayoutParams(lp);
            }
            return new ItemEmptyViewHolder(emptyView);
        } else {
            View contentView = LayoutInflater.from(context).inflate(R.layout.kk_hall_info_item, parent, false);
            return new ItemViewHolder(contentView);
        }
    }


    /**
     * Unlike replaceRooms, keeps the existing rooms and adds the new ones after them, but still
     * redraws every row rather than only the inserted range.
     */
    public void appendRooms(List<RoomNode> rooms) {
        Log.logDoTaskMsgIn(TAG, "list = " + rooms.toString());
        if (this.rooms == null) {
            this.rooms = new ArrayList<>();
        }
        this.rooms.addAll(rooms);
        notifyDataSetChanged();
    }

    public void setListMode(int listType, int tabId) {
        this.listType = listType;
        this.tabId = tabId;
    }


    /**
     * Counts rooms only, excluding header and empty rows, and returns 0 after clearRooms.
     */
    public int getRoomCount() {
        if (rooms != null) {
            return rooms.size();
        }
        return 0;
    }

    /**
     * The position parameter is the index into rooms, not the adapter position; the click handler
     * stores it in RoomDataCollection.PLAYTOGETHER.loadedCount.
     */
    private void bindItem(ItemViewHolder holder, final RoomNode node, final int position) {
        final int playState = node.playState;
        // Uses the static GIF frame when present and otherwise the small thumbnail, requesting a
        // fixed 118 by 116 size.
        GlideUtil.loadImageWithConfig(holder.pictureView.getPictureView(),
                TextUtils.isEmpty(node.room_gif_static) ? node.roomThumb_small : node.room_gif_static,
                wrap -> {
                    int width = 118;
                    int height = 116;
                    wrap.setSize(width, height);
                },
                wrap -> GlideUtil.withCrossFade(wrap)
                        .setPlaceholderResId(R.drawable.kk_live_room_bg_4)
                        .setErrorResId(R.drawable.kk_live_room_bg_4));
        String userName = node.roomName;

        // Names measuring over 8 by Util.getTextWidth are cut to 7 and passed through the chat
        // ellipsize helper.
        if (!TextUtils.isEmpty(userName)
                && Util.getTextWidth(userName) > 8) {
            userName = IChatMessage.MessageFormat.ellipsize(userName, 7);
        }
        holder.nicknameView.setText(userName);
        // A non-zero playState shows the audience count. Zero hides it and shows a label instead:
        // playback when isPlaybackActor is 1, otherwise rest.
        if (playState != 0) {
            holder.onlineCountView.setVisibility(View.VISIBLE);
            holder.playIconView.setVisibility(View.GONE);
            holder.onlineCountView.setText(Util.formatCount2(node.curMembers));
        } else {
            holder.onlineCountView.setVisibility(View.GONE);
            holder.playIconView.setVisibility(View.VISIBLE);
            holder.playIconView.setText(node.isPlaybackActor == 1 ? R.string.kk_playback : R.string.kk_rest);
        }
        int roomIcon = node.roomIcon;
        // Holders are recycled and bindSideLabel has no branch that hides the tab, so it is hidden
        // first to keep a label from a previous room from staying visible.
        holder.leftTabView.setVisibility(View.GONE);
        bindSideLabel(holder.leftTabView, node, roomIcon);

        // Cancels the status-label load started for whatever room this holder showed before, so a
        // late bitmap cannot land in this row.
        Glide.with(context.getApplicationContext()).clear(holder.statusTarget);
        holder.statusTarget = null;
        if (TextUtils.isEmpty(node.modeLabelPath)) {
            holder.statusIconView.setVisibility(View.GONE);
        } else {
            holder.statusIconView.setVisibility(View.VISIBLE);
            holder.statusTarget = Glide.with(context.getApplicationContext()).asBitmap().load(node.modeLabelPath).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // Scales the bitmap by the screen density over 3. Example: a 90px-wide bitmap
                    // becomes 90px at density 3 and 60px at density 2.
                    int width = (int) (resource.getWidth() * Global.density / 3f);
                    int height = (int) (resource.getHeight() * Global.density / 3f);
                    ViewGroup.LayoutParams layoutParams = holder.statusIconView.getLayoutParams();
                    layoutParams.width = width;
                    layoutParams.height = height;
                    holder.statusIconView.setImageBitmap(resource);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    holder.statusIconView.setImageDrawable(placeholder);
                }
            });
        }
        // playState is captured at bind time, so the click acts on the state the row was drawn
        // with.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A room that is not live opens the host's profile; a live room opens the room
                // itself.
                if (playState == 0) {
                    Util.openUserProfile(context, node.userId, false, false, node.avatar, node.isActor());
                } else {
                    if (listType == 3) {
                        MeshowUtilActionEvent.postParams("434", "43405", "param", node.roomId + "");
                    }
                    // If building the intent throws ClassNotFoundException, intent stays null and
                    // is still passed to Util.startIntent.
                    Intent intent = null;
                    try {
                        intent = Util.buildRoomIntent(context, node.userId, node.roomId, node.roomSource, node.streamType, Util.getPlayTogetherPath(String.valueOf(tabId)));
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    RoomDataCollection.PLAYTOGETHER.loadedCount = position;
                    Util.startIntent(context, intent);
                }
            }
        });

    }

    //设置控件宽高
    private void setLayoutBounds(View mView, int left, int top, int width, int height) {
        // The cast requires the view's parent to be a RelativeLayout; any other layout params type
        // throws ClassCastException.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        lp.leftMargin = left;
        lp.topMargin = top;
        mView.setLayoutParams(lp);
    }

    /**
     * Checks in priority order: an image label URL, then red text when sideLabelColor is 2, then
     * the week-star text when roomIcon is 6, then orange text. The first match wins, and with no
     * match the tab keeps the GONE state set by bindItem.
     */
    private void bindSideLabel(TextView tvTab, final RoomNode roomNode, int roomIcon) {
        if (!TextUtils.isEmpty(roomNode.sideLabelIcon)) {
            // An image label is placed at a fixed 80 by 25 dp, 5dp from the top-left, and any text
            // left from a previous bind is cleared.
            GlideUtil.setBackgroundUrl(tvTab, roomNode.sideLabelIcon);
            tvTab.setVisibility(View.VISIBLE);
            //设置宽高
            setLayoutBounds(tvTab, Util.dpToPx2(5), Util.dpToPx2(5), Util.dpToPx2(80), Util.dpToPx2(25));
            tvTab.setText("");
        } else if (roomNode.sideLabelColor == 2 && !TextUtils.isEmpty(roomNode.sideLabelContent)) {
            tvTab.setBackgroundResource(R.drawable.kk_room_tab_bg_red);
            tvTab.setVisibility(View.VISIBLE);
            tvTab.setText(roomNode.sideLabelContent);
            //设置宽高 top Margin
            setLayoutBounds(tvTab, 0, Util.dpToPx2(8), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (roomIcon == 6) { // 本周之星
            tvTab.setBackgroundResource(R.drawable.kk_room_tab_bg_red);
            tvTab.setVisibility(View.VISIBLE);
            tvTab.setText(R.string.kk_week_star);
            //设置宽高 top Margin
            setLayoutBounds(tvTab, 0, Util.dpToPx2(8), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (!TextUtils.isEmpty(roomNode.sideLabelContent)) {
            tvTab.setBackgroundResource(R.drawable.kk_room_tab_bg_orange);
            tvTab.setVisibility(View.VISIBLE);
            tvTab.setText(roomNode.sideLabelContent);
            //设置宽高 top Margin
            setLayoutBounds(tvTab, 0, Util.dpToPx2(8), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }


    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private CornerImageView pictureView;
        private TextView nicknameView;
        private TextView onlineCountView;
        private TextView playIconView;
        private TextView leftTabView;
        private ImageView statusIconView;
        /**
         * Keeps the pending status-label target so the next bind of this holder can clear it.
         */
        private CustomTarget<Bitmap> statusTarget;

        public ItemViewHolder(View itemView) {
            super(itemView);
            pictureView = itemView.findViewById(R.id.iv_post);
            pictureView.setShadeBackground(R.drawable.kk_corner_shade);
            nicknameView = itemView.findViewById(R.id.tv_nickname);
            onlineCountView = itemView.findViewById(R.id.tv_online_count);
            playIconView = itemView.findViewById(R.id.room_play_icon);
            leftTabView = itemView.findViewById(R.id.tv_left_tab);
            statusIconView = itemView.findViewById(R.id.iv_status_icon);
        }
    }

    /**
     * The cover image loads whenever a header URL is set, but the title, time, bonus and rank
     * views are filled only for list type 6.
     */
    private void bindHeader(final HeaderViewHolder holder) {
        if (!TextUtils.isEmpty(headerImageUrl)) {
            GlideUtil.loadImageWithConfig(holder.coverView, headerImageUrl, null,
                    wrap -> wrap.setPlaceholderResId(R.drawable.kk_live_room_bg_4).setErrorResId(R.drawable.kk_live_room_bg_4));
        }

        if(listType == 6){
            if (null != seasonInfo) {
                if (!TextUtils.isEmpty(seasonInfo.seasonName)) {
                    holder.titleView.setText(seasonInfo.seasonName);
                }
                // An ended season shows the over text; otherwise it shows the remaining time
                // formatted by Util.formatDuration2.
                if (seasonInfo.isSeasonEnd()) {
                    holder.timeView.setText(context.getString(R.string.kk_is_over));
                } else {
                    holder.timeView.setText(context.getString(R.string.kk_pk_rank_over) + Util.formatDuration2(seasonInfo.remainingTime));
                }
                // A pool of 0 is still shown; only a negative value hides it.
                if (seasonInfo.goldPool >= 0) {
                    holder.bonusPoolView.setVisibility(View.VISIBLE);
                    holder.bonusPoolView.setText(Html.fromHtml(context.getString(R.string.kk_pk_rank_bonus_pool, Util.formatCountLocalized(seasonInfo.goldPool))));
                } else {
                    holder.bonusPoolView.setVisibility(View.GONE);
                }
            } else {
                holder.titleView.setText(context.getString(R.string.kk_all_people_pk));
                holder.timeView.setText(context.getString(R.string.kk_pk_more_stimulate));
                holder.bonusPoolView.setVisibility(View.GONE);
            }
            // The rank panel needs both loaded rank info and a current user who is an actor;
            // otherwise it stays hidden.
            if (rankInfo != null && CommonSetting.getInstance().isActor()) {
                holder.pkRootView.setVisibility(View.VISIBLE);
                holder.pkRankDanView.setImageResource(Util.getRankIconRes(rankInfo.gameDan, 2));
                holder.pkRankIntegralView.setText(context.getString(R.string.kk_pk_rank_integral, Util.formatNumber2(Long.valueOf(rankInfo.integral))));
                holder.pkRankTimeView.setText(context.getString(R.string.kk_pk_rank_time, Util.formatNumber2(Long.valueOf(rankInfo.time))));
                holder.pkRankWinningRateView.setText(context.getString(R.string.kk_pk_rank_winning_rate, String.valueOf(rankInfo.winningRate)));
            } else {
                holder.pkRootView.setVisibility(View.GONE);
            }
        }
    }

    class ItemEmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView emptyText;

        public ItemEmptyViewHolder(View itemView) {
            super(itemView);
            emptyText = itemView.findViewById(R.id.tv_text);
        }
    }

    class TxtViewHolder extends RecyclerView.ViewHolder {

        public TxtViewHolder(View itemView) {
            super(itemView);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverView;
        private TextView titleView;
        private TextView timeView;
        private TextView bonusPoolView;
        private RelativeLayout pkRootView;
        private ImageView pkRankDanView;
        private TextView pkRankIntegralView;
        private TextView pkRankTimeView;
        private TextView pkRankWinningRateView;

        public HeaderViewHolder(View view) {
            super(view);
            coverView = view.findViewById(R.id.iv_post);
            // Sets the cover height to half the screen width, giving a 2:1 image.
            coverView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Global.screenWidth / 2));

            titleView = view.findViewById(R.id.title_tv);
            timeView = view.findViewById(R.id.time_tv);
            bonusPoolView = view.findViewById(R.id.bonus_pool_tv);
            // The bonus and rank views start hidden, and bindHeader shows them only when their
            // data is present.
            bonusPoolView.setVisibility(View.GONE);

            pkRootView = view.findViewById(R.id.pk_root);
            pkRootView.setVisibility(View.GONE);
            pkRankDanView = view.findViewById(R.id.pk_rank_dan_img);
            pkRankIntegralView = view.findViewById(R.id.pk_rank_integral_tv);
            pkRankTimeView = view.findViewById(R.id.pk_rank_time_tv);
            pkRankWinningRateView = view.findViewById(R.id.pk_rank_winning_rate_tv);
        }
    }


}
