/*
 * Builds its URL from the user id through HtmlRequestFormer.getVirtualInfoUrl and reads only a
 * result code from the reply. The constructor takes no callback. equals and hashCode add this
 * class's fields to the superclass versions, so requests with matching fields compare equal.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class CancelDefaultLuckInReq extends HttpTaskWithErrorToast<RcParser> {

    private int index;
    private long userId;

    public CancelDefaultLuckInReq(Context context, long userId) {
        super(context);
        this.userId = userId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals an
        // instance of this class.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        CancelDefaultLuckInReq that = (CancelDefaultLuckInReq) o;

        if (index != that.index) return false;
        return userId == that.userId;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (int) index;
        // Folds the 64-bit id into 32 bits. For userId 0x100000005, the shift gives 1, the xor
        // gives 0x100000004, and the int cast keeps 4.
        result = 31 * result + (int) (userId ^ (userId >>> 32));
        return result;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getVirtualInfoUrl(userId);
    }

    @Override
    public int getRequestType() {
        return 10005064;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
