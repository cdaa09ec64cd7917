/*
 * Response payload with one nullable text field; @Keep keeps it from being renamed or stripped.
 */
package com.galmeto.kkim.model

import androidx.annotation.Keep

@Keep
data class IMMsgExtraInfo(var contentAfterMsg: String?)
