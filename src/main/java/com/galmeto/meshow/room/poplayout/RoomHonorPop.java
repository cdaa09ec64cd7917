/*
 * Shows a room's honor wall of medals as a swipeable grid of pages, ten medals per page, with a
 * row of dot indicators below. getView inflates the layout once, and initViews then posts
 * MSG_UPDATE_HONOR to MyHandler, which submits the HTTP request and hides every view until a reply
 * arrives. The request callback posts a message that shows the pager, the empty text or nothing,
 * and on success calls showMedals. showMedals creates the MedalPagerAdapter once, derives the page
 * count and rebuilds the indicators. Each cached page holds a MediaAdapter over its own ten-item
 * slice, and currentPage keeps the selected dot in step with the pager.
 */
package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkbasiclib.struct.UserMedal;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.httpparser.GetRoomHonorWallParser;
import com.galmeto.meshow.room.sns.req.GetRoomHonorWallReq;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 房间荣耀墙弹窗
 */
public class RoomHonorPop implements RoomPopable {
    Context context;
    /**
     * Receives dismiss() when the close button is tapped; it may be null, and then the tap does
     * nothing.
     */
    private IRoomHonorPopListener listener;
    private View rootView;

    private long roomId;

    private ViewPager viewPager;
    private LinearLayout indicatorLayout;

    View progressView;
    TextView emptyText;
    TextView countText;

    /**
     * Created in initViews before anything is posted to it; it only ever holds a weak reference
     * back to this popup.
     */
    private MyHandler handler;

    private MedalPagerAdapter pagerAdapter;

    /**
     * Index of the page whose dot is drawn as selected; updatePages resets it to 0 and
     * onPageChanged moves it.
     */
    private int currentPage;

    private List<UserMedal> medals;

    public RoomHonorPop(Context context, long roomId, IRoomHonorPopListener listener) {
        this.roomId = roomId;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Runs only on the first call, so later results reuse the same adapter and its cached page
     * views, which bindMedals refreshes through setMedals.
     */
    private void initAdapter() {
        if (pagerAdapter != null) {
            return;
        }
        pagerAdapter = new MedalPagerAdapter(context);
        viewPager.setAdapter(pagerAdapter);
    }

    private void showEmpty() {
        viewPager.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
    }

    public void showMedals(List<UserMedal> medals) {
        initAdapter();
        bindMedals(medals);
    }

    /**
     * Page count comes from the list size, and the adapter gets the caller's list itself rather
     * than the copy kept in this.medals.
     */
    public void bindMedals(List<UserMedal> medals) {
        setMedals(medals);
        int menuCount = (medals == null) ? 0 : medals.size();
        updatePages(menuCount);
        if (pagerAdapter != null) {
            pagerAdapter.setMedals(medals);
        }
    }


    /**
     * Does nothing until initAdapter has run, so bindMedals alone before showMedals leaves the
     * pager untouched.
     */
    private void updatePages(int menuCount) {
        MedalPagerAdapter pagerAdapter = this.pagerAdapter;
        if (pagerAdapter == null) {
            return;
        }
        // 初始化分页信息
        int pageCount = menuCount % 10 == 0 ? menuCount / 10 : menuCount / 10 + 1;
        pagerAdapter.setPageCount(pageCount);
        pagerAdapter.notifyDataSetChanged();

        currentPage = 0;
        // Moves the gift guide flag from state 1 to state 2, but only when room gift animation is
        // enabled.
        if (CommonSetting.getInstance().isShowGuideGift() == 1 && CommonSetting.getInstance().getRoomGiftAnim()) {
            // 更新礼物引导状态
            CommonSetting.getInstance().setIsShowGuideGift(2);
        }

        // Jumps back to the first page so it matches currentPage before the dots are redrawn with
        // that page selected.
        viewPager.setCurrentItem(currentPage);

        // 底部原点
        updateIndicators(pageCount);
    }

    private void setupButtons() {
        ImageView close = rootView.findViewById(R.id.iv_close);
        if (close != null) {
            close.setOnClickListener(this::onCloseClicked);
        }
        TextView title = rootView.findViewById(R.id.tv_title);
        if (title != null) {
            title.setText(context.getString(R.string.room_honor_title));
        }
    }

    private void initViews() {
        handler = new MyHandler(this);
        viewPager = rootView.findViewById(R.id.view_pager);
        // Only page selection matters here; it moves the selected dot through onPageChanged.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                onPageChanged(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        progressView = rootView.findViewById(R.id.progress_view);
        emptyText = rootView.findViewById(R.id.tv_empty);
        countText = rootView.findViewById(R.id.tv_count);
        indicatorLayout = rootView.findViewById(R.id.indicator_layout);

        // 分页相关控件
        viewPager.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);

        setupButtons();
        // The load is posted to the handler, not run inline, so it starts on the handler's looper
        // after this inflation finishes.
        if (handler != null) {
            handler.sendEmptyMessage(MyHandler.MSG_UPDATE_HONOR);
        }
    }

