/*
 * Feeds a list view with a channel page made of rows: an optional banner of activities, an
 * optional sport strip, room rows holding two rooms each, and one footer row that either triggers
 * the next page load or marks the end. The public setters appendRoomList, setActivityList and
 * appendSportData rebuild their own rows in columnList, and each notifyDataSetChanged sorts that
 * list by row type, so banner, sport, rooms and footer come out in that order. getView first lets
 * the base adapter render a row. It inflates and binds its own types only when that returns null,
 * and it keeps snapshots of banner and sport data so it can skip rebinding.
 */
package com.galmeto.meshow.main.homeFrag.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.struct.ActivityInfo;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CornerView;
import com.galmeto.kkcommon.widget.banner.Banner;
import com.galmeto.kkcommon.widget.banner.loader.ImageLoaderInterface;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.struct.ColumnItem;
import com.galmeto.meshow.struct.SportAdvanceBean;
import com.galmeto.meshow.widget.PreviewSportView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Room rows (type 4) must be drawn by the base adapter's getView, because this class's inflation
 * switch has no case for them and returns null.
 */
public abstract  class CommonChannelPageAdapter extends BaseTwoLineAdapter {
    private static final String logTag = CommonChannelPageAdapter.class.getSimpleName();
    protected Context context9;
    protected ArrayList<ActivityInfo> activityList; // 活动栏位列表
    /**
     * Data bound into the sport row; it is compared against lastSportList to decide whether a
     * rebind is needed.
     */
    private List<SportAdvanceBean> sportList;
    /**
     * Passed to the sport view as its title id on each rebind.
     */
    private int sportIndex;

    /**
     * Flat copy of the latest room list, replaced wholesale by appendRoomList; its size is what
     * getLoadedCount reports and what the footer choice compares with totalRoomCount.
     */
    protected ArrayList<RoomNode> roomNodes;

    // 由于要插入0行,1行的广告条，需要单独维护一个数据列表
    protected ArrayList<ColumnItem> columnList;

    protected View.OnClickListener onClickListener;
    protected int loadedCount = 0;
    // 本适配器自己创建的行类型：0 广告条，4 房间行，5 加载更多，6 底部，7 加载失败，1 运动条
    int[] validViewTypes = new int[]{0, 4, 5, 6, 7, 1};

    int itemWidth2 = Global.screenWidth;
    /**
     * The banner keeps a 710:130 ratio to the screen width using integer division; for a
     * 1080-pixel screen the height is 1080*130/710 = 197.
     */
    int itemHeight2 = itemWidth2 * 130 / 710;


    public CommonChannelPageAdapter(Context context) {
        super(context);
        context9 = context;
        initLists();
    }

    /**
     * Linear scan of validViewTypes; any other type makes getView return null.
     */
    private boolean isSupportedViewType(int viewType) {
        if (validViewTypes == null)
            return false;
        for (int type : validViewTypes) {
            if (viewType == type)
                return true;
        }
        return false;
    }

    private void initLists() {
        columnList = new ArrayList<ColumnItem>();
        roomNodes = new ArrayList<RoomNode>();
    }

    /**
     * Matches on getCount rather than getViewType; every row built here sets both to the same
     * value, so they agree. Removal goes through the iterator, which is what allows deleting while
     * traversing, and the scan holds the adapter's monitor.
     */
    protected void removeColumnsOfType(int viewType) {

        synchronized (this) {
            Iterator<ColumnItem> iterator = columnList.iterator();
            while (iterator.hasNext()) {
                ColumnItem col = iterator.next();
                if (col.getCount() == viewType)
                    iterator.remove();
            }
        }

    }

