/*
 * Parses a login response and, on success, writes session and account data into the CommonSetting
 * singleton. A non-zero TagCode fills only userId and the phone fields, plus a block description
 * or a token for two codes, then returns early. On code 0 an existing session token first triggers
 * logout. The new token and counters are then stored, a UserProfileParser reparses the same body,
 * and account fields, medals and stealth mode are written to CommonSetting. onParsed is a hook for
 * subclasses and is skipped on the early return.
 */
package com.galmeto.kkcommon.sns.http.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.struct.LoginBlackDesc;
import com.galmeto.kkcommon.util.Log;

import org.json.JSONObject;

public class LoginParser extends Parser {

    public String token;
    public int riCount;
    public int riGiftTotal;
    public String phoneNum;
    public String showPhoneNum;
    public long userId;
    public String gtClientId;

    private final String tokenKey = "token";
    private final String riCountKey = "RICount";
    private final String riGiftTotalKey = "RIGiftTotal";
    private final String phoneNumKey = "phoneNum";
    private final String showPhoneNumKey = "showPhoneNum";
    private final String noPwdKey = "noPwd";
    private final String areaKey = "area";
    private final String defPwdKey = "defPwd";
    private final String roomModeKey = "roomMode";
    private final String registerTimeKey = "registerTime";
    private final String lastLoginTimeKey = "lastLoginTime";
    private final String userMedalKey = "userMedal";
    private final String userMedalListKey = "userMedalList";
    private final String couponCountKey = "couponCount";
    private final String gtClientIdKey = "gtClientId";

    public UserProfileParser profileParser;
    public LoginBlackDesc blackDesc;

    /**
     * Clears token, the profile parser's state and json so a reused instance does not expose the
     * previous login; userId, the phone fields and blackDesc are kept.
     */
    public void reset() {
        token = null;

        if (profileParser != null) {
            profileParser.clearState();
        }
        profileParser = null;
        json = null;
    }

    public LoginParser() {
        super();
    }

    @Override
    public long parseBody(String jsonStr) {
        Log.logDoTaskMsgIn("LoginParser","===051818 jsonStr ="+jsonStr);
        long tagcode = -1;
        try {
            json = new JSONObject(jsonStr);
            /** 解析结果码 */
            if (json.has("TagCode")) {
                String codeValue = json.getString("TagCode");
                if (codeValue != null) {
                    tagcode = Long.parseLong(codeValue);
                }
                if (tagcode != 0L) {
                    userId = json.optLong("userId", 0);
                    phoneNum = getString(phoneNumKey);
                    showPhoneNum = getString(showPhoneNumKey);
                    // 1130108 fills blackDesc with the lock texts; 1130121 carries a token even
                    // though the code is non-zero.
                    if (tagcode == 1130108L) {
                        blackDesc = new LoginBlackDesc();
                        blackDesc.lockDesc = json.optString("lockDesc");
                        blackDesc.lockTip = json.optString("lockTip");
                        blackDesc.violationNote = json.optString("violationNote");
                        blackDesc.note = json.optString("note");
                    } else if (tagcode == 1130121L) {
                        token = getString(tokenKey);
                    }
                    return tagcode;
                }
                // An existing token is logged out before any of the new account's values are
                // written below.
                if(!TextUtils.isEmpty(CommonSetting.getInstance().getToken())){
                    CommonSetting.getInstance().logout();
                }
                token = getString(tokenKey);
                riCount = getInt2(riCountKey);
                riGiftTotal = getInt2(riGiftTotalKey);
                gtClientId = getString(gtClientIdKey);
                profileParser = new UserProfileParser(true);
                profileParser.parseBody(jsonStr);

                CommonSetting.getInstance().setPhoneNum(getString(phoneNumKey));
                CommonSetting.getInstance().setShowPhoneNum(getString(showPhoneNumKey));
                CommonSetting.getInstance().setAccount(getString("username"));
                // noPwd true means the account has no password, so hasPassWord is its negation;
                // defPwd equal to 1 marks a default password.
                CommonSetting.getInstance().setHasPassWord(!getBoolean(noPwdKey));
                CommonSetting.getInstance().setDefPassWord(getInt2(defPwdKey) == 1);
                CommonSetting.getInstance().setRegisterTime(json.optLong(registerTimeKey));
                CommonSetting.getInstance().setLastLoginTime(json.optLong(lastLoginTimeKey));
                CommonSetting.getInstance().cleanChangeClothing();
                CommonSetting.getInstance().setRefreshFlag(true);
                json.has(areaKey);
                /** 解析用户徽章 */
                if (json.has(userMedalKey)) {
                    String userMedalStr = json.getString(userMedalKey);
                    if (userMedalStr != null) {
                        // The medal data is passed on as its raw JSON string.
                        HtmlParser.parseUserMedals(userMedalStr);
                    }
                }
                // A mysType of 2 turns on stealth; a missing key gives 0, which turns it off.
                CommonSetting.getInstance().setStealth(json.optInt("mysType", 0) == 2);
            }
        } catch (Exception e) {
            // An exception skips the remaining writes but still reaches onParsed with the code
            // read so far.
            e.printStackTrace();
        }

        // Reached for code 0, for a missing TagCode (-1) and after an exception, but not for the
        // non-zero codes returned above.
        onParsed(tagcode);

        return tagcode;
    }

    protected void onParsed(long tagCode) {
        
    }
}
