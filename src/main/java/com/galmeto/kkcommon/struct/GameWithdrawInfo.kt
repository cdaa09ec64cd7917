/*
 * Holds a Double withdraw amount, three link strings and a Long showMoney value.
 */
package com.galmeto.kkcommon.struct

import androidx.annotation.Keep

@Keep
data class GameWithdrawInfo(var withdrawAmount: Double, var withdrawUrl: String, var awardRecordUrl: String, var exchangeUrl: String, var showMoney: Long)
