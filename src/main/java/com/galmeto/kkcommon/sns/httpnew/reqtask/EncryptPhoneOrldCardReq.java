/*
 * Sends a phone or ID-card string by POST to the encryptPhoneOrIdCard path. It reads back a single
 * value stored under the data key of the reply.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Util;

public class EncryptPhoneOrldCardReq extends HttpTaskV2ErrorToast<SingleValueParser> {

    @HttpParam
    private String data;

    public EncryptPhoneOrldCardReq(String data, IHttpCallback<SingleValueParser> callback) {
        super(callback);
        // The stored value, and so the value sent, is the output of Util.mapDigitsToLetters, not
        // the caller's raw string.
        this.data = Util.mapDigitsToLetters(data);
    }

    @Override
    public SingleValueParser createParser() {
        return new SingleValueParser() {
            @Override
            public String getDataKey() {
                return "data";
            }
        };
    }

    @Override
    protected String getPath() {
        return "/userApi/user/encryptPhoneOrIdCard";
    }

    @Override
    public String getMethod() {
        return "POST";
    }

}
