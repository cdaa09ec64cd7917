/*
 * Fetches a room's new-user list from /roomApi/user/roomNewUserList on the SG server. roomId,
 * pageIndex and pageSize are the @HttpParam fields, and a new NewUserRoomMemListParser reads the
 * reply.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.httpparser.NewUserRoomMemListParser;

public class NewUserListReq extends HttpTaskV2ErrorToast<NewUserRoomMemListParser> {

    @HttpParam
    private long roomId;

    @HttpParam
    private int pageIndex;
    @HttpParam
    private int pageSize;

    public NewUserListReq(Context context, long roomId, IHttpCallback<NewUserRoomMemListParser> callback) {
        super(context, callback);
        this.roomId = roomId;
        // Paging is fixed here to page 1 with a page size of 100. Nothing else in the class
        // changes either value.
        pageIndex = 1;
        pageSize = 100;
    }

    @Override
    public NewUserRoomMemListParser createParser() {
        return new NewUserRoomMemListParser();
    }

    @Override
    protected String getBaseUrl() {
        // The base URL comes from MeshowServerConfig.HTTP_SERVER_SG instead of the inherited
        // default.
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    protected String getPath() {
        return "/roomApi/user/roomNewUserList";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
