/*
 * Describes a repeatable request that fetches an actor's live status from the room-info endpoint
 * on the SG server, sending actorId as its one declared parameter. The overrides below give the
 * base URL, the path and the parser that reads the reply into a CommonBean wrapping an
 * ActorLiveStatusModel.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask

import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.struct.ActorLiveStatusModel
import com.galmeto.kkcommon.struct.CommonBean

class GetActorLiveStatusReq(
        @field:HttpParam
        private val actorId: Long,
        callback: IHttpCallback<ObjectValueParser<CommonBean<ActorLiveStatusModel>>>?
) : HttpTaskV2ErrorToast<ObjectValueParser<CommonBean<ActorLiveStatusModel>>>(callback) {

    override fun createParser(): ObjectValueParser<CommonBean<ActorLiveStatusModel>> {
        return object : ObjectValueParser<CommonBean<ActorLiveStatusModel>>() {}
    }

    override fun getPath(): String {
        return "/roomApi/room/getRoomInfo"
    }

    override fun getBaseUrl(): String {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl()
    }

    override fun isRepeatable(): Boolean {
        return true
    }

}
