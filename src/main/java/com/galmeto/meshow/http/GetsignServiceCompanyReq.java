/*
 * Fetches sign service company data for a companyType through HttpRequestFormer.getCompanyUrl and
 * parses it into SignServiceCompany. The constructor stores the type once, and getUrl reads it.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.SignServiceCompany;

public class GetsignServiceCompanyReq extends HttpTaskWithErrorToast<ObjectValueParser<SignServiceCompany>> {

    private int companyType;
    public GetsignServiceCompanyReq(Context context, int companyType,IHttpCallback<ObjectValueParser<SignServiceCompany>> callback) {
        super(context, callback);
        this.companyType = companyType;
    }

    @Override
    public ObjectValueParser<SignServiceCompany> createParser() {
        return new ObjectValueParser<SignServiceCompany>() {
        };
    }

    @Override
    public String getUrl() {
        return  HttpRequestFormer.getCompanyUrl(companyType);
    }

    /**
     * The class overrides getRequestType but not isRepeatable, so repeatability is whatever
     * HttpTaskWithErrorToast returns.
     */
    @Override
    public int getRequestType() {
        return 51010609;
    }
}
