/*
 * Sends an auto-reply letter setting to "/setting/privateLetter/setActorAutoPrivateLetter" on the
 * HTTP_SERVER_NEW base URL. The constructor stores content and type, the two HttpParam fields, and
 * RcParser reads the reply as a plain result code.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class SetAutoReplyLetterReq extends HttpTaskV2ErrorToast<RcParser> {

    /**
     * The field is named content but is sent under the key "context", so changing the key changes
     * what the server receives; must = true marks it as required.
     */
    @HttpParam(key = "context", must = true)
    private String content;
    @HttpParam(must = true)
    private int type;

    public SetAutoReplyLetterReq(Context context, String content, int type, IHttpCallback<RcParser> callback) {
        super(context, callback);
        this.content = content;
        this.type = type;
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/setting/privateLetter/setActorAutoPrivateLetter";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        return 144;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }
}
