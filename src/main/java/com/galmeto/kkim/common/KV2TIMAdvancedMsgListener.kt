package com.galmeto.kkim.common

import com.tencent.imsdk.v2.V2TIMMessage

/**
 * Called for each new message that KV2TIMMessageEvent did not drop as empty or filtered.
 */
interface KV2TIMAdvancedMsgListener {

    /**
     * 收到新消息
     * @param message 新消息具体信息
     */
    fun onNewMessage(message: V2TIMMessage)
}
