/*
 * Fetches the RMB conversion rate as a RmbIntoWavesInfo object from the getRmbIntoShowMoneyRate
 * path. The request has no parameters of its own, and the method and body handling are left to
 * HttpTaskV2ErrorToast.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.EHParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.RmbIntoWavesInfo;

/**
 * @Description 获取人民币兑换比例
 */
public class ConvertRmbIntoWavesReq extends HttpTaskV2ErrorToast<EHParser<RmbIntoWavesInfo>> {
    public ConvertRmbIntoWavesReq(Context context, IHttpCallback<EHParser<RmbIntoWavesInfo>> listener) {
        super(context, listener);
    }

    @Override
    public EHParser<RmbIntoWavesInfo> createParser() {
        return new EHParser<RmbIntoWavesInfo>() {
        };
    }

    @Override
    public int getNormalParamFlags() {
        // Only the common set is sent, without USER, even though isLoginRequired returns true.
        return HttpTaskV2.NormalParam.COMMON;
    }

    @Override
    public boolean isLoginRequired() {
        return true;
    }


    @Override
    protected String getPath() {
        return "/actor/exchange/getRmbIntoShowMoneyRate";
    }
}
