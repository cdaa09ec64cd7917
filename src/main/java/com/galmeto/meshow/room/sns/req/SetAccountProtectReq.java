/*
 * Declares a request task that keeps no fields and takes no constructor arguments; a fresh
 * RcParser from createParser reads each reply.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;

/**
 * 设置账号保护状态
 */
public class SetAccountProtectReq extends HttpTaskWithErrorToast<RcParser>{
    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public int getRequestType() {
        return 0;
    }

    @Override
    public String getUrl() {
        return null;
    }
}
