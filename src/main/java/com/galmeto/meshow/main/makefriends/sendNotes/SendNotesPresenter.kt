/*
 * Drives the send-notes screen by submitting four independent HTTP requests through the shared
 * HttpTaskManager and passing each parsed response to the attached view. Each public method only
 * queues a request. The result arrives later in a private handler, which checks that the parser is
 * non-null and successful before calling the matching view method. A failed or missing response is
 * dropped silently, except when sending, where a failure is reported with the server's result
 * code.
 */
package com.galmeto.meshow.main.makefriends.sendNotes

import com.galmeto.kkcommon.sns.http.parser.DataListParser
import com.galmeto.kkcommon.sns.http.parser.DataValueParser
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.ui.BasePresenter
import com.galmeto.meshow.http.NotesRandomTagReq
import com.galmeto.meshow.http.NotesSendReq
import com.galmeto.meshow.http.NotesTypeListReq
import com.galmeto.meshow.http.NotesUserInfoReq
import com.galmeto.meshow.main.makefriends.bean.NotesSendUserInfo
import com.galmeto.meshow.main.makefriends.bean.NotesTypeLineData
import com.galmeto.meshow.main.makefriends.bean.NotesUserInfo

class SendNotesPresenter : BasePresenter<ISendNotesView>() {

    fun loadUserInfo() {
        HttpTaskManager.getInstance().submit(NotesUserInfoReq(context) {
            onUserInfoResult(it)
        })
    }

    /**
     * Asks the server for suggested note text and passes along the previous content; a successful
     * reply replaces the shown text through showContent.
     */
    fun requestRandomTag(lastNotesContent: String) {
            HttpTaskManager.getInstance().submit(NotesRandomTagReq(context, lastNotesContent) {
                onRandomTagResult(it)
            })
    }

    fun sendNotes(lineId: Int, content: String) {
        HttpTaskManager.getInstance().submit(NotesSendReq(context, lineId, content) {
            onSendResult(it)
        })
    }

    fun loadNoteTypes() {
        HttpTaskManager.getInstance().submit(NotesTypeListReq(
                context) {
            onNoteTypesResult(it)
        })
    }

    private fun onRandomTagResult(it: SingleValueParser<String>?) {
        if (it != null && it.isSuccess) {
            view.showContent(it.value)
        }
    }

    private fun onUserInfoResult(it: DataValueParser<NotesUserInfo>?) {
        if (it != null && it.isSuccess) {
            view.showUserInfo(it.value)
        }
    }

    private fun onNoteTypesResult(it: DataListParser<NotesTypeLineData>?) {
        if (it != null && it.isSuccess) {
            view.showNoteTypes(it.list)
        }
    }

    /**
     * A null parser means there was no response, so nothing is shown. A non-null parser that
     * failed forwards its resultCode, which may itself be null.
     */
    private fun onSendResult(it: DataValueParser<NotesSendUserInfo>?) {
        if (it != null) {
            if (it.isSuccess) {
                view.showSendResult(it.value)
            } else {
                view.showSendError(it.resultCode)
            }
        }
    }

}
