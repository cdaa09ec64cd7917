/*
 * Builds a request for one car id. getUrl passes carId to HtmlRequestFormer.getUcInfoUrl and
 * RcParser reads the reply code. equals and hashCode add carId to the superclass comparison, so
 * requests for the same car compare equal.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

/**
 * 设置默认座驾
 */
public class SetDefaultCarInReq extends HttpTaskWithErrorToast<RcParser>{
    /**
     * Boxed Long, so it may be null; equals and hashCode both handle that case.
     */
    private final Long carId;

    public SetDefaultCarInReq(Context context, Long carId, IHttpCallback<RcParser> callback) {
        super(context, callback);
        this.carId = carId;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getUcInfoUrl(carId);
    }

    @Override
    public int getRequestType() {
        return 10005033;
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

        SetDefaultCarInReq that = (SetDefaultCarInReq) o;

        // Null-safe comparison: two null ids match, while a null id and a non-null id do not.
        return carId != null ? carId.equals(that.carId) : that.carId == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // A null id contributes 0, which keeps hashCode consistent with equals treating two nulls
        // as equal.
        result = 31 * result + (carId != null ? carId.hashCode() : 0);
        return result;
    }
}
