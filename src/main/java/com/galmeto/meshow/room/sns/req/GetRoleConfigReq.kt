/*
 * Fetches a role configuration with GET from the HTTP_SERVER_NEW host, not the SG host most
 * siblings use. The reply is parsed straight into RoleConfig. The room id is the only
 * request-specific input and is the only @HttpParam value the class declares.
 */
package com.galmeto.meshow.room.sns.req

import android.content.Context

import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.meshow.room.struct.RoleConfig

/**
 * roomId is declared nullable Long?, so a caller may pass null. The class itself never checks or
 * reads the value.
 */
class GetRoleConfigReq(context: Context?, @HttpParam private val roomId:Long?,
                       callback: IHttpCallback<ObjectValueParser<RoleConfig>>?) : HttpTaskV2ErrorToast<ObjectValueParser<RoleConfig>>(context, callback) {

    override fun getBaseUrl(): String? = MeshowServerConfig.HTTP_SERVER_NEW.getUrl()

    override fun getPath(): String = "/kk-sc-emotional-song-server/piaPlay/getRoleConfig"

    override fun createParser(): ObjectValueParser<RoleConfig> = object : ObjectValueParser<RoleConfig>() {}

    override fun getMethod(): String {
        return "GET"
    }

    /**
     * Uses the literal flag value 144.
     */
    override fun getNormalParamFlags() = 144

    override fun isRepeatable(): Boolean {
        return true
    }
}
