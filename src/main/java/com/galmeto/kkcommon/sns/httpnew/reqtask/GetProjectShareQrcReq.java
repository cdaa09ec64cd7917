/*
 * Builds a share-image address from a share type, URL key, share id, QR code size and circle
 * style, then parses the reply's "shareUrl" value as a String. getUrl assembles the full address
 * through HttpRequestFormer instead of a base URL and path, and the response may be cached. equals
 * compares shareType, shareId and shareUrlKey but leaves out qrcSize and circleStyle, so two
 * requests that differ only in size or style compare equal.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class GetProjectShareQrcReq extends HttpTaskWithErrorToast<SingleValueParser<String>> {

    private boolean circleStyle;
    private int qrcSize;
    private String shareId;
    private String shareUrlKey;
    private int shareType;

    public GetProjectShareQrcReq(Context appContext, int shareType, String shareUrlKey, String shareId, int qrcSize, boolean circleStyle, IHttpCallback<SingleValueParser<String>> callback) {
        super(appContext, callback);
        this.shareType = shareType;
        this.shareUrlKey = shareUrlKey;
        this.shareId = shareId;
        this.qrcSize = qrcSize;
        this.circleStyle = circleStyle;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        if (!super.equals(o))
            return false;

        GetProjectShareQrcReq req = (GetProjectShareQrcReq) o;

        if (shareType != req.shareType)
            return false;
        // TextUtils.equals treats two null strings as equal, so a missing shareId on both sides
        // still matches.
        if (!TextUtils.equals(shareId, req.shareId))
            return false;
        if (!TextUtils.equals(shareUrlKey, req.shareUrlKey))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + shareType;
        // Hashes only shareType and shareId. Both are compared in equals, so equal requests still
        // produce equal hashes. A null shareId contributes 0.
        result = 31 * result + (shareId != null ? shareId.hashCode() : 0);
        return result;
    }

    @Override
    public SingleValueParser<String> createParser() {
        return new SingleValueParser<String>() {
            @Override
            public String getDataKey() {
                return "shareUrl";
            }
        };
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getShareImageUrl(
                shareType,
                shareUrlKey,
                shareId,
                qrcSize,
                circleStyle
        );
    }

    @Override
    public boolean isCacheable() {
        return true;
    }

    @Override
    public int getRequestType() {
        return 51120306;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

}
