/*
 * Drives the make-friends home screen: a collapsing header with a banner and a horizontal game
 * menu sits above a ViewPager of category tabs, and a chain of daily pops can appear on top.
 * initView wires the views and registers the fragment with HttpMessageDump, so broadcast parsers
 * reach onResult. loadData, pull-to-refresh and several message types call requestData to reload
 * the header content, and initTab then setupTabs to rebuild the tab pages. Tapping a game in the
 * menu runs onGameClicked, then an existing-game check, then either a dialog to rejoin that game
 * or a match request. initUserAndGuide runs on first show and each time the fragment is unhidden,
 * and chooses between the notes guide, the daily task card and the daily bullet frame, using
 * per-user SharedPreferences timestamps.
 */
package com.galmeto.meshow.main.makefriends

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ItemDecoration
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.galmeto.kkcommon.CommonSetting
import com.galmeto.kkcommon.Global
import com.galmeto.kkcommon.KKSpUtil
import com.galmeto.kkcommon.WebViewBuilder
import com.galmeto.kkcommon.cfg.AppConfig
import com.galmeto.kkcommon.pop.RoomPoper
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.http.parser.Parser
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetSudExistGameReq
import com.galmeto.kkcommon.sns.httpnew.reqtask.MatchSudGameReq
import com.galmeto.kkcommon.struct.ActivityInfo
import com.galmeto.kkcommon.struct.CommonBean
import com.galmeto.kkcommon.struct.SudExistGame
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.KKDialog
import com.galmeto.kkcommon.util.MeshowUtilActionEvent
import com.galmeto.kkcommon.util.QuickClickHelper
import com.galmeto.kkcommon.util.UrlChecker
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.util.dp2px
import com.galmeto.kkcommon.widget.CornerView
import com.galmeto.kkcommon.widget.banner.loader.ImageLoaderInterface
import com.galmeto.meshow.MeshowSetting
import com.galmeto.meshow.R
import com.galmeto.meshow.databinding.KkFragmentFriendsBinding
import com.galmeto.meshow.http.GetPartyRoomModeConfig
import com.galmeto.meshow.main.MainActivity
import com.galmeto.meshow.main.makefriends.homepage.BaseMakeFriendsFragment
import com.galmeto.meshow.main.makefriends.homepage.MakeFriendAVFragment
import com.galmeto.meshow.main.makefriends.homepage.MakeFriendFirstFragment
import com.galmeto.meshow.main.makefriends.homepage.MakeFriendMenuAdapter
import com.galmeto.meshow.main.makefriends.homepage.MakeFriendPartyFragment
import com.galmeto.meshow.main.makefriends.manager.HttpManager
import com.galmeto.meshow.main.makefriends.manager.ShowPopManager
import com.galmeto.meshow.main.makefriends.pop.FriendsBulletFramePop
import com.galmeto.meshow.main.makefriends.pop.FriendsTaskCardPop
import com.galmeto.meshow.main.rank.RankActivity
import com.galmeto.meshow.struct.FriendsTabInfo
import com.galmeto.meshow.util.ZUtils
import com.galmeto.meshow.widget.GameMatchPop
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlin.math.abs
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/**
 * Implements IHttpCallback<Parser> so that HttpMessageDump can deliver messages to onResult, and
 * OnRefreshListener so that a pull on friendRefresh calls onRefresh.
 */
class MakeFriendsFragment : BaseFragment<KkFragmentFriendsBinding>(), IHttpCallback<Parser>, OnRefreshListener {

