/*
 * Asks the NEW server for a page of order revenue details, filtered by data type and dividend
 * status, and parses it into an OrderIncomeDetailBean. Paging uses start and num, and all four
 * values are @HttpParam fields set once in the constructor.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.OrderIncomeDetailBean;

public class OrderIncomeDetailReq extends HttpTaskV2ErrorToast<ObjectValueParser<OrderIncomeDetailBean>> {

    @HttpParam
    private int dataType;
    @HttpParam
    private int dividendStatus;
    @HttpParam
    private int num;
    @HttpParam
    private int start;


    /**
     * The constructor takes start before num, while OrderShareOrdinaryReq takes num before start,
     * so callers must check the order per class.
     */
    public OrderIncomeDetailReq(Context context, int dataType, int dividendStatus, int start, int num, IHttpCallback<ObjectValueParser<OrderIncomeDetailBean>> callback) {
        super(context, callback);
        this.dataType = dataType;
        this.dividendStatus =dividendStatus;
        this.num = num;
        this.start = start;
    }

    @Override
    public ObjectValueParser<OrderIncomeDetailBean> createParser() {
        return new ObjectValueParser<OrderIncomeDetailBean>() {
        };
    }
    @Override
    protected String getPath() {
        return "/liveshop/liveShopPlay/getDetailRevenue";
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }


    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        // Uses flag value 16, the same as the other order-income requests.
        return 16;
    }

}
