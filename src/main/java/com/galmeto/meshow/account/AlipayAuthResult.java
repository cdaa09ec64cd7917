package com.galmeto.meshow.account;

import android.text.TextUtils;

import com.galmeto.kkcommon.struct.OpenPlatformUserInfo;

import java.util.Map;

/**
 * Result of an Alipay account authorisation (AuthTask.authV2): "resultStatus", "result" and
 * "memo", where "result" is a "key=value&..." string carrying result_code, auth_code and the
 * user's open id. The open id is the login uuid of platform 23.
 */
public class AlipayAuthResult extends OpenPlatformUserInfo {

    private static final long serialVersionUID = 1L;

    private String resultStatus;
    private String result;
    private String resultCode;
    private String authCode;

    /**
     * @param removeBrackets strip the double quotes around the values inside "result"
     */
    public AlipayAuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        String userId = null;
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            switch (key) {
                case "result_code":
                    resultCode = value;
                    break;
                case "auth_code":
                    authCode = value;
                    break;
                case "alipay_open_id":
                    openId = value;
                    break;
                case "user_id":
                    userId = value;
                    break;
                default:
                    break;
            }
        }
        if (TextUtils.isEmpty(openId)) {
            openId = userId;
        }
        accessToken = authCode;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getUuid() {
        return openId;
    }

    @Override
    public int getPlatformType() {
        return 23;
    }
}
