/*
 * Queries whether two named functions are enabled and stores the resulting AppLimitList in the
 * AppConfig singleton as soon as it is parsed. The function names travel as a query string inside
 * the path. The request declares no annotated fields.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.struct.AppLimitList;

/**
 * 查询系统限特
 */
public class AppLimitReq extends HttpTaskV2<ObjectValueParser<AppLimitList>> {

    @Override
    public ObjectValueParser<AppLimitList> createParser() {
        return new ObjectValueParser<AppLimitList>() {
            @Override
            protected void onParsed(AppLimitList data) {
                // Runs on every successful parse, replacing any list stored earlier.
                AppConfig.getInstance().getConfig().setAppLimitList(data);
            }
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/config/function/isEnable?functionName=APP_HOME_SECTION,BARRAGE_DISPLAY";
    }

    @Override
    public String getApiVersion() {
        // When ReleaseConfig.isAutoUpdate is false, getDebugToken returns M/10. The request then
        // skips Nonce and Timestamp, and build receives M/10.
        return "M/10";
    }

}
