/*
 * Checks whether a seller has a discount product by calling the liveshop path on the
 * HTTP_SERVER_NEW server with sellerId as a parameter, then reads a single Boolean. Coupon errors
 * are registered after the inherited ones, and the error-toast V2 base shows failures.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class HasDiscountProductReq extends HttpTaskV2ErrorToast<SingleValueParser<Boolean>> {

    @HttpParam private long sellerId;

    public HasDiscountProductReq(Context context, long sellerId, IHttpCallback<SingleValueParser<Boolean>> httpCallback) {
        super(context, httpCallback);
        this.sellerId = sellerId;
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder errorBuilder){
        super.configureErrors(errorBuilder);
        ErrorFactoryV2.registerCouponErrors(errorBuilder);
    }

    @Override
    public SingleValueParser<Boolean> createParser() {
        return new SingleValueParser<Boolean>(){
            @Override
            public String getDataKey() {
                return "hasDiscountProduct";
            }
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/liveshop/hasDiscountProduct";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
