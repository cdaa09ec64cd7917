/*
 * Exchanges a WeChat authorization code for an access token by putting the code into the OAuth2
 * access_token URL with grant_type authorization_code. WeChatLoginParser reads the reply, and the
 * result goes to the caller's callback.
 */
package com.galmeto.meshow.http;

import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.httpparser.WeChatLoginParser;

public class WeChatLoginReq extends HttpTask<WeChatLoginParser> {

    String authCode;
    public WeChatLoginReq(String code, IHttpCallback<WeChatLoginParser> mCallback) {
        super(mCallback);
        authCode = code;
    }

    @Override
    public WeChatLoginParser createParser() {
        return new WeChatLoginParser();
    }

    @Override
    public String getUrl() {
        // authCode is concatenated exactly as passed to the constructor, so a null code turns into
        // the text null inside the URL.
        return "https://api.weixin.qq.com/sns/oauth2/access_token?" +
                "appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=" +
                authCode + "&" +
                "grant_type=authorization_code";
    }

    @Override
    public int getRequestType() {
        return 2108;
    }
}
