/*
 * Requests the NFT index banners and reads the "bannerList" array into ActivityInfo items. It then
 * rewrites each item's share fields from its banner fields after the base parsing has run.
 */
package com.galmeto.meshow.nft.req

import android.content.Context

import com.galmeto.kkcommon.sns.http.parser.SingleDataListParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.struct.ActivityInfo

class GetSaleNftBanner(context: Context?, callback: IHttpCallback<SingleDataListParser<ActivityInfo?>>?) :
    HttpTaskV2ErrorToast<SingleDataListParser<ActivityInfo?>>(context, callback) {
    override fun createParser(): SingleDataListParser<ActivityInfo?>? {
        return object : SingleDataListParser<ActivityInfo?>() {
            override fun onItemsParsed(list: MutableList<ActivityInfo?>?) {
                super.onItemsParsed(list)

                // A null list is left untouched, and null entries are skipped rather than stopping
                // the loop.
                list?.let {
                    for (item in it) {
                        if (item == null) continue
                        item.shareImage = item.topMobileURL;
                        // This must run after the previous line because it copies the newly set
                        // shareImage, so both fields end up holding topMobileURL.
                        item.shareThumbUrl = item.shareImage;
                        item.shareUrl = item.activityURL;
                        item.activityTITLE = item.shareContent;
                    }
                }
            }

            override fun getDataKey(): String {
                return "bannerList";
            }
        };
    }

    override fun getPath(): String {
        return "/nftApi/nftIndex";
    }

    override fun isRepeatable(): Boolean {
        return true;
    }
}
