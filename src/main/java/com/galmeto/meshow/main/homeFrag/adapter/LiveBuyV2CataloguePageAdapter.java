/*
 * Feeds a list page whose rows are ColumnItem entries in the base adapter's columnList: catalogue
 * chips, banner ads, two-per-row room cards, a short-video section, title rows and a closing
 * footer row. Each row setter tags its rows with a group number through setCount, first calls
 * removeColumnsOfType with that same number, appends the new rows and ends with
 * notifyDataSetChanged. The room and video setters then call refreshColumns so the footer is added
 * again after them. Several setters act only when getCurrentCataId() equals
 * FlexibleLiveItem.getDebugCode(), and the same test switches the total and loaded counts. getView
 * lets the base adapter render a row first and builds only catalogue, banner, video-pair and title
 * rows itself, keeping each view's holder in its tag.
 */
package com.galmeto.meshow.main.homeFrag.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.DynamicDetailDialog;
import com.galmeto.meshow.dynamic.DynamicItemT;
import com.galmeto.meshow.dynamic.DynamicShortVideoDialog;
import com.galmeto.meshow.dynamic.DynamicVideoPlayerListener;
import com.galmeto.meshow.dynamic.TextureVideoPlayer;
import com.galmeto.meshow.room.struct.ColumnItem;
import com.galmeto.meshow.room.struct.FlexibleLiveItem;
import com.galmeto.meshow.room.struct.SubCata;
import com.galmeto.meshow.util.widget.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pins no section: isPinnedViewType answers false for every type.
 */
