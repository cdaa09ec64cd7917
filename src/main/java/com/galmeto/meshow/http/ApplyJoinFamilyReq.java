/*
 * Sends a family request built from familyId through HtmlRequestFormer.getFamilyAdminUrl and reads
 * only the result code through RcParser.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class ApplyJoinFamilyReq extends HttpTaskWithErrorToast<RcParser> {

    int familyId;

    public ApplyJoinFamilyReq(Context context, int familyId) {
        // Built without a callback, so only the context reaches the base.
        super(context);
        this.familyId = familyId;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getFamilyAdminUrl(familyId);
    }

    @Override
    public int getRequestType() {
        return 10008005;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
