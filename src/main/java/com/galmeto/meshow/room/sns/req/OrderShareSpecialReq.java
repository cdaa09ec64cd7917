/*
 * Builds a request to the liveshop getDetailDirectBind endpoint on the HTTP_SERVER_NEW server and
 * parses the reply into an OrderShareBean. The constructor stores a data type plus a start and num
 * paging window in fields marked as HTTP parameters. equals and hashCode compare those same three
 * fields on top of the base task's, so two requests with the same type and window count as equal.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.OrderShareBean;

/**
 * 获取分享赚
 */
public class OrderShareSpecialReq extends HttpTaskV2ErrorToast<ObjectValueParser<OrderShareBean>> {

    /**
     * @HttpParam
     * 1.在线抢购，5我的抢购
     */
    @HttpParam
    private int dataType;


    /**
     * @HttpParam
     * 一次显示的数量
     */
    @HttpParam
    private int num;


    /**
     * @HttpParam
     * 开始的位置
     */
    @HttpParam
    private int start;


    /**
     * Arguments arrive in the order dataType, start, num, but the body assigns num before start,
     * so callers must match the parameter order and not the assignment order.
     */
    public OrderShareSpecialReq(Context context, int dataType, int start, int num, IHttpCallback<ObjectValueParser<OrderShareBean>> callback) {
        super(context, callback);

        this.dataType = dataType;
        this.num = num;
        this.start = start;

    }

    @Override
    public ObjectValueParser<OrderShareBean> createParser() {
        return new ObjectValueParser<OrderShareBean>() {
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/liveshop/liveShopPlay/getDetailDirectBind";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    /**
     * Returns the fixed flag value 16, the same value RecordRoomShareReq returns.
     */
    @Override
    public int getNormalParamFlags() {

        return 16;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OrderShareSpecialReq)) return false;
        // Base equality is checked first so that any state held by the parent also decides
        // equality.
        if (!super.equals(o)) return false;

        OrderShareSpecialReq that = (OrderShareSpecialReq)o;

        if (dataType != that.dataType) return false;
        if (num != that.num) return false;
        return start == that.start;
    }

    @Override
    public int hashCode() {
        // Folds in the same three fields that equals compares, so equal requests get equal hash
        // codes; for example base 7, dataType 1, num 10, start 0 gives ((7*31+1)*31+10)*31+0 =
        // 209808.
        int result = super.hashCode();
        result = 31 * result + dataType;
        result = 31 * result + num;
        result = 31 * result + start;
        return result;

    }
}
