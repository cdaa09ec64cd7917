package com.galmeto.kkai.talk.model

import androidx.annotation.Keep

/**
 * One entry of the chat record. It is either a message the user sent or a reply of the AI;
 * realMessage turns it into the message type the chat list shows, or null for a kind the list
 * does not know.
 */
@Keep
class AIHistoryMessage {
    var createTime: Long = 0

    /** 1: sent by the user, 2: reply of the AI */
    var type: Int = 0
    var msgId: String? = null
    var content: String? = null
    var paintingKey: String? = null
    var voiceUrl: String? = null
    var voiceLength: Long = 0
    var chatId: Long = -1L

    val realMessage: AIMessage?
        get() = when (type) {
            TYPE_USER -> AITalkMessage().also {
                it.messageId = msgId
                it.content = content
                it.status = STATUS_SUCCESS
                it.createTime = createTime
            }
            TYPE_AI -> AITalkResponseMessage().also {
                it.bindMessageId = msgId
                it.content = content
                it.paintingKey = paintingKey
                it.voiceUrl = voiceUrl
                it.voiceLength = voiceLength
                it.chatId = chatId
                it.status = STATUS_SUCCESS
                it.createTime = createTime
            }
            else -> null
        }

    companion object {
        private const val TYPE_USER = 1
        private const val TYPE_AI = 2
        private const val STATUS_SUCCESS = 1
    }
}
