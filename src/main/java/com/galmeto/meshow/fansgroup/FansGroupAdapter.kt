/*
 * Feeds a RecyclerView with fans-club rows. updateData fills an internal list, and each row is
 * created as a FansGroupItemViewHolder and bound with its item, position and the current click
 * listener. The listener is handed over at bind time, so rows already bound keep the listener they
 * got.
 */
package com.galmeto.meshow.fansgroup

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.meshow.room.struct.FansClubInfo

class FansGroupAdapter constructor(private var context: Context) :
    RecyclerView.Adapter<FansGroupItemViewHolder>() {

    /**
     * Holds its own references, so later changes to a list passed into updateData do not show
     * until updateData runs again.
     */
    private val items = ArrayList<FansClubInfo>()
    private var itemClickListener: FansGroupItemClick? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FansGroupItemViewHolder {
        return FansGroupItemViewHolder(context, parent)
    }

    override fun onBindViewHolder(holder: FansGroupItemViewHolder, position: Int) {
        holder.bind(items[position], position, itemClickListener)
    }

    fun setItemClickListener(click: FansGroupItemClick?) {
        itemClickListener = click
    }

    fun updateData(list: ArrayList<FansClubInfo>?, append: Boolean) {
        // With append false the list is replaced, and a null list then leaves it empty. With
        // append true a null list changes nothing. In every case all rows are redrawn.
        if (!append) {
            items.clear()
        }
        list?.let {
            items.addAll(it)
        }
        notifyDataSetChanged()
    }

    interface FansGroupItemClick {
        fun onAvatarClick(actorId: Long, view: View)
        fun onEnterRoom(actorId: Long, isLive: Int, roomSource: Int, screenType: Int)
        fun onContinueClick(info: FansClubInfo)
    }
}
