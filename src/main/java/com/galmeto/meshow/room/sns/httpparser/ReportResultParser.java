/*
 * Converts the "recordList" of a report response into UserReportResultInfo entries appended to
 * reportResults, only when TagCode is 0. Each field is set only when its key is present, so absent
 * keys keep the object's defaults. The reportInfo field is left holding the last entry built.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.userreport.UserReportResultInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportResultParser extends Parser {
    private static final String TAG = "ReportResultParser";
    private UserReportResultInfo reportInfo;
    public List<UserReportResultInfo> reportResults = new ArrayList<>();

    @Override
    public long parseBody(String jsonStr) {
        Log.logDoTaskMsgIn(TAG, "jsonStr->" + jsonStr);
        long tag = -1;
        try {
            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                String tagCode = json.getString("TagCode");
                long tagCodeValue = -1;
                if (tagCode != null) {
                    tagCodeValue = Long.parseLong(tagCode);
                }

                if (tagCodeValue != 0)
                    return tagCodeValue;

                // getString throws when "recordList" is missing; the exception is caught, so -1 is
                // returned despite code 0.
                String recordList = json.getString("recordList");
                if (!TextUtils.isEmpty(recordList)) {
                    JSONArray array = new JSONArray(recordList);
                    for (int i = 0; i < array.length(); i++) {
                        reportInfo = new UserReportResultInfo();
                        // A non-object element fails this cast; the exception is caught, and the
                        // entries before it remain.
                        JSONObject object = (JSONObject) array.get(i);
                        if (object.has("userId"))
                            reportInfo.setUserId(object.getLong("userId"));

                        if (object.has("nickname"))
                            reportInfo.setNickname(object.getString("nickname"));

                        if (object.has("processDesc"))
                            reportInfo.setProcessDesc(object.getString("processDesc"));

                        if (object.has("recordstr"))
                            reportInfo.setRecordStr(object.getString("recordstr"));

                        if (object.has("reOpenstr"))
                            reportInfo.setReOpenStr(object.getString("reOpenstr"));

                        reportResults.add(reportInfo);
                    }
                }
                // The tag is set only after the whole list is parsed, so any failure midway
                // returns -1 while reportResults keeps the earlier entries.
                tag = tagCodeValue;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tag;
    }
}
