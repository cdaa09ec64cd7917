/*
 * Fetches an actor's automatic private letter text for the given type from the HTTP_SERVER_NEW
 * server, adding the user id and token. It reads the string found under the key "context" in the
 * reply.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class GetAutoReplyLetterReq extends HttpTaskV2ErrorToast<SingleValueParser<String>> {
    /**
     * Marked as a required parameter; the constructor always assigns it, and as an int it cannot
     * be null.
     */
    @HttpParam(must = true)
    private int type;
    
    public GetAutoReplyLetterReq(Context context, int type, IHttpCallback<SingleValueParser<String>> callback) {
        super(context, callback);
        this.type = type;
    }

    @Override
    public SingleValueParser<String> createParser() {
        return new SingleValueParser<String>() {
            @Override
            public String getDataKey() {
                // The key is the literal "context" and has nothing to do with the Android Context
                // passed in.
                return "context";
            }
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public int getNormalParamFlags() {
        return NormalParam.USER_ID | NormalParam.TOKEN;
    }

    @Override
    protected String getPath() {
        return "/setting/privateLetter/getActorAutoPrivateLetter";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
