/*
 * Fetches the URL that HtmlRequestFormer.getRoomTitleUrl builds from titleId and roomId, tagged
 * with request type 51070106. It reads a Boolean under the reply's "state" key.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class CheckRoomByTitleIdReq extends HttpTask {

    private long titleId;
    private long roomId;

    /**
     * The callback's SingleValueParser<Boolean> type matches what createParser returns.
     */
    public CheckRoomByTitleIdReq(Context context, long titleId, long roomId, IHttpCallback<SingleValueParser<Boolean>> callback) {
        super(context, callback);
        this.titleId = titleId;
        this.roomId = roomId;
    }

    @Override
    public SingleValueParser<Boolean> createParser() {
        return new SingleValueParser<Boolean>() {
            @Override
            public String getDataKey() {
                // This is the key the SingleValueParser reads for the Boolean result, in place of
                // its default key.
                return "state";
            }
        };
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getRoomTitleUrl(titleId, roomId);
    }

    @Override
    public int getRequestType() {
        return 51070106;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
