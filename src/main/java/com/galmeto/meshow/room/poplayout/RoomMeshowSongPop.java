/*
 * Shows a two-page pager popup for song lists. Page one is the waiting rob list, driven by
 * BeRobSongControl, and page two is the queued list, driven by InMicSongControl; each page is one
 * pre-inflated list view. The context constructor chains to the view constructor, then builds both
 * pages and controls before initViews wires the tab indicator, buttons and pager, so initViews
 * relies on context, showActions and pageViews already being set. Selecting a page updates
 * currentPage and calls refreshCurrentPage, which submits the matching HTTP request; its callback
 * hands the parsed list, or null, to that page's control.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CommonBarIndicator;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.control.BeRobSongControl;
import com.galmeto.meshow.room.poplayout.control.InMicSongControl;
import com.galmeto.meshow.room.sns.req.SortedLiveListReq;
import com.galmeto.meshow.room.sns.req.WaitingRobListReq;
import com.galmeto.meshow.room.struct.SongPerformItemInfo;
import com.galmeto.meshow.room.struct.SongRobListData;
import com.galmeto.meshow.room.struct.WaitSongRobData;
import com.galmeto.meshow.room.struct.WaitSongRobItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Window-based room popup that reports zero priority and position, no tag and no background, and
 * sizes itself full width with wrap-content height.
 */
public class RoomMeshowSongPop extends RoomPopableWithWindow {

    private View rootView;
    private Context context;

    private IRoomMeshowSongPopListener listener;

    private ImageView helpButton;
    private ImageView settingButton;
    private ImageView backButton;

    private ViewPager viewPager;
    private MyPageAdapter pageAdapter;

    private List<View> pageViews;

    private CommonBarIndicator tabIndicator;

    private long userId;
    /**
     * currentPage is 1-based while pager positions are 0-based; onPageSelected maps position 0 to
     * 1 and position 1 to 2.
     */
    private int currentPage = 1; // 1 为抢麦列表 2 为排麦列表
    private boolean showActions = false; // 是否显示设置按钮

    private BeRobSongControl beRobControl;
    private InMicSongControl inMicControl;

    /**
     * The chained this(...) call sets rootView first, so the pages and controls built below can be
     * bound into it; only the rob-list control gets a refresh callback.
     */
    public RoomMeshowSongPop(Context context,
                             boolean showAction,
                             IRoomMeshowSongPopListener listener) {
        this(LayoutInflater.from(context).inflate(R.layout.dialog_room_meshow_song, null));
        this.context = context;
        this.listener = listener;
        this.showActions = showAction;

        this.pageViews = new ArrayList<>();
        // Both pages inflate the same list layout; index 0 goes to beRobControl and index 1 to
        // inMicControl, matching the pager positions and tab indices.
        this.pageViews.add(LayoutInflater.from(this.context).inflate(R.layout.dialog_meshow_show_list, null));
        this.pageViews.add(LayoutInflater.from(this.context).inflate(R.layout.dialog_meshow_show_list, null));

        beRobControl = new BeRobSongControl(this.context, showAction, pageViews.get(0),  this::onRefreshBeRob);

        inMicControl = new InMicSongControl(this.context, showAction, pageViews.get(1));

        initViews();
    }

    /**
     * Forwards the id only to the queue page's control; it is ignored if that control was never
     * built.
     */
    public void setUserId(long userId) {
        this.userId = userId;
        if (inMicControl != null) {
            inMicControl.setCurrentUserId(userId);
        }
    }

