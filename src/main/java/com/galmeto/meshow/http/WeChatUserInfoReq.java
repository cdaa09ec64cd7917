/*
 * Fetches a WeChat user's profile by placing an access token and an open id as query parameters in
 * the userinfo URL, and WeChatUserInfoParser reads the reply.
 */
package com.galmeto.meshow.http;

import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.meshow.room.sns.httpparser.WeChatUserInfoParser;

public class WeChatUserInfoReq extends HttpTask<WeChatUserInfoParser> {
    String accessToken;
    String openId;
    /**
     * Unlike WeChatLoginReq, this constructor takes no callback and calls only the superclass's
     * no-argument constructor.
     */
    public WeChatUserInfoReq(String accessToken, String openid) {
        this.accessToken = accessToken;
        openId = openid;
    }

    @Override
    public WeChatUserInfoParser createParser() {
        return new WeChatUserInfoParser();
    }

    @Override
    public String getUrl() {
        return "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken + "&openid=" + openId;
    }

    @Override
    public int getRequestType() {
        return 2109;
    }
}
