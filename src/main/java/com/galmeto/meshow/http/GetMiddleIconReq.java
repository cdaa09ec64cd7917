/*
 * Fetches the middle icon config from the HTTP_SERVER_NEW host and, once parsed, copies its icon,
 * url and title into MeshowSetting, so later readers of those settings see the server's values. It
 * needs no context or callback, takes no parameters, and uses the raw param flag value 16.
 */
package com.galmeto.meshow.http;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.struct.MiddleIconConfigBean;

/**
 * 获取大厅中部图标
 */
public class GetMiddleIconReq extends HttpTaskV2<ObjectValueParser<MiddleIconConfigBean>> {

    public GetMiddleIconReq() {
    }

    @Override
    public ObjectValueParser<MiddleIconConfigBean> createParser() {
        return new ObjectValueParser<MiddleIconConfigBean>() {
            @Override
            protected void onParsed(MiddleIconConfigBean middleIconConfigBean) {
                // The base parser's handling runs first, then the settings are written; a null
                // result leaves the three stored values as they were.
                super.onParsed(middleIconConfigBean);
                if (middleIconConfigBean != null) {
                    MeshowSetting.getInstance().setConfigMiddleIcon(middleIconConfigBean.getMiddleIcon().icon);
                    MeshowSetting.getInstance().setConfigMiddleUrl(middleIconConfigBean.getMiddleIcon().url);
                    MeshowSetting.getInstance().setConfigMiddleTitle(middleIconConfigBean.getMiddleIcon().title);
                }
            }
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/config/middleicon/getUserMiddleIcon";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        return 16;
    }
}
