/*
 * Parses a topic page. Title, introduction, countTotal and a prefixed image URL go into public
 * fields, and the news list is handled by UserNewListParser on the same reply text. Returns -1
 * with no TagCode, the code when it is non-zero, 0 on success and -103 when anything throws.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.Util;

import java.util.ArrayList;

import org.json.JSONObject;

public class TopicPageParser extends Parser {
	public ArrayList<UserNews> newsList;  //////用户动态列表
	public int countTotal = 0;
	
	public String imageUrl;
	public String introduction;
	public String title;
	
	private final String countTotalKey = "countTotal";
	private final String newsListKey = "newsList";
	private final String pathPrefixKey = "pathPrefix";
	private final String imageUrlKey = "imageUrl";
	private final String introductionKey = "introduction";
	private final String titleKey = "title";
	

	public ArrayList<UserNews> getNewsList() {
		return newsList;
	}

	@Override
	public long parseBody(String jsonStr) {
		try {
			json = new JSONObject(jsonStr);
			if (!json.has("TagCode")) {
				return -1;
			}
			String tagCode = json.getString("TagCode");
			if (null == tagCode)
				return -1;

			long code = Long.parseLong(tagCode);
			
			if (code != 0) {
				return code;
			}
			
			// optString gives an empty string for a missing pathPrefix, so concatPath receives ""
			// rather than null.
			String prefix = json.optString(pathPrefixKey);
			if (json.has(imageUrlKey)) {
				imageUrl = Util.concatPath(prefix, json.optString(imageUrlKey));
			}
			if (json.has(countTotalKey)) { 
				countTotal = json.optInt(countTotalKey);
			}
			
			if (json.has(introductionKey)) {
				introduction = json.optString(introductionKey);
			}
			
			if (json.has(titleKey)) {
				title = json.optString(titleKey);
			}
			
			if (json.has(newsListKey)) {
				UserNewListParser p = new UserNewListParser();
				// The nested parser reads the full JSON again. Its return code is ignored, so only
				// the list it builds is used.
				p.parseBody(jsonStr);
				newsList = p.getNewsList();
			}
			// Fields whose keys are absent keep the values they had before this call.
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -103;
	}
}
