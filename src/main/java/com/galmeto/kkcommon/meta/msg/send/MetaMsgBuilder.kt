/*
 * Wraps text and a sender id, stored as a string, into a MetaMsgBody with a fixed type code and
 * duration.
 */
package com.galmeto.kkcommon.meta.msg.send

import com.galmeto.kkcommon.meta.msg.MetaMsgBody

object MetaMsgBuilder {


    /**
     * 创建文本消息
     */
    fun createTextMessage(who: Long, text: String): MetaMsgBody<MetaMsgText> {
        val msgText = MetaMsgText()
        msgText.message = text
        msgText.who = who.toString()
        msgText.duration = 3000L
        return MetaMsgBody(10020, msgText)
    }
}