    /**
     * Shared instances; initView hands them this fragment, and onDestroy calls clearFragment and
     * release on them.
     */
    private val httpManager: HttpManager by lazy { HttpManager.instance }
    private val showPopManager: ShowPopManager by lazy { ShowPopManager.instance }
    /**
     * Key returned by HttpMessageDump.register; it is kept so that onDestroy can unregister
     * exactly once and then null it.
     */
    private var httpTag: String? = null
    /**
     * Wall-clock milliseconds of the last requestData call; onResult compares against it so that
     * one message type reloads at most once per 180000 ms (3 minutes).
     */
    private var requestTime = 0L
    /**
     * Set in initUserAndGuide before any per-user SharedPreferences key is built, because those
     * keys append it; reading it before initView runs throws UninitializedPropertyAccessException.
     */
    private lateinit var userId: String

    /**
     * Created in initView; requestData's appHall callback fills it, so requestData must not run
     * before initView.
     */
    private lateinit var menuAdapter: MakeFriendMenuAdapter

    private val partyFragment: MakeFriendPartyFragment by lazy { MakeFriendPartyFragment() }
    private val firstFragment: MakeFriendFirstFragment by lazy { MakeFriendFirstFragment() }
    private val avFragment: MakeFriendAVFragment by lazy { MakeFriendAVFragment() }
    /**
     * Last non-null list from loadPartyModes. It is cached so that party tabs created later in
     * setupTabs also receive it, not only the tabs that existed when it arrived.
     */
    private var partyModes: List<GetPartyRoomModeConfig.PartyMode>? = null
    private var pendingRefreshMode = 1
    /**
     * Pages of kkFriendVp; a list index here is the ViewPager position that selectedTabIndex
     * refers to.
     */
    private val tabFragments = mutableListOf<BaseMakeFriendsFragment<*>>()
    /**
     * Current page, or -1 for not yet chosen, in which case setupTabs picks the configured
     * default; loadData and some message types reset it to -1 before initTab.
     */
    private var selectedTabIndex = -1
    private val setting: CommonSetting by lazy { CommonSetting.getInstance() }

    /**
     * Wraps binding.root, so the first access must happen while the view binding exists; only the
     * game match result uses it.
     */
    private val roomPoper by lazy { RoomPoper(binding.root) }

    /**
     * Built lazily with requireContext, so the first use must happen while the fragment is
     * attached; the bean from the pop's callback is passed on to showPopManager.showTaskCardPop
     * and an event is posted.
     */
    private val taskCardPop: FriendsTaskCardPop by lazy {
        FriendsTaskCardPop(requireContext()) { bean ->
            showPopManager.showTaskCardPop(bean)
            MeshowUtilActionEvent.postSimple("802", "80209")
        }
    }
    private val bulletFramePop: FriendsBulletFramePop by lazy {
        FriendsBulletFramePop(requireContext())
    }

