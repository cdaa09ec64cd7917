/*
 * Disables one coupon: couponId is an annotated request parameter sent by POST, with user id and
 * token flags, to a fixed path on HTTP_SERVER_NEW, and coupon-specific errors are added to the
 * error table.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;

public class DisableCouponReq extends HttpTaskV2ErrorToast<RcParser> {

    @HttpParam
    private long couponId;

    /**
     * Takes no Context or callback, so the superclass's no-argument constructor runs.
     */
    public DisableCouponReq(long couponId) {
        this.couponId = couponId;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        // Bitwise OR combines the two flags, so the task requests both the user id and the token.
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        super.configureErrors(builder);
        // Adds the coupon errors after the superclass's own entries, on the same builder.
        ErrorFactoryV2.registerCouponErrors(builder);
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/liveshop/disableCoupon";
    }
}
