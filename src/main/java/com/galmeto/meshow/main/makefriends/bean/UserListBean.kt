/*
 * Immutable user entry whose fields are all non-null; being a data class, it compares by value.
 */
package com.galmeto.meshow.main.makefriends.bean

import androidx.annotation.Keep

@Keep
data class UserListBean(
    val portrait: String,
    val nickname: String,
    val gender: Int,
    val userId: Long,
    val replyContent: String
)
