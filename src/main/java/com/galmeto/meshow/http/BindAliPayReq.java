/*
 * Builds a POST request that requires login and binds an Alipay payout account. The constructor
 * fills the @HttpParam fields, createParser supplies an untyped EHParser for the reply, and
 * configureErrors adds a toast text for one server code. The remaining overrides fix the path, the
 * method, the use of a request body and the common and user parameter sets.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.EHParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.ResourceUtil;

/**
 * @Description 绑定支付宝
 */
public class BindAliPayReq extends HttpTaskV2ErrorToast<EHParser> {

    @HttpParam
    private int accountType = 2; // 2：支付宝
    @HttpParam
    private String payAccount;
    @HttpParam
    private int isDefault;

    public BindAliPayReq(Context context, String payAccount, int isDefault, IHttpCallback<EHParser> listener) {
        super(context, listener);
        this.payAccount = payAccount;
        this.isDefault = isDefault;
    }

    @Override
    public EHParser createParser() {
        return new EHParser() {
        };
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        // The inherited error mapping runs first. Code 1002 then gets the string resource looked
        // up by the name eh_cash_error_1002.
        super.configureErrors(builder);
        builder.setMessage(1002, ResourceUtil.getStringByName("eh_cash_error_1002"));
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
    public boolean useRequestBody() {
        return true;
    }

    @Override
    public String getMethod() {
        return "POST";
    }


    @Override
    protected String getPath() {
        return "/actor/paymentAccount/bindPayAccount";
    }
}
