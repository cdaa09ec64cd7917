/*
 * Shows the home screen as channel tabs in a ViewPager, fed by HomeModel callbacks and by app-wide
 * messages from HttpMessageDump. On the first onActivityCreated it builds views, registers for
 * messages and asks the model for channels and hot searches. showChannels then rebuilds the shared
 * channel lists, the id-to-position map, the city tab styling and the pager adapter, and selects
 * the default home channel. Page selection updates currentTabPosition, the gray-layout setting,
 * analytics events and which cached child fragment is user-visible. onResult maps message modes to
 * reloads, channel selection, city refresh and scroll-to-top, and the inflated root view is kept
 * so setup runs only once.
 */
package com.galmeto.meshow.main.homeFrag;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkbasiclib.callbacks.TCallback2;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.apply.ApplyLiveHelper;
import com.galmeto.kkcommon.pop.LuckyDrawPanPop;
import com.galmeto.kkcommon.pop.RoomPoper;
import com.galmeto.kkcommon.room.ExclusiveBenefitsManager;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.StatusBarUtils;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.PageSlideIndicator;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.area.AreaSelectActivity;
import com.galmeto.meshow.main.homeFrag.i.HomeInterface;
import com.galmeto.meshow.main.homeFrag.m.HomeModel;
import com.galmeto.meshow.main.homeFrag.v.ChannelCityFragment;
import com.galmeto.meshow.main.liveroom.PullToRefresh;
import com.galmeto.meshow.main.search.SearchActivity;
import com.galmeto.meshow.room.ChargeBannerManager;
import com.galmeto.meshow.room.poplayout.MeshowPoper;
import com.galmeto.meshow.room.util.MeshowUtil;
import com.galmeto.meshow.struct.Channel;
import com.galmeto.meshow.struct.HotSearch;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements IView so HomeModel can push showChannels and showHotSearch back here, and
 * IHttpCallback so onResult receives the messages registered in initViews.
 */
public class HomeFragment extends Fragment implements HomeInterface.IView, IHttpCallback {
    ViewPager viewPager;
    PageSlideIndicator tabIndicator;
    private View rootView;
    private ImageView shadowView;
    private View searchView;
    private ExclusiveBenefitsManager benefitsManager;
    private ChannelMoreManager channelMoreManager;
    private ApplyLiveHelper applyLiveHelper;
    StartPlayGuideViewManager startPlayGuideManager;

    private RoomPoper roomPoper;
    private HomeModel homeModel;

    /**
     * Alias returned by addCallbackWithAlias in initViews; onDestroy unregisters it and then nulls
     * it, so the unregister runs at most once.
     */
    private String messageDumpTag;

    private boolean hasLoadedChannels = false;
    private boolean isFirstResumeHandled = false;
    /**
     * Set in onCreateView when rootView already existed; onActivityCreated then returns early, so
     * views, listeners and the model are not set up a second time.
     */
    private boolean hasCachedView; //是否缓存view

    /**
     * Set by onPause and cleared by onResume; while true, the -65502 branch of onResult does
     * nothing.
     */
    private boolean isPaused;

    private boolean isTopViewVisible;

    private boolean hasTopViewScrolled = false;
    private boolean isTabClickedByUser;

    private LuckyDrawPanPop luckyDrawPop;

    /**
     * -1 until the first selection. onPageSelected sets it, and setHomePosition sets it to 0
     * directly on the first selection of index 0.
     */
    public int currentTabPosition = -1;
    /**
     * Index of the channel with id 42, or -1 when the list has none; onTabClick and
     * refreshCityFragment rely on it.
     */
    private int cityTabPosition = -1;

