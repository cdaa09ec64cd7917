/*
 * Sends a POST to "/userApi/userVideo/delVideo" on the HTTP_SERVER_SG host to delete the video
 * named by videoId, which is sent through its HttpParam annotation. Error handling combines the
 * superclass setup with the work errors from ErrorFactoryV2, as CheckUserWorkReq does. The reply
 * is parsed by an RcParser and passed to the constructor's callback.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class DeleteUserWorkReq extends HttpTaskV2ErrorToast<RcParser> {

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        super.configureErrors(builder);
        ErrorFactoryV2.registerWorkErrors(builder);
    }

    @HttpParam
    private long videoId;

    public DeleteUserWorkReq(Context context, long videoId, IHttpCallback<RcParser> callback) {
        super(context, callback);
        this.videoId = videoId;
    }

    @Override
    public RcParser createParser() {
        return new RcParser() {};
    }

    @Override
    protected String getPath() {
        return "/userApi/userVideo/delVideo";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public int getNormalParamFlags() {
        // The mask is a raw number rather than a combination of HttpTaskV2.NormalParam constants.
        // Its bits choose which normal parameters the base task adds.
        return 144;
    }
}
