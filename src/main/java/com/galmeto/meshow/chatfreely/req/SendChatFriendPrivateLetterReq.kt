/*
 * Builds the request that sends a chat-friend private letter to toUserId and parses the reply as
 * CommonBean<ChatFriendPrivateLetterInfo>. Unlike the card requests, it takes its base URL from
 * MeshowServerConfig.HTTP_SERVER_SG, is marked immediate, lists silent codes and adds chat errors
 * through ErrorFactoryV2. equals and hashCode cover the request fields, so two sends with equal
 * fields are equal.
 */
package com.galmeto.meshow.chatfreely.req

import android.content.Context
import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTask
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.struct.CommonBean
import com.galmeto.meshow.chatfreely.model.ChatFriendPrivateLetterInfo

class SendChatFriendPrivateLetterReq(
    context: Context?,
    @HttpParam
    private val toUserId: Long,
    @HttpParam
    private val content: String?,
    private var sendExtra: String?,
    @HttpParam(key = "type")
    private val sendType: Int,
    callback: IHttpCallback<ObjectValueParser<CommonBean<ChatFriendPrivateLetterInfo>>>?
) : HttpTaskV2ErrorToast<ObjectValueParser<CommonBean<ChatFriendPrivateLetterInfo>>>(context, callback) {
    override fun createParser(): ObjectValueParser<CommonBean<ChatFriendPrivateLetterInfo>> {
        return object : ObjectValueParser<CommonBean<ChatFriendPrivateLetterInfo>>() {}
    }

    override fun getNormalParamFlags(): Int {
        return HttpTaskV2.NormalParam.USER_ID or HttpTaskV2.NormalParam.TOKEN
    }

    override fun isImmediate(): Boolean {
        return true
    }

    override fun isRepeatable(): Boolean {
        return true
    }

    override fun getBaseUrl(): String {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl()
    }

    override fun getPath(): String {
        return "/profileSecurity/privateLetter/sendChatFriendPrivateLetter"
    }

    /**
     * Codes 0 and 50004004 are returned as the silent set.
     */
    override fun getSilentCodes(): LongArray {
        return longArrayOf(
            0L,
            50004004
        )
    }

    override fun configureErrors(builder: HttpTask.ErrorBuilder?) {
        // super runs first, so the base errors are registered before the chat errors.
        super.configureErrors(builder)
        ErrorFactoryV2.registerChatErrors(builder)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        // super.equals must also hold, so base-class state takes part in equality.
        if (!super.equals(other)) return false
        other as SendChatFriendPrivateLetterReq
        if (sendExtra != other.sendExtra) return false
        if (toUserId != other.toUserId) return false
        if (content != other.content) return false
        return sendType == other.sendType
    }

    override fun hashCode(): Int {
        // Starting from super.hashCode, each field is folded in with factor 31 and null counts as
        // 0, matching the fields in equals; for example, sendType 2 gives 31 times the previous
        // result plus 2.
        var result = super.hashCode()
        result = 31 * result + (sendExtra?.hashCode() ?: 0)
        result = 31 * result + toUserId.hashCode()
        result = 31 * result + (content?.hashCode() ?: 0)
        result = 31 * result + sendType
        return result
    }

}
