/*
 * Parses a user photo-album response into Poster objects in the public posters list, after a
 * TagCode 0 check. posterCount holds the array size, 0 when "posterList" is absent, or -1 when no
 * list was reached. Entries with state 4 are moved to the front.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.struct.Poster;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户相册解析
 *
 */
public class PostersParser extends Parser {
	private final String tag = "PostersParser";
	public ArrayList<Poster> posters = new ArrayList<Poster>();
	public int posterCount = -1;

	@Override
	public long parseBody(String jsonStr) {
		Log.logDoTaskMsgIn(tag, "json--> "+jsonStr);
		// This local shadows the field of the same name, so logging uses this.tag.
		long tag = -1;
		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String tagCode = json.getString("TagCode");
				if (tagCode != null) {
					tag = Long.parseLong(tagCode);
				}
				if (tag != 0) {
					return tag;
				}
				if (json.has("posterList")) {
					// The list is taken as text and parsed again as a JSONArray; an empty string
					// skips it, leaving posterCount at -1.
					String str = getString("posterList");
					if (!TextUtils.isEmpty(str)) {
						JSONArray array = new JSONArray(str);
						posterCount = array.length();
						for (int i = 0; i < posterCount; i++) {
							JSONObject posterJsonData = array.getJSONObject(i);
							Poster poste = new Poster();
							poste.reason = posterJsonData.optString("reason");
							poste.resId = posterJsonData.optLong("resId");
							poste.state = posterJsonData.optInt("state");
							poste.posterPath = posterJsonData.optString("posterPath");
							poste.posterPath_256 = posterJsonData.optString("posterPath_256");
							poste.posterPath_128 = posterJsonData.optString("posterPath_128");
							// 状态为4的照片放在第一位
							if(poste.state == 4){
								// Each state-4 entry goes before the earlier ones. For example,
								// states 1,4,2,4 end up ordered as the second 4, the first 4, then
								// 1, 2.
								posters.add(0, poste);
							}else{
								posters.add(poste);	
							}
						}
					}
				} else {
					posterCount = 0;
					Log.logError(this.tag, "no value userPosterList");
				}
			}
		} catch (JSONException e) {
			// A bad entry stops the loop; posters added so far remain, and the parsed code (0) is
			// still returned.
			Log.logError(this.tag, "get posters failed");
			e.printStackTrace();
		}
		return tag;
	}

}
