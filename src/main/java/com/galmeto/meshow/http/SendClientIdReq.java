/*
 * Registers a push client id with the server and, when the reply succeeds, stores the id paired
 * with the current user id in CommonSetting.
 */
package com.galmeto.meshow.http;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class SendClientIdReq extends HttpTask<RcParser> {

    private String clientId;

    public SendClientIdReq(String clientId) {
        this.clientId = clientId;
    }

    @Override
    public RcParser createParser() {
        return new RcParser() {
            @Override
            protected void onResult(long rc) {
                // Only a result code of 0 stores anything; the user id is read when the reply
                // arrives, not when the request was built, so clientId "abc" with user 123 gives
                // "abc_123".
                if (rc == 0) {
                    CommonSetting.getInstance().setClientIdData(clientId + "_" + MeshowSetting.getInstance().getUserId());
                }
            }
        };
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getPushRegisterUrl(clientId);
    }

    @Override
    public int getRequestType() {
        return 10005035;
    }
}
