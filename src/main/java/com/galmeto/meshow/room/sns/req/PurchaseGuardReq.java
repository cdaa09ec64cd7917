/*
 * Buys a guard for an anchor by building the whole URL through HtmlRequestFormer.getGuardBuyUrl
 * from anchor id, guard type, duration and pay channel, and parses the reply into FillMoneyInfo.
 * It extends the error-dialog task instead of the toast variants used elsewhere here. It lists
 * three silent codes under request type 20031002.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorDialog;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.FillMoneyInfo;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class PurchaseGuardReq extends HttpTaskWithErrorDialog<ObjectValueParser<FillMoneyInfo>> {

    long anchorId;

    int guardType;

    /**
     * Not range-checked here; a value outside 1 to 3 is passed to the URL builder as is.
     */
    int duration;//购买时长，以月为单位，取值为1,2,3

    int payChannel;


    /**
     * Arguments are stored in the same order getGuardBuyUrl receives them.
     */
    public PurchaseGuardReq(Context context, long anchorId, int guardType, int duration,int payChannel, IHttpCallback<ObjectValueParser<FillMoneyInfo>> callback) {
        super(context, callback);
        this.anchorId = anchorId;
        this.guardType = guardType;
        this.duration = duration;
        this.payChannel = payChannel;
    }

    /**
     * Codes 0, 8210014 and 2003100202; the last begins with this request's type 20031002.
     */
    @Override
    public long[] getSilentCodes() {
        return new long[] {
                0L, 8210014L, 2003100202L
        };
    }

    @Override
    public ObjectValueParser<FillMoneyInfo> createParser() {
        return new ObjectValueParser<FillMoneyInfo>() {
        };
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getGuardBuyUrl(anchorId, guardType, duration, payChannel);
    }

    @Override
    public int getRequestType() {
        return 20031002;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
