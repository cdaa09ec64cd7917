/*
 * POSTs shortUrl to the URL from HttpRequestFormer.getLongToShortUrl and reads back the string
 * under the shortUrl key. The task is cacheable. Its equals and hashCode extend the inherited ones
 * with shortUrl, so two tasks match only when both the base state and shortUrl match.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;

import java.util.Objects;

public class UserListReq extends HttpTaskWithErrorToast<SingleValueParser<String>> {

    private String shortUrl;

    @Override
    public SingleValueParser<String> createParser() {
        return new SingleValueParser<String>() {
            @Override
            public String getDataKey() {
                return "shortUrl";
            }
        };
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getLongToShortUrl(shortUrl);
    }

    @Override
    public boolean isCacheable() {
        return true;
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
    public String getMethod() {
        return "POST";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Base equality must hold first, and only then is shortUrl compared; Objects.equals treats
        // two nulls as equal.
        if (!super.equals(o)) return false;
        UserListReq that = (UserListReq) o;
        return Objects.equals(shortUrl, that.shortUrl);
    }

    @Override
    public int hashCode() {
        // A null shortUrl adds 0, which agrees with equals treating two nulls as equal.
        return super.hashCode() * 31 + (shortUrl != null ? shortUrl.hashCode() : 0);
    }
}
