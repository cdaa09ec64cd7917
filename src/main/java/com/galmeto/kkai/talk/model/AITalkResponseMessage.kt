/*
 * AI reply message filled by Gson, where the JSON keys msgId and reply map to bindMessageId and
 * content; equality and hash use only bindMessageId.
 */
package com.galmeto.kkai.talk.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.galmeto.kkai.talk.common.AIChatMediaPlayer

//AI回复的聊天信息
@Keep
class AITalkResponseMessage : AIMessage() {
    @SerializedName("msgId")
    var bindMessageId: String? = null
    @SerializedName("reply")
    var content: String? = null     //消息内容
    var hint: String? = null
    var status: Int = 0
    var paintingKey: String? = null //绑定生成图的key
    var voiceUrl: String? = null
    var voiceLength: Long = 0
    /**
     * -1 marks no chat id, and getLoadingStatus then always returns 0.
     */
    var chatId: Long = -1L

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as AITalkResponseMessage
        if (bindMessageId != other.bindMessageId) return false
        return true
    }


    override fun hashCode(): Int {
        return bindMessageId?.hashCode() ?: 0
    }

    /**
     * 获取语音播放状态
     * @return 0:未播放; 1:播放中; 2:暂停
     */
    fun getLoadingStatus(): Int {
        // Returns 1 while the shared player plays this message's chat id, 2 when that id is
        // current but not playing, else 0.
        return if (AIChatMediaPlayer.instance.getCurrentChatId() == chatId && chatId != -1L && AIChatMediaPlayer.instance.getCurrentChatId() != -1L) {
            if (AIChatMediaPlayer.instance.isPlaying()) 1 else 2
        } else 0
    }
}
