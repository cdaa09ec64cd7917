/*
 * Single-type adapter that builds a NormalTaskViewHolder for every row and binds each one with the
 * item at its position.
 */
package com.galmeto.meshow.welfare.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.meshow.welfare.WelfareUIManager
import com.galmeto.meshow.welfare.holder.NormalTaskViewHolder
import com.galmeto.meshow.welfare.model.IWelfare

class WelfareTaskAdapter(private val context: Context?,private val listener: WelfareUIManager.WelfareListener?) :
    RecyclerView.Adapter<NormalTaskViewHolder>() {

    private var items = ArrayList<IWelfare>()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NormalTaskViewHolder {
        return NormalTaskViewHolder(context,parent, listener)
    }

    /**
     * Accepts a list of any IWelfare subtype. A null list is ignored; otherwise the contents are
     * copied into the adapter's own list and every row is redrawn.
     */
    fun setItems(items: ArrayList<out IWelfare>?) {
        if (items != null) {
            this.items.clear()
            this.items.addAll(items)
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: NormalTaskViewHolder, position: Int) {
        // Each item is bound as a plain IWelfare, so the holder gets the item with no type check
        // here.
        val item = items[position]
        holder.bindData(item)
    }
}
