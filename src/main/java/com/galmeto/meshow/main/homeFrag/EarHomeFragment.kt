/*
 * Drives a home list whose adapter holds a banner header and hall entries. These are a type-1 menu
 * entry, a type-0 entry and one type-2 entry per room. loadHall(false) resets to page 1, fetches
 * the hall menu, then chains loadRoomPage and replaces the whole list. loadHall(true) appends the
 * next page through the adapter's load-more module. listLoaded gates load-more until a fresh load
 * has delivered its first page, and pageIndex is shared by both paths. Banners load separately and
 * attach the header on their first success, while onResult reloads everything on certain app
 * messages received through HttpMessageDump.
 */
package com.galmeto.meshow.main.homeFrag

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.LoadingPopupView
import com.galmeto.kkbasiclib.callbacks.Callback2
import com.galmeto.kkbasiclib.struct.RoomNode
import com.galmeto.kkcommon.KKCommonApplication
import com.galmeto.kkcommon.pop.RoomPoper
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser
import com.galmeto.kkcommon.sns.http.parser.Parser
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetBannerListReq
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetPersonInfoReq
import com.galmeto.kkcommon.struct.ActivityInfo
import com.galmeto.kkcommon.widget.EarAnimProgressBar
import com.galmeto.meshow.MeshowSetting
import com.galmeto.meshow.R
import com.galmeto.meshow.databinding.KkEarHomeFragmentBinding
import com.galmeto.meshow.http.GetAppHallReq
import com.galmeto.meshow.http.GetPartyRoomModeConfig
import com.galmeto.meshow.main.homeFrag.adapter.EarHomeAdapter
import com.galmeto.meshow.main.homeFrag.bean.AppHallItemEntity
import com.galmeto.meshow.main.homeFrag.bean.AppHallTaskBean
import com.galmeto.meshow.main.homeFrag.i.HomeInterface
import com.galmeto.meshow.main.homeFrag.v.EarHomeHeader
import com.galmeto.meshow.main.search.SearchActivity
import com.galmeto.meshow.room.sns.req.ColumnDataReq
import com.galmeto.meshow.room.struct.ColumnItem
import com.galmeto.meshow.struct.Channel
import com.galmeto.meshow.struct.HotSearch

class EarHomeFragment : Fragment(), HomeInterface.IView, IHttpCallback<Parser> {
    /**
     * Tag returned by HttpMessageDump.addCallback. Non-null means this fragment is registered, and
     * it is cleared on unregistering, so it pairs one addCallback with one unregister.
     */
    private var dumpTag: String? = null
    lateinit var mBinding: KkEarHomeFragmentBinding
    lateinit var mHeader: EarHomeHeader
    /**
     * Lazy because mBinding is only assigned in onCreateView, so the adapter must not be touched
     * before the view exists.
     */
    private val adapter: EarHomeAdapter by lazy {
        EarHomeAdapter(mBinding.root)
    }

    private val roomPoper: RoomPoper by lazy {
        RoomPoper(mBinding.root)
    }
    private val loadingPopup: LoadingPopupView by lazy {
        XPopup.Builder(requireContext()).asLoading()
    }
    private var banners: ArrayList<ActivityInfo> = ArrayList()

    /**
     * One-based page number. Page n asks for offset (n - 1) * pageSize, so page 3 with 20 per page
     * starts at 40.
     */
    private var pageIndex: Int = 1
    private var pageSize: Int = 20
    private var firstLoad = true
    private var emptyBar: EarAnimProgressBar? = null
    /**
     * Reset to false before every fresh load and set true when its first room page returns. The
     * load-more listener ignores requests while it is false.
     */
    private var listLoaded = false

    /**
     * On a zero result code, stores the banners and either refreshes the existing header or, on
     * the first success, attaches mHeader.
     */
    private fun loadBanners() {
        HttpTaskManager.getInstance().submit(
            GetBannerListReq({ parser ->
                if (parser.resultCode == 0L) {
                    banners = parser.banners
                    val hasHeader = adapter.hasHeaderLayout()
                    if (hasHeader) {
                        mHeader.setNewBannerData(banners)
                    } else {
                        // Lets the header show together with the empty view when there are no list
                        // rows yet.
                        adapter.headerWithEmptyEnable = true

                        adapter.addHeaderView(mHeader)

                        // The header is inserted above existing rows, so scrolling to position 0
                        // brings the new header into view.
                        mBinding.homeList.scrollToPosition(0)

                        mHeader.setNewBannerData(banners)
                    }
                }
            }, GetBannerListReq.BANNER_TYPE_19, false)
        )
    }

