/*
 * Pairs a styled chat line with a mutable flag that defaults to true.
 */
package com.galmeto.meshow.room.chat.util

import android.text.SpannableString

data class MessageItem(
    val item: SpannableString,
    var ok: Boolean = true
)
