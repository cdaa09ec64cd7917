/*
 * Builds a request from a luck id, a room id and a status. getUrl passes them in that order to
 * HtmlRequestFormer.getVirtualPeriodUrl, and a ContinueLuckIdParser reads the reply. It overrides
 * neither equals nor hashCode, so only the superclass decides whether two instances match.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.ContinueLuckIdParser;

public class SetContinueLuckId extends HttpTaskWithErrorToast<ContinueLuckIdParser> {

    private int luckId;
    private int roomId;
    private int status;
    public SetContinueLuckId(Context context, int luckId, int roomId, int status, IHttpCallback<ContinueLuckIdParser> callback) {
        super(context, callback);
        this.luckId = luckId;
        this.roomId = roomId;
        this.status = status;
    }

    @Override
    public ContinueLuckIdParser createParser() {
        return new ContinueLuckIdParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getVirtualPeriodUrl(luckId,roomId, status);
    }

    @Override
    public int getRequestType() {
        return 10005041;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
