/*
 * Retrieves the logged-in user's lucky-id list from the HTTP_SERVER_SG host and parses it into
 * LuckyIdPropData. It follows the same shape as the head-box request and differs only in the path
 * and the data type.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.LuckyIdPropData;

/**
 * 得到用户靓号列表
 */
public class GetUserLuckyIdListReq extends HttpTaskV2ErrorToast<ObjectValueParser<LuckyIdPropData>> {

    public GetUserLuckyIdListReq(Context context, IHttpCallback<ObjectValueParser<LuckyIdPropData>> callback) {
        super(context, callback);
    }

    @Override
    public ObjectValueParser<LuckyIdPropData> createParser() {
        // The anonymous subclass keeps LuckyIdPropData as the type argument, where reflection can
        // see it.
        return new ObjectValueParser<LuckyIdPropData>() {
        };
    }

    @Override
    public int getNormalParamFlags() {
        // Only USER_ID is set, so no token flag is sent with this request.
        return HttpTaskV2.NormalParam.USER_ID;
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    public boolean needLogin() {
        return true;
    }

    @Override
    protected String getPath() {
        return "/user/luckyId/userLuckyIdList";
    }
}
