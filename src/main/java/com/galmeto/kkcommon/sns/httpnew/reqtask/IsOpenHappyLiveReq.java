/*
 * Fetches happy-live information from /pk/getHappyLiveInfo on HTTP_SERVER_NEW and passes the
 * parsed IsHappyLiveData to the callback. It sends no request-specific parameters and keeps the
 * base class's normal-param flags. The Context goes to the error-toast base.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.IsHappyLiveData;

public class IsOpenHappyLiveReq extends HttpTaskV2ErrorToast<ObjectValueParser<IsHappyLiveData>> {
    /**
     * @param context  上下文
     * @param callback 回调
     */
    public IsOpenHappyLiveReq(Context context, IHttpCallback<ObjectValueParser<IsHappyLiveData>> callback) {
        super(context, callback);
    }

    @Override
    public ObjectValueParser<IsHappyLiveData> createParser() {
        // The empty anonymous subclass adds no hooks, but IsHappyLiveData stays readable as its
        // generic type argument.
        return new ObjectValueParser<IsHappyLiveData>() {
        };
    }

    @Override
    protected String getPath() {
        return "/pk/getHappyLiveInfo";
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
