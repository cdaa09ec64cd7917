/*
 * Receives chat init data, or null when the init request failed.
 */
package com.galmeto.kkai.talk.common

import com.galmeto.kkai.talk.model.AIChatInitModel

interface IAITalkInitCallback {
    fun onInitResult(initModel: AIChatInitModel?)
}
