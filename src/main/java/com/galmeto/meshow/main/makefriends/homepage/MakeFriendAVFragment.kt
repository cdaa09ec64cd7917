/*
 * Shows a paged list of users to call by audio or video, fetched with FriendsVideoPageReq through
 * requestFriends. loadData issues each request and hands a successful list to showFriends, which
 * replaces or appends adapter items, sets the load-more state and records that page's user ids for
 * the next request to exclude. page, lastPage and excludeUserIds are shared state that a refresh
 * resets and a failed request rolls back. The pull-to-refresh layout belongs to the parent
 * MakeFriendsFragment, so initView must run inside that parent before any load. Tapping an item
 * opens a profile, and its go button fetches call entry info and shows a call action sheet.
 */
package com.galmeto.meshow.main.makefriends.homepage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.struct.CommonBean
import com.galmeto.kkcommon.util.MeshowUtilActionEvent
import com.galmeto.kkcommon.util.QuickClickHelper
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.widget.CustomLoadMoreView
import com.galmeto.kkcommon.widget.CustomProgressBar
import com.galmeto.kkim.util.getTypeSeven
import com.galmeto.meshow.MeshowSetting
import com.galmeto.meshow.R
import com.galmeto.meshow.account.UserLogin
import com.galmeto.meshow.avchat.AVChatManager
import com.galmeto.meshow.avchat.model.AVEntryInfo
import com.galmeto.meshow.avchat.pop.IMAVActionSheetPop
import com.galmeto.meshow.avchat.request.GetAVEntryInfoRequest
import com.galmeto.meshow.databinding.KkFragmentFriendsVideoBinding
import com.galmeto.meshow.http.FriendsVideoPageReq
import com.galmeto.meshow.main.makefriends.MakeFriendsFragment
import com.galmeto.meshow.main.makefriends.bean.FriendsHomePageBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class MakeFriendAVFragment :BaseMakeFriendsFragment<KkFragmentFriendsVideoBinding>()
    , OnItemChildClickListener, OnItemClickListener{

    /**
     * Assigned in initView only when a parent fragment exists, so any access without one throws.
     */
    private lateinit var friendRefresh : SmartRefreshLayout
    /**
     * Serves as the adapter's empty view, showing either the empty message or a retry prompt; null
     * if there was no context in initView.
     */
    private var progressBar: CustomProgressBar? = null
    /**
     * One-based page being requested; load-more increments it before asking and a failed load-more
     * decrements it back.
     */
    private var page = 1
    /**
     * Page in effect before the last refresh, restored when that refresh fails.
     */
    private var lastPage = 1
    /**
     * Also the end-of-list threshold: a page shorter than this stops load-more.
     */
    private var pageSize = 20
    /**
     * Comma-separated ids of the users on the last loaded page, sent with the next request and
     * cleared for a refresh.
     */
    private var excludeUserIds = ""
    private lateinit var roomPopStack: RoomPopStack
    private lateinit var avChatManager: AVChatManager

    val mAdapter by lazy { MakeFriendVideoAdapter() }

    private fun loadData(refresh: Boolean) {
        // Kept so a failed refresh can put back the exclusions it cleared.
        val lastIds = excludeUserIds
        if (refresh) {
            excludeUserIds = ""
        }
        requestFriends(page, pageSize, excludeUserIds, {
            if (refresh) {
                // A failed refresh restores the previous page and exclusions and shows a retry
                // prompt in the empty view. A failed next page steps the page back and marks
                // load-more as failed.
                page = lastPage
                excludeUserIds = lastIds
                progressBar?.showRetry(it) {
                    this@MakeFriendAVFragment.refresh()
                }
                friendRefresh.finishRefresh()
            } else {
                page--
                mAdapter.loadMoreModule.loadMoreFail()
            }
        },{
            showFriends(it)
        })
    }

    fun showFriends(friends: MutableList<FriendsHomePageBean>) {
        val dataSize = friends.size
        // Page one means a refresh result, so the list is replaced and the pull indicator stopped;
        // later pages only append.
        if (page == 1) {
            friendRefresh.finishRefresh()
            mAdapter.setList(friends)
            if (friends.isEmpty()) {
                progressBar?.setEmptyWithIcon(
                    getString(R.string.kk_friend_home_empty),
                    true
                )
            }
        } else if (dataSize > 0) {
            mAdapter.addData(friends)
        }
        // Example: 20 items keeps load-more active, 12 items ends it, and an empty later page ends
        // it too.
        if (dataSize < pageSize) {
            mAdapter.loadMoreModule.loadMoreEnd()
        } else {
            mAdapter.loadMoreModule.loadMoreComplete()
        }
        // Only this page's ids are kept, so each request excludes just the previous page; ids 5
        // and 9 give "5,9".
        excludeUserIds = ""
        val ex = StringBuffer()
        for (item in friends) {
            ex.append(item.userId.toString() + ",")
        }
        // drop the trailing comma; an empty page leaves nothing to exclude
        if (ex.isNotEmpty()) {
            excludeUserIds = ex.toString().substring(0, ex.toString().length - 1)
        }
    }

    override fun initView() {

        context?.let { progressBar = CustomProgressBar(it) }
        // The cast fails if the parent is any other fragment type.
        parentFragment?.let { friendRefresh = (it as MakeFriendsFragment).getFriendRefreshLayout() }
        roomPopStack = RoomPopStack(binding.root)
        avChatManager = AVChatManager(context, roomPopStack)
        avChatManager.mode = getTypeSeven()

        binding.recyclerView.apply {

            layoutManager = LinearLayoutManager(activity)

            progressBar?.let { mAdapter.setEmptyView(it) }


            adapter = this@MakeFriendAVFragment.mAdapter
            mAdapter.setOnItemClickListener(this@MakeFriendAVFragment)
            mAdapter.setOnItemChildClickListener(this@MakeFriendAVFragment)

            mAdapter.loadMoreModule.loadMoreView = CustomLoadMoreView()
            // Advances the page first; loadData(false) undoes the step if the request fails.
            mAdapter.loadMoreModule.setOnLoadMoreListener {
                page++
                loadData(false)
            }
        }

        // The first load runs as a refresh with page still at 1.
        loadData(true)
    }

    override fun scrollToTop() {
        binding.recyclerView.smoothScrollToPosition(0)
    }

    override fun loadData() {

    }

    override fun refresh() {
        // Saved before the reset so a failed refresh can restore the page and load-more continues
        // from there.
        lastPage = page
        page = 1
        loadData(true)
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): KkFragmentFriendsVideoBinding {
        return KkFragmentFriendsVideoBinding.inflate(inflater, container, false)
    }

    override fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        val userInfo = adapter.getItem(position) as FriendsHomePageBean
        when (view.id) {
            R.id.item_friend_video_iv_go -> {
                // Visitors are sent to login instead of starting a call.
                if (MeshowSetting.getInstance().isVisitor) {
                    UserLogin.startLogin(context)
                } else {
                    HttpTaskManager.getInstance().submit(
                        GetAVEntryInfoRequest(
                            context,
                            userInfo.userId
                        ) { iHttpResult ->
                            if (iHttpResult.isSuccess) {
                                // The manager needs both the entry info and the user id before
                                // showActionSheet; an unsuccessful request shows nothing.
                                avChatManager.entryInfo =
                                    (iHttpResult.value as CommonBean<AVEntryInfo?>).data
                                avChatManager.userId = userInfo.userId
                                avChatManager.showActionSheet(false, object : IMAVActionSheetPop.IMActionSheetListener {
                                    override fun onVideoCall() {
                                        // Each call choice reports an action event with its own
                                        // code and the user id; dismiss reports nothing.
                                        MeshowUtilActionEvent.postParamList("830", "83004", userInfo.userId.toString())
                                    }

                                    override fun onAudioCall() {
                                        MeshowUtilActionEvent.postParamList("830", "83003", userInfo.userId.toString())
                                    }

                                    override fun dismiss() {

                                    }

                                })

                                MeshowUtilActionEvent.postParamList("830", "83002", userInfo.userId.toString())
                            }
                        })

                }
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val userInfo = adapter.getItem(position) as FriendsHomePageBean
        // The profile opens and the event is reported only when QuickClickHelper permits this key.
        if (QuickClickHelper.canClick("avGoUserInfo")) {
            Util.openUserProfile(requireContext(), userInfo.userId, false,
                false, userInfo.portrait, true)
            MeshowUtilActionEvent.postParamList("830", "83001", userInfo.userId.toString())
        }
    }

    fun requestFriends(
        page: Int,
        pageSize: Int,
        excludeUserIds: String,
        onFail: (failMsg: String?)->Unit,
        onSuccess: (friends: MutableList<FriendsHomePageBean>)->Unit
    ) {
        // Both callbacks run from the request's result handler; a null result runs neither.
        HttpTaskManager.getInstance()
            .submit(FriendsVideoPageReq(context, page, pageSize, excludeUserIds) { result ->
                if (result == null) return@FriendsVideoPageReq
                if (result.isSuccess) {
                    onSuccess(result.list as MutableList<FriendsHomePageBean>)
                } else if (result.resultCode != 40010013L) {
                    onFail(getString(R.string.kk_meshow_channel_no_newwork_tip))
                }
            })
    }
}
