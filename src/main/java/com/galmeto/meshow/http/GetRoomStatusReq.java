/*
 * Requests the status list for one room from the HTTP_SERVER_SG base URL and parses the reply into
 * roomStateList. It extends plain HttpTaskV2, not the error-toast variant. The only input is
 * roomId, held in an @HttpParam field set by the constructor.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.roomStateList;

public class GetRoomStatusReq extends HttpTaskV2<ObjectValueParser<roomStateList>> {

    @HttpParam
    private long roomId;


    public GetRoomStatusReq(Context context, long roomId, IHttpCallback<ObjectValueParser<roomStateList>> callback) {
        super(context, callback);
        this.roomId = roomId;
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    public ObjectValueParser<roomStateList> createParser() {
        // The anonymous subclass pins roomStateList as the generic argument, where reflection can
        // read it at runtime.
        return new ObjectValueParser<roomStateList>() {
        };
    }

    @Override
    protected String getPath() {
        return "/roomApi/room/roomStatusDTOList";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
