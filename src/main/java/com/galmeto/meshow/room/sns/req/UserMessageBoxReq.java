/*
 * Fetches one page of the user's message box. getUrl builds the address from userId, pageSize,
 * pageNum and msgType through HtmlRequestFormer, and UserMessageBoxParser reads the reply.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.UserMessageBoxParser;

public class UserMessageBoxReq extends HttpTask {

    long userId;

    int pageSize;

    int pageNum;

    boolean unreadOnly;

    int msgType;

    /**
     * The constructor takes pageNum before pageSize, while getChatListUrl receives pageSize before
     * pageNum. Both are ints, so keep the orders straight when editing either call.
     */
    public UserMessageBoxReq(Context context, long userId, int pageNum, int pageSize, boolean unreadOnly, int msgType) {
        super(context);
        this.userId = userId;
        this.pageSize = pageSize;
        this.pageNum = pageNum;
        this.unreadOnly = unreadOnly;
        this.msgType = msgType;
    }

    @Override
    public Parser createParser() {
        return new UserMessageBoxParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getChatListUrl(userId, pageSize, pageNum, msgType);
    }

    @Override
    public int getRequestType() {
        return 50006101;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
