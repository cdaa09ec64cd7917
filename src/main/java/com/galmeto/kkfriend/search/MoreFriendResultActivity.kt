/*
 * Shows a paged list of friend search results for the key passed in the launching intent's
 * "mSearchKey" extra. onCreate reads that key and calls initViews, which sets up the title bar and
 * list, puts a FriendSearchAdapter in mode 2, requests the first page and registers a load-more
 * handler for later pages. Each loadData call shows a blocking loading popup, adjusts the shared
 * pageNum and submits a request. The request's callback then replaces or appends the adapter data
 * and reports the load-more state.
 */
package com.galmeto.kkfriend.search

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.LoadingPopupView
import com.galmeto.kkcommon.activity.BaseActivity
import com.galmeto.kkcommon.sns.http.parser.RoomParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetFriendSearchDetailListReq
import com.galmeto.kkcommon.widget.EarAnimProgressBar
import com.galmeto.kkfriend.R
import com.galmeto.kkfriend.databinding.LayoutFriendMoreResultActivityBinding
import com.galmeto.kkfriend.search.adapter.FriendSearchAdapter

class MoreFriendResultActivity : BaseActivity() {
    val binding by lazy { LayoutFriendMoreResultActivityBinding.inflate(layoutInflater) }
    /**
     * The popup has no shadow and ignores outside touches, so it stays up until a request callback
     * dismisses it.
     */
    val loadingPopup: LoadingPopupView by lazy {
        XPopup.Builder(this)
            .hasShadowBg(false)
            .dismissOnTouchOutside(false)
            .asLoading()
    }
    private var searchKey: String? = null
    /**
     * A 1-based page index sent with every request; it is advanced before a load-more request and
     * rolled back when that request fails.
     */
    private var pageNum = 1
    private var pageSize = 20
    private var loadingBar: EarAnimProgressBar? = null
    private val searchAdapter: FriendSearchAdapter by lazy { FriendSearchAdapter() }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        searchKey = intent.getStringExtra("mSearchKey")
        initViews()
    }

    fun loadData(key: String?, isMore: Boolean) {
        // A null or empty key returns before the popup shows and before pageNum changes, so
        // nothing is requested.
        if (key.isNullOrEmpty()) return
        loadingPopup.show()
        // Example: after the first page pageNum is 1, a load-more sets it to 2, and a failed
        // load-more sets it back to 1, so a retry asks for page 2 again.
        if (isMore) pageNum += 1 else pageNum = 1
        HttpTaskManager.getInstance().submit(
            GetFriendSearchDetailListReq(
                this,
                object : IHttpCallback<RoomParser> {
                    override fun onResult(result: RoomParser?) {
                        loadingPopup.dismiss()
                        if (result != null && result.isSuccess) {
                            // A missing or empty page counts as the end of results: load-more
                            // stops and the adapter data is left unchanged.
                            if (result.roomList == null || result.roomList.size <= 0) {
                                searchAdapter.loadMoreModule.loadMoreEnd(true)
                                return
                            }
                            if (isMore) {
                                searchAdapter.addData(result.roomList)
                            } else {
                                searchAdapter.setNewInstance(result.roomList)
                                // Lets the adapter's header and empty view show together once a
                                // first page has been set.
                                searchAdapter.headerWithEmptyEnable = true
                            }
                            searchAdapter.loadMoreModule.loadMoreComplete()
                        } else {
                            if (isMore) pageNum -= 1
                            searchAdapter.loadMoreModule.loadMoreFail()
                        }
                    }
                },
                searchKey,
                pageSize,
                pageNum,
                2
            )
        )
    }

    fun initViews() {
        initTitleBar(
            getString(R.string.more_friend_result_title), { finish() }, null
        )
        loadingBar = EarAnimProgressBar(this)
        loadingBar?.showNoneData("列表为空", false)
        searchAdapter.setEmptyView(R.layout.layout_friend_search_empty)
        searchAdapter.setMode(2)
        binding.resultList.layoutManager = LinearLayoutManager(this)
        binding.resultList.adapter = searchAdapter
        // Page 1 is requested right away; later pages come only from the load-more listener, which
        // passes isMore = true.
        loadData(searchKey, false)
        searchAdapter.loadMoreModule.setOnLoadMoreListener {
            loadData(searchKey, true)
        }
    }

    companion object
}
