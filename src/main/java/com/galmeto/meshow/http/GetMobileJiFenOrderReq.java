/*
 * Fetches records between two ids, building its URL with HttpRequestFormer.getPaymentListUrl from
 * the start id, end id, type and 68, and parses the reply into MobileJiFenOrderInfo with a page
 * total, a charge total and a record list.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.MobileJiFenOrder;

import java.util.List;

/**获取兑换记录
 */
public class GetMobileJiFenOrderReq extends HttpTaskWithErrorToast {
    private int type;
    private long startId;
    private long endId;

    /**
     * The constructor takes startId and endId before type, and getUrl passes them on in that same
     * order, followed by 68; callers must not swap the two ids.
     */
    public GetMobileJiFenOrderReq(Context context, long startId, long endId, int type, final IHttpCallback<ObjectValueParser<MobileJiFenOrderInfo>> requestCallback) {
        super(context, requestCallback);
        this.type = type;
        this.startId = startId;
        this.endId = endId;
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getPaymentListUrl(startId, endId, type, 68);
    }

    @Override
    public int getRequestType() {
        return 10005076;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public ObjectValueParser<MobileJiFenOrderInfo> createParser() {
        return new ObjectValueParser<MobileJiFenOrderInfo>() {
        };
    }

    @Keep
    public static class MobileJiFenOrderInfo {
        public int pageTotal;
        public int chargeTotal;
        public List<MobileJiFenOrder> recordList;
    }

}
