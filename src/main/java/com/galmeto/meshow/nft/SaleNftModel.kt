/*
 * Loads the NFT sale list 20 items at a time, using a 1-based page counter, and pushes every
 * result to the ISaleNftView given to setView. A refresh resets to the first page and also
 * requests the banner and, for non-visitors only, the stock address. Results that arrive while no
 * view is set are dropped. showSaleList decides between replacing and appending, and between the
 * empty state and the end-of-list state. It moves to the next page only after a full page arrives.
 */
package com.galmeto.meshow.nft

import android.content.Context

import com.galmeto.kkcommon.CommonSetting
import com.galmeto.kkcommon.struct.ActivityInfo
import com.galmeto.kkcommon.sns.http.parser.DataValueParser
import com.galmeto.kkcommon.sns.http.parser.SingleDataListParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.meshow.goldtask.BasePageModel
import com.galmeto.meshow.nft.req.GetSaleNftBanner
import com.galmeto.meshow.nft.req.GetSaleNftList
import com.galmeto.meshow.nft.req.GetStockNft
import com.galmeto.meshow.nft.struct.SaleNftList
import com.galmeto.meshow.nft.struct.StockNftList

class SaleNftModel(private val mContext: Context) : BasePageModel() {

    /**
     * Next page to request. It advances only after a full page of 20 arrives.
     */
    private var pageIndex = 1

    private var view: ISaleNftView? = null
    private fun onSaleListResult(parser: DataValueParser<SaleNftList?>?) {
        showSaleList(parser?.value)
    }

    private fun requestStockAddress() {
        val commonSetting = CommonSetting.getInstance()
        if (!commonSetting.isVisitor) {
            HttpTaskManager.getInstance().submit(
                GetStockNft(
                    mContext,
                    CommonSetting.getInstance().userId,
                    1,
                    0
                ) { parser -> onStockAddress(parser) })
        }
    }

    private fun onStockAddress(parser: DataValueParser<StockNftList?>?) {
        view?.showMessage(parser?.value?.address)
    }

    private fun showSaleList(list: SaleNftList?) {
        if (list != null) {
            // The server time goes to the view whenever a list object arrives, even one with no
            // items.
            view?.showCount(list.serverTime)
        }
        list?.nftList?.let { nfts ->

            if (nfts.size == 0) {
                // An empty first page clears the shown list and shows the empty state. An empty
                // later page only marks the end.
                if (pageIndex == 1) {
                    view?.showNfts(true, ArrayList(nfts))
                    view?.showEmpty()
                } else {
                    view?.showLoadEnd()
                }
                return
            }
            // The true flag (first page) replaces the shown items, and any later page is appended.
            view?.showNfts(pageIndex == 1, ArrayList(nfts))
            // A short page is the last one. For example, 20 items move pageIndex from 1 to 2,
            // while 12 items leave it unchanged and mark the end.
            if (nfts.size < 20) {
                view?.showLoadEnd()
            } else {
                pageIndex++
            }
        } ?: run {
            // Reached when the response or its nftList is null.
            if (pageIndex == 1) {
                view?.showEmpty()
            } else {
                view?.showLoadEnd()
            }
        }
    }

    fun setView(view: ISaleNftView?) {
        this.view = view
    }

    fun loadSaleList(refresh: Boolean) {
        if (refresh) {
            pageIndex = 1
            loadBanner()
            requestStockAddress()
        }
        // The page size 20 here must match the full-page check in showSaleList.
        HttpTaskManager.getInstance().submit(GetSaleNftList(mContext, pageIndex, 20) { result -> onSaleListResult(result) })
    }

    private fun loadBanner() {
        HttpTaskManager.getInstance().submit(GetSaleNftBanner(mContext) { parser -> onBannerList(parser) })
    }

    private fun onBannerList(parser: SingleDataListParser<ActivityInfo?>?) {
        // Null entries are removed before the banner items reach the view.
        view?.showActivities(parser?.items?.filterNotNull()?.toMutableList())
    }
}
