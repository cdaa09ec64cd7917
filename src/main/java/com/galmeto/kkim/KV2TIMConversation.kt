/*
 * Wraps one chat conversation for a list: built either from an SDK conversation or from a bare
 * user id. The SDK form reads its do-not-disturb state and parses its last message on
 * construction; the id-only form reports no unread messages and time 0. Identity goes by user id,
 * and sorting puts the newest last message first.
 */
package com.galmeto.kkim

import com.galmeto.kkim.common.Message
import com.galmeto.kkim.util.KKImKit
import com.tencent.imsdk.v2.V2TIMConversation

open class KV2TIMConversation : Comparable<KV2TIMConversation> {
    private val tag = "reality-KV2TIMConversation"
    /**
     * 所属对话
     */
    private var conversation: V2TIMConversation? = null
    /**
     * 对方id
     */
    private var userId: String? = null

    var doNotDisturb = false

    private var lastMessage: Message? = null
    private var ignoreUnread = false

    constructor(conversation: V2TIMConversation?) {
        this.conversation = conversation
        doNotDisturb = IMConversationSetting.getCache().isDoNotDisturb(conversation?.userID)
        // Null when the message type has no class registered in MessageFactory.
        lastMessage = MessageFactory.createMessage(conversation?.lastMessage)

        // ignoreUnread is set only by this constructor, when the parsed id is in
        // IMConfig.ignoredUserIds.
        for (id in IMConfig.ignoredUserIds) {
            if (id == KKImKit.parseBangId(getUserId())) {
                ignoreUnread = true
            }
        }
    }

    constructor(userId: String?) {
        this.userId = userId
    }

    /**
     * 按会话最后一条消息时间降序排序
     */

    override fun compareTo(other: KV2TIMConversation): Int {
        // Descending by time: this at 100 and other at 200 give 100, so this sorts after other.
        val t = other.getLastMessageTime() - getLastMessageTime()
        return if (t > 0L) {
            1
        } else if (t < 0L) {
            -1
        } else {
            0
        }
    }

    /**
     * 获取未读消息数
     *
     * @return 未读消息数
     */
    fun getUnreadCount(): Int {
        return conversation?.unreadCount ?: 0
    }

    /**
     * 获取最后一条消息
     */
    fun getLastMessage(): Message? {
        return lastMessage
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as KV2TIMConversation

        // Equal by user id alone, so an SDK-built and an id-built conversation with the same id
        // match.
        if (getUserId() != other.getUserId()) return false

        return true
    }

    override fun hashCode(): Int {
        return getUserId().hashCode()
    }

    open fun getLastMessageSummary(): CharSequence {
        return lastMessage?.displayText ?: ""
    }

    fun getLastMessageTime(): Long {
        // Reads the SDK message timestamp, so this works even when lastMessage could not be
        // parsed.
        conversation?.lastMessage?.let {
            return it.timestamp
        }
        return 0L
    }

    fun getUserId(): String {
        return conversation?.userID ?: userId ?: ""
    }

}
