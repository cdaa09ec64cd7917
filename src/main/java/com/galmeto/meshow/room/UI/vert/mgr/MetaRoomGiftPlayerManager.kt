/*
 * Overrides onSendGift with an empty body, so send-gift parsers reaching this manager are ignored
 * and the base handler is not called.
 */
package com.galmeto.meshow.room.UI.vert.mgr

import android.content.Context
import android.view.View
import com.galmeto.kkcommon.sns.socket.parser.RoomSendGiftParser

class MetaRoomGiftPlayerManager(context: Context?, root: View?, playerRoot : View, userId: Long, listener: RoomListener.RoomGiftPlayerListener?, fullscreen: Boolean) :
    RoomGiftPlayerManager(context, root, playerRoot, userId, listener, fullscreen) {
    override fun onSendGift(parser: RoomSendGiftParser?) {

    }
}
