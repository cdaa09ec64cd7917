/*
 * Parses a response listing downloadable resources into BoxApngDownloadInfo entries, each with a
 * download URL taken from resource and a folder name taken from version. The raw body is logged
 * and the TagCode is checked first. Only a zero code goes on to read the value member as text and
 * re-parse it as a JSON array.
 */
package com.galmeto.kkcommon.sns.http.parser;

import android.text.TextUtils;
import android.util.Log;

import com.galmeto.kkcommon.struct.BoxApngDownloadInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoxApngInfoParser extends Parser {
    /**
     * Stays null until a successful parse with a non-empty value, so getDownloadInfos can return
     * null.
     */
    private List<BoxApngDownloadInfo> downloadInfos;

    public List<BoxApngDownloadInfo> getDownloadInfos() {
        return downloadInfos;
    }

    @Override
    public long parseBody(String jsonStr) {
        Log.i("BoxApngInfoParser", "jsonStr =  " + jsonStr);
        long code = -1;
        try {
            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                String value = json.getString("TagCode");
                if (value != null) {
                    code = Long.parseLong(value);
                }
                if (code != 0L) {
                    return code;
                }
                String info = json.optString("value");
                if (info != null && !TextUtils.isEmpty(info)) {
                    JSONArray infoArray = new JSONArray(info);
                    JSONObject item;
                    downloadInfos = new ArrayList<BoxApngDownloadInfo>();
                    for (int i = 0; i < infoArray.length(); i++) {
                        item = (JSONObject) infoArray.get(i);
                        BoxApngDownloadInfo temp = new BoxApngDownloadInfo();
                        temp.downloadUrl = item.optString("resource");
                        temp.folderName = item.optString("version");
                        downloadInfos.add(temp);
                    }
                }
            }
        } catch (JSONException e) {
            // Only JSONException is caught here. A non-numeric TagCode or a non-object array
            // element throws out of parseBody, while an unparseable value array returns 0 with
            // downloadInfos left as before.
            e.printStackTrace();
        }
        return code;
    }
}
