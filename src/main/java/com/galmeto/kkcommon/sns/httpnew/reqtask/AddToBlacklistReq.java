/*
 * Builds a POST request that puts one user on a room's blacklist and reads a Boolean answer. The
 * room id and the target user id are held in public fields marked @HttpParam. The normal-parameter
 * flags ask for the caller's user id and token as well. The parser reads its single value under
 * the "data" key. Error setup adds the room error codes on top of whatever the parent registers.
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

public class AddToBlacklistReq extends HttpTaskV2ErrorToast<SingleValueParser<Boolean>> {
    @HttpParam
    public long roomId;

    @HttpParam
    public long userId2Black;

    public AddToBlacklistReq(Context context, long roomId, long userId2Black, IHttpCallback<SingleValueParser<Boolean>> callbackInterf) {
        super(context, callbackInterf);
        this.roomId = roomId;
        this.userId2Black = userId2Black;
    }

    @Override
    public SingleValueParser<Boolean> createParser() {
        // The anonymous subclass overrides only the key used to find the single value.
        return new SingleValueParser<Boolean>() {
            @Override
            public String getDataKey() {
                return "data";
            }

        };
    }

    @Override
    public int getNormalParamFlags() {
        // OR-ing the two flags gives one mask, so this call asks for both the user id and the
        // token.
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    protected String getPath() {
        return "/roomApi/room/addToBlacklist";
    }

    @Override
    public boolean needCheckResult() {
        return true;
    }

    @Override
    public String getMethod(){
        return "POST";
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder errorBuilder) {
        // The parent registers its errors first, then the room errors are added to the same
        // builder.
        super.configureErrors(errorBuilder);
        ErrorFactoryV2.registerRoomErrors(errorBuilder);
    }
}
