package com.galmeto.kkai.talk.model

import androidx.annotation.Keep

/**
 * Base of the messages shown in the AI chat list. createTime orders the list and is the paging
 * point when older history is loaded.
 */
@Keep
open class AIMessage {
    var createTime: Long = 0
}
