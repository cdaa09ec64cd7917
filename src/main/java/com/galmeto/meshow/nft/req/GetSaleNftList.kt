/*
 * Requests one page of NFTs on sale, given the current page and pageSize, and parses the data into
 * a SaleNftList. An extra testFlag parameter is fixed once, at construction.
 */
package com.galmeto.meshow.nft.req

import android.content.Context

import com.galmeto.kkcommon.db.ConfigMapDatabase
import com.galmeto.kkcommon.sns.http.parser.DataValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.meshow.nft.struct.SaleNftList

class GetSaleNftList(
    context: Context?,
    @field:HttpParam private val current: Int,
    @field:HttpParam private val pageSize: Int,
    callback: IHttpCallback<DataValueParser<SaleNftList?>>?
) : HttpTaskV2ErrorToast<DataValueParser<SaleNftList?>>(context, callback) {
    @field:HttpParam
    private val testFlag: Int
    override fun createParser(): DataValueParser<SaleNftList?>? {
        return object : DataValueParser<SaleNftList?>() {};
    }

    override fun getPath(): String {
        return "/nftApi/product/nftList";
    }

    override fun isRepeatable(): Boolean {
        return true;
    }

    /**
     * testFlag becomes 1 whenever the config database returns any non-null value for "kk-qa", and
     * 0 only when that lookup returns null.
     */
    init {
        testFlag = if (ConfigMapDatabase.getInstance().getString("kk-qa") != null) 1 else 0
    }
}
