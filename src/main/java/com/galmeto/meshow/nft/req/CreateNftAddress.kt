/*
 * Builds a POST request to /nftApi/user/createAddress that carries the ID card, real name and
 * phone fields marked with HttpParam, along with the user ID and token flags. The response's
 * "address" entry is read as a single string. A failed call maps error code 6 to its own message,
 * and every other code gets a general one.
 */
package com.galmeto.meshow.nft.req

import android.content.Context

import com.galmeto.kkcommon.sns.http.parser.SingleDataValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.meshow.room.R

class CreateNftAddress(
    context: Context?,
    @field:HttpParam private val idCard: String,
    @field:HttpParam private val realName: String,
    @field:HttpParam private val phone: String,
    callback: IHttpCallback<SingleDataValueParser<String?>>?
) : HttpTaskV2ErrorToast<SingleDataValueParser<String?>>(context, callback) {
    /**
     * Only the exact value 6 picks the dedicated string; any other code, including unknown ones,
     * falls back to the general address error.
     */
    override fun getErrorMessage(parser: SingleDataValueParser<String?>?): String {
        // error code 6: an address already exists
        return if (errorCode == 6L) {
            ResourceUtil.getStringById(R.string.nft_addr_err_have)
        } else {
            ResourceUtil.getStringById(R.string.nft_addr_err)
        }
    }

    override fun createParser(): SingleDataValueParser<String?>? {
        return object : SingleDataValueParser<String?>() {
            override fun getDataKey(): String {
                return "address"
            }
        }
    }


    override fun getPath(): String {
        return "/nftApi/user/createAddress"
    }

    override fun getNormalParamFlags(): Int {
        return HttpTaskV2.NormalParam.USER_ID or HttpTaskV2.NormalParam.TOKEN
    }

    override fun isRepeatable(): Boolean {
        return true
    }

    override fun getMethod(): String? {
        return "POST"
    }
}
