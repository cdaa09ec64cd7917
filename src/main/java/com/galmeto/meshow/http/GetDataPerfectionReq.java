/*
 * Requests the current user's data-perfection record from
 * /userApi/personalHomePage/getUserDataPerfection and parses it into a DataPerfection. No
 * constructor arguments are needed, because the user's identity is supplied through the normal
 * parameter flags.
 */
package com.galmeto.meshow.http;

import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.meshow.struct.DataPerfection;

public class GetDataPerfectionReq extends HttpTaskV2ErrorToast<DataValueParser<DataPerfection>> {

    @Override
    public DataValueParser<DataPerfection> createParser() {
        return new DataValueParser<DataPerfection>() {
        };
    }

    @Override
    public int getNormalParamFlags() {
        // The bitwise OR sets both flags, so user id and token are both included.
        return NormalParam.USER_ID | NormalParam.TOKEN;
    }

    @Override
    protected String getPath() {
        return "/userApi/personalHomePage/getUserDataPerfection";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
