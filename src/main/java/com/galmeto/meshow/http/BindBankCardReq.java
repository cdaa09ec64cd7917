/*
 * Sends a cardholder name, card number and bank code in a URL built by HtmlRequestFormer, and
 * passes only the result code to the callback. The constructor stores the three values unchanged,
 * and getUrl reads them back, so nothing here validates them.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

/**
 * 绑定银行卡
 *
 */
public class BindBankCardReq extends HttpTaskWithErrorToast<RcParser> {

    private String accountName;//持卡人姓名
    private String cardNumber;//银行卡号
    private String bankCode;//银行代码

    /**
     * All three values are Strings, so passing them in the wrong order still compiles.
     */
    public BindBankCardReq(Context context, String accountName, String cardNumber, String bankCode, IHttpCallback<RcParser> callback) {
        super(context, callback);
        this.accountName = accountName;
        this.cardNumber = cardNumber;
        this.bankCode = bankCode;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getBankBindCardUrl(accountName, cardNumber, bankCode);
    }

    @Override
    public int getRequestType() {
        return 51010605;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
