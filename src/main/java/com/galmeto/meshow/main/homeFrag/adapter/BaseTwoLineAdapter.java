/*
 * Builds list rows that each show two live-room cards side by side, taking the left and right
 * RoomNode for a row from subclass hooks and filling one shared two-card layout. getView reuses or
 * inflates the row and resets its ViewHolder. It then reports the node pair to
 * HallStatisticManager, binds each card through bindRoomNode and hands both card containers to the
 * subclass's bindItemViews. Card size is computed once in the constructor from the screen width,
 * and listMode changes what the member-count label shows. While rows are bound, the adapter
 * remembers the user id of the furthest row reached; collectUserIds uses it to list the user ids
 * shown so far, which getUserIdsJson serializes.
 */
package com.galmeto.meshow.main.homeFrag.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.homeFrag.statistic.HallStatisticManager;
import com.galmeto.meshow.util.widget.CornerImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Each adapter row holds two cards, and T is the node type the subclass feeds into them.
 * Subclasses supply the view types, the data access hooks and any extra per-row binding.
 */
public abstract class BaseTwoLineAdapter<T extends RoomNode> extends BaseRefreshAdapter {

    /**
     * View types this adapter renders, filled once from createViewTypes in the constructor;
     * getView returns null for any other type.
     */
    private int[] viewTypes;
    public Context context;
    protected LayoutInflater inflater;

    /**
     * Size in pixels given to each card's thumbnail, mask and cover views; set by computeItemSize
     * before any row is built.
     */
    protected int itemWidth;
    protected int itemHeight;

    /**
     * Key under which node pairs are reported to HallStatisticManager; change it through
     * setStatisticSource so its channel is also prepared.
     */
    int statisticSource = 0;

    /**
     * Category code of the list being shown, -1 until setListMode is called. Modes 42 and 1156
     * show a city name where other modes show the member count.
     */
    private int listMode = -1;

    /**
     * Handler bound to the main looper of the constructor's context.
     */
    protected Handler mainHandler;

    /**
     * User id of the last card in the highest-position row bound so far, with maxPosition holding
     * that position; collectUserIds stops its walk at this id.
     */
    protected long lastUserId;
    protected int maxPosition = -1;

