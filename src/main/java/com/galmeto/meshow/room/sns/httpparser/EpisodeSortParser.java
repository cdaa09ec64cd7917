/*
 * Reads a list of EpisodeSort entries and a total count out of a JSON response and returns its
 * TagCode as the status. parseBody stores the results in fields that getSorts and getCount expose.
 * The list stays null when the response has no previewActList array.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.struct.EpisodeSort;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EpisodeSortParser extends Parser{
    private final String tag = "EpisodeSortParser";
    private List<EpisodeSort> sorts;

    private int count;


    public List<EpisodeSort> getSorts() {
        return sorts;
    }

    public int getCount() {
        return count;
    }

    @Override
    public long parseBody(String jsonStr) {
        Log.logDoTaskMsgIn(tag, "jsonStr->" + jsonStr);
        // Stays -1 when TagCode is missing or empty, so the check below returns -1 without parsing
        // further.
        long tagCode = -1;
        try {
            json = new JSONObject(jsonStr);
            boolean hasTagCode = json.has("TagCode");
            if (hasTagCode) {
                String tagCodeStr = getString("TagCode");
                if (!TextUtils.isEmpty(tagCodeStr))
                    tagCode = Long.parseLong(tagCodeStr);
            }

            if (tagCode != 0)
                return tagCode;

            // count is set only on a 0 TagCode, so a failed call leaves the value from any earlier
            // call in place.
            count = getIntOr("count", 0);

            JSONArray array = json.optJSONArray("previewActList");
            if (null != array) {
                // A new list replaces the old one on each successful call, and entries keep the
                // order the server sent because no sort is applied.
                sorts = new ArrayList<EpisodeSort>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    EpisodeSort sort = new EpisodeSort();
                    sort.sortId = obj.optInt("actId");
                    sort.sortName = obj.optString("actTitle");
                    // optString returns an empty string, not null, for a missing key.
                    sort.sortCode = obj.optString("poster");
                    sorts.add(sort);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            tagCode = -1;
        }

        return tagCode;
    }
}
