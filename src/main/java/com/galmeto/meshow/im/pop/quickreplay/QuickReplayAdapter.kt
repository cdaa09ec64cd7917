/*
 * Shows quick-reply entries in a RecyclerView and gives every bound row the adapter's action
 * listener. Edit mode is a flag set on each item and shown through a full refresh.
 */
package com.galmeto.meshow.im.pop.quickreplay

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.android.recycler.BaseRecyclerAdapter
import com.galmeto.bangim.frame.util.Log

class QuickReplayAdapter(context: Context?) : BaseRecyclerAdapter<QuickReplayItem>(context) {

  private var actionListener: IMQuickReplayPop.IAction? = null

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return QuickReplayViewHolder(context, parent)
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    if (holder is QuickReplayViewHolder) {
      holder.setAction(actionListener)
      holder.bindItem(getItem(position), position)
    }
  }

  // Moves the entry at the given position to the head of the list
  @Synchronized
  fun moveToTop(item: QuickReplayItem, position: Int) {
    try {
      val data = getItems()
      val removed = data.removeAt(position)
      data.add(0, removed)
      // Refreshes rows 0 through position so that each holder captures its new index in its click
      // handlers. For example, position 3 moves that item to 0, pushes the old rows 0–2 down by
      // one and rebinds four rows. An out-of-range position throws at removeAt, and the exception
      // is only logged.
      notifyItemRangeChanged(0, position + 1)
    } catch (e: Exception) {
      Log.info("dev.sample", e.message)
    }
  }

  fun setAction(action: IMQuickReplayPop.IAction?) {
    actionListener = action
  }

  fun setEditMode(editMode: Boolean) {
    getItems().forEach {
      it.isInEditMode = editMode
    }
    notifyDataSetChanged()
  }
}
