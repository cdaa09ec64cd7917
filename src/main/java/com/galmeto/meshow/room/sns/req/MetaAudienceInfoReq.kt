/*
 * Builds a request for a room's metaverse info on the HTTP_SERVER_NEW host, parsing the reply into
 * a MetaAudienceModel for the given callback. The base task takes its URL, path, flags and parser
 * from the overrides here. getMethod is not overridden, so the base default applies.
 */
package com.galmeto.meshow.room.sns.req

import android.content.Context
import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.meshow.room.struct.MetaAudienceModel

class MetaAudienceInfoReq(
    context: Context?,
    roomId: Long,
    callback: IHttpCallback<ObjectValueParser<MetaAudienceModel>>
) :
    HttpTaskV2ErrorToast<ObjectValueParser<MetaAudienceModel>>(context, callback) {
    /**
     * The anonymous subclass keeps MetaAudienceModel in its generic superclass signature, and that
     * signature survives type erasure.
     */
    override fun createParser(): ObjectValueParser<MetaAudienceModel> {
        return object : ObjectValueParser<MetaAudienceModel>() {

        }
    }

    @HttpParam
    private val roomId = roomId

    override fun getNormalParamFlags(): Int {
        return NormalParam.USER_ID or NormalParam.TOKEN
    }

    override fun isRepeatable(): Boolean {
        return true
    }

    override fun getBaseUrl(): String {
        return MeshowServerConfig.HTTP_SERVER_NEW.url
    }

    override fun getPath(): String {
        return "/kk-sc-emotional-song-server/metaverse/getMetaverseEmotionalInfo"
    }


}
