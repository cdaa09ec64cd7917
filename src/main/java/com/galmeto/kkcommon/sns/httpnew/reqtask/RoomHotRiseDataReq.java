/*
 * Fetches one page of rooms whose popularity is rising fast, from the HTTP_SERVER_SG host. It
 * sends a page index, a page size and an optional list of room ids to leave out. The reply is
 * parsed into a HotRiseRoomParser and reported through the callback handed to the constructor.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.HotRiseRoomParser;

/**
 *
 * 热门飙升数据
 *
 */
public class RoomHotRiseDataReq extends HttpTaskV2ErrorToast<HotRiseRoomParser> {
    @HttpParam
    private int pageIndex;
    @HttpParam
    private int pageSize;
    @HttpParam
    private String excludeRoomIds;
    public RoomHotRiseDataReq(Context context, int pageIndex, int pageSize, String excludeRoomIds, IHttpCallback<HotRiseRoomParser> callback) {
        super(context,callback);
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        // A null or empty argument leaves excludeRoomIds null instead of storing it; for example,
        // passing "" keeps the field null, exactly as passing null does.
        if (!TextUtils.isEmpty(excludeRoomIds)){
            this.excludeRoomIds = excludeRoomIds;
        }
    }

    @Override
    public HotRiseRoomParser createParser() {
        return new HotRiseRoomParser();
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    protected String getPath() {
        return "/hall/hot/rise/room/list";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
