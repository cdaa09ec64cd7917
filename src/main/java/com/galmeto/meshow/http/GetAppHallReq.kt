/*
 * Loads app hall task data into a nullable AppHallTaskBean and passes it to the given callback.
 */
package com.galmeto.meshow.http

import android.content.Context

import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.sns.http.parser.DataValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.meshow.main.homeFrag.bean.AppHallTaskBean

class GetAppHallReq(
    context: Context?,
    callback: IHttpCallback<DataValueParser<AppHallTaskBean?>?>?
) : HttpTaskV2ErrorToast<DataValueParser<AppHallTaskBean?>?>(context, callback) {


    override fun getPath(): String = "/game/hall/getAppHallV2"

    override fun isRepeatable(): Boolean = true

    /**
     * The only request here that overrides getBaseUrl; it takes its URL from
     * MeshowServerConfig.HTTP_SERVER_SG. It also sets no normal parameter flags of its own.
     */
    override fun getBaseUrl(): String = MeshowServerConfig.HTTP_SERVER_SG.getUrl()

    override fun createParser(): DataValueParser<AppHallTaskBean?> = object : DataValueParser<AppHallTaskBean?>() {}
}
