/*
 * Unbinds a bank card by number: the card number goes into the URL built by
 * HtmlRequestFormer.getBankVerifyUrl, only the result code is parsed, and error toasts come from
 * the base class.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

/**
 * 解绑银行卡
 */
public class UnbindBankCardReq extends HttpTaskWithErrorToast<RcParser> {

    /**
     * Stored as given and only used when getUrl builds the request.
     */
    private String cardNumber;

    public UnbindBankCardReq(Context context, String cardNumber, IHttpCallback<RcParser> callback) {
        super(context, callback);
        this.cardNumber = cardNumber;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getBankVerifyUrl(cardNumber);
    }

    @Override
    public int getRequestType() {
        return 51010604;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
