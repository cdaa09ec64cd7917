/*
 * Fetches one page of the family list. The start index, page size and sort type given to the
 * constructor are placed into the URL by HttpRequestFormer.getFamilyMembersUrl, and
 * KKApplyFamilyListParser turns the reply into ApplyFamilyInfoItem entries.
 */
package com.galmeto.meshow.push.apply.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.push.apply.http.parser.KKApplyFamilyListParser;

/**
 * 拉取家族列表
 */

public class KKApplyFamilyInfoListReq extends HttpTaskWithErrorToast<KKApplyFamilyListParser> {

    /**
     * Stored as given with no range check, so zero or negative values reach the URL unchanged.
     */
    private int startIndex;
    private int pageSize;
    private int sortType;


    public KKApplyFamilyInfoListReq(Context context, IHttpCallback<KKApplyFamilyListParser> callback, int startIndex, int pageSize, int sortType) {
        super(context, callback);
        this.startIndex = startIndex;
        this.pageSize = pageSize;
        this.sortType = sortType;
    }

    /**
     * Returns the codes 0 and 1230001 to the base class in a new array on each call.
     */
    @Override
    public long[] getSilentCodes() {
        return new long[]{0L, 1230001L};
    }

    @Override
    public KKApplyFamilyListParser createParser() {
        return new KKApplyFamilyListParser();
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getFamilyMembersUrl(startIndex, pageSize, sortType);
    }

    @Override
    public int getRequestType() {
        return 50001023;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