    /**
     * Refetches the current user's info on every resume; the empty callback ignores the response.
     */
    private fun loadPersonInfo() {
        HttpTaskManager.getInstance().submit(
            GetPersonInfoReq(activity, MeshowSetting.getInstance().userId) { }
        )
    }

    /**
     * totalList is a local buffer filled inside the response callbacks, so rows reach the adapter
     * only after the requests return.
     */
    private fun loadHall(loadMore: Boolean) {
        val totalList = ArrayList<AppHallItemEntity>()

        if (!loadMore) {
            // A fresh load always restarts paging at page 1 before the hall request goes out.
            pageIndex = 1;
            HttpTaskManager.getInstance().submit(GetAppHallReq(context, hall@{ parser ->
                if (!isAdded) return@hall
                mBinding.refreshLayout.isRefreshing = false;
                // A failed hall request adds no menu entry but still goes on to load rooms, so
                // rooms can appear without the menu.
                if (parser != null && parser.isSuccess) {
                    val hallTaskBean = parser.value as AppHallTaskBean?
                    val entity = AppHallItemEntity(1, hallTaskBean?.menuList)
                    totalList.add(entity)
                }
                // Rooms are requested only after the hall responds, which keeps the menu entry
                // ahead of the room entries in totalList.
                loadRoomPage(pageIndex) { success, roomNodes ->
                    listLoaded = true
                    if (success) {
                        if (roomNodes != null && roomNodes.size > 0) {

                            // The type-0 entry is added only when at least one room came back, and
                            // it always precedes the room entries.
                            val entity = AppHallItemEntity(0, null)
                            totalList.add(entity)

                            for (roomNode in roomNodes) {
                                val entity = AppHallItemEntity(2, null, roomNode)
                                totalList.add(entity)
                            }
                        }
                        adapter.loadMoreModule.loadMoreComplete()

                    } else {
                        //没有更多了
                        adapter.loadMoreModule.loadMoreEnd(true)
                    }
                    // setList replaces the whole content. After a failed room page, the list keeps
                    // only the menu entry, or shows emptyBar if that is missing too.
                    adapter.setList(totalList)
                }
            }))
        } else {
            // Pre-increments the shared pageIndex, so from page 1 this requests page 2 at offset
            // 20.
            loadRoomPage(++pageIndex) { success, nodes ->
                if (success) {
                    if (nodes != null && nodes.size > 0) {
                        for (roomNode in nodes) {
                            val entity = AppHallItemEntity(2, null, roomNode)
                            totalList.add(entity)
                        }
                        // addData appends to the current rows instead of replacing them.
                        adapter.addData(totalList)
                        adapter.loadMoreModule.loadMoreComplete()
                    } else {
                        //没有更多了
                        adapter.loadMoreModule.loadMoreEnd(true)
                    }
                } else {
                    // Rolls pageIndex back so the retry offered by loadMoreFail asks for the same
                    // page again.
                    pageIndex--
                    adapter.loadMoreModule.loadMoreFail()
                }
            }
        }
    }

    /**
     * Reports success as a zero result code along with the parsed rooms. The offset comes from the
     * pageIndex parameter, which shadows the field of the same name.
     */
    private fun loadRoomPage(pageIndex: Int, callback: Callback2<Boolean, List<RoomNode>>) {
        HttpTaskManager.getInstance().submit(
            ColumnDataReq(
                requireContext(),
                { parser ->
                    parser?.let {
                        callback.accept(parser.resultCode == 0L, it.roomNodes)
                    }
                },
                2368,
                ColumnItem.cdnState.API,
                (pageIndex - 1) * pageSize,
                pageSize,
                0,
                1,
            )
        )
    }

