package com.galmeto.meshow.main.faceauth

import androidx.annotation.Keep

/**
 * 活体人脸接口的前置判断接口
 * @param showInviteCode true-展示好友邀请码，false-不展示
 */
@Keep
data class PreJudgeBean (val isSkip: Boolean, val showInviteCode: Boolean, val showContent: String)
