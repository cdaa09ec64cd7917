/*
 * Posts a new note of notesType with the given content to /friend/notes/passNotes and returns the
 * parsed NotesSendUserInfo to the callback. Common parameters are the user id plus the raw 0x80
 * flag. Error handling combines the base task's setup, the note-sending errors from ErrorFactoryV2
 * and a list of silent result codes.
 */
package com.galmeto.meshow.http

import android.content.Context

import com.galmeto.kkcommon.sns.http.parser.DataValueParser
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTask
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.meshow.main.makefriends.bean.NotesSendUserInfo

/**
 * 发布音符
 */
class NotesSendReq(
    context: Context?,
    @HttpParam private val notesType: Int,
    @HttpParam private val content: String,
    callback: IHttpCallback<DataValueParser<NotesSendUserInfo>>?
) : HttpTaskV2ErrorToast<DataValueParser<NotesSendUserInfo>>(context, callback) {

    override fun getPath(): String {
        return "/friend/notes/passNotes"
    }

    override fun createParser(): DataValueParser<NotesSendUserInfo>? {
        return object : DataValueParser<NotesSendUserInfo>() {}
    }

    override fun isRepeatable(): Boolean {
        return true
    }

    /**
     * The silent codes are 0 plus three consecutive service codes, 40020010 to 40020012; a new
     * code is covered only if it is added to this array.
     */
    override fun getSilentCodes(): LongArray {
        return longArrayOf(0, 40020010, 40020011, 40020012)
    }

    override fun configureErrors(builder: HttpTask.ErrorBuilder?) {
        super.configureErrors(builder)
        // Runs after the base setup, on the same builder, so both sets of error entries are
        // registered.
        ErrorFactoryV2.registerSendNotesErrors(builder)
    }

    override fun getNormalParamFlags(): Int {
        return HttpTaskV2.NormalParam.USER_ID or 0x80
    }

    override fun getMethod(): String {
        return "POST"
    }

}
