/*
 * Describes a paged fetch of recent purchases for a published NFT. publishNftId, pageIndex and
 * pageSize are held as HttpParam fields, and the reply is parsed into RecentBuyListBean. It
 * overrides neither getBaseUrl nor getNormalParamFlags, so both come from HttpTaskV2ErrorToast's
 * defaults, unlike the other requests in this package.
 */
package com.galmeto.meshow.nft.nftdetail.req

import android.content.Context
import com.galmeto.kkcommon.sns.http.parser.DataValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.meshow.nft.nftdetail.bean.RecentBuyListBean

class NftRecentBuyReq (
    context: Context?,
    @field:HttpParam
    private val publishNftId: String,
    @field:HttpParam
    private var pageIndex: Int,
    @field:HttpParam
    private val pageSize: Int,
    callback: IHttpCallback<DataValueParser<RecentBuyListBean>>,
)  : HttpTaskV2ErrorToast<DataValueParser<RecentBuyListBean>>(context, callback) {

    override fun createParser(): DataValueParser<RecentBuyListBean> {
        return object : DataValueParser<RecentBuyListBean>() {}
    }

    override fun getPath(): String {
        return "/nftApi/order/recentBuy"
    }

    override fun isRepeatable(): Boolean {
        return true
    }

}
