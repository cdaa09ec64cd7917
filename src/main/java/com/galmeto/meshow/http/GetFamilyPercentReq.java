/*
 * Fetches the current guild share settings as a FamilyPercentData from the HTTP_SERVER_SG server
 * and requires login. Unlike the bubble, vehicle and card requests, it does not override
 * getNormalParamFlags, so its parameter set comes from HttpTaskV2ErrorToast.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.FamilyPercentData;

/**
 * @Description 获取当前公会分成信息
 */
public class GetFamilyPercentReq extends HttpTaskV2ErrorToast<ObjectValueParser<FamilyPercentData>> {

    public GetFamilyPercentReq(Context context, IHttpCallback<ObjectValueParser<FamilyPercentData>> listener) {
        super(context, listener);
    }

    @Override
    public ObjectValueParser<FamilyPercentData> createParser() {
        return new ObjectValueParser<FamilyPercentData>() {
        };
    }


    @Override
    public boolean isLoginRequired() {
        return true;
    }

    @Override
    protected String getBaseUrl() {
        // This is the same server entry that the prop-list requests use, in place of the inherited
        // base URL.
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }


    @Override
    protected String getPath() {
        return "/actor/family/percent";
    }
}
