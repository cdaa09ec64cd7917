/*
 * Reads the result of scanning an identity card. It overrides isSuccess to report the reply's
 * isSuccess flag. On success it unpacks the retval string as a nested JSON object into name, card
 * number, birthday, gender, address and nation. On failure it keeps errorCode and message instead.
 */
package com.galmeto.meshow.push.apply.http.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.Log;

import org.json.JSONObject;

public class ScanIdentityInfoParser extends Parser {

    private boolean success;
    private String errorCode;
    private String errorMessage;

    private String name;
    private String cardNo;
    private String birthday;
    private String gender;
    private String address;
    private String nation;

    @Override
    public boolean isSuccess() {
        return success;
    }

    @Override
    public long parseBody(String jsonStr) {
        Log.logDoTaskMsgIn("ScanIdentityInfoParser", "jsonStr->" + jsonStr);
        // No TagCode is read here. The method returns 0 only when isSuccess is true, and -1
        // otherwise, including when the body is not valid JSON and success stays false.
        long tagCode = -1L;
        try {
            json = new JSONObject(jsonStr);

            success = getBoolean("isSuccess");
            if (success) {
                String retVal = getString("retval");
                // An empty retval still counts as success and returns 0, but leaves every identity
                // field unset.
                if (!TextUtils.isEmpty(retVal)) {
                    JSONObject jsonObject = new JSONObject(retVal);
                    name = getStringFrom(jsonObject, "name"); 
                    cardNo = getStringFrom(jsonObject, "card_no"); 
                    birthday = getStringFrom(jsonObject, "birthday"); 
                    gender = getStringFrom(jsonObject, "gender"); 
                    address = getStringFrom(jsonObject, "address"); 
                    nation = getStringFrom(jsonObject, "nation"); 
                }
                tagCode = 0L;
            } else {
                errorCode = getString("errorCode");
                errorMessage = getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tagCode;
    }

}
