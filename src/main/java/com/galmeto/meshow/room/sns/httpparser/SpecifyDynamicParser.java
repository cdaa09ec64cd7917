/*
 * Parses one user news reply into a UserDynamic and returns as soon as TagCode is non-zero. For
 * code 0 it stores the reply's fields through the object's setters and builds media and portrait
 * URLs by joining them to pathPrefix, or to mediaPathPrefix for the media URL. It also turns
 * "newsRewardList" into NewsReward entries. The inherited json field is assigned first, before any
 * of the inherited getString, getInt2 and getLong2 calls.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.meshow.room.struct.NewsReward;
import com.galmeto.meshow.struct.UserDynamic;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecifyDynamicParser extends Parser {
	// json数据对应的key值 Strings of Key
	private final String userIdKey = "userId";
	private final String nicknameKey = "nickname";
	private final String genderKey = "gender";
	private final String actorLevelKey = "actorLevel";
	private final String richLevelKey = "richLevel";
	
	private final String newsIdKey = "newsId";
	private final String contentKey = "content";
	
	private final String publishedTimeKey = "publishedTime";
	private final String newsTypeKey = "newsType";
	private final String commentCountKey = "commentCount";
	private final String rewardCountKey = "rewardCount";
	private final String totalRewardersKey = "totalRewarders";
	
	private final String portraitPath48Key = "portrait_path_48";
	private final String portraitPath128Key = "portrait_path_128";
	
	private final String newsRewardListKey = "newsRewardList";
	/**
	 * This is the same key string as portraitPath48Key, but it is looked up in each reward entry,
	 * not in the top-level object.
	 */
	private final String rewardPortrait48Key = "portrait_path_48";
	
	private final String pathPrefixKey = "pathPrefix";
	private final String mediaPathPrefixKey = "mediaPathPrefix";
	private final String mediaSourceKey = "mediaSource";
	private final String mediaTypeKey = "mediaType";
	private final String imageUrl128Key = "imageUrl_128";
	private final String imageUrl272Key = "imageUrl_272";
	private final String imageUrl400Key = "imageUrl_400";
	private final String imageUrl720Key = "imageUrl_720";
	private final String imageUrl1280Key = "imageUrl_1280";
	private final String mediaUrlKey = "mediaUrl";
	private final String mediaDurKey = "mediaDur";
	
	//数据实体
    public UserDynamic userDynamic;
    
	/**
	 * Returns the TagCode when it is non-zero, and -1 when it is absent. Otherwise it returns 0, and returns the parsed code
	 * only when a JSONException is caught.
	 */
	@Override
	public long parseBody(String jsonStr) {
		// This, not ret, is the success return. It is set to ret when TagCode is absent, because
		// userDynamic is then never built.
		long result = 0;
		long ret = -1;
		
		try {
			json = new JSONObject(jsonStr);
			if(json.has("TagCode")){
				String tagCode = json.getString("TagCode");
				if (tagCode != null) {
					// A TagCode that is not a number throws NumberFormatException. The handler
					// below catches only JSONException, so that exception leaves this method.
					ret = Long.parseLong(tagCode);
				}
				
				if (ret != 0) {
					return ret;
				}
				
				// Each successful parse makes a new object, so no values carry over from an
				// earlier reply.
				userDynamic = new UserDynamic();
				// Values go into setters named for other fields, such as nickname through setCity,
				// content through setName and actorLevel into roomType. Look up these pairs here
				// rather than going by the setter names.
				userDynamic.setUserId(getLong2(userIdKey));
				userDynamic.setCity(getString(nicknameKey));
				userDynamic.setGender(getInt2(genderKey));
				userDynamic.roomType = getInt2(actorLevelKey);
				userDynamic.setAge(getInt2(richLevelKey));
				
				userDynamic.setFollowCount(getInt2(newsIdKey));
				userDynamic.setName(getString(contentKey));
				userDynamic.setLastLoginTime(getLong2(publishedTimeKey));
				userDynamic.setVipLevel(getInt2(newsTypeKey));
				userDynamic.setLevel(getInt2(commentCountKey));
				userDynamic.setCommentCount(getInt2(rewardCountKey));
				userDynamic.setScore(getInt2(totalRewardersKey));
				
				// Both prefixes are read once and reused for every URL below. They are joined by
				// plain string concatenation.
				String pathPrefix = getString(pathPrefixKey); 
				String mediaPrefix = getString(mediaPathPrefixKey);
				if (json.has(mediaSourceKey)) {
					JSONObject va = new JSONObject(json.getString(mediaSourceKey));
					if (va.has(mediaTypeKey)) {
						userDynamic.setFansCount(va.getInt(mediaTypeKey));
					}
					if (va.has(imageUrl128Key)) {
						userDynamic.setLocation(pathPrefix + va.getString(imageUrl128Key));
					}
					if (va.has(imageUrl272Key)) {
						userDynamic.setContent(pathPrefix + va.getString(imageUrl272Key));
					}
					if (va.has(imageUrl400Key)) {
						userDynamic.setImage(pathPrefix + va.getString(imageUrl400Key));
					}
					if (va.has(imageUrl720Key)) {
						userDynamic.setTitle(pathPrefix + va.getString(imageUrl720Key));
					}
					if (va.has(imageUrl1280Key)) {
						userDynamic.setNickname(pathPrefix + va.getString(imageUrl1280Key));
					}
					if (va.has(mediaUrlKey)) {
						// The media URL uses mediaPathPrefix and falls back to pathPrefix only
						// when that prefix is null or empty. The image sizes always use
						// pathPrefix.
						if (TextUtils.isEmpty(mediaPrefix)) {
                        	userDynamic.setSignature(pathPrefix + va.getString(mediaUrlKey));
                        } else {
                        	userDynamic.setSignature(mediaPrefix + va.getString(mediaUrlKey));
                        }
					}
					if (va.has(mediaDurKey)) {
						userDynamic.setRoomId(va.getLong(mediaDurKey));
					}
				}
				if (json.has(portraitPath48Key)) {
					userDynamic.setAvatarUrl(pathPrefix + getString(portraitPath48Key));
				}
				// When both portraits exist, the 128 portrait replaces the 48 one set just above,
				// since both go through setAvatarUrl.
				if (json.has(portraitPath128Key)) {
					userDynamic.setAvatarUrl(pathPrefix + getString(portraitPath128Key));
				}
				
				if (json.has(newsRewardListKey)) {
					ArrayList<NewsReward> array = new ArrayList<NewsReward>();
					JSONArray rewards = new JSONArray(json.getString(newsRewardListKey));
					int len = rewards.length();
					JSONObject obj;
					NewsReward nr;
					for (int i = 0; i < len; i++) {
						obj = (JSONObject)rewards.get(i);
						nr = new NewsReward();
						// Each reward gets only the fields its entry contains. Keys that are
						// missing leave the NewsReward values as constructed.
						if (obj.has(userIdKey)) {
							nr.setUserId(obj.getLong(userIdKey));
						}
						if (obj.has(genderKey)) {
							nr.setGender(obj.getInt(genderKey));
						}
						if (obj.has(rewardPortrait48Key)) {
							nr.setPortraitPath48((pathPrefix + obj.getString(rewardPortrait48Key)));
						}
						if (obj.has(rewardCountKey)) {
							nr.setRewardCount(obj.getInt(rewardCountKey));
						}
						array.add(nr);
					}
					// Without a newsRewardList key, setRewards is never called on the new object.
					userDynamic.setRewards(array);
				}
			} else {
				// With no TagCode, result takes ret, which is still -1, and no UserDynamic is
				// built.
				result = ret;
			}
		} catch (JSONException e) {
			// ret is already 0 once the early return is passed. So a JSON error found later, for
			// example in mediaSource, returns 0 with userDynamic only partly filled.
			result = ret;
			e.printStackTrace();
		}
		
		return result;
	}

}