    /**
     * Used alone, this leaves context, listener, pages and controls null and never runs initViews,
     * so only the root view is available.
     */
    public RoomMeshowSongPop(View rootView) {
        rootView.setFocusableInTouchMode(true);
        this.rootView = rootView;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public int getAnimStyle() {
        return R.style.room_pop_anim;
    }

    @Override
    public Drawable getBackground() {
        return null;
    }

    @Override
    public int getWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public boolean isShowing2() {
        return false;
    }

    private void initViews() {

        tabIndicator = rootView.findViewById(R.id.tab_indicator);
        tabIndicator.setTitles(
                context.getString(R.string.song_rob_tab),
                context.getString(R.string.song_queue_tab)
        );

        tabIndicator.setTitleSize(16);
        tabIndicator.setTextColors(
                ContextCompat.getColor(context, R.color.tab_selected_color),
                ContextCompat.getColor(context, R.color.tab_normal_color)
        );

        tabIndicator.setIndicatorWidth(Util.dpToPx2(10));
        tabIndicator.setIndicatorBg(R.drawable.tab_indicator_bg);

        // The tab index is passed straight to setCurrentItem, so the title order set above must
        // match the pageViews order.
        tabIndicator.setTabClickCallBack(index -> setCurrentPage(index));

        helpButton = rootView.findViewById(R.id.help_button);
        helpButton.setOnClickListener(this::onHelpClick);

        settingButton = rootView.findViewById(R.id.setting_button);
        if (showActions) {
            settingButton.setVisibility(View.VISIBLE);
        } else {
            settingButton.setVisibility(View.GONE);
        }
        settingButton.setOnClickListener(this::onSettingClick);

        backButton = rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(this::onBackClick);

        viewPager = rootView.findViewById(R.id.view_pager);
        pageAdapter = new MyPageAdapter();
        viewPager.setAdapter(pageAdapter);
        // Scroll offsets are forwarded so the indicator follows a swipe; page selection keeps the
        // indicator, currentPage and the loaded data in step.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (tabIndicator != null) {
                    tabIndicator.onScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (tabIndicator != null) {
                    tabIndicator.selectTab(position);
                }
                if (position == 0) {
                    currentPage = 1;
                } else if (position == 1) {
                    currentPage = 2;
                }
                // Every page selection submits a new request for that page, even if the page was
                // shown before.
                refreshCurrentPage();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Sets the starting state to the first page to match the pager's default item 0; no
        // request is made here, so the first load comes from a later refreshCurrentPage or page
        // change.
        currentPage = 1;
        tabIndicator.selectTab(0);
    }

    private void setCurrentPage(int page) {
        if (viewPager != null) {
            viewPager.setCurrentItem(page);
        }
    }

    private void onHelpClick(View view) {
        if (listener != null) {
            listener.onHelp();
        }
    }

    private void onSettingClick(View view) {
        if (listener != null) {
            listener.onSetting();
        }
    }

    private void onBackClick(View view) {
        if (listener != null) {
            listener.onBack();
        }
    }

    /**
     * Refresh callback for BeRobSongControl; it reloads the waiting list whichever page is
     * showing.
     */
    private void onRefreshBeRob() {
        requestWaitingRobList();
    }

    /**
     * Any currentPage value other than 1 or 2 does nothing.
     */
    public void refreshCurrentPage() {
        if (currentPage == 1) {
            requestWaitingRobList();
        } else if (currentPage == 2) {
            requestSongRankList();
        }
    }

    /**
     * 请求等麦列表
     */
    private void requestWaitingRobList() {
        // The request is submitted through the shared HttpTaskManager, and its result arrives at
        // handleWaitSongRobList.
        WaitingRobListReq req = new WaitingRobListReq(
                context,
                this::handleWaitSongRobList
        );
        HttpTaskManager.getInstance().submit(req);
    }

    /**
     * 抢麦等麦列表回调
     */
    private void handleWaitSongRobList(ObjectValueParser parser) throws Exception {
        // A success with a non-null body passes its list (which may itself be null) and returns; a
        // failure or a null body falls through and clears the page with null.
        if (parser.isSuccess()) {
            WaitSongRobData value = (WaitSongRobData) parser.getValue();
            if (value != null) {
                ArrayList<WaitSongRobItemInfo> list = value.data;
                if (beRobControl != null) {
                    beRobControl.updateSongList(list);
                    return;
                }
            }
        }
        beRobControl.updateSongList(null);
    }

    /**
     * 请求排麦列表
     */
    private void requestSongRankList() {
        // Same flow for the queue page: a success with a body passes its list to inMicControl, and
        // anything else ends in setSongs(null).
        SortedLiveListReq req = new SortedLiveListReq(
                context,
                new IHttpCallback<ObjectValueParser<SongRobListData>>() {
                    @Override
                    public void onResult(ObjectValueParser<SongRobListData> parser) throws Exception {
                        if (parser.isSuccess()) {
                            SongRobListData value = parser.getValue();
                            if (value != null) {
                                ArrayList<SongPerformItemInfo> list = value.data;
                                if (inMicControl != null) {
                                    inMicControl.setSongs(list);
                                    return;
                                }
                            }
                        }
                        inMicControl.setSongs(null);
                    }
                }
        );
        HttpTaskManager.getInstance().submit(req);
    }

    /**
     * Serves the pre-built pageViews; destroyItem only detaches a view and instantiateItem
     * reattaches the same instance, so each page keeps its state.
     */
    class MyPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews == null ? 0 : pageViews.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check
            // matches view to key.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(pageViews.get(position));
        }
    }

    /**
     * Callbacks for the three header buttons; the popup itself takes no action on these taps.
     */
    public interface IRoomMeshowSongPopListener {
        void onBack();

        void onSetting();

        void onHelp();
    }

}
