/*
 * Fetches a CocoPointBean from "/monster/getCocoAssert" on the HTTP_SERVER_NEW host, built the
 * same way as GetCocoAccountReq. No parameters are declared here, the reply goes through an
 * ObjectValueParser to the constructor's callback, and the request may be repeated.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.CocoPointBean;

public class GetCocoPointReq extends HttpTaskV2ErrorToast<ObjectValueParser<CocoPointBean>> {


    public GetCocoPointReq(Context context, IHttpCallback<ObjectValueParser<CocoPointBean>> callback) {
        super(context, callback);
    }

    @Override
    public ObjectValueParser<CocoPointBean> createParser() {
        return new ObjectValueParser<CocoPointBean>() {
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/monster/getCocoAssert";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        // This mask is the only source of user-specific parameters, because this class declares no
        // HttpParam fields of its own.
        return 144;
    }
}
