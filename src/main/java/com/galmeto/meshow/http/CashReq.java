/*
 * Submits a withdrawal as a POST request that requires login. It carries the amount and account
 * type passed to the constructor, plus the common and user parameter sets. Unlike the bind
 * requests it extends HttpTaskV2ErrorDialog, so failures are reported through the dialog variant
 * of the base task. configureErrors attaches texts for twelve server codes.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.EHParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorDialog;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.ResourceUtil;

/**
 * @Description 提现金额
 */
public class CashReq extends HttpTaskV2ErrorDialog<EHParser> {

    @HttpParam
    private long withdrawAmount; // 提现金额
    /**
     * The caller supplies this value, unlike BindAliPayReq, where the account type is a fixed
     * field value.
     */
    @HttpParam
    private long accountType;

    public CashReq(Context context, long withdrawAmount, long accountType, IHttpCallback<EHParser> listener) {
        super(context, listener);
        this.withdrawAmount = withdrawAmount;
        this.accountType = accountType;
    }

    @Override
    public EHParser createParser() {
        return new EHParser() {
        };
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        // Base messages are set first, then one chained setMessage call per code. Most resource
        // names end in the code's two digits, so 16 maps to the name ending in 16. Codes 14 and 27
        // instead use the short names eh_cash_error_14 and eh_cash_error_27.
        super.configureErrors(builder);
        builder.setMessage(16, ResourceUtil.getStringByName("eh_cash_error_5101060816"))
                .setMessage(17, ResourceUtil.getStringByName("eh_cash_error_5101060817"))
                .setMessage(2, ResourceUtil.getStringByName("eh_cash_error_5101060802"))
                .setMessage(3, ResourceUtil.getStringByName("eh_cash_error_5101060803"))
                .setMessage(26, ResourceUtil.getStringByName("eh_cash_error_5101060826"))
                .setMessage(5, ResourceUtil.getStringByName("eh_cash_error_5101060805"))
                .setMessage(13, ResourceUtil.getStringByName("eh_cash_error_5101060813"))
                .setMessage(18, ResourceUtil.getStringByName("eh_cash_error_5101060818"))
                .setMessage(19, ResourceUtil.getStringByName("eh_cash_error_5101060819"))
                .setMessage(22, ResourceUtil.getStringByName("eh_cash_error_5101060822"))
                .setMessage(14, ResourceUtil.getStringByName("eh_cash_error_14"))
                .setMessage(27, ResourceUtil.getStringByName("eh_cash_error_27"));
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
        return "/actor/withdraw/withdraw";
    }
}
