/*
 * Builds a POST request that requires login and binds a bank card for withdrawals. It sends the
 * card number, bank name, bank address and default flag given to the constructor. The reply is
 * parsed with a plain EHParser, and configureErrors extends the inherited error texts before the
 * request is used.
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
 * @Description 提现绑定银行卡
 */
public class BindBankReq extends HttpTaskV2ErrorToast<EHParser> {

    @HttpParam
    private String bankCard;
    @HttpParam
    private String bankName;
    @HttpParam
    private String bankAddr;
    @HttpParam
    private int isDefault;

    public BindBankReq(Context context, String bankCard, String bankName, String bankAddr, int isDefault, IHttpCallback<EHParser> listener) {
        super(context, listener);
        this.bankCard = bankCard;
        this.bankName = bankName;
        this.bankAddr = bankAddr;
        this.isDefault = isDefault;
    }

    @Override
    public EHParser createParser() {
        return new EHParser() {
        };
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        // Inherited messages are set first so the two lines below can add or replace entries.
        // Codes 1001 and 1003 both resolve to the string named eh_cash_error_1001, so the user
        // sees the same text for either code.
        super.configureErrors(builder);
        builder.setMessage(1001, ResourceUtil.getStringByName("eh_cash_error_1001"));
        builder.setMessage(1003, ResourceUtil.getStringByName("eh_cash_error_1001"));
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
        return "/actor/paymentAccount/bindBankCard";
    }
}
