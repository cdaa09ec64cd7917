/*
 * Builds one row of the hint list in code, a horizontal strip with an icon and a name beside it,
 * and on bind fills it from a HintItem and passes a tap to the listener with the item and its
 * adapter position.
 */
package com.galmeto.android.debug.sdk.kit.hint

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * A row of the hint page: the hint's icon and name; tapping it picks the hint.
 */
class HintItemViewHolder private constructor(row: LinearLayout) : RecyclerView.ViewHolder(row) {

    private val iconView = ImageView(row.context)
    private val nameView = TextView(row.context)

    constructor(context: Context?, parent: ViewGroup) : this(LinearLayout(parent.context))

    init {
        row.orientation = LinearLayout.HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val density = row.resources.displayMetrics.density
        // At density 2.0, 8 dp gives 16 px of padding and 32 dp an icon of 64 px square.
        val pad = (8 * density).toInt()
        row.setPadding(pad, pad, pad, pad)
        val size = (32 * density).toInt()
        row.addView(iconView, LinearLayout.LayoutParams(size, size))
        nameView.setPadding(pad, 0, 0, 0)
        row.addView(nameView)
    }

    /**
     * Each bind replaces the click listener, so a recycled row reports the item it now shows; with
     * a null listener, taps do nothing.
     */
    fun bind(item: HintItem, position: Int, listener: HintManagerPageMsKitView.HintClickListener?) {
        iconView.setImageResource(item.resourceId)
        nameView.text = item.name
        itemView.setOnClickListener { listener?.onHintClick(item, position) }
    }
}
