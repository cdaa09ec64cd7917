package com.galmeto.meshow.http;

import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;

/**
 * There is no constructor and no request field. Only the common user id and token are sent.
 */
public class FriendsCheckSexReq extends HttpTaskV2ErrorToast<SingleValueParser<Boolean>> {

    @Override
    public SingleValueParser<Boolean> createParser() {
        return new SingleValueParser<Boolean>() {
            @Override
            public String getDataKey() {
                // The Boolean result is read from the "data" key of the response.
                return "data";
            }
        };
    }

    @Override
    protected String getPath() {
        return "/userApi/personalHomePage/checkUserGenderStatus";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }
}
