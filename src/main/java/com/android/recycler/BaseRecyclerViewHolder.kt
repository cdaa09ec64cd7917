/*
 * Base for view holders whose item view is inflated from a layout resource.
 */
package com.android.recycler

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Inflates with attachToRoot false, leaving the RecyclerView to attach the view.
 */
abstract class BaseRecyclerViewHolder<T>(val context: Context?, parent: ViewGroup, @LayoutRes private val layoutRes: Int) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layoutRes, parent, false)) {

}
