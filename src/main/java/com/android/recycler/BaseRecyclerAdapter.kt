/*
 * Keeps a list of items for a RecyclerView and pairs each change with the matching notify call.
 * Methods that change the list lock on the adapter instance. Subclasses supply the view holders
 * and the binding.
 */
package com.android.recycler

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerAdapter<T>(val context: Context?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * getItems returns this same list rather than a copy, so changes made through it send no
     * notification.
     */
    private val items = arrayListOf<T>()

    @Synchronized
    open fun clearItems() {
        this.items.clear()
        notifyDataSetChanged()
    }

    protected fun getItems(): ArrayList<T> {
        return items
    }

    fun isEmpty2(): Boolean {
        return this.items.isEmpty()
    }

    fun getItem(i: Int): T? {
        return items[i]
    }

    override fun getItemCount() = items.size

    @Synchronized
    open fun add(t: T?): Boolean {
        // The size is read before adding, so it equals the new item's position. For example, with
        // 3 items the insert is reported at 3.
        val index = items.size
        return if (t != null && items.add(t)) {
            notifyItemInserted(index)
            return true
        } else {
            return false
        }
    }

    @Synchronized
    open fun addAll2(list: Collection<T>?): Boolean {
        if (list != null) {
            val cache = items.size
            // An empty collection makes addAll return false, so no range is reported.
            return if (items.addAll(list)) {
                notifyItemRangeInserted(cache, list.size)
                return true
            } else {

                return false
            }
        } else {
            return false
        }
    }

    @Synchronized
    open fun addAll(location: Int, list: Collection<T>): Boolean {
        return if (items.addAll(location, list)) {
            notifyItemRangeInserted(location, list.size)
            return true
        } else {
            false
        }
    }

    @Synchronized
    open fun insert(i: Int, t: T?) {
        if (t != null) {
            items.add(i, t)
            notifyItemInserted(i)
        }
    }


    @Synchronized
    open fun remove(i: Int) {
        // An out-of-range index is caught and printed, and the list stays unchanged. After
        // removing index 2 of 5 items, positions 2 and 3 are rebound.
        try {
            items.removeAt(i)
            notifyItemRemoved(i)
            notifyItemRangeChanged(i, this.itemCount - i)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
