/*
 * Fetches the consume-remind configuration from a fixed path and parses the reply into a
 * GiftConsumeAlert through a DataValueParser. Neither the base URL nor the HTTP method is
 * overridden, so both come from the HttpTaskV2ErrorToast defaults.
 */
package com.galmeto.meshow.room.sns.req

import android.content.Context

import com.galmeto.kkcommon.sns.http.parser.DataValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.meshow.room.struct.GiftConsumeAlert

class GetConsumeAlertReq(context: Context?, callback: IHttpCallback<DataValueParser<GiftConsumeAlert>>?) : HttpTaskV2ErrorToast<DataValueParser<GiftConsumeAlert>>(context, callback) {

    override fun getPath(): String = "/userApi/consume/remind/user/config"

    override fun createParser(): DataValueParser<GiftConsumeAlert> = object : DataValueParser<GiftConsumeAlert>() {}

    /**
     * A bitwise or of USER_ID and TOKEN sets both flags in one value. Dropping either one removes
     * only that flag.
     */
    override fun getNormalParamFlags(): Int {
        return HttpTaskV2.NormalParam.USER_ID or HttpTaskV2.NormalParam.TOKEN
    }

    override fun isRepeatable(): Boolean {
        return true
    }



}
