/*
 * Requests the gift catalogue of one live room from the HTTP_SERVER_NEW host at the listRoomGift
 * path. It sends the room number and room type given to the constructor, and reads the reply with
 * a fresh RoomGiftCatalogInfoParser.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RoomGiftCatalogInfoParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;

/**
 *
 * 获取直播间礼物目录列表信息
 *
 *
 */
public class RoomGiftCatalogInfoReq extends HttpTaskV2<RoomGiftCatalogInfoParser> {

    @HttpParam
    private long roomId;           // 房间号
    @HttpParam
    private int roomSourceId;           // 房间类型


    public RoomGiftCatalogInfoReq(Context context, long roomId, int roomSourceId) {
        super(context);
        this.roomId = roomId;
        this.roomSourceId = roomSourceId;
    }

    @Override
    public RoomGiftCatalogInfoParser createParser() {
        return new RoomGiftCatalogInfoParser();
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/gift/gift/listRoomGift";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        // The flags are the literal 16 here, whereas several other tasks in this package combine
        // NormalParam constants instead.
        return 16;
    }
}
