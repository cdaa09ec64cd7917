/*
 * A bottom popup listing recent buyers of one published NFT, 20 per page. The page counter is
 * shared by every load. A refresh resets it to 1, and it advances only after a page with items
 * arrives. Opening the popup sets up the list and loads page 1. The adapter's load-more listener
 * requests further pages, and each response chooses between showing items, the empty view or the
 * end of the list.
 */
package com.galmeto.meshow.nft.pop

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.core.BottomPopupView
import com.galmeto.kkcommon.sns.http.parser.DataValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.widget.CustomProgressBar
import com.galmeto.meshow.nft.adapter.NftRecentBuyAdapter
import com.galmeto.meshow.nft.nftdetail.bean.NftRecentBuyInfo
import com.galmeto.meshow.nft.nftdetail.bean.RecentBuyListBean
import com.galmeto.meshow.nft.nftdetail.req.NftRecentBuyReq
import com.galmeto.meshow.room.R

class RecentFavoritesPop(context: Context, var publishNftId: String) : BottomPopupView(context) {
	/**
	 * One-based number of the next page to request.
	 */
	private var page = 1

	private var adapter: NftRecentBuyAdapter? = null

	private var loadingBar: CustomProgressBar? = null

	var rcv: RecyclerView? = null

	var emptyView: View? = null

	override fun initPopupContent() {
		super.initPopupContent()

		findViewById<View>(R.id.iv_close).setOnClickListener {
			onCloseClick(it)
		}
		initRecyclerView()
	}

	private fun onCloseClick(view: View) {
		dismiss()
	}

	override fun getImplLayoutId(): Int {
		return R.layout.recent_favorites_pop
	}

	private fun initRecyclerView() {
		rcv = findViewById<View>(R.id.rcv_recent_buy) as RecyclerView
		emptyView = findViewById(R.id.empty_view)
		val layoutManager = LinearLayoutManager(context)
		rcv!!.setLayoutManager(layoutManager)
		loadingBar = CustomProgressBar(context)
		adapter = NftRecentBuyAdapter()
		// The progress bar stands in as the adapter's empty view while page 1 loads;
		// showRecentBuyList hides it.
		adapter!!.setEmptyView(loadingBar!!)

		adapter!!.loadMoreModule.setOnLoadMoreListener {
			onLoadMore()
		}
		rcv!!.setAdapter(adapter)
		loadRecentBuys(true)
	}

	private fun onLoadMore() {
		adapter!!.loadMoreModule.isLoading
		loadRecentBuys(false)
	}

	fun loadRecentBuys(isRefresh: Boolean) {
		if (isRefresh) {
			page = 1
		}
		// The request carries the current page and PAGE_SIZE, and its callback passes the parsed
		// value on to onRecentBuyResponse.
		HttpTaskManager.getInstance()
			.submit(NftRecentBuyReq(context,
				publishNftId,
				page,
				PAGE_SIZE) { parser: DataValueParser<RecentBuyListBean> ->
				onRecentBuyResponse(parser)
			})
	}

	private fun onRecentBuyResponse(parser: DataValueParser<RecentBuyListBean>) {
		val respInfo = parser.value
		handleRecentBuyList(respInfo)
	}

	private fun handleRecentBuyList(bean: RecentBuyListBean) {
		val recentBuyList = bean.recentBuyList
		if (recentBuyList != null) {
			// A null list and an empty list are handled alike: on page 1 the empty view shows, on
			// later pages loading ends.
			if (recentBuyList.size == 0) {
				if (page == 1) {
					showEmptyView()
				} else {
					showLoadEnd()
				}
			} else {
				showRecentBuyList(page == 1, recentBuyList.toList())
				// For example, a first response with 20 items replaces the list and sets page to
				// 2, so the next load-more asks for page 2. A short page does not stop loading;
				// only a following empty or null page does.
				page++
			}
		} else {
			if (page == 1) {
				showEmptyView()
			} else {
				showLoadEnd()
			}
		}
	}

	fun showRecentBuyList(needRefresh: Boolean, list: List<NftRecentBuyInfo>?) {
		loadingBar!!.hideAll()
		if (needRefresh) {
			// Page 1 replaces the adapter's data, while later pages append and call
			// loadMoreComplete so the next scroll can trigger another load.
			adapter!!.setNewInstance(list?.toMutableList())
		} else {
			adapter!!.addData(list!!)
			adapter!!.loadMoreModule.loadMoreComplete()
		}
	}

	fun showEmptyView() {
		// The empty view takes the list's place by hiding the RecyclerView entirely.
		emptyView!!.visibility = View.VISIBLE
		rcv!!.visibility = View.GONE
	}


	fun showLoadEnd() {
		// Passing true hides the load-more footer rather than showing an end-of-list message.
		adapter!!.loadMoreModule.loadMoreEnd(true)
	}

	companion object {
		private const val PAGE_SIZE = 20
	}
}
