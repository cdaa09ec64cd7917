/*
 * Holds one party list entry, either a room node or banner activity infos, and reports the
 * constructor's mType as its item type.
 */
package com.galmeto.meshow.main.makefriends.homepage

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.galmeto.kkbasiclib.struct.RoomNode
import com.galmeto.kkcommon.struct.ActivityInfo

class MakeFriendItemParty(
    private val mType: Int,
    val roomNode: RoomNode? = null,
    val activityInfos: ArrayList<ActivityInfo>? = null) : MultiItemEntity {



    override val itemType: Int
        get() = mType
}
