/*
 * Builds the request that checks whether a code word is valid, and CheckOperatorParser reads the
 * isValid flag from the reply. It extends plain HttpTask rather than the error-toast variant, and
 * its URL is formed from checkType.
 */
package com.galmeto.meshow.push.apply.http;

import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.meshow.push.apply.http.parser.CheckOperatorParser;

/**
 * 验证口令是否有效
 */

public class CheckOperatorReq extends HttpTask<CheckOperatorParser> {

    private int checkType;

    @Override
    public CheckOperatorParser createParser() {
        return new CheckOperatorParser();
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getOperatorUrl(checkType);
    }

    @Override
    public int getRequestType() {
        return 50001025;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
