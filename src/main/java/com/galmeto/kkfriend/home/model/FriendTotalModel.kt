/*
 * Header row model that carries the friend count and is typed as the total row.
 */
package com.galmeto.kkfriend.home.model

import androidx.annotation.Keep

import com.galmeto.kkfriend.model.BaseModel

@Keep
class FriendTotalModel(friendNumber: Int) : BaseModel() {
    var friendNumber = friendNumber

    init {
        this.type = ITEM_TYPE.ITEM_TYPE_TOTAL.ordinal
    }
}
