/*
 * Base class for config lookups at /config/getConfigInfoByKey on the HTTP_SERVER_NEW server: each
 * subclass supplies the key through getConfigKey and the parser through createParser. Every
 * constructor fills the key field from getConfigKey, so the value is fixed at construction.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * 获取配置
 */
public abstract class GetConfigInfoByKey<T> extends HttpTaskV2ErrorToast<ObjectValueParser<T>> {

    @HttpParam
    public String key;


    public GetConfigInfoByKey() {
        key = getConfigKey();
    }

    public GetConfigInfoByKey(Context context, IHttpCallback<ObjectValueParser<T>> cb) {
        super(context, cb);
        key = getConfigKey();
    }


    public GetConfigInfoByKey(IHttpCallback<ObjectValueParser<T>> cb) {
        super(cb);
        key = getConfigKey();
    }


    /**
     * Called from the constructors before subclass fields are initialized, so implementations
     * should return a value that does not depend on subclass instance fields, as a constant does.
     */
    public abstract String getConfigKey();

    @Override
    public abstract ObjectValueParser<T> createParser();

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/config/getConfigInfoByKey";
    }
}
