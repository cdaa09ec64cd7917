/*
 * Called with a clicked reply message, which may be null.
 */
package com.galmeto.kkai.talk.common

import com.galmeto.kkai.talk.model.AITalkResponseMessage

interface IAITalkClickListener {
    fun onClick(message: AITalkResponseMessage?)
}
