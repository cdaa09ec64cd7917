/*
 * Message subtype whose display text is always empty and whose card content can only be read.
 */
package com.galmeto.kkim.model

import com.galmeto.kkim.common.Message

class IMCardMessage : Message() {

    private var cardContent: String? = null

    override fun getDisplayText(): CharSequence {
        return ""
    }

    fun getCardContent(): String? {
        return cardContent
    }
}