    // 从一个房间列表中，获取数据，加载到适配器层次的数据结构里
    public void appendRoomList(int total, ArrayList<RoomNode> roomList, ArrayList<RoomNode> adList, boolean dataChange) {
        // A null or empty list leaves all rows unchanged, so an empty page never clears rooms
        // already shown.
        if (roomList != null && roomList.size() > 0) {

            Log.logDoTaskMsgIn(logTag, "append RoomList for adapter ,size = " + roomList.size() + "  total = " + total);
            // This total decides the footer below when no ad list is given.
            totalRoomCount = total;
            // 最新的列表覆盖掉老的列表
            roomNodes.clear(); // 先清除数据，再插入数据
            roomNodes.addAll(roomList);

            // 移除以前的所有房间列表数据
            removeColumnsOfType(4);

            // Rows needed is size/2 rounded up; with 5 rooms, 5/2 = 2, plus 1 for the remainder,
            // gives 3 rows.
            int pairs = roomNodes != null ? (roomNodes.size() / 2) : 0;
            // 如果还有余，需要+1
            if (roomNodes.size() % 2 > 0) {
                pairs = pairs + 1;
            }

            // Row i takes rooms 2i and 2i+1 and writes each room's index into pos; with 5 rooms,
            // rows 0 and 1 are full pairs, and row 2 falls to the else branch holding only room 4
            // on the left.
            for (int i = 0; i < pairs; i++) {
                // 每行会排列两个
                if ((i + 1) * 2 <= roomNodes.size()) {
                    RoomNode left = roomNodes.get(2 * i);
                    left.pos = 2 * i;

                    RoomNode right = roomNodes.get(2 * i + 1);
                    right.pos = 2 * i + 1;

                    List<RoomNode> list = new ArrayList<RoomNode>(2);
                    list.add(left);
                    list.add(right);

                    // Count and view type are both 4: count is the sort key used by sortColumns
                    // and removeColumnsOfType, and view type is what getItemViewType returns.
                    ColumnItem ci = new ColumnItem();
                    ci.setCount(4);
                    ci.setViewType(4);
                    ci.setItems(list);

                    columnList.add(ci);

                } else {
                    // 不够两个的，只能放一个在左边
                    if ((2 * i + 1) <= roomNodes.size()) {
                        RoomNode left = roomNodes.get(2 * i);
                        left.pos = 2 * i;

                        List<RoomNode> list = new ArrayList<RoomNode>(2);
                        list.add(left);

                        ColumnItem ci = new ColumnItem();
                        ci.setCount(4);
                        ci.setViewType(4);
                        ci.setItems(list);
                        columnList.add(ci);
                    }
                }
            }

            // All three footer kinds are dropped so that exactly one new footer is appended below.
            removeColumnsOfType(7);
            removeColumnsOfType(5);
            removeColumnsOfType(6);

            // When an ad list is passed, its size alone decides the footer: fewer than 20 entries
            // shows the bottom marker (6), and 20 or more shows load more (5).
            if (adList != null) {
                if (adList.size() < 20) {
                    ColumnItem ci = new ColumnItem();
                    ci.setCount(6);
                    ci.setViewType(6);
                    columnList.add(ci);
                } else {
                    ColumnItem ci = new ColumnItem();
                    ci.setCount(5);
                    ci.setViewType(5);
                    columnList.add(ci);
                }
            } else {
                // Without an ad list the two conditions are complementary, so exactly one footer
                // is added: load more while rooms remain unloaded (total 50, loaded 20), and the
                // bottom marker once the loaded count reaches the total.
                if (totalRoomCount > roomNodes.size()) {
                    ColumnItem ci = new ColumnItem();
                    ci.setCount(5);
                    ci.setViewType(5);
                    columnList.add(ci);
                }
                if (totalRoomCount <= roomNodes.size()) {
                    ColumnItem ci = new ColumnItem();
                    ci.setCount(6);
                    ci.setViewType(6);
                    columnList.add(ci);
                }
            }

            // The notify sorts the rows, which moves the new footer after the room rows.
            this.dataChanging = dataChange;
            notifyDataSetChanged();

        } else {
            Log.logDoTaskMsgIn(logTag, "append RoomList is null ");
        }
    }

