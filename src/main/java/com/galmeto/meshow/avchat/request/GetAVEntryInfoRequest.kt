/*
 * Defines a GET request to /friend/private/letter/entry/info for the user in toUserId, parsed into
 * a CommonBean wrapping AVEntryInfo. That result carries the canVoice, canVideo and
 * price-description fields that IMAVActionSheetPop.bindEntryInfo uses to decide which call options
 * appear and what prices they show.
 */
package com.galmeto.meshow.avchat.request

import android.content.Context
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.struct.CommonBean
import com.galmeto.meshow.avchat.model.AVEntryInfo

/**
 * @Description :入口判断
 */
class GetAVEntryInfoRequest(context: Context?, @HttpParam private var toUserId: Long, callback: IHttpCallback<ObjectValueParser<CommonBean<AVEntryInfo>>>?)
    : HttpTaskV2ErrorToast<ObjectValueParser<CommonBean<AVEntryInfo>>>(context, callback) {
    override fun createParser(): ObjectValueParser<CommonBean<AVEntryInfo>> {
        // An anonymous subclass keeps CommonBean<AVEntryInfo> in its superclass signature, so the
        // generic type survives erasure.
        return object : ObjectValueParser<CommonBean<AVEntryInfo>>() {}
    }

    override fun getPath(): String {
        return "/friend/private/letter/entry/info"
    }

    override fun getNormalParamFlags(): Int {
        // The flag bits are OR-ed together. Besides USER_ID, this sets the literal 0x80 instead of
        // a named NormalParam constant.
        return HttpTaskV2.NormalParam.USER_ID or 0x80
    }

    override fun getMethod(): String {
        return "GET"
    }

    override fun isRepeatable(): Boolean {
        return true
    }
}
