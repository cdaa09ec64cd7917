/*
 * Shows the room's activity icons at the top of the screen. After sorting, the first two activity
 * views go into fixed slots, and any others rotate in an endless, auto-playing pager that has a
 * page indicator. Adds and removes are posted to the main thread. There the sorted list is
 * updated, the pager tail is rebuilt from index 2 onward, the pager is set up again and the slots
 * are refilled. Lifecycle overrides switch the container's visibility, while destroy and release2
 * clear both lists, detach the adapter, stop auto-play and cancel any stored animators.
 */
package com.galmeto.meshow.room.UI.vert.mgr

import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.viewpager.widget.PagerAdapter
import com.galmeto.kkcommon.struct.RoomInfo
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.util.setViewGone
import com.galmeto.kkcommon.widget.CustomIndicator
import com.galmeto.meshow.room.R
import com.galmeto.meshow.room.widget.CustomViewPager
import com.galmeto.meshow.struct.ActivityView

open class RoomTopActivityManager(private val mContext: Context, private val mView: View, private val listener: IFunctionManagerListener) : BaseMeshowVertManager(),IMeshowVertMgr.ISudGameState{

    companion object

    private val topActivityContainer by lazy { mView.findViewById<ViewGroup>(R.id.top_activity_container) }
    private val itemRl1 by lazy { mView.findViewById<RelativeLayout>(R.id.item_rl_1) }
    private val itemRl2 by lazy { mView.findViewById<RelativeLayout>(R.id.item_rl_2) }
    private val itemRl3 by lazy { mView.findViewById<RelativeLayout>(R.id.item_rl_3) }
    /**
     * Reading the three lazy slots here resolves them during construction, so mView must already
     * hold these views. The list order decides which slot gets which sorted activity.
     */
    private val itemRls = arrayListOf(itemRl1, itemRl2, itemRl3)

    private val activityRoot by lazy { mView.findViewById<View>(R.id.activity_root) }

    private val viewFlipper by lazy { mView.findViewById<CustomViewPager>(R.id.view_flipper) }
    private val indicator by lazy { mView.findViewById<CustomIndicator>(R.id.indicator) }

    /**
     * Holds every added activity view, kept sorted, while pagerActivityList holds only the entries
     * from index 2 onward.
     */
    private val listPageView = ArrayList<ActivityView>()
    private val pagerActivityList = ArrayList<ActivityView>()
    private var pageCount = 0
    private var currentIndex = 0
    private var pagerAdapter = MyPagerAdapter()

    /**
     * Entries are cancelled and the map cleared in both destroy and release2.
     */
    private val animators = HashMap<Int, ObjectAnimator>()

    private fun hideActivityRoot() {
        // Hides the root only when it is VISIBLE, and an INVISIBLE root is left as it is.
        if (!(activityRoot == null || activityRoot.visibility != View.VISIBLE)) {
            activityRoot.visibility = View.GONE
        }
    }


    private fun cancelAnimators() {
        animators.forEach { (_, animator) ->
            animator.cancel()
        }
        animators.clear()
    }

    /**
     * Clears data and detaches the adapter, but the slot views and pageCount keep their current
     * contents.
     */
    private fun reset() {
        listPageView?.clear()
        pagerActivityList?.clear()
        viewFlipper?.adapter = null

        currentIndex = 0
        stopAutoPlay()
    }

    private fun updateItemViews() {
        for (i in 0 until itemRls.size) {
            // The bound 4 - 2 lets only slots 0 and 1 show an activity, so the third slot always
            // takes the else branch. For example, with 5 activities, slots 0 and 1 show sorted
            // items 0 and 1, and slot 2 is hidden.
            if (i < listPageView.size && i < 4 - 2) {
                val v = listPageView[i]
                v.selected = false
                itemRls[i].visibility = View.VISIBLE
                itemRls[i].tag = -1
                itemRls[i].removeAllViews()
                // A view can have only one parent, so it is detached from the pager or an earlier
                // slot before it is added here.
                if (v.view.parent != null && v.view.parent is ViewGroup) {
                    val p = v.view.parent as ViewGroup
                    p.removeView(v.view)
                }
                v.view.layoutParams = RelativeLayout.LayoutParams(
                    Util.dpToPx2(48f),
                    Util.dpToPx2(48f)
                )
                itemRls[i].addView(v.view)
                // The tag holds the activity's position, and -1 marks an empty slot.
                itemRls[i].tag = v.position
            } else {
                itemRls[i].tag = -1
                itemRls[i].removeAllViews()
                itemRls[i].visibility = View.GONE
            }
        }
    }

    private fun setupViewPager() {
        pageCount = pagerActivityList.size

        pagerAdapter.pageCount = pageCount
        pagerAdapter.setListActivityView(pagerActivityList)

        indicator.count = pageCount

        viewFlipper.setCustomPageChangeListener { pager, position ->
            if (!(pagerActivityList == null || pagerActivityList.size <= 0 || listener == null) && position % pagerActivityList.size < pagerActivityList.size) {
                listener.onActivityClicked(pagerActivityList[position % pagerActivityList.size])
            }

            // The indicator is stored in the pager's tag in setupViewPager, so it is read back
            // from there.
            if (pager.tag != null && (pager.tag as CustomIndicator).count > 0) {
                currentIndex = position % (pager.tag as CustomIndicator).count
                (pager.tag as CustomIndicator).setCurrentPosition(currentIndex)
            }
        }
        viewFlipper.setDuration(2000)
        viewFlipper.setAdapter(pagerAdapter)
        viewFlipper.tag = indicator
        // Starting at pageCount * 100 leaves room to swipe backward and lands on index 0. With 3
        // pages the start is 300, which wraps to 0.
        viewFlipper.currentItem = pageCount * 100
        viewFlipper.setViewCount(pageCount)
        // A single page neither rotates nor shows an indicator.
        if (pageCount > 1) {
            indicator.visibility = View.VISIBLE
            startAutoPlay()
        } else {
            indicator.visibility = View.GONE
            stopAutoPlay()
        }
    }

