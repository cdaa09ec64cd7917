/*
 * Requests a page of the NFT stock held by targetId, using pageIndex and pageSize, and parses the
 * result into a StockNftList.
 */
package com.galmeto.meshow.nft.req

import android.content.Context

import com.galmeto.kkcommon.sns.http.parser.DataValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.meshow.nft.struct.StockNftList

class GetStockNft(
    context: Context?,
    @field:HttpParam private val targetId: Long,
    @field:HttpParam private val pageIndex: Int,
    @field:HttpParam private val pageSize: Int,
    callback: IHttpCallback<DataValueParser<StockNftList?>>?
) : HttpTaskV2ErrorToast<DataValueParser<StockNftList?>>(context, callback) {
    override fun createParser(): DataValueParser<StockNftList?>? {
        return object : DataValueParser<StockNftList?>() {}
    }

    /**
     * Result codes 0, 4 and 5 are reported as silent for this request, so editing this array
     * changes which outcomes are handled that way.
     */
    override fun getSilentCodes(): LongArray {
        return longArrayOf(0, 4, 5)
    }

    override fun getPath(): String {
        return "/nftApi/user/myStock";
    }

    override fun isRepeatable(): Boolean {
        return true;
    }

    /**
     * The flag is given as a raw number instead of combined NormalParam constants.
     */
    override fun getNormalParamFlags(): Int {
        return 16;
    }
}
