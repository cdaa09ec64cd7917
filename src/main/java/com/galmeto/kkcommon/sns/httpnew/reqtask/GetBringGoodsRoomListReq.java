/*
 * Requests one page of the goods list for a room: the constructor stores roomId, start and count
 * in @HttpParam fields, getBaseUrl and getPath name the HTTP_SERVER_NEW server and the
 * /kkmocEC/getProductListInRoom path, and the reply is read into a BringGoodsList by an
 * ObjectValueParser.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.BringGoodsList;

/**
 * 获取商品列表
 */
public class GetBringGoodsRoomListReq extends HttpTaskV2<ObjectValueParser<BringGoodsList>> {
    @HttpParam
    private long roomId;
    @HttpParam
    private int start;
    @HttpParam
    private int count;

    public GetBringGoodsRoomListReq(Context context, long roomId, int start, int count, IHttpCallback<ObjectValueParser<BringGoodsList>> cb) {
        super(context, cb);
        this.roomId = roomId;
        this.start = start;
        this.count = count;
    }

    @Override
    public ObjectValueParser<BringGoodsList> createParser() {
        // The empty braces make an anonymous subclass, so BringGoodsList stays recorded in its
        // generic superclass signature, where plain construction would erase it.
        return new ObjectValueParser<BringGoodsList>() {
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/kkmocEC/getProductListInRoom";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
