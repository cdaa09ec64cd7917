/*
 * Builds a request that asks the server to send an SMS code to a phone number. The constructors
 * store phone, SMS type and, optionally, a timestamp. getUrl passes all three to
 * HtmlRequestFormer.getSmsCodeUrl with a fixed last argument of 0, and RcParser reads the reply
 * code. equals and hashCode compare the superclass state plus smsType and phone only, so two
 * requests that differ only in timestamp count as the same request.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

/**
 * 发送短信验证码
 */
public class SendSmsReq extends HttpTaskWithErrorToast<RcParser>{
    private int smsType;
    private String phone = "";
    private long timestamp;

    @Override
    public int getRequestType() {
        return 40000020;
    }

    @Override
    public long[] getSilentCodes() {
        return new long[]{0, 1220009, 1220016};
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    public SendSmsReq(Context context, IHttpCallback<RcParser> callback, String phone, long timestamp, int smsType) {
        super(context, callback);
        this.smsType = smsType;
        this.phone = phone;
        this.timestamp = timestamp;
    }

    /**
     * Leaves timestamp at its default of 0, which is the value getUrl then passes on.
     */
    public SendSmsReq(Context context, IHttpCallback<RcParser> callback, String phone, int smsType) {
        super(context, callback);
        this.smsType = smsType;
        this.phone = phone;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getSmsCodeUrl(phone, smsType, timestamp,0);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        SendSmsReq that = (SendSmsReq) o;

        if (smsType != that.smsType) return false;
        return phone.equals(that.phone);
    }

    /**
     * Combines the same fields that equals checks, using the usual 31 multiplier; timestamp stays
     * out so that equal requests keep equal hashes.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + smsType;
        result = 31 * result + phone.hashCode();
        return result;
    }
}
