/*
 * Cancels a live-shop order by its number. The orderNo field marked @HttpParam goes to the
 * cancelOrder path on the new HTTP server with the user id and token flags, and the reply is read
 * only for its result code. Coupon errors are registered after the superclass defaults.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class CancelOrderReq extends HttpTaskV2ErrorToast<RcParser> {

    @HttpParam
    private String orderNo;

    /**
     * The callback is a raw IHttpCallback, so a callback for any parser type is accepted here.
     */
    public CancelOrderReq(Context context, String orderNo, IHttpCallback callback) {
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
        ErrorFactoryV2.registerCouponErrors(builder);
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    protected String getPath() {
        return "/liveshop/cancelOrder";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

}
