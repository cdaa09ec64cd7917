/*
 * Overrides playMemberCar with an empty body, so member car requests routed here show nothing.
 */
package com.galmeto.meshow.room.UI.vert.mgr

import android.view.View
import com.galmeto.kkcommon.struct.RoomMember

class MetaRoomCarManager(root: View) : RoomCarManager(root) {

    override fun playMemberCar(member: RoomMember?, expire: Int) {}

}