    /**
     * True only while refreshAfterDelay is inside its notifyDataSetChanged call.
     */
    protected boolean dataChanging = false;
    int refreshDelay = 700;
    /**
     * Wraps refreshAfterDelay so the refresh can be posted as a Runnable, for example on
     * mainHandler.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshAfterDelay();
        }
    };

    /**
     * createViewTypes and computeItemSize run here, so subclass overrides execute before the
     * subclass's own field initializers and must not depend on them; context is already assigned
     * when they run.
     */
    public BaseTwoLineAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        viewTypes = createViewTypes();
        computeItemSize();
        mainHandler = new Handler(context.getMainLooper());
    }

    /**
     * Linear scan of viewTypes; a null array supports nothing, so every row would come back null
     * from getView.
     */
    private boolean isSupportedViewType(int viewType) {
        if (viewTypes == null) {
            return false;
        }
        for (int supportedViewType : viewTypes) {
            if (viewType == supportedViewType) {
                return true;
            }
        }
        return false;
    }

    /**
     * The view starts hidden and only shows once the image loads, so a node with no
     * broadcastModelPath leaves it GONE. Tagging the view with the node lets the async callback
     * drop a result when the recycled view was rebound to another node in the meantime.
     */
    private void loadBroadcastModel(final ImageView view, RoomNode rn) {
        view.setVisibility(View.GONE);
        view.setTag(rn);
        if (!TextUtils.isEmpty(rn.broadcastModelPath)) {
            // The application context is used so the load is not tied to one screen's lifecycle.
            final Context context = KKCommonApplication.getInstance();
            Glide.with(context).load(rn.broadcastModelPath).into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    if (view.getTag() != rn) return;
                    view.setBackground(resource);
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
            // Wrap-content size and 5dp margins are applied only when there is an image to load.
            applyWrapContentMargin(view, Util.dpToPx2(5), Util.dpToPx2(5));
        }
    }

    public void setListMode(int listMode) {
        this.listMode = listMode;
    }

    public int getListMode() {
        return listMode;
    }

    /**
     * Called last in getView for every row that binds without error, after both cards are filled,
     * with the left card container (holder.divider) and the right card container
     * (holder.overlayView).
     */
    protected abstract void bindItemViews(int position, View convertView, View holderItemView2_1, View holderItemView2_2);

    /**
     * Called from the constructor; see the note there about subclass fields.
     */
    protected abstract int[] createViewTypes();

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The superclass result is ignored; the row view is built below.
        super.getView(position, convertView, parent);
        final boolean recycled = convertView != null;
        try {
            if (!isSupportedViewType(getItemViewType(position))) {
                return null;
            }

            ViewHolder holder = null;

            // A tag that isn't a ViewHolder throws ClassCastException here, which is swallowed so
            // the row is inflated fresh below.
            if (convertView != null) {
                try {
                    holder = (ViewHolder) convertView.getTag();
                } catch (Exception ignored) {
                }
            }

            if (holder == null) {
                // 新创建一个item，先把holder的各属性字段实例化好，然后把holder加入到tag中。
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.kk_room_list_item_2, parent, false);


                holder.autoPlayLayout = (LinearLayout) convertView.findViewById(R.id.list_item_2_root);
                holder.divider = convertView.findViewById(R.id.roomitem2_1);
                holder.overlayView = convertView.findViewById(R.id.roomitem2_2);

                // Both cards get the same size, computed once in computeItemSize.
                initHolderViews(holder, itemWidth, itemHeight, itemWidth, itemHeight);

                convertView.setTag(holder);
            }

            // Clears state left from the holder's previous row before the new nodes are bound.
            holder.reset();

            final T leftNode = getLeftNode(position);
            final T rightNode = getRightNode(position);
            // Reported for every bound row, including rows where one or both nodes are null.
            HallStatisticManager.putNodePair(statisticSource, position, leftNode, rightNode);

            if (leftNode != null) {
                bindRoomNode(holder, leftNode, true, position);
            }
            // A missing right node makes the right card INVISIBLE rather than GONE, so it keeps
            // its space in the row's layout.
            if (rightNode != null) {
                bindRoomNode(holder, rightNode, false, position);
                holder.overlayView.setVisibility(View.VISIBLE);
            } else {
                holder.overlayView.setVisibility(View.INVISIBLE);
            }

            holder.updateRooms(leftNode, rightNode);

            // Only advances when a row beyond all earlier ones is bound, preferring the right
            // node. Example: rows 0 to 5 bound and row 5 has only a left node with user 42, so
            // lastUserId becomes 42 and maxPosition 5; rebinding row 3 later changes neither.
            if (position > maxPosition) {
                if (rightNode != null) {
                    lastUserId = rightNode.userId;
                } else if (leftNode != null) {
                    lastUserId = leftNode.userId;
                }
                maxPosition = position;
            }

            bindItemViews(position, convertView, holder.divider, holder.overlayView);

            return convertView;
        } catch (Exception e) {
            if (recycled) {
                // Retries once with a fresh inflate when a recycled view fails to bind. The retry
                // passes a null convertView, so a second failure falls through to return null
                // instead of recursing again (convertView itself is replaced by the inflate).
                return getView(position, null, parent);
            }
        }
        // A failed bind of a view that was not recycled ends here with null.
        return null;
    }

    /**
     * Returns a JSON array string such as [7,9,42] built from collectUserIds, or null when that
     * returns null.
     */
    public String getUserIdsJson() {
        List<Long> userIds = collectUserIds();
        if (userIds != null) {
            JSONArray userIDsArray = new JSONArray();
            for (long userID : userIds) {
                userIDsArray.put(userID);
            }
            return userIDsArray.toString();
        }
        return null;
    }

    /**
     * Walks getRoomNodes in order, adding each user id up to and including the first one equal to
     * lastUserId, so the list runs from the top through the furthest row bound. Example: users 7,
     * 9, 42, 50 with lastUserId 42 give [7, 9, 42]. Returns null while lastUserId is 0 or less, as
     * before any row is bound, or when getRoomNodes returns null; if no node matches, every user
     * id is included.
     */
    protected List<Long> collectUserIds() {
        if (lastUserId <= 0) {
            return null;
        }
        List<RoomNode> lastRoomNodes = getRoomNodes();
        List<Long> onlinUserIds = null;
        if (lastRoomNodes != null) {
            Long userId;
            onlinUserIds = new ArrayList<>();
            for (RoomNode roomNode : lastRoomNodes) {
                userId = roomNode.userId;
                if (userId != lastUserId) {
                    onlinUserIds.add(userId);
                } else {
                    onlinUserIds.add(userId);
                    break;
                }
            }
        }
        return onlinUserIds;
    }

    /**
     * Callback for a card tap, given the node and the position getNodePosition reports for it.
     */
    public interface OnRoomClickListener<T> {
        void onRoomClick(T Room, int position);
    }

    /**
     * Raw type; while it is null, taps do nothing.
     */
    public OnRoomClickListener roomClickListener;

    public void setOnRoomClickListener(OnRoomClickListener roomClickListener) {
        this.roomClickListener = roomClickListener;
    }

    /**
     * Two cards share the screen width minus 6dp, and the height is the width divided by 10/9.
     * Example: on a 1080px screen where 6dp is 18px, width is (1080 - 18) / 2 = 531 and height is
     * 531 / 1.111... = 477.9, truncated to 477.
     */
    protected void computeItemSize() {
        itemWidth = (Global.screenWidth - Util.dpToPx(context, 6)) / 2;
        // 宽和高的比例10:9
        itemHeight = (int) (itemWidth / 1.1111111111111112);
    }

    /**
     * Fills one card from rn; left selects the holder fields found under the left container,
     * otherwise those under the right container. Each label's visibility is set again on every
     * call, since holders are reused across rows.
     */
    protected void bindRoomNode(final ViewHolder holder, final T rn, final boolean left, int position) {
        // 头部tag栏
        final View layoutRef = left ? holder.divider : holder.overlayView;
        final TextView leftTabRef = left ? holder.priceLabel : holder.subtitleText;
        final ImageView leftTag2Ref = left ? holder.rankIcon : holder.liveIcon;
        final ImageView centerTabRef = left ? holder.signIcon : holder.flagIcon;

        // 封面及底部tag栏
        final CornerImageView thumb = left ? holder.avatarImage : holder.roundAvatarImage;
        final ImageView mask = left ? holder.markIcon : holder.vipIcon;
        final TextView playIcon = left ? holder.tagText : holder.nameText;
        final TextView roomPlayIcon = left ? holder.titleText : holder.countText;

        // 名字及主题
        final TextView nameTextView = left ? holder.priceText : holder.categoryText;
        final TextView themeTextView = left ? holder.statusText : holder.infoText;

        // Hidden first; bindSideLabel may show it again, but only when there is no privilege
        // label, so the privilege label wins over the side label.
        leftTabRef.setVisibility(View.GONE);

        loadBroadcastModel(leftTag2Ref, rn);

        if (TextUtils.isEmpty(rn.privilegeLabelPath)) {
            centerTabRef.setVisibility(View.GONE);
            bindSideLabel(leftTabRef, rn, rn.roomIcon);
        } else {
            centerTabRef.setVisibility(View.VISIBLE);
            GlideUtil.loadImageUrl(centerTabRef, rn.privilegeLabelPath);
        }

        // The mode label image is set as the view's background rather than its image content.
        if (TextUtils.isEmpty(rn.modeLabelPath)) {
            mask.setVisibility(View.GONE);
        } else {
            mask.setVisibility(View.VISIBLE);
            GlideUtil.setBackgroundUrl(mask, rn.modeLabelPath);
        }

        // 房间截图
        thumb.setTag(rn);
        // The node stored on thumb just above lets the GIF callback drop results for a card that
        // has since been rebound. When avatars are used as covers the 256 avatar is loaded;
        // otherwise the room GIF or small thumbnail.
        if (Global.showAvatarAsCover()) {
            GlideUtil.loadImageWithConfig(
                    thumb.getPictureView(),
                    rn.avatar256,
                    builder -> builder.setSize(
                            GlideUtil.scaleDimension(272),
                            GlideUtil.scaleSizeValue(272)
                    ),
                    builder -> builder
                            .setPlaceholderResId(R.drawable.kk_live_room_bg_4)
                            .setErrorResId(R.drawable.kk_live_room_bg_4)
                            .centerCrop()
                            .transition(GlideUtil.crossFadeOptions()));
        } else {
            // 房间截图
            if (!TextUtils.isEmpty(rn.room_gif)) {
                // Two-step load: first a static bitmap (room_gif_static, or roomThumb_small when
                // that is empty), then the GIF with that bitmap as placeholder and error image, so
                // the card shows a still frame until the GIF is ready or if it fails.
                Glide.with(context.getApplicationContext())
                        .asBitmap()
                        .load(TextUtils.isEmpty(rn.room_gif_static) ? rn.roomThumb_small : rn.room_gif_static)
                        .placeholder(R.drawable.kk_live_room_bg_4)
                        .error(R.drawable.kk_live_room_bg_4)
                        .override(GlideUtil.scaleDimension(272), GlideUtil.scaleSizeValue(272))
                        .centerCrop()
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                // Skips the GIF load when thumb now belongs to a different node.
                                if (thumb.getTag() != rn) return;
                                BitmapDrawable placeDrawable = new BitmapDrawable(context.getResources(), bitmap);
                                Glide.with(context.getApplicationContext())
                                        .asGif()
                                        .load(rn.room_gif)
                                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                        .placeholder(placeDrawable)
                                        .error(placeDrawable)
                                        .override(GlideUtil.scaleDimension(272), GlideUtil.scaleSizeValue(272))
                                        .centerCrop()
                                        .into(thumb.getPictureView());
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                            }
                        });
            } else {
                GlideUtil.loadImageWithConfig(
                        thumb.getPictureView(),
                        rn.roomThumb_small,
                        builder -> builder.setSize(
                                GlideUtil.scaleDimension(272),
                                GlideUtil.scaleSizeValue(272)
                        ),
                        builder -> builder
                                .setPlaceholderResId(R.drawable.kk_live_room_bg_4)
                                .setErrorResId(R.drawable.kk_live_room_bg_4)
                                .centerCrop()
                                .transition(GlideUtil.crossFadeOptions()));
            }
        }

        // 休息中/回放
        if (rn.playState == 0) {
            // At playState 0 the card shows playback text when isPlaybackActor is 1 and rest text
            // otherwise; any other playState shows the member-count view instead.
            boolean replay = rn.isPlaybackActor == 1;
            roomPlayIcon.setText(replay ? R.string.kk_playback : R.string.kk_rest);
            roomPlayIcon.setVisibility(View.VISIBLE);
            playIcon.setVisibility(View.GONE);
        } else {
            //other state
            roomPlayIcon.setVisibility(View.GONE);
            playIcon.setVisibility(View.VISIBLE);
        }

        // if episode, don't show state
        if (rn.isEpisode) {
            // Episodes hide the state text even at playState 0, so both labels can end up hidden.
            roomPlayIcon.setVisibility(View.GONE);
        }

        // 42、1156分类显示城市名，其余显示人数
        if ((listMode == 42) || (listMode == 1156)) {
            // In these modes the text is set even at playState 0, though playIcon was hidden above
            // and stays hidden.
            if (!TextUtils.isEmpty(rn.cityName)) {
                playIcon.setText(rn.cityName);
            } else {
                playIcon.setText(context.getResources().getString(R.string.kk_room_cityname_default));
            }
            playIcon.setTypeface(Typeface.DEFAULT_BOLD);
            // Clears any hot icon a reused view still carries from a row bound through the count
            // branch.
            playIcon.setCompoundDrawables(null, null, null, null);
        } else if (rn.playState != 0) {
            String memCountStr = Util.formatCount2(rn.curMembers);
            // When the formatted count ends with the ten-thousand or hundred-million unit string,
            // all but the last character are drawn at 14dp and the last character at 10dp.
            if (memCountStr.endsWith(ResourceUtil.getStringById(R.string.kk_rank_ten_thousand))
                    || memCountStr.endsWith(ResourceUtil.getStringById(R.string.kk_rank_hundred_million))) {
                int length = memCountStr.length();
                SpannableStringBuilder builder = new SpannableStringBuilder(memCountStr);
                AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(Util.dpToPx2(14));
                builder.setSpan(absoluteSizeSpan, 0, length - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                AbsoluteSizeSpan absoluteSizeSpan2 = new AbsoluteSizeSpan(Util.dpToPx2(10));
                builder.setSpan(absoluteSizeSpan2, length - 1, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                playIcon.setText(builder);
            } else
                playIcon.setText(memCountStr);
            // The font is created from assets on every bind that reaches this branch.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DIN-Condensed-Bold-2.ttf");
            playIcon.setTypeface(typeface);

            Drawable drawable = ResourceUtil.getDrawableById(R.drawable.kk_live_hot_icon);
            // setCompoundDrawables draws with the drawable's bounds, so they are set to its
            // minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            playIcon.setCompoundDrawables(drawable, null, null, null);
        }

        if (TextUtils.isEmpty(rn.roomTheme)) {
            themeTextView.setVisibility(View.GONE);
        } else {
            themeTextView.setVisibility(View.VISIBLE);
            themeTextView.setText(rn.roomTheme);
        }

        String roomName = rn.roomName;
        // Names that Util.getTextWidth reports wider than 16 are shortened with
        // ellipsize(roomName, 7); shorter or empty names are shown as given.
        if (!TextUtils.isEmpty(roomName) && Util.getTextWidth(roomName) > 16) {
            roomName = IChatMessage.MessageFormat.ellipsize(roomName, 7);
        }
        nameTextView.setText(roomName);


        // The whole card is the tap target; this listener replaces any left from the view's
        // previous row.
        layoutRef.setOnClickListener(v -> onItemClick(rn, v));
    }



    /**
     * The position comes from getNodePosition at tap time, not from the row position used in
     * binding, so the subclass decides what the listener receives.
     */
    private void onItemClick(T rn, View v) {
        if (roomClickListener != null) {
            int position = getNodePosition(rn);
            roomClickListener.onRoomClick(rn, position);
        }
    }

    /**
     * Looks up the same ids inside each card container, since both cards share one inner layout,
     * and stores them in the left-card or right-card fields. Each card's thumbnail, mask and cover
     * are sized to the given width and height; getView passes itemWidth and itemHeight for both
     * cards.
     */
    protected void initHolderViews(ViewHolder holder, int itemWidth1, int itemHeight1, int itemWidth2, int itemHeight2) {
        //第一个item的View
        holder.priceText = holder.divider.findViewById(R.id.room_name);
        holder.statusText = holder.divider.findViewById(R.id.room_theme);
        holder.tagText = holder.divider.findViewById(R.id.room_mem_count);
        holder.avatarImage = holder.divider.findViewById(R.id.room_thumb);
        holder.levelIcon = holder.divider.findViewById(R.id.room_mask);
        holder.coverIcon = holder.divider.findViewById(R.id.room_cover);
        holder.markIcon = holder.divider.findViewById(R.id.room_onlive_connect_status);

        holder.priceLabel = holder.divider.findViewById(R.id.left_tab);
        holder.rankIcon = holder.divider.findViewById(R.id.left_tag_2);
        holder.signIcon = holder.divider.findViewById(R.id.center_tab);

        holder.titleText = holder.divider.findViewById(R.id.room_play_icon);

        holder.primaryVideoView = holder.divider.findViewById(R.id.player);

        ViewGroup.LayoutParams layoutParams1 = holder.avatarImage.getLayoutParams();
        layoutParams1.width = itemWidth1;
        layoutParams1.height = itemHeight1;
        holder.avatarImage.setLayoutParams(layoutParams1);
        holder.avatarImage.setShadeBackground(R.drawable.kk_corner_shade);

        ViewGroup.LayoutParams layoutParamsLevel = holder.levelIcon.getLayoutParams();
        layoutParamsLevel.width = itemWidth1;
        layoutParamsLevel.height = itemHeight1;
        holder.levelIcon.setLayoutParams(layoutParamsLevel);

        ViewGroup.LayoutParams layoutParamsCover = holder.coverIcon.getLayoutParams();
        layoutParamsCover.width = itemWidth1;
        layoutParamsCover.height = itemHeight1;
        holder.coverIcon.setLayoutParams(layoutParamsCover);

        //第二个item的View
        holder.categoryText = holder.overlayView.findViewById(R.id.room_name);
        holder.infoText = holder.overlayView.findViewById(R.id.room_theme);
        holder.nameText = holder.overlayView.findViewById(R.id.room_mem_count);
        holder.countText = holder.overlayView.findViewById(R.id.room_play_icon);
        holder.roundAvatarImage = holder.overlayView.findViewById(R.id.room_thumb);
        holder.tipIcon = holder.overlayView.findViewById(R.id.room_mask);
        holder.hotIcon = holder.overlayView.findViewById(R.id.room_cover);
        holder.vipIcon = holder.overlayView.findViewById(R.id.room_onlive_connect_status);

        holder.subtitleText = holder.overlayView.findViewById(R.id.left_tab);
        holder.liveIcon = holder.overlayView.findViewById(R.id.left_tag_2);
        holder.flagIcon = holder.overlayView.findViewById(R.id.center_tab);

        holder.secondaryVideoView = holder.overlayView.findViewById(R.id.player);

        // The in-room state views of both cards are configured alike: marquee text size 11 in
        // white, with still and animation times of 4000 and 500.
        holder.bottomLayout = holder.overlayView.findViewById(R.id.in_room_state_ll);
        holder.badgeImage = holder.overlayView.findViewById(R.id.in_room_state_iv);
        holder.secondaryMarquee = holder.overlayView.findViewById(R.id.in_room_state_tv);
        holder.secondaryMarquee.setTextStyle(11, ContextCompat.getColor(context, R.color.kk_ffffff));
        holder.secondaryMarquee.setTextStillTime(4000);
        holder.secondaryMarquee.setAnimTime(500);
        holder.dateText = holder.overlayView.findViewById(R.id.in_room_state_alone_tv);

        holder.footerLayout = holder.divider.findViewById(R.id.in_room_state_ll);
        holder.coverImage = holder.divider.findViewById(R.id.in_room_state_iv);
        holder.primaryMarquee = holder.divider.findViewById(R.id.in_room_state_tv);
        holder.primaryMarquee.setTextStyle(11, ContextCompat.getColor(context, R.color.kk_ffffff));
        holder.primaryMarquee.setTextStillTime(4000);
        holder.primaryMarquee.setAnimTime(500);
        holder.timeText = holder.divider.findViewById(R.id.in_room_state_alone_tv);

        ViewGroup.LayoutParams layoutParams2 = holder.roundAvatarImage.getLayoutParams();
        layoutParams2.width = itemWidth2;
        layoutParams2.height = itemHeight2;
        holder.roundAvatarImage.setLayoutParams(layoutParams2);
        holder.roundAvatarImage.setShadeBackground(R.drawable.kk_corner_shade);

        ViewGroup.LayoutParams layoutParamsLevel2 = holder.tipIcon.getLayoutParams();
        layoutParamsLevel2.width = itemWidth2;
        layoutParamsLevel2.height = itemHeight2;
        holder.tipIcon.setLayoutParams(layoutParamsLevel2);

        ViewGroup.LayoutParams layoutParamsCover2 = holder.hotIcon.getLayoutParams();
        layoutParamsCover2.width = itemWidth2;
        layoutParamsCover2.height = itemHeight2;
        holder.hotIcon.setLayoutParams(layoutParamsCover2);
    }

    /**
     * Full node list in display order; collectUserIds walks it.
     */
    protected abstract List<RoomNode> getRoomNodes();

    /**
     * Used on card tap to find the position passed to the listener.
     */
    protected abstract int getNodePosition(T node);

    /**
     * Node for the left card of the row, or null to leave it unbound; getRightNode does the same
     * for the right card, where null hides that card.
     */
    protected abstract T getLeftNode(int position);

    protected abstract T getRightNode(int position);

    /**
     * Picks one label in priority order: an icon URL drawn as background with no text;
     * function-styled background with sideLabelContent when sideLabelColor is 2; week-star text on
     * that background when roomIcon is 6; plain label background with sideLabelContent; otherwise
     * the view is hidden. Example: no icon, sideLabelColor 1, roomIcon 6 and content present shows
     * week-star text, since roomIcon is checked before plain content.
     */
    protected void bindSideLabel(final TextView view, RoomNode rn, int roomIcon) {
        applyWrapContentMargin(view, Util.dpToPx2(5), Util.dpToPx2(5));

        String labelIcon = rn.sideLabelIcon;
        if (!TextUtils.isEmpty(labelIcon)) {
            GlideUtil.setBackgroundUrl(view, labelIcon);
            view.setVisibility(View.VISIBLE);
            view.setText("");
        } else if (rn.sideLabelColor == 2 && !TextUtils.isEmpty(rn.sideLabelContent)) {
            view.setBackgroundResource(R.drawable.kk_room_tab_bg_function);
            view.setVisibility(View.VISIBLE);
            view.setText(rn.sideLabelContent);
        } else if (roomIcon == 6) {
            view.setBackgroundResource(R.drawable.kk_room_tab_bg_function);
            view.setVisibility(View.VISIBLE);
            view.setText(R.string.kk_week_star);
        } else if (!TextUtils.isEmpty(rn.sideLabelContent)) {
            view.setBackgroundResource(R.drawable.kk_room_tab_bg_label);
            view.setVisibility(View.VISIBLE);
            view.setText(rn.sideLabelContent);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Casts to RelativeLayout.LayoutParams, so the view's parent must be a RelativeLayout or this
     * throws ClassCastException, which getView's catch turns into a retry or null.
     */
    private void applyWrapContentMargin(View view, int leftMargin, int topMargin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = topMargin;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Resets refreshDelay to 700 and keeps dataChanging true only for the synchronous
     * notifyDataSetChanged call.
     */
    private void refreshAfterDelay() {
        dataChanging = true;
        refreshDelay = 700;
        notifyDataSetChanged();
        dataChanging = false;
    }

    /**
     * Also prepares the statistic channel for this source before later rows report to it.
     */
    public void setStatisticSource(int s) {
        this.statisticSource = s;
        HallStatisticManager.ensureChannel(s);
    }
}
