/*
 * Describes an HTTP task that fetches the on-mic template JSON and parses it with a new
 * MicTemplateParser. The callback given to the constructor receives that parser once HttpTask runs
 * the request.
 */
package com.galmeto.meshow.room.onmic.req;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class GetTemplateReq extends HttpTask<MicTemplateParser> {
    public GetTemplateReq(IHttpCallback<MicTemplateParser> callback) {
        super(callback);
    }

    @Override
    public MicTemplateParser createParser() {
        return new MicTemplateParser();
    }

    @Override
    public int getRequestType() {
        return 999900001;
    }

    @Override
    public String getUrl() {
        return MeshowServerConfig.onLocalServer("https://apk.appconfig.example/share/mobile/config/templates_onmic.json");
    }
}
