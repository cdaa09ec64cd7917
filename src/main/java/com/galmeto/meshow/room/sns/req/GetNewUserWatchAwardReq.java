/*
 * Requests the new-user watch award list for a given room source under a fixed path and parses the
 * reply into a list of NewUserWatchInfo. roomSource is the only @HttpParam field, and the base URL
 * is inherited from the base class.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.DataListParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.NewUserWatchInfo;

public class GetNewUserWatchAwardReq extends HttpTaskV2ErrorToast<DataListParser<NewUserWatchInfo>> {

    @HttpParam
    private int roomSource;

    public GetNewUserWatchAwardReq(int roomSource, IHttpCallback<DataListParser<NewUserWatchInfo>> callback) {
        super(callback);
        this.roomSource = roomSource;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    protected String getPath() {
        return "/userApi/newUser/getNewUserWatchAward";
    }

    @Override
    public DataListParser<NewUserWatchInfo> createParser() {
        // The empty anonymous subclass records NewUserWatchInfo as its generic superclass
        // argument, which erasure would otherwise drop, so reflection can still read the element
        // type.
        return new DataListParser<NewUserWatchInfo>() {
        };
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }
}
