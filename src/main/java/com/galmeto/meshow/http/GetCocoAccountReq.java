/*
 * Fetches a CocoAccountBean from "/monster/getCocoAccount" on the HTTP_SERVER_NEW host. It
 * declares no parameters of its own and relies on the normal parameters chosen by
 * getNormalParamFlags. The reply is parsed by an ObjectValueParser and delivered to the
 * constructor's callback, and the request is repeatable.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.CocoAccountBean;

public class GetCocoAccountReq extends HttpTaskV2ErrorToast<ObjectValueParser<CocoAccountBean>> {


    public GetCocoAccountReq(Context context, IHttpCallback<ObjectValueParser<CocoAccountBean>> callback) {
        super(context, callback);
    }

    @Override
    public ObjectValueParser<CocoAccountBean> createParser() {
        return new ObjectValueParser<CocoAccountBean>() {
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/monster/getCocoAccount";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        // This is the same raw mask that GetCocoPointReq and DeleteUserWorkReq return, so a change
        // here should be weighed against those.
        return 144;
    }
}
