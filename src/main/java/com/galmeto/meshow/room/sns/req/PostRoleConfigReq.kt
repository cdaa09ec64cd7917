/*
 * Posts a room's list of PiaRoleData to the piaPlay setRoleConfig path on HTTP_SERVER_NEW and
 * reads back only a result code. Both roomId and configList are nullable and stored without
 * checks, so a null reaches the base task as it is.
 */
package com.galmeto.meshow.room.sns.req

import android.content.Context
import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.sns.http.parser.RcParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.meshow.room.struct.PiaRoleData
import java.util.ArrayList

class PostRoleConfigReq(
    context: Context?,
    roomId: Long?,
    configList: ArrayList<PiaRoleData>?,
    callback: IHttpCallback<RcParser>?
) :
    HttpTaskV2ErrorToast<RcParser>(context, callback) {
    override fun createParser(): RcParser {
        return object : RcParser() {}
    }

    /**
     * Returns a literal flag value instead of NormalParam constants joined with or, as the sibling
     * requests use.
     */
    override fun getNormalParamFlags(): Int {
        return 144
    }

    override fun getMethod(): String {
        return "POST"
    }

    override fun isRepeatable(): Boolean {
        return true
    }

    override fun getBaseUrl(): String? {
        return MeshowServerConfig.HTTP_SERVER_NEW.url
    }

    override fun getPath(): String {
        return "/kk-sc-emotional-song-server/piaPlay/setRoleConfig"
    }

    @HttpParam
    private val roomId = roomId

    /**
     * The list is marked type = 3, while roomId uses the default.
     */
    @HttpParam(type = 3)
    private val configList = configList

}
