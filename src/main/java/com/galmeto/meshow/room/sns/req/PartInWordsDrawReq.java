/*
 * Sends a draw participation request whose full URL comes from
 * HtmlRequestFormer.getActorDrawUrl(drawId, partId), with the reply read by a plain RcParser under
 * the fixed request type 51170103.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class PartInWordsDrawReq extends HttpTaskWithErrorToast<RcParser> {
    private long drawId;
    private long partId;


    public PartInWordsDrawReq(Context context, long drawId, long partId, IHttpCallback<RcParser> callback) {
        super(context, callback);
        this.drawId = drawId;
        this.partId = partId;

    }

    /**
     * Returns four codes, 0 and 5117010301 through 5117010303; the last three begin with this
     * request's type 51170103 followed by two more digits.
     */
    @Override
    public long[] getSilentCodes() {
        return new long[] {
                0L,5117010301L,5117010302L,5117010303L
        };
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    /**
     * The draw and part ids go into the URL builder rather than into annotated parameter fields.
     */
    @Override
    public String getUrl() {
        return HtmlRequestFormer.getActorDrawUrl(drawId, partId);
    }

    @Override
    public int getRequestType() {
        return 51170103;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
