/*
 * Ties a RecyclerView holder to one item type through bind.
 */
package com.galmeto.android.debug.sdk.base

import android.view.View

import androidx.recyclerview.widget.RecyclerView

internal abstract class BaseViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(item: T)
}
