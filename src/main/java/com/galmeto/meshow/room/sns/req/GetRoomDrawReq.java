/*
 * Asks for the lottery status of a room at the URL from HtmlRequestFormer.getLotteryStatusUrl, and
 * parses the reply into a WelfareLotteryInfo. The Context goes to the base class and is also kept
 * in a public field.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.WelfareLotteryInfo;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class GetRoomDrawReq extends HttpTaskWithErrorToast<ObjectValueParser<WelfareLotteryInfo>> {
    public long roomId;
    public Context mContext;

    public GetRoomDrawReq(Context context, long roomId, IHttpCallback<ObjectValueParser<WelfareLotteryInfo>> callback) {
        super(context, callback);
        this.mContext = context;
        this.roomId = roomId;
    }

    @Override
    public ObjectValueParser<WelfareLotteryInfo> createParser() {
        return new ObjectValueParser<WelfareLotteryInfo>() {
        };
    }

    @Override
    public String getUrl() {
        // roomId is a public field read when the URL is built, so any change made after
        // construction but before this call is what gets sent.
        return HtmlRequestFormer.getLotteryStatusUrl(roomId);
    }

    @Override
    public int getRequestType() {
        return 51170102;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
