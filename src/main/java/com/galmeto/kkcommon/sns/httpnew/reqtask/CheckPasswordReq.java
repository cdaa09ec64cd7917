/*
 * Checks a password with the older HttpTask style. In that style getUrl builds the full address
 * and getRequestType supplies a fixed numeric type, and a plain RcParser reads the reply.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Util;

public class CheckPasswordReq extends HttpTask<RcParser> {
    private String password;

    public CheckPasswordReq(Context context, String password, IHttpCallback<RcParser> listener) {
        super(context, listener);
        this.password = password;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }


    @Override
    public boolean isRepeatable() {
        return true;
    }


    @Override
    public String getUrl() {
        // The user id is read from the CommonSetting singleton when the URL is built, not at
        // construction. It is then combined with the password by Util.buildEncryptedCredentials.
        return HttpRequestFormer.getPreUploadUrl(Util.buildEncryptedCredentials(String.valueOf(CommonSetting.getInstance().getUserId()), password));
    }

    @Override
    public int getRequestType() {
        return 40000028;
    }
}
