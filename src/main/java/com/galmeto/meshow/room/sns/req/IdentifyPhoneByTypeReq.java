/*
 * Asks the server to verify a phone number. getUrl passes phone and phoneType to
 * HtmlRequestFormer.getPhoneVerifyUrl, and a new RcParser reads the reply. equals adds both
 * strings to the base task's check.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class IdentifyPhoneByTypeReq extends HttpTaskWithErrorToast<RcParser> {
    private String phoneType, phone;

    public IdentifyPhoneByTypeReq(Context context, IHttpCallback<RcParser> callback, String phoneType, String phone) {
        super(context, callback);
        this.phoneType = phoneType;
        this.phone = phone;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        IdentifyPhoneByTypeReq that = (IdentifyPhoneByTypeReq) o;

        // TextUtils.equals accepts null on either side, so two null phone types match. phone is
        // then dereferenced on this instance, so it must be non-null whenever equals reaches it.
        if (!TextUtils.equals(phoneType, that.phoneType)) return false;
        return phone.equals(that.phone);

    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getPhoneVerifyUrl(phone, phoneType);
    }

    @Override
    public int getRequestType() {
        return 40000024;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
