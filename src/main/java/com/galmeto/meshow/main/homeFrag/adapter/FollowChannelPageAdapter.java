/*
 * Builds the follow channel page list from ColumnItem rows whose type sets both their sort order
 * and their layout. Type 0 is a horizontal strip of followed rooms, 1 a header with a room count
 * and an empty or error panel, 2 a row of up to two rooms, and 3, 4 and 5 footer rows. Each data
 * method edits columnList and then calls notifyDataSetChanged, which sorts rows by type before
 * refreshing, so rows can be added in any order. getView lets the base class go first and
 * otherwise inflates and binds its own row types. loadState, set by resetRoomList, setLoading and
 * onLoadFailed, picks what the header row shows, and the strip's nested
 * FollowChannelPageItemAdapter asks for more followed rooms through itemListener.
 */
package com.galmeto.meshow.main.homeFrag.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.galmeto.complib.router.ui.UIRouter;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.HorizontallyRecyclerView;
import com.galmeto.kkcommon.widget.KKRefreshHeaderView;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.struct.ColumnItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Desc: 频道页适配器
 */
public class FollowChannelPageAdapter extends BaseTwoLineAdapter {

    private final String TAG = FollowChannelPageAdapter.class.getSimpleName();

    /**
     * Rows in display order once sorted; each row's type also serves as its view type through
     * subType.
     */
    protected ArrayList<ColumnItem> columnList;        //一列一个item
    /**
     * Rooms shown in the type 2 rows; appendRoomList replaces all of them and resetRoomList
     * empties the list.
     */
    protected ArrayList<RoomNode> roomList;

    /**
     * Total passed to appendRoomList; it is shown in the header and compared with the loaded count
     * to choose the footer.
     */
    protected int total = 0;
    private int followTotal = 0;

    /**
     * Set by appendRoomList; when false and fewer rooms than total are loaded, a type 3 footer is
     * added.
     */
    protected boolean hasMore = false;
    /**
     * When true, onLoadMore stops forwarding follow-strip page requests.
     */
    private boolean noMoreFollow = false;
    private boolean noMoreRoom = false;

    // 请求状态
    private int loadState = -1;   //-1：初始化 0：列表已重置 2：加载失败

    /**
     * Followed rooms for the type 0 strip; its size is the offset passed on when the next follow
     * page is requested.
     */
    private ArrayList<RoomNode> followRoomList;

    private IFollowChannelPageItemListener itemListener;

    /**
     * Adapter of the most recently inflated follow strip; null until getView has inflated a type 0
     * row.
     */
    private FollowChannelPageItemAdapter itemAdapter;

    //有效类型
    int[] validViewTypes = new int[]{
            0, 1, 2, 3, 4, 5
    };

    /**
     * initLists runs here so every list exists and the type 1 header row is present before the
     * first getCount.
     */
    public FollowChannelPageAdapter(Context context){
        super(context);
        initLists();
    }

