/*
 * Fetches the user's vehicle props into a CarPropData, following the same pattern as
 * GetBubbleListReq. It sends only the user id parameters, requires login and uses the
 * HTTP_SERVER_SG base URL in place of the inherited one.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.CarPropData;

/**
 * @Description 获取座驾列表
 */
public class GetCarListReq extends HttpTaskV2ErrorToast<ObjectValueParser<CarPropData>> {

    public GetCarListReq(Context context, IHttpCallback<ObjectValueParser<CarPropData>> listener) {
        super(context, listener);
    }

    @Override
    public ObjectValueParser<CarPropData> createParser() {
        return new ObjectValueParser<CarPropData>() {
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
        // This override moves the request off the inherited server, and getPath supplies the path
        // used with it.
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }


    @Override
    protected String getPath() {
        return "/user/car/userCarList";
    }
}
