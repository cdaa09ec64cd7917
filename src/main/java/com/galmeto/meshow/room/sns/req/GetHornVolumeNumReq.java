/*
 * Requests the count of horn tickets for one volumeNum value. The full URL comes from
 * HtmlRequestFormer.getTicketBatchUrl, and the reply is parsed by VolumeParser. equals and
 * hashCode add volumeNum to the parent's identity, so two tasks for the same value compare equal.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.VolumeParser;

/**
 * 获取小喇叭券的张数
 */
public class GetHornVolumeNumReq extends HttpTaskWithErrorToast {

    /**
     * The only per-request input: it feeds both the URL and the equality check.
     */
    private String volumeNum;

    public GetHornVolumeNumReq(Context context, String volumeNum, IHttpCallback<VolumeParser> callback) {
        super(context, callback);
        this.volumeNum = volumeNum;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // The parent's notion of equality must hold first, so tasks differing in inherited state
        // never match even with equal volumeNum.
        if (!super.equals(o)) return false;

        GetHornVolumeNumReq that = (GetHornVolumeNumReq) o;

        // Null-tolerant comparison: two tasks with a null volumeNum are equal, and a null never
        // equals a non-null value.
        return volumeNum != null ? volumeNum.equals(that.volumeNum) : that.volumeNum == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // A null volumeNum contributes 0, which matches equals treating two nulls as equal.
        result = 31 * result + (volumeNum != null ? volumeNum.hashCode() : 0);
        return result;
    }

    @Override
    public Parser createParser() {
        return new VolumeParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getTicketBatchUrl(volumeNum);
    }

    @Override
    public int getRequestType() {
        // Fixed request-type code returned as is, and not derived from any field.
        return 10006060;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
