/*
 * Builds the rows of a list of paired live rooms, paired short-video cards, one room carousel row,
 * a catalogue chip strip and a footer, all kept as ColumnItem entries in the shared columnList.
 * appendRoomList, appendVideoList, addExtraItem and appendFooterColumns each remove their own
 * earlier rows before adding new ones, and sortColumns orders the rows by each item's count.
 * getView hands a row to the parent class first and otherwise inflates and binds one of three
 * holder types. A flat allItems list mirrors the video data so that play-state and like updates
 * can change the shown UserNews objects in place. Video clicks open either a detail dialog or one
 * shared short-video dialog that is fed from newsList.
 */
package com.galmeto.meshow.main.homeFrag.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.struct.ActivityInfo;
import com.galmeto.kkcommon.struct.NewsMediaSource;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.struct.UserNewsComment;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.CustomIndicator;
import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.DynamicDetailDialog;
import com.galmeto.meshow.dynamic.DynamicItemT;
import com.galmeto.meshow.dynamic.DynamicShortVideoDialog;
import com.galmeto.meshow.dynamic.DynamicVideoPlayerListener;
import com.galmeto.meshow.dynamic.TextureVideoPlayer;
import com.galmeto.meshow.room.struct.ColumnItem;
import com.galmeto.meshow.room.struct.FlexibleLiveItem;
import com.galmeto.meshow.room.struct.SubCata;
import com.galmeto.meshow.room.widget.CircleViewPager;
import com.galmeto.meshow.util.widget.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

/**
 * isPinnedViewType returns false for every type, so no row ever pins even though the list
 * interface is implemented.
 */
