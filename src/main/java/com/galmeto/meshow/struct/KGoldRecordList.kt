package com.galmeto.meshow.struct

import androidx.annotation.Keep

@Keep
data class KGoldRecordList (
    val imgUrl:String,
    val describe:String,
    val fromUserName:String?,
    val time:Long,
    val amount:Long,
    val incDecType:Int,
    val settleState:Int,//	用于记录初回（首次送礼）的状态,0未结算 1已结算 -1首次送礼的规则中为0时
    val imgShowType:Int//0 用户头像 为 1 显示默认图 不用imgUrl
) {
}
