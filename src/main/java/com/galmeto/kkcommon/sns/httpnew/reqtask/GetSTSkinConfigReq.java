/*
 * Downloads the beauty skin configuration JSON from a fixed address, routed through
 * MeshowServerConfig.onLocalServer, and parses it with BeautySkinParser. The task takes only a
 * callback and allows the response to be cached.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.http.parser.BeautySkinParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class GetSTSkinConfigReq extends HttpTask<BeautySkinParser> {

    public GetSTSkinConfigReq(IHttpCallback<BeautySkinParser> callback) {
        super(callback);
    }

    @Override
    public BeautySkinParser createParser() {
        return new BeautySkinParser();
    }

    @Override
    public boolean isCacheable() {
        return true;
    }

    @Override
    public int getRequestType() {
        return 999900005;
    }

    @Override
    public String getUrl() {
        return com.galmeto.kkcommon.sns.MeshowServerConfig.onLocalServer("https://apk.liveapp.example/share/sensetime/V3/beautyskin.json");
    }
}
