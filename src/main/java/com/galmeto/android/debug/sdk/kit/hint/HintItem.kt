/*
 * Immutable record pairing a hint's display name, drawable resource and key.
 */
package com.galmeto.android.debug.sdk.kit.hint

import androidx.annotation.DrawableRes
import androidx.annotation.Keep

@Keep
data class HintItem(val name: String, @DrawableRes val resourceId: Int, val hintKey: String) {
}
