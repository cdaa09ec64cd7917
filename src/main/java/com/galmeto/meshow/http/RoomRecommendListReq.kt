/*
 * Requests the recommended live-room list from /game/hall/roomRecommendList and parses it into
 * RoomRecommendBean items. The task is built with no context or callback and sends the user id
 * flag without the token. Its base URL comes from MeshowServerConfig.HTTP_SERVER_SG.
 */
package com.galmeto.meshow.http

import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.sns.http.parser.DataListParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.meshow.main.homeFrag.bean.RoomRecommendBean

/**
 * 直播间推荐列表
 */
class RoomRecommendListReq() : HttpTaskV2ErrorToast<DataListParser<RoomRecommendBean>>() {

    /**
     * The paging fields are private vars rather than constructor parameters, and both start at 0.
     */
    @HttpParam
    private var pageIndex = 0

    @HttpParam
    private var pageSize = 0

    override fun getPath(): String {
        return "/game/hall/roomRecommendList"
    }

    override fun createParser(): DataListParser<RoomRecommendBean> {
        return object : DataListParser<RoomRecommendBean>() {}
    }

    override fun isRepeatable(): Boolean {
        return true
    }

    override fun getNormalParamFlags(): Int {
        return HttpTaskV2.NormalParam.USER_ID
    }

    /**
     * Overrides the base URL for this task alone; its path is appended to the HTTP_SERVER_SG
     * address.
     */
    override fun getBaseUrl(): String {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl()
    }

}
