/*
 * Holds one row of the free-card member list: its view type, an optional member and, for the valid
 * title, how many members expire soon.
 */
package com.galmeto.meshow.friend.freecard

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.galmeto.meshow.struct.FreeCardMemeber

class FreeCardMemberItemEntity(override val itemType: Int,
                               val member: FreeCardMemeber? = null,
                               /**
                                * 快到期成员数量
                                */
                               var beAboutToExpireCount: Int? = 0
) :  MultiItemEntity
