/*
 * Describes the HTTP request for the beauty-model JSON config: a fixed full URL passed through
 * MeshowServerConfig.onLocalServer, request type 999900004, and STBeautyConfig.STBeanParser to
 * parse the body.
 */
package com.galmeto.kkpush.push;

import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class GetSTConfigReq extends HttpTask<STBeautyConfig.STBeanParser> {
    @Override
    public int getRequestType() {
        return 999900004;
    }

    @Override
    public String getUrl() {
        return com.galmeto.kkcommon.sns.MeshowServerConfig.onLocalServer("https://static.example/share/sensetime/sensetime.json");
    }

    @Override
    public STBeautyConfig.STBeanParser createParser() {
        return new STBeautyConfig.STBeanParser();
    }

    public boolean isFullUrl() {
        return true;
    }

    public GetSTConfigReq(IHttpCallback<STBeautyConfig.STBeanParser> paramIHttpCallback) {
        super(paramIHttpCallback);
    }
}
