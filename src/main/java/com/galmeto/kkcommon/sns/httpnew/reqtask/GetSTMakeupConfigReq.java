/*
 * Downloads the beauty makeup configuration JSON from a fixed address, which is passed through
 * MeshowServerConfig.onLocalServer before use, and parses it with BeautyMakeupParser. The task
 * needs only a callback, no context, and its response may be cached.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.http.parser.BeautyMakeupParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class GetSTMakeupConfigReq extends HttpTask<BeautyMakeupParser> {

    public GetSTMakeupConfigReq(IHttpCallback<BeautyMakeupParser> callback) {
        super(callback);
    }

    @Override
    public BeautyMakeupParser createParser() {
        return new BeautyMakeupParser();
    }

    @Override
    public boolean isCacheable() {
        return true;
    }

    @Override
    public int getRequestType() {
        return 999900006;
    }

    @Override
    public String getUrl() {
        return com.galmeto.kkcommon.sns.MeshowServerConfig.onLocalServer("https://apk.liveapp.example/share/sensetime/V3/beautymakeup.json");
    }
}
