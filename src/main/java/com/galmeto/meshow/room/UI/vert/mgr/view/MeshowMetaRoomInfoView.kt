/*
 * Extends the song-room info view. It keeps the last bound RoomInfo, clears the avatar's wear on
 * every bind and mirrors visibility onto the container. A tap on the container calls the click
 * listener and then posts an action event carrying the room's user id.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view

import android.view.View
import com.galmeto.kkcommon.struct.RoomInfo
import com.galmeto.kkcommon.util.MeshowUtilActionEvent
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener

class MeshowMetaRoomInfoView : MeshowSongRoomInfoView() {

    private var roomInfo: RoomInfo? = null

    override fun setContainerVisibility(visibility: Int) {
        super.setContainerVisibility(visibility)
        container.visibility = visibility
    }

    override fun bindRoomInfo(roomInfo: RoomInfo?) {
        super.bindRoomInfo(roomInfo)
        // Stored so the click handler can read the most recent binding at tap time.
        this.roomInfo = roomInfo
        avatarView?.clearWear()
    }

    override fun initView(rootView: View?, clickListener: RoomListener.RoomInfoClick?) {
        super.initView(rootView, clickListener)
        container.setOnClickListener {
            clickListener?.onRoomInfoClick()
            // Sends "0" when no room info is bound or its userId is null.
            MeshowUtilActionEvent.postParamList(
                "300",
                "30111",
                roomInfo?.userId?.toString() ?: 0.toString()
            )
        }
    }
}
