/*
 * Asks the server whether one account may act on another within a family and hands back a single
 * Integer. Unlike the HttpTaskV2 requests, it keeps plain fields and builds the whole URL itself
 * through HtmlRequestFormer. getRequestType tags the task with a fixed number.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

/**
 * 验证操作者的权限
 */
public class CheckFamilyOperatorReq extends HttpTaskWithErrorToast<SingleValueParser<Integer>> {

    private int familyId;
    private String operatorAccount;
    private String targetAccount;

    public CheckFamilyOperatorReq(Context context, int familyId, String operatorAccount, String targetAccount,
                                  IHttpCallback<SingleValueParser<Integer>> callback) {
        super(context, callback);
        this.familyId = familyId;
        this.operatorAccount = operatorAccount;
        this.targetAccount = targetAccount;
    }

    @Override
    public SingleValueParser<Integer> createParser() {
        return new SingleValueParser<Integer>() {
            @Override
            public String getDataKey() {
                // The parser reads only the isValid entry of the reply, typed as Integer, so
                // callers get that one value rather than the whole body.
                return "isValid";
            }
        };
    }

    @Override
    public int getRequestType() {
        return 51040104;
    }

    @Override
    public boolean isLoginRequired() {
        return true;
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getCheckFamilyOperatorUrl(familyId, operatorAccount, targetAccount);
    }

}
