/*
 * Loads the user's opened cards page by page and passes each page, an empty state or the end of
 * paging to the view. It also shows a chat card popup over a dimmed window. requestCards submits
 * the request for the current page, and the response goes through handlePageResult to handleCards.
 * handleCards advances page only after a non-empty result, and a refresh resets page to 1 first.
 * The popup is created once and reused, with its target user and nickname updated on each call.
 */
package com.galmeto.meshow.friend.mycards

import android.view.Gravity
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.sns.http.parser.DataListParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.ui.BasePresenter
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkim.util.IMDetailUtil
import com.galmeto.kkim.util.getDefaultType
import com.galmeto.meshow.chatfreely.IMChatFreelyCardPop
import com.galmeto.meshow.http.GetMyFreeCardsReq
import com.galmeto.meshow.struct.MyFreeCardInfo

/**
 * 我的开启卡片 Presenter.
 */
class MyOpenedCardsPresenter: BasePresenter<IMyOpenedCardsView>() {

    /**
     * Next page to request, counting from 1.
     */
    private var page = 1

    companion object {
        private const val PAGE_SIZE = 10
    }

    private var cardPop: IMChatFreelyCardPop? = null

    /**
     * The constructor only runs for the first call; on later calls the setters below replace the
     * user and nickname.
     */
    fun showChatCardPop(userId: Long, nickName: String, roomPopStack: RoomPopStack) {
        if (cardPop == null)
            cardPop = IMChatFreelyCardPop(context, userId, nickName, roomPopStack)
        cardPop?.setToUserId(userId)
        cardPop?.setToNickName(nickName)
        cardPop?.setRenewMode(IMDetailUtil.isNotSpecialType(getDefaultType()))

        cardPop?.refresh()
        roomPopStack.setStackOptions(true, false)
            .show(cardPop!!).showAtGravityOnly(Gravity.BOTTOM)

        // When the stack is dismissed, full window alpha comes back, undoing the 0.5 dim set
        // below.
        roomPopStack.setOnDismissListener { restoreWindowAlpha() }

        Util.setWindowAlpha(context, 0.5f)
    }

    private fun restoreWindowAlpha() {

        Util.setWindowAlpha(context, 1f)
    }

    /**
     * Without a refresh, this requests the page after the last non-empty one.
     */
    fun requestCards(isRefresh: Boolean) {
        if (isRefresh)
            page = 1

        HttpTaskManager.getInstance()
            .submit(GetMyFreeCardsReq(getContext(), page, PAGE_SIZE, this::handlePageResult))
    }

    private fun handlePageResult(result: DataListParser<MyFreeCardInfo>) {
        handleCards(result.list)
    }

    /**
     * A null list and an empty list are handled the same way: on page 1 there is no data at all,
     * and on a later page paging is over. For example, after pages 1 and 2 arrive page is 3, so an
     * empty third page calls showLoadEnd.
     */
    private fun handleCards(cards: MutableList<MyFreeCardInfo>?) {

        if (cards != null) {
            if (cards.size == 0) {
                if (page == 1)
                    view.showEmpty()
                else
                    view.showLoadEnd()
            } else {
                // page == 1 flags the first page to the view, and page is incremented only after
                // it is handed over.
                view.showCards(page == 1, cards)
                page++
            }
        } else {
            if (page == 1)
                view.showEmpty()
            else
                view.showLoadEnd()
        }
    }
}