    @Override
    protected int getNodePosition(RoomNode roomNode) {
        // Index in the flat room list, or -1 when the room is absent.
        return roomNodes != null ? roomNodes.indexOf(roomNode) : 0;
    }

    @Override
    public int getCount() {
        return columnList != null ? columnList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Fixed at 10, so every row type handed to the list view must lie in 0..9.
        return 10;
    }

    @Override
    public int getItemViewType(int position) {
        try {
            // An empty list and an out-of-range position both fall back to type 0.
            if (columnList == null || columnList.size() == 0) {
                Log.logError(logTag, "getItemViewType position = " + position + ", mColumnList is null!!!");
                return 0;
            }

            return columnList.get(position).getViewType();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    protected void bindItemViews(int posotion, View convertView, View leftItemView, View rightItemView) {

    }

    /**
     * Per-view cache stored as the view's tag; only the fields for the inflated row type are
     * filled, and the rest stay null.
     */
    class ViewHolder {
        RelativeLayout bannerRoot;
        Banner banner;
        RelativeLayout divider;
        PreviewSportView sportView;
        ProgressBar loadingProgress;
        ProgressBar loadMoreProgress;
        TextView loadingText;
        TextView loadMoreText;
    }

    /**
     * Runs the base adapter's clearing first, then decides whether the load-more row stays: with
     * network type 0 it is dropped silently, and otherwise the page check below applies.
     */
    @Override
    public void clearLoading() {
        super.clearLoading();
        // 没有可用网络时，直接去掉加载更多的圈圈
        if (Util.getNetworkType2(context9) == 0) {
            removeColumnsOfType(5);
            notifyDataSetChanged();
            return;
        }
        // From page 4 on, the spinner is removed and a toast shown, and loadMore() is not called.
        if (getPage() >= 4) {
            // 去掉加载更多的圈圈并提示网络错误
            removeColumnsOfType(5);
            notifyDataSetChanged();
            Util.showToastById2(R.string.kk_home_error_no_network);
            return;
        }

        // Below page 4, with a network present, the page load is retried right away.
        loadMore();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter gets the first chance at every position; a non-null view from it is
        // returned as is.
        View view = super.getView(position, convertView, parent);
        if (view != null)
            return view;

        // Remembered so that a failure while reusing an old view can retry once with fresh
        // inflation in the catch block.
        final boolean recycled = convertView != null;
        try {
            final int viewType = getItemViewType(position);

            // Types outside validViewTypes get no view from this class.
            if (!isSupportedViewType(viewType)) {
                return null;
            }

            ViewHolder holder = null;

            if (convertView != null) {
                try {
                    // A tag that is not a ViewHolder fails the cast and counts as no holder, which
                    // forces inflation below.
                    holder = (ViewHolder) convertView.getTag();
                } catch (Exception e) {
                    holder = null;
                }
            }

            // Inflates when there is no view to reuse or when its tag held no holder.
            if (convertView == null || holder == null) {
                if (holder == null) {
                    holder = new ViewHolder();
                }

                switch (viewType) {

                    // 广告条
                    case 0:
                        convertView = LayoutInflater.from(context9).inflate(R.layout.kk_liveroom_viewpager2, parent, false);
                        holder.bannerRoot = (RelativeLayout) convertView
                                .findViewById(R.id.live_room_viewpager_root);
                        holder.divider = convertView.findViewById(R.id.line);
                        holder.banner = (Banner) convertView.findViewById(R.id.banner);
                        RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams(
                                itemWidth2, itemHeight2);

                        holder.banner.setLayoutParams(bannerLayoutParams);
                        holder.banner.setOnPageChangeListener(getBannerPageChangeListener());
                        // A freshly inflated banner must be bound even if its data equals the last
                        // snapshot, so the dirty flag forces the bind below.
                        bannerDirty = true;
                        Log.logDoTaskMsgIn("ChargeBanner", "刷新banner");
                        break;

                    // 运动条
                    case 1:
                        convertView = LayoutInflater.from(context9).inflate(R.layout.kk_hall_sub_sport, parent, false);
                        holder.sportView = convertView.findViewById(R.id.sl_view);
                        // For the same reason as the banner, a new sport view must be filled at
                        // least once.
                        sportDirty = true;
                        break;

                    // 加载更多
                    case 5:
                        convertView = LayoutInflater.from(context9).inflate(R.layout.kk_room_list_loadmore, parent,
                                false);
                        holder.loadingProgress = (ProgressBar) convertView
                                .findViewById(R.id.loading_more_progress);
                        holder.loadingText = (TextView) convertView
                                .findViewById(R.id.loading_more_info);
                        break;

                    // 列表底部
                    case 6:
                        convertView = LayoutInflater.from(context9).inflate(R.layout.kk_hot_bottom, parent,
                                false);
                        break;

                    // 加载失败
                    case 7:
                        // The failure row reuses the load-more layout but fills the separate
                        // loadMore fields, so the reset below, which checks only loadingProgress
                        // and loadingText, leaves it alone.
                        convertView = LayoutInflater.from(context9).inflate(R.layout.kk_room_list_loadmore, parent,
                                false);
                        holder.loadMoreProgress = (ProgressBar) convertView
                                .findViewById(R.id.loading_more_progress);
                        holder.loadMoreText = (TextView) convertView
                                .findViewById(R.id.loading_more_info);

                        break;

                    default:
                        // Type 4 lands here: the holder becomes null and the method returns null,
                        // leaving room rows to the base adapter.
                        holder = null;
                        break;

                }

                if (holder == null || convertView == null)
                    return null;

                // The tag lets the next recycle of this view skip inflation.
                convertView.setTag(holder);

            }

            // Hides the load-more widgets on each pass, so a reused load-more view starts hidden
            // until its own case turns them back on.
            if (holder != null && holder.loadingProgress != null
                    && holder.loadingText != null) {
                holder.loadingProgress.setVisibility(View.GONE);
                holder.loadingText.setVisibility(View.GONE);
            }

            switch (viewType) {

                // 绑定广告条数据
                case 0:
                    // With no banner data yet, the inflated view stays empty.
                    if (activityList == null)
                        return convertView;
                    else if (!bannerDirty && activityList != null && activityList.equals(lastActivityList)) {
                        Log.logDoTaskMsgIn("ChargeBanner", "懒得刷了");
                        return convertView;
                    }

                    // Reached only when the view is new or the activity list differs by equals
                    // from the snapshot taken at the last bind.
                    holder.banner.setBannerStyle(7);
                    holder.banner.setImageLoader(bannerImageLoader);
                    holder.banner.setImages(activityList);
                    holder.banner.start();

                    // Copies the contents rather than the reference, because addActivityInfo and
                    // removeActivityInfo change activityList in place; a shared reference would
                    // always compare equal and skip the rebind.
                    lastActivityList.clear();
                    lastActivityList.addAll(activityList);
                    bannerDirty = false;
                    break;


                case 1: {
                    if (sportList == null)
                        return convertView;
                    else if (!sportDirty && sportList != null && sportList.equals(lastSportList)) {
                        Log.logDoTaskMsgIn("sport view", "懒得刷了");
                        return convertView;
                    }

                    // Same snapshot rule as the banner, applied to the sport list.
                    holder.sportView.setTitleId(sportIndex);
                    holder.sportView.setData(sportList);
                    lastSportList.clear();
                    lastSportList.addAll(sportList);
                    sportDirty = false;
                }
                break;

                case 5:
                    // Showing the load-more row is itself the trigger for fetching the next page,
                    // so each bind of this row calls loadMore.
                    holder.loadingProgress.setVisibility(View.VISIBLE);
                    holder.loadingText.setVisibility(View.VISIBLE);
                    holder.loadingText
                            .setText(R.string.kk_loading);
                    loadMore();

                    break;

                case 6:
                    break;

                case 7:
                    // A failure shows text only, without the spinner.
                    holder.loadMoreProgress.setVisibility(View.GONE);
                    holder.loadMoreText.setVisibility(View.VISIBLE);
                    holder.loadMoreText.setText(R.string.kk_load_failed);
                    break;


            }// end of switch


            return convertView;
        } catch (Exception e) {
            // solve recycle lead to arr copy error
            if (recycled)
                return getView(position, null, parent);
            else
                return null;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Sorting runs on every notify, so any row appended out of order, such as the sport row
        // added at the end, is moved into place before the list redraws.
        sortColumns(columnList);
        super.notifyDataSetChanged();
    }

    // 按行类型从小到大冒泡排序
    public void sortColumns(List<ColumnItem> list) {
        if (list == null) {
            return;
        }
        // Bubble sort by getCount that exits early once a pass makes no swap. It swaps only on
        // strictly greater, so equal types keep their order and room pairs stay in room order. For
        // example, counts [4, 4, 6, 0] become [0, 4, 4, 6].
        boolean swapped = true;
        for (int i = 1; i < list.size() && swapped; i++) {
            swapped = false;
            for (int j = 0; j < list.size() - i; j++) {
                if (list.get(j).getCount() > list.get(j + 1).getCount()) {
                    ColumnItem item = list.get(j);
                    list.set(j, list.get(j + 1));
                    list.set(j + 1, item);
                    swapped = true;
                }
            }
        }
    }

    public void setClickListener(View.OnClickListener l) {
        this.onClickListener = l;
    }

    /**
     * Subclasses may override this to follow banner page changes; the default passes null to the
     * banner.
     */
    protected Banner.OnBannerPageChangeListener getBannerPageChangeListener() {
        return null;
    }


    @Override
    public int getTotalCount() {
        // The total as last passed to appendRoomList, not the number loaded.
        return totalRoomCount;
    }

    @Override
    public int getLoadedCount() {
        return roomNodes != null ? roomNodes.size() : 0;
    }


    /**
     * Builds one CornerView per activity for the banner and loads its mobile image at banner size.
     */
    private ImageLoaderInterface<ActivityInfo, CornerView> bannerImageLoader = new ImageLoaderInterface<ActivityInfo, CornerView>() {

        @Override
        public CornerView createImageView(Context context, ActivityInfo data, int position) {
            // A null entry yields no view.
            if (data == null) {
                return null;
            }
            CornerView cv = new CornerView(context9);

            cv.setRadius(position);
            cv.setLayoutParams(new ViewGroup.LayoutParams(itemWidth2, itemHeight2));
            cv.setScaleType(ImageView.ScaleType.FIT_XY);
            cv.setBackgroundColor(context9.getResources().getColor(R.color.transparent));
            // The activity is stored both as the plain tag and, as its id, under room_acty_tag, so
            // the view carries it to the shared onClickListener.
            cv.setTag(data);
            cv.setTag(R.string.room_acty_tag, data.activityId);
            cv.setOnClickListener(onClickListener);
            return cv;
        }

        @Override
        public void loadImage(Context context, ActivityInfo data, CornerView imageView) {
            if (data == null) {
                return;
            }

            // The requested image size matches the view's layout size, itemWidth2 by itemHeight2.
            GlideUtil.loadImage(imageView, data.topMobileURL, modifier -> {
                applyImageSize(modifier);
            });
        }

        private void applyImageSize(GlideUtil.Modifier modifier) {
            modifier.setSize(new int[]{itemWidth2, itemHeight2});
        }
    };

    /**
     * Snapshots of the data at the last bind, compared by equals in getView to skip redundant
     * rebinds.
     */
    private List<ActivityInfo> lastActivityList = new ArrayList<>();
    private List<SportAdvanceBean> lastSportList = new ArrayList<>();

    /**
     * Set when a banner or sport view is inflated and cleared after binding it.
     */
    private boolean bannerDirty;
    private boolean sportDirty;


    protected int totalRoomCount = 0;
    protected int loadState = 0;
    protected boolean loading2 = false;

    @Override
    protected RoomNode getLeftNode(int position) {
        RoomNode node1 = null;

        // The row's items are cast to a room list; the first entry is the left room.
        if (position < columnList.size()) {
            ArrayList<RoomNode> roomNodes = (ArrayList<RoomNode>) columnList.get(position).getItems();

            if (roomNodes.size() >= 1) {
                node1 = roomNodes.get(0);

            }
        }

        return node1;
    }

    @Override
    protected RoomNode getRightNode(int position) {
        RoomNode node2 = null;

        if (position < columnList.size()) {
            ArrayList<RoomNode> roomNodes = (ArrayList<RoomNode>) columnList.get(position).getItems();

            // Only a full pair has a right room; the last row of an odd-sized list holds just one,
            // so this returns null for it.
            if (roomNodes.size() == 2) {
                node2 = roomNodes.get(1);
            }
        }

        return node2;
    }


    public void setActivityList(ArrayList<ActivityInfo> activityList) {
        // A null or empty list is ignored, which leaves any existing banner row in place.
        if (activityList == null || activityList.size() == 0) {
            Log.logDoTaskMsgIn(logTag, "append AdData is null ");
            return;
        }

        Log.logDoTaskMsgIn(logTag, "append AdData for adapter ,size = " + activityList.size());
        // 移除以前的列表数据
        removeColumnsOfType(0);

        ColumnItem ci = new ColumnItem();
        ci.setCount(0);
        ci.setViewType(0);
        ci.setItems(activityList);

        // Inserted at index 0; the notify below would sort it there anyway, since 0 is the lowest
        // type.
        columnList.add(0, ci);
        // Keeps the reference, not a copy, so later in-place changes by addActivityInfo and
        // removeActivityInfo are what getView binds.
        this.activityList = activityList;
        Log.logDoTaskMsgIn(logTag, "append AdData for adapter ,add ok ");
        notifyDataSetChanged();
    }

    public void appendSportData(List<SportAdvanceBean> list, int index) {
        if (list == null || list.size() == 0) {
            Log.logDoTaskMsgIn(logTag, "append AdData is null ");
            return;
        }
        sportIndex = index;
        // 移除以前的列表数据
        removeColumnsOfType(1);

        Log.logDoTaskMsgIn(logTag, "append sportData for adapter ,size = " + list.size());
        ColumnItem ci = new ColumnItem();
        ci.setCount(1);
        ci.setViewType(1);
        ci.setItems(list);

        // Appended at the end with no notify here; the row reaches its place after the banner only
        // when the next notifyDataSetChanged sorts the list.
        columnList.add(ci);
        this.sportList = list;
    }

    protected void addActivityInfo(ActivityInfo activityInfo) {
        if (activityList != null && !activityList.contains(activityInfo)) {
            // New activities go to the front of the banner; the same list is then passed back in
            // to rebuild the banner row and notify.
            activityList.add(0, activityInfo);
            setActivityList(activityList);
            Log.logDoTaskMsgIn(logTag, "add activityInfo => " + activityInfo);
        }
    }

    protected void removeActivityInfo(ActivityInfo activityInfo) {
        if (activityList != null && activityList.contains(activityInfo)) {
            activityList.remove(activityInfo);
            // Passes the shortened list back in; if it became empty, setActivityList returns early
            // and the banner row stays as it was.
            setActivityList(activityList);
            Log.logDoTaskMsgIn(logTag, "remove activityInfo => " + activityInfo);
        }
    }


    @Override
    protected List<RoomNode> getRoomNodes() {
        // Returns the live list, not a copy.
        return roomNodes;
    }

    /**
     * The catalogue whose rooms this adapter shows.
     */
    private int currentCataId;

    public int getCurrentCataId() {
        return currentCataId;
    }

    public void setCurrentCataId(int cataId) {
        this.currentCataId = cataId;
    }
}
