/*
 * Receives a history page as display messages, oldest first, or the error code and message.
 */
package com.galmeto.kkai.talk.common

import com.galmeto.kkai.talk.model.AIMessage
import java.util.ArrayList

interface IAITalkHistoryCallback {
    fun onSuccess(result: ArrayList<AIMessage>)

    fun onError(code: Long, msg: String?)
}
