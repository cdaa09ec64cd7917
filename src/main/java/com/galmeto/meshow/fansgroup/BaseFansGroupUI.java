/*
 * Builds and drives a fans-group panel with two nested pagers: an outer pager holding a fans page
 * and a member page, and, inside the fans page, an inner pager whose first page shows the viewer's
 * own rank above a fans list and whose second page shows a rank list. No data is fetched here. The
 * panel asks the IMyFansUICallback for pages of PAGE_SIZE rows at a 1-based page index, and the
 * host answers through setFansList, setRankList and setMemberList, which replace rows on page 1,
 * append them later and advance the matching counter. The three page counters are the shared
 * state: pager listeners and load-more footers read them, and refresh resets them. Subclasses
 * supply theme, indicator styling and header views through abstract hooks that run inside this
 * constructor.
 */
package com.galmeto.meshow.fansgroup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.listener.OnActivityStateListener;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.rank.RankIndicator;
import com.galmeto.meshow.room.struct.FanClubMemberInfo;
import com.galmeto.meshow.room.struct.FanRankInfo;
import com.galmeto.meshow.room.struct.FansClubInfo;
import com.galmeto.meshow.room.widget.PageEnabledViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础粉丝团UI类
 * 处理共用的粉丝团UI逻辑，子类需要实现差异部分
 */
public abstract class BaseFansGroupUI implements OnActivityStateListener {
    
    /**
     * Used for inflation, string and font lookup, Glide loads and starting activities.
     */
    protected Context context;
    /**
     * Never assigned in this class; showIntimacyDayPop passes it to the pop and shows the pop only
     * when it is non-null.
     */
    protected RoomPopStack popStack;
    
    // Header views
    protected ImageView avatarView;
    protected TextView titleText;
    protected TextView groupNameText;
    protected TextView fanCountText;
    protected TextView todayIncrementText;
    /**
     * Looked up in initFansList; setClubInfo toggles it with isFansDay and attaches the click that
     * opens the intimacy-day pop.
     */
    protected View fansDayView;
    
    // Main pager
    private PageEnabledViewPager mainPager;
    /**
     * Index 0 is the fans view that holds the inner pager, and index 1 is the member page;
     * initFansList reads index 1 by position, so the order must stay.
     */
    private List<View> mainPageViews;
    
    // Tab indicator - 主要Tab（粉丝/成员）
    private com.galmeto.kkcommon.widget.CommonBarIndicator tabIndicator;
    
    // Fans tab views
    private PageEnabledViewPager rankPager;
    /**
     * Index 0 is the my-rank page with fansListView, and index 1 is the rank page with
     * rankListView; initRankLists reads both by position.
     */
    private List<View> rankPageViews;
    private RankIndicator rankIndicator;
    private IRecyclerView fansListView;
    private IRecyclerView rankListView;
    private MonthRankAdapter fansRankAdapter;
    private MonthRankAdapter rankAdapter;
    protected ImageView rankAvatarView;
    protected TextView nicknameText;
    protected TextView rankPositionText;
    /**
     * Not bound here; setClubInfo sets the level badge only when it is non-null, so a subclass can
     * assign it in initMyRankHeader.
     */
    protected TextView levelBadgeView;
    protected TextView intimacyText;
    private TextView fansEmptyText;
    private TextView rankEmptyText;
    
    // Member tab views
    private IRecyclerView memberListView;
    private MemberRankAdapter memberRankAdapter;
    private TextView memberEmptyText;
    
    // Data
    private FansClubInfo clubInfo;
    /**
     * The next 1-based page to request for each list. The value 1 also marks a first-page reply,
     * which replaces the adapter rows and may show the empty text. For example, a first fans reply
     * with noMore false moves fansPageIndex to 2, so the next load-more asks for page 2.
     */
    private int fansPageIndex = 1;
    private int rankPageIndex = 1;
    private int memberPageIndex = 1;
    
