/*
 * Fetches the list of note types from /friend/notes/notesTypeList with the user id and token. The
 * list is delivered through a DataListParser of NotesTypeLineData; among the tasks shown here,
 * only this one and RoomRecommendListReq use a list parser.
 */
package com.galmeto.meshow.http

import android.content.Context

import com.galmeto.kkcommon.sns.http.parser.DataListParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.meshow.main.makefriends.bean.NotesTypeLineData

/**
 * 获取音符类型列表
 */
class NotesTypeListReq(
    context: Context?,
    callback: IHttpCallback<DataListParser<NotesTypeLineData>>?
) : HttpTaskV2ErrorToast<DataListParser<NotesTypeLineData>>(context, callback) {


    override fun getPath(): String {
        return "/friend/notes/notesTypeList"
    }

    override fun createParser(): DataListParser<NotesTypeLineData>? {
        return object : DataListParser<NotesTypeLineData>() {}
    }

    override fun isRepeatable(): Boolean {
        return true
    }


    override fun getNormalParamFlags(): Int {
        return HttpTaskV2.NormalParam.USER_ID or HttpTaskV2.NormalParam.TOKEN
    }

}
