/*
 * Queries the recharge invoice-support path on the HTTP_SERVER_SG host and reads the answer as one
 * Boolean. Its constructor takes no context or callback, and it attaches only the user id, not the
 * token.
 */
package com.galmeto.meshow.http;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;

public class GetInvoiceSupportReq extends HttpTaskV2ErrorToast<SingleValueParser<Boolean>> {

    public GetInvoiceSupportReq() {
    }

    @Override
    public SingleValueParser<Boolean> createParser() {
        return new SingleValueParser<Boolean>() {
            // The parser is told to take its single value from the "data" key of the reply.
            @Override
            public String getDataKey() {
                return "data";
            }
        };
    }

    @Override
    public int getNormalParamFlags() {
        return NormalParam.USER_ID;
    }

    @Override
    protected String getPath() {
        return "/rechargeApi/recharge/invoice/support";
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
