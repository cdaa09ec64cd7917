/*
 * Fetches one room recommendation for the friend hall, parsed as a single FriendRoomRecommend
 * value, with the same error-message fallback as FriendsMenuReq.
 */
package com.galmeto.meshow.http

import com.galmeto.kkcommon.sns.http.parser.DataValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.meshow.main.makefriends.bean.FriendRoomRecommend

open class FriendsRoomRecommendReq : HttpTaskV2ErrorToast<DataValueParser<FriendRoomRecommend>>() {
    override fun getPath(): String = "/friend/hall/roomRecommend"

    override fun isRepeatable(): Boolean = true

    override fun getNormalParamFlags(): Int = NormalParam.USER_ID_OPTIONAL

    /**
     * Returns the parser's message only when it is non-empty, otherwise the base message; for
     * example, a message of "" gives the base text.
     */
    override fun getErrorMessage(parser: DataValueParser<FriendRoomRecommend>?): String {
        parser?.message?.let { if (it.isNotEmpty()) return it }
        return super.getErrorMessage(parser)
    }

    override fun createParser(): DataValueParser<FriendRoomRecommend>? = object : DataValueParser<FriendRoomRecommend>() {}

    /**
     * Sent as 0, since no constructor sets it and this class never reassigns it; being private, it
     * is also out of reach of subclasses of this open class.
     */
    @HttpParam
    private var cataId = 0
}
