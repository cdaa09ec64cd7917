/*
 * Fetches the friends hall tabs from /friend/hall/getTabs as a list of FriendsTabInfo. The only
 * request field is an audit flag, and the user id is sent through the optional flag.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.sns.http.parser.DataListParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.FriendsTabInfo;

public class GetFriendsTabReq extends HttpTaskV2ErrorToast<DataListParser<FriendsTabInfo>> {

    /**
     * Set to 1 in audit mode and 0 otherwise. It is evaluated when the object is created, so a
     * later mode change does not affect an existing request.
     */
    @HttpParam
    private int audit = Global.isAuditMode() ? 1 : 0;

    public GetFriendsTabReq(Context context, IHttpCallback<DataListParser<FriendsTabInfo>> cb) {
        super(context, cb);
    }

    @Override
    public DataListParser<FriendsTabInfo> createParser() {
        return new DataListParser<FriendsTabInfo>(){};
    }

    @Override
    public int getNormalParamFlags() {
        // Only the optional user-id flag is set; no token flag is requested.
        return NormalParam.USER_ID_OPTIONAL;
    }

    @Override
    protected String getPath() {
        return "/friend/hall/getTabs";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