    /**
     * These fields are static across instances, so their values outlive a recreated fragment
     * within the same process.
     */
    companion object {
        var sharedIndex: Int = 0
        var pendingPosition: Int? = null
        var isGuideEnabled: Boolean = true
        /**
         * Cleared in initUserAndGuide when its first-launch branch is taken, so that branch runs
         * once unless something sets the flag back to true.
         */
        var firstLaunch: Boolean = true
        // Set once the notes guide start pop has been shown and closed.
        var friendGuideShowFlag: Boolean = false
        var pageLimit: Int = 5
            private set
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): KkFragmentFriendsBinding {
        return KkFragmentFriendsBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        // Top padding is statusBarHeight minus the scroll still left (totalScrollRange -
        // |offset|), floored at 0. With a status bar of 60 and a range of 300: offset -100 leaves
        // 200, so 60-200 becomes 0; offset -280 leaves 20, giving 40; offset -300 gives 60. topRl
        // is pushed below the status bar only as the bar nears full collapse.
        binding.friendAppbar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            var padding =
                if ((Global.statusBarHeight - (appBarLayout.totalScrollRange - abs(verticalOffset))) < 0) 0 else (Global.statusBarHeight - (appBarLayout.totalScrollRange - abs(
                    verticalOffset
                )))
            if (padding <= Global.statusBarHeight)
                binding.topRl.setPadding(0, padding, 0, 0)
        })

        binding.bgIv.setBackgroundResource(R.drawable.kk_make_friends_bg)

        // Registration makes onResult receive broadcast parsers; the returned tag is the handle
        // onDestroy needs to unregister.
        httpTag = HttpMessageDump.getInstance().register(this, "MakeFriendsFragment")
        binding.friendRefresh.setOnRefreshListener(this)
        httpManager.setFragment(this)
        showPopManager.setFragment(this)

        // Runs the guide decision for the first show; onHiddenChanged repeats it each time the
        // fragment becomes visible again.
        initUserAndGuide()

        menuAdapter = MakeFriendMenuAdapter()
        // QuickClickHelper.canClick drops rapid repeat taps, and the context?.let skips the click
        // after detach. Stealth users get a toast instead of starting a game.
        menuAdapter.setOnItemClickListener { _, _, position ->
            if (QuickClickHelper.canClick()) {
                MeshowSetting.getInstance().recordMenuClick()
                val item = menuAdapter.getItem(position)
                context?.let { ctx ->
                    if (CommonSetting.getInstance().isStealth) {
                        Util.showToast(R.string.eh_wait_room_owner_seat_mys)
                    } else {
                        onGameClicked(item.gameType, ctx)
                    }
                }
            }
        }
        binding.rvPlate.adapter = menuAdapter
        val spacing = Util.dip2px(10f)
        binding.rvPlate.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        // The first item gets 15dp on the left and 10dp on the right, the last gets 10dp and 15dp,
        // and the others get 10dp on each side. Neighbours are therefore 20dp apart and the list
        // edges 15dp. A view being removed reports NO_POSITION (-1) and falls into the middle
        // case.
        binding.rvPlate.addItemDecoration(object : ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val position = parent.getChildAdapterPosition(view)
                if (position == 0) { // 第一个位置
                    outRect.set(Util.dip2px(15f), 0, spacing, 0)
                } else {
                    if (position == menuAdapter.getItemCount() - 1) { // 最后一个位置
                        outRect.set(spacing, 0, Util.dip2px(15f), 0)
                    } else { // 中间位置
                        outRect.set(spacing, 0, spacing, 0)
                    }
                }
            }
        })


        // Opens RankActivity with KEY_IS_JUST_SHOW_PARTY set to true and posts a click event.
        binding.homeRank.setOnClickListener {
            val intent = Intent(context, RankActivity::class.java)
            intent.putExtra("KEY_IS_JUST_SHOW_PARTY", true)
            startActivity(intent)
            MeshowUtilActionEvent.postSimple("802", "80223")
        }
        binding.rlMyKXiu.setOnClickListener {
            Util.openEntry(requireContext())
            MeshowUtilActionEvent.postSimple("802", "80230")
        }

        initBanner()
    }

    /**
     * The banner loader creates one rounded CornerView per ActivityInfo in createImageView, and
     * then displayImage fills it via Glide from topMobileURL.
     */
    private fun initBanner() {
        binding.banner.let {
            it.setIndicatorGravity(6)
            it.setImageLoader(object : ImageLoaderInterface<ActivityInfo, CornerView> {
                override fun createImageView(
                    context: Context?,
                    data: ActivityInfo?,
                    radius: Int
                ): CornerView? {
                    // Returns null when data is null; otherwise the view carries the ActivityInfo
                    // in its tag and handles its own click.
                    var view: CornerView? = null
                    data?.let {
                        view = CornerView(context).apply {
                            setRadius(radius)
                            scaleType = ImageView.ScaleType.CENTER_CROP
                            setBackgroundColor(
                                ContextCompat.getColor(
                                    requireContext(),
                                    R.color.transparent
                                )
                            )
                            // The click listener reads the ActivityInfo back from the view's tag
                            // instead of capturing data directly.
                            tag = it
                            setOnClickListener { v ->
                                if (v != null && v.tag != null && v.tag is ActivityInfo) {
                                    val tag = v.tag as ActivityInfo
                                    // An item with an empty activityURL does nothing on click, and
                                    // no event is posted for it.
                                    if (TextUtils.isEmpty(tag.activityURL)) {
                                        return@setOnClickListener
                                    }
                                    MeshowUtilActionEvent.postParamList(
                                        "802",
                                        "80228",
                                        tag.activityId.toString()
                                    )
                                    // Opens the activity page in a web view and passes the title,
                                    // content, image and URL as share extras, with inActivityFrom
                                    // set to 0.
                                    WebViewBuilder()
                                        .setContext(requireContext())
                                        .setUrl(tag.activityURL)
                                        .setTitle(tag.activityTITLE)
                                        .setIntentBuilder { intent ->
                                            intent.putExtra(
                                                "com.galmeto.meshow.ActionWebview.shareTitle",
                                                tag.activityTITLE
                                            )
                                            intent.putExtra(
                                                "com.galmeto.meshow.ActionWebview.shareContent",
                                                tag.shareContent
                                            )
                                            intent.putExtra(
                                                "com.galmeto.meshow.ActionWebview.shareImageUrl",
                                                tag.shareImage
                                            )
                                            intent.putExtra(
                                                "com.galmeto.meshow.ActionWebview.shareUrl",
                                                tag.shareUrl
                                            )
                                            intent.putExtra("inActivityFrom", 0)
                                        }
                                        .launch()

                                }

                            }
                        }
                    }
                    return view
                }

                // Only loads the image; radius, scale type and click handling were already set in
                // createImageView.
                override fun displayImage(context: Context?, data: ActivityInfo?, view: CornerView?) {
                    data?.let {
                        GlideUtil.loadImageUrl(view, it.topMobileURL)
                    }
                }

            })
        }
    }

    /**
     * Accessor for the pull-to-refresh layout held by this fragment's binding.
     */
    fun getFriendRefreshLayout(): SmartRefreshLayout {
        return binding.friendRefresh
    }

    /**
     * Accessor for the shared ShowPopManager instance this fragment uses.
     */
    fun getShowPopManagerPublic(): ShowPopManager {
        return showPopManager
    }

    /**
     * Detaches both managers and unregisters from HttpMessageDump; nulling httpTag makes a second
     * pass skip the unregister.
     */
    override fun onDestroy() {
        super.onDestroy()
        httpManager.clearFragment()
        showPopManager.release()
        if (httpTag != null) {
            HttpMessageDump.getInstance().unregister(httpTag)
            httpTag = null
        }
    }

    /**
     * When shown again the guide decision runs once more; when hidden, the notes start pop is
     * dismissed so it does not stay over another tab.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            initUserAndGuide()
        } else {
            showPopManager.dismissNotesStartPop()
        }

    }

    /**
     * userId is assigned before the entertainment-mode return, so it is set on every path. If the
     * notes guide flag is still false, users who are not make-friend users, have sex neither 1 nor
     * 2 and are not actors go to showGuideOrCheck. Other users take a one-time first-launch
     * branch, and after that only checkBulletFrame. Once the flag is true, showGuideOrCheck always
     * runs.
     */
    private fun initUserAndGuide() {
        userId = setting.userId.toString()

        if (MeshowSetting.getInstance().isEntertainmentMode()) {
            return
        }
        //判断是否进入过发布笔记流程
        if (!KKSpUtil.getSp().getBoolean("isEnterNotesGuide$userId", false)) {
            if (!setting.getUserProfile().isMakeFriendUser
                && setting.getUserProfile().sex != 1
                && setting.getUserProfile().sex != 2
                && !setting.getUserProfile().isActor()
            ) {
                showGuideOrCheck()
            } else if (firstLaunch) {
                // Cleared before the tabId check, so if another tab is active on first launch, the
                // guide is not tried again; later calls go to checkBulletFrame.
                firstLaunch = false
                if ((activity as MainActivity).tabId == "friend") {
                    // With friendPlaneAni on, the notes guide start pop is shown instead of the
                    // task and bullet frame chain.
                    if (MeshowSetting.getInstance().getAppConfig().isFriendPlaneAni()) {
                        showPopManager.showNotesGuideStart()
                    } else {
                        showGuideOrCheck()
                    }
                }
            } else {
                checkBulletFrame()
            }
        } else {
            showGuideOrCheck()
        }
    }

    /**
     * With everyday sign-in enabled, the task pop path runs, which itself falls back to the bullet
     * frame; otherwise the bullet frame check runs directly.
     */
    fun showGuideOrCheck() {
        if (MeshowSetting.getInstance().getAppConfig().isFriendEverydaySignIn()) {
            showTaskPopIfNeeded()
        } else {
            checkBulletFrame()
        }
    }

    /**
     * Stamps requestTime and then fires three independent loads whose callbacks may arrive in any
     * order.
     */
    private fun requestData() {
        requestTime = System.currentTimeMillis()
        httpManager.loadAppHall { appHall ->
            menuAdapter.setList(appHall)
        }
        httpManager.loadBannersOrNull { list ->
            if (list.isNullOrEmpty()) {
                binding.banner.visibility = View.GONE
                binding.friendTitleTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.kk_333333))
                binding.kkTitleText.setTextColor(ContextCompat.getColor(requireContext(), R.color.kk_2e2180))
            } else {
                binding.banner.visibility = View.VISIBLE
                binding.banner.setImages(list)
                binding.banner.start()
                binding.friendTitleTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.kk_ffffff))
                binding.kkTitleText.setTextColor(ContextCompat.getColor(requireContext(), R.color.kk_ffffff))
            }
        }
        httpManager.loadPartyModes { list ->
            if (list != null) {
                partyModes = list
                tabFragments.forEach {
                    if (it is MakeFriendPartyFragment) {
                        it.adapter.setPartyModes(partyModes)
                    }
                }
            }
        }
    }

    /**
     * A null or empty tab list leaves the current pages and selection untouched.
     */
    private fun initTab() {
        httpManager.loadFriendsTabs { list ->
            if (!list.isNullOrEmpty()) {
                setupTabs(list)
            }
        }
    }

    /**
     * A rebuild first removes the old fragments from childFragmentManager; commitAllowingStateLoss
     * lets this commit even after state is saved. It then clears the list, resets the adapter and
     * refills. tabType 1 adds a party page with categoryId taken from cataId, 2 adds a first page,
     * 3 adds an AV page, and any other type adds no page.
     */
    private fun setupTabs(tabs: List<FriendsTabInfo>) {
        if (tabFragments.size > 0) {
            if (binding.kkFriendVp.adapter != null) {
                val transaction = childFragmentManager.beginTransaction()
                for (fragment in tabFragments) {
                    transaction.remove(fragment)
                }
                transaction.commitAllowingStateLoss()
            }

            tabFragments.clear()
            binding.kkFriendVp.setAdapter(
                BaseFragmentStateAdapter(
                    childFragmentManager,
                    tabFragments,
                    tabs.map { it.tabName ?: "" }
                ))

        }
        tabs.forEach { tab ->
            when (tab.tabType) {
                1 -> {
                    tabFragments.add(MakeFriendPartyFragment().apply {
                        categoryId = tab.cataId
                        partyModes?.let {
                            adapter.setPartyModes(it)
                        }
                    })
                }

                2 -> {
                    tabFragments.add(MakeFriendFirstFragment())
                }

                3 -> {
                    tabFragments.add(MakeFriendAVFragment())
                }
            }
        }
        // 配置导航栏
        val commonNavigator = CommonNavigator(context)
        // One scaling title per tab, coloured from normal to selected; tapping a title moves the
        // ViewPager to that index.
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = tabs.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                return MyScaleTransitionPagerTitleView(context).apply {
                    text = tabs[index].tabName ?: ""
                    normalColor = ContextCompat.getColor(context, R.color.kk_a1a2a6)
                    selectedColor = ContextCompat.getColor(context, R.color.kk_333333)
                    setOnClickListener {
                        binding.kkFriendVp.setCurrentItem(index)
                    }
                }
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                // A single tab gets no indicator line.
                return if (tabs.size == 1) {
                    null // 只有一个 Tab 隐藏指示器
                } else {
                    LinePagerIndicator(context).apply {
                        mode = 2
                        setLineHeight(dp2px(3f).toFloat())
                        setLineWidth(dp2px(10f).toFloat())
                        setRoundRadius(dp2px(5f).toFloat())
                        setColors(ContextCompat.getColor(context, R.color.kk_ffd630))
                    }
                }
            }
        }
        binding.kkFriendVp.setAdapter(
            BaseFragmentStateAdapter(
                childFragmentManager,
                tabFragments,
                tabs.map { it.tabName ?: "" }
            ))
        binding.kkFriendMagic.navigator = commonNavigator
        // Clearing first stops repeated setupTabs calls from stacking listeners. The new listener
        // forwards scrolling to the indicator, records selectedTabIndex and posts the selected
        // tab's cataId.
        binding.kkFriendVp.clearOnPageChangeListeners()
        binding.kkFriendVp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                binding.kkFriendMagic.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                binding.kkFriendMagic.onPageSelected(position)
                selectedTabIndex = position
                if (selectedTabIndex > -1 && selectedTabIndex < tabs.size) {
                    MeshowUtilActionEvent.postParamList(
                        "802",
                        "80229",
                        tabs[selectedTabIndex].cataId.toString()
                    )
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                binding.kkFriendMagic.onPageScrollStateChanged(state)
            }
        })
        // The default comes from friendsTabIndex when it is below the page count, otherwise 0.
        // With 3 pages, an index of 2 stays 2; with 2 pages, it becomes 0.
        if (selectedTabIndex == -1) {
            selectedTabIndex =
                if (AppConfig.getInstance().getConfig().friendsTabIndex < tabFragments.size) AppConfig.getInstance().getConfig().friendsTabIndex else 0
        }
        // Clamps to 0..tabs.size-1. This catches a negative config index and an index kept from a
        // larger set of tabs, for example 3 when only 2 tabs remain.
        if (selectedTabIndex < 0 || selectedTabIndex > tabs.size - 1) {
            selectedTabIndex = 0
        }
        binding.kkFriendVp.currentItem = selectedTabIndex
        if (selectedTabIndex < tabs.size) {
            MeshowUtilActionEvent.postParamList("802", "80229", tabs[selectedTabIndex].cataId.toString())
        }
    }


    /**
     * Resets the selection to -1 so that setupTabs applies the default tab after the reload.
     */
    override fun loadData() {
        requestData()
        selectedTabIndex = -1
        initTab()
    }

    /**
     * Bounds-checked against tabFragments, so it does nothing while no page is selected or before
     * the tabs load.
     */
    private fun refreshSelectedTab() {
        if (selectedTabIndex > -1 && selectedTabIndex < tabFragments.size) {
            tabFragments[selectedTabIndex]
                .refresh()
        }
    }

    /**
     * Scrolls the selected page to the top and expands the app bar; it does not reload anything
     * itself.
     */
    private fun refreshAndHideProgress() {
        if (selectedTabIndex > -1 && selectedTabIndex < tabFragments.size) {
            tabFragments[selectedTabIndex].scrollToTop()
        }
        Util.expandAppBar(binding.friendAppbar)
    }

    /**
     * A null parser matches no branch, and -65472 is accepted but ignored. The branches differ in
     * scope: some only reset the view, some reload the header and the current tab, and some
     * rebuild the tabs with the default selection.
     */
    override fun onResult(parser: Parser?) {
        when (parser?.getMsgType()) {
            -65502 -> {
                // Skipped if the last requestData was within 180000 ms; for example, 100000 ms
                // after the last load nothing happens.
                if (System.currentTimeMillis() - requestTime > 180000) {
                    requestData()
                    refreshSelectedTab()
                }
            }

            -65472 -> {
            }

            -207 -> {
                refreshAndHideProgress()
                requestData()
                refreshSelectedTab()
                // Assumes this message type always arrives as an AppMsgParser; the cast throws
                // otherwise.
                pendingRefreshMode = (parser as AppMsgParser).getType()
            }

            -65501, -271 -> {
                requestData()
                selectedTabIndex = -1
                initTab()
            }

            -70 -> {
                // Acts only while the friend tab is current and the parser reports isEnabled as
                // false.
                if ((activity as MainActivity).tabId == "friend") {
                    if (!(parser as AppMsgParser).isEnabled()) {
                        initUserAndGuide()
                    }
                }
            }

            -65516 -> {
                requestData()
                selectedTabIndex = -1
                initTab()
            }

            -65227 -> {
                refreshAndHideProgress()
            }

            -301 -> {
                // Reloads only the task card's data; no pop is shown from here.
                taskCardPop.getUserTaskInfo()
            }

            -203, 10003001, 10003002 -> {
                requestData()
                refreshSelectedTab()
            }
        }
    }

    /**
     * Unlike loadData, this keeps selectedTabIndex, so the rebuilt tabs reopen on the same page,
     * clamped if it is now out of range.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        requestData()
        initTab()
        MeshowUtilActionEvent.postSimple("802", "93")
    }

    /**
     * Visitors are sent to login. Others first ask whether they already have a game, and the
     * answer decides between rejoining and matching.
     */
    fun onGameClicked(modeBtn: Int, context: Context) {
        if (CommonSetting.getInstance().isVisitor) {
            Util.toLogin(context)
            return
        }
        HttpTaskManager.getInstance().execute(
            GetSudExistGameReq(
                context,
                CommonSetting.getInstance().userId
            ) {
                onGameExistResult(context, modeBtn, it)
            })
    }

    /**
     * Does nothing when the bean or its data is null. When existGame is 1, a dialog offers to open
     * gameRoomJumpUrl, and cancelling does nothing; any other value starts matching with modeBtn.
     */
    private fun onGameExistResult(
        context: Context,
        modeBtn: Int,
        parser: ObjectValueParser<CommonBean<SudExistGame>>
    ) {
        val bean = parser.getValue() as CommonBean<*>?
        if (bean != null) {
            val data = bean.data as SudExistGame?
            if (data != null) {
                if (data.existGame == 1) {
                    val dialog: Dialog = KKDialog.Builder(context)
                        .setTitle(R.string.eh_has_game_room_tip)
                        .setNeutralButton(R.string.eh_cancel)
                        .setPositiveButton(R.string.eh_enter_room) { _ ->
                            UrlChecker.open(data.gameRoomJumpUrl)
                        }.create()
                    dialog.show()
                } else {
                    matchGame(modeBtn)
                }
            }
        }
    }

    /**
     * Uses the nullable context property, and the result is handled in onMatchResult.
     */
    private fun matchGame(modeBtn: Int) {
        HttpTaskManager.getInstance().execute(
            MatchSudGameReq(context, modeBtn) {
                onMatchResult(it)
            }
        )
    }

    /**
     * GameMatchPop is shown only when rc differs from 31000000; an equal rc shows nothing here.
     */
    private fun onMatchResult(parser: ObjectValueParser<CommonBean<SudExistGame>>) {
        if (parser.getRc() != 31000000L) {
            GameMatchPop(context, roomPoper, parser).let {
                roomPoper.attach(it)
                roomPoper.showWithGravityX(Gravity.BOTTOM)
            }
        }
    }

    /**
     * Requires a non-actor who is neither a make-friend user nor a family-whitelist user, with
     * bullet frames enabled in config and entertainment mode off. It is then skipped if the stored
     * time ZUtils.isToday reports as today, and the default 0L counts as never shown.
     */
    private fun checkBulletFrame() {
        if (!CommonSetting.getInstance().isActor()
            && !CommonSetting.getInstance().getUserProfile().isMakeFriendUser
            && !CommonSetting.getInstance().getUserProfile().isFamilyWhitelistUser
            && MeshowSetting.getInstance().getAppConfig().isFriendBulletFrame()
            && !MeshowSetting.getInstance().isEntertainmentMode()
        ) {
            if (!ZUtils.isToday(KKSpUtil.getSp().getLong("bulletFrameTime$userId", 0L))) {
                showBulletFramePop()
            }
        }
    }

    private fun showBulletFramePop() {
        // registerTimeVisible is 1 when registration is within 7 days and registerExitTime is not
        // today, otherwise 2. For example, registered 3 days ago with a last exit yesterday gives
        // 1, and registered 10 days ago gives 2.
        val registerTimeValid =
            Util.isWithinDays(setting.registerTime, 7) && !Util.isSameDay(
                System.currentTimeMillis(),
                setting.registerExitTime
            )
        val registerTimeVisible = if (registerTimeValid) 1 else 2
        httpManager.loadBulletFrame({
            // The time is stored only when the pop is actually shown, that is, on the friend tab
            // with non-null data, so an empty or off-tab result lets a later call try again the
            // same day.
            if (((activity as MainActivity).tabId == "friend") && it != null) {
                KKSpUtil.getSp().putLong("bulletFrameTime$userId", System.currentTimeMillis())
                bulletFramePop.setDatas(it)
                // Touching outside does not dismiss this pop.
                XPopup.Builder(context)
                    .shadowBgColor(ContextCompat.getColor(requireContext(), R.color.kk_4d000000))
                    .dismissOnTouchOutside(false)
                    .asCustom(bulletFramePop)
                    .show()
                MeshowUtilActionEvent.postParamList("802", "80225", it.roomId.toString())
            }
        }, registerTimeVisible)
    }

    /**
     * When the task pop is due, showTaskPop runs and the bullet frame check is left to its dismiss
     * callback; otherwise the bullet frame check runs immediately.
     */
    private fun showTaskPopIfNeeded() {
        if (!MeshowSetting.getInstance().isEntertainmentMode()) {
            if (!ZUtils.isToday(
                    KKSpUtil.getSp().getLong("isSameTimeLong$userId", 0L)
                )
            ) {
                showTaskPop()
                return
            }
        }
        checkBulletFrame()
    }

    /**
     * Off the friend tab, nothing is stored or shown, and the bullet frame is not checked on this
     * pass. Otherwise the time is stored and the sign start key is reset to 0 before the pop
     * appears.
     */
    private fun showTaskPop() {
        httpManager.loadTaskInfo {
            if ((activity as MainActivity).tabId != "friend") {
                return@loadTaskInfo
            }
            KKSpUtil.getSp().putLong("isSameTimeLong$userId", System.currentTimeMillis())
            KKSpUtil.getSp().putInt("MakeFriendsSignStartTimeKey$userId", 0)
            taskCardPop.setDatas(it)
            XPopup.Builder(context)
                .shadowBgColor(ContextCompat.getColor(requireContext(), R.color.kk_4d000000))
                .setPopupCallback(object : SimpleCallback() {
                    // Chains the bullet frame check after the task card closes, so the two pops
                    // never open at the same time from this path.
                    override fun onDismiss(view: BasePopupView?) {
                        checkBulletFrame()
                    }
                })
                .dismissOnTouchOutside(true)
                .asCustom(taskCardPop)
                .show()
        }
    }

}
