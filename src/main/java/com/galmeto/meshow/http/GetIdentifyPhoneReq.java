/*
 * Builds a phone-binding request whose whole URL comes from HtmlRequestFormer.getPhoneBindUrl with
 * the stored phone number and code, and parses the reply with a plain RcParser. Unlike the
 * path-based requests here, it overrides getUrl directly and identifies itself by request type
 * 40000025.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class GetIdentifyPhoneReq extends HttpTask<RcParser> {
    private String phone;
    private String code;

    public GetIdentifyPhoneReq(Context context, IHttpCallback<RcParser> requestCallback, String phoneNumber, String code) {
        super(context, requestCallback);
        this.phone = phoneNumber;
        this.code = code;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public String getUrl() {
        // phone and code are used as given; nothing here checks them for null or empty.
        return HtmlRequestFormer.getPhoneBindUrl(phone, code);
    }

    @Override
    public int getRequestType() {
        return 40000025;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
