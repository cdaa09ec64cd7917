/*
 * Receives an order by sending its order number to liveshop receiveOrder on HTTP_SERVER_NEW and
 * checks only the result status with RcParser. Coupon error codes are registered after the base
 * errors. The fixed flag value 144 matches PayOrderReq, which takes the same orderNo string.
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
 * 领取订单
 */
public class ReceiveOrderReq extends HttpTaskV2ErrorToast<RcParser> {

    /**
     * @HttpParam
     * 订单号
     */
    @HttpParam
    private String orderNo;



    /**
     * orderNo is kept as given; null or empty values are not checked here.
     */
    public ReceiveOrderReq(Context context, String orderNo, IHttpCallback<RcParser> callback) {
        super(context, callback);
        this.orderNo = orderNo;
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
        // Coupon codes are added after the parent's errors so both apply.
        ErrorFactoryV2.registerCouponErrors(builder);
    }

    @Override
    protected String getPath() {
        return "/liveshop/receiveOrder";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
    /**
     * Fixed flag value 144, shared with the other liveshop order requests.
     */
    @Override
    public int getNormalParamFlags() {

        return 144;
    }
}
