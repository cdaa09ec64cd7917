/*
 * Shows a list of hint items in a RecyclerView, with one HintItemViewHolder per row. When a row
 * binds, its holder receives the item, its position and whatever click listener the adapter holds
 * at that moment.
 */
package com.galmeto.android.debug.sdk.kit.hint

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.android.debug.sdk.kit.hint.HintManagerPageMsKitView.HintClickListener

class HintItemAdapter(private val context: Context?, private val items: ArrayList<HintItem>) : RecyclerView.Adapter<HintItemViewHolder>() {



    private var hintClickListener: HintClickListener? = null
    override fun getItemCount(): Int {
        return items.size
    }


    /**
     * Rows that are already bound keep the listener they were given, so a new listener only
     * reaches rows bound later.
     */
    fun setHintClickListener(listener: HintClickListener?) {
        hintClickListener = listener
    }

    override fun onBindViewHolder(holder: HintItemViewHolder, position: Int) {
        val hintItem:HintItem = items.get(position)
        holder.bind(hintItem,position,hintClickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HintItemViewHolder {
        return HintItemViewHolder(context, parent );
    }
}
