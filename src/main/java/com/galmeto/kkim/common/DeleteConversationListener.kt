/*
 * Callbacks reporting that a group conversation or a C2c conversation was deleted.
 */
package com.galmeto.kkim.common

interface DeleteConversationListener {

    fun onGroupConversationDeleted(groupID: String)

    fun onC2cConversationDeleted(conversationID: String)
}
