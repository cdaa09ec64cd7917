/*
 * Fetches a room list from the CDN config address that HtmlRequestFormer builds from the isTrump
 * flag, parsing it with RoomParser.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class GetTrumpRoomListReq extends HttpTaskWithErrorToast<RoomParser> {

    /**
     * The only input to the URL; equals and hashCode are not overridden here, so it does not
     * affect them.
     */
    boolean isTrump;

    public GetTrumpRoomListReq(IHttpCallback<RoomParser> callBack, boolean isTrump) {
        super(callBack);
        this.isTrump = isTrump;
    }

    @Override
    public RoomParser createParser() {
        return new RoomParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getCdnConfigUrl(isTrump);
    }

    @Override
    public int getRequestType() {
        return 55000006;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
