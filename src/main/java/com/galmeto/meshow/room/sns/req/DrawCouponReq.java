/*
 * Claims a coupon for the current user. couponId is posted with the user id and token to the
 * receiveCoupon path, and the reply's status is read as an Integer. Coupon errors are added to the
 * error table, and a fixed set of result codes is marked silent.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;

/**
 * 领取优惠券
 */
public class DrawCouponReq extends HttpTaskV2ErrorToast<SingleValueParser<Integer>> {

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    /**
     * The coupon to claim; set once, in the constructor.
     */
    @HttpParam
    private long couponId;

    public DrawCouponReq(Context context, long couponId, IHttpCallback<SingleValueParser<Integer>> callback) {
        super(context, callback);
        this.couponId = couponId;
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public SingleValueParser<Integer> createParser() {
        // An anonymous parser that names "status" as its data key, so the single Integer value is
        // tied to that key.
        return new SingleValueParser<Integer>() {
            @Override
            public String getDataKey() {
                return "status";
            }
        };
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        super.configureErrors(builder);
        ErrorFactoryV2.registerCouponErrors(builder);
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/liveshop/receiveCoupon";
    }

    @Override
    public long[] getSilentCodes() {
        // Builds a new array on each call, so no caller shares or alters another caller's copy.
        // The list starts with 0, followed by five further codes.
        return new long[]{0L, 50000015L, 50000016L, 50000000L, 50000001L, 50000006L};
    }
}
