/*
 * Uploads an avatar photo for face authentication by POSTing resId, fileUrl and requestType to the
 * real-certificate endpoint, plus the user id and token flags. No base URL is overridden here,
 * resId is the only nullable field and the callback is non-null. The reply is read into
 * UploadAvatarForFaceAuth.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask

import android.content.Context

import com.galmeto.kkcommon.sns.http.parser.DataValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.struct.UploadAvatarForFaceAuth

/**
 * 上报头像认证照片
 */
class UploadAvatarForFaceAuthReq(  context: Context,
                                   callback: IHttpCallback<DataValueParser<UploadAvatarForFaceAuth>>,
                                    @HttpParam private val resId: Int?,
    @HttpParam private val fileUrl: String,
    @HttpParam private val requestType: Int
) : HttpTaskV2ErrorToast<DataValueParser<UploadAvatarForFaceAuth>>(context, callback) {
    override fun createParser(): DataValueParser<UploadAvatarForFaceAuth> {
        return object : DataValueParser<UploadAvatarForFaceAuth>() {}
    }
    override fun getPath(): String {
        return "/userApi/userRealCertificate/uploadHeadPortrait"
    }
    /**
     * Seven codes in all, starting with 0; the array is rebuilt on each call.
     */
    override fun getSilentCodes(): LongArray {
        return longArrayOf(0L, 5021991L,5021992L,5021993L,5021994L,5021995L, 31000000L)
    }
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
