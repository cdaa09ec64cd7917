/*
 * Submits the stock detail request for the given buyNftId through the shared HTTP task manager.
 * Only a non-null, successful parser passes its value to the view. Otherwise the view is not
 * called.
 */
package com.galmeto.meshow.nft.mystock

import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.ui.BasePresenter
import com.galmeto.meshow.nft.nftdetail.req.NftMyStockDetailReq

class NftMyStockDetailPresenter : BasePresenter<INftMyStockDetailView>() {

    fun loadDetail(buyNftId: String){
        HttpTaskManager.getInstance()
            .submit(NftMyStockDetailReq(context, buyNftId) { parser ->
            if (parser != null && parser.isSuccess) {
                view.showNftDetail(parser.value)
            }
        })
    }
}
