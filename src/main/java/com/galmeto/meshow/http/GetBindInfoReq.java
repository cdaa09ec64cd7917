/*
 * Lists the payout accounts the user has bound, parsed into a BindInfoListBean. It uses the same
 * /actor/paymentAccount path group that BindAliPayReq and BindBankReq post to. It needs login and
 * sends the common and user parameter sets with no request-specific fields.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.EHParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.BindInfoListBean;

/**
 * @Description 获取绑定信息
 */
public class GetBindInfoReq extends HttpTaskV2ErrorToast<EHParser<BindInfoListBean>> {
    public GetBindInfoReq(Context context, IHttpCallback<EHParser<BindInfoListBean>> listener) {
        super(context, listener);
    }

    @Override
    public EHParser<BindInfoListBean> createParser() {
        return new EHParser<BindInfoListBean>() {
        };
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.COMMON | HttpTaskV2.NormalParam.USER;
    }

    @Override
    public boolean isLoginRequired() {
        return true;
    }


    @Override
    protected String getPath() {
        return "/actor/paymentAccount/payAccountList";
    }
}
