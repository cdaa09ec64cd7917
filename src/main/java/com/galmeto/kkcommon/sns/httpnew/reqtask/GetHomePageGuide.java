/*
 * Asks the SG server at /userApi/wechatGuide/newUser/homePageGuide for the home page popup guide
 * and parses the reply into HomeGuideInfo through DataValueParser. Only the user id is requested
 * as a common parameter.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.HomeGuideInfo;

/**
 * 获取微信公众号homePage页面弹窗通知
 */
public class GetHomePageGuide extends HttpTaskV2ErrorToast<DataValueParser<HomeGuideInfo>> {

    public GetHomePageGuide(Context context,IHttpCallback<DataValueParser<HomeGuideInfo>> callback) {
        super(context,callback);
    }

    @Override
    public DataValueParser<HomeGuideInfo> createParser() {
        // The empty anonymous subclass keeps HomeGuideInfo readable at runtime as the generic
        // superclass argument.
        return new DataValueParser<HomeGuideInfo>() {
        };
    }

    @Override
    protected String getBaseUrl() {
        // This uses HTTP_SERVER_SG, not the HTTP_SERVER_NEW that most other requests in this
        // package use.
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    protected String getPath() {
        return "/userApi/wechatGuide/newUser/homePageGuide";
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