    /**
     * 列表点击监听
     */
    public void setItemListener(IFollowChannelPageItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * 重置关注数据列表
     */
    public void resetFollowList(){
        // Marking no more first stops the strip from requesting further follow pages once its data
        // is cleared.
        noMoreFollow = true;
        followTotal = 0;
        followRoomList.clear();
        // Dropping the type 0 row hides the strip; setFollowRooms adds it back when data arrives.
        removeItemsByType(0);
        notifyDataSetChanged();
    }

    /**
     * 是否包含某个类型itemIndex
     */
    protected boolean hasItemOfType(int type){
        // Linear scan that returns true at the first row with a matching type.
        for (int i = 0; i < columnList.size(); i++) {
            if(columnList.get(i).getType() == type){
                return true;
            }
        }
        return false;
    }

    /**
     * 移除相同类型的item
     */
    protected void removeItemsByType(int type){
        // Iterator removal drops several rows in one pass without a
        // ConcurrentModificationException; the lock is held on this adapter.
        synchronized (this){
            for (Iterator itr = columnList.iterator(); itr.hasNext();) {
                if(((ColumnItem) itr.next()).getType() == type){
                    itr.remove();
                }
            }
        }
    }

    /**
     * The given rooms replace roomList rather than extend it, and every type 2 row is rebuilt from
     * them; a null or empty list returns early and leaves everything unchanged.
     */
    public void appendRoomList(int total, ArrayList<RoomNode> roomList, ArrayList<RoomNode> pageInfo, boolean noMoreRoom) {
        if (roomList == null || roomList.size() <= 0) {
            Log.i(TAG, "append RoomList is null ");
            return;
        }
        Log.i(TAG, "append RoomList for adapter ,size = " + roomList.size() + "  total = " + total);
        hasMore = pageInfo == null || pageInfo.size() < 20;
        this.total = total;
        this.roomList.clear();
        this.roomList.addAll(roomList);
        
        removeItemsByType(2);

        // Rooms are paired two per row, rounding up: 5 rooms give 5 / 2 = 2 rows plus 1 for the
        // remainder, so 3 rows.
        int rowCount = this.roomList.size() / 2;
        if (this.roomList.size() % 2 > 0) {
            rowCount += 1;
        }
        ColumnItem ColumnItem;

        for (int i = 0; i < rowCount; i++) {
            // Only the last row of an odd count gets here: with 5 rooms, i = 2 gives 6 > 5, so
            // that row holds just room 4.
            if ((i + 1) * 2 > this.roomList.size()) {
                if (i * 2 + 1 <= this.roomList.size()) {
                    RoomNode room0 = this.roomList.get(i * 2);
                    // pos records the room's index in roomList.
                    room0.pos = i * 2;
                    List<RoomNode> pair = new ArrayList<>(2);
                    pair.add(room0);
                    ColumnItem = new ColumnItem();
                    ColumnItem.setType(2);
                    ColumnItem.setSubType(2);
                    ColumnItem.setItems(pair);
                    columnList.add(ColumnItem);
                }
            } else {
                // A full row holds rooms 2i and 2i + 1, for example rooms 2 and 3 when i = 1.
                RoomNode room0 = this.roomList.get(i * 2);
                room0.pos = i * 2;
                RoomNode room1 = this.roomList.get(i * 2 + 1);
                room1.pos = i * 2 + 1;
                List<RoomNode> pair = new ArrayList<>(2);
                pair.add(room0);
                pair.add(room1);
                ColumnItem = new ColumnItem();
                ColumnItem.setType(2);
                ColumnItem.setSubType(2);
                ColumnItem.setItems(pair);
                columnList.add(ColumnItem);
            }
        }

        // All footers are cleared so that exactly one footer, type 3 or type 4, remains after this
        // call.
        removeItemsByType(5);
        removeItemsByType(3);
        removeItemsByType(4);

        // The type 3 footer, which requests the next page when bound, is used only when hasMore is
        // false and fewer rooms are loaded than total, for example 20 of 50; in every other case
        // the type 4 footer is added.
        if (!hasMore && getLoadedCount() < getTotalCount()) {
            ColumnItem = new ColumnItem();
            ColumnItem.setType(3);
            ColumnItem.setSubType(3);
            columnList.add(ColumnItem);
        } else {
            ColumnItem = new ColumnItem();
            ColumnItem.setType(4);
            ColumnItem.setSubType(4);
            columnList.add(ColumnItem);
        }

        this.noMoreRoom = noMoreRoom;
        // The refresh also sorts, so the new rows land after the header and before the footer.
        notifyDataSetChanged();
    }

    /**
     * 设置关注列表数据
     */
    public void setFollowRooms(int followTotal, ArrayList<RoomNode> roomList, ArrayList<RoomNode> pageInfo, boolean noMoreFollow) {
        if (roomList != null && roomList.size() > 0) {
            this.noMoreFollow = (pageInfo == null || pageInfo.size() < 20);
            this.followTotal = followTotal;
            this.followRoomList.clear();
            this.followRoomList.addAll(roomList);

            // With no type 0 row yet, one is added and the refresh binds it; getView then hands
            // followRoomList to the strip adapter.
            if(!hasItemOfType(0)){        //未显示
                removeItemsByType(0);
                ColumnItem ColumnItem = new ColumnItem();
                ColumnItem.setType(0);
                ColumnItem.setSubType(0);
                columnList.add(ColumnItem);
                notifyDataSetChanged();
            }else{                                  //已显示
                // When the strip is already listed, only its nested adapter is refreshed; if no
                // strip view has been inflated yet, a full refresh lets getView create one.
                if(itemAdapter != null){
                    itemAdapter.setRooms(followRoomList);
                }else{
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 标记为已经没有更多了
     */
    public void markNoMore() {
        // Stops further follow-strip page requests.
        this.noMoreFollow = true;
        notifyDataSetChanged();
    }

    /**
     * 刷新频道页面列表（清空列表  对应频道列表全新请求）
     */
    public void resetRoomList() {
        // loadState 0 makes the header row show its empty panel on later binds until setLoading or
        // onLoadFailed changes it.
        total = 0;
        loadState = 0;
        roomList.clear();

        // Every room row and footer is removed; the header and the follow strip stay.
        removeItemsByType(2);
        removeItemsByType(5);
        removeItemsByType(3);
        removeItemsByType(4);

        notifyDataSetChanged();
    }

    @Override
    protected void bindItemViews(int position, View convertView, View leftItemView, View rightItemView) {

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
        // Matches the six row types, 0 to 5, that getItemViewType can return.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        try {
            // An empty list, or a position out of range through the catch below, falls back to
            // type 0 instead of throwing.
            if(columnList == null || columnList.size() == 0){
                Log.e(TAG,"getItemViewType position = " + position + ", mColumnList is null!!!");
                return 0;
            }
            // Every row built in this class sets subType equal to type, so the view type equals
            // the row type.
            return columnList.get(position).getSubType();     //用column的二级subType来区分
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public int getCount() {
        return columnList == null ? 0 : columnList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view supplied by the base class is used as is; only when it returns null does this
        // method build one of the row types below.
        View view = super.getView(position, convertView, parent);
        if (view != null) {
            return view;
        }
        int type;
        // Remembered so the catch block can retry once with a fresh view.
        final boolean recycled = convertView != null;
        try {
            type = getItemViewType(position);
            if (!isValidViewType(type)) {
                return null;
            }
            ViewHolder holder = null;
            if (convertView != null) {
                // A tag that is not this ViewHolder is treated like a missing cache, and a new
                // view is inflated.
                try {
                    holder = (ViewHolder) convertView.getTag();
                } catch (Exception ignored) {}
            }

            if (holder == null || convertView == null) {    //没有缓存 重新生成
                holder = new ViewHolder();
                switch (type) {
                    case 0:
                        convertView = LayoutInflater.from(context).inflate(R.layout.kk_fragment_follow_channel_page_item_header, parent, false);
                        holder.headerText = convertView.findViewById(R.id.header_text);
                        holder.moreButton = (TextView) convertView.findViewById(R.id.more_btn);
                        holder.horizontalList = convertView.findViewById(R.id.top_list);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                        holder.horizontalList.setLayoutManager(layoutManager);
                        holder.horizontalList.setItemAnimator(new DefaultItemAnimator());

                        KKRefreshHeaderView loadMoreView = new KKRefreshHeaderView(context);
                        loadMoreView.setLayoutParams(new LinearLayout.LayoutParams(0, 0));

                        holder.moreButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UIRouter.getInstance().openUri(context,"KKComp://app/follow?type=10003003",null);
                            }
                        });

                        // Each inflated strip replaces itemAdapter, so setFollowRooms updates the
                        // strip created last; the strip's load-more callback goes to onLoadMore.
                        itemAdapter = new FollowChannelPageItemAdapter(context, this::onLoadMore);
                        holder.horizontalList.setAdapter(itemAdapter);

                        break;

                        case 1:
                            convertView = LayoutInflater.from(context).inflate(
                                    R.layout.kk_fragment_home_viewpage_item_header,
                                    parent, false);

                            holder.countText = (TextView) convertView.findViewById(R.id.room_count_text);
                            holder.actionLayout = convertView.findViewById(R.id.fore_humanity_layout);
                            // The panel is sized to the screen height minus 58dp and 45dp, both
                            // converted with Util.dp2px.
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    Global.screenHeight - Util.dp2px(58) - Util.dp2px(45));
                            holder.actionLayout.setLayoutParams(layoutParams);
                            holder.imageView = convertView.findViewById(R.id.fore_humanity_image);
                            holder.descText = convertView.findViewById(R.id.fore_humanity_desc);
                            holder.actionButton = convertView.findViewById(R.id.fore_humanity_action_button);

                            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UIRouter.getInstance().openUri(context,"KKComp://app/follow?type=51050507", null);
                                }
                            });

                            break;

                        case 3:
                            convertView = LayoutInflater.from(context).inflate(
                                    R.layout.kk_common_list_status_item, parent, false);

                            holder.loadingBar = convertView.findViewById(R.id.loading_bar);
                            holder.statusText = convertView.findViewById(R.id.status_text);

                            break;

                        case 4:
                            convertView = LayoutInflater.from(context).inflate(2131493461, parent, false);
                            break;

                        case 5:
                            convertView = LayoutInflater.from(context).inflate(R.layout.kk_common_list_status_item, parent, false);

                            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.loading_bar);
                            holder.emptyText = (TextView) convertView.findViewById(R.id.status_text);
                            break;

                        default:
                            // Type 2 ends up here, gets no holder and so gets no view from this
                            // method.
                            holder = null;
                        break;
                }
                if (holder == null) {
                    return null;
                }
                // The holder is cached on the view so that a recycled convertView skips inflation.
                convertView.setTag(holder);     //设置缓存
            }

