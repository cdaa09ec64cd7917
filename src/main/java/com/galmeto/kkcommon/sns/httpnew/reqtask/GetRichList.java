/*
 * Fetches the PK rich list from HTTP_SERVER_NEW into a PKRichInfo. The task holds no request
 * fields of its own and relies on the MY_USER_ID_OPTIONAL normal flag. It is marked repeatable.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.PKRichInfo;

/**
 * @description 势力榜
 **/
public class GetRichList extends HttpTaskV2ErrorToast<ObjectValueParser<PKRichInfo>> {

    public GetRichList(Context appContext, IHttpCallback<ObjectValueParser<PKRichInfo>> callback) {
        super(appContext, callback);
    }

    @Override
    public ObjectValueParser<PKRichInfo> createParser() {
        // The anonymous subclass keeps PKRichInfo visible in its generic superclass at runtime.
        return new ObjectValueParser<PKRichInfo>(){};
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/pk/richList";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.MY_USER_ID_OPTIONAL;
    }
}
