/*
 * Asks the new server how many coupons the user could use before an order exists, describing the
 * purchase by product id, quantity and seller. It matches the order-number variant in its count
 * data key, coupon error registration, user id and token flags and repeatable flag. It differs
 * only in its three parameters and its path.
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

public class GetOrderCouponUserUsableCountReq extends HttpTaskV2ErrorToast<SingleValueParser<Integer>> {

    @HttpParam
    private long productId;
    @HttpParam
    private int productCount;
    @HttpParam
    private long sellerId;

    public GetOrderCouponUserUsableCountReq(Context context, long productId, int productCount, long sellerId, IHttpCallback<SingleValueParser<Integer>> callback) {
        super(context, callback);
        this.productId = productId;
        this.productCount = productCount;
        this.sellerId = sellerId;
    }

    @Override
    public SingleValueParser<Integer> createParser() {
        // Anonymous subclass so Integer survives erasure; the value is read under the key count.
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
        // Super runs first so the base error set exists before the coupon errors are layered on.
        super.configureErrors(builder);
        ErrorFactoryV2.registerCouponErrors(builder);
    }

    @Override
    public int getNormalParamFlags() {
        // Bitwise OR merges the two named flags into one mask, so both user id and token are
        // requested.
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    protected String getPath() {
        return "/liveshop/orderCouponUserUsableCount";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
