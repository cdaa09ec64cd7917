/*
 * Generic wrapper holding one nullable payload of type T.
 */
package com.galmeto.kkcommon.struct

import androidx.annotation.Keep

@Keep
data class CommonBean<T>(var data: T?)
