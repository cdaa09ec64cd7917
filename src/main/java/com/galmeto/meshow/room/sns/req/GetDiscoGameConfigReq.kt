/*
 * Loads the disco game configuration from the HTTP_SERVER_SG host and delivers it to the callback
 * as a CommonBean<DiscoGameConfig>. The HTTP method is not overridden, so it is whatever
 * HttpTaskV2ErrorToast uses by default.
 */
package com.galmeto.meshow.room.sns.req

import android.content.Context

import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.struct.CommonBean
import com.galmeto.meshow.room.struct.DiscoGameConfig

class GetDiscoGameConfigReq(context: Context?, callback: IHttpCallback<ObjectValueParser<CommonBean<DiscoGameConfig>>>?) :
    HttpTaskV2ErrorToast<ObjectValueParser<CommonBean<DiscoGameConfig>>>(context, callback) {
    override fun getPath(): String = "/game/disco/config"

    /**
     * Unlike several sibling requests, this override is declared non-null String.
     */
    override fun getBaseUrl(): String = MeshowServerConfig.HTTP_SERVER_SG.getUrl()

    override fun getNormalParamFlags(): Int {
        return HttpTaskV2.NormalParam.USER_ID or HttpTaskV2.NormalParam.TOKEN
    }


    /**
     * An anonymous subclass keeps CommonBean<DiscoGameConfig> in its generic superclass, so the
     * type survives erasure.
     */
    override fun createParser(): ObjectValueParser<CommonBean<DiscoGameConfig>> = object : ObjectValueParser<CommonBean<DiscoGameConfig>>() {}

    override fun isRepeatable(): Boolean {
        return true
    }
}