    private void hideAllViews() {
        viewPager.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
    }

    private void loadHonorWall() {
        // A result code of 0 counts as success; a null or empty medal list then shows the empty
        // text, and any other code hides everything.
        GetRoomHonorWallReq getRoomHonorWallReq = new GetRoomHonorWallReq(context, new IHttpCallback<GetRoomHonorWallParser>() {
            @Override
            public void onResult(GetRoomHonorWallParser result) {
                if (result.getResultCode() == 0L) {
                    if (handler == null) {
                        return;
                    }
                    if (result.getMedals() == null || result.getMedals().size() <= 0) {
                        handler.sendEmptyMessage(MyHandler.MSG_SHOW_EMPTY);
                    } else {
                        // The show-pager step goes through the handler, while showMedals is called
                        // directly inside this callback.
                        handler.sendEmptyMessage(MyHandler.MSG_INIT_PAGER);
                        showMedals(result.getMedals());
                    }
                } else {      // 获取失败
                    if (handler != null) {
                        handler.sendEmptyMessage(MyHandler.MSG_HIDE_ALL);
                    }
                }
            }
        }, roomId);

        HttpTaskManager.getInstance().submit(getRoomHonorWallReq);
    }

    /**
     * Each dot gets 5 dp of horizontal margin on both sides, scaled by Global.density, and has no
     * image until updateIndicators sets one.
     */
    private ImageView createIndicatorDot() {
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins((int) (5 * Global.density), 0, (int) (5 * Global.density), 0);
        imageView.setLayoutParams(params);
        return imageView;
    }

    private void resetViews() {
        viewPager.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
    }


    /**
     * Reuses the dots already in the layout, appending or removing trailing ones so the child
     * count matches count, then marks only the currentPage dot as selected.
     */
    private void updateIndicators(int count) {
        int currentIndicatorCount = indicatorLayout.getChildCount();
        // A single page hides the row with INVISIBLE, so it keeps its space, and returns without
        // changing any dots.
        if (count == 1) {
            indicatorLayout.setVisibility(View.INVISIBLE);
            return;
        } else {
            indicatorLayout.setVisibility(View.VISIBLE);
        }
        // Growing case: for example, 2 existing dots and 3 pages restyle dots 0 and 1 and append
        // dot 2.
        if (count >= currentIndicatorCount) {
            for (int i = 0; i < count; i++) {
                ImageView indicator;
                if (i >= currentIndicatorCount) {
                    indicator = createIndicatorDot();
                    indicatorLayout.addView(indicator);
                } else {
                    indicator = (ImageView) indicatorLayout.getChildAt(i);
                }
                if (i == currentPage) {
                    indicator.setImageResource(R.drawable.indicator_dot_selected);
                } else {
                    indicator.setImageResource(R.drawable.indicator_dot_normal);
                }
            }
        } else {
            // Shrinking case: dots are removed from the end, so the remaining ones keep their
            // positions.
            int removeCount = currentIndicatorCount - count;
            for (int i = 0; i < removeCount; i++) {
                indicatorLayout.removeViewAt(indicatorLayout.getChildCount() - 1);
            }
            for (int i = 0, viewCount = indicatorLayout.getChildCount(); i < viewCount; i++) {
                ImageView indicator = (ImageView) indicatorLayout.getChildAt(i);
                if (i == currentPage) {
                    indicator.setImageResource(R.drawable.indicator_dot_selected);
                } else {
                    indicator.setImageResource(R.drawable.indicator_dot_normal);
                }
            }
        }
    }

