/*
 * Exchanges an rmb amount for show money through a signed POST. rmb and verifyCode are sent as
 * @HttpParam fields along with the user id and token. The reply is parsed into RmbToWavesInfo,
 * codes 0 and 16 to 19 are silent, and deduct-money errors are added to the error builder.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.EHParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.RmbToWavesInfo;

/**
 * 兑换闪币
 */
public class RmbToWavesReq extends HttpTaskV2ErrorToast<EHParser<RmbToWavesInfo>> {

    @HttpParam
    private long rmb;
    @HttpParam
    private String verifyCode;

    public RmbToWavesReq(Context context, long rmb, String verifyCode, IHttpCallback<EHParser<RmbToWavesInfo>> callback) {
        super(context, callback);
        this.rmb = rmb;
        this.verifyCode = verifyCode;
    }

    @Override
    public EHParser<RmbToWavesInfo> createParser() {
        return new EHParser<RmbToWavesInfo>() {
        };
    }

    @Override
    public long[] getSilentCodes() {
        return new long[]{0L, 16L, 17L, 18L,
                19L};
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder errorBuilder) {
        // Calling super first keeps the base registrations; the deduct-money errors are then added
        // to the same builder.
        super.configureErrors(errorBuilder);
        ErrorFactoryV2.registerDeductMoneyErrors(errorBuilder);
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    public boolean needLogin() {
        return true;
    }

    @Override
    public boolean needsSignature() {
        // This is the only request in this package that overrides needsSignature, and it returns
        // true.
        return true;
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    protected String getPath() {
        return "/actor/exchange/rmbToShowMoney";
    }
}
