/*
 * Parses one user's page of news items: profile fields sit at the top level of the response, and
 * each newsList entry becomes a UserNews through UserNewParser.parseNews and is then overwritten
 * with that profile, so every item shows the same author. Page and item totals are kept in public
 * fields next to the list. Items append to newsList, so reusing one instance across calls
 * accumulates results.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserDynamicListParser extends Parser {

	/**
	 * Filled only when TagCode is 0; otherwise they keep their earlier values.
	 */
	public int pageTotal = 0;
	public int countTotal = 0;
	public ArrayList<UserNews> newsList = new ArrayList<>();

	private final String pageTotalKey = "pageTotal";
	// nickname        昵称
	// gender          性别
	// actorLevel      主播等级
	// richLevel       富豪等级
	// actorTag        主播标签
	// portrait_path_48
	// portrait_path_128
	// isFollowed
	private final String nicknameKey = "nickname", genderKey = "gender", actorLevelKey = "actorLevel", richLevelKey = "richLevel", actorTagKey = "actorTag", portraitPath48Key = "portrait_path_48", portraitPath128Key = "portrait_path_128", isFollowedKey = "isFollowed";
	private final String countTotalKey = "countTotal", pathPrefixKey = "pathPrefix", mediaPathPrefixKey = "mediaPathPrefix", videoPathPrefixKey = "videoPathPrefix",
			newsListKey = "newsList";

	/**
	 * Hold the top-level profile so it can be copied onto each item in the loop.
	 */
	private String nickname = "";
	private int gender = 0, actorLevel = 0, richLevel = 0, actorTag = 0;
	private String portraitPath48 = "", portraitPath128 = "";
	private int isFollowed = 0;

	public int getCountTotal() {
		return countTotal;
	}

	public ArrayList<UserNews> getNewsList() {
		return newsList;
	}

	@Override
	public long parse(String jsonString) {
		try {
			json = new JSONObject(jsonString);
			// Prefixes are read before TagCode is checked; optString gives an empty string for a
			// missing key.
			String mediaPathPrefix = json.optString(mediaPathPrefixKey);
			String pathPrefix = json.optString(pathPrefixKey);
			String videoPathPrefix = json.optString(videoPathPrefixKey);

			// Result: -1 when TagCode is missing, the TagCode itself when nonzero, 0 after a full
			// parse, and -103 on any exception such as a non-numeric TagCode.
			long s = -1;
			if (json.has("TagCode")) {
				String s0 = json.getString("TagCode");
				if (null != s0) {
					s = Long.parseLong(s0);
				}
				if (s != 0)
					return s;

				pageTotal = json.optInt(pageTotalKey);
				countTotal = json.optInt(countTotalKey);

				nickname = json.optString(nicknameKey);
				gender = json.optInt(genderKey);
				actorLevel = json.optInt(actorLevelKey);
				richLevel = json.optInt(richLevelKey);
				actorTag = json.optInt(actorTagKey);

				portraitPath48 = json.optString(portraitPath48Key);
				portraitPath128 = json.optString(portraitPath128Key);
				isFollowed = json.optInt(isFollowedKey);

				JSONArray jsonArray = json.optJSONArray(newsListKey);
				if (jsonArray != null) {
					for (int index = 0; index < jsonArray.length(); index++) {
						// getJSONObject throws on a non-object entry, ending the loop with -103
						// while earlier items stay in the list.
						JSONObject item = jsonArray.getJSONObject(index);
						UserNews userNews = UserNewParser.parseNews(item, mediaPathPrefix, pathPrefix, videoPathPrefix);
						if (userNews != null) {
							// Author fields parseNews read from the item are replaced by the
							// top-level profile.
							userNews.nickname = nickname;
							userNews.gender = gender;
							userNews.actorLevel = actorLevel;
							userNews.richLevel = richLevel;
							userNews.actorTag = actorTag;
							// Only the 128 portrait is used, joined with the general pathPrefix.
							userNews.portraitUrl = Util.joinUrl(pathPrefix, portraitPath128);
							userNews.isFollowed = isFollowed;
							newsList.add(userNews);
						}
					}
				}
			}
			return s;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -103;
	}
}
