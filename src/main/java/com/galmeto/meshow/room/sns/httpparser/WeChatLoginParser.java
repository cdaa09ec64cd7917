/*
 * Parses a WeChat OAuth token response into a WeChatLoginEntity and returns a status code. The
 * code is 0 when an access token is present, the server's errcode otherwise, and -103 when the
 * JSON cannot be read or errcode is absent. Callers read the public entity field after parseBody
 * returns 0; on any other result it keeps its earlier value.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.struct.WeChatLoginEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatLoginParser extends Parser {

    private final String accessTokenKey = "access_token";
    private final String expiresInKey = "expires_in";
    private final String refreshTokenKey = "refresh_token";
    private final String openIdKey = "openid";
    private final String scopeKey = "scope";
    private final String errCodeKey = "errcode";
    private final String unionIdKey = "unionid";
    public WeChatLoginEntity entity;

    @Override
    public long parseBody(String jsonStr) {
        // the response carries access and refresh tokens, so only its size is logged
        Log.logHttpReturn("WeChatLoginParser", "===051818 WeChatLoginParser jsonStr length = "
                + (jsonStr == null ? 0 : jsonStr.length()));
        long result = -1;
        try {

            json = new JSONObject(jsonStr);
            if (json.has(accessTokenKey)) {
                result = 0;
                entity = new WeChatLoginEntity();
                // The entity fields are filled from token keys rather than profile keys: the
                // access token goes into both unionId2 and accessToken, expires_in into sex,
                // refresh_token into headImgUrl and scope into nickName.
                entity.unionId2 = getString(accessTokenKey);
                entity.sex = getInt2(expiresInKey);
                entity.openId = getString(openIdKey);
                entity.headImgUrl = getString(refreshTokenKey);
                entity.nickName = getString(scopeKey);
                entity.accessToken = getString(accessTokenKey);
                entity.unionId = getString(unionIdKey);
                Log.logHttpReturn("WeChatLoginParser", "WeChatLoginParser entity.uid = "
                        + entity.openId);
                Log.logHttpReturn("WeChatLoginParser", "WeChatLoginParser entity.token received = "
                        + (entity.accessToken != null));
                Log.logHttpReturn("WeChatLoginParser", "unionId =" + entity.unionId);

            } else {
                // getInt throws JSONException when errcode is missing, so a body with neither
                // access_token nor errcode returns -103.
                result = json.getInt(errCodeKey);
            }
        } catch (JSONException e) {
            result = -103;
            e.printStackTrace();
        }

        return result;
    }

}
