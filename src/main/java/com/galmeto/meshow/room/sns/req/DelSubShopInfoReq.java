/*
 * Deletes a sub-shop by id on the HTTP_SERVER_NEW server. The id is an annotated request
 * parameter, the task reports that it needs a signature, and the coupon errors from ErrorFactoryV2
 * are added to its error table.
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

public class DelSubShopInfoReq extends HttpTaskV2ErrorToast<RcParser> {
    public DelSubShopInfoReq(Context context, long subShopId, IHttpCallback<RcParser> iHttpCallback) {
        super(context, iHttpCallback);
        this.subShopId = subShopId;
    }

    /**
     * Protected, so a subclass can read or change the id before the request is built.
     */
    @HttpParam
    protected long subShopId;

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags(){
        // A raw flag value, written as a number rather than as combined NormalParam constants.
        return 144;
    }

    @Override
    public boolean needsSignature() {
        // Returns true, so every instance is marked as needing a signature.
        return true;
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
    protected String getPath() {
        return "/liveshop/delSubShopInfo";
    }


    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        // Keeps whatever the superclass registers, then adds the coupon errors to the same
        // builder.
        super.configureErrors(builder);
        ErrorFactoryV2.registerCouponErrors(builder);
    }
}
