/*
 * Requests the details of one shop coupon from the new HTTP server and parses them into a
 * CouponEditInfo. It declares no constructor, so only the implicit no-argument one exists, and
 * couponId is its only field tagged @HttpParam.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.meshow.struct.CouponEditInfo;

public class GetCouponInfoReq extends HttpTaskV2ErrorToast<ObjectValueParser<CouponEditInfo>> {

    @HttpParam
    private long couponId;

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    protected String getPath() {
        return "/liveshop/shopCouponDetail";
    }

    /**
     * The anonymous subclass keeps CouponEditInfo readable as the type argument at runtime.
     */
    @Override
    public ObjectValueParser<CouponEditInfo> createParser() {
        return new ObjectValueParser<CouponEditInfo>(){};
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
}
