/*
 * Asks the new server how many coupons the user can use on an existing order, which is identified
 * only by its order number. The task framework sends orderNo along with the user id and token
 * flags. The anonymous SingleValueParser yields an Integer from the response under the key count,
 * and coupon error codes are added on top of the base set.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class GetOrderCouponUsableByOrderReq extends HttpTaskV2ErrorToast<SingleValueParser<Integer>> {

    /**
     * The only request-specific parameter; it is set once in the constructor and never reassigned.
     */
    @HttpParam
    private String orderNo;

    public GetOrderCouponUsableByOrderReq(Context context, String orderNo, IHttpCallback<SingleValueParser<Integer>> callback) {
        super(context, callback);
        this.orderNo = orderNo;
    }

    @Override
    public SingleValueParser<Integer> createParser() {
        // Empty anonymous subclass keeps Integer as its generic superclass argument at runtime;
        // the only override is the data key.
        return new SingleValueParser<Integer>() {
            @Override
            public String getDataKey() {
                return "count";
            }
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        // Base errors are registered first, then coupon errors are added to the same builder.
        super.configureErrors(builder);
        ErrorFactoryV2.registerCouponErrors(builder);
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    protected String getPath() {
        return "/liveshop/orderCouponUserUsableCountByOrderNo";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

}
