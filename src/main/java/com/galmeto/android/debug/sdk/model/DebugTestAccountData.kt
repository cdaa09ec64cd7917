/*
 * Holds one test account's credentials plus optional info and detail text.
 */
package com.galmeto.android.debug.sdk.model

import androidx.annotation.Keep

@Keep
data class DebugTestAccountData(
    var accountId: String,
    var password: String,
    var info: String?,
    var detail: String?
)
