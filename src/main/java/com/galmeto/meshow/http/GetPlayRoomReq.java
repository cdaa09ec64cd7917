/*
 * Fetches a configuration through HtmlRequestFormer.getFamilyConfigUrl and parses it with
 * GetPlayRoomParser. The request carries no fields of its own and always reports the same request
 * type.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.http.parser.GetPlayRoomParser;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class GetPlayRoomReq extends HttpTaskWithErrorToast<GetPlayRoomParser> {
    public GetPlayRoomReq(Context context, IHttpCallback<GetPlayRoomParser> callback) {
        super(context, callback);
    }

    @Override
    public GetPlayRoomParser createParser() {
        // Returns a fresh parser instance on each call, so no parser is reused between calls.
        return new GetPlayRoomParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getFamilyConfigUrl();
    }

    @Override
    public int getRequestType() {
        return 51070312;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
