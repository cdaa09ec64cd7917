/*
 * Contract for handling a single IM message, which may be null.
 */
package com.galmeto.kkim.filter

import com.tencent.imsdk.v2.V2TIMMessage

interface IMMessageHandler {

    /**
     * 处理消息
     */
    fun handleMessage(messageInfo: V2TIMMessage?)
}
