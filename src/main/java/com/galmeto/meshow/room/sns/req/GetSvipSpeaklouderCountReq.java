/*
 * Fetches the SVIP speaklouder count from the user wallet address that HtmlRequestFormer builds,
 * parsing it with SvipSpeaklouderCountParser.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.SvipSpeaklouderCountParser;

/**
 * Extends the raw HttpTask, so createParser is declared as returning Parser; isRepeatable is left
 * to the base class.
 */
public class GetSvipSpeaklouderCountReq extends HttpTask {

    public GetSvipSpeaklouderCountReq(IHttpCallback<SvipSpeaklouderCountParser> callBack) {
        super(callBack);
    }

    @Override
    public Parser createParser() {
        return new SvipSpeaklouderCountParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getUserWalletUrl();
    }

    @Override
    public int getRequestType() {
        return 10005072;
    }
}
