/*
 * Builds a POST request that asks the server for a short form of one long URL and reads the answer
 * from the "shortUrl" key of the response. The base error-toast task drives it: it calls getUrl
 * for the address, createParser for a parser that pulls that single string value, and the flag
 * methods to decide caching and repeat handling. equals and hashCode let the base task tell two
 * requests apart by the long URL they carry.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

import java.util.Objects;

public class GetShortUrlReq extends HttpTaskWithErrorToast<SingleValueParser<String>> {

    /**
     * The only per-request input; getUrl hands it to HttpRequestFormer, and equals and hashCode
     * compare it.
     */
    private String longUrl;

    public GetShortUrlReq(String longUrl, IHttpCallback<SingleValueParser<String>> cb) {
        super(cb);
        this.longUrl = longUrl;
    }

    /**
     * Same as the callback-only constructor, but also passes a Context up to the base task.
     */
    public GetShortUrlReq(Context context, String longUrl, IHttpCallback<SingleValueParser<String>> cb) {
        super(context, cb);
        this.longUrl = longUrl;
    }
    
    @Override
    public boolean isCacheable() {
        return true;
    }

    @Override
    public SingleValueParser<String> createParser() {
        // An anonymous subclass that only names the response key; the value under "shortUrl"
        // becomes the parser's String result.
        return new SingleValueParser<String>() {
            @Override
            public String getDataKey() {
                return "shortUrl";
            }
        };
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getLongToShortUrl(longUrl);
    }

    @Override
    public int getRequestType() {
        return 51090203;
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // getClass() equality, not instanceof, so a subclass instance never equals a plain
        // GetShortUrlReq even with the same URL.
        if (!super.equals(o)) return false;
        GetShortUrlReq that = (GetShortUrlReq) o;
        return Objects.equals(longUrl, that.longUrl);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null longUrl adds 0, so two requests with null URLs and equal
        // base hashes hash the same.
        return 31 * super.hashCode() + (longUrl != null ? longUrl.hashCode() : 0);
    }
}