    private void showPager() {
        viewPager.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
    }

    private void onCloseClicked(View view) {
        if (listener != null) {
            listener.dismiss();
        }
    }

    /**
     * 更新指示器位置颜色
     */
    private void onPageChanged(int pageIndex) {
        if (pageIndex == currentPage) {
            return;
        }
        int count = indicatorLayout.getChildCount();
        if (pageIndex < count && currentPage < count) {
            ImageView dotOld = (ImageView) indicatorLayout.getChildAt(currentPage);
            ImageView dotNew = (ImageView) indicatorLayout.getChildAt(pageIndex);

            dotOld.setImageResource(R.drawable.indicator_dot_normal);
            dotNew.setImageResource(R.drawable.indicator_dot_selected);
        }
        currentPage = pageIndex;
    }


    /**
     * 初始化勋章数据
     *
     */
    private void setMedals(List<UserMedal> medals) {
        if (medals == null || medals.isEmpty()) {
            this.medals = null;
            return;
        }
        if (this.medals == null) {
            this.medals = new ArrayList<>();
        } else {
            this.medals.clear();
        }
        this.medals.addAll(medals);
    }

    /**
     * Chooses which animation style getAnimStyle returns, so it has to be set before the popup
     * reads that style.
     */
    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    private boolean compact = false;

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public void release() {

    }

    @Override
    public int getWidth() {
        return Global.screenWidth;
    }

    @Override
    public int getHeight() {
        return Util.dpToPx2(269f);
    }

