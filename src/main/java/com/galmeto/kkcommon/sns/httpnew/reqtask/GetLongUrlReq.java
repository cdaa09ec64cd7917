/*
 * Resolves a url with the address built by HttpRequestFormer.getLongToShortUrl and reads the
 * string under the response key "longUrl" for the callback given at construction. equals and
 * hashCode add the url to the parent's result, so two requests for the same url compare equal and
 * hash alike.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

import java.util.Objects;

public class GetLongUrlReq extends HttpTaskWithErrorToast<SingleValueParser<String>> {
    private String url;

    public GetLongUrlReq(String url, IHttpCallback<SingleValueParser<String>> callback) {
        super(callback);
        this.url = url;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        GetLongUrlReq that = (GetLongUrlReq) o;
        return Objects.equals(url, that.url);
    }

    @Override
    public int hashCode() {
        // A null url adds 0 here, which agrees with Objects.equals treating two null urls as
        // equal.
        return 31 * super.hashCode() + (url != null ? url.hashCode() : 0);
    }

    @Override
    public SingleValueParser<String> createParser() {
        return new SingleValueParser<String>() {
            @Override
            public String getDataKey() {
                return "longUrl";
            }
        };
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getLongToShortUrl(url);
    }

    @Override
    public int getRequestType() {
        return 51090203;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public boolean isCacheable() {
        return true;
    }
}
