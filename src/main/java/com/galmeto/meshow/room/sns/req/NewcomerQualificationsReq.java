/*
 * Asks the newcomer box service whether the user may get a box in a given room, and parses the
 * reply into a NewcomerQualificationInfo. Its only request value is roomId, it targets the NEW
 * server, and its path and flags are fixed.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.NewcomerQualificationInfo;

public class NewcomerQualificationsReq extends HttpTaskV2ErrorToast<ObjectValueParser<NewcomerQualificationInfo>> {

    @HttpParam
    private long roomId;

    public NewcomerQualificationsReq(Context context, long roomId, IHttpCallback<ObjectValueParser<NewcomerQualificationInfo>> callback) {
        super(context, callback);
        this.roomId = roomId;
    }

    @Override
    protected String getPath() {
        return "/newUserBox/newUserBox/canGetBox";
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public ObjectValueParser<NewcomerQualificationInfo> createParser() {
        // The empty anonymous subclass makes NewcomerQualificationInfo part of a class's generic
        // superclass, which a plain new ObjectValueParser<...>() would not record.
        return new ObjectValueParser<NewcomerQualificationInfo>() {

        };
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        // Uses the same flag value, 144, as the shelf and logistics requests; OpenNewcomerBoxReq
        // uses 16 instead.
        return 144;
    }
}
