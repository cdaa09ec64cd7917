/*
 * Fetches the user's card decoration props into a CardDecorationData from the HTTP_SERVER_SG
 * server, sending only the user id parameter set. It differs from the bubble and vehicle requests
 * only in its path and result type.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.CardDecorationData;

/**
 * @Description 获取卡片装扮列表
 */
public class GetCardDecorationListReq extends HttpTaskV2ErrorToast<ObjectValueParser<CardDecorationData>> {

    public GetCardDecorationListReq(Context context, IHttpCallback<ObjectValueParser<CardDecorationData>> listener) {
        super(context, listener);
    }

    @Override
    public ObjectValueParser<CardDecorationData> createParser() {
        // This is an empty anonymous subclass rather than a plain new ObjectValueParser, matching
        // the other prop-list requests in this package.
        return new ObjectValueParser<CardDecorationData>() {
        };
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID;
    }

    @Override
    public boolean isLoginRequired() {
        return true;
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }


    @Override
    protected String getPath() {
        return "/user/prop/userCardList";
    }
}
