/*
 * A request task that carries a UserNewsComment. It reports request type -65519, and createParser
 * hands the comment field to a new AppMsgParser, so the field must be assigned before the parser
 * is created.
 */
package com.galmeto.meshow.dynamic.adapter;

import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.httpnew.reqtask.AppMsgReq;
import com.galmeto.kkcommon.struct.UserNewsComment;

class AppMsgCommentReq extends AppMsgReq {
    UserNewsComment comment;

    @Override
    public int getRequestType() {
        return -65519;
    }

    @Override
    public AppMsgParser createParser() {
        AppMsgParser parser = new AppMsgParser();
        parser.setData(comment);
        return parser;
    }
}
