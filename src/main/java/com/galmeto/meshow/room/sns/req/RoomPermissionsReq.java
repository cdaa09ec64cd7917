/*
 * Fetches the permission entries of one room as a list of RoomPermissionInfo from
 * /roomApi/room/roomAuthority on the HTTP_SERVER_SG host. It overrides no error setup, flags or
 * repeat setting, so those come from HttpTaskV2ErrorToast, and roomId is its only parameter.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.DataListParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.RoomPermissionInfo;

public class RoomPermissionsReq extends HttpTaskV2ErrorToast<DataListParser<RoomPermissionInfo>> {
    @HttpParam
    private long roomId;

    public RoomPermissionsReq(Context context, long roomId, IHttpCallback<DataListParser<RoomPermissionInfo>> httpCallback) {
        super(context, httpCallback);
        this.roomId = roomId;
    }

    @Override
    public DataListParser<RoomPermissionInfo> createParser() {
        // The anonymous subclass keeps RoomPermissionInfo as the list's element type in its
        // generic superclass.
        return new DataListParser<RoomPermissionInfo>() {
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    protected String getPath() {
        return "/roomApi/room/roomAuthority";
    }
}
