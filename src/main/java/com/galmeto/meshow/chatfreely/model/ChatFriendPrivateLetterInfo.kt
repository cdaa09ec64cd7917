/*
 * Data class for the parsed reply to a private-letter send, with nullable leftShowmoney and raw
 * JSON data.
 */
package com.galmeto.meshow.chatfreely.model

import androidx.annotation.Keep
import com.google.gson.JsonElement

@Keep
data class ChatFriendPrivateLetterInfo(
    var leftShowmoney: Long?,
    var data: JsonElement?,
    var oldPrivateLetter: Boolean,
)
