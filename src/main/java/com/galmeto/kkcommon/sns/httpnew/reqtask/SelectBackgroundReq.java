/*
 * Selects a background for the user. backgroundId and roomSource go to
 * /setting/user/selectBackground on the HTTP_SERVER_NEW host along with the token and user id
 * flags. A plain RcParser reads the reply, and ErrorFactoryV2 adds background error messages. The
 * constructor takes no callback.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;

public class SelectBackgroundReq extends HttpTaskV2ErrorToast<RcParser> {

    @HttpParam
    private long backgroundId;

    @HttpParam
    private int roomSource;

    public SelectBackgroundReq(Context context, long backgroundId, int roomSource) {
        super(context);
        this.backgroundId = backgroundId;
        this.roomSource = roomSource;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder errorBuilder) {
        super.configureErrors(errorBuilder);
        // Called after super.configureErrors, so the background entries are registered after the
        // inherited ones.
        ErrorFactoryV2.registerBackgroundErrors(errorBuilder);
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.TOKEN | HttpTaskV2.NormalParam.USER_ID;
    }

    @Override
    protected String getPath() {
        return "/setting/user/selectBackground";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
