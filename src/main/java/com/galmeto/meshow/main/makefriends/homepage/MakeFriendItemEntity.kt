/*
 * Wraps either a friends home page bean or a list of activity infos as one list entry, reporting
 * the constructor's mType as its item type.
 */
package com.galmeto.meshow.main.makefriends.homepage

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.galmeto.kkcommon.struct.ActivityInfo
import com.galmeto.meshow.main.makefriends.bean.FriendsHomePageBean

class MakeFriendItemEntity(
    private val mType: Int, val homePageBean: FriendsHomePageBean? = null,
    val activityInfos: ArrayList<ActivityInfo>? = null) : MultiItemEntity {



    override val itemType: Int
        get() = mType
}
