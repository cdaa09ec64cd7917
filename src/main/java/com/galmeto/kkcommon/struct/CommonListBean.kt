/*
 * Carries a total count separately from the non-null item list, so the two may differ.
 */
package com.galmeto.kkcommon.struct

import androidx.annotation.Keep

@Keep
data class CommonListBean<T>(var total: Int, var list: List<T>)
