/*
 * Feeds a ViewPager one AICollectionPreviewView per AICollectionData item. setDataList and setData
 * replace the backing list and call notifyDataSetChanged. The pager then uses getCount and
 * instantiateItem, which builds a fresh view, binds the item and click listener, adds the view to
 * the container and records it in viewList and viewByPosition; destroyItem undoes all three. Each
 * page's key object is its own view, so isViewFromObject compares the two directly.
 */
package com.galmeto.kkai.album.preview

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.galmeto.kkai.album.model.AICollectionData

class AICollectionPreviewAdapter(
    private var context: Context,
    private var enabled: Boolean,
    private var clickListener: View.OnClickListener?
) : PagerAdapter() {
    private val dataList = ArrayList<AICollectionData>()
    private val viewList = ArrayList<AICollectionPreviewView>()
    private val viewByPosition = HashMap<Int, AICollectionPreviewView>()
    /**
     * Copies the caller's items into the adapter's own list, so a null argument leaves the pager
     * empty.
     */
    fun setDataList(dataList: ArrayList<AICollectionData>?) {
        this.dataList.clear()
        if (dataList != null) {
            this.dataList.addAll(dataList)

        }
        notifyDataSetChanged()
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        if (obj is AICollectionPreviewView) {
            container.removeView(obj)
            viewList.remove(obj)
            // The identity check keeps a view registered later for the same position from being
            // dropped.
            if (viewByPosition[position] === obj) {
                viewByPosition.remove(position)
            }
        }
    }

    override fun getCount(): Int {
        return dataList.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    fun getData(position: Int): AICollectionData {
        return dataList[position]
    }

    fun setData(data: AICollectionData?) {
        dataList.clear()
        if (data != null) {
            dataList.add(data)
        }
        notifyDataSetChanged()
    }

    fun getView(position: Int): AICollectionPreviewView? {
        // Returns null when no view is currently held for that position.
        return viewByPosition[position]
    }

    override fun instantiateItem(container: ViewGroup, position: Int): AICollectionPreviewView {
        val view = AICollectionPreviewView(context)
        view.setData(dataList[position])
        view.setOnClickListener(clickListener)
        container.addView(view)
        viewList.add(view)
        viewByPosition[position] = view
        return view
    }
}
