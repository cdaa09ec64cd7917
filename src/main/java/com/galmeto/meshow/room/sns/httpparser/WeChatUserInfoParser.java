/*
 * Parses a WeChat user-info response into a new WeChatLoginEntity held in userInfo. It returns 0
 * when an openid is present, the errcode value when it is not, and -103 when the body is not valid
 * JSON or lacks both keys. The sex code is remapped before it is stored.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.struct.WeChatLoginEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatUserInfoParser extends Parser {

    private final String openIdKey = "openid";
    private final String nicknameKey = "nickname";
    private final String sexKey = "sex";
    private final String provinceKey = "province";
    private final String cityKey = "city";
    private final String countryKey = "country";
    private final String headImgUrlKey = "headimgurl";
    private final String privilegeKey = "privilege";
    private final String unionIdKey = "unionid";
    private final String errCodeKey = "errcode";
    private final String accessTokenKey="access_token";

    public WeChatLoginEntity userInfo;

    @Override
    public long parseBody(String jsonStr) {
        // the response carries an access token, so only its size is logged
        Log.logHttpReturn("WeChatUserInfoParser", "=======> WeChatUserInfoParser jsonstr length = "
                + (jsonStr == null ? 0 : jsonStr.length()));
        long result = -1;
        try {
            json = new JSONObject(jsonStr);
            if (json.has(openIdKey)) {
                result = 0;
                userInfo = new WeChatLoginEntity();
                userInfo.openId = getString(openIdKey);
                userInfo.nickname = getString(nicknameKey);
                // map WeChat's sex code: 2 -> 0, 1 -> 1, anything else -> 2
                int wchatSex = getInt2(sexKey);
                // The starting value is always replaced by one of the branches below; for example,
                // a WeChat code of 0 falls through to 2.
                int sex = 1;
                if (wchatSex == 2)
                    sex = 0;
                else {
                    if (wchatSex == 1) {
                        sex = 1;
                    } else {
                        sex = 2;
                    }
                }
                // The remapped sex value is kept in bindState, and both unionId2 and accessToken
                // receive the access_token value.
                userInfo.bindState = sex;
                userInfo.headImgUrl = getString(headImgUrlKey);
                userInfo.unionId = getString(unionIdKey);
                userInfo.unionId2 = getString(accessTokenKey);
                userInfo.accessToken = getString(accessTokenKey);
            } else {
                // Without errcode, getInt throws and the catch turns the result into -103.
                result = json.getInt(errCodeKey);
            }
        } catch (JSONException e) {

            result = -103;
            e.printStackTrace();
        }

        return result;
    }

}
