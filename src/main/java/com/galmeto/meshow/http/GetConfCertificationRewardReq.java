/*
 * Asks the newer HTTP server for a single boolean at /config/getConfCertificationReward and reads
 * it from the limitRewardStatus key of the response. Only a callback is needed. The base URL comes
 * from MeshowServerConfig.HTTP_SERVER_NEW, and getPath supplies the endpoint.
 */
package com.galmeto.meshow.http;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class GetConfCertificationRewardReq extends HttpTaskV2ErrorToast<SingleValueParser<Boolean>> {

    public GetConfCertificationRewardReq(IHttpCallback<SingleValueParser<Boolean>> cb) {
        super(cb);
    }

    @Override
    public SingleValueParser<Boolean> createParser() {
        return new SingleValueParser<Boolean>(){
            @Override
            public String getDataKey() {
                // Names the response field that the boolean value is taken from.
                return "limitRewardStatus";
            }
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/config/getConfCertificationReward";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
