/*
 * Requests the actor live type from the emotional-song room endpoint on the NEW server, adding the
 * user id and token flags and no declared fields of its own; the reply is read into an
 * ActorLiveTypeModel.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask

import android.content.Context

import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.struct.ActorLiveTypeModel

/**
 * 获取主播的直播类型
 */

class GetActorLiveTypeReq(
        context: Context,
        callback: IHttpCallback<ObjectValueParser<ActorLiveTypeModel>>?
) : HttpTaskV2ErrorToast<ObjectValueParser<ActorLiveTypeModel>>(context, callback) {

    /**
     * An anonymous subclass keeps ActorLiveTypeModel in its generic superclass signature, which
     * the JVM retains for reflection, whereas a direct constructor call would erase it.
     */
    override fun createParser(): ObjectValueParser<ActorLiveTypeModel> {
        return object : ObjectValueParser<ActorLiveTypeModel>() {}
    }

    override fun getPath(): String {
        return "/kk-sc-emotional-song-server/emotional/room/actorLiveType"
    }

    override fun getBaseUrl(): String  = MeshowServerConfig.HTTP_SERVER_NEW.getUrl()

    /**
     * Bitwise or joins the two NormalParam flags into one mask.
     */
    override fun getNormalParamFlags(): Int {
        return NormalParam.USER_ID or NormalParam.TOKEN
    }
    override fun isRepeatable(): Boolean {
        return true
    }
}
