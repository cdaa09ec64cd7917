/*
 * Requests the invite-open-VIP list for a target user from the HTTP_SERVER_SG host and parses the
 * reply with a DataListParser of InvitedVipProp. The method and flags are not overridden, so both
 * take the HttpTaskV2ErrorToast defaults.
 */
package com.galmeto.meshow.room.sns.req

import android.content.Context

import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.sns.http.parser.DataListParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.meshow.room.struct.InvitedVipProp

class InvitedVipInfoReq(context: Context?,@HttpParam private val toUserId: Long,callback: IHttpCallback<DataListParser<InvitedVipProp>>?) : HttpTaskV2ErrorToast<DataListParser<InvitedVipProp>>(context, callback) {

    override fun getPath(): String = "/assetApi/vip/inviteOpenVipList"

    /**
     * DataListParser is made concrete through an anonymous subclass, so InvitedVipProp is retained
     * at runtime.
     */
    override fun createParser(): DataListParser<InvitedVipProp> = object : DataListParser<InvitedVipProp>() {}
    override fun isRepeatable(): Boolean {
        return true
    }

    override fun getBaseUrl(): String? = MeshowServerConfig.HTTP_SERVER_SG.getUrl()
}
