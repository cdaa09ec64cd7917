/*
 * Fetches a CustomRichLeverManager.LvItem and adjusts it in the parser's onParsed hook. The URL
 * comes from getFuncUrl applied to the fixed request type, so changing getRequestType also changes
 * the address.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.CustomRichLeverManager;

import java.util.List;

public class CustomRichNameReq extends HttpTaskWithErrorToast<ObjectValueParser<CustomRichLeverManager.LvItem>> {

    public CustomRichNameReq(IHttpCallback<ObjectValueParser<CustomRichLeverManager.LvItem>> callback) {
        super(callback);
    }


    @Override
    public ObjectValueParser<CustomRichLeverManager.LvItem> createParser() {
        return new ObjectValueParser<CustomRichLeverManager.LvItem>() {

            @Override
            protected void onParsed(CustomRichLeverManager.LvItem value) {
                //修复图标地址
                String pathPrefix = value.pathPrefix;
                final List<CustomRichLeverManager.RichInfo> data = value.userLevelList;
                // Each entry's appIcon is rewritten in place with pathPrefix in front: prefix
                // icons/ and appIcon lv3.png become icons/lv3.png. The loop walks
                // value.userLevelList, the same list held in data.
                if (data != null && data.size() > 0) {
                    for (CustomRichLeverManager.RichInfo levelInfo : value.userLevelList) {
                        levelInfo.appIcon = pathPrefix + levelInfo.appIcon;
                    }
                } else {
                    // When the level list is null or empty, level is set to 999 instead.
                    value.level = 999;
                }
            }
        };

    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getFuncUrl(getRequestType());
    }

    @Override
    public int getRequestType() {
        return 51010904;
    }

}