    private fun showActivityRoot() {
        if (!(activityRoot == null || activityRoot.visibility != View.GONE)) {
            activityRoot.visibility = View.VISIBLE
        }
    }

    fun startAutoPlay() {
        // Auto-play needs at least two pager items, which matches the condition in setupViewPager.
        if (viewFlipper != null && pagerActivityList != null && pagerActivityList.size > 1) {
            viewFlipper.startSwitch()
            viewFlipper.setPageEnabled(true)
        }
    }

    override fun stop() {
        super.stop()
        topActivityContainer.setViewGone(false)
    }

    fun stopAutoPlay() {
        if (viewFlipper != null) {
            viewFlipper.stopSwitch()
            viewFlipper.setPageEnabled(false)
        }
    }

    override fun setResumed(state: Int) {
        super.setResumed(state)
        // State 0 passes false to setViewGone, and any other state passes true.
        topActivityContainer.setViewGone(state != 0)
    }

    override fun onRoomInfoChanged(roomInfo: RoomInfo?) {

    }

    override fun destroy() {
        super.destroy()

        reset()

        cancelAnimators()
    }

    /**
     * Null views, views without an inner view, and views already in the list (compared with
     * equals) are dropped on the caller's thread before anything is posted.
     */
    fun addActivityView(view: ActivityView?) {
        if (view == null || view.view == null) {
            return
        }
        if (listPageView?.contains(view) == true) {
            return
        }
        runOnMain { addActivityOnUi(view) }
    }

    private fun addActivityOnUi(view: ActivityView) {
        listPageView?.add(view)
        // Sorting uses ActivityView's natural ordering, which decides which two activities take
        // the fixed slots.
        listPageView?.sort()

        // the first two activities are shown as fixed items, the rest go into the pager
        if (listPageView.size > 4 - 2) {
            pagerActivityList.clear()
            pagerActivityList.addAll(listPageView.subList(4 - 2, listPageView.size))

            // Pager entries are marked selected, and updateItemViews then clears the flag for the
            // two slot entries.
            pagerActivityList.forEach {
                it.selected = true
            }

            showActivityRoot()
            setupViewPager()
        } else {
            pagerActivityList.clear()
            stopAutoPlay()
            hideActivityRoot()
        }
        updateItemViews()
    }

    fun removeActivityView(view: ActivityView?) {
        if (listPageView == null || view == null || view.view == null) {
            return
        }
        runOnMain { removeActivityOnUi(view) }
    }

    private fun removeActivityOnUi(view: ActivityView) {
        // With two or fewer activities left, the pager list is emptied. The second setupViewPager
        // call then sets a page count of 0 and hides the indicator.
        listPageView.remove(view)
        if (listPageView.size > 4 - 2) {
            pagerActivityList.clear()
            pagerActivityList.addAll(listPageView.subList(4 - 2, listPageView.size))
            showActivityRoot()
            setupViewPager()
        } else {
            pagerActivityList.clear()
            stopAutoPlay()
            hideActivityRoot()
        }
        setupViewPager()
        updateItemViews()
    }

    override fun release2() {
        super.release2()
        // Hides the root directly rather than through hideActivityRoot, whatever its current
        // visibility.
        activityRoot.visibility = View.GONE
        reset()
        cancelAnimators()
    }

    override fun start2() {
        super.start2()
        // Passes true, while stop passes false.
        topActivityContainer.setViewGone(true)
    }

    interface ITopActivityListener {

        fun onActivityAdded(activityView: ActivityView?)

        fun onActivityClicked(activityView: ActivityView?)
    }

    interface IFunctionManagerListener {
        fun onActivityClicked(activityView: ActivityView?)
    }

    /**
     * Serves the pager views by wrapping positions. It gives 0 pages, 1 page, or Int.MAX_VALUE
     * pages when there are two or more, which makes looping endless.
     */
    private class MyPagerAdapter : PagerAdapter() {
        var pageCount = 0
        private lateinit var listActivityView: List<ActivityView>
        fun setListActivityView(list: List<ActivityView>) {
            listActivityView = list
        }

        override fun getCount(): Int {
            return if (pageCount == 0) {
                0
            } else {
                // throws if the list was never set
                listActivityView
                if (pageCount == 1) {
                    1
                } else {
                    Int.MAX_VALUE
                }
            }
        }

        /**
         * Identity comparison works because instantiateItem returns the view itself as the key.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Maps the virtual position onto the list, so position 302 with 3 pages gives index 2.
            val postion = if (pageCount > 0) position % pageCount else 0
            try {
                if (listActivityView[postion].view.parent != null && listActivityView[postion].view.parent is ViewGroup) {
                    val parent: ViewGroup =
                        listActivityView[postion].view.parent as ViewGroup
                    parent.removeView(listActivityView[postion].view)
                }
                container.removeView(listActivityView[postion].view)
                // The view is moved from wherever it was attached and inserted at index 0 of the
                // container.
                container.addView(listActivityView[postion].view, 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return listActivityView[postion].view
        }

        /**
         * Views are not removed here. They stay attached until instantiateItem or updateItemViews
         * moves them to another parent.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {}
    }
}