public class LiveBuyV2CataloguePageAdapter extends CommonChannelPageAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    private static final String TAG = LiveBuyV2CataloguePageAdapter.class.getSimpleName();
    /**
     * Backing list handed to the short-video dialog when a video is tapped; filled only by
     * setNewsList and kept apart from videoList, which drives the video rows.
     */
    private List<UserNews> newsList = new ArrayList<>();
    /**
     * Videos shown two per row; null until appendVideos stores data, and it can be the very list a
     * caller passed, since appendVideos keeps its argument instead of copying it.
     */
    private List<DynamicItemT> videoList;
    /**
     * Top banner ads; the type 8 branch of getView reads only the first entry of this field, not
     * the row payload.
     */
    private List<ActivityInfo> adList;
    /**
     * Ads from appendAd3; its size also enters the offset reported to positionListener.
     */
    private List<ActivityInfo> ad3List;
    private PositionListener positionListener;
    /**
     * Text of the title row placed above the room rows in the getDebugCode() catalogue.
     */
    private String catalogueTitle;
    /**
     * Read by getTotalCount and refreshColumns, so a change made through setCompactLayout shows
     * only when one of them runs again.
     */
    private boolean compactLayout = false;
    /**
     * Created on the first video tap and reused; set back to null by its dismiss listener and by
     * dismissShortVideo so the next tap builds a new one.
     */
    private DynamicShortVideoDialog shortVideoDialog;
    /**
     * Given to each short-video dialog this adapter creates; it reports no player, position zero
     * and an unprepared, paused state, and ignores the player callbacks.
     */
    private DynamicVideoPlayerListener videoPlayerListener = new DynamicVideoPlayerListener() {
        @Override
        public TextureVideoPlayer getVideoPlayer() {
            return null;
        }

        @Override
        public long getCurrentPosition() {
            return 0;
        }

        @Override
        public void onPlayerReady(TextureVideoPlayer player, long duration) {

        }

        @Override
        public boolean isPrepared() {
            return false;
        }

        @Override
        public void onPlayerStop() {

        }

        @Override
        public boolean isPaused() {
            return true;
        }
    };
    /**
     * Rooms from setRoomList, shown as group 1 rows; separate from the inherited roomNodes, which
     * setRoomListWithTitle fills.
     */
    private List<RoomNode> recommendRoomNodes = new ArrayList<>();
    /**
     * Chips shown in the type 2 row; also read by hasCatalogue and by the type 2 binding.
     */
    public List<SubCata> subCatas;
    /**
     * Chip drawn as selected. It is set to the first chip when the strip is first built, before
     * any chip can be clicked, so onCatalogueSelected can reset it without a null check.
     */
    private CatalogueViewHolder selectedCatalogueHolder;
    private onCatalogueClick catalogueClickListener;


    public LiveBuyV2CataloguePageAdapter(Context c) {
        super(c);
    }

    /**
     * Called with the tapped SubCata before the strip redraws the selection and scrolls.
     */
    public interface onCatalogueClick {
        void onCatalogueClicked(SubCata subCata);
    }

    /**
     * Receives the row offset getView computes while videos are loaded.
     */
    public interface PositionListener {
        void onPositionChanged(int viewPosition);
    }


    /**
     * Bound to the state badge of category 1 video cells. Global.enterFromType is written before
     * Util.openRoom runs, and newsId is passed for both id arguments.
     */
    private void openVideoNews(UserNews userNews, View view) {
        Global.enterFromType = 9;
        Util.openRoom(context9, userNews.newsId, userNews.newsId, userNews.picCount, userNews.repostCount, EnterFromManager.FromItem.Dynamic_Video.buildName());
    }


    /**
     * Removes the earlier footer and appends a new one at the end of columnList; since callers run
     * it after appending their own rows, the footer stays last. Outside the getDebugCode()
     * catalogue, relevantRoomList picks the footer when given, otherwise loaded rooms against
     * totalRoomCount do: total 50 with 20 loaded adds type 5, 20 of 20 adds type 6.
     */
    private void refreshColumns(List<RoomNode> relevantRoomList) {
        // Footers use column types 7, 8 and 9 in this view type, and 5 or 6 otherwise. In this view
        // type only 7 to 9 are removed here; otherwise type 6 is removed here too, while type 5
        // footers go away with the room rows.
        if (getCurrentCataId() == FlexibleLiveItem.getDebugCode()) {
            removeColumnsOfType(9);
            removeColumnsOfType(7);
            removeColumnsOfType(8);
            // Compact mode ends with a view type 6 footer in group 8; otherwise a view type 5
            // footer goes in group 7.
            if (compactLayout) {
                ColumnItem columnItem = new ColumnItem();
                columnItem.setViewType(6);
                columnItem.setCount(8);
                columnList.add(columnItem);
            } else {
                ColumnItem columnItem = new ColumnItem();
                columnItem.setViewType(5);
                columnItem.setCount(7);
                columnList.add(columnItem);
            }
        } else {
            removeColumnsOfType(9);
            removeColumnsOfType(7);
            removeColumnsOfType(8);
            removeColumnsOfType(6);
            if (relevantRoomList != null) {
                // Fewer than 20 relevant rooms picks group 6 with view type 6; 20 or more picks
                // group 5 with view type 5, which setRoomListWithTitle removes together with the
                // rooms.
                if (relevantRoomList.size() < 20) {
                    ColumnItem columnItem = new ColumnItem();
                    columnItem.setViewType(6);
                    columnItem.setCount(6);
                    columnList.add(columnItem);
                } else {
                    ColumnItem columnItem = new ColumnItem();
                    columnItem.setViewType(5);
                    columnItem.setCount(5);
                    columnList.add(columnItem);
                }
            } else {
                // The two tests are complementary, so exactly one footer is added.
                if (totalRoomCount > roomNodes.size()) {
                    ColumnItem columnItem = new ColumnItem();
                    columnItem.setViewType(5);
                    columnItem.setCount(5);
                    columnList.add(columnItem);
                }
                if (totalRoomCount <= roomNodes.size()) {
                    ColumnItem columnItem2 = new ColumnItem();
                    columnItem2.setViewType(6);
                    columnItem2.setCount(6);
                    columnList.add(columnItem2);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setCatalogueClickListener(onCatalogueClick catalogueClickListener) {
        this.catalogueClickListener = catalogueClickListener;
    }

    public void setPositionListener(PositionListener positionListener) {
        this.positionListener = positionListener;
    }

    /**
     * In the getDebugCode() catalogue the total ignores the rooms: zero in compact layout,
     * otherwise the fixed constant below; other catalogues use the base count.
     */
    @Override
    public int getTotalCount() {
        if (getCurrentCataId() == FlexibleLiveItem.getDebugCode()) {
            return compactLayout ? 0 : 268435455;
        }
        return super.getTotalCount();
    }

    /**
     * Adds one view type 8 banner row in group 2 carrying the whole list, though getView shows
     * only its first ad. A null or empty list, or another catalogue, is ignored and an earlier
     * banner row stays.
     */
    public void appendTopAds(List<ActivityInfo> adList) {
        if (adList == null || adList.size() == 0 || getCurrentCataId() != FlexibleLiveItem.getDebugCode()) {
            Log.i(TAG, "append AdData is null ");
            return;
        }
        Log.i(TAG, "append AdData for adapter ,size = " + adList.size());
        removeColumnsOfType(2);
        ColumnItem columnItem = new ColumnItem();
        columnItem.setViewType(8);
        columnItem.setCount(2);
        columnItem.setPayload(adList);
        columnList.add(columnItem);
        this.adList = adList;
        Log.i(TAG, "append Ad1Data for adapter ,add ok ");
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the whole short-video section each call, not just the new items: old group 6 rows
     * go, the section title is added again and every video is paired anew. With needAppend the
     * batch is added to videoList, otherwise it replaces it; 2 loaded plus 3 appended gives 5
     * videos in rows [0,1], [2,3] and [4].
     */
    public void appendVideos(List<DynamicItemT> listData, boolean needAppend) {
        if (getCurrentCataId() != FlexibleLiveItem.getDebugCode()) {
            return;
        }
        // An empty batch clears the section only when replacing; when appending it only refreshes
        // the footer and the rows already shown stay.
        if (listData == null || listData.isEmpty()) {
            if (!needAppend) {
                videoList = listData;
                removeColumnsOfType(6);
                notifyDataSetChanged();
            }
            refreshColumns(null);
            return;
        }
        Log.i(TAG, "append VideoList for adapter ,size = " + listData.size());
        if (needAppend) {
            // The first batch is stored as given, so later appends grow the caller's own list.
            if (videoList == null) {
                videoList = listData;
            } else {
                videoList.addAll(listData);
            }
        } else {
            videoList = listData;
        }
        removeColumnsOfType(6);
        addShortVideoEntry();
        // Ceiling of size over two: 4 videos give 2 rows, 5 give 3.
        int pageCount = videoList.size() / 2;
        if ((videoList.size() % 2) > 0) pageCount++;
        for (int i = 0; i < pageCount; i++) {
            if ((i + 1) * 2 <= videoList.size()) {
                DynamicItemT one = videoList.get(2 * i);
                DynamicItemT two = videoList.get(2 * i + 1);
                List payload = new ArrayList(2);
                payload.add(one);
                payload.add(two);

                ColumnItem columnItem = new ColumnItem();
                columnItem.setCount(6);
                columnItem.setViewType(10);
                columnItem.setPayload(payload);
                columnList.add(columnItem);

            } else if (2 * i + 1 <= videoList.size()) {
                // Only the last row of an odd count gets here, holding one video; getView then
                // hides the right cell.
                DynamicItemT one = videoList.get(2 * i);

                List payload = new ArrayList(1);
                payload.add(one);
                ColumnItem columnItem = new ColumnItem();
                columnItem.setCount(6);
                columnItem.setViewType(10);
                columnItem.setPayload(payload);
                columnList.add(columnItem);
            }

        }
        // Puts the footer back after the video rows.
        refreshColumns(null);
        notifyDataSetChanged();


    }

    /**
     * Not limited to the getDebugCode() catalogue. It adds one row of view type 0 in group 3, a
     * type this class's getView does not build, so that row relies on super.getView; the list is
     * kept in the inherited activityList.
     */
    @Override
    public void setActivityList(ArrayList<ActivityInfo> activityList) {
        if (activityList == null || activityList.size() == 0) {
            Log.i(TAG, "append AdData is null ");
            return;
        }
        Log.i(TAG, "append AdData for adapter ,size = " + activityList.size());
        removeColumnsOfType(3);
        ColumnItem columnItem = new ColumnItem();
        columnItem.setViewType(0);//广告位
        columnItem.setCount(3);
        columnItem.setPayload(activityList);
        columnList.add(columnItem);
        this.activityList = activityList;
        Log.i(TAG, "append AdData for adapter ,add ok ");
        notifyDataSetChanged();
    }

    /**
     * Pairs ads as view type 9 rows in group 4. pageCount rounds down, so an odd last ad gets no
     * row: 5 ads give rows [0,1] and [2,3], while ad3List still keeps all 5.
     */
    public void appendAd3(List<ActivityInfo> adList) {
        if (adList == null || adList.size() == 0 || getCurrentCataId() != FlexibleLiveItem.getDebugCode()) {
            Log.i(TAG, "append AdData is null ");
            return;
        }
        Log.i(TAG, "append AdData for adapter ,size = " + adList.size());
        removeColumnsOfType(4);
        int columnSum = adList.size();
        int pageCount = columnSum / 2;
        for (int i = 0; i < pageCount; i++) {
            if ((i + 1) * 2 <= columnSum) {
                ActivityInfo one = adList.get(2 * i);
                ActivityInfo two = adList.get(2 * i + 1);
                List payload = new ArrayList(2);
                payload.add(one);
                payload.add(two);

                ColumnItem columnItem = new ColumnItem();
                columnItem.setCount(4);
                columnItem.setViewType(9);
                columnItem.setPayload(payload);
                columnList.add(columnItem);
            }


        }


        this.ad3List = adList;
        Log.i(TAG, "append Ad3Data for adapter ,add ok ");
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents of roomNodes and lays the rooms out two per row as view type 4 in
     * group 5. The title row, added only in the getDebugCode() catalogue, is also group 5, so it
     * leaves with the rooms. A null or empty roomList is ignored and the old rooms stay.
     */
    public void setRoomListWithTitle(int total, ArrayList<RoomNode> roomList, ArrayList<RoomNode> relevantRoomList, String title) {
        if (roomList == null || roomList.size() <= 0) {
            Log.i(TAG, "append RoomList is null ");
            return;
        }
        Log.i(TAG, "append RoomList for adapter ,size = " + roomList.size() + "  total = " + total);
        roomNodes.clear();
        roomNodes.addAll(roomList);
        // totalRoomCount becomes the larger of total and the loaded count: total 30 with 40 rooms
        // gives 40, so the loaded count never exceeds it here.
        if (roomNodes.size() > total) {
            totalRoomCount = roomNodes.size();
        } else {
            totalRoomCount = total;
        }
        catalogueTitle = title;
        removeColumnsOfType(5);
        if (getCurrentCataId() == FlexibleLiveItem.getDebugCode()) {
            if (!TextUtils.isEmpty(title)) {
                addCatalogueTitleItem();
            }
        }
        // 5 rooms make 3 rows: [0,1], [2,3] and [4].
        int pageCount = roomNodes.size() / 2;
        if ((roomNodes.size() % 2) > 0) pageCount++;
        for (int i = 0; i < pageCount; i++) {
            if ((i + 1) * 2 <= roomNodes.size()) {
                RoomNode one = roomNodes.get(2 * i);
                // pos is each room's index in roomNodes; it is written on the RoomNode objects
                // themselves, which roomList holds too.
                one.pos = 2 * i;
                RoomNode two = roomNodes.get(2 * i + 1);
                two.pos = 2 * i + 1;
                List payload = new ArrayList(2);
                payload.add(one);
                payload.add(two);

                ColumnItem columnItem = new ColumnItem();
                columnItem.setCount(5);
                columnItem.setViewType(4);
                columnItem.setPayload(payload);
                columnList.add(columnItem);

            } else if (2 * i + 1 <= roomNodes.size()) {
                RoomNode one = roomNodes.get(2 * i);
                one.pos = 2 * i;
                List payload = new ArrayList(2);
                payload.add(one);

                ColumnItem columnItem = new ColumnItem();
                columnItem.setCount(5);
                columnItem.setViewType(4);
                columnItem.setPayload(payload);
                columnList.add(columnItem);
            }

        }
        // Outside the getDebugCode() catalogue a non-null relevantRoomList lets refreshColumns
        // choose the footer by that list's size rather than by totalRoomCount.
        refreshColumns(relevantRoomList);

        notifyDataSetChanged();
    }

    /**
     * Same pairing as setRoomListWithTitle, but into recommendRoomNodes as group 1 rows, without a
     * title and only in the getDebugCode() catalogue. pos restarts at 0 here, so a recommended
     * room and one in roomNodes can share a pos value.
     */
    public void setRoomList(int total, ArrayList<RoomNode> roomList, ArrayList<RoomNode> relevantRoomList) {
        if (roomList == null || roomList.size() <= 0 || getCurrentCataId() != FlexibleLiveItem.getDebugCode()) {
            Log.i(TAG, "append RoomList is null ");
            return;
        }
        Log.i(TAG, "append RoomList for adapter ,size = " + roomList.size() + "  total = " + total);
        recommendRoomNodes.clear();
        recommendRoomNodes.addAll(roomList);
        removeColumnsOfType(1);
        int pageCount = recommendRoomNodes.size() / 2;
        if ((recommendRoomNodes.size() % 2) > 0) pageCount++;
        for (int i = 0; i < pageCount; i++) {
            if ((i + 1) * 2 <= recommendRoomNodes.size()) {
                RoomNode one = recommendRoomNodes.get(2 * i);
                one.pos = 2 * i;
                RoomNode two = recommendRoomNodes.get(2 * i + 1);
                two.pos = 2 * i + 1;
                List payload = new ArrayList(2);
                payload.add(one);
                payload.add(two);

                ColumnItem columnItem = new ColumnItem();
                columnItem.setCount(1);
                columnItem.setViewType(4);
                columnItem.setPayload(payload);
                columnList.add(columnItem);

            } else if (2 * i + 1 <= recommendRoomNodes.size()) {
                RoomNode one = recommendRoomNodes.get(2 * i);
                one.pos = 2 * i;
                List payload = new ArrayList(2);
                payload.add(one);

                ColumnItem columnItem = new ColumnItem();
                columnItem.setCount(1);
                columnItem.setViewType(4);
                columnItem.setPayload(payload);
                columnList.add(columnItem);
            }

        }
        refreshColumns(null);
        notifyDataSetChanged();
    }

    public int getHeaderCount() {
        return 0;
    }

    /**
     * Reports only view type 4, the two-room rows, to the base adapter.
     */
    @Override
    protected int[] createViewTypes() {
        return new int[]{4};
    }

    @Override
    public boolean isPinnedViewType(int type) {
        return false;
    }

    /**
     * Empties roomNodes and drops group 5, taking the room rows, their title row and a group 5
     * footer; a footer in any other group and totalRoomCount stay as they were.
     */
    public void clearRoomList() {
        if (roomNodes != null) {
            roomNodes.clear();

        }
        removeColumnsOfType(5);
        notifyDataSetChanged();
    }

    public void onShareClick(View v) {

    }


    /**
     * Stores the chip list by reference and adds a single view type 2 row in group 0; the chips
     * themselves are built lazily in getView.
     */
    public void setCatalogue(ArrayList<SubCata> mSubCatas) {
        this.subCatas = mSubCatas;
        removeColumnsOfType(0);
        ColumnItem columnItem = new ColumnItem();
        columnItem.setViewType(2);
        columnItem.setCount(0);
        columnItem.setPayload(mSubCatas);
        columnList.add(columnItem);
        Log.i(TAG, "append catalogue for adapter ,add ok ");

        notifyDataSetChanged();
    }

    public boolean hasCatalogue() {
        return subCatas != null && subCatas.size() > 0;
    }

    /**
     * Called from each chip's click listener with the chip index, which onCatalogueSelected uses
     * to find the child view to centre.
     */
    public void onCatalogueHolderClick(SubCata subCata, CatalogueViewHolder holder, ViewHolder viewHolder, int position, View view) {
        onCatalogueSelected(subCata, holder, viewHolder, position, view);
    }


    /**
     * A non-null view from the base adapter is returned as is; only types 2, 8, 9, 10 and 11 are
     * built below. A new view stores its holder as tag, and a recycled one gets it back from
     * there.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View superView = super.getView(position, convertView, parent);
        if (superView != null) {
            return superView;
        }
        int type = getItemViewType(position);
        BaseViewHolder holder = null;
        View view = convertView;
        try {
            if (convertView == null) {
                switch (type) {

                    case 2:
                        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.kk_hall_sub_catalogue, parent, false);
                        holder = new ViewHolder(view);
                        break;
                    case 8:
                        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.kk_liveroom_banner2, parent, false);
                        holder = new Banner1ViewHolder(view, onClickListener);
                        break;
                    case 9:
                        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.kk_liveroom_banner2, parent, false);
                        holder = new Banner3ViewHolder(view, onClickListener);
                        break;
                    case 10:
                        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.kk_dynamic_live_buy_video_item_2, parent, false);
                        holder = new VideoViewHolder2(view);
                        break;
                    case 11:
                        view = createTitleView(parent.getContext());
                        holder = new BaseViewHolder(view);
                        break;
                }

                view.setTag(holder);
            } else {
                holder = (BaseViewHolder) view.getTag();
            }

            // Reports the position minus half the combined count of rooms, recommended rooms and
            // ad3 ads: position 12 with 10 rooms, 4 recommended and 2 ads gives 12 - 16/2 = 4; an
            // odd sum is floored.
            if (positionListener != null && videoList != null && !videoList.isEmpty()) {
                positionListener.onPositionChanged(position - (roomNodes.size() + recommendRoomNodes.size() + (ad3List == null ? 0 : ad3List.size())) / 2);
            }

            // Clears what the last binding left on a recycled holder before new data is bound.
            holder.reset();
            if (position < columnList.size()) {
                ColumnItem columnItem = (ColumnItem) columnList.get(position);
                if (columnItem == null) {
                    return view;
                }
                switch (type) {
                    case 11: {
                        TextView textView = (TextView) holder.itemView;
                        textView.setText((String) columnItem.getPayload());
                        break;
                    }

                    case 2: {
                        ViewHolder viewHolder = (ViewHolder) holder;
                        List<SubCata> data = subCatas;
                        if (null != data && data.size() > 0) {
                            // Only the child count is compared with subCatas, so a new list of the
                            // same length keeps the chips, names and listeners already built;
                            // another length rebuilds every chip.
                            if (viewHolder.container.getChildCount() == subCatas.size()) {
                                break;
                            }
                            viewHolder.container.removeAllViews();
                            for (int i = 0; i < subCatas.size(); i++) {
                                SubCata subCata = subCatas.get(i);
                                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.kk_hall_sub_catalogue_item, viewHolder.container, false);
                                CatalogueViewHolder catalogueViewHolder = new CatalogueViewHolder(itemView);
                                catalogueViewHolder.setName(subCata.cataName);
                                final int index = i;
                                itemView.setOnClickListener(v -> onCatalogueHolderClick(subCata, catalogueViewHolder, viewHolder, index, v));
                                viewHolder.container.addView(itemView);
                                // The first chip is highlighted only while nothing has been
                                // selected yet; once selectedCatalogueHolder is set, rebuilt chips
                                // all start unselected.
                                if (selectedCatalogueHolder == null && 0 == i) {
                                    selectedCatalogueHolder = catalogueViewHolder;
                                    catalogueViewHolder.select();
                                }
                            }
                        }
                        break;
                    }

                    case 8: {
                        // Reads the adList field rather than the row payload and shows its first
                        // ad only.
                        if (adList == null || adList.isEmpty()) return view;
                        Banner1ViewHolder holder1 = (Banner1ViewHolder) holder;
                        bindBannerAd(holder1.image, adList.get(0));
                        break;
                    }
                    case 9: {
                        Banner3ViewHolder holder1 = (Banner3ViewHolder) holder;
                        List<ActivityInfo> payLoad = (List<ActivityInfo>) columnItem.getPayload();
                        // A payload of one ad binds only the left image.
                        bindBannerAd(holder1.leftImage, payLoad.get(0));
                        if (payLoad.size() > 1) {
                            bindBannerAd(holder1.rightImage, payLoad.get(1));
                        }
                        break;
                    }
                    case 10: {
                        VideoViewHolder2 holder1 = (VideoViewHolder2) holder;
                        List list = (List) columnItem.getPayload();
                        DynamicItemT item1 = (DynamicItemT) list.get(0);
                        bindVideoItem(position, holder1.leftItem, item1);
                        if (list.size() > 1) {
                            DynamicItemT item2 = (DynamicItemT) list.get(1);
                            holder1.rightItem.itemView.setVisibility(View.VISIBLE);
                            bindVideoItem(position, holder1.rightItem, item2);
                        } else {
                            // INVISIBLE rather than GONE keeps the right cell's space in the row
                            // layout.
                            holder1.rightItem.itemView.setVisibility(View.INVISIBLE);
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // A failed bind of a recycled view is retried once with a null convertView, which
            // inflates a new view; a failure on a new view returns it as it stands.
            e.printStackTrace();
            if (convertView != null) {
                return getView(position, null, parent);
            }
        }
        return view;
    }

    /**
     * ListView needs every getItemViewType value to lie between 0 and this count minus one; the
     * types here reach 11, so 12 covers them.
     */
    @Override
    public int getViewTypeCount() {
        return 12;
    }

    /**
     * In the getDebugCode() catalogue the loaded count is videos plus rooms plus recommended
     * rooms, a null list counting as zero.
     */
    @Override
    public int getLoadedCount() {
        if (getCurrentCataId() == FlexibleLiveItem.getDebugCode()) {
            int recommentd = recommendRoomNodes == null ? 0 : recommendRoomNodes.size();
            int local = roomNodes == null ? 0 : roomNodes.size();
            int videos = videoList == null ? 0 : videoList.size();
            return videos + local + recommentd;
        }
        return super.getLoadedCount();
    }

    /**
     * Tags the image with the ActivityInfo and, under the room_acty_tag key, its activityId, then
     * routes clicks to the inherited onClickListener, which receives the tagged view.
     */
    private void bindBannerAd(ImageView imageView, ActivityInfo ad) {
        imageView.setTag(ad);
        imageView.setTag(R.string.room_acty_tag, ad.activityId);
        GlideUtil.loadImageUrl(imageView, ad.topMobileURL);
        imageView.setOnClickListener(onClickListener);

    }


    /**
     * Section title in group 6, the group of the video rows, so removing group 6 drops both and
     * appendVideos adds it again before the rows.
     */
    private void addShortVideoEntry() {
        ColumnItem columnItem = new ColumnItem();
        columnItem.setViewType(11); //title
        columnItem.setCount(6); //视频区
        columnItem.setPayload(ResourceUtil.getStringById(R.string.basic_short_video));
        columnList.add(columnItem);
    }

    /**
     * Title row in group 5, so it goes with the room rows when that group is removed.
     */
    private void addCatalogueTitleItem() {
        ColumnItem columnItem = new ColumnItem();
        columnItem.setViewType(11);
        columnItem.setCount(5);
        columnItem.setPayload(catalogueTitle);
        columnList.add(columnItem);
    }

    /**
     * Title rows are TextViews built in code, 16 sp bold, padded 10 dp left and top and 5 dp at
     * the bottom; the type 11 binding casts holder.itemView to TextView, so it must stay one.
     */
    private TextView createTitleView(Context context) {
        TextView textView = new TextView(context);
        textView.setTextSize(16);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setTextColor(context.getResources().getColor(R.color.kk_333333));
        textView.setPadding(Util.dip2px(context, 10f), Util.dip2px(context, 10f), 0, Util.dip2px(context, 5));
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return textView;
    }

    /**
     * Resets the old chip, notifies the listener, highlights the tapped chip, then scrolls the
     * strip so the chip's centre meets the screen's centre.
     */
    private void onCatalogueSelected(SubCata subCata, CatalogueViewHolder holder, ViewHolder viewHolder, int catalogIndex, View view) {
        selectedCatalogueHolder.reset();
        if (catalogueClickListener != null) {
            catalogueClickListener.onCatalogueClicked(subCata);
        }
        selectedCatalogueHolder = holder;
        holder.select();
        try {
            View catalogueView = viewHolder.container.getChildAt(catalogIndex);
            // A chip at left 600 px and 200 px wide on a 1080 px screen has centre 700 and scrolls
            // to 700 - 540 = 160; HorizontalScrollView clamps a negative target near the start to
            // 0, and any exception is only logged.
            int viewCenterX = catalogueView.getLeft() + catalogueView.getMeasuredWidth() / 2;
            int scrollX = viewCenterX - Global.screenWidth / 2;
            viewHolder.scrollView.smoothScrollTo(scrollX, 0);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Dismiss callback of the dialog; dropping the reference makes the next tap create a new
     * dialog.
     */
    private void clearShortVideoDialog() {
        shortVideoDialog = null;
    }

    /**
     * Two banner images side by side, both sending clicks to the adapter's shared listener.
     */
    static class Banner3ViewHolder extends BaseViewHolder {
        ImageView leftImage;
        ImageView rightImage;

        public Banner3ViewHolder(View itemView, View.OnClickListener onClickListener) {
            super(itemView);
            leftImage = itemView.findViewById(R.id.left);
            rightImage = itemView.findViewById(R.id.right);
            leftImage.setAdjustViewBounds(true);
            leftImage.setScaleType(ImageView.ScaleType.FIT_XY);
            leftImage.setOnClickListener(onClickListener);
            rightImage.setAdjustViewBounds(true);
            rightImage.setScaleType(ImageView.ScaleType.FIT_XY);
            rightImage.setOnClickListener(onClickListener);
        }
    }

    /**
     * Reuses the two-image banner layout with the right image hidden and the left one's side
     * margins set from dpToPx2(0); the cast needs the image's layout params to be LinearLayout
     * ones.
     */
    static class Banner1ViewHolder extends BaseViewHolder {
        ImageView image;

        public Banner1ViewHolder(View itemView, View.OnClickListener onClickListener) {
            super(itemView);
            image = itemView.findViewById(R.id.left);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) image.getLayoutParams();
            layoutParams.leftMargin = Util.dpToPx2(0);
            layoutParams.rightMargin = Util.dpToPx2(0);
            image.setAdjustViewBounds(true);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setLayoutParams(layoutParams);
            itemView.findViewById(R.id.right).setVisibility(View.GONE);

            image.setOnClickListener(onClickListener);
        }
    }

    /**
     * With a media source the cover height follows the 235:175 cell ratio applied to half the
     * screen width minus 25 dp: at 3 px per dp on a 1080 px screen that is 502.5 * 705 / 525 = 674
     * px, and adding 201 px for 67 dp gives an 875 px cell.
     */
    private void bindVideoItem(int pos, VideoViewHolder holder, DynamicItemT item) {
        UserNews userNews = (UserNews) item.data;
        NewsMediaSource videoInfo = userNews.mediaSource;
        if (videoInfo != null) {
            int imageWidth = Util.dpToPx2(175f);
            int imageHeight = Util.dpToPx2(235f);
            // The two sides compare aspect ratios using the cell size in dp. A 720x1280 video
            // gives 720*235 < 1280*175, so it is fitted whole. A 1920x1080 video gives 451200 >=
            // 189000, so it is centre-cropped.
            if (videoInfo.width * imageHeight < videoInfo.height * imageWidth) {
                holder.coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                holder.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            ViewGroup.LayoutParams layoutParams = holder.videoLayout.getLayoutParams();
            layoutParams.height = (int) ((Global.screenWidth - Util.dpToPx2(25)) / 2f * imageHeight / imageWidth);
            holder.itemView.getLayoutParams().height = (int) ((Global.screenWidth - Util.dpToPx2(25)) / 2f * imageHeight / imageWidth)
                    + Util.dpToPx2(67f);

            // Loaded through the application context at the cell size, so the request is tied to
            // the application's lifecycle, not an activity's.
            Glide.with(KKCommonApplication.getInstance())
                    .asBitmap()
                    .load(videoInfo.logo)
                    .placeholder(R.drawable.kk_mobile_default_pic)
                    .override(imageWidth, imageHeight)
                    .into(holder.coverImage);
        } else {
            // Without a media source the video area is as tall as the screen width minus 25 dp and
            // no cover is loaded, leaving the background reset set.
            holder.videoLayout.getLayoutParams().height = Global.screenWidth - Util.dpToPx2(25);
            holder.itemView.getLayoutParams().height = Global.screenWidth - Util.dpToPx2(25) + Util.dpToPx2(67f);
        }
        // read picks the praise icon beside the sortOrder count; these are the two fields
        // updateCommentPraise changes.
        if (userNews.read) {
            holder.countText.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getResources2().getDrawable(R.drawable.kk_short_video_comment_praise_icon), null, null, null);
        } else {
            holder.countText.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getResources2().getDrawable(R.drawable.kk_live_buy_short_video_unpraise_icon), null, null, null);
        }

        if (!TextUtils.isEmpty(userNews.thumbnail)) {
            holder.nameText.setText(userNews.thumbnail);
        } else {
            holder.nameText.setText("");
        }
        holder.countText.setText(userNews.sortOrder + "");
        int placeholderId = ResourceUtil.getGenderIconId(userNews.mediaType);
        Glide.with(KKCommonApplication.getInstance())
                .asBitmap()
                .load(userNews.videoUrl)
                .placeholder(placeholderId)
                .into(holder.headView);
        if (!TextUtils.isEmpty(userNews.content)) {
            holder.contentText.setText(userNews.content);
        } else {
            holder.contentText.setText(R.string.kk_share_one_video);
        }


        // Only categoryId 1 shows the state badge and wires it to openVideoNews; every bind runs
        // reset first, which hides the badge and clears its listener.
        if (userNews.categoryId == 1) {

            if (userNews.isOriginal()) {
                holder.onlineText.setText(R.string.kk_shelf_living);
                holder.onlineImage.setImageResource(R.drawable.kk_living_shelf);
            } else {
                holder.onlineText.setText(R.string.kk_living);
                holder.onlineImage.setImageResource(R.drawable.kk_living);
            }
            holder.stateView.setVisibility(View.VISIBLE);
            holder.stateView.setOnClickListener(v -> openVideoNews(userNews, v));
        }
        // A tap anywhere else on the cell goes to openVideoDetail.
        holder.itemView.setOnClickListener(v -> onVideoItemClick(item, v));
    }


    /**********************视频区域************************/

    static class VideoViewHolder2 extends BaseViewHolder {
        VideoViewHolder leftItem;
        VideoViewHolder rightItem;

        /**
         * Pads the outer side of each half by 7 dp and wraps both halves in VideoViewHolder; reset
         * clears both.
         */
        public VideoViewHolder2(View itemView) {
            super(itemView);
            View left = itemView.findViewById(R.id.item2_1);
            left.setPadding(Util.dpToPx2(7), 0, 0, 0);
            View right = itemView.findViewById(R.id.item2_2);
            right.setPadding(0, 0, Util.dpToPx2(7), 0);
            leftItem = new VideoViewHolder(left);
            rightItem = new VideoViewHolder(right);
        }


        @Override
        public void reset() {
            leftItem.reset();
            rightItem.reset();
        }
    }

    /**
     * The constructor hides the divider and shows the online image once, since reset never touches
     * them.
     */
    static class VideoViewHolder extends BaseViewHolder {
        ImageView coverImage;
        TextView countText;
        CircleImageView headView;
        TextView nameText;
        TextView contentText;
        TextView onlineText;
        View stateView;
        RelativeLayout videoLayout;
        ImageView onlineImage;

        public VideoViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.image_bg);
            // Placeholder background at 525 by 705, the same size reset restores.
            GlideUtil.setBackgroundRes(coverImage, R.drawable.kk_live_buy_short_video_bg, glideSize -> glideSize.setSize(525, 705));
            videoLayout = itemView.findViewById(R.id.video_rl);
            countText = itemView.findViewById(R.id.count_info);
            headView = itemView.findViewById(R.id.head);
            nameText = itemView.findViewById(R.id.name_tv);
            contentText = itemView.findViewById(R.id.content);
            onlineText = itemView.findViewById(R.id.online_tv);
            stateView = itemView.findViewById(R.id.state);
            View lineView = itemView.findViewById(R.id.line_view);
            lineView.setVisibility(View.GONE);
            onlineImage = itemView.findViewById(R.id.online_img);
            onlineImage.setVisibility(View.VISIBLE);

        }

        /**
         * Restores placeholders and empty texts and hides the badge, because bindVideoItem only
         * ever shows it.
         */
        @Override
        public void reset() {
            super.reset();
            GlideUtil.setBackgroundRes(coverImage, R.drawable.kk_live_buy_short_video_bg, glideSize -> glideSize.setSize(525, 705));
            headView.setImageResource(R.drawable.kk_head_avatar_nosex);
            stateView.setVisibility(View.GONE);
            stateView.setOnClickListener(null);
            contentText.setText("");
            countText.setText("");
        }


    }

    /**
     * Holder of the catalogue row: the scroll view that onCatalogueSelected centres and the
     * container that gets one child per chip.
     */
    static class ViewHolder extends BaseViewHolder {
        HorizontalScrollView scrollView;
        LinearLayout container;

        public ViewHolder(View itemView) {
            super(itemView);
            scrollView = itemView.findViewById(R.id.catalogue_hsv);
            container = itemView.findViewById(R.id.catalogue_container);
        }
    }

    /**
     * Holder kept in each view's tag; reset does nothing unless a subclass overrides it.
     */
    static class BaseViewHolder {
        View itemView;

        public BaseViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public void reset() {
        }
    }

    /**
     * One chip; reset and select swap its background and text colour between the plain and the
     * highlighted look.
     */
    static class CatalogueViewHolder {
        public View itemView;
        public TextView nameText;

        public CatalogueViewHolder(View itemView) {
            this.itemView = itemView;
            nameText = itemView.findViewById(R.id.catalogue_name);
        }

        public void reset() {
            itemView.setBackgroundResource(R.color.kk_background_white);
            nameText.setTextColor(ResourceUtil.getColorById(R.color.kk_666666));
        }

        public void setName(String name) {
            nameText.setText(name);
        }

        public void select() {
            itemView.setBackgroundResource(R.drawable.kk_bg_corner_22_ffd630);
            nameText.setTextColor(ResourceUtil.getColorById(R.color.kk_333333));
        }
    }

    private void onVideoItemClick(DynamicItemT item, View v) {
        openVideoDetail(item);
    }

    /**
     * Items with a media source open the short-video dialog on the tapped news within newsList and
     * log an action event with its createTime; items without one open a DynamicDetailDialog, and
     * data that is not UserNews does nothing.
     */
    private void openVideoDetail(DynamicItemT item) {
        Object data = item.data;
        if (data instanceof UserNews) {
            UserNews news = (UserNews) data;
            if (news.mediaSource != null) {
                if (shortVideoDialog == null) {
                    // The dismiss listener nulls the field so a closed dialog is not reused.
                    shortVideoDialog = new DynamicShortVideoDialog(context9, videoPlayerListener);
                    shortVideoDialog.setDismissListener(() -> clearShortVideoDialog());
                }
                shortVideoDialog.showAt((ArrayList<UserNews>) newsList, (UserNews) item.data, newsList == null ? 0 : newsList.size()).show();
                MeshowUtilActionEvent.insertNewsRemark(context9, "194", "19401", news.createTime);
            } else {
                new DynamicDetailDialog(context9).withNews(news).show();
            }
        }
    }


    /**
     * Nothing is redrawn here; the flag applies at the next refreshColumns or getTotalCount call.
     */
    public void setCompactLayout(boolean enable) {
        this.compactLayout = enable;
    }


    /**
     * Moves replyCount from 0 to 1 on every video with this newsId and redraws only if one
     * changed; updateNewsUnselected does the reverse. Both expect appendVideos to have set
     * videoList first.
     */
    public void updateNewsSelected(long newsID) {
        boolean changed = false;
        for (DynamicItemT item : videoList) {
            if (item.data != null && item.data instanceof UserNews) {
                UserNews news = (UserNews) item.data;
                if (news.newsId == newsID) {
                    if (news.replyCount == 0) {
                        news.replyCount = 1;
                        changed = true;
                    }
                }
            }
        }
        if (changed) {
            notifyDataSetChanged();
        }

    }

    /**
     * With release true a showing dialog is dismissed first; either way the reference is dropped
     * so the next tap creates a new dialog.
     */
    public void dismissShortVideo(boolean release) {
        if (release) {
            if (shortVideoDialog != null && shortVideoDialog.isDialogShowing()) {
                shortVideoDialog.dismissDialog();
            }
        }
        shortVideoDialog = null;
    }


    public void updateNewsUnselected(long newsId) {
        boolean changed = false;
        for (DynamicItemT item : videoList) {
            if (item.data != null && item.data instanceof UserNews) {
                UserNews news = (UserNews) item.data;
                if (news.newsId == newsId) {
                    if (news.replyCount == 1) {
                        news.replyCount = 0;
                        changed = true;
                    }
                }
            }
        }
        if (changed) {
            notifyDataSetChanged();
        }
    }


    /**
     * Copies the entries into the dialog's list without redrawing; append keeps the existing
     * entries, and data must not be null.
     */
    public void setNewsList(List<UserNews> data, boolean append) {

        if (append) {
            newsList.addAll(data);
        } else {
            newsList.clear();
            newsList.addAll(data);
        }

    }

    /**
     * Finds videos whose createTime equals the comment's commentId and copies liked into read,
     * moving sortOrder by one: read false, sortOrder 10 and liked true give read true and 11. A
     * match that already agrees returns at once, so later videos are not checked.
     */
    public void updateCommentPraise(UserNewsComment comment) {
        if (comment == null) return;
        for (int i = 0; i < videoList.size(); i++) {
            DynamicItemT item = videoList.get(i);
            if (item.data != null && item.data instanceof UserNews) {
                UserNews news = (UserNews) item.data;
                if (news.createTime == comment.commentId) {
                    if (news.read == comment.liked) {
                        return;
                    }
                    news.read = comment.liked;
                    if (comment.liked) {
                        news.sortOrder++;
                    } else {
                        news.sortOrder--;
                    }
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Acts only when the flag is true and a dialog exists; resumeShortVideo follows the same rule.
     */
    public void pauseShortVideo(boolean isRunningForeground) {
        if (isRunningForeground) {
            if (shortVideoDialog != null) {
                shortVideoDialog.pausePlayback();
            }
        }
    }

    public void resumeShortVideo(boolean isRunningForeground) {
        if (isRunningForeground) {
            if (shortVideoDialog != null) {
                shortVideoDialog.resumePlayback();
            }
        }
    }


    /**
     * Empties every data list in place and drops row groups 1 to 6; group 0 with the catalogue
     * strip and footer groups 7 and 8 stay. adList, ad3List, activityList and maybe videoList are
     * the lists the setters received, so they are emptied for their other holders too.
     */
    public void clearAll() {
        if (recommendRoomNodes != null) {
            recommendRoomNodes.clear();
        }
        if (roomNodes != null) {
            roomNodes.clear();
        }
        if (videoList != null) {
            videoList.clear();
        }
        if (newsList != null) {
            newsList.clear();
        }
        if (adList != null) {
            adList.clear();
        }
        if (activityList != null) {
            activityList.clear();
        }
        if (ad3List != null) {
            ad3List.clear();
        }
        // The flag goes back to false, but a footer already in place keeps its group until
        // refreshColumns runs again.
        compactLayout = false;
        removeColumnsOfType(1);
        removeColumnsOfType(5);
        removeColumnsOfType(6);
        removeColumnsOfType(2);
        removeColumnsOfType(3);
        removeColumnsOfType(4);
        notifyDataSetChanged();
    }
}
