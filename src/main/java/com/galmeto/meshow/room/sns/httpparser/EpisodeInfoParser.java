/*
 * Turns a JSON response body into a sorted list of EpisodeInfo objects and returns the response's
 * TagCode as the status. parseBody fills the episodes field, which getEpisodes hands out. That
 * field stays null until a call gets a 0 TagCode and the response has an episodeList array.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.struct.EpisodeInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EpisodeInfoParser extends Parser{
    private final String tag = "EpisodeInfoParser";
    private List<EpisodeInfo> episodes;
    private int episodeCount;

    public List<EpisodeInfo> getEpisodes() {
        return episodes;
    }

    @Override
    public long parseBody(String jsonStr) {
        Log.logDoTaskMsgIn(tag, "jsonStr->" + jsonStr);
        // -1 is kept when TagCode is absent or empty, so the check below returns -1 for such a
        // response without reading any episodes.
        long tagCode = -1;
        try {
            json = new JSONObject(jsonStr);
            boolean hasTagCode = json.has("TagCode");
            if (hasTagCode) {
                String tagCodeStr = getString("TagCode");
                if (!TextUtils.isEmpty(tagCodeStr))
                    tagCode = Long.parseLong(tagCodeStr);
            }

            // Only a TagCode of exactly 0 lets parsing continue; any other value, including the -1
            // default, is returned unchanged.
            if (tagCode != 0)
                return tagCode;

            episodeCount = getIntOr("count", 0);

            JSONArray array = json.optJSONArray("episodeList");
            if (null != array) {
                // A new list is built on each call, so earlier results are replaced rather than
                // added to.
                episodes = new ArrayList<EpisodeInfo>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    EpisodeInfo episode = new EpisodeInfo();
                    episode.episodeId = obj.optInt("episodeId");
                    episode.episodeTitle = obj.optString("episodeTitle");
                    episode.sortOrder = obj.optInt("episodeNumber");
                    episode.coverUrl = obj.optString("poster");
                    episode.episodeName = obj.optString("episodeURL");
                    long start = obj.optLong("startTime");
                    long end = obj.optLong("endTime");
                    // optLong gives 0 for a missing key. With neither time present the duration is
                    // 0, and with only an endTime of 1500 it is 1500.
                    episode.duration = end - start;

                    episodes.add(episode);
                }
                // No comparator is passed, so the order comes from EpisodeInfo's own compareTo.
                Collections.sort(episodes);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed body or an array element that is not an object ends up here, and the
            // call reports -1.
            tagCode = -1;
        }

        return tagCode;
    }
}
