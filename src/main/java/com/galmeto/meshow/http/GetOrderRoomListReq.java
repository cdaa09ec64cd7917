/*
 * Loads a page of rooms from the followList path for the logged-in user. pageIndex and pageSize
 * are sent as @HttpParam fields along with the user id and token, and the reply is parsed into
 * OrderRoomBean.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.OrderRoomBean;

/**
 * 获取、分页查询房间
 */
public class GetOrderRoomListReq extends HttpTaskV2ErrorToast<ObjectValueParser<OrderRoomBean>> {

    @HttpParam
    private int pageIndex;
    @HttpParam
    private int pageSize;

    /**
     * Values are stored as given with no range check, so a zero or negative page index or page
     * size goes to the server unchanged.
     */
    public GetOrderRoomListReq(Context context,
                               int pageIndex,
                               int pageSize,
                               IHttpCallback<ObjectValueParser<OrderRoomBean>> callback) {
        super(context, callback);
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public ObjectValueParser<OrderRoomBean> createParser() {
        // The anonymous subclass keeps OrderRoomBean in its generic superclass signature.
        return new ObjectValueParser<OrderRoomBean>() {
        };
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    public boolean needLogin() {
        return true;
    }

    @Override
    protected String getPath() {
        return "/roomApi/room/followList";
    }
}
