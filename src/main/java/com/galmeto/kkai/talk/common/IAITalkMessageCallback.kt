/*
 * Gets the reply bound to each sent message (an error placeholder on failure), plus the painting
 * key after a successful reply.
 */
package com.galmeto.kkai.talk.common

import com.galmeto.kkai.talk.model.AITalkMessage
import com.galmeto.kkai.talk.model.AITalkResponseMessage

interface IAITalkMessageCallback {
  fun onReply(sendMessage: AITalkMessage, response: AITalkResponseMessage?)
  fun onPaintingKey(picture: String?)
}
