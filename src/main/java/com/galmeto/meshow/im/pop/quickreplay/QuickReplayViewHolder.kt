/*
 * Renders one quick-reply row and passes its top, delete and text taps to the listener set by the
 * adapter. The position given at bind time is captured in the click handlers.
 */
package com.galmeto.meshow.im.pop.quickreplay

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.android.recycler.BaseRecyclerViewHolder
import com.galmeto.bangim.R
import com.galmeto.kkcommon.util.setViewGone

class QuickReplayViewHolder(
  context: Context?,
  container: ViewGroup
) :
  BaseRecyclerViewHolder<QuickReplayItem>(context, container, R.layout.item_quick_reply) {

  private val contentView: TextView = itemView.findViewById(R.id.content_text)
  private val topView: View = itemView.findViewById(R.id.top_btn)
  private val deleteView: View = itemView.findViewById(R.id.delete_btn)
  private var action: IMQuickReplayPop.IAction? = null

  fun bindItem(item: QuickReplayItem?, position: Int) {
    // A null item leaves the row showing whatever it was last bound to.
    if (item == null) return
    topView.setViewGone(!item.isInEditMode)
    // The first row is already at the top, so its top button is disabled.
    topView.isEnabled = position != 0
    deleteView.setViewGone(!item.isInEditMode)
    contentView.text = item.content
    topView.setOnClickListener {
      action?.onItemTop(item, position)
    }
    deleteView.setOnClickListener {
      action?.onItemDelete(item, position)
    }
    contentView.setOnClickListener {
      action?.onItemSelected(item)
    }
  }

  fun setAction(action: IMQuickReplayPop.IAction?) {
    this.action = action
  }
}
