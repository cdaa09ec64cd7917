/*
 * Row model for a section letter, marked with the character divider type so the list can draw it
 * as a separator.
 */
package com.galmeto.kkfriend.home.model

import androidx.annotation.Keep

import com.galmeto.kkfriend.model.BaseModel

@Keep
class FriendCharacterModel(character: String) : BaseModel() {

    init {
        this.character = character
        this.type = ITEM_TYPE.ITEM_TYPE_CHARACTER.ordinal
    }
}
