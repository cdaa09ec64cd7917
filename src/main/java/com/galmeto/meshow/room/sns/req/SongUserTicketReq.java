/*
 * Requests the userTicket path on the HTTP_SERVER_SG host with no parameter fields of its own,
 * sending only the user-id normal parameter, and parses the reply into SongTicketData. Song-rob
 * error entries are added to the base error set, and no HTTP method is set here.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.SongTicketData;

public class SongUserTicketReq extends HttpTaskV2ErrorToast<ObjectValueParser<SongTicketData>> {

    public SongUserTicketReq(Context context, IHttpCallback<ObjectValueParser<SongTicketData>> callback) {
        super(context, callback);
    }

    @Override
    public ObjectValueParser<SongTicketData> createParser() {
        // The empty braces create an anonymous subclass, so SongTicketData is kept in its generic
        // superclass type, where reflection can read it at runtime. A plain instance would not
        // keep it.
        return new ObjectValueParser<SongTicketData>() {
        };
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    protected String getPath() {
        return "/sortlive/sortlive/userTicket";
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        super.configureErrors(builder);
        ErrorFactoryV2.registerSongRobErrors(builder);
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID;
    }
}
