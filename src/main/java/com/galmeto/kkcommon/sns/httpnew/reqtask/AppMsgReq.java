/*
 * Abstract HttpTask base for message requests. It supplies an AppMsgParser, marks the request
 * repeatable and returns a null URL, leaving the rest to subclasses.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;

abstract public class AppMsgReq extends HttpTask<AppMsgParser> {
    @Override
    public AppMsgParser createParser() {
        return new AppMsgParser();
    }

    /**
     * url可重复请求
     */
    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public String getUrl() {
        return null;
    }
}
