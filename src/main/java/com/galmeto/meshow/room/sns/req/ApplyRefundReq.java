/*
 * Files an after-sale refund for one order. The order number, refund amount, description and
 * resource-id string are stored exactly as given in fields marked @HttpParam. They are sent to
 * "/liveshop/applyRefund" on the new server, and the reply is read with an RcParser.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * 申请售后
 */
public class ApplyRefundReq extends HttpTaskV2ErrorToast<RcParser> {

    @HttpParam
    private String orderNo;
    @HttpParam
    private long refundPrice;
    @HttpParam
    private String refundDesc;
    @HttpParam
    private String resourceIds;

    /**
     * No value is checked or converted here. resourceIds must already be a single string, and
     * refundPrice is used as given, with no range check.
     */
    public ApplyRefundReq(Context context, String orderNo, long refundPrice, String refundDesc, String resourceIds, IHttpCallback<RcParser> callback) {
        super(context, callback);
        this.orderNo = orderNo;
        this.refundPrice = refundPrice;
        this.refundDesc = refundDesc;
        this.resourceIds = resourceIds;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/liveshop/applyRefund";
    }

    @Override
    public int getNormalParamFlags() {
        return 144;
    }
}
