/*
 * Loads the current user's stock NFT list 20 items at a time and pushes each result to an optional
 * view. loadData submits a request for the current page, and handleResult advances the page
 * counter only after a full page arrives. On page 1, it shows an empty state for no items or a
 * null result. On later pages, it shows load end instead.
 */
package com.galmeto.meshow.nft

import android.content.Context
import com.galmeto.kkcommon.CommonSetting
import com.galmeto.kkcommon.sns.http.parser.DataValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.meshow.goldtask.BasePageModel
import com.galmeto.meshow.nft.req.GetStockNft
import com.galmeto.meshow.nft.struct.StockNftList

class MyNftModel(private val context: Context) : BasePageModel() {

    private var view: IHisNftView? = null
    /**
     * One-based number of the next page to request.
     */
    private var page: Int = 1
    private fun handleResult(list: StockNftList?) {
        if (page == 1 && list != null) {
            view?.showMessage(list.address)
        }
        val nftList = list?.nftList
        if (list != null && nftList != null) {
            if (nftList.size == 0) {
                if (page == 1) {
                    view?.showEmpty()
                } else {
                    view?.showLoadEnd()
                }
            } else {
                // The first argument tells the view to replace its list on page 1 and append on
                // later pages.
                view?.showNfts(page == 1, list.stockCount, nftList.toMutableList())
                // A short page is the last one. With exactly 20 items the counter advances, so for
                // 40 items total the third request returns 0 items and the view shows load end.
                if (nftList.size < 20) {
                    view?.showLoadEnd()
                } else {
                    page++
                }
            }
        } else {
            if (page == 1) {
                view?.showEmpty()
            } else {
                view?.showLoadEnd()
            }
        }
    }

    fun setView(view: IHisNftView?) {
        this.view = view
    }


    fun loadData(reset: Boolean) {
        if (reset) {
            // A reset goes back to page 1, which also makes handleResult show the address and
            // replace the list.
            page = 1;
        }
        HttpTaskManager.getInstance()
            .submit(GetStockNft(context, CommonSetting.getInstance().userId, page, 20) { parser: DataValueParser<StockNftList?>? ->
                val result = parser?.value
                handleResult(result)
            })
    }
}
