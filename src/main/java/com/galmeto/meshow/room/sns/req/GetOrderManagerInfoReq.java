/*
 * Loads order-manager information from the SG server and hands the response to the dedicated
 * OrderManagerInfoParser. It sends no request-specific parameters and declares no constructor, so
 * only the implicit no-argument base constructor runs.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.meshow.room.sns.httpparser.OrderManagerInfoParser;

public class GetOrderManagerInfoReq extends HttpTaskV2ErrorToast<OrderManagerInfoParser> {
    @Override
    public OrderManagerInfoParser createParser() {
        return new OrderManagerInfoParser();
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        super.configureErrors(builder);
        // Coupon error codes are added after the base registrations on the same builder.
        ErrorFactoryV2.registerCouponErrors(builder);
    }

    @Override
    protected String getPath() {
        return "/liveshop/getOrderManagerInfo";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        // Same literal flag value as the other SG order requests.
        return 144;
    }
}