            // Only type 3 holders have these two views; they are hidden on every bind and case 3
            // shows them again.
            if(holder.loadingBar != null && holder.statusText != null) {
                holder.loadingBar.setVisibility(View.GONE);
                holder.statusText.setVisibility(View.GONE);
            }

            switch (type){
                case 0:
                    // Every bind pushes the current follow rooms into the strip adapter, which
                    // copies them into its own list.
                    holder.headerText.setText(context.getString(R.string.follow_just_watched, String.valueOf(followTotal)));
                    itemAdapter.setRooms(followRoomList);
                    break;

                case 1:
                    holder.countText.setText(context.getString(R.string.room_title, String.valueOf(total)));
                    // The panel shows the empty state after resetRoomList (0) and the error state
                    // after a failed load (2); during loading (1) or before any request (-1) it
                    // stays hidden.
                    if (loadState == 0 || loadState == 2) {
                        holder.actionLayout.setVisibility(View.VISIBLE);
                        if (loadState == -1) {
                            holder.actionLayout.setVisibility(View.GONE);
                        } else if (loadState == 0) {
                            bindEmptyState(holder);
                        } else if (loadState == 2) {
                            bindErrorState(holder);
                        }
                    } else {
                        holder.actionLayout.setVisibility(View.GONE);
                    }
                    break;

                case 3:
                    holder.loadingBar.setVisibility(View.VISIBLE);
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.statusText.setText(R.string.status_text_loading);
                    // Binding this footer calls loadMore, so the next page is requested each time
                    // the footer row is bound.
                    loadMore();
                    break;

                case 5:
                    holder.progressBar.setVisibility(View.GONE);
                    holder.emptyText.setVisibility(View.VISIBLE);
                    holder.emptyText.setText(R.string.status_text_empty);
                    break;
                default:
                    break;
            }
            return convertView;
        } catch (Exception e) {
            // A recycled view that failed to bind is retried once with no convertView; the retry
            // has recycled false, so a second failure returns null instead of recursing.
            if (recycled) {
                return getView(position, null, parent);
            } else {
                return null;
            }
        }
    }

    @Override
    protected RoomNode getLeftNode(int position) {
        // Returns null for a position past the list, otherwise the first room of the row.
        if (position < columnList.size()) {
            ArrayList<RoomNode> rooms = (ArrayList<RoomNode>) columnList.get(position).getItems();
            if (rooms.size() >= 1) {
                return rooms.get(0);
            }
        }
        return null;
    }

    @Override
    protected RoomNode getRightNode(int position) {
        // Returns null for a single-room row, such as the last row of an odd room count.
        if (position < columnList.size()) {
            ArrayList<RoomNode> rooms = (ArrayList<RoomNode>) columnList.get(position).getItems();
            if (rooms.size() == 2) {
                return rooms.get(1);
            }
        }
        return null;
    }

    @Override
    protected int getNodePosition(RoomNode room) {
        // Index in roomList, or -1 for a room not in it; 0 only when roomList is null.
        return this.roomList != null ? this.roomList.indexOf(room) : 0;
    }

    @Override
    protected int[] createViewTypes() {
        // Only type 2, the room-pair rows, is reported to the base class.
        return new int[]{2};
    }

    @Override
    protected int getLoadedCount() {
        // Compared with getTotalCount in appendRoomList to decide between the two footers.
        return roomList == null ? 0 : roomList.size();
    }

    @Override
    protected int getTotalCount() {
        return this.total;
    }

    @Override
    protected List<RoomNode> getRoomNodes() {
        return roomList;
    }

    @Override
    public void onLoadFailed() {
        super.onLoadFailed();
        // loadState 2 makes the header show the error panel, whose click goes to
        // itemListener.onMoreClick.
        loadState = 2;
        // When Util.getNetworkType returns 0, the loading footer is removed and no retry is made.
        if(Util.getNetworkType(context) == 0){
            removeItemsByType(3);
            notifyDataSetChanged();
            return;
        }
        int errTimes = getErrorCount();
        // From the fourth error on, as counted by getErrorCount, the footer is removed and a toast
        // is shown; below that the load is retried at once.
        if (errTimes >= 4) {
            removeItemsByType(3);
            notifyDataSetChanged();
            Util.showToast(R.string.feed_timeline_data_error);
            return;
        }
        loadMore();
    }

    @Override
    public void setLoading(boolean roomLoading) {
        super.setLoading(roomLoading);
        // loadState 1 hides the header panel until the load fails or the list is reset.
        loadState = 1;
        notifyDataSetChanged();
    }

    /**
     * 刷新数据源
     */
    @Override
    public void notifyDataSetChanged() {
        // Sorting before every refresh keeps rows in type order whatever order they were added in;
        // for example, the type 0 row that setFollowRooms appends at the end moves to the top.
        sortByType(columnList);
        super.notifyDataSetChanged();
    }

    /**
     * 根据type升序排序
     */
    public void sortByType(List<ColumnItem> ColumnItems) {
        if (ColumnItems == null) {
            return;
        }
        // Bubble sort that stops after a pass with no swaps; it swaps only on a strictly greater
        // type, so rows of equal type, such as room rows, keep their order. Types [1, 2, 2, 4, 0]
        // end as [0, 1, 2, 2, 4].
        boolean changeFlag = true;
        for (int i = 1; i < ColumnItems.size() && changeFlag; i++) {
            changeFlag = false;
            for (int j = 0; j < ColumnItems.size() - i; j++) {
                if (ColumnItems.get(j).getType() > ColumnItems.get(j+1).getType()) {
                    ColumnItem tempItem = ColumnItems.get(j);
                    ColumnItems.set(j, ColumnItems.get(j + 1));
                    ColumnItems.set(j + 1, tempItem);
                    changeFlag = true;
                }
            }
        }
    }

    /**
     * onMoreClick is fired from the error panel; onLoadMore receives the number of follow rooms
     * already held.
     */
    public interface IFollowChannelPageItemListener {
        void onMoreClick();
        void onLoadMore(int page);
    }

    private void bindErrorState(ViewHolder holder) {
        holder.imageView.setImageResource(R.drawable.kk_loadfail);
        holder.descText.setText(context.getResources().getString(R.string.kk_humanity_empty_error));
        holder.actionLayout.setVisibility(View.VISIBLE);
        holder.actionLayout.setOnClickListener((v)-> onMoreClicked(v));
    }

    protected void bindEmptyState(ViewHolder holder){
        holder.imageView.setImageResource(R.drawable.kk_nofollow_img);
        holder.descText.setText(context.getResources().getString(R.string.kk_humanity_empty_default));
        holder.actionLayout.setVisibility(View.VISIBLE);
        // The click listener is cleared because a reused panel may still carry the click set by
        // bindErrorState.
        holder.actionLayout.setOnClickListener(null);
    }

    private void onMoreClicked(View v) {
        if(itemListener != null){
            itemListener.onMoreClick();
        }
    }

    private void onLoadMore(){
        // Called by the strip adapter near the end of its list; nothing is requested once
        // noMoreFollow is set.
        if(!noMoreFollow){
            itemListener.onLoadMore(followRoomList.size());
        }
    }

    private void addHeaderItem(){
        // Any earlier header is removed first, so exactly one type 1 row exists, inserted at index
        // 0.
        removeItemsByType(1);
        ColumnItem ColumnItem = new ColumnItem();
        ColumnItem.setType(1);
        ColumnItem.setSubType(1);
        columnList.add(0, ColumnItem);
        notifyDataSetChanged();
    }

    private void initLists(){
        columnList = new ArrayList<>();
        roomList = new ArrayList<>();
        followRoomList = new ArrayList<>();
        addHeaderItem();
    }

    private boolean isValidViewType(int type) {
        if (validViewTypes != null) {
            // True only for the six types 0 to 5.
            for (int i : validViewTypes) {
                if (type == i) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * One holder class serves every row type; only the fields for the inflated type are set and
     * the rest stay null.
     */
    class ViewHolder {

        TextView headerText, moreButton, countText;
        HorizontallyRecyclerView horizontalList;
        ProgressBar loadingBar, progressBar;
        TextView statusText, emptyText;

        ImageView imageView;
        TextView descText;
        TextView actionButton;
        RelativeLayout actionLayout;
    }

}
