/*
 * Builds a GET for the generatingInfo endpoint for one picture id, adding user id and token and
 * parsing the reply into CommonBean<AICollectionGeneratingInfo>.
 */
package com.galmeto.kkai.album.request

import android.content.Context

import com.galmeto.kkai.album.model.AICollectionGeneratingInfo
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.struct.CommonBean

class GetGeneratingInfoRequest(
    context: Context?,
    @field:HttpParam private val picId: Long,
    callback: IHttpCallback<ObjectValueParser<CommonBean<AICollectionGeneratingInfo>>>
) : HttpTaskV2ErrorToast<ObjectValueParser<CommonBean<AICollectionGeneratingInfo>>>(
    context, callback
) {
    public override fun createParser(): ObjectValueParser<CommonBean<AICollectionGeneratingInfo>> {
        // The anonymous subclass lets the CommonBean<AICollectionGeneratingInfo> type argument
        // survive erasure in the class's generic superclass.
        return object : ObjectValueParser<CommonBean<AICollectionGeneratingInfo>>() {}
    }

    public override fun getNormalParamFlags(): Int {
        return HttpTaskV2.NormalParam.USER_ID or HttpTaskV2.NormalParam.TOKEN
    }

    override fun getPath(): String {
        return "/aiApi/companionCollection/generatingInfo"
    }

    override fun isRepeatable(): Boolean {
        // Returns true like the other requests; the base task decides what being repeatable
        // allows.
        return true
    }

    override fun getMethod(): String {
        return "GET"
    }
}
