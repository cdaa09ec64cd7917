/*
 * Holds one user's profile as a data class of mostly nullable strings and integer status codes.
 */
package com.galmeto.meshow.main.makefriends.bean

import androidx.annotation.Keep

/**
 * Only heartbeatGreeting and liveStatus are var, so they can change after construction.
 */
@Keep
data class FriendsHomePageBean(
    val birthday: String?,
    val gender: Int,
    val height: String?,
    val introduce: String?,
    val nickname: String?,
    val onlineStatus: Int,
    val portrait: String?,
    val realCertificateStatus: Int,
    val realNameStatus: Int,
    val trade: String?,
    val city: Int,
    val userId: Long,
    val age: Int,
    val userNewLabel: Boolean?,
    var heartbeatGreeting: Boolean,
    var liveStatus: Int,
)
