/*
 * Fetches the logged-in user's head-box list from the HTTP_SERVER_SG host and parses the reply
 * into HeadBoxData for the callback. Only the user id is attached to the request, not the token.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.HeadBoxData;

/**
 * 得到头像框列表
 */
public class GetHeadBoxListReq extends HttpTaskV2ErrorToast<ObjectValueParser<HeadBoxData>> {

    public GetHeadBoxListReq(Context context, IHttpCallback<ObjectValueParser<HeadBoxData>> callback) {
        super(context, callback);
    }

    @Override
    public ObjectValueParser<HeadBoxData> createParser() {
        // The empty braces create an anonymous subclass, so the HeadBoxData type argument survives
        // erasure and stays in the subclass's generic superclass signature.
        return new ObjectValueParser<HeadBoxData>() {
        };
    }

    @Override
    public int getNormalParamFlags() {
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
        return "/user/prop/userPropList";
    }
}