public class LiveBuyCataloguePageAdapter extends CommonChannelPageAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private static final String TAG = LiveBuyCataloguePageAdapter.class.getSimpleName();
    /**
     * Read by getView for view type 2 to build one chip per entry. Callers set it directly, and
     * hasCatalogues reports whether it has entries.
     */
    public ArrayList<SubCata> catalogueList;
    /**
     * Stays null until appendVideoList runs. It is assigned by reference rather than copied, so a
     * later append with isClear true adds into whatever list object was stored before.
     */
    private List<DynamicItemT> videoItems;
    /**
     * Decides whether appendFooterColumns adds footer type 6 or type 5. In list mode -3 it also
     * makes getTotalCount return 0.
     */
    private boolean compactLayout = false;
    /**
     * Created on the first click on a video that has a media source, then reused. It is set back
     * to null by the dismiss listener or by releaseShortVideo.
     */
    private DynamicShortVideoDialog shortVideoDialog;
    /**
     * Ordered as activity item, then videos, with extraItem placed after the first two videos.
     * Only markVideoPlaying, markVideoStopped and updateCommentLike read it, and rebuildAllItems
     * refills it.
     */
    private List<DynamicItemT> allItems;
    /**
     * The chip currently drawn as selected. selectCatalogue calls setNormalState on it without a
     * null check, so it must be set before any chip is clicked; getView sets it to chip 0 when the
     * strip is first built.
     */
    private CatalogueViewHolder selectedCatalogueHolder;
    /**
     * Passed as the playlist to the short-video dialog. addNews fills it, and it is never filled
     * from videoItems or allItems.
     */
    private List<UserNews> newsList = new ArrayList<>();
    private PositionListener positionListener;
    /**
     * When true, appendVideoList first re-adds extraItem as a carousel row. addExtraItem clears
     * it.
     */
    private boolean extraItemPending = false;
    /**
     * Inserted into allItems by rebuildAllItems, at index 2, or at index 3 when an activity item
     * is present.
     */
    private DynamicItemT extraItem;
    private onCatalogueClick catalogueClickListener;
    /**
     * Wraps the activity list in list mode -3 and always takes index 0 of allItems when present.
     */
    private DynamicItemT activityItem;

    /**
     * Fixed answers for the short-video dialog: always paused, never prepared, position 0 and no
     * player. The dialog therefore receives no playback state from this list.
     */
    private DynamicVideoPlayerListener playerListener = new DynamicVideoPlayerListener() {
        @Override
        public void onPlayerReady(TextureVideoPlayer player, long position) {
        }

        @Override
        public boolean isPaused() {
            return true;
        }

        @Override
        public boolean isPrepared() {
            return false;
        }

        @Override
        public void onPlayerStop() {
        }

        @Override
        public long getCurrentPosition() {
            return 0;
        }

        @Override
        public TextureVideoPlayer getVideoPlayer() {
            return null;
        }
    };

    /**
     * allItems is ready from construction, while videoItems stays null until the first
     * appendVideoList.
     */
    public LiveBuyCataloguePageAdapter(Context context) {
        super(context);
        this.allItems = new ArrayList<>();
    }

    /**
     * Replaces the room rows with pairs of rooms. Example with 5 rooms: the rows are [0,1] with
     * count 8, [2,3] with count 4 and [4] with count 4, all of view type 4. Each RoomNode.pos is
     * set to its index. A footer row is added at the end. With a null or empty list the method
     * only logs, after dropping video rows.
     */
    @Override
    public void appendRoomList(int totalCount, ArrayList<RoomNode> roomNodes, ArrayList<RoomNode> hotUsers, boolean isJointRank) {
        // Video rows and videoItems are cleared before the input is checked, so this happens even
        // for an empty room list, and on that path no notifyDataSetChanged follows.
        removeColumnsOfType(9);
        removeColumnsOfType(11);
        videoItems = null;
        if (roomNodes != null && roomNodes.size() > 0) {
            Log.i(TAG, "append RoomList for adapter ,size = " + roomNodes.size() + "  total = " + totalCount);
            this.roomNodes.clear();
            this.roomNodes.addAll(roomNodes);
            // Takes the larger of the loaded count and the reported total. Example: 30 loaded with
            // a total of 100 gives 100; 30 loaded with a total of 20 gives 30.
            totalRoomCount = this.roomNodes.size() > totalCount ? this.roomNodes.size() : totalCount;

            removeColumnsOfType(8);
            removeColumnsOfType(4);
            int start;
            int end;
            List<RoomNode> onePageRooms;
            ColumnItem item;
            // two rooms per row
            int pageCount = this.roomNodes.size() / 2;
            if (this.roomNodes.size() % 2 > 0) {
                pageCount++;
            }
            for (int i = 0; i < pageCount; i++) {
                // True when row i has both slots filled. Otherwise only the last, unpaired room
                // remains.
                if ((i + 1) * 2 <= this.roomNodes.size()) {
                    start = i * 2;
                    end = start + 2;
                    RoomNode n1 = this.roomNodes.get(start);
                    n1.pos = start;
                    RoomNode n2 = this.roomNodes.get(end - 1);
                    n2.pos = end - 1;
                    onePageRooms = new ArrayList<>(2);
                    onePageRooms.add(n1);
                    onePageRooms.add(n2);
                    item = new ColumnItem();
                    // Count 8 on the first row makes sortColumns place it with the first video
                    // row, ahead of the carousel (10) and the count-4 rows.
                    if (i < 1) {
                        item.setCount(8);
                    } else {
                        item.setCount(4);
                    }
                    item.setViewType(4);
                    item.setPayload(onePageRooms);
                    columnList.add(item);
                } else {
                    start = i * 2;
                    end = start + 1;
                    // For the final odd row, start is size-1 and end equals size, so this holds
                    // and the single room is added.
                    if (end <= this.roomNodes.size()) {
                        RoomNode room = this.roomNodes.get(start);
                        room.pos = start;
                        onePageRooms = new ArrayList<>(2);
                        onePageRooms.add(room);
                        item = new ColumnItem();
                        if (i < 1) {
                            item.setCount(8);
                        } else {
                            item.setCount(4);
                        }
                        item.setViewType(4);
                        item.setPayload(onePageRooms);
                        columnList.add(item);
                    }
                }
            }

            removeColumnsOfType(7);
            removeColumnsOfType(5);
            removeColumnsOfType(6);
            ColumnItem foot;
            // When hotUsers is given, only its size decides the footer: fewer than 20 gives type
            // 6, otherwise type 5. totalRoomCount is ignored in that case.
            if (hotUsers != null) {
                if (hotUsers.size() < 20) {
                    foot = new ColumnItem();
                    foot.setViewType(6);
                    foot.setCount(6);
                    columnList.add(foot);
                } else {
                    foot = new ColumnItem();
                    foot.setViewType(5);
                    foot.setCount(5);
                    columnList.add(foot);
                }
            } else {
                // Without hotUsers, type 5 is added while more rooms remain than are loaded, and
                // type 6 once all are loaded. The two conditions are exclusive, so exactly one
                // footer is added.
                if (totalRoomCount > this.roomNodes.size()) {
                    foot = new ColumnItem();
                    foot.setViewType(5);
                    foot.setCount(5);
                    columnList.add(foot);
                }
                if (totalRoomCount <= this.roomNodes.size()) {
                    foot = new ColumnItem();
                    foot.setViewType(6);
                    foot.setCount(6);
                    columnList.add(foot);
                }
            }
            // The isJointRank flag is stored in the parent's dataChanging before the refresh.
            this.dataChanging = isJointRank;
            notifyDataSetChanged();
        } else {
            Log.i(TAG, "append RoomList is null ");
        }
    }

    /**
     * Rebuilds the video rows and always drops the room rows (8, 4) first. With isClear true,
     * videos are added to the current list; with false, they replace it. Example with 5 videos:
     * the rows are [0,1] with count 9, then [2,3] and [4] with count 11, all view type 11. A
     * footer follows.
     */
    public void appendVideoList(List<DynamicItemT> videos, boolean isClear) {
        removeColumnsOfType(8);
        removeColumnsOfType(4);
        // Re-adds a carousel row that was marked pending before the video rows are built, and
        // clears the flag.
        if (extraItemPending) {
            addExtraItem(extraItem);
        }
        // Empty input with isClear false replaces videoItems with that empty or null list and
        // drops the old video rows. With isClear true the current videos are kept. Both paths
        // still rebuild the footer.
        if (videos == null || videos.isEmpty()) {
            if (!isClear) {
                this.videoItems = videos;
                removeColumnsOfType(11);
                notifyDataSetChanged();
                rebuildAllItems();
            }
            appendFooterColumns();
            return;
        }
        Log.i(TAG, "append VideoList for adapter ,size = " + videos.size());
        if (isClear) {
            if (this.videoItems == null) {
                this.videoItems = videos;
            } else {
                this.videoItems.addAll(videos);
            }
        } else {
            this.videoItems = videos;
        }
        // Runs before the rows are built so that allItems already holds the new videos when the
        // refresh below redraws them.
        rebuildAllItems();
        removeColumnsOfType(9);
        removeColumnsOfType(11);
        // Rounds up, so an odd count gets a final single-item row. Example: 5 videos give
        // pageCount 3.
        int pageCount = this.videoItems.size() / 2;
        if (this.videoItems.size() % 2 > 0) {
            pageCount++;
        }
        for (int i = 0; i < pageCount; i++) {
            if ((i + 1) * 2 <= this.videoItems.size()) {
                int start = i * 2;
                int end = start + 1;
                DynamicItemT n1 = this.videoItems.get(start);
                DynamicItemT n2 = this.videoItems.get(end);
                List<DynamicItemT> viewHolderList = new ArrayList<>(2);
                viewHolderList.add(n1);
                viewHolderList.add(n2);
                ColumnItem item = new ColumnItem();
                // Count 9 on the first row puts it ahead of the carousel row (10) in sortColumns,
                // and count 11 puts the later rows after it.
                if (i < 1) {
                    item.setCount(9);
                } else {
                    item.setCount(11);
                }
                item.setViewType(11);
                item.setPayload(viewHolderList);
                columnList.add(item);
            } else {
                int start = i * 2;
                int end = start + 1;
                // Reached only for the final odd video, where end equals the list size.
                if (end <= this.videoItems.size()) {
                    DynamicItemT n1 = this.videoItems.get(start);
                    List<DynamicItemT> viewHolderList = new ArrayList<>(1);
                    viewHolderList.add(n1);
                    ColumnItem item = new ColumnItem();
                    if (i < 1) {
                        item.setCount(9);
                    } else {
                        item.setCount(11);
                    }
                    item.setViewType(11);
                    item.setPayload(viewHolderList);
                    columnList.add(item);
                }
            }
        }
        appendFooterColumns();
        notifyDataSetChanged();
    }

    /**
     * Drops the footer types 7, 5 and 6 and adds exactly one: 6 in compact layout, 5 otherwise. It
     * calls notifyDataSetChanged itself, so callers that notify again redraw twice.
     */
    private void appendFooterColumns() {
        removeColumnsOfType(7);
        removeColumnsOfType(5);
        removeColumnsOfType(6);
        ColumnItem item;
        if (compactLayout) {
            item = new ColumnItem();
            item.setViewType(6);
            item.setCount(6);
            columnList.add(item);
        } else {
            item = new ColumnItem();
            item.setViewType(5);
            item.setCount(5);
            columnList.add(item);
        }
        notifyDataSetChanged();
    }

    /**
     * Example with an activity item and 5 videos: [A, v0, v1, extra, v2, v3, v4]. Without the
     * activity item: [v0, v1, extra, v2, ...]. With too few entries, extra goes at the end.
     */
    private void rebuildAllItems() {
        allItems.clear();
        if (activityItem != null) {
            allItems.add(0, activityItem);
        }
        if (videoItems != null && videoItems.size() > 0) {
            allItems.addAll(videoItems);
        }
        if (extraItem != null) {
            if (activityItem != null) {
                if (allItems.size() <= 3) {
                    allItems.add(extraItem);
                } else {
                    allItems.add(3, extraItem);
                }
            } else {
                if (allItems.size() <= 2) {
                    allItems.add(extraItem);
                } else {
                    allItems.add(2, extraItem);
                }
            }
        }
    }

    /**
     * Returns the live list, or null before any append, not a copy.
     */
    public List<DynamicItemT> getVideoItems() {
        return videoItems;
    }

    /**
     * ListView requires every value from getItemViewType to be below this count, so types 0 to 11
     * fit.
     */
    @Override
    public int getViewTypeCount() {
        return 12;
    }

    @Override
    public boolean isPinnedViewType(int viewType) {
        return false;
    }

    @Override
    protected int[] createViewTypes() {
        return new int[]{4};
    }

    /**
     * In list mode -3 the total does not depend on the loaded data: 0 in compact layout, and the
     * fixed large constant otherwise. Other modes use the parent's count.
     */
    @Override
    public int getTotalCount() {
        if (getListMode() == -3) {
            return compactLayout ? 0 : 268435455;
        }
        return super.getTotalCount();
    }

    /**
     * In list mode -3 the loaded count is the number of videos, or 0 while videoItems is null.
     */
    @Override
    public int getLoadedCount() {
        if (getListMode() == -3) {
            return videoItems == null ? 0 : videoItems.size();
        }
        return super.getLoadedCount();
    }

    /**
     * No header rows; onHeaderBind below has nothing to bind.
     */
    public int getHeaderCount() {
        return 0;
    }

    public void onHeaderBind(View vHeader) {
    }

    /**
     * The parent's getView runs first, and any view it returns is used as is. Otherwise types 2,
     * 11 and 10 are inflated here, with the holder kept in the view tag. The holder is reset and
     * then bound from the ColumnItem at that position.
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewgroup) {
        View specView = super.getView(position, view, viewgroup);
        if (specView != null) {
            return specView;
        }
        int viewType = getItemViewType(position);
        // Remembered so that the catch block below retries only for views that came from
        // recycling.
        final boolean recycled = view != null;
        try {
            BaseViewHolder h;
            if (view == null) {
                switch (viewType) {
                    case 2:
                        view = LayoutInflater.from(viewgroup.getContext()).inflate(
                                R.layout.kk_hall_sub_catalogue, viewgroup, false);
                        h = new ViewHolder(view);
                        break;
                    case 11:
                        view = LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.kk_dynamic_live_buy_video_item_2, viewgroup, false);
                        h = new VideoViewHolder2(view);
                        break;
                    case 10:
                        view = LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.kk_live_buy_video_room_view, viewgroup, false);
                        h = new RoomNodeViewHolder(viewgroup.getContext(), view);
                        break;
                    default:
                        h = null;
                }
                view.setTag(h);
            } else {
                // A recycled view whose tag holds a different holder class fails this cast or a
                // later one, and the catch block then rebuilds the row.
                h = (BaseViewHolder) view.getTag();
            }
            // Called on every bind, including rebinds while scrolling, with the raw list position.
            if (this.positionListener != null) {
                this.positionListener.onPositionChanged(position);
            }

            // Clears images, texts and click listeners left by the previous binding, so a recycled
            // row shows nothing stale.
            h.reset();
            // A position past columnList returns the view after reset, without binding.
            if (position >= columnList.size()) {
                return view;
            }
            FlexibleLiveItem item = (ColumnItem) columnList.get(position);
            if (item == null) {
                return view;
            }
            switch (viewType) {
                case 2:
                    ViewHolder viewHolder = (ViewHolder) h;
                    // Chips are rebuilt only when the child count differs from the catalogue size.
                    // A new list of the same size keeps the old chips and names.
                    if (catalogueList != null && catalogueList.size() > 0 &&
                            viewHolder.container.getChildCount() != catalogueList.size()) {
                        viewHolder.container.removeAllViews();
                        for (int i = 0; i < catalogueList.size(); i++) {
                            final SubCata subCata = catalogueList.get(i);
                            View catalogueView = LayoutInflater.from(
                                    viewgroup.getContext()).inflate(
                                    R.layout.kk_hall_sub_catalogue_item, viewHolder.container,
                                    false);
                            CatalogueViewHolder catalogueViewHolder = new CatalogueViewHolder(catalogueView);
                            catalogueViewHolder.setName(subCata.cataName);
                            // Each chip's listener gets this adapter, the chip's own holder, the
                            // strip holder and index i, which selectCatalogue later uses for
                            // highlighting and scrolling.
                            catalogueView.setOnClickListener(new LiveBuyCatalogueItemClickListener(this, subCata, catalogueViewHolder, viewHolder, i));
                            viewHolder.container.addView(catalogueView);
                            // Only on the very first build is chip 0 selected. On later rebuilds
                            // the earlier selection holder is kept.
                            if (selectedCatalogueHolder == null && i == 0) {
                                selectedCatalogueHolder = catalogueViewHolder;
                                catalogueViewHolder.setSelectedState();
                            }
                        }
                    }
                    break;
                case 11:
                    // The payload holds one or two videos. For a single video the right half is
                    // not bound and keeps only what reset left on it.
                    List<DynamicItemT> list = (List<DynamicItemT>) item.getPayload();
                    VideoViewHolder2 videoViewHolder = (VideoViewHolder2) h;
                    bindVideoItem(position, videoViewHolder.leftHolder, list.get(0));
                    if (list.size() > 1) {
                        bindVideoItem(position, videoViewHolder.rightHolder, list.get(1));
                    }
                    break;

                case 10:
                    // For type 10 the payload is a DynamicItemT whose data is the list of RoomNode
                    // passed to the carousel.
                    DynamicItemT dynamicItemT = (DynamicItemT) item.getPayload();
                    ((RoomNodeViewHolder) h).bindRooms((ArrayList<RoomNode>) dynamicItemT.data);
                    h.itemView.setOnClickListener(v -> {
                        onExtraItemClick(dynamicItemT, v);
                    });
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            // An exception while binding a recycled convertView rebuilds the row once with a null
            // convertView. A recycled view whose tag holds another holder type is then replaced by
            // a freshly inflated one.
            if (recycled) {
                view = null;
                view = getView(position, view, viewgroup);
            }
        }
        return view;
    }

    /**
     * Fills one card from a UserNews: thumbnail as name, sortOrder as count, read for the praise
     * icon, videoUrl as the avatar and mediaType for the avatar placeholder. When a media source
     * exists, its logo is the cover and its size sets the scale type.
     */
    private void bindVideoItem(int position, VideoViewHolder viewHolder, final DynamicItemT dynamicItemT) {
        final UserNews userNews = (UserNews) dynamicItemT.data;
        final NewsMediaSource source = userNews.mediaSource;
        if (source != null) {
            // The 175x235 dp box serves as the ratio for the scale-type test, the ratio for the
            // card height and the Glide decode size.
            int requestWidth = Util.dp2px(175.0F);
            int requestHeight = Util.dp2px(235.0F);
            // Compares the source aspect ratio with 175:235 by cross-multiplying. Density scales
            // both sides, so only the ratio matters. Example: 720x1280 gives 169200 < 224000, so
            // FIT_CENTER; 1280x720 gives 300800 >= 126000, so CENTER_CROP.
            if (source.width * requestHeight < source.height * requestWidth) {
                viewHolder.bgImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                viewHolder.bgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // Half of the screen width minus 25 dp, scaled by 235/175. Example at 3 px per dp with
            // a 1080 px screen: (1080-75)/2 = 502.5, times 705/525 gives 674 for the video area,
            // and 674+201 = 875 for the whole card.
            ViewGroup.LayoutParams lp = viewHolder.videoLayout.getLayoutParams();
            lp.height = (int) ((Global.screenWidth - Util.dp2px(25.0F)) / 2.0f * requestHeight
                    / requestWidth);
            viewHolder.itemView.getLayoutParams().height = (int) ((Global.screenWidth - Util.dp2px(25.0F)) / 2.0f *
                    requestHeight / requestWidth) + Util.dp2px(67.0F);
            Glide.with(KKCommonApplication.getInstance()).asBitmap().load(source.logo)
                    .placeholder(R.drawable.kk_mobile_default_pic)
                    .override(requestWidth, requestHeight)
                    .into(viewHolder.bgImage);
        } else {
            // Without a media source the video area is the full screen width minus 25 dp, e.g.
            // 1005 px at 3 px per dp, and the card is 67 dp taller.
            viewHolder.videoLayout.getLayoutParams().height = Global.screenWidth - Util.dp2px(25.0F);
            viewHolder.itemView.getLayoutParams().height = Global.screenWidth - Util.dp2px(25.0F) + Util.dp2px(67.0F);
        }

        // read selects the praised or unpraised icon, and updateCommentLike flips it together with
        // sortOrder.
        if (userNews.read) {
            viewHolder.countInfo.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getResources2().getDrawable(R.drawable.kk_short_video_comment_praise_icon), null, null, null);
        } else {
            viewHolder.countInfo.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getResources2().getDrawable(R.drawable.kk_live_buy_short_video_unpraise_icon), null, null, null);
        }

        if (!TextUtils.isEmpty(userNews.thumbnail)) {
            viewHolder.nameText.setText(userNews.thumbnail);
        } else {
            viewHolder.nameText.setText("");
        }
        viewHolder.countInfo.setText("" + userNews.sortOrder);
        int placeholderId = ResourceUtil.getGenderIconId(userNews.mediaType);
        Glide.with(KKCommonApplication.getInstance()).asBitmap().load(userNews.videoUrl)
                .placeholder(placeholderId)
                .into(viewHolder.headView);
        if (!TextUtils.isEmpty(userNews.content)) {
            viewHolder.contentText.setText(userNews.content);
        } else {
            viewHolder.contentText.setText(R.string.kk_share_one_video);
        }
        // Only categoryId 1 shows the live badge. isOriginal then picks the shelf variant, and a
        // click enters the room. Other values leave the state view hidden by reset.
        if (userNews.categoryId == 1) {
            if (userNews.isOriginal()) {
                viewHolder.onlineText.setText(R.string.kk_shelf_living);
                viewHolder.onlineImage.setImageResource(R.drawable.kk_living_shelf);
            } else {
                viewHolder.onlineText.setText(R.string.kk_living);
                viewHolder.onlineImage.setImageResource(R.drawable.kk_living);
            }
            viewHolder.stateLayout.setVisibility(View.VISIBLE);
            viewHolder.stateLayout.setOnClickListener(view -> {
                onLiveClick(userNews, view);
            });
        }
        // The whole card opens the video. The state badge above has its own listener for entering
        // the live room.
        viewHolder.itemView.setOnClickListener(view -> {
            onVideoClick(dynamicItemT, view);
        });
    }

    /**
     * Acts only when gotoFront is true and a dialog exists, and otherwise does nothing.
     * resumeShortVideo follows the same rule.
     */
    public void pauseShortVideo(boolean gotoFront) {
        if (gotoFront) {
            if (shortVideoDialog != null) {
                shortVideoDialog.pausePlayback();
            }
        }
    }

    public void resumeShortVideo(boolean gotoFront) {
        if (gotoFront) {
            if (shortVideoDialog != null) {
                shortVideoDialog.resumePlayback();
            }
        }
    }

    /**
     * The dialog is dismissed only when gotoFront is true and it is showing. The reference is
     * dropped in every case, so the next video click builds a new dialog.
     */
    public void releaseShortVideo(boolean gotoFront) {
        if (gotoFront) {
            if (shortVideoDialog != null) {
                if (shortVideoDialog.isDialogShowing()) {
                    shortVideoDialog.dismissDialog();
                }
            }
        }
        shortVideoDialog = null;
    }

    /**
     * Sets the global enter source to 9 before entering, then passes newsId twice, picCount and
     * repostCount from the UserNews with the Dynamic_Video entry name.
     */
    private void onLiveClick(UserNews userNews, View view) {
        Global.roomEnterSource = 9;
        Util.enterRoom(context, userNews.newsId, userNews.newsId, userNews.picCount, userNews.repostCount,
                EnterFromManager.FromItem.Dynamic_Video.buildName());
    }

    /**
     * Both click handlers ignore the clicked view and route to onVideoItemClick.
     */
    private void onVideoClick(DynamicItemT itemT, View view) {
        onVideoItemClick(itemT);
    }

    private void onExtraItemClick(DynamicItemT itemT, View view) {
        onVideoItemClick(itemT);
    }

    /**
     * Only UserNews data is handled, and any other data type does nothing. Without a media source,
     * a new detail dialog is built on every click. With one, the shared short-video dialog opens
     * at the clicked news with newsList as its playlist, and an action event is posted with the
     * createTime.
     */
    private void onVideoItemClick(DynamicItemT itemT) {
        if (itemT.data instanceof UserNews) {
            UserNews userNews = (UserNews) itemT.data;
            if (userNews.mediaSource == null) {
                new DynamicDetailDialog(context).withNews(userNews).show();
            } else {
                if (shortVideoDialog == null) {
                    shortVideoDialog = new DynamicShortVideoDialog(context, playerListener);
                    // Setting the field to null on dismiss means the next click creates a fresh
                    // dialog.
                    shortVideoDialog.setDismissListener(() -> {
                        clearShortVideoDialog();
                    });
                }
                shortVideoDialog.showAt((ArrayList<UserNews>) newsList, (UserNews) itemT.data, newsList == null ?
                        0 : newsList.size()).show();
                MeshowUtilActionEvent.postParamList("194", "19401", String.valueOf(userNews.createTime));
            }
        }
    }

    private void clearShortVideoDialog() {
        shortVideoDialog = null;
    }

    public boolean hasCatalogues() {
        return catalogueList != null && catalogueList.size() > 0;
    }

    /**
     * Only stores the flag. It takes effect at the next appendFooterColumns or getTotalCount call
     * and triggers no redraw.
     */
    public void setCompactLayout(boolean compact) {
        this.compactLayout = compact;
    }

    /**
     * isAdd true appends to newsList and false replaces its contents. The same list object is
     * kept, and the rows are not redrawn.
     */
    public void addNews(List<UserNews> userNewsList, boolean isAdd) {
        if (isAdd) {
            newsList.addAll(userNewsList);
        } else {
            newsList.clear();
            newsList.addAll(userNewsList);
        }
    }

    /**
     * Uses replyCount as a 0/1 playing mark on the UserNews whose newsId equals the argument. Only
     * 0 becomes 1, and other values are left alone. The list redraws once, and only if something
     * changed.
     */
    public void markVideoPlaying(long createTime) {
        boolean markPlaying = false;
        for (DynamicItemT dynamicItemT : allItems) {
            if (dynamicItemT.data != null && dynamicItemT.data instanceof UserNews) {
                UserNews userNews = (UserNews) dynamicItemT.data;
                if (userNews.newsId == createTime && userNews.replyCount == 0) {
                    userNews.replyCount = 1;
                    markPlaying = true;
                }
            }
        }
        if (markPlaying) {
            notifyDataSetChanged();
        }
    }

    /**
     * Mirror of markVideoPlaying: a replyCount of 1 becomes 0 for matching newsId, with one redraw
     * only when a mark changed.
     */
    public void markVideoStopped(long createTime) {
        boolean markStopped = false;
        for (DynamicItemT dynamicItemT : allItems) {
            if (dynamicItemT.data != null && dynamicItemT.data instanceof UserNews) {
                UserNews userNews = (UserNews) dynamicItemT.data;
                if (userNews.newsId == createTime && userNews.replyCount == 1) {
                    userNews.replyCount = 0;
                    markStopped = true;
                }
            }
        }
        if (markStopped) {
            notifyDataSetChanged();
        }
    }

    /**
     * Matches UserNews.createTime against the comment's commentId. Example: liked true on a news
     * with read false and sortOrder 5 gives read true and 6. The first match already in the
     * requested state returns at once, which also skips any later matches.
     */
    public void updateCommentLike(UserNewsComment data) {
        if (data == null) {
            return;
        }
        for (int i = 0; i < allItems.size(); i++) {
            if (allItems.get(i).data != null && allItems.get(i).data instanceof UserNews) {
                UserNews userNews = (UserNews) allItems.get(i).data;
                if (userNews.createTime == data.commentId) {
                    if (userNews.read == data.liked) {
                        return;
                    }
                    userNews.read = data.liked;
                    if (userNews.read) {
                        userNews.sortOrder++;
                    } else {
                        userNews.sortOrder--;
                    }
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * In list mode -3 the activities become the single item at the head of allItems, or it is
     * removed when the list is null or empty. No row is added to columnList here.
     */
    @Override
    public void setActivityList(ArrayList<ActivityInfo> activityList) {
        super.setActivityList(activityList);
        if (getListMode() == -3) {
            if (activityList == null || activityList.size() <= 0) {
                activityItem = null;
            } else {
                activityItem = new DynamicItemT(activityList, 0);
            }
            rebuildAllItems();
        }
    }

    /**
     * Replaces any earlier carousel row, or only removes it when the item or its data is null, and
     * clears the pending flag. Only columnList changes here; extraItem and allItems are left as
     * they are.
     */
    public void addExtraItem(DynamicItemT dynamicItemT) {
        extraItemPending = false;
        if (dynamicItemT != null && dynamicItemT.data != null) {
            removeColumnsOfType(10);
            ColumnItem item = new ColumnItem();
            item.setViewType(10);
            // Count 10 sorts the carousel after the first room or video row (8 or 9) and before
            // the later rows (11 and 4).
            item.setCount(10);
            item.setPayload(dynamicItemT);
            columnList.add(item);
            notifyDataSetChanged();
        } else {
            removeColumnsOfType(10);
            notifyDataSetChanged();
        }
    }

    public void setCatalogueClickListener(onCatalogueClick listener) {
        this.catalogueClickListener = listener;
    }

    /**
     * Public entry for chip clicks that passes straight to selectCatalogue. The clicked view is
     * not used.
     */
    public void onCatalogueItemClick(SubCata subCata, CatalogueViewHolder catalogueViewHolder, ViewHolder viewHolder, int position, View v) {
        selectCatalogue(subCata, catalogueViewHolder, viewHolder, position, v);
    }

    /**
     * Empties the loaded rooms and removes rows by passing 4. totalRoomCount and the footer are
     * left unchanged.
     */
    public void clearRoomNodes() {
        if (roomNodes != null) {
            roomNodes.clear();
        }
        removeColumnsOfType(4);
        notifyDataSetChanged();
    }

    /**
     * Order: un-highlight the old chip, notify the listener, highlight the new chip, then scroll.
     * Example: a chip at left 400 with width 200 on a 1080 px screen gives 400+100-540 = -40, and
     * smoothScrollTo keeps the position within the scroll range. An error here, such as a missing
     * child at the index, is only logged.
     */
    private void selectCatalogue(SubCata subCata, CatalogueViewHolder cataViewHolder,
                                 ViewHolder holder, int index, View v) {
        selectedCatalogueHolder.setNormalState();
        if (catalogueClickListener != null) {
            catalogueClickListener.onCatalogueSelected(subCata);
        }
        selectedCatalogueHolder = cataViewHolder;
        cataViewHolder.setSelectedState();
        try {
            View child = holder.container.getChildAt(index);
            // scroll so that the selected catalogue is centered
            int scrollX = child.getLeft() + child.getMeasuredWidth() / 2
                    - Global.screenWidth / 2;
            holder.scrollView.smoothScrollTo(scrollX, 0);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    public void setPositionListener(PositionListener listener) {
        this.positionListener = listener;
    }

    /**
     * Bubble sort on getCount with a custom rank. Here isSorted means a swap happened in the last
     * pass, and the sort stops after a pass with no swap. The resulting order for counts 0 to 11
     * is 0, 1, 2, 9, 8, 10, 11, 4, 3, 5, 6, 7, with counts above 11 after 7 in ascending order.
     * Example: first video row (9), carousel (10), later video rows (11), room rows (4), footer (5
     * or 6).
     */
    @Override
    public void sortColumns(List<ColumnItem> columnItems) {
        boolean isSorted = true;
        for (int i = 1; i < columnItems.size(); i++) {
            if (!isSorted) {
                break;
            }
            isSorted = false;
            for (int j = 0; j < columnItems.size() - i; j++) {
                boolean shouldReplace = false;
                int topOrder = columnItems.get(j).getCount();
                int subOrder = columnItems.get(j + 1).getCount();
                // When the left count is larger, a swap happens only if the right count ranks
                // earlier. 11 and 4 move behind 0, 1, 2, 8, 9 and 10; any count without its own
                // branch, such as 5, 6 or 7, moves behind every smaller count.
                if (topOrder > subOrder) {
                    if (topOrder == 11 || topOrder == 4) {
                        shouldReplace = subOrder == 0 || subOrder == 1 || subOrder == 8
                                || subOrder == 9 || subOrder == 2 || subOrder == 10;
                    } else if (topOrder == 2) {
                        shouldReplace = subOrder == 0 || subOrder == 1;
                    } else if (topOrder == 1) {
                        shouldReplace = subOrder == 0;
                    } else if (topOrder == 9 || topOrder == 8) {
                        shouldReplace = subOrder == 0 || subOrder == 1 || subOrder == 2;
                    } else if (topOrder == 10) {
                        shouldReplace = subOrder == 0 || subOrder == 1 || subOrder == 8
                                || subOrder == 9 || subOrder == 2;
                    } else {
                        shouldReplace = true;
                    }
                } else if (topOrder < subOrder) {
                    shouldReplace = subOrder == 2 && topOrder != 0 && topOrder != 1;
                    if (subOrder == 1) {
                        shouldReplace = topOrder != 0;
                    }
                    if (subOrder == 9 || subOrder == 8) {
                        shouldReplace = topOrder != 0 && topOrder != 1 && topOrder != 2;
                    }
                    if (subOrder == 10) {
                        shouldReplace = topOrder != 0 && topOrder != 1 && topOrder != 9
                                && topOrder != 8 && topOrder != 2;
                    }
                    if (subOrder == 11 || subOrder == 4) {
                        shouldReplace = !(topOrder == 0 || topOrder == 1 || topOrder == 10
                                || topOrder == 9 || topOrder == 8 || topOrder == 2);
                    }
                }
                if (shouldReplace) {
                    isSorted = true;
                    ColumnItem tmp = columnItems.get(j);
                    columnItems.set(j, columnItems.get(j + 1));
                    columnItems.set(j + 1, tmp);
                }
            }
        }
    }

    /**
     * Called from selectCatalogue after the old chip is un-highlighted and before the new chip is
     * highlighted.
     */
    public interface onCatalogueClick {
        void onCatalogueSelected(SubCata subCata);
    }

    /**
     * Receives the list position on every getView bind that the parent's getView did not handle.
     */
    public interface PositionListener {
        void onPositionChanged(int position);
    }

    /**
     * getView calls reset before every bind, and subclasses override it to clear stale content.
     */
    static class BaseViewHolder {
        View itemView;

        public BaseViewHolder(View view) {
            this.itemView = view;
        }

        public void reset() {
        }
    }

    /**
     * Holds one chip of the catalogue strip. It is referenced by that chip's click listener and,
     * while selected, by selectedCatalogueHolder.
     */
    static class CatalogueViewHolder {
        public View itemView;
        public TextView nameText;

        public CatalogueViewHolder(View view) {
            this.itemView = view;
            this.nameText = view.findViewById(R.id.catalogue_name);
        }

        public void setNormalState() {
            this.itemView.setBackgroundResource(R.color.kk_background_white);
            nameText.setTextColor(ResourceUtil.getColorById(R.color.kk_666666));
        }

        public void setName(String cataName) {
            nameText.setText(cataName);
        }

        public void setSelectedState() {
            this.itemView.setBackgroundResource(R.drawable.kk_bg_corner_22_ffd630);
            nameText.setTextColor(ResourceUtil.getColorById(R.color.kk_333333));
        }
    }

    /**
     * Holder for the type 2 row. selectCatalogue reads child positions in container to compute the
     * scroll offset for scrollView.
     */
    static class ViewHolder extends BaseViewHolder {
        LinearLayout container;
        HorizontalScrollView scrollView;

        public ViewHolder(View view) {
            super(view);
            this.scrollView = view.findViewById(R.id.catalogue_hsv);
            this.container = view.findViewById(R.id.catalogue_container);
        }
    }

    /**
     * One type 11 row holds two cards, each bound by its own VideoViewHolder, and reset clears
     * both halves.
     */
    static class VideoViewHolder2 extends BaseViewHolder {
        VideoViewHolder leftHolder;
        VideoViewHolder rightHolder;

        public VideoViewHolder2(View view) {
            super(view);
            this.leftHolder = new VideoViewHolder(view.findViewById(R.id.item2_1));
            this.rightHolder = new VideoViewHolder(view.findViewById(R.id.item2_2));
        }

        @Override
        public void reset() {
            leftHolder.reset();
            rightHolder.reset();
        }
    }

    /**
     * The constructor hides the divider and shows the online icon once. reset later restores the
     * cover background, the default avatar and the hidden state badge, and drops both click
     * listeners.
     */
    static class VideoViewHolder extends BaseViewHolder {
        CircleImageView headView;
        RelativeLayout videoLayout;
        ImageView bgImage;
        TextView nameText;
        TextView contentText;
        TextView onlineText;
        ImageView onlineImage;
        View stateLayout;
        TextView countInfo;

        public VideoViewHolder(View view) {
            super(view);
            this.bgImage = view.findViewById(R.id.image_bg);
            GlideUtil.setBackgroundRes(this.bgImage, R.drawable.kk_live_buy_short_video_bg,
                    options -> options.setSize(525, 705));
            this.videoLayout = view.findViewById(R.id.video_rl);
            countInfo = view.findViewById(R.id.count_info);
            headView = view.findViewById(R.id.head);
            nameText = view.findViewById(R.id.name_tv);
            contentText = view.findViewById(R.id.content);
            onlineText = view.findViewById(R.id.online_tv);
            stateLayout = view.findViewById(R.id.state);
            view.findViewById(R.id.line_view).setVisibility(View.GONE);
            onlineImage = view.findViewById(R.id.online_img);
            onlineImage.setVisibility(View.VISIBLE);
        }

        @Override
        public void reset() {
            super.reset();
            GlideUtil.setBackgroundRes(this.bgImage, R.drawable.kk_live_buy_short_video_bg,
                    options -> options.setSize(525, 705));
            headView.setImageResource(R.drawable.kk_head_avatar_nosex);
            stateLayout.setVisibility(View.GONE);
            stateLayout.setOnClickListener(null);
            itemView.setOnClickListener(null);
            contentText.setText("");
            countInfo.setText("");
        }
    }

    /**
     * Circular room carousel: for n rooms it holds n+2 page views, with copies of the last and
     * first room at the two ends. The indicator is kept in the pager tag so the page listener can
     * reach it.
     */
    static class RoomNodeViewHolder extends BaseViewHolder {
        CircleViewPager roomPager;
        CustomIndicator indicator;
        Context context;

        private int pageCount; // 实际显示的总数（包括首尾）
        private int realCount; // 实际的总数（不包括首尾）
        /**
         * Reused across binds. It is cleared only when the new page count is smaller, and extended
         * by inflating when the count is larger.
         */
        private List<View> viewList;

        private RoomPagerAdapter pagerAdapter;
        private int currentPage;

        /**
         * Real room k gets background k mod 3, so the colours cycle every three rooms.
         */
        private int[] backgroundResIds = new int[] {
                R.drawable.kk_live_buy_video_item_bg_1,
                R.drawable.kk_live_buy_video_item_bg_2,
                R.drawable.kk_live_buy_video_item_bg_3
        };

        public RoomNodeViewHolder(Context context, View view) {
            super(view);
            this.context = context;
            this.roomPager = view.findViewById(R.id.live_buy_room_vp);
            this.indicator = view.findViewById(R.id.live_buy_room_ci);
            pagerAdapter = new RoomPagerAdapter();
            // Sets the auto-switch duration, stops switching on touch and starts switching
            // automatically.
            roomPager.setDuration(3000);
            roomPager.setAdapter(pagerAdapter);
            roomPager.setTag(indicator);
            roomPager.setTouchToStop(true);
            roomPager.setAutoStartSwitch(true);
        }

        /**
         * Requires bindRooms to have filled viewList first. Sets the pager and indicator counts,
         * replaces the page listener, and starts on page 1, the first real room. Paging is
         * disabled and the indicator hidden when there is a single room.
         */
        private void updatePager() {
            if (viewList == null || viewList.size() <= 0) {
                return;
            }
            pageCount = viewList.size();

            pagerAdapter.setCount(pageCount);
            pagerAdapter.setViews(viewList);

            indicator.setCount(realCount);

            roomPager.setCustomPageChangeListener(new CircleViewPager.OnCustomPageChangeListener() {
                @Override
                public void onPageSelected2(CircleViewPager circleViewPager, int position) {
                    currentPage = position;
                    if (circleViewPager.getTag() != null && ((CustomIndicator) circleViewPager.getTag()).getCount() != 0) {
                        ((CustomIndicator) circleViewPager.getTag()).setCurrentPosition(toPagerIndex(currentPage));
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // jump from the duplicated edge pages to the real ones
                    switch (state) {
                        // States 1 and 0 are ViewPager's dragging and idle states. Example with 3
                        // rooms: pages are 0 to 4, so landing on 4, a copy of room 0, jumps to
                        // page 1, and landing on 0 jumps to page 3.
                        case 1:
                            if (currentPage == realCount + 1) {
                                roomPager.setCurrentItem(1, false);
                            } else if (currentPage == 0) {
                                roomPager.setCurrentItem(realCount, false);
                            }
                            break;
                        case 0:
                            if (currentPage == 0) {
                                roomPager.setCurrentItem(realCount, false);
                            } else if (currentPage == realCount + 1) {
                                roomPager.setCurrentItem(1, false);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });

            // viewList is non-empty at this point, so the pager always starts on page 1.
            if (pageCount > 0) {
                currentPage = 1;
                roomPager.setCurrentItem(1, false);
            }

            roomPager.setViewCount(pageCount);
            roomPager.setRealCount(realCount);
            if (realCount == 1) {
                roomPager.setPageEnabled(false);
            } else {
                roomPager.setPageEnabled(true);
            }

            if (realCount > 1) {
                indicator.setVisibility(View.VISIBLE);
            } else {
                indicator.setVisibility(View.GONE);
            }
        }

        /**
         * Example with 3 rooms: page 0 gives (-1)%3 = -1, corrected to 2; page 4 gives 0; page 2
         * gives 1. Java's remainder keeps the sign of the left side, so the correction is needed.
         */
        private int toPagerIndex(int currentPosition) {
            int pagerIndex = (currentPosition - 1) % realCount;
            if (pagerIndex < 0) {
                pagerIndex = pagerIndex + realCount;
            }
            return pagerIndex;
        }

        /**
         * Reads the RoomNode stored in the page root's tag by bindRooms.
         */
        private void onRoomClick(View view) {
            RoomNode room = (RoomNode) view.getTag();
            Util.enterRoomFromNode(context, room);
        }

        /**
         * Builds or refreshes one page view per carousel slot and then calls updatePager. A null
         * or empty list returns without touching the pager.
         */
        public void bindRooms(ArrayList<RoomNode> roomNodes) {
            if (roomNodes == null || roomNodes.size() == 0) {
                return;
            }

            // the last room is put in front and the first room at the end for circular paging
            int totalCount = roomNodes.size() + 2;
            realCount = roomNodes.size();
            if (viewList == null) {
                viewList = new ArrayList<>();
            } else if (totalCount < viewList.size()) {
                viewList.clear();
            }

            // Example with 3 rooms: slot 0 shows room 2, slots 1 to 3 show rooms 0 to 2, and slot
            // 4 shows room 0.
            for (int i = 0; i < totalCount; i++) {
                RoomNode room = null;
                if (i == 0) {
                    room = roomNodes.get(roomNodes.size() - 1);
                } else if (i == roomNodes.size() + 1) {
                    room = roomNodes.get(0);
                } else {
                    room = roomNodes.get(i - 1);
                }
                if (room == null) {
                    continue;
                }

                View view = null;
                if (i < viewList.size()) {
                    view = viewList.get(i);
                } else {
                    view = LayoutInflater.from(context)
                            .inflate(R.layout.kk_live_buy_video_room_item, null);
                    viewList.add(view);
                }

                if (view == null) {
                    continue;
                }
                RelativeLayout rootView = view.findViewById(R.id.root_view);
                // Uses the real room index, so each duplicate end page gets the same background as
                // the room it copies. Example: slots 0 and 3 both use the third background.
                GlideUtil.setBackgroundRes(rootView,
                        backgroundResIds[toPagerIndex(i) % backgroundResIds.length],
                        options -> options.setSize(355, 140));

                ImageView bgImage = view.findViewById(R.id.room_thumb);
                LinearLayout stateTv = view.findViewById(R.id.state);
                CircleImageView headIv = view.findViewById(R.id.head_iv);
                TextView nameTv = view.findViewById(R.id.name_tv);
                TextView fireTv = view.findViewById(R.id.fire_tv);
                TextView contentTv = view.findViewById(R.id.content_tv);
                LinearLayout goRoomLL = view.findViewById(R.id.go_room_ll);

                rootView.setTag(room);
                rootView.setOnClickListener(v -> {
                    onRoomClick(v);
                });
                // The state badge shows only for a positive playState.
                if (room.playState > 0) {
                    stateTv.setVisibility(View.VISIBLE);
                } else {
                    stateTv.setVisibility(View.GONE);
                }
                // Loads the small thumbnail when it is set, and otherwise falls back to a default
                // background on the image view.
                if (!TextUtils.isEmpty(room.roomThumb_small)) {
                    GlideUtil.loadImage(bgImage, room.roomThumb_small, options -> options.setSize(272, 272));
                } else {
                    bgImage.setBackgroundResource(R.drawable.kk_live_room_bg_2);
                }
                GlideUtil.loadImageSized(context, room.sex, Util.dp2px(28.0F), room.avatar, headIv);
                if (!TextUtils.isEmpty(room.roomName)) {
                    nameTv.setText(room.roomName);
                }

                // When the formatted count ends with either unit suffix, every character but the
                // last is set to 14 dp and the last to 10 dp. The suffix is treated as one
                // character.
                String curMemberCount = Util.formatMemberCount(room.curMembers);
                if (curMemberCount.endsWith(ResourceUtil.getStringById(R.string.kk_rank_ten_thousand)) ||
                        curMemberCount.endsWith(ResourceUtil.getStringById(R.string.kk_rank_hundred_million))) {
                    int length = curMemberCount.length();
                    SpannableStringBuilder builder = new SpannableStringBuilder(curMemberCount);
                    AbsoluteSizeSpan sizeSmall = new AbsoluteSizeSpan(Util.dp2px(14.0F));
                    builder.setSpan(sizeSmall, 0, length - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    sizeSmall = new AbsoluteSizeSpan(Util.dp2px(10.0F));
                    builder.setSpan(sizeSmall, length - 1, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    fireTv.setText(builder);
                } else {
                    fireTv.setText(curMemberCount);
                }
                // The typeface is loaded from assets again on every page bind.
                fireTv.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DIN-Condensed-Bold-2.ttf"));
                if (!TextUtils.isEmpty(room.roomTheme)) {
                    contentTv.setText(room.roomTheme);
                }
            }

            updatePager();
        }

        /**
         * getItemPosition returns POSITION_NONE, so every notifyDataSetChanged rebuilds all pages.
         * instantiateItem adds the stored view itself, and ViewGroup.addView throws if that view
         * still has a parent.
         */
        static class RoomPagerAdapter extends PagerAdapter {
            private int count;
            private List<View> views;

            /**
             * updatePager sets the count before calling setViews, so the refresh triggered there
             * already sees the new count.
             */
            public void setCount(int count) {
                this.count = count;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                return POSITION_NONE;
            }

            @Override
            public int getCount() {
                return count;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = views.get(position);
                container.addView(view);
                return view;
            }

            public void setViews(List<View> viewList) {
                this.views = viewList;
                notifyDataSetChanged();
            }
        }
    }
}
