/*
 * Pairs nullable effect and expire member lists with a required total and an optional count.
 */
package com.galmeto.meshow.struct

import androidx.annotation.Keep

@Keep
data class FreeCardMembersInfo(
    val effectList: MutableList<FreeCardMemeber>?,
    val expireList: MutableList<FreeCardMemeber>?,
    val beAboutToExpireCount: Int? = 0,
    val total: Int,
)
