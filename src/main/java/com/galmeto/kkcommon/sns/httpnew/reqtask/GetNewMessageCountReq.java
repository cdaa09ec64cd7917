/*
 * Requests the total unread private-message count from HttpRequestFormer.getMessageStateUrl and
 * reads the integer under "msgTotalCount". The refresh flag given at construction is attached to
 * the parser as the extra "bIsRefreshMsgBox", so it travels with the parsed count.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;

/**
 * Get Message Count Req
 * 私信未读消息总数
 */
public class GetNewMessageCountReq extends HttpTask<SingleValueParser<Integer>> {
    private boolean refreshMsgBox;

    public GetNewMessageCountReq(boolean isRefreshMsgBox) {
        this.refreshMsgBox = isRefreshMsgBox;
    }

    @Override
    public SingleValueParser<Integer> createParser() {
        SingleValueParser<Integer> singleValueParser = new SingleValueParser<Integer>() {
            @Override
            public String getDataKey() {
                return "msgTotalCount";
            }
        };
        // Attached on each createParser call, so every parser this task creates carries the flag.
        singleValueParser.putExtra("bIsRefreshMsgBox", refreshMsgBox);
        return singleValueParser;
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getMessageStateUrl();
    }

    @Override
    public int getRequestType() {
        return 50006102;
    }
}