    @Override
    public int getAnimStyle() {
        return compact ? R.style.pop_anim_compact : R.style.pop_anim_normal;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public boolean isOutsideTouchable2() {
        return PopUtils.isAllowed(this);
    }

    @Override
    public Drawable getBackground() {
        // Turns the pop_background color resource into a Drawable.
        return context.getResources().getDrawable(R.color.pop_background);
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public View getView() {
        if (rootView != null) {
            return rootView;
        } else {
            rootView = LayoutInflater.from(context).inflate(R.layout.room_honor_pop, null);
            initViews();
            return rootView;
        }
    }

    static class MediaHolder {
        public ImageView icon;
        public TextView nameText;
        public TextView expireText;
    }

    /**
     * Grid adapter for one page, showing only that page's ten-item slice of the full medal list.
     */
    class MediaAdapter extends BaseAdapter {
        private Context context;
        private List<UserMedal> medals;
        private int page;

        public MediaAdapter(Context context, List<UserMedal> medals, int page) {
            this.context = context;
            this.page = page;
            updateMedals(medals);
        }

        @Override
        public int getCount() {
            return medals != null ? medals.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public UserMedal getItem(int position) {
            return medals != null ? medals.get(position) : null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MediaHolder holder;
            // View holder pattern: a new row caches its child views in the tag, and recycled rows
            // read them back instead of calling findViewById again.
            if (convertView == null) {
                holder = new MediaHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_room_honor_medal, null);
                holder.icon = convertView.findViewById(R.id.iv_medal_icon);
                holder.nameText = convertView.findViewById(R.id.tv_medal_name);
                holder.expireText = convertView.findViewById(R.id.tv_medal_expire);
                convertView.setTag(holder);
            } else {
                holder = (MediaHolder)convertView.getTag();
            }

            UserMedal userMedal = getItem(position);
            if (userMedal != null) {
                // Glide is given the application context, so image loads are not bound to this
                // popup's context.
                Glide.with(context.getApplicationContext()).load(userMedal.getSmallIcon()).into(holder.icon);
                holder.nameText.setText(userMedal.getMedalName());
                int days = 0;
                // An end time of -1 hides the expiry label; any other value is read as a span in
                // milliseconds and rounded up to whole days.
                if (userMedal.getEndTime() == -1) {
                    holder.expireText.setVisibility(View.GONE);
                } else {
                    holder.expireText.setVisibility(View.VISIBLE);
                    // For example, 90,000,000 ms is about 1.04 days, which rounds up to 2; a
                    // result of 0 or less still shows 1 day.
                    days = (int) (Math.ceil(userMedal.getEndTime() / (24*60*60*1000D)));
                    if (days > 0) {
                        holder.expireText.setText(context.getString(R.string.medal_expire_days, days));
                    } else {
                        holder.expireText.setText(context.getString(R.string.medal_expire_days, 1));
                    }
                }
            }
            return convertView;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        /**
         * Takes the slice from 10 * page to the smaller of the list size and the next page's
         * start; for example, page 2 with 23 medals gets items 20 to 22.
         */
        public void updateMedals(List<UserMedal> medals) {
            int subListStart = 10 * page;
            int countPerPage = (medals == null) ? 0 : medals.size();
            int subListEnd = Math.min(countPerPage, (page + 1) * 10);
            Log.logDoTaskMsgIn("MenuAdapter", "subList = " + subListStart + "->" + subListEnd);
            // An end of 0, which means a null or empty list, leaves no items on this page.
            if (subListEnd > 0) {
                this.medals = medals.subList(subListStart, subListEnd);
            } else {
                this.medals = null;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Builds each page as a GridView backed by a MediaAdapter and caches it by position, so a page
     * is inflated only once per adapter.
     */
    private class MedalPagerAdapter extends PagerAdapter {

        private final String logTag = "MenusPagerAdapter";

        private List<UserMedal> medals;

        private Context context;

        /**
         * Cache from page position to its inflated view; it is filled in instantiateItem and never
         * cleared.
         */
        private HashMap<Integer, View> pageViews;

        private int pageCount;

        MedalPagerAdapter(Context context) {
            super();
            this.context = context;
            pageViews = new HashMap<>();
        }

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Log.logDoTaskMsgIn(logTag, "destroyItem:" + position);
        }

        @SuppressLint("InflateParams")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.logDoTaskMsgIn(logTag, "instantiateItem:" + position);
            // A cached page is returned as it is, without being added to the container again.
            if (pageViews != null && pageViews.get(position) != null) {
                return pageViews.get(position);
            }
            View menuPage = LayoutInflater.from(context).inflate(R.layout.room_honor_page, null);
            GridView gridView = menuPage.findViewById(R.id.grid_view);
            // A new page reads the medal list set most recently through setMedals.
            MediaAdapter adapter = new MediaAdapter(context, medals, position);
            gridView.setAdapter(adapter);
            container.addView(menuPage);
            pageViews.put(position, menuPage);
            return menuPage;
        }

        /**
         * Pages that were already built get their slices updated here, while pages not yet built
         * pick up the new list when they are instantiated.
         */
        public void setMedals(List<UserMedal> medals) {
            this.medals = medals;
            if (pageViews != null) {
                for (Map.Entry<Integer, View> entry : pageViews.entrySet()) {
                    GridView gridView = entry.getValue().findViewById(R.id.grid_view);
                    if (gridView.getAdapter() != null) {
                        ((RoomHonorPop.MediaAdapter)gridView.getAdapter()).updateMedals(this.medals);
                    }
                }
            }
        }
    }

    /**
     * The weak reference lets the popup be collected while messages are still queued; after that,
     * incoming messages are dropped.
     */
    private static class MyHandler extends Handler {
        public static final int MSG_UPDATE_HONOR = 3;
        public static final int MSG_INIT_PAGER = 5;
        public static final int MSG_SHOW_EMPTY = 4;
        public static final int MSG_HIDE_ALL = 2;

        private WeakReference<RoomHonorPop> popRef;

        public MyHandler(RoomHonorPop pop) {
            this.popRef = new WeakReference<>(pop);
        }

        @Override
        public void handleMessage(Message msg) {
            RoomHonorPop pop = popRef.get();
            if (pop == null) {
                return;
            }

            switch (msg.what) {
                // Submits the request first and then hides all views, so nothing is shown until
                // the callback posts a state message.
                case MSG_UPDATE_HONOR:
                    pop.loadHonorWall();
                    pop.resetViews();
                    break;
                case MSG_INIT_PAGER:
                    pop.showPager();
                    break;
                case MSG_SHOW_EMPTY:
                    pop.showEmpty();
                    break;
                case MSG_HIDE_ALL:
                    pop.hideAllViews();
            }
        }
    }

    public interface IRoomHonorPopListener {
        void dismiss();
    }
}
