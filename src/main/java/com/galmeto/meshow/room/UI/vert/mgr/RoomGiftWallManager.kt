/*
 * Shows a rotating gift-wall banner in the vertical room view and opens a gift-wall pop from it.
 * Data arrives through a socket filter: messages with code 10034600 are parsed into
 * GiftWallTopInfo on the main thread, then refreshGiftWall rebuilds the page views and hands them
 * to TopAdapter, which backs VerticalCustomViewPage. Clicking a page, or receiving HTTP app
 * message -280, opens RoomGiftWallPop through the room pop stack for the current room profile. The
 * requested visibility is kept in a field and reapplied on lifecycle changes. pause and release2
 * drop the data, and destroy unregisters both listeners.
 */
package com.galmeto.meshow.room.UI.vert.mgr

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.room.gift.Gift
import com.galmeto.kkcommon.room.gift.GiftDataManager
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser
import com.galmeto.kkcommon.sns.http.parser.Parser
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.sns.socket.ISocketMsgFilter
import com.galmeto.kkcommon.sns.socket.SocketManager
import com.galmeto.kkcommon.struct.RoomInfo
import com.galmeto.kkcommon.struct.UserProfile
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.GsonUtil
import com.galmeto.kkcommon.util.QuickClickHelper
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.room.R
import com.galmeto.meshow.room.poplayout.RoomGiftWallPop
import com.galmeto.meshow.room.struct.GiftWallTopInfo
import com.galmeto.meshow.room.widget.VerticalCustomViewPage
import org.json.JSONObject

