/*
 * Fetches game withdraw information from the SG server for the user given by the id and token
 * flags, with no request fields of its own. A DataValueParser reads the reply into a
 * GameWithdrawInfo; unlike some sibling requests, the context here may be null.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask

import android.content.Context

import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.sns.http.parser.DataValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.struct.GameWithdrawInfo

class GetGameWithdrawInfoReq(
    context: Context?,
    callback: IHttpCallback<DataValueParser<GameWithdrawInfo>>?
) : HttpTaskV2ErrorToast<DataValueParser<GameWithdrawInfo>>(context, callback) {

    override fun isRepeatable(): Boolean {
        return true
    }

    override fun createParser(): DataValueParser<GameWithdrawInfo> {
        return object : DataValueParser<GameWithdrawInfo>() {}
    }

    override fun getPath(): String {
        return "/game/user/getGameWithdrawInfo"
    }

    override fun getBaseUrl(): String {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl()
    }

    /**
     * The mask holds both USER_ID and TOKEN.
     */
    override fun getNormalParamFlags(): Int {
        return NormalParam.USER_ID or NormalParam.TOKEN
    }
}
