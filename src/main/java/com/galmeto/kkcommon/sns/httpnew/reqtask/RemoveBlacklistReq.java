/*
 * Sends a POST to /roomApi/room/removeBlacklist for one room and one user id, with the user id and
 * token flags added. The constructor stores both ids in HttpParam fields. The parser reads a
 * Boolean from the reply's "data" key. Room error codes are registered on top of the base error
 * table.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class RemoveBlacklistReq extends HttpTaskV2ErrorToast<SingleValueParser<Boolean>> {
    @HttpParam
    public long roomId, userId2Black;

    /**
     * Both ids are copied unchanged with no range check, so a zero or negative id reaches the
     * server as given.
     */
    public RemoveBlacklistReq(Context context, long roomId, long userId2Black, IHttpCallback<SingleValueParser<Boolean>> callback) {
        super(context, callback);
        this.roomId = roomId;
        this.userId2Black = userId2Black;
    }

    @Override
    protected String getPath() {
        return "/roomApi/room/removeBlacklist";
    }

    @Override
    public SingleValueParser<Boolean> createParser() {
        // The anonymous subclass only fixes the data key, so the Boolean result is looked up under
        // "data" in the reply.
        return new SingleValueParser<Boolean>(){
            @Override
            public String getDataKey() {
                return "data";
            }
        };
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        // super runs first so the base error entries stay in place, and the room entries are added
        // after them.
        super.configureErrors(builder);
        ErrorFactoryV2.registerRoomErrors(builder);
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public String getMethod() {
        return "POST";
    }
}
