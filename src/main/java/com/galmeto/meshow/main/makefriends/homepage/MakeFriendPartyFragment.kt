/*
 * Shows a paged list of party rooms for one category, inside a host fragment that owns the
 * pull-to-refresh layout. initView wires up the adapter and the load-more listener, then calls
 * refresh. refresh resets page to 1, and loadData asks HttpManager for that page. showPartyList
 * then replaces or appends the items and either keeps load-more open or ends it. A successful
 * refresh also fetches a banner and inserts it into the list. The page counters are shared by the
 * load-more listener, refresh and the request callbacks, and each keeps them in step.
 */
package com.galmeto.meshow.main.makefriends.homepage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.galmeto.kkcommon.util.EnterFromManager
import com.galmeto.kkcommon.util.MeshowUtilActionEvent
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.widget.CustomLoadMoreView
import com.galmeto.kkcommon.widget.CustomProgressBar
import com.galmeto.meshow.R
import com.galmeto.meshow.databinding.KkFragmentFriendsPartyBinding
import com.galmeto.meshow.main.makefriends.MakeFriendsFragment
import com.galmeto.meshow.main.makefriends.manager.HttpManager
import com.galmeto.meshow.room.roomdata.RoomDataCollection
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class MakeFriendPartyFragment : BaseMakeFriendsFragment<KkFragmentFriendsPartyBinding>(), OnItemChildClickListener,
    OnItemClickListener {
    private lateinit var friendRefresh: SmartRefreshLayout
    private var progressBar: CustomProgressBar? = null
    /**
     * Set this before initView, whose refresh() loads the first page. A later change only applies
     * to the next load.
     */
    var categoryId = 2102
    private var page = 1
    private var lastPage = 1
    private var pageSize = 20
    private var cursor: String = ""
    val adapter by lazy { MakeFriendPartyAdapter() }
    private val httpManager by lazy { HttpManager.instance }
    private val insertLimit = 3
    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): KkFragmentFriendsPartyBinding {
        return KkFragmentFriendsPartyBinding.inflate(inflater, parent, false)
    }

    override fun initView() {
        // The progress bar exists only when a context is attached, and it serves as the adapter's
        // empty view, where the retry and empty messages appear.
        context?.let { progressBar = CustomProgressBar(it) }
        // Must be hosted in MakeFriendsFragment, or the cast throws. With no parent, friendRefresh
        // stays uninitialised and the later finishRefresh() calls throw.
        parentFragment?.let { friendRefresh = (it as MakeFriendsFragment).getFriendRefreshLayout() }
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        progressBar?.let { adapter.setEmptyView(it) }
        binding.recyclerView.adapter = adapter
        adapter.setOnItemClickListener(this)
        adapter.setOnItemChildClickListener(this)
        adapter.loadMoreModule.loadMoreView = CustomLoadMoreView()
        adapter.loadMoreModule.setOnLoadMoreListener {
            // page is advanced before the request, and the failure branch in loadData steps it
            // back.
            page++
            loadData(false)
        }
        refresh()
    }

    override fun scrollToTop() {
        binding.recyclerView.smoothScrollToPosition(0)
    }

    override fun loadData() {

    }

    override fun refresh() {
        // Saves the page reached so far, so a failed refresh can restore it.
        lastPage = page
        page = 1
        loadData(true)
    }

    private fun loadData(isRefresh: Boolean) {
        cursor = if (isRefresh) "" else cursor
        httpManager.loadColumnData(categoryId, page, pageSize, {
            if (isRefresh) {
                // The previous page is restored, so the list on screen keeps paging; retry
                // reloads page 1 through refresh.
                page = lastPage
                progressBar?.showRetry(it) { refresh() }
                friendRefresh.finishRefresh()
            } else {
                // Undoes the load-more increment, so the next load-more asks for the same page
                // again.
                page--
                adapter.loadMoreModule.loadMoreFail()
            }
        }, { items: List<MakeFriendItemParty> ->
            showPartyList(items)
            if (isRefresh) {
                httpManager.loadBannerParty(categoryId) {
                    // the banner goes after at most insertLimit items
                    val pos = if (items.size > insertLimit) insertLimit else items.size
                    adapter.addData(pos, it)
                }
            }
        })
    }

    fun showPartyList(list: List<MakeFriendItemParty>) {
        val size = list.size
        // page is 1 only after refresh, so this branch replaces the whole list; an empty result
        // shows the no-anchor message in the empty view.
        if (page == 1) {
            friendRefresh.finishRefresh()
            adapter.setList(list)
            if (list.isEmpty()) {
                progressBar?.setEmptyWithIcon(getString(R.string.kk_friend_no_anchor), true)
            }
        } else if (size> 0) {
            adapter.addData(list)
        }
        // A short page means no more data: with pageSize 20, 7 items end load-more and 20 keep it
        // open. An empty first page also ends it.
        if (size < pageSize) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The cast assumes every adapter item is a MakeFriendItemParty.
        val item = adapter.getItem(position) as MakeFriendItemParty
        // Items without a roomNode ignore the tap.
        item.roomNode?.let {
            // The shared room data gets this category's channel and the tapped position before the
            // room opens.
            RoomDataCollection.FRIEND_CATEGORY_ROOM.channelId = categoryId.toLong()
            RoomDataCollection.loadedCount = position
            Util.openRoom(requireContext(), it.userId, it.roomId, it.roomSource,
                it.streamType, EnterFromManager.FromItem.Friend_Main.buildName())
            MeshowUtilActionEvent.postParamList("836",
                "83601",
                it.cataId.toString(), it.roomId.toString())
        }
    }
}
