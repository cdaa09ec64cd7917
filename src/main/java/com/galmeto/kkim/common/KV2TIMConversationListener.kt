package com.galmeto.kkim.common

import com.tencent.imsdk.v2.V2TIMConversation

/**
 * Conversation callbacks. The delete callbacks follow the same ID convention as
 * DeleteConversationListener: group ID for groups, conversation ID for C2C.
 */
interface KV2TIMConversationListener {

    /**
     * 会话同步完成后回调
     */
    fun onSyncCompleted()

    /**
     * 会话未读消息总数发生变化
     *
     * @param totalUnreadCount 未读消息总数
     */
    fun onTotalUnreadCountChanged(totalUnreadCount: Long)

    /**
     * 会话新增或刷新
     *
     * @param conversationList 新增或刷新会话
     */
    fun onConversationChanged(conversationList: List<V2TIMConversation>)

    /**
     * 删除 C2C 会话完成后回调
     */
    fun onC2cConversationDeleted(conversationID: String)

    /**
     * 删除 GROUP 会话完成后回调
     */
    fun onGroupConversationDeleted(groupID: String)

}
