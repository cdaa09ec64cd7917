/*
 * Reads a user's magic-wand status into the nested UserMagicAuthority: whether they have one, how
 * many uses it allows and how many they have used. getUrl passes userId to
 * HttpRequestFormer.getUserTokenUrl, and the base error-toast task runs the request and parses the
 * reply.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class GetUserMagicWandReq extends HttpTaskWithErrorToast<ObjectValueParser<GetUserMagicWandReq.UserMagicAuthority>> {
    private long userId;

    public GetUserMagicWandReq(Context context, long userId, IHttpCallback<ObjectValueParser<UserMagicAuthority>> callback) {
        super(context, callback);
        this.userId = userId;
    }

    @Override
    public ObjectValueParser<UserMagicAuthority> createParser() {
        // The anonymous subclass keeps UserMagicAuthority as a type argument that reflection can
        // read.
        return new ObjectValueParser<UserMagicAuthority>() {};
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getUserTokenUrl(userId);
    }

    @Override
    public int getRequestType() {
        return 51011301;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Keep
    public static class UserMagicAuthority {
        public boolean hasMagicWand;
        public int magicWandTimes;
        public int usedTimes;
    }
}
