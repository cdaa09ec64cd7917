/*
 * Adds sub-shop information for one sub-shop id, sending it to the new server at
 * "/liveshop/addSubShopInfo" and reading the reply with an RcParser. It is the only request in
 * these files that overrides needsSignature to true. Coupon error codes are registered in addition
 * to the inherited error mappings.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * 新增子店铺信息
 */
public class AddSubShopInfoReq extends HttpTaskV2ErrorToast<RcParser> {
    @HttpParam
    private long subShopId;

    public AddSubShopInfoReq(Context context, long subShopId, IHttpCallback<RcParser> callback) {
        super(context, callback);
        this.subShopId = subShopId;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        super.configureErrors(builder);
        // Keeps the inherited error registrations, then adds the coupon codes to the same builder.
        ErrorFactoryV2.registerCouponErrors(builder);
    }

    @Override
    public boolean needsSignature() {
        return true;
    }

    @Override
    protected String getPath() {
        return "/liveshop/addSubShopInfo";
    }

    @Override
    public int getNormalParamFlags() {
        return 144;
    }
}
