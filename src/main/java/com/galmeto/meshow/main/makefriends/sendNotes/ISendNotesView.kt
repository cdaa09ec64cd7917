/*
 * Callbacks the send-notes screen implements so its presenter can push back the user's profile,
 * the note types, suggested note text, and either the send result or the failure code.
 */
package com.galmeto.meshow.main.makefriends.sendNotes

import com.galmeto.kkcommon.ui.BaseMVPView
import com.galmeto.meshow.main.makefriends.bean.NotesSendUserInfo
import com.galmeto.meshow.main.makefriends.bean.NotesTypeLineData
import com.galmeto.meshow.main.makefriends.bean.NotesUserInfo

interface ISendNotesView : BaseMVPView {

    fun showUserInfo(userInfo: NotesUserInfo?)

    fun showNoteTypes(noteTypes: MutableList<NotesTypeLineData>)

    fun showContent(content: String?)

    fun showSendResult(sendResult: NotesSendUserInfo?)

    fun showSendError(resultCode: Long?)

}
