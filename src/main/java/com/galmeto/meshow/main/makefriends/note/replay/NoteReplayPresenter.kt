/*
 * Fetches the id list for the note replay screen and reports the outcome to a single CallBack: the
 * list is empty, the ids themselves, or the failure code.
 */
package com.galmeto.meshow.main.makefriends.note.replay

import android.content.Context
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.meshow.main.makefriends.note.replay.request.GetNoteReplayListRequest

class NoteReplayPresenter(private var context: Context) {

   /**
    * Stays null until setCallBack is called; replies that arrive while it is null are dropped.
    */
   private var callBack: CallBack? = null

    fun requestReplayList() {
        HttpTaskManager.getInstance()
            .submit(GetNoteReplayListRequest(context) { parser ->
                if (parser.isSuccess) {
                    // A success with an empty list calls onEmpty, a non-empty list calls
                    // onIdsLoaded, and a success with null data calls neither.
                    if (parser.value.data?.isEmpty() == true) {
                        callBack?.onEmpty()
                    } else {
                        val data = parser.value.data
                        if (data != null) {
                            callBack?.onIdsLoaded(data)
                        }
                    }

                } else {
                    // A failure passes the parser's resultCode to onError4.
                    callBack?.onError4(parser.resultCode)
                }
            })
    }

    fun setCallBack(callBack: CallBack?) {
        this.callBack = callBack
    }

    interface CallBack {
        fun onEmpty()
        fun onError4(code: Long)
        fun onIdsLoaded(ids: List<Long>)
    }
}
