/*
 * Queries the focus status of users through the personal-home-page endpoint, sending userIds as
 * its one declared field plus the user id and token flags. No base URL is overridden here, and the
 * reply is read into a CommonBean holding an ArrayList of UserFocusStatus.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.struct.CommonBean
import com.galmeto.kkcommon.struct.UserFocusStatus

import java.util.ArrayList

class GetUserFocusStatusReq : HttpTaskV2ErrorToast<ObjectValueParser<CommonBean<ArrayList<UserFocusStatus>>>>() {

    @HttpParam
    private lateinit var userIds: String

    override fun createParser(): ObjectValueParser<CommonBean<ArrayList<UserFocusStatus>>> {
        return object : ObjectValueParser<CommonBean<ArrayList<UserFocusStatus>>>() {}
    }

    override fun getPath(): String {
        return "/userApi/personalHomePage/getUserFocusStatus"
    }

    override fun isRepeatable(): Boolean {
        return true
    }

    override fun getNormalParamFlags(): Int {
        return NormalParam.USER_ID or NormalParam.TOKEN
    }
}
