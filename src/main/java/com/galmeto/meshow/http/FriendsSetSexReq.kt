/*
 * Updates the user's gender through a signed POST to the personal home page update endpoint and
 * reads an optional String from the data key. On top of the base error registrations it adds the
 * nickname error set.
 */
package com.galmeto.meshow.http

import com.galmeto.kkcommon.sns.http.parser.SingleValueParser
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast

class FriendsSetSexReq(gender: Int = 0) : HttpTaskV2ErrorToast<SingleValueParser<String?>?>() {
    override fun getPath(): String = "/userApi/personalHomePage/updateInfo"

    override fun getMethod(): String = "POST"

    /**
     * Combines USER_ID with the raw flag 0x80 by bitwise or, so the returned value has both bits
     * set.
     */
    override fun getNormalParamFlags(): Int {
        return NormalParam.USER_ID or 0x80
    }

    override fun needsSignature(): Boolean = true

    override fun isRepeatable(): Boolean = true

    override fun createParser(): SingleValueParser<String?>? = object : SingleValueParser<String?>(){
        override fun getDataKey(): String = "data"
    }

    override fun configureErrors(builder: ErrorBuilder?) {
        super.configureErrors(builder)
        ErrorFactoryV2.registerNicknameErrors(builder)
    }

    /**
     * Defaults to 0 unless another value is passed to the constructor before the signed POST.
     */
    @HttpParam
    private var gender = gender
}
