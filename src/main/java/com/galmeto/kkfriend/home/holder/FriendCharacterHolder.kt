/*
 * Row holder that shows a single heading string from a FriendCharacterModel in the
 * item_friend_character layout.
 */
package com.galmeto.kkfriend.home.holder

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView

import com.android.recycler.BaseRecyclerViewHolder
import com.galmeto.kkfriend.R
import com.galmeto.kkfriend.home.model.FriendCharacterModel
import com.galmeto.kkfriend.model.BaseModel

class FriendCharacterHolder(context: Context?, parent: ViewGroup) :
    BaseRecyclerViewHolder<BaseModel>(
        context, parent,
        R.layout.item_friend_character
    ) {
    private val characterText: TextView = itemView.findViewById(R.id.friend_character)

    fun bind(model: BaseModel?, position: Int) {
        // A null model or any other model type leaves the text as it was, which may still be left
        // over from a recycled row.
        if (model is FriendCharacterModel) {
            characterText.text = model.character
        }
    }
}
