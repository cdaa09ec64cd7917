/*
 * Loads one page of the family apply list. familyId, pageNum and pageSize are stored at
 * construction and handed to HttpRequestFormer.getFamilyListUrl each time getUrl runs, and
 * FamilyApplyActorListParser reads the reply. The fields are private and have no setters, so
 * another page needs a new request object.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.FamilyApplyActorListParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class FamilyApplyActorListReq extends HttpTaskWithErrorToast<FamilyApplyActorListParser> {

    private long familyId;
    private long pageNum;
    private long pageSize;

    public FamilyApplyActorListReq(Context context, IHttpCallback<FamilyApplyActorListParser> callback, long familyId, long pageNum, long pageSize) {
        super(context, callback);
        this.familyId = familyId;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    @Override
    public FamilyApplyActorListParser createParser() {
        return new FamilyApplyActorListParser();
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getFamilyListUrl(familyId, pageNum, pageSize);
    }

    @Override
    public int getRequestType() {
        return 51040101;
    }
}
