package com.galmeto.meshow.main.makefriends.bean

import androidx.annotation.Keep

/**
 * The note-sending state of the user (NotesUserInfoReq): free notes left, and the price of a note
 * once they are used up.
 */
@Keep
data class NotesUserInfo(
    val freeNum: Int,
    val payAmount: Long
)
