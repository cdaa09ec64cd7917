/*
 * Fetches a user's ladder match record from /pk/myLadderMatchRecord on the new HTTP server,
 * sending userId as an HTTP parameter. After parsing, the portrait path becomes a full URL by
 * putting the response's pathPrefix in front of it. Codes 0 and 10001002 are declared silent.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.UserRankMatchInfo;

public class GetMyLadderMatchRecordReq extends HttpTaskV2ErrorToast<ObjectValueParser<UserRankMatchInfo>> {

    @HttpParam
    private long userId;

    public GetMyLadderMatchRecordReq(Context context, long userId, IHttpCallback<ObjectValueParser<UserRankMatchInfo>> callback) {
        super(context, callback);
        this.userId = userId;
    }

    @Override
    public long[] getSilentCodes() {
        return new long[]{0, 10001002};
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/pk/myLadderMatchRecord";
    }

    @Override
    public ObjectValueParser<UserRankMatchInfo> createParser() {
        return new ObjectValueParser<UserRankMatchInfo>() {

            @Override
            protected void onParsed(UserRankMatchInfo userRankMatchInfo) {
                // Skips a portrait that is empty or the literal text "null", so no prefix is added
                // to it. For example, prefix "img/" and portrait "a.png" give "img/a.png".
                if (userRankMatchInfo != null && !TextUtils.isEmpty(userRankMatchInfo.portrait) && !"null".equals(userRankMatchInfo.portrait)) {
                    userRankMatchInfo.portrait = userRankMatchInfo.pathPrefix + (userRankMatchInfo.portrait);
                }
            }
        };
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
