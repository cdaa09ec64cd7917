/*
 * Looks up one user by id and parses the reply with UserLiveParser. Unlike the other requests
 * here, it extends plain HttpTask rather than an error-toast variant, and it also reports itself
 * as immediate. The two constructors differ only in whether a Context reaches the base task.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.UserLiveParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class GetUserLiveStateReq extends HttpTask<UserLiveParser> {

    /** 用户id */
    private long userId;

    public GetUserLiveStateReq(Context context, long userId, IHttpCallback<UserLiveParser> ac) {
        super(context, ac);
        this.userId = userId;
    }

    public GetUserLiveStateReq(long userId, IHttpCallback<UserLiveParser> ac) {
        super(ac);
        this.userId = userId;
    }

    @Override
    public UserLiveParser createParser() {
        return new UserLiveParser();
    }

    @Override
    public String getUrl() {
        // userId is the only input. No check is made, so any long, including 0 or a negative
        // number, is formatted into the address.
        return HttpRequestFormer.getUserInfoByIdUrl(userId);
    }

    @Override
    public int getRequestType() {
        return 10005042;
    }

    /**
     * Marks the request as immediate to the base task, a flag that no other request shown here
     * sets.
     */
    @Override
    public boolean isImmediate() {
        return true;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
