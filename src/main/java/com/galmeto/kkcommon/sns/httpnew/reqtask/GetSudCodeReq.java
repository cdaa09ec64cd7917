/*
 * Fetches a SudCode object for one user from the HTTP_SERVER_SG server at /game/sudGame/getCode.
 * The V2 error-toast base joins getBaseUrl and getPath into the address, adds the shared
 * parameters chosen by getNormalParamFlags, and hands the reply to the parser from createParser.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.SudCode;

public class GetSudCodeReq extends HttpTaskV2ErrorToast<ObjectValueParser<SudCode>> {

    @HttpParam
    private long userId;

    public GetSudCodeReq(Context context, long userId, IHttpCallback<ObjectValueParser<SudCode>> cb) {
        super(context, cb);
        this.userId = userId;
    }

    @Override
    public ObjectValueParser<SudCode> createParser() {
        // The empty anonymous subclass records SudCode in its generic superclass, where reflection
        // can read it; a plain new ObjectValueParser<SudCode>() would have that argument erased.
        return new ObjectValueParser<SudCode>() {};
    }

    @Override
    public int getNormalParamFlags() {
        // A bit set of shared parameters for the base task to add. The same value appears in the
        // other two game requests.
        return 144;
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    protected String getPath() {
        return "/game/sudGame/getCode";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
