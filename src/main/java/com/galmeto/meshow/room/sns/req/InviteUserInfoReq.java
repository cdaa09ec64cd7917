/*
 * Requests promotion user info from /singersplit/getPromotionUserInfo and parses the reply into an
 * InviteUserInfoBean.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.meshow.room.struct.InviteUserInfoBean;

/**
 * Declares no constructor, so only the implicit no-argument one exists and no context or callback
 * is handed to the base task when it is built.
 */
public class InviteUserInfoReq extends HttpTaskV2ErrorToast<ObjectValueParser<InviteUserInfoBean>> {
    @Override
    public boolean isSingleTask() {
        return true;
    }

    @Override
    protected String getPath() {
        return "/singersplit/getPromotionUserInfo";
    }

    @Override
    public ObjectValueParser<InviteUserInfoBean> createParser() {
        return new ObjectValueParser<InviteUserInfoBean>() {
        };
    }


    @Override
    public int getNormalParamFlags() {
        return 16;
    }

}
