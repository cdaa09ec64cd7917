/*
 * Wraps one multi-type list row: itemType picks the layout, and the row carries optional
 * AppHallBean items and an optional RoomNode.
 */
package com.galmeto.meshow.main.homeFrag.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.galmeto.kkbasiclib.struct.RoomNode

class AppHallItemEntity(override val itemType: Int, val items: List<AppHallBean>? = null,val roomNode: RoomNode? =null) :
    MultiItemEntity {

        companion object
}
