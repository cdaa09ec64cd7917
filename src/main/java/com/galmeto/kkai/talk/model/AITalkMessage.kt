/*
 * Mutable user-sent message whose equality and hash depend solely on messageId.
 */
package com.galmeto.kkai.talk.model

import androidx.annotation.Keep

//用户发送的消息
@Keep
class AITalkMessage : AIMessage() {
    var content: String? = null     //消息内容
    var messageId: String? = null   //消息ID
    var errorMessage: String? = null
    var status: Int = 0

    /**
     * Messages with a null messageId all equal each other, whatever their content or status.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as AITalkMessage
        if (messageId != other.messageId) return false
        return true
    }

    override fun hashCode(): Int {
        return messageId?.hashCode() ?: 0
    }
}
