/*
 * An AIMessage carrying optional system text content, null by default.
 */
package com.galmeto.kkai.talk.model

import androidx.annotation.Keep

@Keep
data class AISystemMessage(var content: String? = null) : AIMessage()
