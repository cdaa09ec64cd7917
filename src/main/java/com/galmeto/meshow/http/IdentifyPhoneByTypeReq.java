/*
 * Builds a phone identification request on the older HttpTaskWithErrorToast base. The whole URL,
 * parameters included, comes from HttpRequestFormer.getPhoneLoginUrl using the stored fields, and
 * the reply is read into an IdentifyPhoneByType object. Fields are set once in a constructor and
 * are only read by getUrl, so every call builds the URL from the same values.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.IdentifyPhoneByType;

/**
* Phone identification by type task
 */
public class IdentifyPhoneByTypeReq extends HttpTaskWithErrorToast<ObjectValueParser<IdentifyPhoneByType>> {

    private String phoneNumber;

    private String verifyData;

    private int phoneType;

    private long userId;

    /**
     * Sent inside the URL; it is separate from the fixed code that getRequestType returns.
     */
    private int requestType;

    /**
     * Short form for callers without a user id or request type: both stay at the Java default 0
     * and are still passed into the URL.
     */
    public IdentifyPhoneByTypeReq(Context context, IHttpCallback<ObjectValueParser<IdentifyPhoneByType>> callback,
                                  String phoneNumber, String verifyData, int phoneType) {
        super(context, callback);
        this.phoneNumber = phoneNumber;
        this.verifyData = verifyData;
        this.phoneType = phoneType;
    }

    public IdentifyPhoneByTypeReq(Context context, IHttpCallback<ObjectValueParser<IdentifyPhoneByType>> callback,
                                  String phoneNumber, String verifyData, int phoneType, long userId, int requestType) {
        super(context, callback);
        this.phoneNumber = phoneNumber;
        this.verifyData = verifyData;
        this.phoneType = phoneType;
        this.userId = userId;
        this.requestType = requestType;
    }

    @Override
    public ObjectValueParser<IdentifyPhoneByType> createParser() {
        return new ObjectValueParser<IdentifyPhoneByType>() {};
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getPhoneLoginUrl(phoneNumber, verifyData, phoneType, userId, requestType);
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
