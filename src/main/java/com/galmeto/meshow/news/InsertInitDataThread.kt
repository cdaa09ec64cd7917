/*
 * Builds the starting rows for the message-sheet table on a background thread. When type is 35,
 * run() creates one MsgSheet per entry of types for the current user and hands the list, with the
 * listener, to MessageSheetDatabase.updateMessages. For any other type, an empty list is passed.
 * The work happens in run(), so calling start() keeps it off the caller's thread.
 */
package com.galmeto.meshow.news

import com.galmeto.kkcommon.main.message.MessageDatabase
import com.galmeto.kkcommon.main.message.MessageSheetDatabase
import com.galmeto.kkcommon.struct.AbstractMsg
import com.galmeto.kkcommon.struct.MsgSheet
import com.galmeto.kkcommon.util.Log
import com.galmeto.meshow.MeshowSetting

class InsertInitDataThread(
    private val listener: MessageDatabase.MessageUpdateListener?,
    private val type: Int
) : Thread() {

    private val types = intArrayOf(3, 9, 6, 4)

    companion object {
        private const val TAG = "InsertInitDataThread"
    }

    override fun run() {
        val infoSheet = ArrayList<AbstractMsg>()
        if (type == 35) {
            Log.logHttpReturn(TAG, "News InitDataThread INSERT")
            // Inside this loop, the name type is the sheet type from the array and hides the
            // constructor's type.
            for ((index, type) in types.withIndex()) {
                val msg = MsgSheet()
                msg.mType = type
                msg.mAccountUserId = MeshowSetting.getInstance().userId
                // The indexes give times 0, -1, -2 and -3. For example, type 3 gets 0 and type 4
                // gets -3, which fixes the order of the four sheets.
                msg.mTime = -index.toLong() // 时间取下标的负值
                infoSheet.add(msg)
            }
        }
        MessageSheetDatabase.getInstance().updateMessages(listener, infoSheet)
        super.run()
    }


}
