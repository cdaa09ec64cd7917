/*
 * Request task for applying to a delivery. The delivery id and user id go to HttpRequestFormer to
 * build the URL, and an RcParser reads the reply.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;

public class ApplyDeliveryReq  extends HttpTaskWithErrorToast<RcParser> {

    private long deliveryId;

    private long userId;

    /**
     * Leaves both ids at 0; getUrl passes them to the URL builder unchanged.
     */
    public ApplyDeliveryReq() {
    }

    public ApplyDeliveryReq(long deliveryId, long userId) {
        this.deliveryId = deliveryId;
        this.userId = userId;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public int getRequestType() {
        return 51050508;
    }

    @Override
    public boolean needCheckResult() {
        return true;
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getApplyDeliveryUrl(deliveryId,userId);
    }

}
