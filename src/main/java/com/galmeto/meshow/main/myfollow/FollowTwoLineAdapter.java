/*
 * Builds the flat row list behind a two-column followed-rooms screen, where each ColumnItem is a
 * title, hint, footer or a row holding up to two RoomNode entries. setHotNodes fills type-1 rows
 * under a normal title, with an optional view-more row. setFollowNodes fills type-6 rows under a
 * hot title and ends them with a loading or no-more footer. Every change goes through
 * removeColumnItemsByType and the overridden notifyDataSetChanged, which re-sorts items by column
 * type, so items appended at the end still land in their section. getView takes the base class's
 * view and decorates rows of types 1 and 6, or inflates the other types itself; binding the
 * loading footer asks moreListener for the next page.
 */
package com.galmeto.meshow.main.myfollow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.RoundAngleImageView;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.homeFrag.adapter.BaseTwoLineAdapter;
import com.galmeto.meshow.room.struct.ColumnItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FollowTwoLineAdapter extends BaseTwoLineAdapter {

    /** 总数目 **/
    private int pageSize = 0;
    
    private int scrollOffset = 0;
    /**
     * Next page number handed to moreListener when the loading footer is bound; setFollowNodes
     * resets it to 1 on a fresh load and then increments, so after a first load it is 2 and each
     * appended load adds one.
     */
    private int pageNum = 1;

    /** 是否需要刷新最近观看列表 **/
    private boolean needRecentWatchRefresh = false;
    /** Whether more follows can be loaded; takes the append flag of the last setFollowNodes. */
    private boolean hasMore;

    /**
     * Nodes shown as type-1 rows; setHotNodes replaces them wholesale, and their count is what
     * onMoreClick reports.
     */
    private ArrayList<RoomNode> hotNodes = new ArrayList<>();
    /**
     * Nodes shown as type-6 rows; setFollowNodes replaces them wholesale, and they are what
     * getRoomNodes, getLoadedCount and getNodePosition expose to the base class.
     */
    private ArrayList<RoomNode> followNodes = new ArrayList<>();
    /**
     * 用于列表显示用的数据
     */
    private ArrayList<ColumnItem> columnItems = new ArrayList<>();

    /**
     * Child views placed into the recent-watch row (type 4) when needRecentWatchRefresh is set.
     */
    private ArrayList<View> recentWatchViews = new ArrayList<>();

    /**
     * Receives view-more clicks through onMoreClick; paging requests go to the base class's
     * moreListener instead.
     */
    private IFollowTwoLineAdaterListener listener;

    /*
     * ViewType: 0 普通标题, 1 主播行, 2 空提示, 3 查看更多, 4 最近观看,
     * 5 热门标题, 6 热门主播行, 7 加载中, 8 没有更多, 9 加载失败
     */
    int[] validViewTypes = new int[] { 0, 1, 3, 2, 5, 6, 7, 8, 9 }; // 列表中支持的ViewType列表

    @Override
    public int getViewTypeCount() {
        // Ten types, 0 to 9, matching the ViewType table above; every value getItemViewType
        // returns must stay below this count, as Android adapter views require.
        return 10;
    }

    @Override
    public Object getItem(int position) {
        // Rows are not looked up through getItem; row data is read from columnItems by getLeftNode
        // and getRightNode.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Linear scan of validViewTypes; getView returns null for any type not in that array, so a new
     * type must be added both there and to the inflation switch.
     */
    private boolean isSupportedViewType(int viewType) {
        if (validViewTypes != null) {
            for (int ViewType : validViewTypes) {
                if (viewType == ViewType)
                    return true;
            }
        }
        return false;
    }

    public FollowTwoLineAdapter(Context context) {
        super(context);
    }
    
    /**
     * Handler for the view-more row: it passes the current count of hot nodes, not a page number,
     * to listener.onLoadMore, and does nothing when no hot nodes are loaded.
     */
    private void onMoreClick(View view){

        if(listener != null && hotNodes != null && hotNodes.size() >0){
            listener.onLoadMore(hotNodes.size());
        }
    }

    @Override
    protected int getLoadedCount() {
        // Counts only follow nodes; hot nodes are not included.
        return followNodes == null ? 0 : followNodes.size();
    }

    @Override
    protected List<RoomNode> getRoomNodes() {
        return followNodes;
    }

    @Override
    protected int getTotalCount() {
        return 0;
    }

    @Override
    protected int[] createViewTypes() {
        // The two row types that carry room pairs: 1, built by setHotNodes, and 6, built by
        // setFollowNodes.
        return new int[] { 1, 6 };
    }

    /**
     * Rebuilds the type-6 rows and the footer; null or empty input changes nothing. The given list
     * replaces the stored follow nodes even when append is true, so append only drives pageNum and
     * hasMore.
     */
    public void setFollowNodes(ArrayList<RoomNode> followNodes, List<RoomNode> ignores, boolean append, boolean fromCache) {
        if(followNodes != null && followNodes.size() >0){
            if(!append){
                // A fresh load restarts at 1 and the increment below makes the next requested page
                // 2; an append just advances by one.
                pageNum = 1;
            }
            pageNum++;
            
            this.followNodes.clear();
            // addHotTitle also calls notifyDataSetChanged, so the list is sorted and refreshed
            // once before the rows are rebuilt.
            addHotTitle();
            this.followNodes.addAll(followNodes);

            // Rows needed are the node count divided by two, rounded up: 5 nodes give 2 plus 1 = 3
            // rows.
            int mapSize = this.followNodes.size() / 2;
            // Old type-6 rows go first, so a rebuild does not duplicate them.
            removeColumnItemsByType(6);
            if(this.followNodes.size() % 2 > 0){
                mapSize += 1;
            }
            
            for(int i = 0; i < mapSize; i++){
                // Row i takes nodes 2i and 2i+1 while both exist; with 5 nodes rows 0 and 1 get
                // indexes 0-1 and 2-3, and row 2 falls to the else branch with node 4 alone.
                if ((i + 1) * 2 <= this.followNodes.size()) {
                    RoomNode firstNode = this.followNodes.get(2 * (i));
                    // pos records the node's index in followNodes.
                    firstNode.pos = 2 * i;
                    RoomNode secondNode = this.followNodes.get(2 * (i) + 1);
                    secondNode.pos = 2 * i + 1;
                    List<RoomNode> rooms = new ArrayList<>(2);
                    rooms.add(firstNode);
                    rooms.add(secondNode);

                    ColumnItem item = new ColumnItem();
                    // rowIndex 0 marks the first row, which getView gives the hot-section
                    // background.
                    item.setRowIndex(i);
                    item.setColumnType(6);
                    item.setViewType(6);
                    // Each row gets its own list copy, so rows never share one list.
                    item.setRoomNodes(new ArrayList<>(rooms));
                    columnItems.add(item);
                }else{
                    if(2 * i + 1 <= this.followNodes.size()){
                        RoomNode firstNode = this.followNodes.get(2 * (i));
                        firstNode.pos = 2 * i;
                        List<RoomNode> rooms = new ArrayList<>(2);
                        rooms.add(firstNode);

                        ColumnItem item = new ColumnItem();
                        item.setRowIndex(i);
                        item.setColumnType(6);
                        item.setViewType(6);
                        item.setRoomNodes(new ArrayList<>(rooms));
                        columnItems.add(item);
                    }
                }
            }

            // Clears any failed, loading or no-more footer so exactly one footer follows the
            // rebuilt rows.
            removeColumnItemsByType(9);
            removeColumnItemsByType(7);
            removeColumnItemsByType(8);

            // A non-cache result ends with the no-more footer (8); a cache result ends with the
            // loading footer (7), whose binding in getView requests page pageNum.
            if(!fromCache){
                ColumnItem loadMoreItem = new ColumnItem();
                loadMoreItem.setColumnType(8);
                loadMoreItem.setViewType(8);
                columnItems.add(loadMoreItem);
            }else{
                ColumnItem loadMoreItem = new ColumnItem();
                loadMoreItem.setColumnType(7);
                loadMoreItem.setViewType(7);
                columnItems.add(loadMoreItem);
            }
            hasMore = append;
            // Sorting here moves the new rows and footer below the hot title.
            notifyDataSetChanged();
        }
    }

    /**
     * @Description删除指定type的item
     */
    protected void removeColumnItemsByType(int type) {
        // Removal goes through the iterator so the list can shrink during the walk without a
        // ConcurrentModificationException; the lock is the adapter itself.
        synchronized (this) {
            Iterator<ColumnItem> it = columnItems.iterator();
            while (it.hasNext()) {
                ColumnItem item = it.next();
                if (item.getColumnType() == type) {
                    it.remove();
                }
            }
        }
    }

    public void setListener(IFollowTwoLineAdaterListener l) {
        this.listener = l;
    }

    public interface IFollowTwoLineAdaterListener {
        /**
         * Called from onMoreClick with the hot node count.
         */
        void onLoadMore(int pageNum);
    }

    /**
     * @Description 添加普通的标题
     */
    public void addNormalTitle() {
        // Each add method first removes its own type, so at most one title, view-more, hot title
        // or empty hint exists; appending at the end works because notifyDataSetChanged re-sorts.
        removeColumnItemsByType(0);
        ColumnItem item = new ColumnItem();
        item.setColumnType(0);
        item.setViewType(0);
        columnItems.add(item);
        notifyDataSetChanged();
    }

    /**
     * @Description 添加viewmore
     */
    public void addViewMore() {
        removeColumnItemsByType(3);
        ColumnItem item = new ColumnItem();
        item.setColumnType(3);
        item.setViewType(3);
        columnItems.add(item);
        notifyDataSetChanged();
    }

    /**
     * @Description：添加热门主播标题
     */
    public void addHotTitle(){
        removeColumnItemsByType(5);
        ColumnItem item = new ColumnItem();
        item.setColumnType(5);
        item.setViewType(5);
        columnItems.add(item);
        notifyDataSetChanged();
    }

    /**
     * @Description：添加列表为空时的提示
     */
    public void addEmptyItem() {
        // The empty state drops the view-more row and every type-1 row; a normal title, if
        // present, stays above the hint.
        removeColumnItemsByType(3);
        removeColumnItemsByType(1);
        removeColumnItemsByType(2);

        ColumnItem item = new ColumnItem();
        item.setColumnType(2);
        item.setViewType(2);
        columnItems.add(item);
        notifyDataSetChanged();
    }

    /**
     * @Description：设置普通标题下的主播节点
     */
    public void setHotNodes(int totalCount, ArrayList<RoomNode> hotNodes, List<RoomNode> ignores,
            boolean isCache) {
        // Does nothing for null or empty input. totalCount becomes pageSize, and the view-more row
        // is shown only when fewer nodes arrived than that total and ignores is non-empty: 4 nodes
        // of 10 with one ignored room show it, 10 of 10 hide it.
        if(hotNodes != null && hotNodes.size() >0){
            this.pageSize = totalCount;
            
            // The given list replaces the stored hot nodes.
            this.hotNodes.clear();
            addNormalTitle();
            if(hotNodes.size() < this.pageSize && ignores != null && ignores.size() > 0){
                addViewMore();
            }else{
                removeColumnItemsByType(3);
            }
            this.hotNodes.addAll(hotNodes);

            int mapSize = this.hotNodes.size() / 2;
            // An existing empty hint and old type-1 rows are dropped before the rows are rebuilt
            // with the same pairing as setFollowNodes.
            removeColumnItemsByType(2);
            removeColumnItemsByType(1);
            if(this.hotNodes.size() % 2 > 0){
                mapSize += 1;
            }
            
            for(int i = 0; i < mapSize; i++){
                if ((i + 1) * 2 <= this.hotNodes.size()) {
                    RoomNode firstNode = this.hotNodes.get(2 * (i));
                    firstNode.pos = 2 * i;
                    RoomNode secondNode = this.hotNodes.get(2 * (i) + 1);
                    secondNode.pos = 2 * i + 1;
                    List<RoomNode> rooms = new ArrayList<>(2);
                    rooms.add(firstNode);
                    rooms.add(secondNode);

                    // Like type-6 rows, these rows get a row index.
                    ColumnItem item = new ColumnItem();
                    item.setRowIndex(i);
                    item.setColumnType(1);
                    item.setViewType(1);
                    item.setRoomNodes(new ArrayList<>(rooms));
                    columnItems.add(item);
                }else{
                    if(2 * i + 1 <= this.hotNodes.size()){
                        RoomNode firstNode = this.hotNodes.get(2 * (i));
                        firstNode.pos = 2 * i;
                        List<RoomNode> rooms = new ArrayList<>(2);
                        rooms.add(firstNode);

                        ColumnItem item = new ColumnItem();
                        item.setRowIndex(i);
                        item.setColumnType(1);
                        item.setViewType(1);
                        item.setRoomNodes(new ArrayList<>(rooms));
                        columnItems.add(item);
                    }
                }
            }

            // Sorting places these rows right after the normal title and before any empty or
            // view-more row.
            notifyDataSetChanged();
        }
    }

    @Override
    protected RoomNode getLeftNode(int position) {
        if (position < columnItems.size()) {
            // The cast assumes the row holds an ArrayList, which is what setHotNodes and
            // setFollowNodes store.
            ArrayList<RoomNode> rooms = (ArrayList<RoomNode>) columnItems.get(position).getRoomNodes();
            if (rooms.size() >= 1) {
                return rooms.get(0);
            }
        }
        return null;
    }

    @Override
    protected RoomNode getRightNode(int position) {
        if (position < columnItems.size()) {
            ArrayList<RoomNode> rooms = (ArrayList<RoomNode>) columnItems.get(position).getRoomNodes();
            // A single-node last row (odd node count) has no right node, so null comes back.
            if (rooms.size() == 2) {
                return rooms.get(1);
            }
        }
        return null;
    }

    @Override
    protected void bindItemViews(int viewType, View leftView, View midView, View rightView) {

    }

    @Override
    protected int getNodePosition(RoomNode room) {
        // indexOf gives -1 for a node not in followNodes, such as a hot node.
        return (null != followNodes) ? followNodes.indexOf(room) : 0;
    }

    @Override
    public void clearLoading() {
        super.clearLoading();
        // After the base cleanup, drops any load-failed footer, refreshes and shows the no-network
        // toast.
        removeColumnItemsByType(9);
        notifyDataSetChanged();
        Util.showToastById2(R.string.kk_home_error_no_network);
    }

    @Override
    public int getCount() {
        return (columnItems == null) ? 0 : columnItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        try {
            // Returns the stored viewType; an empty list or a position past the end yields 0, the
            // normal-title type.
            if (columnItems != null && columnItems.size() != 0) {
                ColumnItem item = columnItems.get(position);
                int type = item.getViewType();
                return type;
            }
        } catch(IndexOutOfBoundsException ex) {
            ex.printStackTrace();
        }

        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The base class's view comes first; a non-null result is decorated here and returned, and
        // a null result sends control to the inflation branch below.
        View view = super.getView(position, convertView, parent);
        if(view != null){
            // Fully qualified because the inner ViewHolder shares the simple name; the base view's
            // tag holds that other class.
            final com.galmeto.meshow.main.homeFrag.adapter.ViewHolder holder = (com.galmeto.meshow.main.homeFrag.adapter.ViewHolder) view.getTag();
            if(getItemViewType(position) == 1){
                // Recycled views can move between rows, so both branches set the background: the
                // first type-1 row gets its drawable, later rows plain white.
                if(columnItems.get(position).getRowIndex() == 0){
                    holder.autoPlayLayout.setBackgroundResource(R.drawable.kk_follow_room_normal_bg);
                }else{
                    holder.autoPlayLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.kk_background_white));
                }

                RoomNode left = getLeftNode(position);
                RoomNode right = getRightNode(position);
                if(left != null){
                    // Badge priority for the left node is guard, then manager, then on-mic, then
                    // none; each branch resets the marquee and sets every visibility, so a
                    // recycled view keeps nothing from its last row.
                    if(left.guardRemainDays > 0){
                        holder.footerLayout.setVisibility(View.VISIBLE);
                        holder.coverImage.setBackgroundResource(R.drawable.kk_follow_room_guard_icon);
                        // With 5 or fewer guard days left, such as 3, the marquee scrolls between
                        // the guard label and the remaining-days text; with 6 or more only the
                        // static guard label shows.
                        if(left.guardRemainDays <= 5){
                           List<CharSequence> list = new ArrayList<>();
                            list.add(context.getString(R.string.my_attention_guard));
                            list.add(context.getString(R.string.kk_room_guard_left_time_2,left.guardRemainDays));
                            holder.primaryMarquee.setTextList(list);
                            holder.primaryMarquee.reset();
                            holder.primaryMarquee.startScroll();
                            holder.timeText.setVisibility(View.GONE);

                        }else{
                            holder.primaryMarquee.reset();
                            holder.timeText.setVisibility(View.VISIBLE);
                            holder.timeText.setText(context.getString(R.string.my_attention_guard));
                        }

                    }else if(left.isManage == 1){
                        holder.footerLayout.setVisibility(View.VISIBLE);
                        holder.coverImage.setBackgroundResource(R.drawable.kk_follow_room_manager_icon);
                        holder.primaryMarquee.reset();
                        holder.timeText.setVisibility(View.VISIBLE);
                        holder.timeText.setText(context.getString(R.string.my_attention_manage));
                    }else if(left.isOnMicrophone == 1){
                        holder.footerLayout.setVisibility(View.VISIBLE);
                        holder.coverImage.setBackgroundResource(R.drawable.kk_follow_room_mic_icon);
                        holder.primaryMarquee.reset();
                        holder.timeText.setVisibility(View.VISIBLE);
                        holder.timeText.setText(context.getString(R.string.my_in_mic));
                    }else{
                        holder.footerLayout.setVisibility(View.GONE);
                        holder.primaryMarquee.reset();
                        holder.timeText.setVisibility(View.GONE);
                    }
                }

                if(right != null){
                    // Same rules as the left node, using the right-hand footer widgets.
                    if(right.guardRemainDays > 0){
                        holder.bottomLayout.setVisibility(View.VISIBLE);
                        holder.badgeImage.setBackgroundResource(R.drawable.kk_follow_room_guard_icon);
                        if(right.guardRemainDays <= 5){
                            List<CharSequence> list = new ArrayList<>();
                            list.add(context.getString(R.string.my_attention_guard));
                            list.add(context.getString(R.string.kk_room_guard_left_time_2,right.guardRemainDays));
                            holder.secondaryMarquee.setTextList(list);
                            holder.secondaryMarquee.reset();
                            holder.secondaryMarquee.startScroll();
                            holder.dateText.setVisibility(View.GONE);

                        }else{
                            holder.secondaryMarquee.reset();
                            holder.dateText.setVisibility(View.VISIBLE);
                            holder.dateText.setText(context.getString(R.string.my_attention_guard));
                        }

                    }else if(right.isManage == 1){
                        holder.bottomLayout.setVisibility(View.VISIBLE);
                        holder.badgeImage.setBackgroundResource(R.drawable.kk_follow_room_manager_icon);
                        holder.secondaryMarquee.reset();
                        holder.dateText.setVisibility(View.VISIBLE);
                        holder.dateText.setText(context.getString(R.string.my_attention_manage));
                    }else if(right.isOnMicrophone == 1){
                        holder.bottomLayout.setVisibility(View.VISIBLE);
                        holder.badgeImage.setBackgroundResource(R.drawable.kk_follow_room_mic_icon);
                        holder.secondaryMarquee.reset();
                        holder.dateText.setVisibility(View.VISIBLE);
                        holder.dateText.setText(context.getString(R.string.my_in_mic));
                    }else{
                        holder.bottomLayout.setVisibility(View.GONE);
                        holder.secondaryMarquee.reset();
                        holder.dateText.setVisibility(View.GONE);
                    }
                }
            }else if(getItemViewType(position) == 6){
                // Type-6 rows only get a background: the first row the hot drawable, the rest
                // white.
                if(columnItems.get(position).getRowIndex() == 0){
                    holder.autoPlayLayout.setBackgroundResource(R.drawable.kk_follow_room_hot_bg);
                }else{
                    holder.autoPlayLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.kk_background_white));
                }
            }
            return view;

        }else{

            // Inflation branch for the types the base view did not cover; it uses this class's own
            // ViewHolder.
            ViewHolder holder = null;
            View ret = convertView;
            try {
                int columnType = getItemViewType(position);

                // Types missing from validViewTypes return null here.
                if (!isSupportedViewType(columnType))
                    return null;

                if (convertView != null) {
                    try {
                        // A tag of the other holder class fails this cast; the catch turns that
                        // into a fresh inflate.
                        holder = (ViewHolder) convertView.getTag();
                    } catch (Exception e) {
                        holder = null;
                    }
                }

                if (null == convertView || holder == null) {
                    holder = new ViewHolder();
                    switch (columnType) {
                        case 0: // 普通标题
                            ret = LayoutInflater.from(context).inflate(
                                    R.layout.kk_room_follow_normal_title_item, parent, false);
                            break;
                        case 3: // 查看更多
                            ret = LayoutInflater.from(context).inflate(R.layout.kk_room_total_more_item, parent,
                                    false);
                            holder.totalMoreLayout = ret.findViewById(R.id.total_more_rl);
                            holder.totalMoreText = ret.findViewById(R.id.total_more_tv);
                            break;
                        case 4: // 最近观看
                            ret = LayoutInflater.from(context).inflate(R.layout.kk_room_follow_recent_watch_item, parent,
                                    false);
                            holder.recentWatchLayout = ret.findViewById(R.id.recent_watch_ll);
                            break;
                        case 2: // 空提示
                            ret = LayoutInflater.from(context).inflate(R.layout.kk_item_list_empty, parent,
                                    false);
                            holder.textView = ret.findViewById(R.id.tv_text);
                            break;
                        case 7: // 加载中
                            ret = LayoutInflater.from(context).inflate(R.layout.kk_room_list_loadmore, parent,
                                    false);
                            holder.loadingProgress = ret.findViewById(R.id.loading_more_progress);
                            holder.loadMoreInfo = ret.findViewById(R.id.loading_more_info);
                            break;
                        case 5: // 热门标题
                            ret = LayoutInflater.from(context).inflate(
                                    R.layout.kk_room_follow_hot_title_item, parent, false);
                            break;
                        case 8: // 没有更多
                            ret = LayoutInflater.from(context).inflate(
                                    R.layout.kk_hot_bottom, parent, false);
                            break;
                        // Types 7 and 9 inflate the same layout but keep its progress bar and text
                        // in different holder fields, so each binding below touches only its own
                        // pair.
                        case 9: // 加载失败
                            ret = LayoutInflater.from(context).inflate(R.layout.kk_room_list_loadmore, parent,
                                    false);
                            holder.loadMoreBar = ret.findViewById(R.id.loading_more_progress);
                            holder.loadFailedText = ret.findViewById(R.id.loading_more_info);
                            break;
                        default:
                            holder = null;
                            break;
                    }
                    if (holder == null)
                        return null;

                    ret.setTag(holder);
                }
                
                // Only a loading-footer holder has these fields set; they are hidden first so the
                // switch below decides what shows.
                if (holder.loadingProgress != null && holder.loadMoreInfo != null) {
                    holder.loadingProgress.setVisibility(View.GONE);
                    holder.loadMoreInfo.setVisibility(View.GONE);
                }
                
                switch (columnType) {
                case 2:
                    // An empty saved follow-id string gets the first-follow prompt; otherwise the
                    // no-live message is shown with an icon.
                    String host = MeshowSetting.getInstance().getFollowIds().trim();
                    if (TextUtils.isEmpty(host)) {
                        holder.textView.setText(R.string.kk_follow_first_anchor);
                    } else {
                        SpannableString sp = null;
                        ImageSpan imageSpan = new ImageSpan(context,
                                R.drawable.kk_follow_room_down_finger_icon);
                        sp = new SpannableString(context.getString(R.string.kk_no_follow_anchor_live));
                        // The icon replaces characters 13 to 18 of the localized string, so that
                        // string must be at least 18 characters long or setSpan throws and the
                        // outer catch takes over.
                        sp.setSpan(imageSpan, 13, 18, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        holder.textView.setText(sp);
                    }
                    break;
                case 7:
                    holder.loadingProgress.setVisibility(View.VISIBLE);
                    holder.loadMoreInfo.setVisibility(View.VISIBLE);
                    holder.loadMoreInfo.setText(R.string.kk_loading);
                    if (moreListener != null) {
                        // Binding the loading footer is what triggers the next-page request, so
                        // each time it is drawn moreListener gets pageNum.
                        moreListener.onLoadMore(pageNum);
                    }
                    break;
                case 9:
                    holder.loadMoreBar.setVisibility(View.GONE);
                    holder.loadFailedText.setVisibility(View.VISIBLE);
                    holder.loadFailedText.setText(R.string.kk_load_failed);
                    break;
                case 3:
                    holder.totalMoreText.setText(context.getString(R.string.kk_news_view_more));
                    // Taps on the text reach onMoreClick, which reports the hot node count.
                    holder.totalMoreText.setOnClickListener(v -> onMoreClick(v));
                    break;
                case 4:
                    // Children are rebuilt only while the flag is set, then it is cleared so later
                    // binds keep the same views.
                    if (needRecentWatchRefresh) {
                        holder.recentWatchLayout.removeAllViews();
                        if(recentWatchViews != null && recentWatchViews.size() > 0){
                            for(View view1 : recentWatchViews){
                                holder.recentWatchLayout.addView(view1);
                            }
                        }

                        needRecentWatchRefresh = false;
                    }
                    break;
                }
            } catch (Exception e) {
                // 出错时不复用convertView，重新创建
                if (null != convertView) {
                    // Retrying with a null convertView forces a fresh inflate; that call cannot
                    // recurse again, because its own failure returns null.
                    return getView(position, null, parent);
                }
                return null;
            }

            return ret;
        }
    }

    /**
     * Bubble sort by column type, ascending, ending early after a pass with no swap. Only strictly
     * larger types are swapped, so items of one type keep their insertion order and rows keep
     * their sequence; for example types 0,1,1,5,6,8,3 become 0,1,1,3,5,6,8.
     */
    public void sortColumnItems(List<ColumnItem> list) {

        if (list == null)
            return;

        boolean exchange = true;
        for (int i = 1; i < list.size() && exchange; i++) {
            exchange = false;
            for (int j = 0; j < list.size() - i; j++) {
                int leftType = list.get(j).getColumnType();
                int rightType = list.get(j + 1).getColumnType();
                if (leftType > rightType) {
                    ColumnItem temp = list.get(j);
                    list.set(j, list.get(j + 1));
                    list.set(j + 1, temp);
                    exchange = true;
                }
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Every change passes through here, so the list is in type order before the view
        // refreshes.
        sortColumnItems(columnItems);
        super.notifyDataSetChanged();
    }
    
    /**
     * Holder for the title, hint and footer types inflated in getView; only the fields of the
     * inflated type are set.
     */
    class ViewHolder{
        TextView textView;
        TextView loadMoreInfo;
        TextView loadFailedText;
        ProgressBar loadingProgress;
        ProgressBar loadMoreBar;
        RelativeLayout totalMoreLayout;
        TextView totalMoreText;
        LinearLayout recentWatchLayout;
        
    }

    /**
     * Forwards a click to the adapter's roomClickListener with position -1; node and adapter must
     * be assigned before the listener is attached.
     */
    static class RoomNodeClickListener implements View.OnClickListener {
        RoomNode node;
        FollowTwoLineAdapter adapter;

        @Override
        public void onClick(View v) {
            if (this.adapter.roomClickListener != null) {
                this.adapter.roomClickListener.onRoomClick(this.node, -1);
            }
        }

    }

    static class RoomGifTarget extends CustomTarget<Bitmap> {
        RoundAngleImageView imageView;
        RoomNode node;
        FollowTwoLineAdapter adapter;

        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            // Once the static bitmap is ready it becomes the placeholder and error image of a GIF
            // request for room_gif, so the still frame shows until the animation loads or if it
            // fails; the request uses the application context and a 272 size scaled by GlideUtil.
            BitmapDrawable bitmapDrawable = new BitmapDrawable(this.adapter.context.getResources(), resource);
            Glide.with(this.adapter.context.getApplicationContext())
                    .asGif().load(this.node.room_gif)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(bitmapDrawable)
                    .error(bitmapDrawable)
                    .override(GlideUtil.getScaledSize(272), GlideUtil.getScaledSize(272))
                    .centerCrop().into(this.imageView);
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
        }
    }
}
