/*
 * Row holder that fills a count line from a FriendTotalModel. It formats friend_total_number with
 * the model's friend count and the maximum taken from AppConfig.
 */
package com.galmeto.kkfriend.home.holder

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView

import com.android.recycler.BaseRecyclerViewHolder
import com.galmeto.kkcommon.cfg.AppConfig
import com.galmeto.kkfriend.R
import com.galmeto.kkfriend.home.model.FriendTotalModel
import com.galmeto.kkfriend.model.BaseModel

class FriendTotalHolder(
    context: Context?, parent: ViewGroup
) : BaseRecyclerViewHolder<BaseModel>(
    context, parent,
    R.layout.item_friend_total
) {

    private val numberText = itemView.findViewById<TextView>(R.id.friend_number)

    fun bind(model: BaseModel?, position: Int) {
        if (model is FriendTotalModel) {
            // A null context sets the text to null. Models that are not FriendTotalModel leave the
            // earlier text in place.
            numberText.text = context?.getString(
                R.string.friend_total_number, model.friendNumber, AppConfig.getInstance().config.getEhFriendMax()
            )
        }
    }
}
