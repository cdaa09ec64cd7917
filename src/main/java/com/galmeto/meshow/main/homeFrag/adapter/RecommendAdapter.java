/*
 * Feeds a pinned-section home list from one flat list of ColumnItem entries, each tagged with a
 * view type: 0 trump grid, 1 ad banner, 2 tip, 3 two-room row, 4 load-more footer, 5 bottom footer
 * and 6 load-failed footer. The setters setTrumpRooms, setAdList and setRoomList copy incoming
 * data into the adapter's own lists, drop their old entries from columnItems, append new ones and
 * call notifyDataSetChanged. That method sorts the entries by view type and re-inserts the banner
 * after the first room rows. getView lets the base adapter bind a position first and otherwise
 * inflates and binds the other types itself; binding the load-more footer starts the next page
 * load. getView and removeItemsOfType lock on the class object, which also guards the shared
 * holder and banner views.
 */
package com.galmeto.meshow.main.homeFrag.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.struct.ActivityInfo;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomIndicator;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.UI.base.MyBaseAdapter;
import com.galmeto.meshow.room.struct.ColumnItem;
import com.galmeto.meshow.room.widget.CustomViewPager;
import com.galmeto.meshow.util.widget.CornerImageView;
import com.galmeto.meshow.util.widget.PinnedSectionListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RecommendAdapter extends BaseTwoLineAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private static final String logTag = RecommendAdapter.class.getSimpleName();

    protected Context mContext;
    /**
     * Number of banner pages; getView sets it and MyPagerAdapter reads it for its page count and
     * for wrapping page indexes.
     */
    protected int adCount = 0;
    protected View.OnClickListener itemClickListener;
    /**
     * One image view per banner page, rebuilt whenever a banner is inflated; the pager reuses
     * these same instances for every lap.
     */
    protected List<View> adViews;
    protected int totalRoomCount = 0;
    /**
     * Holder of the view being bound; because it is a field and not a local, getView's lock keeps
     * two calls from swapping it mid-bind.
     */
    protected ViewHolder currentHolder = null;
    protected ArrayList<RoomNode> roomList;
    protected ArrayList<RoomNode> trumpRoomList;
    /**
     * Entries in display order; its size is the list's item count.
     */
    protected ArrayList<ColumnItem> columnItems;
    /**
     * Last non-empty ad list given to setAdList; notifyDataSetChanged builds the banner entry from
     * it.
     */
    private ArrayList<ActivityInfo> adList;
    protected TrumpAdapter trumpAdapter;
    protected MyPagerAdapter pagerAdapter;
    protected OnTrumpRoomClickListener trumpClickListener;
    private ColumnItemComparator columnComparator = new ColumnItemComparator();

    public RecommendAdapter(Context context) {
        super(context);
        mContext = context;
        initLists();
    }

    /**
     * Accepts view types 0 through 6; for any other type getView returns null.
     */
    private boolean isSupportedViewType(int viewType) {
        int[] TYPES = {0, 1, 2, 3, 4, 5, 6};
        for (int type : TYPES) {
            if (viewType == type) {
                return true;
            }
        }
        return false;
    }


    /**
     * Lists only type 3, the view type of the two-room rows built in setRoomList.
     */
    @Override
    protected int[] createViewTypes() {
        return new int[]{3};
    }

    /**
     * ListView needs every getItemViewType result to be below this count; the types used here run
     * from 0 to 6.
     */
    @Override
    public int getViewTypeCount() {
        return 11;
    }

    /**
     * Casts to RelativeLayout.LayoutParams, so the view must sit in a RelativeLayout and already
     * carry layout params.
     */
    private void setViewLayout(View v, int leftMargin, int topMargin, int width, int height) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = topMargin;
        v.setLayoutParams(layoutParams);
    }

    /**
     * Called from the constructor, so the setters and getView find the lists non-null.
     */
    private void initLists() {
        adViews = new ArrayList<>();
        columnItems = new ArrayList<>();
        roomList = new ArrayList<>();
        trumpRoomList = new ArrayList<>();
        adList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        if (columnItems == null) {
            return 0;
        } else {
            return columnItems.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public boolean isPinnedViewType(int viewType) {
        return false;
    }

    public int getPinnedCount() {
        return 0;
    }

    /**
     * Returns the stored view type of the entry; an empty list is logged and answered with 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (columnItems == null || columnItems.size() == 0 || position > columnItems.size()) {
            Log.logError(logTag, "getItemViewType position = " + position + ", mColumnList is null!!!");
            return 0;
        }

        return columnItems.get(position).getViewType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Same lock as removeItemsOfType, so entries are not removed while a position is bound.
        synchronized (RecommendAdapter.class) {
            // The base adapter gets the first chance; a non-null view means it has already bound
            // this position.
            View view = super.getView(position, convertView, parent);
            if (view != null) {
                return view;
            }

            int viewType = getItemViewType(position);
            if (!isSupportedViewType(viewType)) {
                return null;
            }


            // A new holder is made per inflation and kept as the view's tag, so a recycled view
            // reuses its looked-up children in the else branch.
            if (null == convertView) {
                currentHolder = new ViewHolder();
                switch (viewType) {
                    case 0: {
                        //add the TrumpGridView
                        convertView = LayoutInflater.from(mContext).inflate(R.layout.kk_rec_trump_gridview, parent, false);
                        currentHolder.trumpGrid = convertView.findViewById(R.id.kk_rec_trump_gridview);
                        currentHolder.trumpLine = convertView.findViewById(R.id.kk_rec_trump_line);
                        // Each inflated grid gets a fresh TrumpAdapter that replaces the field;
                        // the later binding switch and collectUserIds use this latest one.
                        trumpAdapter = new TrumpAdapter(mContext);
                        currentHolder.trumpGrid.setAdapter(trumpAdapter);
                        if (null != trumpAdapter) {
                            currentHolder.trumpLine.setVisibility(View.GONE);
                            trumpAdapter.addItems(trumpRoomList, true);
                            trumpAdapter.refresh();
                        }
                    }
                    break;
                    case 1: { // ad banner
                        convertView = LayoutInflater.from(mContext).inflate(R.layout.kk_liveroom_viewpager, parent, false);
                        currentHolder.adRoot = convertView.findViewById(R.id.live_room_viewpager_root);
                        currentHolder.adView = convertView.findViewById(R.id.ad_view);
                        currentHolder.adPager = convertView.findViewById(R.id.view_flipper);
                        currentHolder.adIndicator = convertView.findViewById(R.id.indicator);
                        currentHolder.adLine = convertView.findViewById(R.id.line);

                        // The banner stays hidden until an ad list with at least one entry is
                        // found below.
                        currentHolder.adRoot.setVisibility(View.GONE);

                        currentHolder.adLine.setVisibility(View.VISIBLE);
                        currentHolder.adPager.setOnClickListener(itemClickListener);

                        // adViews is shared, so views from an earlier banner are dropped and the
                        // shared pagerAdapter then serves the new ones.
                        adViews.clear();

                        ArrayList<ActivityInfo> mADInfoList = null;
                        // The cast is unchecked; setAdList and notifyDataSetChanged store an
                        // ArrayList of ActivityInfo as the banner's data.
                        if (columnItems.size() > 0
                                && columnItems.get(position) != null
                                && columnItems.get(position).getData() != null
                                && columnItems.get(position).getData() instanceof ArrayList
                            ) {
                            mADInfoList = (ArrayList<ActivityInfo>) columnItems.get(position).getData();
                        }

                        if (null != mADInfoList) {
                            if (mADInfoList.size() > 0) {
                                currentHolder.adRoot.setVisibility(View.VISIBLE);
                            } else {
                                currentHolder.adRoot.setVisibility(View.GONE);
                            }

                            if (mADInfoList.size() == 1) {
                                currentHolder.adIndicator.setCount(1);
                                currentHolder.adIndicator.setVisibility(View.GONE);
                            } else if (mADInfoList.size() == 2) {
                                // Two ads are copied and doubled to four pages (A, B, A, B) so
                                // that neighbouring pages of the looping pager are never the same
                                // view instance; the indicator stays at 2, so page 5 shows view 5
                                // % 4 = 1 (B) and dot 5 % 2 = 1.
                                mADInfoList = new ArrayList<>(mADInfoList);
                                mADInfoList.add(mADInfoList.get(0));
                                mADInfoList.add(mADInfoList.get(1));
                                currentHolder.adIndicator.setCount(2);
                                currentHolder.adIndicator.setVisibility(View.VISIBLE);
                            } else {
                                currentHolder.adIndicator.setCount(mADInfoList.size());
                                currentHolder.adIndicator.setVisibility(View.VISIBLE);
                            }

                            // Page count after doubling, so two ads give 4.
                            adCount = mADInfoList.size();

                            int ADWidth = Global.screenWidth;
                            // Height keeps a 720:190 ratio to screen width; a 1080 px wide screen
                            // gives 1080 * 190 / 720 = 285 px.
                            int ADHeight = ADWidth * 190 / 720;
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) currentHolder.adView.getLayoutParams();
                            lp.height = ADHeight;
                            lp.width = ADWidth;

                            currentHolder.adView.setLayoutParams(lp);
                            currentHolder.adView.setVisibility(View.VISIBLE);

                            for (int i = 0; i < adCount; i++) {
                                CornerImageView imageView = new CornerImageView(mContext);
                                imageView.setLayoutParams(new ViewGroup.LayoutParams(ADWidth, ADHeight));

                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                imageView.setShadeBackground(R.drawable.kk_banner_corner);
                                imageView.getPictureView().setBackgroundColor(mContext.getResources().getColor(R.color.kk_ad_bg));
                                String topMobileURL = mADInfoList.get(i).topMobileURL;
                                // The image is requested 10 dp narrower than the screen at the
                                // same 190/720 height.
                                GlideUtil.loadImage(imageView.getPictureView(), topMobileURL,
                                        modifier -> modifier.setSize(Global.screenWidth - Util.dpToPx2(10.0F),
                                                Global.screenWidth * 190 / 720));
                                // The plain tag holds the ActivityInfo and the keyed tag its
                                // activityId, so itemClickListener can tell which ad was tapped.
                                imageView.setTag(mADInfoList.get(i));
                                imageView.setTag(R.string.room_acty_tag, Integer.valueOf(mADInfoList.get(i).activityId));
                                imageView.setOnClickListener(itemClickListener);
                                adViews.add(imageView);
                            }

                            // One pager adapter is reused across banner inflations; it reads
                            // adCount and adViews at call time.
                            if (pagerAdapter == null) {
                                pagerAdapter = new MyPagerAdapter();
                            }

                            currentHolder.adPager.setAdapter(pagerAdapter);
                            // The indicator is stored as the pager's tag so the listener can reach
                            // it from the pager alone.
                            currentHolder.adPager.setTag(currentHolder.adIndicator);
                            // Maps the raw page index to a dot by modulo the indicator count; with
                            // 3 dots, page 301 lights dot 1.
                            currentHolder.adPager.setCustomPageChangeListener(new CustomViewPager.OnCustomPageChangeListener() {
                                @Override
                                public void onCustomPageSelected(CustomViewPager viewPager, int position) {
                                    if (((CustomIndicator) viewPager.getTag()).getCount() == 0) { //防止没有广告时出现除零异常
                                        return;
                                    }
                                    ((CustomIndicator) viewPager.getTag()).setCurrentPosition(position % ((CustomIndicator) viewPager.getTag()).getCount());
                                }
                            });
                            // Starting at adCount * 100 leaves pages on both sides within the
                            // Integer.MAX_VALUE range, and the remainder is 0, so the first ad
                            // shows; 3 ads start at page 300.
                            currentHolder.adPager.setCurrentItem(adCount * 100);
                            currentHolder.adPager.setViewCount(adCount);
                            currentHolder.adPager.setAutoStartSwitch(true);
                        } else {
                            Log.logError(logTag, "getView ColumnItem.ITEM_TYPE_ADVIEW  mADList is null!!!");
                        }
                    }
                    break;
                    case 2: { // tip
                        convertView = LayoutInflater.from(mContext).inflate(R.layout.kk_recommend_tip, parent, false);

                        currentHolder.tipTopLine = convertView.findViewById(R.id.kk_tip_topline);
                    }
                    break;
                    case 4: { // load more
                        convertView = LayoutInflater.from(mContext).inflate(R.layout.kk_room_list_loadmore, parent, false);

                        currentHolder.loadMoreProgress = convertView.findViewById(R.id.loading_more_progress);
                        currentHolder.loadMoreText = convertView.findViewById(R.id.loading_more_info);
                    }
                    break;
                    case 6: { // load failed
                        convertView = LayoutInflater.from(mContext).inflate(R.layout.kk_room_list_loadmore, parent, false);

                        currentHolder.footerProgress = convertView.findViewById(R.id.loading_more_progress);
                        currentHolder.footerText = convertView.findViewById(R.id.loading_more_info);
                    }
                    break;

                    case 5: { // bottom after load more
                        convertView = LayoutInflater.from(mContext).inflate(R.layout.kk_hot_bottom, parent, false);
                    }
                    break;

                    case 3: { // room row
                        // Nothing is inflated here for the two-room row type.
                        break;
                    }
                    default:
                        break;
                }
                convertView.setTag(currentHolder);
            } else {
                currentHolder = (ViewHolder) convertView.getTag();
            }

            // A recycled view may be a load-more footer, so its spinner and text are hidden first
            // and only the load-more case shows them again.
            if ((currentHolder.loadMoreProgress != null) && (currentHolder.loadMoreText != null)) {
                currentHolder.loadMoreProgress.setVisibility(View.GONE);
                currentHolder.loadMoreText.setVisibility(View.GONE);
            }

            switch (viewType) {
                case 0: {
                    // An empty trump list clears and refreshes the grid instead of re-adding
                    // rooms.
                    if (trumpRoomList.size() == 0) {
                        if(null!=trumpAdapter){
                            trumpAdapter.clearItems();
                            trumpAdapter.refresh();
                        }
                        currentHolder.trumpLine.setVisibility(View.GONE);
                    } else if (null != trumpAdapter && currentHolder != null) {
                        currentHolder.trumpLine.setVisibility(View.GONE);
                        trumpAdapter.addItems(trumpRoomList, true);
                        trumpAdapter.refresh();
                    }
                    break;
                }
                case 3:
                    break;
                case 4:
                    currentHolder.loadMoreProgress.setVisibility(View.VISIBLE);
                    currentHolder.loadMoreText.setVisibility(View.VISIBLE);
                    currentHolder.loadMoreText.setText(R.string.kk_loading);
                    // Binding the footer starts the next page load, so each time it is bound, as
                    // when it scrolls into view, another load is requested.
                    loadMore();

                    break;

                case 6:
                    // The load-failed footer reuses the load-more layout with the spinner hidden
                    // and the failure text shown.
                    currentHolder.footerProgress.setVisibility(View.GONE);
                    currentHolder.footerText.setVisibility(View.VISIBLE);
                    currentHolder.footerText.setText(R.string.kk_load_failed);

                    break;

                case 5:
                    break;
                case 2: {
                    // The tip's top divider is shown unless the tip is the first entry; with a
                    // trump grid at 0 the tip sits at 1 and gets the line.
                    if (currentHolder.tipTopLine != null)
                        currentHolder.tipTopLine.setVisibility(position != 0 ? View.VISIBLE : View.GONE);
                }

                case 1:
                    break;
                default:
                    break;
            }

            return convertView;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Collections.sort is stable, so entries order by view type (grid, banner, tip, rows,
        // footers) while room rows keep their insertion order.
        Collections.sort(columnItems, columnComparator);
        removeItemsOfType(1);

        // A banner appears only with at least 8 loaded rooms and a non-empty ad list; otherwise
        // the entry just removed stays out.
        if (roomList != null && roomList.size() >= 8 && adList != null && adList.size() > 0) {
            ColumnItem adItem = new ColumnItem();
            adItem.setViewType(1);
            adItem.setCount(1);
            adItem.setData(adList);

            // With setRoomList's entries, index 6 (grid at 0, tip at 1) or 5 (tip at 0) falls
            // right after the fourth row, so the banner follows the first eight rooms; eight rooms
            // give at least tip plus four rows, enough entries for either index.
            if (trumpRoomList.size() > 0) {
                columnItems.add(6, adItem);
            } else {
                columnItems.add(5, adItem);
            }
        }

        super.notifyDataSetChanged();
    }

    protected class MyPagerAdapter extends PagerAdapter {

        public MyPagerAdapter() {
            super();
        }

        /**
         * One ad gives a single page with no looping; otherwise the page count is nearly endless
         * and pages wrap by modulo.
         */
        @Override
        public int getCount() {
            if (adCount == 1) {
                return 1;
            } else {
                return Integer.MAX_VALUE;
            }
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(View container, int position) {

            // With no ads there is no view to return.
            if (adCount == 0) {
                return null;
            }

            int pos = 0;
            if (adCount > 0) {
                // Maps the endless page index to a view; with 4 views, page 7 uses 7 % 4 = 3.
                pos = position % adCount;
            }

            try {
                ((ViewPager) container).removeView(adViews.get(pos));
                CornerImageView imageView = (CornerImageView) adViews.get(pos);
                ((ViewPager) container).addView(imageView, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Returns the view itself, which is what the identity check in isViewFromObject
            // expects.
            return adViews.get(pos);
        }
    }

    public interface OnTrumpRoomClickListener {
        void onTrumpRoomClick(RoomNode node, int position);
    }

    protected class TrumpAdapter extends MyBaseAdapter<RoomNode> {
        /**
         * Highest grid position bound so far; getRoomUserIds reports rooms up to it.
         */
        private int maxPosition;

        public TrumpAdapter(Context context) {
            super(context);
        }

        @Override
        public View getItemView(final int position, View convertView, ViewGroup parent) {
            Trump holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.kk_rec_trump_item, parent, false);
                holder = new RecommendAdapter.Trump(convertView);
                convertView.setTag(holder);
            } else {
                holder = (RecommendAdapter.Trump) convertView.getTag();
            }
            if (items != null && items.size() > 0) {
                if (position > maxPosition) {
                    maxPosition = position;
                }
                final RoomNode node = (RoomNode) this.getItem(position);
                // Uses the static gif frame when present, otherwise the small thumbnail, with a
                // placeholder shown while loading and on error.
                GlideUtil.loadImageWithConfig(holder.avatarView.getPictureView(), TextUtils.isEmpty(node.room_gif_static) ? node.roomThumb_small : node.room_gif_static,
                        modifier -> modifier.setSize(118, 116),
                        wrap -> GlideUtil.withCrossFade(wrap).setPlaceholderResId(R.drawable.kk_live_room_bg_4).setErrorResId(R.drawable.kk_live_room_bg_4));
                

                holder.nameView.setText(node.roomName);
                // The listener is set on every bind so a recycled item reports its current node
                // and position.
                holder.backgroundLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (trumpClickListener != null) {
                            trumpClickListener.onTrumpRoomClick(node, position);
                        }
                    }
                });
                // 标签
                int color = node.roomIcon;
                // The tab starts hidden and bindSideLabel shows it only if a branch matches; the
                // value passed as its position argument is node.roomIcon, so the week-star branch
                // applies when roomIcon is 6.
                holder.tabView.setVisibility(View.GONE);
                bindSideLabel(holder.tabView, node,color);
            }
            return convertView;
        }

        /**
         * Collects user ids of items 0 through maxPosition, skipping null nodes; returns null when
         * maxPosition is past the end of items.
         */
        public List<Long> getRoomUserIds() {
            List<Long> list = null;
            if (items != null && maxPosition < items.size()) {
                list = new ArrayList<>();
                for (int i = 0; i <= maxPosition; i++) {
                    RoomNode findh = items.get(i);
                    if (findh != null) {
                        list.add(findh.userId);
                    }
                }
            }
            return list;
        }
    }

    /**
     * Holds the child views of one grid cell; the avatar's corner shade is set once, when the
     * holder is created.
     */
    private static class Trump {

        CornerImageView avatarView;

        TextView nameView;

        LinearLayout backgroundLayout;
        TextView tabView;


        Trump(View v) {
            avatarView = v.findViewById(R.id.kk_rec_trump_avatar);
            avatarView.setShadeBackground(R.drawable.kk_corner_shade);
            nameView = v.findViewById(R.id.kk_rec_trump_name);
            backgroundLayout = v.findViewById(R.id.kk_rec_trump_bg);
            tabView = v.findViewById(R.id.tv_left_tab);

        }
    }

    /**
     * A null or empty list is ignored and the previous ads stay; otherwise adList's contents are
     * replaced.
     */
    public void setAdList(ArrayList<ActivityInfo> adList) {
        if (adList == null || adList.size() == 0) {
            Log.logDoTaskMsgIn(logTag, "append AdData is null ");
            return;
        }


        this.adList.clear();
        this.adList.addAll(adList);

        Log.logDoTaskMsgIn(logTag, "append AdData for adapter ,size = " + adList.size());


        removeItemsOfType(1);

        ColumnItem adItem = new ColumnItem();
        adItem.setViewType(1);
        adItem.setCount(1);
        adItem.setData(adList);

        // The entry is appended at the end, but notifyDataSetChanged removes it and re-inserts it
        // only when its room and ad conditions hold.
        columnItems.add(adItem);

        Log.logDoTaskMsgIn(logTag, "append AdData for adapter ,add ok ");
        notifyDataSetChanged();
    }


    /**
     * Sets the rooms shown in the trump grid header.
     *
     * @param trumpList
     */
    public void setTrumpRooms(ArrayList<RoomNode> trumpList) {
        // A null or empty list clears the grid item and notifies the list.
        if (trumpList == null ||
                trumpList.size() == 0
        ) {
            trumpRoomList.clear();
            removeItemsOfType(0);
            notifyDataSetChanged();
            return;
        }

        trumpRoomList.clear();
        // getView binds the grid from trumpRoomList, while the entry's data below is the caller's
        // list.
        trumpRoomList.addAll(trumpList);

        removeItemsOfType(0);


        ColumnItem trumpGridViewItem = new ColumnItem();
        trumpGridViewItem.setViewType(0);
        // Count matches the view type, so removeItemsOfType(0) finds this entry.
        trumpGridViewItem.setCount(0);
        trumpGridViewItem.setData(trumpList);
        columnItems.add(trumpGridViewItem);

        notifyDataSetChanged();
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setTrumpRoomClickListener(OnTrumpRoomClickListener listener) {
        this.trumpClickListener = listener;
    }

    /**
     * Orders entries by ascending view type only; equal types compare as 0, which the stable sort
     * keeps in place.
     */
    class ColumnItemComparator implements Comparator<ColumnItem> {

        @Override
        public int compare(ColumnItem x, ColumnItem y) {
            if (x.getViewType() == y.getViewType()) {
                return 0;
            } else if (x.getViewType() > y.getViewType()) {
                return 1;
            }

            return -1;
        }

    }

    /**
     * Matches on getCount(), and every entry built here sets its count equal to its view type; the
     * index advances only when nothing is removed, so consecutive matches are each checked.
     */
    protected void removeItemsOfType(int type) {
        synchronized (RecommendAdapter.class) {
            for (int i = 0; i < columnItems.size(); ) {
                ColumnItem c = columnItems.get(i);
                if (c.getCount() == type) {
                    columnItems.remove(c);
                } else {
                    i++;
                }
            }
        }
    }

    /**
     * A null or empty list is ignored and the old rows stay; otherwise the tip, rows and footer
     * are rebuilt from the new list.
     */
    public void setRoomList(int totalCount, ArrayList<RoomNode> roomList, ArrayList<RoomNode> tempList) {
        if (roomList == null || roomList.size() <= 0) {
            Log.logDoTaskMsgIn(logTag, "append RoomList is null ");
            return;
        }

        Log.logDoTaskMsgIn(logTag, "append RoomList for adapter ,size = " + roomList.size() + "  total = " + totalCount);


        totalRoomCount = totalCount;
        this.roomList.clear();
        this.roomList.addAll(roomList);


        // The old rows and tip are dropped before the new ones are appended; the sort in
        // notifyDataSetChanged puts them back in type order.
        removeItemsOfType(3);
        removeItemsOfType(2);

        ColumnItem tipItem = new ColumnItem();
        tipItem.setViewType(2);
        tipItem.setCount(2);
        columnItems.add(tipItem);

        // Rounds up so an odd room gets a row of its own; 5 rooms give 3 rows: (0,1), (2,3), (4).
        int rownum = (roomList.size() % 2 > 0) ? (roomList.size() / 2 + 1) : (roomList.size() / 2);

        for (int index = 0; index < rownum; index++) {

            // A full pair; each node's pos is set to its index in the room list.
            if (2 * (index + 1) <= roomList.size()) {
                RoomNode left = roomList.get(2 * index);
                left.pos = 2 * index;

                RoomNode rignt = roomList.get(2 * index + 1);
                rignt.pos = 2 * index + 1;

                List<RoomNode> rowNodeList = new ArrayList<>(2);
                rowNodeList.add(left);
                rowNodeList.add(rignt);

                ColumnItem rowItem = new ColumnItem();
                rowItem.setViewType(3);
                rowItem.setCount(3);
                rowItem.setData(rowNodeList);
                columnItems.add(rowItem);
            } else if (2 * index + 1 <= roomList.size()) { //处理奇数房间
                RoomNode left = roomList.get(2 * index);
                left.pos = 2 * index;
                List<RoomNode> rowNodeList = new ArrayList<>(2);
                rowNodeList.add(left);

                ColumnItem rowItem = new ColumnItem();
                rowItem.setViewType(3);
                rowItem.setCount(3);
                rowItem.setData(rowNodeList);
                columnItems.add(rowItem);
            }

        }

        // All three footer types are removed so exactly one footer is added below.
        removeItemsOfType(6);
        removeItemsOfType(4);
        removeItemsOfType(5);

        if (tempList != null) {
            // Only the size of tempList is checked: fewer than 40 adds the bottom item, 40 or more
            // adds the load-more footer.
            if (tempList.size() < 40) {
                ColumnItem afterLoadMoreViewItem = new ColumnItem();
                afterLoadMoreViewItem.setViewType(5);
                afterLoadMoreViewItem.setCount(5);
                columnItems.add(afterLoadMoreViewItem);
            } else {
                ColumnItem loadMoreViewItem = new ColumnItem();
                loadMoreViewItem.setViewType(4);
                loadMoreViewItem.setCount(4);
                columnItems.add(loadMoreViewItem);
            }
        } else {
            // With no page list exactly one footer is added, since exactly one of these two
            // conditions holds: load-more while rooms remain, otherwise the bottom item.
            if (totalRoomCount > this.roomList.size()) {
                ColumnItem loadMoreViewItem = new ColumnItem();
                loadMoreViewItem.setViewType(4);
                loadMoreViewItem.setCount(4);
                columnItems.add(loadMoreViewItem);
            }

            if (totalRoomCount <= this.roomList.size()) {
                ColumnItem afterLoadMoreViewItem = new ColumnItem();
                afterLoadMoreViewItem.setViewType(5);
                afterLoadMoreViewItem.setCount(5);
                columnItems.add(afterLoadMoreViewItem);
            }

        }

        notifyDataSetChanged();

    }

    /**
     * One holder class serves every view type, and only the fields of the inflated type are set;
     * the rest stay null, hence the null checks in getView.
     */
    class ViewHolder {
        ProgressBar loadMoreProgress;
        TextView loadMoreText;
        GridView trumpGrid;
        RelativeLayout adRoot;
        View adView;
        CustomViewPager adPager;
        CustomIndicator adIndicator;
        View trumpLine;
        RelativeLayout adLine;
        ProgressBar footerProgress;
        TextView footerText;
        View tipTopLine;


    }

    @Override
    protected void bindItemViews(int position, View convertView, View secondView, View thirdView) {

    }

    /**
     * The cast relies on rows being built with ArrayList data of one or two nodes; the left node
     * is always the first.
     */
    @Override
    protected RoomNode getLeftNode(int position) {
        if (position < columnItems.size()) {
            ArrayList<RoomNode> nodes = (ArrayList<RoomNode>) columnItems.get(position).getData();
            if (nodes.size() >= 1) {
                return nodes.get(0);
            }
        }
        return null;
    }

    @Override
    protected RoomNode getRightNode(int position) {
        // Only a full pair has a right node; a single-room row returns null.
        if (position < columnItems.size()) {
            ArrayList<RoomNode> nodes = (ArrayList<RoomNode>) columnItems.get(position).getData();
            if (nodes.size() == 2) {
                return nodes.get(1);
            }
        }
        return null;
    }

    @Override
    public int getTotalCount() {
        return totalRoomCount;
    }

    /**
     * indexOf matches by equals and returns -1 for a room not in the list; a null list gives 0.
     */
    @Override
    protected int getNodePosition(RoomNode roomNode) {
        if (roomList != null) {
            return roomList.indexOf(roomNode);
        }
        return 0;
    }

    @Override
    public int getLoadedCount() {
        if (roomList == null) {
            return 0;
        } else {
            return roomList.size();
        }
    }

    @Override
    public void clearLoading() {
        super.clearLoading();
        // When getNetworkType2 reports 0 the load-more footer is dropped with no retry; otherwise
        // another load starts, and from page 4 on the footer is also removed and the error toast
        // shown.
        if (Util.getNetworkType2(mContext) == 0) {
            removeItemsOfType(4);
            notifyDataSetChanged();
        } else {
            if (getPage() >= 4) {
                removeItemsOfType(4);
                notifyDataSetChanged();
                Util.showToastById2(R.string.kk_home_error_no_network);
            }
            loadMore();
        }
    }

    public void onViewRecycled(View view) {

    }

    @Override
    protected void bindSideLabel(TextView labelView, RoomNode node, int position) {
        if (!TextUtils.isEmpty(node.sideLabelIcon)) {
            GlideUtil.setBackgroundUrl(labelView, node.sideLabelIcon);
            labelView.setVisibility(View.VISIBLE);
            // The icon label is 80 by 25 dp at 5 dp margins, and its text is cleared so only the
            // image shows.
            setViewLayout(labelView, Util.dpToPx2(5), Util.dpToPx2(5), Util.dpToPx2(80), Util.dpToPx2(25));
            labelView.setText("");
        } else if (node.sideLabelColor == 2 && !TextUtils.isEmpty(node.sideLabelContent)) {
            labelView.setBackgroundResource(R.drawable.kk_room_tab_bg_red);
            labelView.setVisibility(View.VISIBLE);
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the text label sizes to its content.
            setViewLayout(labelView, 0, Util.dpToPx2(8), -2, -2);
            labelView.setText(node.sideLabelContent);
        } else if (position == 6) {
            labelView.setBackgroundResource(R.drawable.kk_room_tab_bg_red);
            labelView.setVisibility(View.VISIBLE);
            setViewLayout(labelView, 0, Util.dpToPx2(8), -2, -2);
            labelView.setText(R.string.kk_week_star);
        } else if (!TextUtils.isEmpty(node.sideLabelContent)) {
            labelView.setBackgroundResource(R.drawable.kk_room_tab_bg_orange);
            labelView.setVisibility(View.VISIBLE);
            setViewLayout(labelView, 0, Util.dpToPx2(8), -2, -2);
            labelView.setText(node.sideLabelContent);
        }
    }

    @Override
    protected List<RoomNode> getRoomNodes() {
        return roomList;
    }

    @Override
    protected List<Long> collectUserIds() {
        // Trump grid user ids are put in front of the base ids, and only when both lists are
        // non-null.
        List<Long> ids = super.collectUserIds();
        if (null != trumpAdapter) {
            List<Long> others = trumpAdapter.getRoomUserIds();
            if (null != ids && null != others) {
                ids.addAll(0, others);
            }
        }

        return ids;
    }

}
