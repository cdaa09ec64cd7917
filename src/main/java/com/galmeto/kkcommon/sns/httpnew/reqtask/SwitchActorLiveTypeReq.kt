/*
 * Switches the actor's live type by POSTing roomSource to the emotional-song liveTypeSwitch
 * endpoint on the NEW server, with the user id and token flags added. RcParser reads the reply,
 * and codes 0 and 1051 are listed as silent codes.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask

import android.content.Context

import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.sns.http.parser.RcParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback

/**
 * 将直播类型切换为音频/视频 直播
 */
class SwitchActorLiveTypeReq(context: Context,
                             @HttpParam private val roomSource:Int,
                             callback: IHttpCallback<RcParser>?
) : HttpTaskV2ErrorToast<RcParser>(context, callback) {

    override fun createParser(): RcParser {
        return object : RcParser() {}
    }

    override fun getPath(): String {
       return "/kk-sc-emotional-song-server/emotional/room/liveTypeSwitch"
    }

    /**
     * A new array is built on every call, so changing a returned array does not affect later
     * requests.
     */
    override fun getSilentCodes(): LongArray {
        return longArrayOf(
            0L,1051L
        )
    }
    override fun getBaseUrl(): String  = MeshowServerConfig.HTTP_SERVER_NEW.getUrl()

    override fun getNormalParamFlags(): Int {
        return NormalParam.USER_ID or NormalParam.TOKEN
    }
    override fun isRepeatable(): Boolean {
        return true
    }
    override fun getMethod(): String {
        return "POST"
    }
}
