/*
 * Fetches the user's nobility info as Nobility from the HTTP_SERVER_NEW server. Both constructors
 * send the same request, and only one of them also hands a Context to the base task.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.Nobility;

/**
 * 获取用户贵族信息
 *
 */
public class GetUserNobilityReq extends HttpTaskV2ErrorToast<ObjectValueParser<Nobility>> {

    public GetUserNobilityReq(IHttpCallback<ObjectValueParser<Nobility>> callback) {
        super(callback);
    }

    public GetUserNobilityReq(Context context, IHttpCallback<ObjectValueParser<Nobility>> callback) {
        super(context, callback);
    }

    @Override
    public ObjectValueParser<Nobility> createParser() {
        return new ObjectValueParser<Nobility>(){};
    }

    @Override
    protected String getPath() {
        return "/nobility/getUserNobilityInfo";
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public int getNormalParamFlags() {
        // The bare 0x80 bit is ORed with the user id flag, so both are set.
        return NormalParam.USER_ID | 0x80;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
