package com.galmeto.kkai.album.model

import androidx.annotation.Keep

/**
 * State of a picture that is still being generated, polled until it is done; picUrl is the
 * finished picture.
 */
@Keep
class AICollectionGeneratingInfo {
    var isGenerated: Boolean = false
    var picUrl: String? = null
}
