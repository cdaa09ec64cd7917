/*
 * Feeds a home-page list of live rooms: appendRoomList stores a page of rooms and an index-aligned
 * list of recommendation entries, rebuildColumns turns them into ColumnItem rows, and getView
 * inflates and binds those rows. Rooms are paired two per row. A row holding a carousel room
 * carries a RecRoomNodeMix, so each side can show either a plain room or an OfficialRecommendView.
 * An optional pinned top room row and a trailing row of type 5 or 6 are added around the pairs.
 * The adapter registers with HttpMessageDump on construction, rebuilds its rows when certain
 * messages arrive, and toggles the charge banner activity on app messages, while activity
 * lifecycle callbacks start and stop the banner and carousel views it holds weak references to.
 */
package com.galmeto.meshow.main.homeFrag.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.listener.OnActivityStateListener;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.ActivityInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.UrlChecker;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.LoopView;
import com.galmeto.kkcommon.widget.banner.Banner;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.headline.HeadlineDetailWebView;
import com.galmeto.meshow.headline.HeadlineListActivity;
import com.galmeto.meshow.main.homeFrag.statistic.HallStatisticManager;
import com.galmeto.meshow.room.ChargeBannerManager;
import com.galmeto.meshow.room.struct.ColumnItem;
import com.galmeto.meshow.struct.HeadLine;
import com.galmeto.meshow.struct.RecRoomNode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RecommendV2PageAdapter extends CommonChannelPageAdapter implements OnActivityStateListener, IHttpCallback {

    private final String logTag7 = RecommendV2PageAdapter.class.getSimpleName();
    /**
     * Recommendation entries kept index-aligned with roomNodes: the entry at index i holds the
     * carousel members for the room at index i, and rebuildColumns reads both lists with the same
     * index.
     */
    private List<RecRoomNode> recRoomNodes = new ArrayList<>();
    private final int columnSpan = 4;
    /**
     * Zero-based index of the last page received; getLoadedCount reports it plus one.
     */
    protected int pageIndex = 0;
    /**
     * Set by appendRoomList when the extra list is null or holds fewer than 20 rooms. It makes
     * getTotalCount equal the loaded count and selects the end row in rebuildColumns.
     */
    protected boolean noMoreData = false;
    /**
     * Weak references to the carousel views inflated by getView, so lifecycle callbacks can start
     * and stop their scrolling without keeping recycled views alive; cleared entries are pruned
     * during those callbacks.
     */
    private List<WeakReference<OfficialRecommendView>> recommendViews;
    /**
     * Created lazily on the first carousel row and shared by all carousel views through
     * initAdapter.
     */
    protected Handler handler;
    /**
     * True from the inflation of a headline row until its data is bound, so the banner list and
     * click listeners are set once per inflated headline view rather than on every rebind.
     */
    private boolean bannerBindPending;
    private List<CharSequence> bannerTexts = new ArrayList<>();
    /**
     * Points at the most recently inflated headline banner; pause and resume start and stop only
     * this one.
     */
    private WeakReference<LoopView> bannerViewRef;
    /**
     * Activity ids whose page-selected event was already posted; cleared whenever a new activity
     * list arrives.
     */
    private ArrayList<Integer> shownActivityIds = new ArrayList<>();
    /**
     * Local copy of the last list passed to setActivityList, read by page index in the banner page
     * listener.
     */
    private ArrayList<ActivityInfo> activityInfos = new ArrayList<>();
    /**
     * Handle returned by HttpMessageDump.addCallback, needed to unregister in
     * unregisterHttpCallback.
     */
    String callbackId;

    public RecommendV2PageAdapter(Context c) {
        super(c);
        // Registration happens here, so the instance stays subscribed until unregisterHttpCallback
        // or onActivityDestroyed runs.
        callbackId = HttpMessageDump.getInstance().addCallback(this);
    }

    /**
     * Holder for the rows built here. itemType records the view type it was inflated for, so
     * getView can reject a recycled holder of another type.
     */
    static class RecViewHolder extends com.galmeto.meshow.main.homeFrag.adapter.ViewHolder {
        int itemType;
        OfficialRecommendView leftItem;
        OfficialRecommendView rightItem;
        View headlineRoot;
        LoopView bannerView;
        View headLineLeftView;
    }

    /**
     * Payload of a carousel row: roomNodes holds the one or two rooms of the row, and recNodes
     * holds their recommendation entries at the same indexes.
     */
    static class RecRoomNodeMix {
        List<RoomNode> roomNodes;
        List<RecRoomNode> recNodes;
    }

    /**
     * Opens the headline the banner is showing: the banner's position selects the item from the
     * row payload, and out-of-range positions, null items or items without a url are ignored. The
     * url goes through UrlChecker before openHeadlineDetail launches the page. An action event
     * carrying the headline's msgid is posted right after the check is started.
     */
    private void onHeadlineClick(List list, final RecViewHolder holder, View view) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int position = holder.bannerView.getPosition();
        if (position >= list.size()) {
            return;
        }
        final HeadLine currentHeadLine = (HeadLine) list.get(position);
        if (currentHeadLine == null || TextUtils.isEmpty(currentHeadLine.url)) {
            return;
        }
        UrlChecker.INSTANCE.check(currentHeadLine.url, null, null, s -> openHeadlineDetail(currentHeadLine, s));
        //头条
        MeshowUtilActionEvent.postParamList("7116", "1605", currentHeadLine.msgid + "");
    }

    /**
     * Starts the headline detail web view. The headline url serves as both the page and the share
     * target, the headline title is the share text, and shareimgurl is the share image.
     */
    private void openHeadlineDetail(HeadLine headLine, String s) {
        Intent intent = new Intent(context, HeadlineDetailWebView.class);
        intent.putExtra("ActionWebview.url", headLine.url);
        intent.putExtra("mark_from", 2);
        intent.putExtra("ActionWebview.title", context.getString(R.string.kk_headline_detail_t));
        intent.putExtra("com.galmeto.meshow.ActionWebview.shareContent", headLine.title);
        intent.putExtra("com.galmeto.meshow.ActionWebview.shareUrl", headLine.url);
        intent.putExtra("com.galmeto.meshow.ActionWebview.shareImageUrl", headLine.shareimgurl);
        intent.putExtra("s_param", headLine.msgid + "");
        context.startActivity(intent);
    }

    /**
     * Regenerates the room rows of columnList from roomNodes and recRoomNodes. Rows it produced
     * before are removed, an optional pinned top row is added, the remaining rooms are paired two
     * per row, and a trailing row showing whether more pages remain is appended. Does nothing if
     * either list or columnList is null.
     */
    private void rebuildColumns() {
        if (roomNodes == null || recRoomNodes == null || columnList == null) {
            return;
        }
        // The types removed here are the values this method assigns below, so a rebuild replaces
        // earlier rows instead of adding a second copy.
        removeColumnsOfType(8);
        removeColumnsOfType(4);
        removeColumnsOfType(9);
        removeColumnsOfType(3);

        List<RoomNode> availableRoomNodes = new ArrayList<>();
        List<RecRoomNode> availableRecRoomNodes = new ArrayList<>();
        // If either list is empty, both available lists stay empty and only the trailing row is
        // produced.
        if (roomNodes.size() > 0 && recRoomNodes.size() > 0) {
            RoomNode topRoomNode = roomNodes.get(0);
            // The first room is pinned as its own row only when the app config enables it, the
            // user is not a visitor, the room is flagged for special top placement, the account
            // was registered on the current day, and the room is not a carousel.
            if (MeshowSetting.getInstance().getAppConfig().isRecommendedTop()
                    && !CommonSetting.getInstance().isVisitor() && topRoomNode != null
                    && topRoomNode.specialRecommendTop
                    && Util.isSameDay(System.currentTimeMillis(), CommonSetting.getInstance().getRegisterTime())
                    && !topRoomNode.isCarousel) {
                ColumnItem headerColumnItem = new ColumnItem();
                headerColumnItem.setCount(3);
                headerColumnItem.setKind(3);
                headerColumnItem.setPayload(topRoomNode);
                columnList.add(headerColumnItem);

                // Both lists must have more than one entry for the rest to be kept; otherwise only
                // the pinned row is shown. Dropping index 0 from both lists keeps them aligned.
                if (roomNodes.size() > 1 && recRoomNodes.size() > 1) {
                    availableRoomNodes.addAll(roomNodes.subList(1, roomNodes.size()));
                    availableRecRoomNodes.addAll(recRoomNodes.subList(1, recRoomNodes.size()));
                }

            } else {
                availableRoomNodes.addAll(roomNodes);
                availableRecRoomNodes.addAll(recRoomNodes);

            }
        }

        // Rounds up so an odd count gets a final single-room row. For 5 rooms this gives 5/2 = 2,
        // plus 1 for the remainder, so 3 rows.
        int columnCount = availableRoomNodes.size() / 2;
        if (availableRoomNodes.size() % 2 > 0) {
            columnCount++;
        }

        for (int i = 0; i < columnCount; i++) {
            // A full pair exists when both slots fit. With 5 rooms, i = 0 and i = 1 pass (2 ≤ 5
            // and 4 ≤ 5), while i = 2 needs 6 and falls to the single-room branch with room 4.
            if ((i + 1) * 2 <= availableRoomNodes.size()) {
                RoomNode roomNode1 = availableRoomNodes.get(i * 2);
                // pos is the room's index within the available list, so after a pinned top row the
                // first paired room still gets pos 0.
                roomNode1.pos = i * 2;
                RoomNode roomNode2 = availableRoomNodes.get(i * 2 + 1);
                roomNode2.pos = i * 2 + 1;

                List<RoomNode> tempRoomList = new ArrayList<>(2);
                tempRoomList.add(roomNode1);
                tempRoomList.add(roomNode2);

                ColumnItem columnItem = new ColumnItem();
                // The first three rows get count 8 and later rows get count 4; sortColumns orders
                // 8 ahead of 4.
                if (i < 3) {
                    columnItem.setCount(8);
                } else {
                    columnItem.setCount(4);
                }

                // A carousel on either side turns the whole row into a kind 9 mix. The
                // recommendation entries are taken at the same indexes as the rooms, so
                // recRoomNodes must have an entry wherever a carousel room sits.
                if (roomNode1.isCarousel || roomNode2.isCarousel) {
                    columnItem.setKind(9);
                    RecRoomNodeMix recRoomNodeMix = new RecRoomNodeMix();
                    recRoomNodeMix.roomNodes = tempRoomList;

                    List<RecRoomNode> tempRecRoomList = new ArrayList<>(2);
                    RecRoomNode recRoomNode1 = availableRecRoomNodes.get(i * 2);
                    RecRoomNode recRoomNode2 = availableRecRoomNodes.get(i * 2 + 1);
                    tempRecRoomList.add(recRoomNode1);
                    tempRecRoomList.add(recRoomNode2);
                    recRoomNodeMix.recNodes = tempRecRoomList;
                    columnItem.setPayload(recRoomNodeMix);
                } else {
                    columnItem.setKind(4);
                    columnItem.setPayload(tempRoomList);
                }

                columnList.add(columnItem);

            } else {
                int lastRoomPosition = i * 2;
                // Guards the index before the lone room is read.
                if (lastRoomPosition + 1 > availableRoomNodes.size()) {
                    break;
                }
                RoomNode roomNode1 = availableRoomNodes.get(lastRoomPosition);
                roomNode1.pos = lastRoomPosition;

                List<RoomNode> tempRoomList = new ArrayList<>(1);
                tempRoomList.add(roomNode1);

                ColumnItem columnItem = new ColumnItem();
                if (i < 3) {
                    columnItem.setCount(8);
                } else {
                    columnItem.setCount(4);
                }

                // A lone room becomes a kind 9 mix only if it is a carousel; getView's single-room
                // branch relies on this and binds it as a carousel.
                if (roomNode1.isCarousel) {
                    columnItem.setKind(9);
                    RecRoomNodeMix recRoomNodeMix = new RecRoomNodeMix();
                    recRoomNodeMix.roomNodes = tempRoomList;

                    List<RecRoomNode> tempRecRoomList = new ArrayList<>(1);
                    RecRoomNode recRoomNode1 = availableRecRoomNodes.get(lastRoomPosition);
                    tempRecRoomList.add(recRoomNode1);
                    recRoomNodeMix.recNodes = tempRecRoomList;
                    columnItem.setPayload(recRoomNodeMix);

                } else {
                    columnItem.setKind(4);
                    columnItem.setPayload(tempRoomList);
                }

                columnList.add(columnItem);
            }
        }
        //删除上次的尾部
        removeColumnsOfType(7);
        removeColumnsOfType(5);
        removeColumnsOfType(6);
        // Adds the "more" row (kind and count 5) while pages remain. Adds the end row (6) once
        // noMoreData is set or the loaded page count reaches getTotalCount.
        if (!(noMoreData || getLoadedCount() >= getTotalCount())) {
            ColumnItem columnItem2 = new ColumnItem();
            columnItem2.setKind(5);
            columnItem2.setCount(5);
            columnList.add(columnItem2);
        } else {
            ColumnItem columnItem2 = new ColumnItem();
            columnItem2.setKind(6);
            columnItem2.setCount(6);
            columnList.add(columnItem2);
        }
    }

    /**
     * Builds the statistic string for a row and stores it under the row position, expanding
     * carousel sides into their member rooms. When the left side is a carousel, the string is "l-"
     * plus its members, then "r-" plus the rest. Otherwise it is "l=" plus the first room, then
     * "r=" plus the rest. Example: a left carousel with rooms a, b, c and a plain right room d
     * gives headLineItemCount 0x13 and "l-a,b,cr-d".
     */
    private void reportColumnStatistics(int position, ColumnItem columnItem) {
        List<RoomNode> roomNodeList;
        // low four bits: number of carousel rooms, 0x10: the carousel is on the left
        int headLineItemCount = 0;
        roomNodeList = new ArrayList<>();
        // Only rows with count 4 or 8 contribute rooms; for any other row the string stays empty.
        if (columnItem.getCount() == 4 || columnItem.getCount() == 8) {
            if (columnItem.getKind() == 9) {
                RecRoomNodeMix recRoomNodeMix = (RecRoomNodeMix) columnItem.getPayload();
                if (recRoomNodeMix != null && recRoomNodeMix.roomNodes != null) {
                    for (int i = 0; i < recRoomNodeMix.roomNodes.size(); i++) {
                        RoomNode roomNode = recRoomNodeMix.roomNodes.get(i);
                        if (roomNode.isCarousel) {
                            if (recRoomNodeMix.recNodes != null && recRoomNodeMix.recNodes.get(i) != null && recRoomNodeMix.recNodes.get(i).roomNodes != null) {
                                roomNodeList.addAll(recRoomNodeMix.recNodes.get(i).roomNodes);
                                if (i == 0) {
                                    headLineItemCount |= 0x10;
                                }
                                // The member count is ORed into the low four bits rather than
                                // added.
                                headLineItemCount |= recRoomNodeMix.recNodes.get(i).roomNodes.size();
                            }
                        } else {
                            roomNodeList.add(roomNode);
                        }

                    }
                }
            } else {
                ArrayList<RoomNode> payloadList = (ArrayList<RoomNode>) columnItem.getPayload();
                if (payloadList != null) {
                    roomNodeList.addAll(payloadList);
                }
            }
        }

        StringBuilder statistic = new StringBuilder();
        if ((headLineItemCount & 0x10) == 0x10) {
            statistic.append("l-");
            // Integer.valueOf("1111", 2) is 15, which masks the carousel member count out of the
            // flag value.
            for (int i = 0; i < (headLineItemCount & Integer.valueOf("1111", 2)); i++) {
                HallStatisticManager.appendRoomId(statistic, roomNodeList.get(i));
                if (i != (headLineItemCount & Integer.valueOf("1111", 2)) - 1)
                    statistic.append(",");
            }
            statistic.append("r-");
            for (int i = (headLineItemCount & Integer.valueOf("1111", 2)); i < roomNodeList.size(); i++) {
                HallStatisticManager.appendRoomId(statistic, roomNodeList.get(i));
                if (i != roomNodeList.size() - 1)
                    statistic.append(",");
            }
        } else {
            // Without a left carousel, rooms a, b, c give "l=ar=b,c".
            for (int i = 0; i < roomNodeList.size(); i++) {
                if (i == 0) {
                    statistic.append("l=");
                    HallStatisticManager.appendRoomId(statistic, roomNodeList.get(i));
                    statistic.append("r=");
                } else {
                    HallStatisticManager.appendRoomId(statistic, roomNodeList.get(i));
                    if (i != roomNodeList.size() - 1)
                        statistic.append(",");
                }
            }
        }
        HallStatisticManager.putEntry(statisticSource, position, statistic.toString());

    }

    /**
     * Bound to the headline row's left view; opens the headline list screen.
     */
    private void openHeadlineList(View view) {
        context.startActivity(new Intent(context, HeadlineListActivity.class));
    }

    /**
     * Shows or hides the charge banner activity according to the enabled flag of an app message
     * delivered through onResult.
     */
    private void onAppMsg(AppMsgParser parser) {
        showChargeBanner(parser.isEnabled());
    }

    @Override
    protected Banner.OnBannerPageChangeListener getBannerPageChangeListener() {
        return new Banner.OnBannerPageChangeListener() {
            @Override
            public void onPageSelected(int currentPage, boolean isRolling) {
                // Only pages reached while rolling are reported, and each activity id is posted
                // once until setActivityList clears shownActivityIds.
                if (isRolling) {
                    if (shownActivityIds == null) {
                        shownActivityIds = new ArrayList<>();
                    }
                    if (activityInfos != null && currentPage < activityInfos.size() && !shownActivityIds.contains(activityInfos.get(currentPage).activityId)) {
                        MeshowUtilActionEvent.postParamList("7116", "1620", activityInfos.get(currentPage).activityId + "");
                        shownActivityIds.add(activityInfos.get(currentPage).activityId);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels, boolean fromUser) {
            }

            @Override
            public void onPageScrollStateChanged(int position, boolean isScrolling) {

            }
        };
    }

    @Override
    protected void bindRoomNode(com.galmeto.meshow.main.homeFrag.adapter.ViewHolder holder, RoomNode roomNode, boolean isLeftItem, int position) {
        super.bindRoomNode(holder, roomNode, isLeftItem, position);
        // Remembers the room at the furthest position bound so far; collectUserIds uses it as the
        // cut-off.
        if (position > maxPosition) {
            lastUserId = roomNode.roomId;
            maxPosition = position;
        }
    }

    /**
     * A null flag or a missing charge banner activity leaves the activity list unchanged; true
     * adds the activity and false removes it.
     */
    public void showChargeBanner(Boolean enable) {
        ActivityInfo activityInfo = ChargeBannerManager.getActivityInfo();
        if (enable != null && activityInfo != null) {
            if (enable) {
                addActivityInfo(activityInfo);
            } else {
                removeActivityInfo(activityInfo);
            }
        }
    }

    /**
     * Replaces, rather than extends, the stored room and recommendation lists with the given page,
     * then rebuilds the rows. A null or empty roomList leaves all state untouched. noMoreData
     * comes from extraRoomList: fewer than 20 entries, or none, marks the last page. dataChanging
     * is set before notifyDataSetChanged is called.
     */
    public void appendRoomList(int totalUserCount, int pageIndex, ArrayList<RoomNode> roomList, ArrayList<RoomNode> extraRoomList, List<RecRoomNode> returnRecNodeList, boolean isDataChanging) {
        if (roomList != null && !roomList.isEmpty()) {
            Log.logDoTaskMsgIn(logTag7, "append RoomList for adapter ,size = " + roomList.size() + "  total = " + totalUserCount);
            this.pageIndex = pageIndex;
            noMoreData = extraRoomList == null || extraRoomList.size() < 20;
            totalRoomCount = totalUserCount;
            roomNodes.clear();
            roomNodes.addAll(roomList);
            recRoomNodes.clear();
            recRoomNodes.addAll(returnRecNodeList);
            rebuildColumns();
            dataChanging = isDataChanging;
            notifyDataSetChanged();
        } else {
            Log.logDoTaskMsgIn(logTag7, "append RoomList is null ");
        }
    }

    /**
     * Casts the payload to RoomNode, which fits the pinned top row, whose payload is a single
     * room. Positions past the end give null.
     */
    protected RoomNode getRoomNodeAt(int position) {
        if (position < columnList.size()) {
            return (RoomNode) columnList.get(position).getPayload();
        }
        return null;
    }

    /**
     * Page count. Once noMoreData is set it equals the loaded count; otherwise it is derived from
     * totalRoomCount in steps of 20. Example: 40 rooms give 40/20 + 1 = 3, and 45 rooms give 45/20
     * + 2 = 4.
     */
    @Override
    public int getTotalCount() {
        if (noMoreData) {
            return getLoadedCount();
        }
        if (totalRoomCount % 20 == 0) {
            return totalRoomCount / 20 + 1;
        }
        return totalRoomCount / 20 + 2;
    }

    public void unregisterHttpCallback() {
        HttpMessageDump.getInstance().unregister(callbackId);
    }

    /**
     * Rows the base class returns a view for are used as they are; otherwise this method inflates
     * and binds the row itself.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View bindView = super.getView(position, convertView, parent);
        if (bindView != null) {
            return bindView;
        }
        // Remembered so a failure while reusing a recycled view can be retried once with a fresh
        // inflation.
        final boolean recycledView = convertView != null;
        try {
            int viewType = this.getItemViewType(position);
            Log.logDoTaskMsgIn(logTag7, "getView position=" + position + ",itemType=" + viewType
                    + " mColumnList.size() = " + columnList.size());

            RecViewHolder viewHolder = null;
            if (null != convertView) {
                try {
                    // A recycled view may carry a holder of another class or view type; either
                    // case falls through to a fresh inflation.
                    viewHolder = (RecViewHolder) convertView.getTag();
                    if (viewHolder != null && viewHolder.itemType != viewType) {
                        viewHolder = null;
                    }
                } catch (Exception ignored) {
                }
            }

            if (null == viewHolder) {
                viewHolder = new RecViewHolder();
                switch (viewType) {
                    case 3:
                        convertView = LayoutInflater.from(context).inflate(R.layout.kk_room_list_item_1,
                                parent, false);
                        viewHolder.divider = convertView.findViewById(R.id.roomitem2_1);
                        viewHolder.overlayView = convertView.findViewById(R.id.roomitem2_2);
                        // Pinned top row: the image spans the screen width less 20 dp, with height
                        // width / 1.111..., so 1000 px wide gives 900 px tall.
                        int width = Global.screenWidth - Util.dpToPx2(20.0F);
                        initHolderViews(viewHolder, width, (int) (width / 1.1111111111111112), 0, 0);
                        break;
                    case 9:
                        convertView = LayoutInflater.from(context)
                                .inflate(R.layout.kk_room_list_item_rec, parent, false);
                        // One Handler serves all carousel views, bound to the looper of the thread
                        // running getView.
                        if (handler == null) {
                            handler = new Handler();
                        }
                        viewHolder.leftItem = convertView.findViewById((R.id.son_item11));
                        viewHolder.rightItem = convertView.findViewById((R.id.son_item12));
                        viewHolder.leftItem.initAdapter(roomClickListener, handler);
                        viewHolder.rightItem.initAdapter(roomClickListener, handler);
                        viewHolder.leftItem.bindViews(convertView, convertView.findViewById(R.id.roomitem2_11));
                        viewHolder.rightItem.bindViews(convertView, convertView.findViewById(R.id.roomitem2_12));
                        viewHolder.divider = convertView.findViewById(R.id.roomitem2_1);
                        viewHolder.overlayView = convertView.findViewById(R.id.roomitem2_2);
                        initHolderViews(viewHolder, itemWidth, itemHeight, itemWidth, itemHeight);
                        // Each inflated carousel pair is registered for the lifecycle callbacks.
                        // Entries are not removed here; they are pruned once their views are
                        // collected.
                        if (recommendViews == null) {
                            recommendViews = new ArrayList<>();
                        }
                        recommendViews.add(new WeakReference<>(viewHolder.leftItem));
                        recommendViews.add(new WeakReference<>(viewHolder.rightItem));
                        break;
                    case 10:
                        convertView = LayoutInflater.from(context).inflate(R.layout.kk_home_kk_headline,
                                parent, false);
                        viewHolder.headlineRoot = convertView;
                        View view = convertView.findViewById(R.id.head_line_left);
                        LoopView bannerView = convertView.findViewById(R.id.content);
                        viewHolder.headLineLeftView = view;
                        viewHolder.bannerView = bannerView;
                        // The headline banner advances every 3000 ms.
                        viewHolder.bannerView.setDelayTime(3 * 1000);
                        // Marks the new banner as needing data and makes it the one the lifecycle
                        // callbacks control.
                        bannerBindPending = true;
                        bannerViewRef = new WeakReference<>(viewHolder.bannerView);
                        break;
                    default:
                        break;
                }

                viewHolder.itemType = viewType;

                convertView.setTag(viewHolder);

            }

            // Binding runs for reused and new holders alike, but only for positions within
            // columnList.
            if (position < columnList.size()) {
                ColumnItem columnItem = columnList.get(position);
                if (columnItem == null) {
                    return convertView;
                }

                switch (viewType) {
                    case 3: {
                        viewHolder.reset();
                        RoomNode roomNode1 = getRoomNodeAt(position);
                        HallStatisticManager.putLeftNode(statisticSource, position, roomNode1);
                        if (roomNode1 != null) {
                            bindRoomNode(viewHolder, roomNode1, true, position);
                        }
                        viewHolder.updateRooms(roomNode1, null);
                        break;
                    }
                    case 9: {
                        RecRoomNodeMix recRoomNodeMix = (RecRoomNodeMix) columnItem.getPayload();
                        if (recRoomNodeMix != null) {
                            // A single-room carousel row comes from an odd room count, and
                            // rebuildColumns makes it kind 9 only when that room is a carousel. It
                            // is therefore bound as a carousel, with the right side, divider and
                            // overlay hidden.
                            if (recRoomNodeMix.roomNodes.size() == 1) {
                                viewHolder.divider.setVisibility(View.GONE);
                                viewHolder.rightItem.setItemVisibility(View.GONE);
                                viewHolder.leftItem.setItemVisibility(View.VISIBLE);
                                viewHolder.overlayView.setVisibility(View.INVISIBLE);
                                viewHolder.leftItem.bindData(recRoomNodeMix.recNodes.get(0), recRoomNodeMix.roomNodes.get(0).pos);
                            } else {
                                //左item
                                if (recRoomNodeMix.roomNodes.get(0).isCarousel) {
                                    viewHolder.leftItem.setItemVisibility(View.VISIBLE);
                                    viewHolder.divider.setVisibility(View.GONE);
                                    viewHolder.leftItem.bindData(recRoomNodeMix.recNodes.get(0), recRoomNodeMix.roomNodes.get(0).pos);
                                } else {
                                    // A plain left room shows the divider and is bound through
                                    // bindRoomNode as the left item, using this row's position.
                                    viewHolder.leftItem.setItemVisibility(View.GONE);
                                    viewHolder.divider.setVisibility(View.VISIBLE);
                                    RoomNode roomNode = recRoomNodeMix.roomNodes.get(0);
                                    bindRoomNode(viewHolder, roomNode, true, position);
                                }
                                //右item
                                if (recRoomNodeMix.roomNodes.get(1).isCarousel) {
                                    viewHolder.rightItem.setItemVisibility(View.VISIBLE);
                                    // A carousel on the right hides the overlay that a plain right
                                    // room shows.
                                    viewHolder.overlayView.setVisibility(View.GONE);
                                    viewHolder.rightItem.bindData(recRoomNodeMix.recNodes.get(1), recRoomNodeMix.roomNodes.get(1).pos);
                                } else {
                                    viewHolder.rightItem.setItemVisibility(View.GONE);
                                    viewHolder.overlayView.setVisibility(View.VISIBLE);
                                    RoomNode roomNode = recRoomNodeMix.roomNodes.get(1);
                                    bindRoomNode(viewHolder, roomNode, false, position);
                                }
                            }
                            // Here statistics are recorded only for carousel rows; the pinned row
                            // records its room through putLeftNode above.
                            reportColumnStatistics(position, columnItem);
                        }
                        break;
                    }
                    case 10: {
                        // Data for a headline row is bound only right after inflation, so a reused
                        // headline view keeps its list and listeners. The click listener captures
                        // this row's payload list, which onHeadlineClick indexes by banner
                        // position.
                        if (bannerBindPending) {
                            bannerBindPending = false;
                            viewHolder.bannerView.setList(bannerTexts);
                            List list = (List) columnItem.getPayload();
                            RecViewHolder holder = viewHolder;
                            viewHolder.headlineRoot.setOnClickListener((View v) -> onHeadlineClick(list, holder, v));
                            viewHolder.headLineLeftView.setOnClickListener(this::openHeadlineList);
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }

            return convertView;
        } catch (Exception e) {
            // If binding fails on a recycled view, the row is rebuilt once from a fresh inflation;
            // a failure on a fresh view yields null.
            if (recycledView) {
                return getView(position, null, parent);
            }
        }

        return null;

    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    protected void bindItemViews(int itemViewTye, View itemView, View v1, View v2) {
    }

    @Override
    public int getLoadedCount() {
        return pageIndex + 1;
    }

    /**
     * Orders rows by count, treating 8 as 3.1 and 10 as 3.2, so they fall after count 3 and before
     * count 4. Example: counts 4, 8, 3, 10, 5 sort to 3, 8, 10, 4, 5. Collections.sort is stable,
     * so rows with equal counts keep their relative order.
     */
    @Override
    public void sortColumns(List<ColumnItem> columns) {
        if (columns == null) {
            return;
        }
        Collections.sort(columns, (o1, o2) -> {
            float s1 = o1.getCount();
            float s2 = o2.getCount();
            if (s1 == 8.0F) {
                s1 = 3.1F;
            } else if (s1 == 10.0F) {
                s1 = 3.2F;
            }
            if (s2 == 8.0F) {
                s2 = 3.1F;
            } else if (s2 == 10.0F) {
                s2 = 3.2F;
            }
            return s1 - s2 > 0 ? 1 : (s1 == s2 ? 0 : -1);
        });
    }

    /**
     * Every message is offered to notifyAppMsg for app message id -110, which routes it to
     * onAppMsg. Two further message ids trigger a rebuild and redraw from the current data.
     */
    @Override
    public void onResult(Parser message) throws Exception {
        message.notifyAppMsg(-110, this::onAppMsg);
        if (message.matches(-65501)) {
            rebuildColumns();
            notifyDataSetChanged();
        } else if (message.matches(-65516)) {
            rebuildColumns();
            notifyDataSetChanged();
        }
    }


    /**
     * Collects room ids in row order, expanding carousel sides into their member rooms, up to and
     * including lastUserId. Only rows with count 4 or 8 are read, so the pinned top room is
     * skipped. Returns null until a room has been bound, and every collected id if lastUserId is
     * not found.
     */
    @Override
    protected List<Long> collectUserIds() {
        if (lastUserId <= 0) {
            return null;
        }
        List<Long> ids = new ArrayList<>();
        List<RoomNode> roomNodeList = new ArrayList<>();
        for (int n = 0; n < columnList.size(); n++) {
            ColumnItem columnItem = columnList.get(n);
            if (columnItem.getCount() == 4 || columnItem.getCount() == 8) {
                if (columnItem.getKind() == 9) {
                    RecRoomNodeMix recRoomNodeMix = (RecRoomNodeMix) columnItem.getPayload();
                    if (recRoomNodeMix != null && recRoomNodeMix.roomNodes != null) {
                        for (int i = 0; i < recRoomNodeMix.roomNodes.size(); i++) {
                            RoomNode roomNode = recRoomNodeMix.roomNodes.get(i);
                            if (roomNode.isCarousel) {
                                if (recRoomNodeMix.recNodes != null && recRoomNodeMix.recNodes.get(i) != null && recRoomNodeMix.recNodes.get(i).roomNodes != null) {
                                    roomNodeList.addAll(recRoomNodeMix.recNodes.get(i).roomNodes);
                                }
                            } else {
                                roomNodeList.add(roomNode);
                            }
                        }
                    }
                } else {
                    ArrayList<RoomNode> roomNodes = (ArrayList<RoomNode>) columnItem.getPayload();
                    if (roomNodes != null) {
                        roomNodeList.addAll(roomNodes);
                    }
                }
            }
        }
        for (int i = 0; i < roomNodeList.size(); i++) {
            RoomNode roomNode = roomNodeList.get(i);
            ids.add(roomNode.roomId);
            if (roomNode.roomId == lastUserId) {
                break;
            }
        }
        return ids;
    }

    /**
     * Copies the new list into activityInfos and clears shownActivityIds, so each activity's page
     * event is posted again for the new list.
     */
    @Override
    public void setActivityList(ArrayList<ActivityInfo> activityList) {
        super.setActivityList(activityList);
        Log.logVerbose("hall", "RecommendV2---handAdData");
        if (activityInfos == null)
            activityInfos = new ArrayList<>();
        else activityInfos.clear();
        if (activityList != null && activityList.size() > 0) {
            activityInfos.addAll(activityList);
        }
        if (shownActivityIds != null)
            shownActivityIds.clear();
    }

    /**
     * Stops the current headline banner and every live carousel, removing references whose views
     * have been collected.
     */
    @Override
    public void onActivityPaused() {
        if (bannerViewRef != null) {
            LoopView bannerView = bannerViewRef.get();
            if (bannerView != null)
                bannerView.stopFlipping();
        }
        if (recommendViews != null) {
            Iterator<WeakReference<OfficialRecommendView>> iterator = recommendViews.iterator();
            while (iterator.hasNext()) {
                OfficialRecommendView officialRecommendView = iterator.next().get();
                if (officialRecommendView != null) {
                    officialRecommendView.stopAutoScroll();
                } else {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Stops the banner and carousels and drops the app-message registration.
     */
    @Override
    public void onActivityDestroyed() {
        onActivityPaused();
        unregisterHttpCallback();
    }

    /**
     * Mirror of onActivityPaused: restarts flipping and auto-scroll and prunes cleared references.
     */
    @Override
    public void onActivityResumed() {
        if (bannerViewRef != null) {
            LoopView bannerView = bannerViewRef.get();
            if (bannerView != null)
                bannerView.startFlipping();
        }
        if (recommendViews != null) {
            Iterator<WeakReference<OfficialRecommendView>> iterator = recommendViews.iterator();
            while (iterator.hasNext()) {
                OfficialRecommendView officialRecommendView = iterator.next().get();
                if (officialRecommendView != null) {
                    officialRecommendView.startAutoScroll();
                } else {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    protected int[] createViewTypes() {
        return new int[]{
                4
        };
    }

    /**
     * Android requires getItemViewType to return values below this count, so 11 covers the types
     * up to 10 that getView handles.
     */
    @Override
    public int getViewTypeCount() {
        return 11;
    }
}
