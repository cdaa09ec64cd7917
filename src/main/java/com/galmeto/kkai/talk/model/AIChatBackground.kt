/*
 * Holds an integer state and an optional AI picture string.
 */
package com.galmeto.kkai.talk.model

import androidx.annotation.Keep

@Keep
data class AIChatBackground(var state: Int, var aiPicture: String?)
