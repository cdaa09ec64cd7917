/*
 * Sends a signed request to the liveshop cashApply path on the HTTP_SERVER_NEW host and reads the
 * reply with an RcParser. The money amount is its only annotated parameter. The overrides below
 * supply the base task with the URL parts, the error setup, the silent codes, the signature switch
 * and the normal-parameter flags.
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

public class CashApplyReq extends HttpTaskV2ErrorToast<RcParser> {

    @HttpParam
    private long money;

    public CashApplyReq(Context context, long money, IHttpCallback<RcParser> callback) {
        super(context, callback);
        this.money = money;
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
    public long[] getSilentCodes() {
        // Zero leads the list, followed by four service codes, and a new array is built on every
        // call.
        return new long[]{0, 60001100, 60001099, 60001304, 60001303};
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        // The super call runs first so the default error entries stay, and the coupon errors are
        // then added to the same builder.
        super.configureErrors(builder);
        ErrorFactoryV2.registerCouponErrors(builder);
    }

    @Override
    public boolean needsSignature() {
        return true;
    }

    @Override
    protected String getPath() {
        return "/liveshop/cashApply";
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
