/*
 * Parses the top reward givers for a dynamic into NewsReward objects appended to rewards, and
 * records their count in userCount. After a zero TagCode, each topUserList entry gets an avatar
 * built from pathPrefix plus its portrait_path_48. It then gets the required reward, name, id,
 * level and gender fields. Returns a non-zero TagCode as is, -1 without TagCode, -103 on any
 * exception, else 0.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.meshow.room.struct.NewsReward;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserDynamicRewardsTop20Parser extends Parser {
	private final String topUserListKey = "topUserList";
	private final String userIdKey = "userId";
	private final String nicknameKey = "nickname";
	private final String rewardCountKey = "rewardCount";
	// 头像缩略图地址
	private final String portraitPath48Key = "portrait_path_48";
	private final String pathPrefixKey = "pathPrefix";
	private String pathPrefix;
	private final String genderKey = "gender";
	private final String actorLevelKey = "actorLevel";
	private final String richLevelKey = "richLevel";

	public ArrayList<NewsReward> rewards;
	public int topCount = 0;
	public int userCount = 0;

	public UserDynamicRewardsTop20Parser() {
		// The list is created once, so a second parseBody call appends, and userCount then counts
		// both calls' entries.
		rewards = new ArrayList<NewsReward>();
	}

	@Override
	public long parseBody(String surl) {
		long result = -1L;
		try {
			json = new JSONObject(surl);
			if (json.has("TagCode")) {
				String scode = json.getString("TagCode");
				if (null != scode)
					result = Long.parseLong(scode);
				if (0 != result) {
					return result;
				}

				pathPrefix = getString(pathPrefixKey);

				if (json.has(topUserListKey)) {
					JSONArray jsonArray = json.getJSONArray(topUserListKey);
					for (int i = 0; i < jsonArray.length(); i++) {
						NewsReward newsReward = new NewsReward();

						JSONObject jsonObject = jsonArray.getJSONObject(i);
						// This is skipped when pathPrefix is empty, which leaves the avatar unset
						// instead of storing a bare relative path.
						if (jsonObject.has(portraitPath48Key)
								&& !TextUtils.isEmpty(pathPrefix)) {
							String portraitPath48 = pathPrefix
									+ jsonObject.getString(portraitPath48Key);
							newsReward.setPortraitPath48(portraitPath48);
						}

						// These keys are required. A missing one throws and gives -103, with the
						// earlier entries already in rewards and userCount not updated.
						newsReward.setRewardCount(jsonObject
								.getInt(rewardCountKey));
						newsReward.setNickname(jsonObject.getString(nicknameKey));
						newsReward.setUserId(jsonObject.getLong(userIdKey));

						newsReward.actorLevel = jsonObject.getInt(actorLevelKey);
						newsReward.setRichLevel(jsonObject.getInt(richLevelKey));
						newsReward.setGender(jsonObject.getInt(genderKey));

						rewards.add(newsReward);
					}
					userCount = rewards.size();
					// An absent topUserList leaves result at the 0 read from TagCode and leaves
					// userCount unchanged.
					result = 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = -103L;
		}
		return result;
	}
}
