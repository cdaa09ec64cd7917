/*
 * Holds one member: userId and expireTime are required, and the other fields may be null.
 */
package com.galmeto.meshow.struct

import androidx.annotation.Keep

@Keep
data class FreeCardMemeber(
    val portrait: String?,
    val nickName: String?,
    val userId: Long,
    val expireTime: Long,
    val gender: Int? = 0,
    val beAboutToExpire: Int? = 0,
)
