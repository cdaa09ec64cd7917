/*
 * Declares the callbacks for a date-room request: a removed user, a failure message, a validity
 * check and a loaded member list.
 */
package com.galmeto.meshow.room.UI.vert.mgr.date

import com.galmeto.kkcommon.struct.RoomMember
import java.util.ArrayList

interface IDateMsgRequestCallback {
    fun onUserRemoved(userId: Long)

    fun onFail(msg: String?)

    fun isValid(): Boolean


    fun onMembersLoaded(members: ArrayList<RoomMember>?)
}
