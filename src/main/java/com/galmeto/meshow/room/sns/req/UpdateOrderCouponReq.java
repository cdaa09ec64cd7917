/*
 * Attaches a coupon code to an existing order, identified by orderNo, and sends it as a POST to
 * the live-shop updateOrderCoupon path on the new HTTP server. Coupon error mappings are
 * registered after the base set, the same ones SubmitOrderReq uses, and the user-id and token
 * normal parameters are requested.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * 更新订单优惠券
 */
public class UpdateOrderCouponReq extends HttpTaskV2ErrorToast<RcParser> {

    @HttpParam
    private String couponCode;
    @HttpParam
    private String orderNo;

    /**
     * This is the only constructor in this set that takes no Context; it calls the base
     * constructor that accepts just the callback.
     */
    public UpdateOrderCouponReq(String couponCode, String orderNo, IHttpCallback<RcParser> callback) {
        super(callback);
        this.couponCode = couponCode;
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
        ErrorFactoryV2.registerCouponErrors(builder);
    }

    @Override
    protected String getPath() {
        return "/liveshop/updateOrderCoupon";
    }


    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }
}
