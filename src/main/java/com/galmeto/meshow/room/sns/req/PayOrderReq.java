/*
 * Sends an order number to the liveshop payOrder endpoint on HTTP_SERVER_NEW and reads back a
 * single Integer taken from the orderState key of the reply. Coupon error codes are registered
 * after the base errors. The normal-parameter flags are fixed at 144, the same value used by the
 * other liveshop order requests here.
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

/**
 * 金豆立即支付
 */
public class PayOrderReq extends HttpTaskV2ErrorToast<SingleValueParser<Integer>> {

    /**
     * @HttpParam
     * 订单号
     * */
    @HttpParam
    private String orderNo;

    /**
     * orderNo is stored as given; null or empty values are not checked here.
     */
    public PayOrderReq(Context context, String orderNo, IHttpCallback<SingleValueParser<Integer>> callback) {
        super(context, callback);
        this.orderNo = orderNo;
    }

    @Override
    public SingleValueParser<Integer> createParser() {
        // Anonymous subclass whose only change is the key used to find the value.
        return new SingleValueParser<Integer>() {
            @Override
            public String getDataKey() {
                // Only orderState is extracted, so other fields of the reply do not reach the
                // callback through this parser.
                return "orderState";
            }
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        super.configureErrors(builder);
        ErrorFactoryV2.registerCouponErrors(builder);
    }

    @Override
    protected String getPath() {
        return "/liveshop/payOrder";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
    /**
     * Fixed flag value 144, shared with PickUpSelfOrderReq, ProxyProductReq and ReceiveOrderReq.
     */
    @Override
    public int getNormalParamFlags() {

        return 144;
    }
}
