/*
 * Fetches the user's game money through HttpRequestFormer.getUserIdentityUrl and parses it with
 * GetUserGameMoneyParser. No constructor is declared, so Java supplies a no-argument one that
 * calls the superclass's no-argument constructor, and no context or callback is passed in.
 */
package com.galmeto.meshow.http;

import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.meshow.http.parser.GetUserGameMoneyParser;

public class GetUserGameMoneyReq extends HttpTaskWithErrorToast<GetUserGameMoneyParser> {
    @Override
    public GetUserGameMoneyParser createParser() {
        return new GetUserGameMoneyParser();
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getUserIdentityUrl();
    }

    @Override
    public int getRequestType() {
        return 51030104;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
