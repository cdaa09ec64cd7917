/*
 * Requests data from the URL given by HtmlRequestFormer.getAccountInfoUrl and parses the reply
 * into a MysteryCallInfo. No constructor is declared, so only the implicit no-argument one exists.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.struct.MysteryCallInfo;

public class MysteryCallInfoReq extends HttpTaskWithErrorToast<ObjectValueParser<MysteryCallInfo>> {

    @Override
    public ObjectValueParser<MysteryCallInfo> createParser() {
        // The empty anonymous subclass records MysteryCallInfo in its generic superclass, where
        // reflection can read it.
        return new ObjectValueParser<MysteryCallInfo>() {
        };
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getAccountInfoUrl();
    }

    @Override
    public int getRequestType() {
        return 51011305;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
