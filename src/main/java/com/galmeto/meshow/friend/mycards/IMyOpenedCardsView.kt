/*
 * Screen callbacks for a paged card list: empty state, end of paging, or a page of cards.
 */
package com.galmeto.meshow.friend.mycards

import com.galmeto.kkcommon.ui.BaseMVPView
import com.galmeto.meshow.struct.MyFreeCardInfo

/**
 * 我开启的卡片.
 */
interface IMyOpenedCardsView: BaseMVPView {

    fun showEmpty()

    fun showLoadEnd()

    fun showCards(isFirstPage: Boolean, cards: MutableList<MyFreeCardInfo>)

}
