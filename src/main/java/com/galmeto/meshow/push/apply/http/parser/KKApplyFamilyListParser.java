/*
 * Reads one page of the family list. Once TagCode is zero or absent, it takes the familyInfoList
 * string, parses it as a JSON array and appends one ApplyFamilyInfoItem per element to familyList.
 * The code is kept in the public tagCode field as well as being returned.
 */
package com.galmeto.meshow.push.apply.http.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.meshow.push.struct.ApplyFamilyInfoItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 拉取家族列表Paser
 */

public class KKApplyFamilyListParser extends Parser {

    private final String familyInfoListKey = "familyInfoList";
    private final String familyNameKey = "familyName";
    private final String familyIdKey = "familyId";

    /**
     * Never cleared in parseBody, so a second parse with the same parser appends its items after
     * the first.
     */
    public ArrayList<ApplyFamilyInfoItem> familyList = new ArrayList<ApplyFamilyInfoItem>();

    public long tagCode;

    @Override
    public long parseBody(String jsonStr) {
        tagCode = -1L;
        try {

            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                String strTagCode = json.getString("TagCode");
                // With no TagCode key, tagCode stays -1 but the list is still read, so the list
                // can be filled while -1 is returned.
                tagCode = strTagCode != null ? Long.parseLong(strTagCode) : tagCode;
                if (tagCode != 0L) {
                    return tagCode;
                }
            }

            String familyInfoListStr = getString(familyInfoListKey);
            if (!TextUtils.isEmpty(familyInfoListStr)) {
                JSONArray jArray = new JSONArray(familyInfoListStr);
                for (int i = 0; i < jArray.length(); i++) {
                    // An element that is not an object throws ClassCastException, which ends the
                    // loop but keeps the items already added. A missing name or id leaves that
                    // item's default.
                    JSONObject obj = (JSONObject) jArray.get(i);
                    ApplyFamilyInfoItem info = new ApplyFamilyInfoItem();
                    if (obj.has(familyNameKey))
                        info.familyName = obj.getString(familyNameKey);
                    if (obj.has(familyIdKey))
                        info.familyId = obj.getInt(familyIdKey);
                    familyList.add(info);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return tagCode;
    }
}
