/*
 * Asks the new HTTP server to send a live-shop order to a chosen address. The full URL is the
 * server's base URL followed by the applySendOrder path, and the order number and address id are
 * the fields marked @HttpParam. The reply is read only for its result code, through a plain
 * RcParser.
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

public class ApplySendOrderReq extends HttpTaskV2ErrorToast<RcParser> {

    @HttpParam
    private String orderNo;
    @HttpParam
    private long addressId;

    public ApplySendOrderReq(Context context, String orderNo, long addressId, IHttpCallback<RcParser> callback) {
        super(context, callback);
        this.orderNo = orderNo;
        this.addressId = addressId;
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
        // The superclass error setup runs first, and the coupon error entries are then registered
        // into the same builder, so both sets apply.
        super.configureErrors(builder);
        ErrorFactoryV2.registerCouponErrors(builder);
    }

    @Override
    protected String getPath() {
        return "/liveshop/applySendOrder";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        return 144;
    }
}
