package com.galmeto.meshow.welfare.model

/**
 * The seven-day sign-in row of the welfare list.
 */
data class SignModel(
    val signList: ArrayList<SignData>?,
    //连续签到天数
    val continuousSingUp: Int,
    //补签天数
    val reissueSignUpCount: Int,
    //补签奖励
    val reissueSignUpShowMoney: Int,
    //七天连续签到奖励有没有领取 0.没领取；1.领取了
    val sevenDaysSignUpAwardGet: Int
) : IWelfare {
    // Six days in a row, so the next sign-in completes the seven days.
    val continuousSingUpSix: Boolean
        get() = continuousSingUp == 6
}
