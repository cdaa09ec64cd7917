/*
 * Shows a full-screen pop-up that lists the user's fan clubs page by page so one nameplate can be
 * picked, and FansGroupNameplateSelectRankAdapter passes a tap to the caller's Callback1. getView
 * builds the list and empties it. Requests start only when setSelectedActorId resets paging to
 * page 1. Each response goes from loadPage through onPageLoaded into updateList, which replaces or
 * appends rows and decides whether the load-more footer stays. pageIndex is the state these steps
 * share.
 */
package com.galmeto.meshow.fansgroup

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.aspsine.irecyclerview.IRecyclerView
import com.galmeto.kkbasiclib.callbacks.Callback1
import com.galmeto.kkcommon.pop.RoomPopableWithWindow
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.meshow.R
import com.galmeto.meshow.room.sns.req.GetUserFanInfoListReq
import com.galmeto.meshow.room.struct.FansClubInfo
import com.galmeto.meshow.room.struct.FansClubList
import com.galmeto.meshow.room.struct.FansClubListData

class FansGroupNameplateSelectPop(
    private val context: Context,
    private val stack: RoomPopStack?,
    private val callback: Callback1<FansClubInfo>
) : RoomPopableWithWindow() {

    /**
     * Null until getView runs; updateList returns early while it is null, so responses that arrive
     * before then are not shown.
     */
    private var rootView: View? = null
    private var recyclerView: IRecyclerView? = null
    private var rankAdapter: FansGroupNameplateSelectRankAdapter? = null

    private val pageSize = 10
    /**
     * 1-based number of the next page to request; setSelectedActorId resets it to 1 and
     * onPageLoaded advances it.
     */
    private var pageIndex = 1
    /**
     * actorId of the worn nameplate; it is pushed into the adapter whenever a first page is shown.
     */
    private var selectedActorId: Long = NamePlateManagerActivity.getWearTypeActor()

    override fun getView(): View? {
        rootView = LayoutInflater.from(context).inflate(R.layout.kk_fans_group_nameplate_select_pop, null)
        rootView?.findViewById<View>(R.id.back)?.setOnClickListener { onBackClick(it) }

        rankAdapter = FansGroupNameplateSelectRankAdapter(context, callback)
        recyclerView = rootView?.findViewById(R.id.list)
        recyclerView?.itemAnimator = DefaultItemAnimator()
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.setLoadMoreEnabled(true)
        recyclerView?.setLoadMoreFooterView(R.layout.kk_room_mem_item_loadmore)
        recyclerView?.setOnLoadMoreListener { onLoadMore() }
        recyclerView?.setIAdapter(rankAdapter)

        // Called with null, so the adapter is cleared and load-more is turned off; rows appear
        // only after setSelectedActorId loads page 1.
        updateList(false, null)

        return rootView
    }

    override fun getAnimStyle(): Int {
        return R.style.AnimationRightFade
    }

    override fun getBackground(): Drawable {
        return context.resources.getDrawable(android.R.color.transparent)
    }

    override fun getTag(): String {
        return "FansGroupNameplateSelectPop"
    }

    override fun getPriority(): Int {
        return 0
    }

    override fun getWidth(): Int {
        return WindowManager.LayoutParams.MATCH_PARENT
    }

    override fun getHeight(): Int {
        return WindowManager.LayoutParams.MATCH_PARENT
    }

    override fun getPosition(): Int {
        return 0
    }

    override fun isShowing2(): Boolean {
        return false
    }

    /**
     * Closes the pop on top of the stack; does nothing when no stack was given.
     */
    private fun onBackClick(v: View) {
        stack?.dismissCurrent()
    }

    /**
     * Marks the worn actor and restarts paging from the first page, so the list is refreshed in
     * place.
     */
    fun setSelectedActorId(actorId: Long) {
        selectedActorId = actorId
        rankAdapter?.setSelectedActorId(actorId)
        pageIndex = 1
        loadPage(pageIndex)
    }

    private fun onLoadMore() {
        // pageIndex already points at the next page, because onPageLoaded advances it after each
        // successful response.
        loadPage(pageIndex)
    }

    /**
     * 加载分页
     */
    private fun loadPage(p: Int) {
        // The page number is captured in the lambda so onPageLoaded knows whether this response
        // replaces the list or extends it.
        HttpTaskManager.getInstance().submit(GetUserFanInfoListReq(context, true, pageSize, p) { `object` ->
            onPageLoaded(p, `object`)
        })
    }

    /**
     * 处理分页请求结果
     */
    private fun onPageLoaded(p: Int, `object`: ObjectValueParser<*>?) {
        // Advanced only on a successful response, so a failed page is asked for again on the next
        // load-more.
        if (`object` != null && `object`.isSuccess) {
            pageIndex += 1
            // Page 1 replaces the rows and resets the selection and path prefix; any later page is
            // appended.
            val isLoadMore = p != 1
            updateList(isLoadMore, (`object`.value as FansClubListData?)?.data)
        }
    }

    /**
     * 更新列表列表
     */
    private fun updateList(isLoadMore: Boolean, info: FansClubList?) {
        if (rootView == null) {
            return
        }

        if (!isLoadMore) {
            rankAdapter?.setSelectedActorId(selectedActorId)
            rankAdapter?.setPathPrefix(info?.pathPrefix)
        }

        rankAdapter?.updateItems(info?.userFanInfoList, isLoadMore)

        // A short page ends paging: with pageSize 10, a page of 10 rows keeps load-more on, while
        // 7 rows, an empty list or a missing list turn it off.
        val loadComplete = info?.userFanInfoList == null || info.userFanInfoList.size < pageSize

        recyclerView?.setLoadMoreEnabled(!loadComplete)
        if (loadComplete) {
            // An empty View replaces the footer layout, so no loading row stays at the end of a
            // finished list.
            recyclerView?.setLoadMoreFooterView(View(context))
        } else {
            recyclerView?.setLoadMoreFooterView(R.layout.kk_room_mem_item_loadmore)
        }
    }

}