    /**
     * Wires the list, its listeners and the first requests each time the view is created; mHeader
     * is kept on the fragment and built only once.
     */
    fun initViews() {
        // Sizes the placeholder view to the status bar height so the content starts below the bar.
        mBinding.statusBarView.layoutParams.height = ImmersionBar.getStatusBarHeight(this)
        if (!::mHeader.isInitialized) mHeader = EarHomeHeader(requireActivity())

        emptyBar = EarAnimProgressBar(context)
        emptyBar!!.showNoneData("列表为空", false)
        adapter.setEmptyView(emptyBar!!)
        mBinding.homeList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mBinding.homeList.adapter = adapter

        // Mirrors the list's scroll onto shaderView by the same dy. When scrolling stops at the
        // very top, it resets shaderView to zero so accumulated offsets cannot leave it
        // misaligned.
        mBinding.homeList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(
                        -1
                    ) && mBinding.shaderView.scrollY != 0
                ) {
                    mBinding.shaderView.scrollY = 0
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                mBinding.shaderView.scrollBy(0, dy)
            }
        })

        // Prevents load-more from requesting page 2 while the first page of a fresh load is still
        // in flight.
        adapter.loadMoreModule.setOnLoadMoreListener {
            if (listLoaded)
                loadHall(true)
        }

        // Pull-to-refresh marks the list unloaded, then reloads the hall from page 1 and refetches
        // the banners.
        mBinding.refreshLayout.setOnRefreshListener {

            KKCommonApplication.getInstance().isPaused = false
            listLoaded = false
            loadHall(false)
            loadBanners()
        }

        // Shows imageView3 only while the list can still scroll up, that is, when it is not at the
        // top.
        mBinding.homeList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (!mBinding.homeList.canScrollVertically(-1)) {
                    mBinding.imageView3.visibility = View.GONE
                } else {
                    mBinding.imageView3.visibility = View.VISIBLE
                }
            }
        })
        loadBanners()
        loadPartyRoomMode()

        mBinding.searchText.setOnClickListener {
            startActivity(Intent(context, SearchActivity::class.java))
        }

        // The first hall load runs after the adapter and listeners are attached, so its rows land
        // in a ready list.
        loadHall(false)
    }


    fun inflateBinding(inflater: LayoutInflater, parent: ViewGroup?) : KkEarHomeFragmentBinding{
        return DataBindingUtil.inflate(inflater, R.layout.kk_ear_home_fragment, parent, false)
    }

    /**
     * On success, unwraps the GetPartyRoomModeConfig.Values result and passes it to the adapter. A
     * failure leaves the adapter's modes unchanged.
     */
    fun loadPartyRoomMode() {
        HttpTaskManager.getInstance().submit(
            GetPartyRoomModeConfig(requireContext(),
                {
                    if (it.isSuccess) {
                        val result = (it.value as GetPartyRoomModeConfig.Values).value
                        adapter.setPartyModes(result)
                    }
                })
        )
    }


    /**
     * HomeInterface.IView callbacks that this screen leaves empty.
     */
    override fun showHotSearch(list: MutableList<HotSearch>?) {
    }

    override fun showChannels(channels: MutableList<Channel>?) {
    }


    override fun onCreateView(
        inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        mBinding = inflateBinding(inflater,parent)
        // dumpTag survives view recreation, so the fragment registers only once until onDestroy
        // clears it.
        if (dumpTag == null) dumpTag = HttpMessageDump.getInstance().addCallback(this)
        return mBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering follows the fragment's destruction, pairing with the one-time registration
        // in onCreateView.
        if (dumpTag != null) {
            HttpMessageDump.getInstance().unregister(dumpTag!!)
            dumpTag = null
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Each time the fragment is shown again, the hall reloads from page 1; the banners are not
        // refetched here.
        if (!hidden) {
            listLoaded = false
            loadHall(false)
        }
    }

    override fun onResume() {
        super.onResume()
        loadPersonInfo()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    /**
     * Login (-65501) and the home reload message (-65488) reload the banners and the hall from
     * page 1, as the channel home does.
     */
    private fun AppMsgParser.handleMsg() {
        when (mode) {
            -65501, -65488 -> {
                loadBanners()
                listLoaded = false
                loadHall(false)
            }
        }
    }

    override fun onResult(p: Parser) {
        // Only AppMsgParser results are acted on; every other parser type passes through
        // unhandled.
        when (p) {
            is AppMsgParser -> {
                p.handleMsg()
            }

        }
    }
}
