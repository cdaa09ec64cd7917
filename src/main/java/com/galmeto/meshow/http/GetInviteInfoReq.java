/*
 * Requests the current user's invitation info from a fixed path, attaching user id and token, and
 * parses the reply into InviteInfo. It takes no parameters of its own, so every instance sends the
 * same request and only the callback differs.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.InviteInfo;

/**获取邀请主播积分转化
 */
public class GetInviteInfoReq extends HttpTaskV2ErrorToast<DataValueParser<InviteInfo>> {

    public GetInviteInfoReq(Context context, IHttpCallback<DataValueParser<InviteInfo>> requestCallback) {
        super(context, requestCallback);
    }

    @Override
    public DataValueParser<InviteInfo> createParser() {
        return new DataValueParser<InviteInfo>() {
        };
    }

    @Override
    public int getNormalParamFlags() {
        // The flags are combined with bitwise OR, so USER_ID and TOKEN are both requested.
        return NormalParam.USER_ID | NormalParam.TOKEN;
    }

    @Override
    protected String getPath() {
        return "/friend/get/invitation/info";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
