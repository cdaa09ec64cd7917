/*
 * Loads pages of 20 of a user's stock NFTs and turns each response into a call on IHisNftView.
 * page is the only state: it is reset on refresh and advanced only after a full page arrives.
 */
package com.galmeto.meshow.nft

import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.ui.BasePresenter
import com.galmeto.meshow.nft.req.GetStockNft
import com.galmeto.meshow.nft.struct.StockNftList

class HisNftPresenter : BasePresenter<IHisNftView>() {
    companion object {

    }

    /**
     * This is a 1-based page number. page == 1 decides both the refresh flag passed to showNfts
     * and whether an empty result means "no NFTs" or "no more".
     */
    private var page = 1
    fun loadNfts(refresh: Boolean, userId: Long) {
        if (refresh) {
            page = 1
        }
        HttpTaskManager.getInstance()
            .submit(GetStockNft(context, userId, page, 20) {
                handleNftList(it?.value as StockNftList?)
            })
    }

    /**
     * With 45 items, page 1 and page 2 each return 20 and advance page, and page 3 returns 5,
     * which shows them and ends loading. A null response, a null list or an empty list ends in
     * showEmpty on page 1 or showLoadEnd later.
     */
    private fun handleNftList(stockList: StockNftList?) {
        if (stockList != null) {
            val list = stockList.nftList;
            if (list != null) {
                if (list.size == 0) {
                    if (page == 1) {
                        getView().showEmpty()
                    } else {
                        getView().showLoadEnd()
                    }
                    return
                } else {
                    getView().showNfts(page == 1, stockList.stockCount, list.toMutableList())
                    if (list.size < 20) {
                        val view = getView()
                        // without an attached view, fall through to the handling below
                        if (view != null) {
                            view.showLoadEnd()
                            return
                        }
                    } else {
                        page++
                        return
                    }
                }
            }
        }
        if (page == 1) {
            getView().showEmpty()
        } else {
            getView().showLoadEnd()
        }
    }
}
