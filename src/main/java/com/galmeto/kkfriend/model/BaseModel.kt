/*
 * Fields shared by every list row: a type ordinal that defaults to a contact entry, plus two index
 * strings that start empty.
 */
package com.galmeto.kkfriend.model

import androidx.annotation.Keep

import com.galmeto.kkfriend.home.model.ITEM_TYPE

@Keep
open class BaseModel {
    var type = ITEM_TYPE.ITEM_TYPE_CONTACT.ordinal
    var character : String = ""
    var secondCharacter : String = ""
}
