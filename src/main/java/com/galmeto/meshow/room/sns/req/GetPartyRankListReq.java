/*
 * Loads a party ranking list from the new server for one slot type, sending slotType, count and an
 * audit flag, and parses the reply with RoomParser. The audit flag is read from Global's audit
 * mode when the request is built. equals and hashCode look only at slotType plus superclass state,
 * so requests that differ just in count or audit are equal and hash alike.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class GetPartyRankListReq extends HttpTaskV2<RoomParser> {

    @HttpParam
    private int slotType;
    @HttpParam
    private int count;
    @HttpParam
    private int audit;

    public GetPartyRankListReq(Context context, int slotType, int count, IHttpCallback<RoomParser> callback) {
        super(context, callback);
        this.slotType = slotType;
        this.count = count;
        // Captured once as 1 or 0, so a later audit-mode switch does not alter a request already
        // built.
        audit = Global.isAuditMode() ? 1 : 0;
    }

    @SuppressWarnings("all")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass check keeps this request from ever equalling a GetPartyRichRankReq, even when
        // the slot types match.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        GetPartyRankListReq that = (GetPartyRankListReq) o;

        return slotType == that.slotType;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Example: with a super hash of 7 and slotType 2 the result is 31 * 7 + 2 = 219.
        result = 31 * result + slotType;
        return result;
    }

    @Override
    public RoomParser createParser() {
        return new RoomParser();
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/rankingstats/getPartyList";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

}
