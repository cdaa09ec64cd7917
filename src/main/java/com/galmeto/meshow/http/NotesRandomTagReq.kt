/*
 * Asks /friend/notes/getRandomContent for a random note tag, sending lastNotesContent with the
 * user id and the 0x80 flag. The reply is a single string.
 */
package com.galmeto.meshow.http

import android.content.Context

import com.galmeto.kkcommon.sns.http.parser.SingleValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback

/**
 * 获取用户随机标签
 */
class NotesRandomTagReq(
    context: Context?,
    @HttpParam private val lastNotesContent: String,
    callback: IHttpCallback<SingleValueParser<String>>?
) : HttpTaskV2ErrorToast<SingleValueParser<String>>(context, callback) {

    override fun getPath(): String {
        return "/friend/notes/getRandomContent"
    }

    override fun createParser(): SingleValueParser<String>? {
        return object : SingleValueParser<String>() {
            /**
             * Overriding the key makes the parser read the string from the response's "data"
             * field.
             */
            override fun getDataKey(): String {
                return "data"
            }
        }
    }

    override fun isRepeatable(): Boolean {
        return true
    }

    override fun getNormalParamFlags(): Int {
        // 0x80 is ORed in as a raw flag bit in place of TOKEN, the same pair used by NotesSendReq
        // and NotesUserInfoReq.
        return HttpTaskV2.NormalParam.USER_ID or 0x80
    }
}
