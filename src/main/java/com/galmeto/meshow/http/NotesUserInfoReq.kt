/*
 * Loads the current user's note profile from /friend/notes/userNotesInfo into NotesUserInfo, with
 * retry requested at construction. It sends the user id with the raw 0x80 flag instead of the
 * token, as every note request here does except NotesTypeListReq.
 */
package com.galmeto.meshow.http

import android.content.Context

import com.galmeto.kkcommon.sns.http.parser.DataValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.meshow.main.makefriends.bean.NotesUserInfo

/**
 * 我的音符用户信息
 */
class NotesUserInfoReq(
    context: Context?,
    callback: IHttpCallback<DataValueParser<NotesUserInfo>>?
) : HttpTaskV2ErrorToast<DataValueParser<NotesUserInfo>>(context, callback) {

    /**
     * Because the flag is set in init, every instance starts with retry requested, the same as
     * MeTaskInfoReq.
     */
    init {
        retryRequested = true
    }

    override fun getPath(): String {
        return "/friend/notes/userNotesInfo"
    }

    override fun createParser(): DataValueParser<NotesUserInfo>? {
        return object : DataValueParser<NotesUserInfo>() {}
    }

    override fun isRepeatable(): Boolean {
        return true
    }

    override fun getNormalParamFlags(): Int {
        return HttpTaskV2.NormalParam.USER_ID or 0x80
    }


}
