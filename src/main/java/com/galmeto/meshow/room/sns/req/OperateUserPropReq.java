/*
 * Applies an operation to one of a user's props through a URL from
 * HtmlRequestFormer.getPropUseUrl, and parses the user's assets. After parsing, each prop image
 * path is prefixed with the returned pathPrefix, so callers receive the joined paths.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.struct.Prop;
import com.galmeto.meshow.room.struct.UserAssetInfo;

import java.util.ArrayList;

public class OperateUserPropReq extends HttpTaskWithErrorToast<ObjectValueParser<UserAssetInfo>>{
    private long userId;
    private int propId;
    private int operateType;
    /**
     * The operateType value is passed straight into the URL; no range is checked here.
     */
    public OperateUserPropReq(Context context, long userId, int propId, int operateType, IHttpCallback<ObjectValueParser<UserAssetInfo>> callback) {
        super(context, callback);
        this.userId = userId;
        this.propId = propId;
        this.operateType = operateType;
    }

    @Override
    public ObjectValueParser<UserAssetInfo> createParser() {
        return new ObjectValueParser<UserAssetInfo>() {
            @Override
            protected void onParsed(UserAssetInfo value) {
                // TextUtils.isEmpty is true for both null and "", so with no prefix the URLs are
                // left exactly as received.
                if (!TextUtils.isEmpty(value.pathPrefix)) {
                    ArrayList<Prop> userPropList = value.userPropList;
                    // With a null list there is nothing to rewrite; an empty list simply runs the
                    // loop zero times.
                    if (userPropList != null) {
                        for (Prop prop : userPropList) {
                            prop.app_largeUrl = Util.concatPath(value.pathPrefix, prop.app_largeUrl);
                            prop.smallUrl = Util.concatPath(value.pathPrefix, prop.smallUrl);
                        }
                    }
                }
            }
        };
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getPropUseUrl(userId, propId, operateType);
    }

    @Override
    public int getRequestType() {
        return 51011304;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
