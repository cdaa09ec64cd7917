/*
 * Sends a family id, operator id and note in a URL from HtmlRequestFormer and checks only the
 * result code. The constructor stores the three values. equals and hashCode treat two tasks as the
 * same when the base state, family and operator all match.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

/**
 * 绑定运营者
 *
 */
public class BindFamilyOperatorReq extends HttpTaskWithErrorToast<RcParser> {

    private long familyId;
    private long operatorId;     //运营者id
    private String note;         //备注

    /**
     * operatorId comes before familyId here; both are long, so swapping them compiles without
     * warning.
     */
    public BindFamilyOperatorReq(Context context, long operatorId, long familyId, String note, IHttpCallback<RcParser> callback) {
        super(context, callback);
        this.familyId = familyId;
        this.note = note;
        this.operatorId = operatorId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BindFamilyOperatorReq)) return false;
        // The base class must also report the two tasks equal before the ids are compared.
        if (!super.equals(o)) return false;

        BindFamilyOperatorReq that = (BindFamilyOperatorReq) o;

        if (familyId != that.familyId) return false;
        // note is left out, so two tasks differing only in note are equal.
        return operatorId == that.operatorId;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds the high 32 bits into the low ones before the int cast; familyId 0x100000005 gives
        // 0x100000005 ^ 1 = 0x100000004, cast to 4.
        result = 31 * result + (int) (familyId ^ (familyId >>> 32));
        result = 31 * result + (int) (operatorId ^ (operatorId >>> 32));
        return result;
    }

    @Override
    public long[] getSilentCodes() {
        return new long[]{0L, 51010502L, 51010503L};
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getPhoneChangeUrl(familyId, operatorId, note);
    }

    @Override
    public int getRequestType() {
        return 51040105;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
