/*
 * Audits an actor's family application on the older HttpTask path. The URL is formed by
 * HttpRequestFormer from the family, actor, status and optional remark, and the reply is read with
 * an RcParser. Its fields carry no @HttpParam, since HttpTask does no reflective collection.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorDialog;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class AuditFamilyApplyActorReq extends HttpTaskWithErrorDialog<RcParser> {

    /**
     * Kept only to pass to getFamilyCheckUrl on each getUrl call.
     */
    private long familyId;
    private long actorId;
    private int auditStatus;
    private String remark;

    public AuditFamilyApplyActorReq(Context context, IHttpCallback<RcParser> iHttpCallback,
                                    long familyId, long actorId, int auditStatus) {
        super(context, iHttpCallback);
        this.familyId = familyId;
        this.actorId = actorId;
        this.auditStatus = auditStatus;
    }
    /**
     * The first constructor leaves remark null; this one sets it.
     */
    public AuditFamilyApplyActorReq(Context context, IHttpCallback<RcParser> iHttpCallback,
                                    long familyId, long actorId, int auditStatus, String remark) {
        super(context, iHttpCallback);
        this.familyId = familyId;
        this.actorId = actorId;
        this.auditStatus = auditStatus;
        this.remark = remark;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public int getRequestType() {
        // A fixed constant, unlike HttpTaskV2, where the value comes from the builder.
        return 51040102;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getFamilyCheckUrl(familyId,actorId,auditStatus,remark);
    }
}
