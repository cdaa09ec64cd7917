/*
 * Fetches the prop configuration for a given config type and version. After PropsValueParser
 * handles a result, code 101 also passes the returned URL and prop values to the shared
 * GiftComboData singleton. That call loads gift combos as a side effect of parsing.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.PropsValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.struct.PropValue;
import com.galmeto.meshow.room.chat.GiftComboData;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

import java.util.ArrayList;

public class GetPropsConfigReq extends HttpTaskWithErrorToast<PropsValueParser> {
    private int configType;
    private int configVersion;

    /**
     * The constructor passes no context or callback to the base class.
     */
    public GetPropsConfigReq(int configType, int configVersion) {
        this.configType = configType;
        this.configVersion = configVersion;
    }

    @Override
    public PropsValueParser createParser() {
        return new PropsValueParser() {
            @Override
            protected void onPropsParsed(int code, String url, ArrayList<PropValue> propValues) {
                super.onPropsParsed(code, url, propValues);
                // super runs first for every code, so the base handling is unchanged and only code
                // 101 adds combo loading.
                if (code == 101) {
                    // 解析套餐
                    GiftComboData.getInstance().loadCombos(url, propValues);
                }
            }
        };
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getPropListUrl(configType, configVersion);
    }

    @Override
    public int getRequestType() {
        return 51160000;
    }
}
