/*
 * Deletes a praise by id through the URL that HtmlRequestFormer.getCommentDeleteUrl builds, and
 * parses the reply with AddPraiseParser. One constructor takes a callback and no context, the
 * other a context and no callback. equals and hashCode add praiseId to the superclass versions.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.AddPraiseParser;

public class CancelPraiseReq extends HttpTaskWithErrorToast {


    private long praiseId;

    /**
     * In this callback form, no context is passed to the superclass.
     */
    public CancelPraiseReq(long praiseId, IHttpCallback<AddPraiseParser> callback) {
        super(callback);
        this.praiseId = praiseId;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        CancelPraiseReq that = (CancelPraiseReq) o;

        return praiseId == that.praiseId;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // The high and low 32 bits of the id are xored before the int cast, the same fold used for
        // other long ids.
        result = 31 * result + (int) (praiseId ^ (praiseId >>> 32));
        return result;
    }

    @Override
    public Parser createParser() {
        return new AddPraiseParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getCommentDeleteUrl(praiseId);
    }

    /**
     * In this context form, no callback is passed, so this class registers no IHttpCallback to
     * receive the result.
     */
    public CancelPraiseReq(Context context, long praiseId) {
        super(context);
        this.praiseId = praiseId;
    }

    @Override
    public int getRequestType() {
        return 20006028;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