    /**
     * Maps channelId to tab index. It is rebuilt in showChannels and used there to find the
     * default channel's position.
     */
    SparseArray<Integer> channelIdToPosition = new SparseArray<>();
    /**
     * Position of the default channel, or 0 when that channel is absent; selecting this tab turns
     * the gray layout on.
     */
    private int homeTabPosition = -1;

    Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean isTabSwitching = false;
    /**
     * Set by setHomePosition so the onPageSelected fired by its programmatic setCurrentItem is
     * consumed once without posting swipe or click analytics.
     */
    private boolean skipNextPageSelect = false;
    /**
     * The first-selection event is posted only once, and only when the adapter holds more than 3
     * channels.
     */
    private boolean isFirstTabSelect = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 如果 rootView 已存在且有父布局，先移除再复用
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
            return rootView;
        }

        // 记录是否已有缓存 view
        hasCachedView = rootView != null;
        if (!hasCachedView) {
            // 只在第一次创建时 inflate view
            rootView = inflater.inflate(R.layout.kk_home_551_fragment, container, false);
        }


        // topLayout is assigned only in initViews, so this is skipped on the very first call,
        // which runs before onActivityCreated.
        if (topLayout != null) {
            setTopViewVisible(false);
        }
        return rootView;
    }

    private RelativeLayout topLayout;
    private OnTopViewListener topViewListener = new OnTopViewListener() {
        @Override
        public void showTopView() {
            setTopViewVisible(true);
        }

        @Override
        public void onTopViewScrolled() {
            if (!hasTopViewScrolled) {
                hasTopViewScrolled = true;
            }
        }

        @Override
        public void onTopViewIdle() {
        }

        @Override
        public void hideTopView() {
            if (isTopViewVisible) {
                return;
            }
            isTopViewVisible = true;

        }
    };

    /**
     * Callbacks that child fragments receive through setTopViewListener in createChannelFragment.
     */
    public interface OnTopViewListener {
        void showTopView();

        void onTopViewScrolled();

        void onTopViewIdle();

        void hideTopView();
    }

    private void setTopViewVisible(boolean visibility) {
        if (!isTopViewVisible) {
            return;
        }
        isTopViewVisible = false;
    }


    /**
     * Marks neighbours of position as loaded over the closed range [position - offset, position
     * + offset], clamped to the adapter. Position 3 with offset 1 marks 2 and 4; position 0 marks
     * only 1. Position itself is skipped.
     */
    private void markAdjacentFragments(int position, int offset) {
        int start = position - offset;
        int end = position + offset;
        if (start < 0) start = 0;
        if (end > pagerAdapter.getCount() - 1) end = pagerAdapter.getCount() - 1;
        for (int i = start; i <= end; i++) {
            if (i == position) {
                continue;
            }
            // getItem builds the fragment through fragmentCreator when no live weak reference
            // exists, so marking neighbours also creates and caches them before the adapter is
            // attached.
            BaseHomeSonFragment f = pagerAdapter.getItem(i);
            f.hasLoaded = true;
        }
    }


    private void maybeShowStartPlayGuide() {
        // Closing the guide clears this setting and calls back here, so the second check finds it
        // false and the guide is not shown again.
        if (MeshowSetting.getInstance().isShowStartPlayGuide()) {
            // 启开播引导
            showStartPlayGuide();
        }
    }

    private void onDeferredInit() {
        // Runs from rootView.post in initViews, so it happens after the current main-thread work
        // that set up the views.
        maybeShowStartPlayGuide();
    }

    private void openSearch(View view) {
        // 打开搜索页面
        Intent intent = new Intent(getContext(), SearchActivity.class);
        getContext().startActivity(intent);
        MeshowUtilActionEvent.insertNormalPage(getContext(), "43", "4310");
    }

    private void showStartPlayGuide() {
        if (startPlayGuideManager == null) {
            // Built once and reused; roomPoper must already exist, which initViews ensures before
            // posting the deferred init.
            startPlayGuideManager = new StartPlayGuideViewManager(getContext(), roomPoper, new StartPlayGuideViewManager.CloseListener() {
                @Override
                public void onClose() {
                    MeshowSetting.getInstance().setShowStartPlayGuide(false);
                    roomPoper.dismissWindow();
                    maybeShowStartPlayGuide();
                }
            });
        }
        startPlayGuideManager.show();
    }

    private void initHomeModel() {
        homeModel = new HomeModel();
        // The view is attached before init so the model can call showChannels and showHotSearch on
        // this fragment.
        homeModel.attachView(this);
        homeModel.init(getContext());
    }

    private void refreshIndicator() {
        tabIndicator.populateTabs();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 如果已有缓存 view，说明是复用场景，跳过初始化
        if (hasCachedView) {
            // A cached view means initViews and the model already ran on an earlier pass.
            return;
        }

        // 只在第一次时初始化 view
        initViews();

        if (homeModel == null) {
            initHomeModel();
        }
        // Results come back asynchronously through showChannels and showHotSearch.
        homeModel.loadChannels();
        homeModel.loadHotSearch();

    }


    private void updateChannelName(int index, String name) {
        // Changes the shared title list in place; the indicator is repopulated in a posted task so
        // it reads the new title on the main thread.
        pagerAdapter.updateTitle(index, name);
        // 在主线程刷新 tab
        new Handler(Looper.getMainLooper()).post(() -> {
            refreshIndicator();
        });
    }

    private void onTabClick(int position) {
        Log.logHttpReturn("hsw", "onTabClick " + position);
        // onPageSelected reads this flag to count the next page change as a tap instead of a
        // swipe, then resets it.
        isTabClickedByUser = true;
        // 再次点击当前的城市 Tab 时打开地区选择
        if (position == cityTabPosition && position == currentTabPosition) {
            Intent intent = new Intent(getContext(), AreaSelectActivity.class);
            startActivityForResult(intent, 11);
            MeshowUtilActionEvent.insertNormalPage(getContext(), "97", "9701");
        }
    }

    /**
     * Given to each MyPagerAdapter, which calls it with the channel and its adapter position.
     */
    TCallback2<BaseHomeSonFragment, Channel, Integer> fragmentCreator = (t, loadCount) -> {
        return createChannelFragment(t, loadCount);
    };

    PullToRefresh.UpdateHandle updateHandle = new PullToRefresh.UpdateHandle() {
        @Override
        public void onStart() {

        }

        @Override
        public void onRefresh() {

        }

        @Override
        public void onRelease() {
        }
    };

    long lastResumeTime = System.currentTimeMillis();

    /**
     * loadCount is the adapter position, which getItemPosition reports back. The logged name is
     * taken from the channel itself.
     */
    private BaseHomeSonFragment createChannelFragment(Channel channel, Integer loadCount) {
        // The factory result is cast to BaseHomeSonFragment, so every channel must map to a
        // subclass of it.
        BaseHomeSonFragment fragment = (BaseHomeSonFragment) HomeFragmentFactory.createFromChannel(channel);
        fragment.setTopViewListener(topViewListener);
        fragment.setUpdateHandle2(updateHandle);
        fragment.loadCount = loadCount;
        Log.logHttpReturn("hsw", "create a new fragment " + channel.channelName);
        return fragment;
    }


    private void onBenefitsClick(View view) {
        if (benefitsManager != null) {
            benefitsManager.showSmallProjectDialog();
        }
    }

    protected void updateFragmentVisibility(int position) {
        // Only fragments still held by the adapter's weak references are touched. Position 2 with
        // 1, 2 and 3 cached makes 2 visible and hides 1 and 3; uncached positions are skipped.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            BaseHomeSonFragment f = pagerAdapter.getCachedFragment(i);
            if (f != null) {
                if (i == position) {
                    f.setUserVisible(true);

                } else {
                    f.setUserVisible(false);
                }
            }
        }
    }

    /**
     * 刷新城市相关信息。
     */
    public void refreshCityFragment() {
        // With no city tab the position is -1, which has no cached entry, so nothing happens.
        ChannelCityFragment cityFragment = (ChannelCityFragment) pagerAdapter.getCachedFragment(cityTabPosition);
        if (cityFragment != null) {
            // Prefers the app's current city name and falls back to the stored area name when that
            // is empty.
            String title = !TextUtils.isEmpty(KKCommonApplication.getInstance().cityInfo.cityName) ? KKCommonApplication.getInstance().cityInfo.cityName : MeshowSetting.getInstance().getAreaName();
            updateChannelName(cityTabPosition, title);
            cityFragment.reloadCityList();
        }
    }

    protected void setHomePosition(int index) {
        Log.logHttpReturn("hsw", "set home position " + index);
        // Set before the empty check, so it stays set even when nothing is selected.
        skipNextPageSelect = true;
        if (pagerAdapter.getCount() == 0) {
            return;
        }
        // Indices past the end are clamped: index 7 with 5 channels becomes 4.
        if (index >= pagerAdapter.getCount() && pagerAdapter.getCount() > 0) {
            index = pagerAdapter.getCount() - 1;
        }

        if (isFirstTabSelect) {
            // Channel id -1 is reported as "00". Channel id 5 gives event "715".
            String tab = String.valueOf(pagerAdapter.getChannels().get(index).channelId);
            if ("-1".equals(tab)) {
                tab = "00";
            }
            if (pagerAdapter.getCount() > 3) {
                isFirstTabSelect = false;
                MeshowUtilActionEvent.postSimple("71" + tab, "99");
                // On the first selection of tab 0, position and flag are set here directly, so
                // state is correct even if no page-selected event follows.
                if (index == 0 && currentTabPosition == -1) {
                    skipNextPageSelect = false;
                    currentTabPosition = 0;
                }
            }
        }

        // Gray layout is turned on only for the home tab and off for every other tab.
        if (index == homeTabPosition) {
            CommonSetting.getInstance().setGrayLayout(true);
        } else {
            CommonSetting.getInstance().setGrayLayout(false);
        }

        // Indicator and pager are moved together, and visibility is updated here rather than left
        // to onPageSelected.
        if (this.viewPager != null) {
            this.tabIndicator.setCurrentPosition(index);
            this.viewPager.setCurrentItem(index);
            // 确保更新Fragment可见性
            updateFragmentVisibility(index);
        }
    }

    /**
     * Both lists are passed to MyPagerAdapter by reference, so clearing or changing them here also
     * changes what the adapter reports.
     */
    List<Channel> channels = new ArrayList<>();
    List<String> channelNames = new ArrayList<>();


    @Override
    public void showChannels(List<Channel> channels) {
        // A list of the same size as the titles shown is treated as unchanged and dropped. Message
        // handlers clear channelNames first to force a rebuild: 6 shown and 6 received returns,
        // but after a clear, 6 received rebuilds.
        if (channels.size() == channelNames.size()) return;
        channelIdToPosition.clear();
        this.channels.clear();
        this.channelNames.clear();
        // Old pager child views are removed before the new adapter is attached.
        viewPager.removeAllViews();
        cityTabPosition = -1;
        for (int i = 0; i < channels.size(); i++) {
            Channel channel = channels.get(i);
            int id = channel.channelId;
            // Channel id 42 marks the city tab; if several match, the last one wins.
            if (id == 42) {
                cityTabPosition = i;
            }
            channelIdToPosition.put(id, i);
            this.channels.add(channel);
            this.channelNames.add(channel.channelName);
        }

        // Builders from an earlier list are cleared so city styling does not carry over to a
        // different position.
        tabIndicator.clearTabBuilders();
        if (cityTabPosition >= 0) {
            tabIndicator.setTabBuilder(cityTabPosition, new PageSlideIndicator.TabBuilder() {

                private void setCityArrow(View v, Drawable drawable) {
                    TextView tv = (TextView) v;
                    tv.setCompoundDrawables(null, null, drawable, null);
                    tv.setCompoundDrawablePadding(Util.dpToPx(getActivity(), 4.0F));
                }

                @Override
                public void configureTab(View v, int position) {
                    final Drawable drawable;
                    if (cityTabPosition == position) {
                        drawable = ResourceUtil.getDrawableById(R.drawable.kk_home_551_city_arrow_n);
                    } else {
                        drawable = ResourceUtil.getDrawableById(R.drawable.kk_home_551_city_arrow_p);
                    }
                    // Bounds must be set because setCompoundDrawables draws a drawable with the
                    // bounds it already has.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    // The drawable is applied in a task posted to the main handler, after
                    // configureTab returns.
                    mainHandler.post(() -> {
                        setCityArrow(v, drawable);
                    });

                }

                @Override
                public void drawIndicator(Canvas canvas, Paint colorPaint, float tabLeft, float tabRight, float tabWidth, float tabTop) {

                }
            });
        }
        pagerAdapter = new MyPagerAdapter(getChildFragmentManager(), this.channels, this.channelNames, fragmentCreator);
        // SparseArray.get returns null for an unknown id, and that case falls back to tab 0.
        Integer home = channelIdToPosition.get(HomeTabManager.getInstance().getDefaultChannel());
        homeTabPosition = home != null ? home : 0;
        // 标记相邻位置的 Fragment
        markAdjacentFragments(homeTabPosition, 1);
        // An offscreen limit of 1 matches the offset of 1 used just above for marking neighbours.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);
        // Runs after adapter and indicator are wired, so setCurrentItem and the indicator position
        // act on the new list.
        setHomePosition(homeTabPosition);

        if (channelMoreManager != null) {
            channelMoreManager.setChannels(channels);
        }
    }

    /**
     * FragmentPagerAdapter over the shared channel and title lists; per-position weak references
     * let callers look up live fragments without creating them.
     */
    static class MyPagerAdapter extends FragmentPagerAdapter {

        List<Channel> channels;
        List<String> titles;

        /**
         * Entries become empty when their fragment is collected; getItem then builds a new one.
         */
        SparseArray<WeakReference<BaseHomeSonFragment>> fragmentRefs = new SparseArray<>();

        TCallback2<BaseHomeSonFragment, Channel, Integer> creator;

        public MyPagerAdapter(FragmentManager fm, List<Channel> channels, List<String> titles, TCallback2<BaseHomeSonFragment, Channel, Integer> creator) {
            super(fm);
            this.channels = channels;
            this.titles = titles;
            this.creator = creator;
            notifyDataSetChanged();
        }

        public List<Channel> getChannels() {
            return channels;
        }

        @Override
        public int getCount() {
            return channels == null ? 0 : channels.size();
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter tags fragments by item id, so using channelId lets a later
            // adapter reuse the existing fragment for the same channel.
            return channels.get(position).channelId;
        }

        @Override
        public int getItemPosition(Object object) {
            try {
                // loadCount is set in createChannelFragment; any other object causes a
                // ClassCastException, which is reported as POSITION_NONE.
                int position = ((BaseHomeSonFragment) object).loadCount;
                Log.logHttpReturn("hsw", "pager position" + "=" + position);
                return position;
            } catch (Exception e) {
                return POSITION_NONE;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns an empty title when titles is shorter than channels, such as after a message
            // handler cleared channelNames.
            return titles.size() > position ? titles.get(position) : "";
        }


        @Override
        public BaseHomeSonFragment getItem(int position) {
            // Returns null for an empty channel list, so callers like markAdjacentFragments must
            // not run with an empty adapter.
            if (channels == null || channels.size() == 0) {
                return null;
            }
            Fragment f;
            // A new fragment is built when the position has no entry or its referent was
            // collected.
            if (fragmentRefs.get(position) == null || fragmentRefs.get(position).get() == null) {
                f = creator.call(channels.get(position), position);
                fragmentRefs.put(position, new WeakReference<>((BaseHomeSonFragment) f));
            } else {
                f = fragmentRefs.get(position).get();
            }
            return (BaseHomeSonFragment) f;
        }

        /**
         * Never creates a fragment; returns null for positions never built, collected or out of
         * range, including -1.
         */
        public BaseHomeSonFragment getCachedFragment(int position) {
            if (channels == null || channels.size() == 0) {
                return null;
            }
            if (fragmentRefs.get(position) == null || fragmentRefs.get(position).get() == null) {
                return null;
            } else {
                return (BaseHomeSonFragment) fragmentRefs.get(position).get();
            }
        }


        public void updateTitle(int position, String name) {
            // Remove then add at the same index replaces the title; position must already exist in
            // the list.
            titles.remove(position);
            titles.add(position, name);
        }
    }

    MyPagerAdapter pagerAdapter;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is first forwarded to the current tab's cached fragment; with
        // currentTabPosition -1 there is none.
        var fragment = pagerAdapter.getCachedFragment(currentTabPosition);
        if (fragment != null)
            fragment.onActivityResult(requestCode, resultCode, data);

        // Request 11 is started only from a tap on the current city tab, so result 10 renames that
        // tab with the stored area name.
        if (requestCode == 11 && resultCode == 10) {
            updateChannelName(currentTabPosition, MeshowSetting.getInstance().getAreaName());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Gray layout is on only while this fragment is shown and the current tab is the home tab;
        // hiding always turns it off.
        if (!hidden) {
            // Fragment可见时，检查是否是当前Tab
            if (currentTabPosition == homeTabPosition) {
                CommonSetting.getInstance().setGrayLayout(true);
            } else {
                CommonSetting.getInstance().setGrayLayout(false);
            }
        } else {
            // Fragment隐藏时，取消灰色模式
            CommonSetting.getInstance().setGrayLayout(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (luckyDrawPop != null) {
            luckyDrawPop.release();
        }
        if (benefitsManager != null) {
            benefitsManager.dismissAll();
        }
        if (messageDumpTag != null) {
            HttpMessageDump.getInstance().unregister(messageDumpTag);
            messageDumpTag = null;
        }
        // The shared ApplyLiveHelper instance is destroyed only if initViews obtained it.
        if (applyLiveHelper != null) {
            ApplyLiveHelper.destroyInstance();
        }
        ChargeBannerManager.clearBanner();
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        if (applyLiveHelper != null) {
            applyLiveHelper.stopStatusCheck();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        // Sends the -65502 message that onResult handles: a reload check and an auto-refresh check
        // on the current tab.
        HttpMessageDump.getInstance().sendNow(-65502);
        if (applyLiveHelper != null) {
            applyLiveHelper.refreshApplyStatus(getActivity());
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (hasCachedView) {
        }
    }

    protected void initViews() {
        applyLiveHelper = ApplyLiveHelper.getInstance();
        MeshowSetting.getInstance().setlastFlutterTime("");
        // Registration lets onResult receive app messages; the returned tag is kept for
        // unregistering in onDestroy.
        messageDumpTag = HttpMessageDump.getInstance().addCallbackWithAlias(this, "HomeFragment");
        var statusBarView = rootView.findViewById(R.id.status_bar_height);
        statusBarView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
        // The spacer takes the status bar height so the tabs sit below the status bar.
        layoutParams.height = StatusBarUtils.getStatusBarHeight(getContext());
        statusBarView.setLayoutParams(layoutParams);

        this.tabIndicator = rootView.findViewById(R.id.tabs);

        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A selection started by setHomePosition consumes the flag and posts no analytics,
                // but the state updates below still run.
                if (skipNextPageSelect) {
                    skipNextPageSelect = false;
                } else {
                    // Reselecting the current position returns before gray-layout and visibility
                    // updates.
                    if (currentTabPosition == position) return;
                    var lastFragment = pagerAdapter.getCachedFragment(position);
                    // When the target fragment is not cached, the statistics are skipped.
                    if (lastFragment == null) {
                        isTabClickedByUser = false;
                    } else if (isTabClickedByUser) {
                        // 点击 Tab 切换的统计
                        int channelId = lastFragment.channelId;
                        // Tap category is "4200" plus the channel id, so id 7 gives "42007"; id -1
                        // uses "420000".
                        var category = "4200" + lastFragment.channelId;
                        if (channelId == -1) {
                            category = "420000";
                        }
                        MeshowUtilActionEvent.postSimple("42", category);
                        isTabClickedByUser = false;
                    } else {
                        // 通过滑动手势进行切换
                        if (currentTabPosition + 1 == position) {
                            // 切换到下一个 Tab
                            int channelId = lastFragment.channelId;
                            var category = "9600" + lastFragment.channelId;
                            if (channelId == -1) {
                                category = "960000";
                            }
                            MeshowUtilActionEvent.postSimple("42", category);
                        } else if (currentTabPosition - 1 == position) {
                            // 切换到上一个 Tab
                            int channelId = lastFragment.channelId;
                            var category = "9500" + lastFragment.channelId;
                            if (channelId == -1) {
                                category = "950000";
                            }
                            MeshowUtilActionEvent.postSimple("42", category);
                        }
                    }
                }
                // Updated after the analytics block because the swipe direction is worked out from
                // the old value.
                currentTabPosition = position;

                // 更新灰色模式状态：只有当前position是Home tab时才显示灰色
                if (position == homeTabPosition) {

                    CommonSetting.getInstance().setGrayLayout(true);
                } else {
                    CommonSetting.getInstance().setGrayLayout(false);
                }

                setTopViewVisible(false);
                Log.logHttpReturn("hsw", "after onTabClick " + position);
                // 在页面切换完成后更新Fragment可见性
                updateFragmentVisibility(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // onTabClick sets isTabClickedByUser, which onPageSelected reads and resets.
        tabIndicator.setTabClickListener(position -> {
            onTabClick(position);
        });

        this.viewPager = rootView.findViewById(R.id.viewPager);


        topLayout = rootView.findViewById(R.id.ll_top);
        shadowView = rootView.findViewById(R.id.iv_shadow);


        searchView = rootView.findViewById(R.id.home_search);
        searchView.setOnClickListener(this::openSearch);

        RelativeLayout benefitsRl = rootView.findViewById(R.id.benefits_rl);
        ImageView benefitsIv = rootView.findViewById(R.id.benefits_iv);
        // Starts invisible; the benefits manager built next is given this layout.
        benefitsRl.setVisibility(View.INVISIBLE);
        benefitsManager = new ExclusiveBenefitsManager(getContext(), benefitsRl, false);
        benefitsIv.setOnClickListener(this::onBenefitsClick);
        benefitsManager.requestHomePageGuide();
        // roomPoper is the window the start-play guide uses, so it must exist before
        // onDeferredInit runs.
        roomPoper = new MeshowPoper(rootView);
        this.channelMoreManager = new ChannelMoreManager(getContext(), rootView, new ChannelMoreManager.ChannelMoreSelectChangeListener() {
        });
        setTopViewVisible(false);


        rootView.post(() -> {
            onDeferredInit();
        });
    }

    protected void selectChannelById(int id) {
        // Before the first showChannels there is no adapter and the call does nothing. Otherwise
        // the first tab with a matching id is selected, and an unknown id changes nothing.
        if (pagerAdapter == null) return;
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            if (pagerAdapter.getChannels().get(i).channelId == id) {
                setHomePosition(i);
                return;
            }
        }
    }


    @Override
    public void onResult(Parser parser) throws Exception {
        // Only AppMsgParser results are handled, chosen by their mode.
        if (parser instanceof AppMsgParser) {
            switch (parser.getMode()) {
                case -65516:
                    if (benefitsManager != null) {
                        benefitsManager.hideBenefitsView();
                    }
                    break;
                case -65502: {
                    // While paused the message is ignored and lastResumeTime is left unchanged.
                    if (isPaused) break;
                    // 175 * 1000 ms is 175 s. lastResumeTime is set when the fragment object is
                    // built and again on each handled resume message.
                    if (System.currentTimeMillis() - lastResumeTime > 175 * 1000) {
                        reloadHomeData();
                    }
                    // Reset whether or not a reload happened. Messages at 0 s and 200 s reload on
                    // the second; another at 250 s does not.
                    lastResumeTime = System.currentTimeMillis();
                    var f = pagerAdapter.getCachedFragment(currentTabPosition);
                    if (f != null) {
                        f.checkAutoRefresh();
                    }
                    break;
                }
                case -65501:
                    reloadHomeData();
                    if (benefitsManager != null) {
                        benefitsManager.requestHomePageGuide();
                    }
                    break;
                case -65488:
                    reloadHomeData();
                    break;
                case -65487: {
                    var fragment = pagerAdapter.getCachedFragment(currentTabPosition);
                    if (fragment != null) {
                        fragment.scrollListToTop();
                    }
                    MeshowUtilActionEvent.postSimple("42", "4210");
                    break;
                }
                case -65454:
                    // The message's type value is used as the channel id to select.
                    selectChannelById(((AppMsgParser) parser).getType());
                    break;
                case -65402:
                    MeshowUtilActionEvent.insertGpsRemark("41", "4109",
                            KKCommonApplication.getInstance().latitude, KKCommonApplication.getInstance().longitude);
                    refreshCityFragment();
                    break;
                case -65264:
                    // Clearing channelNames makes the size check in showChannels fail, so the new
                    // list is rebuilt.
                    if (((AppMsgParser) parser).isEnabled()) {
                        if (channelNames != null) {
                            channelNames.clear();
                        }
                        homeModel.loadNewChannels();
                    }
                    break;
                case -65248:
                    if (((AppMsgParser) parser).isEnabled()) {
                        if (channelNames != null) {
                            channelNames.clear();
                        }
                        homeModel.loadChannels();
                        homeModel.loadHotSearch();
                    }

                    if (benefitsManager != null) {
                        benefitsManager.requestHomePageGuide();
                    }
                    break;
                case -271:
                    if (benefitsManager != null) {
                        benefitsManager.requestHomePageGuide();
                    }
                    break;
                case -160:
                    // Stored tab channels are cleared before the model reloads them.
                    HomeTabManager.getInstance().clearChannels();
                    homeModel.loadChannels();
                    break;
                case -60:
                    MeshowUtil.resetBeautyConfig(getActivity());
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void showHotSearch(List<HotSearch> hotSearches) {
    }

    protected void reloadHomeData() {
        // channelNames is not cleared here, so a result with as many channels as are already shown
        // is dropped by showChannels.
        homeModel.loadChannels();
        homeModel.loadHotSearch();
    }


    /**
     * homeFragment must be assigned before either callback runs, since both read its context.
     */
    static class LuckyDrawPanListener implements LuckyDrawPanPop.ILuckyDrawPanPopListener {
        HomeFragment homeFragment;

        @Override
        public void onLoginRequest() {
            Util.openRoomDefault(homeFragment.getContext());
        }

        @Override
        public void onRechargeRequest() {
            CommonSetting.getInstance().setRechargePage("100");
            Util.openPaymentMethods(homeFragment.getContext(), -1L, 10);
        }
    }
}
