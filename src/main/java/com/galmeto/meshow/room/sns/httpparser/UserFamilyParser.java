/*
 * Reads a user's family membership: memberState, memberGrade, familyId and familyName. A non-zero
 * TagCode is returned before any field is read, but the fields are read whether or not TagCode
 * exists.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;

import org.json.JSONObject;

public class UserFamilyParser extends Parser {

    public int memberState;
    public int memberGrade;
    public  int familyId;
    public String familyName;


    @Override
    public long parseBody(String surl) {
        long result = -1L;
        try {
            json = new JSONObject(surl);
            if (json.has("TagCode")) {
                String scode = json.getString("TagCode");
                if (null != scode)
                    result = Long.parseLong(scode);
                if (0 != result) {
                    return result;
                }
            }
            // Without TagCode the fields still load, yet the method returns -1. Each field keeps
            // its old value when its key is absent.
            if (json.has("memberState")) {
                memberState = getInt2("memberState");
            }
            if (json.has("memberGrade")) {
                memberGrade = getInt2("memberGrade");
            }
            if (json.has("familyId")) {
                familyId = getInt2("familyId");
            }
            if (json.has("familyName")) {
                familyName = getString("familyName");
            }
        } catch (Exception e) {
            // Exceptions are only printed; the result is then the TagCode already parsed, or -1.
            e.printStackTrace();
        }
        return result;
    }

}
