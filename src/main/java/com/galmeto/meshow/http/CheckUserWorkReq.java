/*
 * Builds a POST request that asks the HTTP_SERVER_SG host to check one video, identified by
 * videoId, at "/userApi/userVideo/check", and parses the reply with a plain RcParser. The base
 * URL, path and method overrides together set the request target, and videoId is sent because of
 * its HttpParam annotation.
 */
package com.galmeto.meshow.http;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;

public class CheckUserWorkReq extends HttpTaskV2ErrorToast<RcParser> {

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        // The superclass configures its error handling first, and the work-specific errors from
        // ErrorFactoryV2 are registered alongside it.
        super.configureErrors(builder);
        ErrorFactoryV2.registerWorkErrors(builder);
    }

    @HttpParam
    private long videoId;

    /**
     * Leaves videoId at its default of 0 and uses the superclass's no-argument constructor, so no
     * callback is attached here.
     */
    public CheckUserWorkReq() {
    }

    public CheckUserWorkReq(long videoId) {
        this.videoId = videoId;
    }

    @Override
    protected String getPath() {
        return "/userApi/userVideo/check";
    }

    @Override
    public RcParser createParser() {
        return new RcParser() {};
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public String getMethod() {
        return "POST";
    }
}
