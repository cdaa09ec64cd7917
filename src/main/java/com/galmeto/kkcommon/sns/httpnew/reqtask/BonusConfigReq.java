/*
 * Fetches the red-envelope configuration for one room from HTTP_SERVER_NEW into a BonusConfigBean.
 * The room id given to the constructor is sent through the annotated roomId field.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.BonusConfigBean;

/**
 *  查询红包雨配置
 */

public class BonusConfigReq extends HttpTaskV2ErrorToast<ObjectValueParser<BonusConfigBean>> {

    /**
     * Boxed Long, but it is always assigned from a primitive in the constructor, so it is never
     * null when the URL is built.
     */
    @HttpParam()
    private Long roomId;

    public BonusConfigReq(Context context, long roomId, IHttpCallback<ObjectValueParser<BonusConfigBean>> iHttpCallback) {
        super(context, iHttpCallback);
        this.roomId = roomId;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public ObjectValueParser<BonusConfigBean> createParser() {
        // An empty anonymous subclass, created anew on each call.
        return new ObjectValueParser<BonusConfigBean>(){

        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/redEnvelopNew/getRedEnvelopersConfigModel";
    }
}
