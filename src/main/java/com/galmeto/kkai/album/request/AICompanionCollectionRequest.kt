/*
 * Builds a GET request for one page of the user's companion collection list, optionally filtered
 * by picture type, paid flag and order, and parsed into CommonBean<AICollectionModel>. The base
 * HttpTaskV2ErrorToast reads these overrides for the parser, path, method, repeatability and the
 * standard user id and token parameters.
 */
package com.galmeto.kkai.album.request

import android.content.Context

import com.galmeto.kkai.album.model.AICollectionModel
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.struct.CommonBean

class AICompanionCollectionRequest(
    context: Context?,
    @field:HttpParam private val picType: Int?,
    @field:HttpParam private val pageNum: Int,
    @field:HttpParam private val pageSize: Int,
    @field:HttpParam private val paid: Int?,
    @field:HttpParam private val order: String?,
    callback: IHttpCallback<ObjectValueParser<CommonBean<AICollectionModel>>>
) : HttpTaskV2ErrorToast<ObjectValueParser<CommonBean<AICollectionModel>>>(context, callback) {
    public override fun createParser(): ObjectValueParser<CommonBean<AICollectionModel>> {
        // An anonymous subclass keeps the full generic type in its superclass signature, where
        // reflection can read it at run time.
        return object : ObjectValueParser<CommonBean<AICollectionModel>>() {}
    }

    public override fun getNormalParamFlags(): Int {
        return HttpTaskV2.NormalParam.USER_ID or HttpTaskV2.NormalParam.TOKEN
    }

    protected override fun getPath(): String {
        return "/aiApi/companionCollection/getUserCompanionCollectionList"
    }

    override fun isRepeatable(): Boolean {
        return true
    }

    override fun getMethod(): String {
        return "GET"
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj) return true
        if (javaClass != obj?.javaClass) return false
        if (!super.equals(obj)) return false
        val that = obj as AICompanionCollectionRequest
        if (picType != that.picType) return false
        if (paid != that.paid) return false
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        // Reads the same two fields as equals, counting null as 0, so equal requests hash alike.
        result = 31 * result + (picType ?: 0)
        result = 31 * result + (paid ?: 0)
        return result
    }
}