class RoomGiftWallManager(
    private val mContext: Context,
    val mView: View, roomPoper: RoomPopStack,
    private val checkVisitor: () -> Boolean
) :
    BaseMeshowVertManager(), IHttpCallback<Parser>, IMeshowVertMgr.ISudGameState {

    val giftWallLl: LinearLayout by lazy { mView.findViewById<LinearLayout>(R.id.ll_gift_wall) }
    /**
     * Last visibility requested through setGiftWallVisibility, kept so stop and setResumed can
     * apply it again.
     */
    private var visibility: Int = View.GONE
    val giftWallViewPage: VerticalCustomViewPage by lazy { mView.findViewById<VerticalCustomViewPage>(R.id.vp_gift_wall) }
    /**
     * Views built by refreshGiftWall, copied into TopAdapter by setPages.
     */
    private val pageViews: ArrayList<View> = ArrayList()
    private var userId: Long? = 0
    private var userProfile: UserProfile? = null
    private val topAdapter = TopAdapter()
    private var giftWallPop: RoomGiftWallPop? = null
    private var topInfo: GiftWallTopInfo? = null
    private var httpMessageId: String? = null
    private val popStack = roomPoper

    init {
        init()
    }

    private fun init() {
        giftWallViewPage.setDuration(4000)
        setGiftWallVisibility(View.GONE)
        // The id returned here is what destroy later passes to unregister.
        httpMessageId = HttpMessageDump.getInstance().addCallback(this)

        // topInfo is still null at construction, so this call returns at once; real content waits
        // for the socket message.
        refreshGiftWall()
    }

    private fun dispatchUserId() {
        if (!isForeground()) {
            return
        }

        userId?.let {
        }
    }

    /**
     * The request is always stored, but while isActive() is true the wall is forced to GONE. A
     * later call with the stored value shows it again once isActive() turns false.
     */
    private fun setGiftWallVisibility(visibility: Int) {
        this.visibility = visibility
        if (isActive()) {
            giftWallLl.visibility = View.GONE
        } else {
            giftWallLl.visibility = visibility
        }
    }

    override fun onResult(obj: Parser?) {
        // Only app messages matching -280 reach onMeshowMsg, which opens the pop for the current
        // profile, if there is one.
        obj?.notifyAppMsg(-280) { parser: AppMsgParser -> onMeshowMsg(parser) }
    }

    private fun onMeshowMsg(parser: AppMsgParser) {
        userProfile?.let {
            showGiftWallPop(it)
        }
    }

    private fun setGiftName(tvGiftName: TextView, gift: Gift) {
        // A gift with a null name leaves the label empty instead of printing "null".
        tvGiftName.text = gift.name ?: ""
    }

    private fun refreshGiftWall() {
        // With no data the current pages are left untouched. After pause or release2 this means
        // nothing is shown until new socket data arrives.
        val topInfo = this.topInfo ?: return
        // Old pages are cleared and the adapter reset before rebuilding, so a shorter new list
        // leaves no stale views.
        pageViews.clear()
        topAdapter.setPages(null)
        giftWallViewPage.setAdapter(topAdapter)

        // Only a non-empty scroll list makes the wall visible. An all-collection payload with an
        // empty list keeps whatever visibility was set before.
        if (topInfo.scrollGiftList?.isNotEmpty() == true) {
            setGiftWallVisibility(View.VISIBLE)
        }

        // The all-collection state takes precedence over the scroll list. It builds one fixed
        // page, so switching is stopped and paging disabled.
        if (topInfo.allCollection) {
            val pageView =
                LayoutInflater.from(mContext).inflate(
                    R.layout.layout_vert_room_gift_wall_item,
                    null
                )
            val ivGiftIcon = pageView.findViewById<ImageView>(R.id.iv_gift_icon)
            val tvGiftName = pageView.findViewById<TextView>(R.id.tv_gift_name)
            val tvStar = pageView.findViewById<TextView>(R.id.tv_star)
            ivGiftIcon.setImageResource(R.drawable.gift_wall_all_collection)
            tvGiftName.setText(R.string.gift_wall_all_collection_title)
            tvStar.setText(R.string.gift_wall_all_collection_star)
            tvStar.setTextColor(ContextCompat.getColor(mContext, R.color.gift_wall_all_collection_star))
            pageView.setOnClickListener { onAllCollectionClick(it) }
            pageViews.add(pageView)
            topAdapter.setPages(pageViews)

            giftWallViewPage.stopSwitch()
            giftWallViewPage.setPageEnabled(false)
        } else if (topInfo.scrollGiftList?.isNotEmpty() == true) {
            for (giftInfo in topInfo.scrollGiftList) {
                val pageView =
                    LayoutInflater.from(mContext).inflate(
                        R.layout.layout_vert_room_gift_wall_item,
                        null
                    )
                val ivGiftIcon = pageView.findViewById<ImageView>(R.id.iv_gift_icon)
                val tvGiftName = pageView.findViewById<TextView>(R.id.tv_gift_name)
                val tvStar = pageView.findViewById<TextView>(R.id.tv_star)
                val iconUrl = GiftDataManager.getInstance().getGiftIconUrl(giftInfo.giftId)
                GlideUtil.loadUrlImage(iconUrl, ivGiftIcon)
                // The name is filled in by the getGift callback instead of being read directly
                // here.
                GiftDataManager.getInstance().getGift(giftInfo.giftId.toLong(), { gift -> setGiftName(tvGiftName, gift) })
                // The star text is built as received count plus "/max" in two colours, e.g.
                // received 3 and max 10 gives "3" followed by "/10".
                val valueStr =
                    SpannableString(Util.formatCount(giftInfo.receivedCount))
                valueStr.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            mContext,
                            R.color.gift_wall_received_count
                        )
                    ),
                    0,
                    valueStr.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                val maxStr =
                    SpannableString("/" + Util.formatCount(giftInfo.maxCollectionCount))
                maxStr.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(mContext, R.color.gift_wall_max_count)
                    ),
                    0,
                    maxStr.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                tvStar.text = valueStr
                tvStar.append(maxStr)
                pageView.setOnClickListener { onGiftItemClick(it) }
                pageViews.add(pageView)
            }

            giftWallViewPage.setViewCount(pageViews.size)
            topAdapter.setPages(pageViews)
            // Starting at a multiple of the page count lands on the first page while leaving room
            // to scroll backwards. For 3 pages the item is 300, and 300 % 3 = 0.
            giftWallViewPage.setCurrentItem(pageViews.size * 100)
            giftWallViewPage.startSwitch()
            giftWallViewPage.setPageEnabled(true)
        }
    }

    override fun onRoomInfoChanged(roomInfo: RoomInfo?) {
        // RoomInfo is assigned directly as the profile later passed to the gift-wall pop.
        userProfile = roomInfo
        // The push room's socket (acquirePush) is a new one, built after the constructor: register there too.
        SocketManager.withInstance { it.addFilter(socketFilter) }
        roomInfo?.let {
            userId = it.userId
            dispatchUserId()
        }
    }

    override fun stop() {
        super.stop()
        // Reapplies the stored visibility so a change in isActive() takes effect.
        setGiftWallVisibility(visibility)
    }

    override fun setResumed(resumed: Int) {
        super.setResumed(resumed)
        setGiftWallVisibility(visibility)
    }

    override fun release2() {
        super.release2()
        topInfo = null
        pageViews.clear()
        topAdapter.setPages(null)
        setGiftWallVisibility(View.GONE)
    }

    override fun start2() {
        super.start2()
        // Hides the view without changing the stored visibility, so the next setGiftWallVisibility
        // call can restore it.
        giftWallLl.visibility = View.GONE
    }

    override fun pause() {
        super.pause()
        // Dropping topInfo makes refreshGiftWall a no-op until a new socket message supplies data.
        topInfo = null
        pageViews.clear()
        topAdapter.setPages(null)
        setGiftWallVisibility(View.GONE)
    }

    override fun destroy() {
        super.destroy()
        httpMessageId?.let { HttpMessageDump.getInstance().unregister(it) }
        httpMessageId = null
        // Removes the filter added both at construction and on each room-info change.
        SocketManager.withInstance { it.removeFilter(socketFilter) }
    }

    private val socketFilter = ISocketMsgFilter { l, jsonObject -> filterSocketMsg(l, jsonObject) }

    /**
     * Initializers run in declaration order, so registration has to follow the socketFilter
     * property. In the first init block the property would still be null.
     */
    init {
        SocketManager.withInstance { it.addFilter(socketFilter) }
    }


    private fun filterSocketMsg(l: Int, jsonObject: JSONObject?): Boolean {
        // Every branch returns false. The only side effect is refreshing the wall from a 10034600
        // message while in the foreground.
        if (l == 10034600) {
            run {
                if (!isForeground()) {
                    return false
                }
                jsonObject?.let {
                    // Parsing and the view rebuild both run on the main thread, because
                    // refreshGiftWall touches views.
                    runOnMain {
                        topInfo = GsonUtil.fromJson(
                            it.toString(),
                            GiftWallTopInfo::class.java
                        )
                        refreshGiftWall()
                    }
                }
            }
            return false
        }
        return false
    }

    private fun onAllCollectionClick(v: View) {
        userProfile?.let {
            showGiftWallPop(it)
        }
    }

    private fun onGiftItemClick(v: View) {
        userProfile?.let {
            showGiftWallPop(it)
        }
    }

    fun showGiftWallPop(userInfo: UserProfile) {
        // The quick-click throttle drops repeated taps. A true result from checkVisitor also
        // aborts before any pop is shown.
        if (!QuickClickHelper.isClickAllowed()) {
            return
        }

        if (checkVisitor()) {
            return
        }

        // The pop is created once and reused; only its profile is updated on each call.
        if (giftWallPop == null) {
            giftWallPop = RoomGiftWallPop(mContext)
        }
        giftWallPop?.setUserProfile(userInfo)
        popStack.setStackOptions(true, false).show(giftWallPop!!)
            .showAtGravity(Gravity.BOTTOM)
    }

    companion object

    inner class TopAdapter : PagerAdapter() {

        private val pages: ArrayList<View> = ArrayList()

        fun setPages(topPageViews: ArrayList<View>?) {
            pages.clear()
            if (topPageViews?.isNotEmpty() == true) {
                pages.addAll(topPageViews)
            }

            notifyDataSetChanged()
        }

        /**
         * Zero or one page gives a real count. Two or more report Int.MAX_VALUE so the pager can
         * keep scrolling in a loop.
         */
        override fun getCount(): Int {
            return when (pages.size) {
                0 -> 0
                1 -> 1
                else -> Int.MAX_VALUE
            }
        }

        override fun getItemPosition(any: Any): Int {
            return super.getItemPosition(any)
        }

        override fun instantiateItem(viewGroup: ViewGroup, i: Int): Any {
            // Positions wrap onto the page list, e.g. position 301 with 3 pages maps to index 1.
            val index = if (pages.size > 0) i % pages.size else 0
            // The same View serves many positions and a View can have only one parent, so it is
            // detached before being added again.
            viewGroup.removeView(pages[index])
            viewGroup.addView(pages[index], 0)
            return pages[index]
        }

        override fun destroyItem(viewGroup: ViewGroup, i: Int, any: Any) {

        }

        override fun isViewFromObject(view: View, any: Any): Boolean {
            // instantiateItem returns the page view itself, so identity comparison matches a view
            // to its position.
            return view === any
        }
    }
}
