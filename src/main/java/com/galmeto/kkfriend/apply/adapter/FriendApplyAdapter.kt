/*
 * Binds FriendApplyModel items from the BaseRecyclerAdapter item list to FriendApplyViewHolder
 * rows. Every position uses the same view type.
 */
package com.galmeto.kkfriend.apply.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.android.recycler.BaseRecyclerAdapter
import com.galmeto.kkfriend.apply.holder.FriendApplyViewHolder
import com.galmeto.kkfriend.apply.model.FriendApplyModel

class FriendApplyAdapter(context: Context) :
    BaseRecyclerAdapter<FriendApplyModel>(context) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? FriendApplyViewHolder)?.bindData(getItem(position), position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        return FriendApplyViewHolder(context, parent)
    }

    /**
     * Replaces the whole item list with the contents of the given list and redraws every row. An
     * empty list leaves the adapter empty.
     */
    fun updateDataSetChanged(list: ArrayList<FriendApplyModel>) {
        getItems().clear()
        getItems().addAll(list)
        notifyDataSetChanged()
    }

}
