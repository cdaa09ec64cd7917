/*
 * Feeds a list of IMGift items to IMGiftItemViewHolder cells and gives each new holder the
 * listener passed in. Replacing the list and changing the selection both rebind every cell.
 */
package com.galmeto.bangim.app.common.gift

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.android.recycler.BaseRecyclerAdapter

class IMGiftRecyclerAdapter(context: Context?, clickListener: IMGiftItemViewHolder.GiftItemClickListener?) :
    BaseRecyclerAdapter<IMGift>(context) {
    private var clickListener: IMGiftItemViewHolder.GiftItemClickListener? = clickListener

    /**
     * A null list leaves the grid empty.
     */
    fun replaceGifts(gifts: List<IMGift>?) {
        getItems().clear()
        if (gifts != null) {
            getItems().addAll(gifts)
        }
        notifyDataSetChanged()
    }

    /**
     * Matches by equality, so every item equal to giftItem becomes selected and all others are
     * cleared.
     */
    fun selectGift(giftItem: IMGift) {
        for (gift in getItems()) {
            gift.selected = giftItem == gift
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders of any other type are left unbound.
        if (holder is IMGiftItemViewHolder) {
            holder.onBindData(getItem(position), position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: IMGiftItemViewHolder = IMGiftItemViewHolder(this.context, parent)
        holder.clickListener = this.clickListener
        return holder
    }
}
