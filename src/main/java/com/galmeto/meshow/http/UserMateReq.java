/*
 * Requests a recommended-user record for the current user and parses the reply as a KKParser of
 * UserMateInfo. The address is the HTTP_SERVER_SG base URL followed by a fixed path, and only the
 * user id is asked for as a normal parameter. Result code 40000006 gets its own message, other
 * codes keep the base handling, and the silent codes are handed to the superclass.
 */
package com.galmeto.meshow.http;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.KKParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.UserMateInfo;

public class UserMateReq extends HttpTaskV2<KKParser<UserMateInfo>> {
    public UserMateReq(IHttpCallback<KKParser<UserMateInfo>> callback) {
        super(callback);
    }

    @Override
    public KKParser<UserMateInfo> createParser() {
        // The empty anonymous subclass records KKParser<UserMateInfo> as its generic superclass,
        // so reflection can still see UserMateInfo; a plain constructor call would lose it to
        // erasure.
        return new KKParser<UserMateInfo>(){};
    }

    @Override
    public long[] getSilentCodes() {
        return new long[] {0, 40000005L, 40000004L};
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        // The base messages are set up first, and then code 40000006 is given a message saying
        // that no recommendation is available right now.
        super.configureErrors(builder);
        builder.setMessage(40000006, "当前无推荐");
    }

    @Override
    public int getNormalParamFlags() {
        return NormalParam.USER_ID;
    }

    @Override
    protected String getPath() {
        return "/userApi/newUser/userRecommendDTO";
    }

    @Override
    public boolean isImmediate() {
        return true;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
