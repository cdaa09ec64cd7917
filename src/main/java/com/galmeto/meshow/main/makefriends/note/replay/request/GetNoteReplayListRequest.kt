/*
 * Asks for the ids of the users who replied to the current user's notes, giving the base task the
 * path, a parser for a CommonBean holding a list of ids, and the common parameters to send. The
 * parsed result goes to the callback given to the constructor.
 */
package com.galmeto.meshow.main.makefriends.note.replay.request

import android.content.Context
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.struct.CommonBean

/**
 * Ids of the users who replied to my notes; the response is wrapped in CommonBean<List<Long>>.
 */
class GetNoteReplayListRequest(
    context: Context?,
    callback: IHttpCallback<ObjectValueParser<CommonBean<List<Long>>>>
) : HttpTaskV2ErrorToast<ObjectValueParser<CommonBean<List<Long>>>>(context, callback) {

    override fun getPath(): String {
        return "/friend/notes/replyUserList"
    }

    override fun createParser(): ObjectValueParser<CommonBean<List<Long>>> {
        return object : ObjectValueParser<CommonBean<List<Long>>>() {}
    }

    override fun isRepeatable(): Boolean {
        return true
    }

    override fun getNormalParamFlags(): Int {
        // The two flags are combined with a bitwise or, so both the user id and the token are
        // sent.
        return HttpTaskV2.NormalParam.USER_ID or HttpTaskV2.NormalParam.TOKEN
    }
}
