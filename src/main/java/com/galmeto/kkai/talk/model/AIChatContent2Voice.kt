package com.galmeto.kkai.talk.model

import androidx.annotation.Keep

/**
 * 消息内容转语音接口返回实体
 */
@Keep
data class AIChatContent2Voice(var voiceUrl: String? , var voiceLength: Long)
