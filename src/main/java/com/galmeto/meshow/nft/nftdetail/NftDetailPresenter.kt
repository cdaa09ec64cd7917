/*
 * Builds the detail, buy and cancel requests, submits each to the shared HttpTaskManager instance,
 * and routes the parsed reply to a private handler through a callback lambda. Each handler does
 * nothing when the parser is null. The isNeedToast flag given to loadNftDetail is captured by the
 * lambda, so the handler can choose between the two detail callbacks. Handlers reach the view only
 * after the reply arrives, not at submit time.
 */
package com.galmeto.meshow.nft.nftdetail

import com.galmeto.kkcommon.sns.http.parser.DataValueParser
import com.galmeto.kkcommon.sns.http.parser.SingleDataValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.ui.BasePresenter
import com.galmeto.meshow.nft.nftdetail.bean.NftDetail
import com.galmeto.meshow.nft.nftdetail.bean.NftOrderBuyInfo
import com.galmeto.meshow.nft.nftdetail.req.NftCancelOrdReq
import com.galmeto.meshow.nft.nftdetail.req.NftDetailInfoReq
import com.galmeto.meshow.nft.nftdetail.req.NftOrdBuyReq

class NftDetailPresenter : BasePresenter<INftDetailView>() {

    private fun handleNftDetailResult(isNeedToast: Boolean, nftDetailPresenter: NftDetailPresenter, dataValueParser: DataValueParser<NftDetail>?) {
        dataValueParser?.run {
            if (this.isSuccess) {
                // For example, loadNftDetail(id, true) ends in onNftDetailReloaded, and false ends
                // in onNftDetailLoaded; both pass the parser's value, which may be null.
                if (isNeedToast) view.onNftDetailReloaded(dataValueParser.value) else view.onNftDetailLoaded(dataValueParser.value)
            } else {
                // The Long result code is narrowed to Int here, and no branch acts on it, so a
                // failed detail load calls no view method.
                val errCode = dataValueParser.resultCode.toInt()
                when (errCode) {
                    else -> {

                    }
                }
            }
        }
    }

    private fun handleCancelOrderResult(dataValueParser: SingleDataValueParser<Boolean>?) {
        dataValueParser?.run {
            dataValueParser.isSuccess
        }
    }

    private fun handleBuyOrderResult(nftDetailPresenter: NftDetailPresenter, dataValueParser: DataValueParser<NftOrderBuyInfo?>?) {
        dataValueParser?.run {
            if (dataValueParser.isSuccess) {
                // The value type is nullable, so the view must accept null order info even on
                // success.
                view.onOrderBuyInfo(dataValueParser.value)
            } else {
                // The result code stays a Long here, matching onOrderBuyError's parameter.
                view.onOrderBuyError(dataValueParser.resultCode)
            }
        }
    }

    fun cancelOrder(nftOrder: String) {
        // The handler only reads isSuccess, so a cancel reply never reaches the view.
        val cancelOrder = NftCancelOrdReq(context, nftOrder) {
            handleCancelOrderResult(it)
        }
        HttpTaskManager.getInstance().submit(cancelOrder)
    }

    fun loadNftDetail(publishNftId: String, isNeedToast: Boolean) {
        val nftDetailPresenter = this
        val nftDetailInfoReq = NftDetailInfoReq(context, publishNftId) {
            handleNftDetailResult(isNeedToast, nftDetailPresenter, it)
        }
        HttpTaskManager.getInstance().submit(nftDetailInfoReq)
    }

    /**
     * Price and roomId go into the request unchanged; the reply reaches onOrderBuyInfo or
     * onOrderBuyError.
     */
    fun buyNft(nftId: String, price: Long, roomId: String) {
        val nftDetailPresenter = this
        val nftOrdBuyReq = NftOrdBuyReq(context, nftId, price, roomId) {
            handleBuyOrderResult(nftDetailPresenter, it)
        }
        HttpTaskManager.getInstance().submit(nftOrdBuyReq)
    }
}
