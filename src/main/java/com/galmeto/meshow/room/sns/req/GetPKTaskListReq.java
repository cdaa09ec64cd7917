/*
 * Requests the PK task list for one task type from the new server and parses it into
 * PKTaskListInfo. taskType is the only request-specific parameter. Errors use the base class's
 * toast handling, and the flags are the literal 144.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.PKTaskListInfo;

public class GetPKTaskListReq extends HttpTaskV2ErrorToast<ObjectValueParser<PKTaskListInfo>> {
    private Context context;

    /**
     * Copied unchanged from the constructor; no range check is made on the type value.
     */
    @HttpParam
    private int taskType;

    public GetPKTaskListReq(Context context, int taskType, IHttpCallback<ObjectValueParser<PKTaskListInfo>> callback) {
        super(context, callback);
        this.context = context;
        this.taskType = taskType;
    }

    @Override
    public ObjectValueParser<PKTaskListInfo> createParser() {
        // Empty anonymous subclass keeps PKTaskListInfo as its superclass type argument.
        return new ObjectValueParser<PKTaskListInfo>() {};
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/pk/taskList";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        return 144;
    }
}
