/*
 * Holds an AI name, chat background and optional painting key with type.
 */
package com.galmeto.kkai.talk.model

import androidx.annotation.Keep

@Keep
data class AIChatInitModel(
    var aiName: String?, var chatBackground: String?,
    var paintingKey: String? = null, var paintingKeyType: Int
)
