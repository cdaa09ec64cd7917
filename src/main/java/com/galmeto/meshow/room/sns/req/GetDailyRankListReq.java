/*
 * Requests a ranking list of a given rank type and time slot from the new HTTP server, limited to
 * count entries and stamped with the start of the current day. The daily flag only changes the API
 * version string, and createParser hands rankType and slotType to the parser as extras. The short
 * constructor defaults daily to true; the Context-free constructor passes only the callback to the
 * superclass.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Util;

/**
 * 按类型获取排行榜列表
 */
public class GetDailyRankListReq extends HttpTaskV2<RoomParser> {
    @HttpParam
    private int rankType;
    @HttpParam
    private int slotType;
    @HttpParam
    private int count;
    @HttpParam
    private long dataTime;
    private boolean daily;

    public GetDailyRankListReq(Context context, int rankType, int slotType, int count, IHttpCallback<RoomParser> os) {
        this(context, rankType, slotType, count, true, os);
    }

    public GetDailyRankListReq(Context context, int rankType, int slotType, int count, boolean daily, IHttpCallback<RoomParser> os) {
        super(context, os);
        this.rankType = rankType;
        this.slotType = slotType;
        this.count = count;
        // Taken once at construction, so a request built before midnight and sent after it still
        // carries the previous day's start.
        this.dataTime = Util.getTodayStartMillis();
        this.daily = daily;
    }

    public GetDailyRankListReq(int rankType, int slotType, int count, boolean daily, IHttpCallback<RoomParser> os) {
        super(os);
        this.rankType = rankType;
        this.slotType = slotType;
        this.count = count;
        this.dataTime = Util.getTodayStartMillis();
        this.daily = daily;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    protected String getPath() {
        return "/rankingstats/getRankingList";
    }

    @Override
    public RoomParser createParser() {
        RoomParser parser = new RoomParser();

        parser.putExtra("rankType", rankType);
        // slotType is stored under the extra key rankTime, not under slotType.
        parser.putExtra("rankTime", slotType);

        return parser;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        GetDailyRankListReq that = (GetDailyRankListReq) o;

        if (rankType != that.rankType) return false;
        return slotType == that.slotType;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + rankType;
        result = 31 * result + slotType;
        return result;
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    /**
     * With daily set, slot 0 gives M/1 and any other slot, e.g. 2, gives M/1440; without it the
     * inherited version is returned.
     */
    @Override
    public String getApiVersion() {
        if (daily) {
            return slotType == 0 ? "M/1" : "M/1440";
        }
        return super.getApiVersion();
    }
}
