/*
 * Fetches new-user info from /userApi/newUser/getNewUserInfo, sending the user id and token flags,
 * and parses it with a DataValueParser. After the parent's afterParse runs, the parsed NewUserInfo
 * is stored in the CommonSetting singleton, which keeps it globally as well as delivering it.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.struct.NewUserInfo;

/**
 * Get New User Info Req
 * 获取新用户信息
 */
public class GetNewUserInfoReq extends HttpTaskV2ErrorToast<DataValueParser<NewUserInfo>> {
    @Override
    public DataValueParser<NewUserInfo> createParser() {
        return new DataValueParser<NewUserInfo>(  ) {

            @Override
            protected void afterParse(NewUserInfo newUserInfo) {
                // The parent step runs first; whatever value arrives is then stored without a null
                // check.
                super.afterParse(newUserInfo);
                CommonSetting.getInstance().setNewUserInfo(newUserInfo);
            }


        };
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    protected String getPath() {
        return "/userApi/newUser/getNewUserInfo";
    }

}
