/*
 * Fetches a page of order share details from the NEW server and parses it into an OrderShareBean.
 * It is the only request here that overrides equals and hashCode: two instances count as equal
 * when the base class says so and dataType, num and start all match.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.OrderShareBean;

public class OrderShareOrdinaryReq extends HttpTaskV2ErrorToast<ObjectValueParser<OrderShareBean>> {

    @HttpParam
    private int dataType;
    @HttpParam
    private int num;
    @HttpParam
    private int start;

    /**
     * Here num comes before start, the reverse of OrderIncomeDetailReq's constructor.
     */
    public OrderShareOrdinaryReq(Context context, int dataType, int num, int start, IHttpCallback<ObjectValueParser<OrderShareBean>> callback) {
        super(context, callback);
        this.dataType = dataType;
        this.num = num;
        this.start = start;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof lets a subclass instance pass this check; super.equals then decides whether
        // the base state matches.
        if (!(o instanceof OrderShareOrdinaryReq)) return false;
        if (!super.equals(o)) return false;
        OrderShareOrdinaryReq that = (OrderShareOrdinaryReq) o;
        // The page values take part in equality, so requests for different pages of the same data
        // type stay distinct.
        return dataType == that.dataType && num == that.num && start == that.start;
    }

    @Override
    public int hashCode() {
        // Folds the three ints into the base hash with multiplier 31. With a base hash h, dataType
        // 1, num 20 and start 0, the result is 29791h + 1581, so objects equal under equals get
        // equal hashes.
        int result = super.hashCode();
        result = 31 * result + dataType;
        result = 31 * result + num;
        result = 31 * result + start;
        return result;
    }

    @Override
    public ObjectValueParser<OrderShareBean> createParser() {
        return new ObjectValueParser<OrderShareBean>() {
        };
    }
    @Override
    protected String getPath() {
        return "/liveshop/liveShopPlay/getDetailSecondBind";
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
        return 16;
    }

}
