/*
 * Looks up sub-shop ids for one actor: actorId is the only @HttpParam field, the endpoint is
 * /liveshop/getSubShopIds on HTTP_SERVER_NEW, SubShopIdsParser reads the reply, and coupon error
 * codes are added to the base set.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.httpparser.SubShopIdsParser;

/**
 * Unlike the other liveshop requests here, this class keeps the base isRepeatable and
 * getNormalParamFlags.
 */
public class GetSubShopIdsReq extends HttpTaskV2ErrorToast<SubShopIdsParser> {

    @HttpParam
    private long actorId;

    public GetSubShopIdsReq(Context context, long actorId, IHttpCallback<SubShopIdsParser> callback) {
        super(context, callback);
        this.actorId = actorId;
    }

    @Override
    public SubShopIdsParser createParser() {
        return new SubShopIdsParser();
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder errorBuilder) {
        super.configureErrors(errorBuilder);
        ErrorFactoryV2.registerCouponErrors(errorBuilder);
    }

    @Override
    protected String getPath() {
        return "/liveshop/getSubShopIds";
    }

}
