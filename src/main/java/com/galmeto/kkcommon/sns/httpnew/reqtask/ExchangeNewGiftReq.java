/*
 * Fetches gift-exchange data in the older HttpTask style. The address comes from
 * HttpRequestFormer.getUserDetailUrl, the fixed type from getRequestType, and ExchangeGiftParser
 * reads the reply. The request holds no values of its own.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ExchangeGiftParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class ExchangeNewGiftReq extends HttpTaskWithErrorToast<ExchangeGiftParser> {

    public ExchangeNewGiftReq(Context context, IHttpCallback<ExchangeGiftParser> callback) {
        super(context, callback);
    }

    @Override
    public ExchangeGiftParser createParser() {
        return new ExchangeGiftParser();
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getUserDetailUrl();
    }

    @Override
    public int getRequestType() {
        return 51050302;
    }
}
