/*
 * Holds the latest AI chat entry; equality and hashing use only picture and nickname.
 */
package com.galmeto.kkai.talk.model

import android.text.TextUtils
import androidx.annotation.Keep

/**
 * 与AI的最后一条聊天记录对象
 */
@Keep
data class AIChatInfo(
    var unreadCount: Int, var lastMsg: String?, var aiPicture: String?,
    var aiNickname: String?, var lastMsgTime: Long
) {
    /**
     * Two entries with different unread counts, messages or times still compare equal if picture
     * and nickname match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as AIChatInfo
        if (aiPicture != other.aiPicture) return false
        if (aiNickname != other.aiNickname) return false
        return true
    }

    /**
     * True when the nickname is neither null nor empty.
     */
    fun hasAi(): Boolean {
        return !TextUtils.isEmpty(aiNickname)
    }

    override fun hashCode(): Int {
        var result = aiPicture?.hashCode() ?: 0
        result = 31 * result + (aiNickname?.hashCode() ?: 0)
        return result
    }
}
