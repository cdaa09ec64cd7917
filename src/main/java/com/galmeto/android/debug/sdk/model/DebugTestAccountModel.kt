/*
 * Pairs a success flag with a nullable list of test account entries.
 */
package com.galmeto.android.debug.sdk.model

import androidx.annotation.Keep

@Keep
data class DebugTestAccountModel(
    var success: Boolean,
    var data: ArrayList<DebugTestAccountData>?
)
