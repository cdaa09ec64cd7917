/*
 * Parses a search-interest reply: after a zero TagCode it stores pathPrefix and deserializes the
 * data string with Gson into SearchInterestBean items. A nonzero code is returned directly, and a
 * missing TagCode or any failure yields -1.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchInterestParser extends Parser {
	private String logTag = "SearchInterestParser";
	private String pathPrefix;
	private ArrayList<SearchInterestBean> interests = new ArrayList<>();
	@Override
	public long parseBody(String jsonStr) {
		long tagCode = -1;
		Log.logDoTaskMsgIn(logTag, "jsonStr->" + jsonStr);
		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				final String tagCodeString = json.getString("TagCode");
				long parsedTagCode = (tagCodeString != null) ? Long.parseLong(tagCodeString) : -1;
				if (parsedTagCode != 0) {
					return parsedTagCode;
				}
				pathPrefix = getString("pathPrefix");
				String dataStr = getString("data");
				if (dataStr != null) {
					interests = new Gson().fromJson(dataStr, new TypeToken<List<SearchInterestBean>>() {
					}.getType());
				}
				// Zero is assigned only after Gson succeeds, so a malformed data payload makes the
				// call return -1, while absent data still returns 0 with interests unchanged.
				tagCode = parsedTagCode;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tagCode;
	}
}
