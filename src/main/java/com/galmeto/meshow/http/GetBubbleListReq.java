/*
 * Fetches the user's chat bubble props as a BubblePropData object. The request goes to the server
 * named by MeshowServerConfig.HTTP_SERVER_SG instead of the inherited base URL. Only the user id
 * parameter set is added, and login is required.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.BubblePropData;

/**
 * @Description 获取气泡列表
 */
public class GetBubbleListReq extends HttpTaskV2ErrorToast<ObjectValueParser<BubblePropData>> {

    public GetBubbleListReq(Context context, IHttpCallback<ObjectValueParser<BubblePropData>> listener) {
        super(context, listener);
    }

    @Override
    public ObjectValueParser<BubblePropData> createParser() {
        return new ObjectValueParser<BubblePropData>() {
        };
    }

    @Override
    public int getNormalParamFlags() {
        // USER_ID alone is narrower than the COMMON | USER pair that the payout requests send.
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
        return "/user/bubble/list";
    }
}
