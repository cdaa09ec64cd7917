/*
 * Builds the request that takes a listed product down by its productId. It is sent to
 * /liveshop/removeProduct on the HTTP_SERVER_SG host, and the reply is parsed with a plain
 * RcParser. The constructor stores the id in an @HttpParam field. configureErrors adds the coupon
 * error set from ErrorFactoryV2 on top of the base task's errors.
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
 * 删除已上架的商品  
 */
public class RemoveProductReq extends HttpTaskV2ErrorToast<RcParser> {
    @HttpParam
    private long productId;  // 商品ID
    public RemoveProductReq(Context context , long productId , IHttpCallback<RcParser> httpCallback) {
        super(context, httpCallback);
        this.productId = productId;
    }
    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
    	// The base errors go into the builder first, then the coupon errors are added to the same
    	// builder.
    	super.configureErrors(builder);
        ErrorFactoryV2.registerCouponErrors(builder);
    }
    @Override
    protected String getPath() {
        return "/liveshop/removeProduct";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        return 144;
    }
    
}
