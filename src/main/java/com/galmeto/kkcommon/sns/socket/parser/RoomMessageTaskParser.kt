/*
 * Reads a room task message's text fields from JSON and tracks, per room and user in shared
 * preferences, when the room task guide was last shown. isGuideEnabled and saveRoomTaskGuideTime
 * build the same room-and-user key, so saving the current time turns the guide off until
 * Util.isSameDay no longer matches the stored time against now.
 */
package com.galmeto.kkcommon.sns.socket.parser

import com.galmeto.kkcommon.CommonSetting
import com.galmeto.kkcommon.KKSpUtil
import com.galmeto.kkcommon.util.Util
import org.json.JSONObject

class RoomMessageTaskParser @JvmOverloads constructor(jo: JSONObject = JSONObject()) : SocketBaseParser(jo) {
    var content: String? = null
    var awardContent: String? = null
    var gotoUrl: String? = null
    var actionText: String? = null

    /**
     * The org.json optString call returns an empty string rather than null for absent keys, so
     * these fields are non-null after parsing.
     */
    override fun parseFields() {
        content = jo.optString("content")
        awardContent = jo.optString("awardContent")
        gotoUrl = jo.optString("gotoUrl")
        actionText = jo.optString("actionText")
    }

    companion object {
        fun isGuideEnabled(lRoomId: Long): Boolean {
           // Visitors never get the guide, whatever time is stored.
           if (CommonSetting.getInstance().isVisitor) return false
            val enable: Boolean
            val key = String.format("%s_%s_room_task_guide_enable", lRoomId, CommonSetting.getInstance().userId)
            val lastTime = KKSpUtil.getSp().getLong(key, 0L)
            enable = !Util.isSameDay(System.currentTimeMillis(), lastTime)
            return enable
        }

        fun clearNewIn24TaskGuide() {
            val key = String.format("%s_new_in_24_task_guide", CommonSetting.getInstance().userId)
            KKSpUtil.getSp().putBoolean(key, false)
        }

        fun saveRoomTaskGuideTime(lRoomId: Long) {
            val key = String.format("%s_%s_room_task_guide_enable", lRoomId, CommonSetting.getInstance().userId)
            KKSpUtil.getSp().putLong(key, System.currentTimeMillis())
        }
    }
}
