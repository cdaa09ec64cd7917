/*
 * Fetches the newcomer box list for one room from the HTTP_SERVER_NEW server and parses the reply
 * object into NewcomerListInfo. The roomId passed to the constructor is the only @HttpParam field.
 * The path, parser and common-parameter flags are fixed for every instance.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.NewcomerListInfo;

public class GetNewcomerBoxListReq extends HttpTaskV2ErrorToast<ObjectValueParser<NewcomerListInfo>> {
    @HttpParam
    private long roomId;

    public GetNewcomerBoxListReq(Context context, long roomId, IHttpCallback<ObjectValueParser<NewcomerListInfo>> callback) {
        super(context, callback);
        this.roomId = roomId;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    protected String getPath() {
        return "/newUserBox/newUserBox/getBoxList";
    }

    @Override
    public ObjectValueParser<NewcomerListInfo> createParser() {
        // Anonymous subclass, so NewcomerListInfo survives erasure as the generic superclass
        // argument.
        return new ObjectValueParser<NewcomerListInfo>() {
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public int getNormalParamFlags() {
        // Returned as a literal rather than built from HttpTaskV2.NormalParam constants.
        return 16;
    }
}
