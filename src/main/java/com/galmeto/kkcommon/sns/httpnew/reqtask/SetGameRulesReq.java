/*
 * Posts new game rules text for a room to the emotional song server. roomId and content are sent
 * as HttpParam fields along with the user id and token flags. The reply is parsed into a
 * ResultInfo, and the general error codes are added to the base error table.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.ResultInfo;

public class SetGameRulesReq extends HttpTaskV2ErrorToast<ObjectValueParser<ResultInfo>> {
    @HttpParam
    private long roomId;
    @HttpParam
    private String content;

    /**
     * content is stored as given, so null or empty text is not rejected here.
     */
    public SetGameRulesReq(Context context, long roomId, String content, IHttpCallback<ObjectValueParser<ResultInfo>> callback) {
        super(context, callback);
        this.roomId = roomId;
        this.content = content;
    }

    @Override
    public ObjectValueParser<ResultInfo> createParser() {
        return new ObjectValueParser<ResultInfo>() {
        };
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        super.configureErrors(builder);
        // This request registers the general error set, not the room or gift sets used by the
        // blacklist and gift requests.
        ErrorFactoryV2.registerGeneralErrors(builder);
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    protected String getPath() {
        return "/kk-sc-emotional-song-server/emotional/song/setGameRules";
    }

    @Override
    public String getMethod() {
        return "POST";
    }
}
