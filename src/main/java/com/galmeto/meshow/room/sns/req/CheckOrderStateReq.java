/*
 * Queries the liveshop checkOrderState path on HTTP_SERVER_NEW with an order number and reads the
 * reply with an RcParser. Coupon errors are added on top of the default error setup.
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

public class CheckOrderStateReq extends HttpTaskV2ErrorToast<RcParser> {
    /**
     * The constructor stores the value without checking it, so a null or empty order number is not
     * rejected here.
     */
    @HttpParam
    private String adminOrderNo; //后台订单号

    public CheckOrderStateReq(Context context, String adminOrderNo, IHttpCallback<RcParser> callback) {
        super(context, callback);
        this.adminOrderNo = adminOrderNo;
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
        // Super runs first so the base entries stay. registerCouponErrors then adds to the same
        // builder, the same pairing CashApplyReq uses.
        super.configureErrors(builder);
        ErrorFactoryV2.registerCouponErrors(builder);
    }

    @Override
    protected String getPath() {
        return "/liveshop/checkOrderState";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

}
