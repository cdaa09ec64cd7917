/*
 * Adds two calls to the date song requestor. One loads the audience and virtual character id lists
 * into MetaDateAudienceManager, and the other sends an enter-room request whose reply is not read.
 */
package com.galmeto.meshow.room.UI.vert.mgr.date

import android.content.Context
import com.galmeto.kkcommon.room.IFrag2MainAction
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.meshow.room.sns.req.MetaAudienceInfoReq
import com.galmeto.meshow.room.sns.req.MetaUserIntoRoomReq
import com.galmeto.meshow.room.struct.MetaAudienceModel

class MetaDateMsgRequest(
    private var context: Context?,
    private var mainAction: IFrag2MainAction?,
    private var roomId: Long,
    private var requestCallback: IDateMsgRequestCallback?
) :
    DateSongMsgRequestor(context, mainAction, roomId, requestCallback) {

    /**
     * The roomId argument is used, not the constructor's. On a failed reply the manager's id lists
     * stay as they were, and on success both lists are replaced.
     */
    fun requestAudienceInfo(roomId: Long) {
        HttpTaskManager.getInstance().submit(
            MetaAudienceInfoReq(
                context, roomId
            ) { parser: ObjectValueParser<MetaAudienceModel> ->
                if (parser.isSuccess) {
                    MetaDateAudienceManager.instance.addIds(
                        parser.value?.audienceList,
                        parser.value?.virtualCharacterList
                    )
                }
            }
        )
    }

    fun requestUserIntoRoom(roomId: Long) {
        HttpTaskManager.getInstance().submit(
            MetaUserIntoRoomReq(
                context, roomId
            )
        )
    }
}
