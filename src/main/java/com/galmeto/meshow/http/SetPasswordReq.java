/*
 * Updates the password through HtmlRequestFormer.getSecureUpdateUrl and parses the result code.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class SetPasswordReq extends HttpTask<Parser> {

    private String password;

    public SetPasswordReq(Context context, String password) {
        super(context);
        this.password = password;
    }

    @Override
    public Parser createParser() {
        // Each call makes a fresh RcParser and stores the password in it under the "pwd" extra, so
        // code that handles the parsed result can read the password back from the parser.
        Parser parser = new RcParser();
        parser.putExtra("pwd", password);
        return parser;
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getSecureUpdateUrl(password);
    }

    @Override
    public int getRequestType() {
        return 40000012;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
