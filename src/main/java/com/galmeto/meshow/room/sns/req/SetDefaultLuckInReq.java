/*
 * Builds a request for a luck id and a type and takes no callback. getUrl passes both values to
 * HtmlRequestFormer.getLuckyInfoUrl and RcParser reads the reply code. equals and hashCode add
 * type and luckId to the superclass state.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class SetDefaultLuckInReq extends HttpTaskWithErrorToast<RcParser> {
    private long luckId;
    private int type;

    /**
     * Takes no callback, so it uses the superclass constructor that accepts only the Context.
     */
    public SetDefaultLuckInReq(Context context, long luckId, int type) {
        super(context);
        this.luckId = luckId;
        this.type = type;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getLuckyInfoUrl(luckId,type);
    }

    @Override
    public int getRequestType() {
        return 10005046;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        SetDefaultLuckInReq that = (SetDefaultLuckInReq) o;

        if (type != that.type) return false;
        return luckId == that.luckId;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + type;
        // Folds the 64-bit id into an int by XORing its high half into its low half, the same
        // value Long.hashCode gives. For example, luckId 1L << 32 gives 1 and luckId 5 gives 5.
        result = 31 * result + (int) (luckId ^ (luckId >>> 32));
        return result;
    }
}
