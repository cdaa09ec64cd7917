/*
 * Shows a welfare card with two task lists on a two-page pager under a tab bar indicator. The
 * constructor inflates the card and builds two inner list holders, whose views fill viewList in
 * order. It then wires the pager adapter and the page listener, so tab clicks move the pager and
 * pager scrolls move the indicator. bindData acts only on TaskModel: it sets both titles, hands
 * the left and right lists to the two adapters, then posts a relayout. The same two page views are
 * reused for the life of the holder.
 */
package com.galmeto.meshow.welfare.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.room.R
import com.galmeto.meshow.room.widget.PageEnabledViewPager
import com.galmeto.meshow.welfare.WelfareUIManager
import com.galmeto.meshow.welfare.adapter.WelfareTaskAdapter
import com.galmeto.meshow.welfare.model.IWelfare
import com.galmeto.meshow.welfare.model.TaskModel
import com.galmeto.meshow.welfare.widget.WelfareTaskBarIndicator

class WelfareTaskViewHolder(private val context: Context?, parent: ViewGroup, listener: WelfareUIManager.WelfareListener?) :
    BaseWelfareViewHolder<IWelfare>(
        LayoutInflater.from(context).inflate(R.layout.welfare_task_layout, parent, false),
        listener
    ){
    // 两个 view （任务的）
    private val viewList: ArrayList<View> = arrayListOf()

    private val tabIndicator: WelfareTaskBarIndicator = itemView.findViewById(R.id.topbar_indicator)
    private val viewPager: PageEnabledViewPager = itemView.findViewById(R.id.vp_content)

    private val pageAdapter: TaskPageAdapter = TaskPageAdapter()

    private val firstTaskList: NormalTaskListViewHolder = NormalTaskListViewHolder(context)
    private val secondTaskList: NormalTaskListViewHolder = NormalTaskListViewHolder(context)

    /**
     * Keeps the indicator in step with the pager. Scroll offsets drive the indicator's motion and
     * the settled page selects its tab. Scroll state changes are ignored.
     */
    private val onPageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            tabIndicator.updateIndicatorPosition(position, positionOffset, positionOffsetPixels)
        }
        override fun onPageSelected(position: Int) {
            tabIndicator.selectTab(position)
        }
    }

    init {
        // Both colour arguments get the same colour resource, so the text colour does not change
        // with selection.
        tabIndicator.setTextColors(Util.getColorById(R.color.tab_text_color), Util.getColorById(R.color.tab_text_color))
        tabIndicator.setTextSizes(12, 18)
        tabIndicator.setTabClickCallBack {
            selectPage(it)
        }
        // The order of adding sets the page index. The first list is page 0 and the second is page
        // 1, matching the tab index that selectPage receives.
        viewList.add(firstTaskList.view)
        viewList.add(secondTaskList.view)
        viewPager.addOnPageChangeListener(onPageChangeListener)
        viewPager.adapter = pageAdapter
    }

    override fun bindData(data: IWelfare) {

        // Any data that is not a TaskModel is skipped, and the card keeps its previous titles and
        // lists.
        val taskModel = data as? TaskModel
        taskModel?.apply {
            tabIndicator.setLeftTitle(taskModel.leftTitle)
            tabIndicator.setRightTitle(taskModel.rightTitle)

            firstTaskList.setTasks(taskModel.leftList)
            secondTaskList.setTasks(taskModel.rightList)
            // Posting defers the layout request until after this bind returns, so the pager
            // measures again once both adapters hold their new lists.
            viewPager.post {
                requestViewLayout()
            }
        }
    }

    private fun requestViewLayout() {
        viewPager.requestLayout()
    }

    private fun selectPage(index: Int) {
        viewPager.setCurrentItem(index)
    }

    inner class TaskPageAdapter : PagerAdapter() {
        override fun isViewFromObject(view: View, obj: Any) = view == obj
        override fun getCount() = viewList.size

        /**
         * Returns the page view itself as the key object, which isViewFromObject compares by
         * equality.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val root = viewList[position]
            root.tag = position
            container.addView(root)
            return root
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // Removes by position rather than by obj. Both refer to the same view, since
            // instantiateItem returned viewList[position].
            container.removeView(viewList[position])
        }
    }

    inner class NormalTaskListViewHolder(private val context: Context?) {
        /**
         * Inflated with no parent. The pager adapter attaches it when the page is instantiated.
         */
        val view: View = LayoutInflater.from(context).inflate(R.layout.normal_task_list_layout, null)
        private val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        /**
         * Passes in the outer holder's listener, so events from both lists reach the same
         * WelfareListener.
         */
        private val adapter = WelfareTaskAdapter(context, listener)
        init {
            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.adapter = adapter
        }

        fun setTasks(list: ArrayList<out IWelfare>?) {
            adapter.setItems(list)
        }
    }

}