    // Callback
    protected IMyFansUICallback callback;
    /**
     * Created on first use by showIntimacyDayPop and then reused.
     */
    private ActorFansGroupIntimacyDayPop intimacyDayPop;
    private View rootView;
    
    /**
     * initFansList must run first because initHeaderView gives mainPager an adapter over
     * mainPageViews, which initFansList builds. The abstract hooks are called during this super
     * constructor, so a subclass's own fields and initializers have not run yet when the hooks
     * execute.
     */
    public BaseFansGroupUI(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        initFansList();
        initHeaderView();
    }
    
    /**
     * Selecting an outer page requests a list only while its counter is still 1, meaning no reply
     * has advanced it. A list whose first reply came back with noMore keeps index 1, so its first
     * page is requested again each time the page is selected.
     */
    private ViewPager.OnPageChangeListener mainPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            tabIndicator.updateIndicatorPosition(position, positionOffset, positionOffsetPixels);
        }
        
        @Override
        public void onPageSelected(int position) {
            tabIndicator.selectTab(position);
            // On the fans page, the inner pager's current item decides which of the two inner
            // lists to load.
            if (position == 0) {
                // Fans page - check inner pager selection
                if (rankPager.getCurrentItem() == 0) {
                    // "我的粉丝团" tab
                    if (fansPageIndex == 1) {
                        loadFansPage();
                    }
                    // Fires on every selection of the first inner page, whatever its page counter
                    // is.
                    if (callback != null) {
                        callback.onRefresh();
                    }
                } else {
                    // Monthly rank (index 1)
                    if (rankPageIndex == 1) {
                        loadRankPage();
                    }
                }
            } else {
                // Member page
                if (memberPageIndex == 1) {
                    onLoadMemberPageRequest();
                }
            }
        }
        
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    
    /**
     * Mirrors the fans-page branch of mainPageChangeListener for swipes and taps inside the inner
     * pager.
     */
    private ViewPager.OnPageChangeListener rankPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            rankIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        
        @Override
        public void onPageSelected(int position) {
            rankIndicator.setCurrentTab(position);
            if (position == 0) {
                // "我的粉丝团" tab
                if (fansPageIndex == 1) {
                    loadFansPage();
                }
                if (callback != null) {
                    callback.onRefresh();
                }
            } else {
                // Monthly rank (index 1)
                if (rankPageIndex == 1) {
                    loadRankPage();
                }
            }
        }
        
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    
    protected abstract void setupTabIndicator(com.galmeto.kkcommon.widget.CommonBarIndicator tabIndicator);
    
    protected abstract void setupRankIndicator(RankIndicator rankIndicator);
    
    /**
     * Its view is added as the header of rankListView, the second inner list, not the member list.
     */
    protected abstract View getMemberHeaderView();
    
    /**
     * Its view is added as the header of fansListView, the first inner list.
     */
    protected abstract View getFansHeaderView();
    
    protected abstract boolean isDarkTheme();
    
    /**
     * Receives the my-rank container after rankPositionText, rankAvatarView, nicknameText and
     * intimacyText are bound, so a subclass can finish styling it or bind extra views.
     */
    protected abstract void initMyRankHeader(View headerView);
    
    /**
     * initRankLists must run before createRankTabView, because that method gives the inner pager
     * an adapter over rankPageViews.
     */
    private void initFansList() {
        // Initialize rank lists (for "我的粉丝团" tab)
        initRankLists();
        
        // Initialize main pager
        mainPageViews = new ArrayList<>(2);
        
        // Fans tab with rank sub-tabs
        mainPageViews.add(createRankTabView());
        
        // Member tab
        View memberView = LayoutInflater.from(context).inflate(R.layout.pageLayout, null);
        mainPageViews.add(memberView);
        
        // Initialize member list
        memberListView = (IRecyclerView) mainPageViews.get(1).findViewById(R.id.recyclerViewId);
        memberEmptyText = (TextView) mainPageViews.get(1).findViewById(R.id.emptyTextId);
        memberEmptyText.setText(R.string.strNoMembers);
        
        memberListView.setItemAnimator(new DefaultItemAnimator());
        memberListView.setLayoutManager(new LinearLayoutManager(context));
        memberListView.setLoadMoreEnabled(true);
        memberListView.setLoadMoreFooterView(R.layout.loadMoreFooterLayout);
        // Load-more asks for memberPageIndex, which already points at the next page after each
        // reply that was not marked noMore.
        memberListView.setOnLoadMoreListener(() -> {
            loadMoreMembers();
        });
        
        // Initialize member rank adapter
        memberRankAdapter = new MemberRankAdapter(context, isDarkTheme());
        memberRankAdapter.setClickCallback(userId -> {
            onMemberClicked(userId);
        });
        memberListView.setIAdapter(memberRankAdapter);

        // Looked up on rootView, not on a page view.
        fansDayView = rootView.findViewById(R.id.fansDayViewId);
        // In the light theme the list padding is cleared; the dark theme keeps the layout's
        // padding.
        if (!isDarkTheme()) {
            memberListView.setPadding(0, 0, 0, 0);
        }

    }
    
    /**
     * Binds the header views on rootView and starts the outer pager. Its lookups run while the
     * inflated pages are still detached, so ids shared with tabView resolve to the rootView
     * copies.
     */
    private void initHeaderView() {
        // Main Tab indicator - 使用CommonBarIndicator
        tabIndicator = rootView.findViewById(R.id.tabIndicatorId);
        tabIndicator.setTitles(
            context.getString(R.string.strFansTab),
            context.getString(R.string.strMemberTab)
        );
        
        // 让子类设置选中样式
        setupTabIndicator(tabIndicator);
        
        // A tab tap moves the pager, and the pager's listener then selects the tab, which keeps
        // the two in step in both directions.
        tabIndicator.setTabClickCallBack(new com.galmeto.kkcommon.widget.BaseBarIndicator.ITabClickCallBack() {
            @Override
            public void onTabClick(int position) {
                if (mainPager != null) {
                    mainPager.setCurrentItem(position);
                }
            }
        });
        
        // Avatar
        avatarView = rootView.findViewById(R.id.avatarId);
        // Shows the current user's avatar from CommonSetting at 44dp, with sex passed for Glide's
        // placeholder choice.
        GlideUtil.loadImageSized(context,
                CommonSetting.getInstance().getSex(),
                Util.dpToPx2(44.0F),
                CommonSetting.getInstance().getAvatarUrl(),
                avatarView);
        
        // Title
        titleText = rootView.findViewById(R.id.titleId);
        titleText.setText(R.string.strTitle);
        
        // Group name
        groupNameText = rootView.findViewById(R.id.groupNameId);
        
        // Help icon, opens the fans group description
        ImageView helpIconView = rootView.findViewById(R.id.helpIconId);
        helpIconView.setImageResource(isDarkTheme() ? R.drawable.drawableHelpDark : R.drawable.drawableHelpLight);
        helpIconView.setOnClickListener(this::showDescription);
        
        // Manage button
        rootView.findViewById(R.id.openManageBtnId).setOnClickListener(this::openManageActivity);
        
        // Fan count
        fanCountText = rootView.findViewById(R.id.fanCountId);
        todayIncrementText = rootView.findViewById(R.id.todayIncrementId);
        // Set DIN-Condensed-Bold-2 font for fan count and increment number
        fanCountText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DIN-Condensed-Bold-2.ttf"));
        todayIncrementText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DIN-Condensed-Bold-2.ttf"));
        // View Content Pager
        mainPager = rootView.findViewById(R.id.mainPagerId);
        // Registering the listener here means later selections load lists. The selection of item 0
        // below matches the pager's initial item, and ViewPager does not call onPageSelected for
        // the item that is already current, so no request starts here.
        mainPager.setAdapter(new MainViewPageAdapter(mainPageViews));
        mainPager.addOnPageChangeListener(mainPageChangeListener);
        
        // Set initial tab selection AFTER adapter is set
        tabIndicator.selectTab(0);
        mainPager.setCurrentItem(0);
        
        // Reset page index when view is created
        fansPageIndex = 1;
        rankPageIndex = 1;
        memberPageIndex = 1;
    }
    
    private void initRankLists() {
        // Initialize rank page views (我的粉丝团 header + rank sub-tabs)
        rankPageViews = new ArrayList<>(2);
        
        // 我的粉丝团 tab
        rankPageViews.add(createMyRankView());
        
        // 月榜 tab
        View rankView = LayoutInflater.from(context).inflate(R.layout.pageLayout, null);
        rankPageViews.add(rankView);
        
        // Initialize lists
        fansListView = (IRecyclerView) rankPageViews.get(0).findViewById(R.id.recyclerViewId);
        // Both inner pages come from the same layout, so identical ids are resolved against each
        // page view separately.
        rankListView = (IRecyclerView) rankPageViews.get(1).findViewById(R.id.recyclerViewId);
        fansEmptyText = (TextView) rankPageViews.get(0).findViewById(R.id.emptyTextId);
        rankEmptyText = (TextView) rankPageViews.get(1).findViewById(R.id.emptyTextId);
        fansEmptyText.setText(R.string.strNoRank);
        rankEmptyText.setText(R.string.strNoRank);
        
        fansListView.setItemAnimator(new DefaultItemAnimator());
        fansListView.setLayoutManager(new LinearLayoutManager(context));
        // The header sits above the rows, so the adapter's rows start below it.
        fansListView.addHeaderView(getFansHeaderView());
        fansListView.setLoadMoreEnabled(true);
        fansListView.setLoadMoreFooterView(R.layout.loadMoreFooterLayout);
        fansListView.setOnLoadMoreListener(() -> {
            loadMoreFans();
        });
        
        // Initialize rank adapter for fans
        fansRankAdapter = new MonthRankAdapter(context, isDarkTheme());
        fansRankAdapter.setClickCallback(userId -> {
            onFansUserClicked(userId);
        });
        // Clicks on fans rows and on rank rows use separate handlers, but every handler forwards
        // to callback.onUserClicked.
        fansListView.setIAdapter(fansRankAdapter);
        
        rankListView.setItemAnimator(new DefaultItemAnimator());
        rankListView.setLayoutManager(new LinearLayoutManager(context));
        rankListView.addHeaderView(getMemberHeaderView());
        rankListView.setLoadMoreEnabled(true);
        rankListView.setLoadMoreFooterView(R.layout.loadMoreFooterLayout);
        rankListView.setOnLoadMoreListener(() -> {
            loadMoreRank();
        });
        
        // Initialize rank adapter for ranking
        rankAdapter = new MonthRankAdapter(context, isDarkTheme());
        rankAdapter.setClickCallback(userId -> {
            onRankUserClicked(userId);
        });
        rankListView.setIAdapter(rankAdapter);
        
        // As with the member list, only the light theme drops the list padding.
        if (!isDarkTheme()) {
            fansListView.setPadding(0, 0, 0, 0);
            rankListView.setPadding(0, 0, 0, 0);
        }
    }
    
    /**
     * Uses the same page layout as the other lists but reveals its hidden my-rank container. This
     * binds the fields that bindMyRank fills, so bindMyRank works only after construction.
     */
    private View createMyRankView() {
        View rankView = LayoutInflater.from(context).inflate(R.layout.pageLayout, null);
        
        View myRankContainer = rankView.findViewById(R.id.myRankContainerId);
        myRankContainer.setVisibility(View.VISIBLE);
        
        rankPositionText = myRankContainer.findViewById(R.id.rankPositionId);
        rankPositionText.setGravity(Gravity.CENTER); // 设置居中对齐
        // Set DIN-Condensed-Bold-2 font for rank position number
        rankPositionText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DIN-Condensed-Bold-2.ttf"));
        
        rankAvatarView = myRankContainer.findViewById(R.id.rankAvatarId);
        nicknameText = myRankContainer.findViewById(R.id.nicknameId);
        intimacyText = myRankContainer.findViewById(R.id.intimacyTextId);
        
        // Let subclass setup the specific views
        initMyRankHeader(myRankContainer);
        
        return rankView;
    }
    
    /**
     * Inflates a separate layout whose indicator and pager reuse the ids tabIndicatorId and
     * mainPagerId. Lookups here are scoped to tabView, so they get the inner copies, not the outer
     * ones.
     */
    private View createRankTabView() {
        View tabView = LayoutInflater.from(context).inflate(R.layout.tabHeaderLayout, null);
        
        // Rank indicator
        rankIndicator = tabView.findViewById(R.id.tabIndicatorId);
        rankIndicator.setTabTitles(
            context.getString(R.string.strDayTab),
            context.getString(R.string.strMonthTab)
        );
        
        setupRankIndicator(rankIndicator);
        
        rankIndicator.setTabClickCallBack(new com.galmeto.kkcommon.widget.BaseBarIndicator.ITabClickCallBack() {
            @Override
            public void onTabClick(int position) {
                if (rankPager != null) {
                    rankPager.setCurrentItem(position);
                }
            }
        });
        
        // Rank pager
        rankPager = tabView.findViewById(R.id.mainPagerId);
        rankPager.setAdapter(new MainViewPageAdapter(rankPageViews));
        rankPager.addOnPageChangeListener(rankPageChangeListener);
        
        // Puts the inner pager and its indicator on the first page before the view is shown.
        rankIndicator.setCurrentTab(0);
        rankPager.setCurrentItem(0);
        
        return tabView;
    }
    
    /**
     * Resolves the manage activity by class name at run time. If the lookup fails, the exception
     * is printed and no activity starts. The club name is added only after setClubInfo has stored
     * a club.
     */
    private void openManageActivity(View v) {
        Intent intent;
        try {
            Class<?> cls = Class.forName("com.galmeto.meshow.main.more.FansGroupManageActivity");
            intent = new Intent(context, cls);
            if (clubInfo != null) {
                intent.putExtra("fanClubName", clubInfo.fanClubName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        context.startActivity(intent);
    }
    
    /**
     * Opens the server-configured fans-group description URL in the shared web view, titled with
     * the description string.
     */
    private void showDescription(View v) {
        new WebViewBuilder()
                .setContext(context)
                .setUrl(MeshowServerConfig.KK_FANS_GROUP_DESCRIPTION.getUrl())
                .setTitle(Util.getStringRes(R.string.strFansGroupDesc))
                .open();
    }
    
    /**
     * Ignores null and keeps the previous values. The name text color comes from the nameplate,
     * and "#e8e8e8" is used when no color is found. The name's background is loaded only when
     * nameplateAppURL is non-empty. The passed object is changed in place: a null pathPrefix
     * becomes "".
     */
    public void setClubInfo(FansClubInfo _clubInfo) {
        if (_clubInfo == null) return;
        
        this.clubInfo = _clubInfo;
        
        // Set group name with background
        if (TextUtils.isEmpty(_clubInfo.fanClubName)) {
            groupNameText.setText("");
        } else {
            groupNameText.setText(_clubInfo.fanClubName);
        }
        
        // Set text color and background based on nameplate
        String nameplateColor = FansGroupUtil.getNameplateColor(_clubInfo.nameplateAppURL);
        if (TextUtils.isEmpty(nameplateColor)) {
            nameplateColor = "#e8e8e8";
        }
        groupNameText.setTextColor(Color.parseColor(nameplateColor));
        
        // Load background using nameplateAppURL
        if (!TextUtils.isEmpty(_clubInfo.nameplateAppURL)) {
            if (_clubInfo.pathPrefix == null) {
                _clubInfo.pathPrefix = "";
            }
            // For example, a pathPrefix of "" and a nameplateAppURL of "a.png" give the URL
            // "a.png".
            String url = _clubInfo.pathPrefix + _clubInfo.nameplateAppURL;
            GlideUtil.setBackgroundUrl(groupNameText, url);
        }
        
        // Set fan count and increment
        fanCountText.setText("" + _clubInfo.fanCount);
        todayIncrementText.setText("" + _clubInfo.todayIncrement);
        
        // Set level badge using nameplateLevel
        if (levelBadgeView != null) {
            int badgeResId = FansGroupUtil.getNameplateIcon(_clubInfo.nameplateLevel);
            levelBadgeView.setBackgroundResource(badgeResId);
        }
        
        // Show/hide fans day indicator
        if (fansDayView != null) {
            fansDayView.setVisibility(_clubInfo.isFansDay ? View.VISIBLE : View.GONE);
            // The click listener is set again on every call, so it replaces itself and does not
            // stack.
            fansDayView.setOnClickListener(this::onFansDayClicked);
        }
    }
    
    /**
     * Sets only the label; it does not touch clubInfo, so openManageActivity still sends the
     * stored club name.
     */
    public void setGroupName(String groupName) {
        if (TextUtils.isEmpty(groupName)) {
            groupNameText.setText("");
        } else {
            groupNameText.setText(groupName);
        }
    }
    
    public void setCallback(IMyFansUICallback callback) {
        this.callback = callback;
    }
    
    private void onFansDayClicked(View v) {
        showIntimacyDayPop();
    }

    /**
     * Builds the pop once and reuses it. It uses stack options (true, true) and gravity 0, and
     * does nothing visible while popStack is null.
     */
    public void showIntimacyDayPop() {
        if (intimacyDayPop == null) {
            intimacyDayPop = new ActorFansGroupIntimacyDayPop(context, popStack);
        }
        if (popStack != null) {
            popStack.setStackOptions(true, true).show(intimacyDayPop).showAtGravity(0);
        }
    }

    /**
     * On page 1 with no rows, the empty text shows; otherwise it hides. A null or empty list
     * leaves the adapter rows as they are. Rows from page 1 replace the list, and later pages
     * append. For example, a page-1 reply of 10 rows with noMore false sets the rows and moves
     * memberPageIndex to 2.
     */
    public void setMemberList(ArrayList<FanClubMemberInfo> memberList, String pathPrefix, boolean noMore) {
        if (memberEmptyText != null) {
            if (memberPageIndex == 1 && (memberList == null || memberList.size() == 0)) {
                memberEmptyText.setVisibility(View.VISIBLE);
            } else {
                memberEmptyText.setVisibility(View.GONE);
            }
        }
        
        if (memberRankAdapter == null) return;
        
        if (memberList != null && memberList.size() > 0) {
            if (memberPageIndex == 1) {
                memberRankAdapter.setMembers(memberList, pathPrefix);
            } else {
                memberRankAdapter.addMembers(memberList);
            }
        }
        
        // When noMore is set, the counter stays where it is, load-more turns off and the footer
        // becomes a blank View so no spinner remains.
        if (noMore) {
            if (memberListView != null) {
                memberListView.setLoadMoreEnabled(false);
                memberListView.setLoadMoreFooterView(new View(context));
            }
        } else {
            memberPageIndex++;
            if (memberListView != null) {
                memberListView.setLoadMoreEnabled(true);
                memberListView.setLoadMoreFooterView(R.layout.loadMoreFooterLayout);
            }
        }
    }

    /**
     * Same flow as setMemberList for the fans list on the first inner page, using fansPageIndex.
     */
    public void setFansList(ArrayList<FanRankInfo> fansList, String pathPrefix, boolean noMore) {
        if (fansEmptyText != null) {
            if (fansPageIndex == 1 && (fansList == null || fansList.size() == 0)) {
                fansEmptyText.setVisibility(View.VISIBLE);
            } else {
                fansEmptyText.setVisibility(View.GONE);
            }
        }
        
        if (fansRankAdapter == null) return;
        
        if (fansList != null && fansList.size() > 0) {
            if (fansPageIndex == 1) {
                fansRankAdapter.setRanks(fansList, pathPrefix);
            } else {
                fansRankAdapter.addRanks(fansList);
            }
        }
        
        if (noMore) {
            if (fansListView != null) {
                fansListView.setLoadMoreEnabled(false);
                fansListView.setLoadMoreFooterView(new View(context));
            }
        } else {
            fansPageIndex++;
            if (fansListView != null) {
                fansListView.setLoadMoreEnabled(true);
                fansListView.setLoadMoreFooterView(R.layout.loadMoreFooterLayout);
            }
        }
    }

    /**
     * Same flow for the rank list, with one difference: paging also stops once the adapter reports
     * 50 or more items, even when noMore is false. If each page adds 10 counted items, pages 1 to
     * 4 give 40 items and move the counter to 5; page 5 brings the count to 50, so load-more turns
     * off and the counter stays at 5.
     */
    public void setRankList(ArrayList<FanRankInfo> rankList, String pathPrefix, boolean noMore) {
        if (rankEmptyText != null) {
            if (rankPageIndex == 1 && (rankList == null || rankList.size() == 0)) {
                rankEmptyText.setVisibility(View.VISIBLE);
            } else {
                rankEmptyText.setVisibility(View.GONE);
            }
        }
        
        if (rankAdapter == null) return;
        
        if (rankList != null && rankList.size() > 0) {
            if (rankPageIndex == 1) {
                rankAdapter.setRanks(rankList, pathPrefix);
            } else {
                rankAdapter.addRanks(rankList);
            }
        }
        
        if (!noMore && rankAdapter.getItemCount() < 50) {
            rankPageIndex++;
            if (rankListView != null) {
                rankListView.setLoadMoreEnabled(true);
                rankListView.setLoadMoreFooterView(R.layout.loadMoreFooterLayout);
            }
        } else {
            if (rankListView != null) {
                rankListView.setLoadMoreEnabled(false);
                rankListView.setLoadMoreFooterView(new View(context));
            }
        }
    }
    
    /**
     * Ignores null. Positions 1 to 3 get per-theme medal colors. Positions of 0 or below also take
     * the "less than 4" branch, match no case and keep the previous color. Positions from 4 up use
     * a plain per-theme color.
     */
    public void bindMyRank(FanRankInfo fanRankInfo) {
        if (fanRankInfo == null) return;
        
        // Set position color based on rank
        if (fanRankInfo.position < 4) {
            switch (fanRankInfo.position) {
                case 1:
                    rankPositionText.setTextColor(Color.parseColor(isDarkTheme() ? "#FFD630" : "#FFC005")); // Gold
                    break;
                case 2:
                    rankPositionText.setTextColor(Color.parseColor(isDarkTheme() ? "#EAE7E7" : "#B5D1E2")); // Silver
                    break;
                case 3:
                    rankPositionText.setTextColor(Color.parseColor(isDarkTheme() ? "#AC8976" : "#EE8D58")); // Bronze
                    break;
            }
        } else {
            if (isDarkTheme()) {
                rankPositionText.setTextColor(Color.parseColor("#CFCFCF"));
            } else {
                rankPositionText.setTextColor(Color.parseColor("#FFFFFF"));
            }
        }
        
        // Set position text (超过400显示400+)
        String positionStr = fanRankInfo.position > 400 ? "400+" : String.valueOf(fanRankInfo.position);
        rankPositionText.setText(positionStr);
        
        // Load avatar
        if (fanRankInfo.portrait_path_original == null)
            fanRankInfo.portrait_path_original = "";
        if (fanRankInfo.pathPrefix == null)
            fanRankInfo.pathPrefix = "";
        // Glide gets the application context here, unlike the header avatar load.
        GlideUtil.loadImageSized(context.getApplicationContext(),
                fanRankInfo.gender,
                Util.dpToPx2(45.0F),
                fanRankInfo.pathPrefix + fanRankInfo.portrait_path_original,
                rankAvatarView);
        
        // Set nickname
        if (TextUtils.isEmpty(fanRankInfo.nickname)) {
            nicknameText.setText("");
        } else {
            nicknameText.setText(fanRankInfo.nickname);
        }
        
        // Set intimacy text (position > 1 才显示)
        intimacyText.setVisibility(fanRankInfo.position > 1 ? View.VISIBLE : View.GONE);
        if (fanRankInfo.preIntimacy > 0) {
            intimacyText.setText(context.getString(R.string.strIntimacyPrefix) + 
                Util.formatNumber2(fanRankInfo.preIntimacy - fanRankInfo.intimacy));
        }
    }
    
    /**
     * Resets all three counters but requests only the fans list and calls onRefresh. The rank and
     * member lists reload on their next selection, because their counters are back at 1.
     */
    public void refresh() {
        fansPageIndex = 1;  // Reset page index
        rankPageIndex = 1;  // Reset page index
        memberPageIndex = 1;  // Reset page index
        loadFansPage();
        if (callback != null) {
            callback.onRefresh();
        }
    }
    
    @Override
    public void onActivityResumed() {
        // The page indexes are kept, so load-more after a resume goes on from the loaded pages.
        // refresh() is what starts the lists again from page 1.
    }
    
    @Override
    public void onActivityPaused() {
    }
    
    @Override
    public void onActivityDestroyed() {
    }
    
    // Interface
    public interface IMyFansUICallback {
        void onRefresh();
        void onUserClicked(long userId);
        void onLoadFansPage(int pageSize, int pageIndex);
        void onLoadRankPage(int pageSize, int pageIndex);
        void onLoadMemberPage(int pageSize, int pageIndex);
    }
    
    /**
     * All three row-click handlers forward the id unchanged to onUserClicked, which takes a
     * primitive long.
     */
    private void onFansUserClicked(Long userId) {
        if (callback != null) {
            callback.onUserClicked(userId);
        }
    }

    private void onMemberClicked(Long userId) {
        if (callback != null) {
            callback.onUserClicked(userId);
        }
    }
    
    private void onRankUserClicked(Long userId) {
        if (callback != null) {
            callback.onUserClicked(userId);
        }
    }
    
    /**
     * No page arithmetic happens here: the set...List replies have already moved each counter to
     * the next page to fetch.
     */
    private void loadMoreFans() {
        loadFansPage();
    }
    
    private void loadMoreRank() {
        loadRankPage();
    }
    
    private void loadMoreMembers() {
        onLoadMemberPageRequest();
    }
    
    /**
     * Like loadFansPage and loadRankPage, it does nothing while no callback is set. A second call
     * before a reply asks for the same index again.
     */
    private void onLoadMemberPageRequest() {
        if (callback != null) {
            callback.onLoadMemberPage(PAGE_SIZE, memberPageIndex);
        }
    }
    
    public void loadFansPage() {
        if (callback != null) {
            callback.onLoadFansPage(PAGE_SIZE, fansPageIndex);
        }
    }
    
    public void loadRankPage() {
        if (callback != null) {
            callback.onLoadRankPage(PAGE_SIZE, rankPageIndex);
        }
    }
    
    /**
     * Serves prebuilt views, not views it creates. instantiateItem adds the same object each time,
     * and identity is how isViewFromObject matches it, so list state survives page swaps. A view
     * that still has a parent cannot be added again; ViewGroup.addView throws in that case.
     */
    static class MainViewPageAdapter extends PagerAdapter {
        private List<View> pageViews;
        
        public MainViewPageAdapter(List<View> pageViews) {
            this.pageViews = pageViews;
        }
        
        @Override
        public int getCount() {
            return pageViews.size();
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pageViews.get(position);
            container.addView(view);
            return view;
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }
    }
    
    /**
     * Used for the fans, rank and member requests alike.
     */
    private static final int PAGE_SIZE = 10;
}
