/*
 * Shows a paged list of friend recommendations with a banner row, and turns taps on rows into
 * live-room, profile, chat or greeting actions. initView sets up the adapter and the load-more
 * listener, then calls refresh, which resets to page 1. loadHomeList runs both fresh and next-page
 * requests through HttpManager and passes each result to setHomeList. The fields pageIndex,
 * lastPageIndex and userIds are shared between these steps: setHomeList stores the ids of the
 * latest page for the next request, and the failure callbacks roll the page and ids back.
 * friendRefresh is assigned in initView only when a parent fragment is present.
 */
package com.galmeto.meshow.main.makefriends.homepage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.galmeto.kkcommon.CommonSetting
import com.galmeto.kkcommon.Global
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump
import com.galmeto.kkcommon.struct.ActivityInfo
import com.galmeto.kkcommon.util.EnterFromManager
import com.galmeto.kkcommon.util.MeshowUtilActionEvent
import com.galmeto.kkcommon.util.QuickClickHelper
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.widget.CustomLoadMoreView
import com.galmeto.kkcommon.widget.CustomProgressBar
import com.galmeto.kkim.util.IMDetailUtil
import com.galmeto.kkim.util.getTypeThree
import com.galmeto.meshow.MeshowSetting
import com.galmeto.meshow.R
import com.galmeto.meshow.account.UserLogin
import com.galmeto.meshow.databinding.KkFragmentFriendsFirstBinding
import com.galmeto.meshow.main.makefriends.MakeFriendsFragment
import com.galmeto.meshow.main.makefriends.manager.HttpManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class MakeFriendFirstFragment : BaseMakeFriendsFragment<KkFragmentFriendsFirstBinding>(),
    OnItemChildClickListener, OnItemClickListener {

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): KkFragmentFriendsFirstBinding = KkFragmentFriendsFirstBinding.inflate(inflater, container, false)

    /**
     * One-based page number of the page being requested; load-more increments it before the
     * request starts.
     */
    private var pageIndex = 1
    /**
     * Page that was current before a refresh, kept so a failed fresh load can go back to it.
     */
    private var lastPageIndex = 1
    /**
     * A page shorter than this size is taken as the last one and ends load-more.
     */
    private var pageSize = 20
    private var progressBar: CustomProgressBar? = null
    private lateinit var friendRefresh: SmartRefreshLayout
    /**
     * Comma-joined user ids of the most recent page, for example "11,42", sent with the next page
     * request.
     */
    private var userIds = ""
    private val mAdapter by lazy { MakeFriendAdapter() }
    /**
     * Last banner list received; while it is empty, the next non-empty result inserts a new banner
     * row.
     */
    private var banners: ArrayList<ActivityInfo> = ArrayList()
    private val mHttpManager by lazy { HttpManager.instance }
    private val setting by lazy { CommonSetting.getInstance() }

    override fun loadData() {
    }

    override fun refresh() {
        // Remember the current page before resetting, so the failure path in loadHomeList can
        // restore it.
        lastPageIndex = pageIndex
        pageIndex = 1
        loadHomeList(true)
    }

    override fun initView() {
        context?.let {
            progressBar = CustomProgressBar(it)
        }

        parentFragment?.let {
            friendRefresh = (it as MakeFriendsFragment).getFriendRefreshLayout()
        }

        val recyclerView = binding.recyclerView
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // The progress bar serves as the adapter's empty view, so it later shows either the retry
        // prompt or the empty message.
        progressBar?.let { mAdapter.setEmptyView(it) }

        with(recyclerView) {
            adapter = mAdapter
            // With no item animator, updates such as notifyItemChanged are applied without
            // animation.
            itemAnimator = null
        }

        mAdapter.apply {
            setOnItemClickListener(this@MakeFriendFirstFragment)
            setOnItemChildClickListener(this@MakeFriendFirstFragment)
            loadMoreModule.loadMoreView = CustomLoadMoreView()
            loadMoreModule.setOnLoadMoreListener {
                // If the request fails, the failure branch of loadHomeList decrements this again,
                // so the same page is asked for on the next attempt.
                pageIndex++
                loadHomeList(false)
            }
        }
        // Triggers the first load as soon as the views are wired.
        refresh()
    }

    override fun scrollToTop() {
        binding.recyclerView.smoothScrollToPosition(0)
    }

    /**
     * A fresh load clears userIds; a later page sends the user ids collected from the previous
     * page. On failure, a fresh load restores the previous page and ids, shows a retry on the
     * empty view and stops the pull-to-refresh, while a load-more steps the page back and marks
     * it as failed.
     */
    private fun loadHomeList(isFresh: Boolean) {
        // Saved so that a failed fresh load can put the previous page's ids back.
        val lastIds = userIds
        userIds = if (isFresh) "" else userIds
        mHttpManager.loadHomePage(pageIndex, pageSize,
            userIds, banners, { type ->
                if (isFresh) {
                    pageIndex = lastPageIndex
                    userIds = lastIds
                    progressBar?.showRetry(type) { refresh() }
                    friendRefresh.finishRefresh()
                } else {
                    pageIndex--
                    mAdapter.loadMoreModule.loadMoreFail()
                }
            }) {
            // setHomeList reads pageIndex to decide whether to replace the list or append to it.
            setHomeList(it)
            if (isFresh) {
                // Banners are requested only after a fresh load, once the list has been replaced.
                setBanner()
            }
        }
    }

    private fun setBanner() {
        mHttpManager.loadBanners {
            // An empty result changes no rows, but it still overwrites banners below. A differing
            // list is compared element by element through ArrayList equality and replaces the row;
            // an equal list leaves the row as it is.
            if (it.isNotEmpty()) {
                if (banners.isEmpty()) {
                    showBanner(it, true)
                } else if (banners != it) {
                    showBanner(it, false)
                }
            }
            banners = it
        }
    }

    private fun showBanner(list: ArrayList<ActivityInfo>, isAdd: Boolean) {
        if (isAdd) {
            // Inserts the banner entry at index MakeFriendsFragment.pageLimit and then redraws the
            // whole list.
            mAdapter.addData(
                MakeFriendsFragment.pageLimit, MakeFriendItemEntity(
                    MakeFriendItemType.bannerItem.ordinal,
                    activityInfos = list
                )
            )
            mAdapter.notifyDataSetChanged()
        } else {
            // Overwrites the entry at the same index, which should be the banner row inserted
            // earlier.
            mAdapter.setData(
                MakeFriendsFragment.pageLimit, MakeFriendItemEntity(
                    MakeFriendItemType.bannerItem.ordinal,
                    activityInfos = list
                )
            )
        }
    }

    fun setHomeList(list: List<MakeFriendItemEntity>) {
        val size = list.size
        // Page 1 replaces all rows and stops the pull-to-refresh; an empty first page switches the
        // empty view to the icon-and-message state.
        if (pageIndex == 1) {
            friendRefresh.finishRefresh()
            mAdapter.setList(list)
            if (list.isEmpty()) {
                progressBar?.setEmptyWithIcon(getString(R.string.kk_friend_home_empty), true)
            }
        } else if (size > 0) {
            mAdapter.addData(list)
        }

        // For example, 20 rows call loadMoreComplete and allow another page, while 12 rows call
        // loadMoreEnd and stop further loading.
        if (size < pageSize)
            mAdapter.loadMoreModule.loadMoreEnd()
        else
            mAdapter.loadMoreModule.loadMoreComplete()

        userIds = ""
        val sb = StringBuffer()
        // Only commonItem rows add ids; banner rows are skipped.
        list.forEach { item ->
            if (item.itemType == MakeFriendItemType.commonItem.ordinal) {
                sb.append(item.homePageBean?.userId).append(',')
            }
        }
        // Ids 11 and 42 build "11,42,", and the line below trims this to "11,42".
        val result = sb.toString()
        // drop the trailing comma; a page without user items leaves nothing to trim
        userIds = if (result.isEmpty()) "" else result.substring(0, sb.toString().length - 1)
        // Reports the ids shown on this page with the list's event codes.
        MeshowUtilActionEvent.postParamList("802", "80288", userIds)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val friendItemEntity = adapter.getItem(position) as MakeFriendItemEntity
        // Rows without a homePageBean, such as the banner, ignore child taps.
        val bean = friendItemEntity.homePageBean ?: return
        when (view.id) {
            R.id.item_friend_iv_head -> {
                // Each action has its own throttle key, so repeated taps on the same control in
                // quick succession are dropped.
                if (QuickClickHelper.isNotFastClick("goUserInfo")) {
                    // For a user who is live, the live room is tried first; the trailing lambda
                    // opens the profile instead, and jumpToUserLiveRoom decides when to call it.
                    if (bean.liveStatus == 1) {
                        Util.jumpToUserLiveRoom(
                            context, bean.userId,
                            EnterFromManager.FromItem.Friend_Friend.buildName()
                        ) {
                            Util.openUserProfile(
                                context,
                                bean.userId,
                                false,
                                false,
                                bean.portrait,
                                true
                            )
                        }
                    } else {
                        Util.openUserProfile(
                            context,
                            bean.userId,
                            false,
                            false,
                            bean.portrait,
                            true
                        )
                    }

                    // Records the profile tap whichever branch ran above.
                    MeshowUtilActionEvent.insertProfileRemark(
                        context, "802", "80205", bean.userId
                    )
                }
            }
            R.id.item_friend_iv_choose_right -> {
                if (QuickClickHelper.isNotFastClick("goImChatOrLove")) {
                    // Visitors are sent to login and skip the event log below.
                    if (MeshowSetting.getInstance().isVisitor()) {
                        UserLogin.startLogin(context)
                        return
                    }
                    if (Global.isChatOnlyMode()) {
                        openChat(bean.userId)
                    } else {
                        // A pending greeting first asks for the heart-card count. On failure the
                        // whole list is refreshed. On success it sends the greeting message, shows
                        // a toast and, when cards remain, opens the heart-card pop-up from the
                        // parent fragment.
                        if (bean.heartbeatGreeting) {
                            mHttpManager.loadHeartCardNum(bean.userId, {
                                refresh()
                            }, { num ->
                                HttpMessageDump.getInstance()
                                    .sendNow(-250, bean.userId)
                                Util.showToastOnUiThread(getString(R.string.kk_friend_home_heart))
                                if (num > 0) {
                                    (parentFragment as MakeFriendsFragment).getShowPopManagerPublic().showHeartCardPop(
                                        num
                                    )
                                }
                                // Clearing the flag and redrawing the row with an "itemChanged"
                                // payload updates only this row, not the whole list.
                                bean.heartbeatGreeting = false
                                adapter.notifyItemChanged(position, "itemChanged")
                            }
                            )
                        } else {
                            openChat(bean.userId)
                        }
                    }

                    // The label uses heartbeatGreeting as it is when this line runs; the success
                    // callback above sets it to false later.
                    MeshowUtilActionEvent.postParamList(
                        "802", "80206", bean.userId.toString(),
                        if (bean.heartbeatGreeting) getString(R.string.kk_friends_supplement_str6) else getString(
                            R.string.kk_friends_supplement_str7
                        ), position.toString()
                    )
                }
            }
            else -> {
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (QuickClickHelper.isNotFastClick("goImChat")) {
            val friendItemEntity = adapter.getItem(position) as MakeFriendItemEntity
            val bean = friendItemEntity.homePageBean ?: return
            // A live user's room is tried first, and the lambda falls back to chat.
            if (bean.liveStatus == 1) {
                Util.jumpToUserLiveRoom(
                    context, bean.userId,
                    EnterFromManager.FromItem.Friend_Friend.buildName()
                ) {
                    openChat(bean.userId)
                }
            } else {
                openChat(bean.userId)
            }
            MeshowUtilActionEvent.postParamList("802", "80215", bean.userId.toString())
        }
    }

    /**
     * Visitors are sent to login and tapping one's own row only shows a toast; any other user
     * opens a chat of the type given by getTypeThree.
     */
    private fun openChat(userId: Long) {
        if (setting.isVisitor) {
            UserLogin.startLogin(context)
        } else {
            if (setting.userId == userId) {
                Util.showToastById(R.string.kk_page_date_myself_t)
            } else {
                IMDetailUtil.openChatById(context, userId, getTypeThree())
            }
        }
    }
}
