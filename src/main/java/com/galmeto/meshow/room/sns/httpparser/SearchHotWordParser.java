/*
 * Reads the hotWords array of a reply into SearchHotWordBean objects with Gson and keeps a
 * parallel list of just their hotWord texts. Only a zero TagCode reaches the array, and a nonzero
 * code returns directly.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galmeto.kkcommon.sns.http.parser.Parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchHotWordParser extends Parser {

	private final String hotWordsKey = "hotWords";

	public List<SearchHotWordBean> hotWords = new ArrayList<SearchHotWordBean>();
	/**
	 * Texts are rebuilt on each parse that carries a hot-word array.
	 */
	private List<String> hotWordTexts = new ArrayList<String>();

	@Override
	public long parseBody(String jsonStr) {
		long tagCode = -1;

		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				final String tagCodeString = json.getString("TagCode");
				tagCode = (tagCodeString != null) ? Long.parseLong(tagCodeString) : -1;
				if (tagCode != 0) {
					return tagCode;
				}
				// When the array is absent, both lists keep the values from the previous call.
				JSONArray hotWordsJsonArray = json.optJSONArray(hotWordsKey);
				if (hotWordsJsonArray != null) {
					hotWords = new Gson().fromJson(hotWordsJsonArray.toString(), new TypeToken<List<SearchHotWordBean>>(){}.getType());
					hotWordTexts.clear();
					for (int i = 0; i < hotWordsJsonArray.length(); i++) {
						hotWordTexts.add(hotWords.get(i).hotWord);
					}
				}
			}
		} catch (JSONException e) {
			// Only JSONException is caught here; a non-numeric TagCode or a Gson failure
			// propagates to the caller.
			e.printStackTrace();
		}
		return tagCode;
	}
}
