/*
 * Fetches the friend media charge list and parses the response data into a ChargeListBean,
 * reporting failures through the toast-on-error base task.
 */
package com.galmeto.meshow.http

import android.content.Context
import com.galmeto.kkcommon.sns.http.parser.DataValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.meshow.friend.setting.ChargeListBean

/**
 * 获取充值列表
 */
class ChargeListReq(context: Context?, callback: IHttpCallback<DataValueParser<ChargeListBean>>) :
    HttpTaskV2ErrorToast<DataValueParser<ChargeListBean>>(context, callback) {

    /**
     * The empty anonymous subclass records ChargeListBean as its superclass type argument, which
     * reflection can read at runtime.
     */
    override fun createParser(): DataValueParser<ChargeListBean> {
        return object : DataValueParser<ChargeListBean>() {}
    }

    override fun isRepeatable(): Boolean {
        return true
    }

    /**
     * The flags are bits joined with or, asking the base task to attach both user id and token.
     */
    override fun getNormalParamFlags(): Int {
        return HttpTaskV2.NormalParam.USER_ID or HttpTaskV2.NormalParam.TOKEN
    }

    override fun getPath(): String {
        return "/friend/media/get/charge/list"
    }

}
