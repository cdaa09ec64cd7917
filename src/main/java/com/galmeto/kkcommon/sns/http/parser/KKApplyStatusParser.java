/*
 * Parses an application status response into public fields: status, checkReason, the applyFamily
 * pair, verifyType and applyAppId. All of these are filled before the result code is looked at,
 * and four known non-zero codes are then turned into negative status values. Three of those codes
 * are reported to the caller as 0, 2050101 is returned as is, and any other non-zero code is
 * returned unchanged. On success a status of 14 sets the actor tag in CommonSetting.
 */
package com.galmeto.kkcommon.sns.http.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class KKApplyStatusParser extends Parser {
    final String logTag = KKApplyStatusParser.class.getSimpleName();

    final String applyAppIdKey = "applyAppId";
    final String statusKey = "status";
    final String checkReasonKey = "checkReason";
    final String applyFamilyKey = "applyFamily";
    final String familyIdKey = "familyId";
    final String familyNameKey = "familyName";

    public int status;
    public int applyAppId;
    public int verifyType;
    public String checkReason;
    public Family family;

    int[] statusRange = {0,5};
    final int actorTagStatus = 14;
    public class Family {
        public int familyId = 0;
        public String familyName = "";
    }

    @Override
    public long parseBody(String jsonStr) {
        Log.logDoTaskMsgIn(logTag, "jsonStr->" + jsonStr);
        long tagcode = -1L;
        try {
            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                String codeValue = getString("TagCode");
                if (!TextUtils.isEmpty(codeValue)) {
                    tagcode = Long.parseLong(codeValue);
                }
            }

            // -100 when the status key is absent.
            status = json.optInt(statusKey, -100);


            // Falls back to a string resource when checkReason is absent.
            checkReason = json.optString(checkReasonKey, ResourceUtil.getStringById(R.string.o88Oo〇0));

            family = new Family();

            if(json.has(applyFamilyKey)) {
                // applyFamily is read as a string and reparsed; missing members fall back to 0 and
                // "".
                JSONObject familyObj = new JSONObject(json.getString(applyFamilyKey));
                family.familyId = familyObj.optInt(familyIdKey, 0);
                family.familyName = familyObj.optString(familyNameKey, "");
            }

            if (json.has("verifyType")) {
                verifyType = json.getInt("verifyType");
            }

            if (tagcode != 0L) {
                // 2050101 sets status -3 and reads applyAppId, then returns 2050101. 2050301 and
                // 2050102 give -100, 2050606 gives -6, and 2050604 gives -4 with checkReason
                // replaced by the family name. For example, code 2050604 with applyFamily
                // {"familyName":"A"} yields status -4, checkReason "A" and a return of 0.
                if (tagcode == 2050101L) {
                    status = -3;
                    applyAppId = json.optInt(applyAppIdKey, 0);
                    return tagcode;
                } else if (tagcode == 2050301L
                        || tagcode == 2050102L) {
                    status = -100;
                } else if (tagcode == 2050606L) {
                    status = -6;
                } else if (tagcode == 2050604L) {
                    status = -4;
                    checkReason = family.familyName;
                } else {
                    return tagcode;
                }
                // The mapped codes become 0, so the caller gets a success code and reads the
                // outcome from status.
                tagcode = 0L;
            } else {
                if (status == actorTagStatus) {
                    CommonSetting.getInstance().setActorTAG(1);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // -1 for malformed JSON, while fields set before the failure remain.
            tagcode = -1L;
        }

        return tagcode;
    }

}
