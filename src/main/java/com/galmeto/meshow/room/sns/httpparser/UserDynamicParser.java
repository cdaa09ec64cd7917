/*
 * Parses a page of a user's dynamics into UserDynamic objects appended to dynamics, plus
 * pageTotal. The image and media prefixes are read before the TagCode check. Each newsList entry
 * is then filled from either its mediaSource or its resourceUrl object (both JSON-encoded strings)
 * and from the entry's own fields. Results follow the package pattern: a non-zero TagCode is
 * returned as is, -1 without TagCode, -103 on any exception, 0 otherwise. Many keys are stored
 * through setters with unrelated names, so the key-to-setter pairs below are the mapping the
 * objects carry.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.meshow.struct.UserDynamic;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserDynamicParser extends Parser {
	private final String pageTotalKey = "pageTotal";
	private final String newsListKey = "newsList";
	private final String userIdKey = "userId";
	private final String nicknameKey = "nickname";
	private final String contentKey = "content";
	private final String newsIdKey = "newsId";
	private final String publishedTimeKey = "publishedTime";
	private final String resourceUrlKey = "resourceUrl";
	private final String commentCountKey = "commentCount";
	private final String isRecNewsKey = "isRecNews";
	private final String path1280Key = "path_1280";
	private final String path128Key = "path_128";
	private final String pathPrefixKey = "pathPrefix";
	private final String mediaPathPrefixKey = "mediaPathPrefix";
	private final String actorLevelKey = "actorLevel";
	private final String richLevelKey = "richLevel";
	private final String genderKey = "gender";
	private final String rewardCountKey = "rewardCount";
	private final String portraitPath48Key = "portrait_path_48";
	private final String portraitPath128Key = "portrait_path_128";
	private final String newsTypeKey = "newsType";

	private final String mediaSourceKey = "mediaSource";
	private final String mediaTypeKey = "mediaType";
	private final String imageUrl128Key = "imageUrl_128";
	private final String imageUrl272Key = "imageUrl_272";
	private final String imageUrl400Key = "imageUrl_400";
	private final String imageUrl720Key = "imageUrl_720";
	private final String imageUrl1280Key = "imageUrl_1280";
	private final String mediaUrlKey = "mediaUrl";
	private final String mediaDurKey = "mediaDur";

	/**
	 * Initialized at declaration and never cleared, so repeated parseBody calls on one instance
	 * accumulate entries.
	 */
	public ArrayList<UserDynamic> dynamics = new ArrayList<UserDynamic>();
	public int pageTotal = 0;

	@Override
	public long parseBody(String surl) {
		long result = -1L;
		try {
			json = new JSONObject(surl);
			// The empty defaults mean a missing prefix leaves the stored paths relative, rather
			// than prefixed with "null".
			String imagePathPrefix = "";
			String videoPathPrefix = "";
			if (json.has(mediaPathPrefixKey)) {
				videoPathPrefix = json.getString(mediaPathPrefixKey);
			}
			if (json.has(pathPrefixKey)) {
				imagePathPrefix = json.getString(pathPrefixKey);
			}

			if (json.has("TagCode")) {
				String scode = json.getString("TagCode");
				if (null != scode)
					result = Long.parseLong(scode);
				if (0 != result) {
					return result;
				}

				if (json.has(pageTotalKey)) {
					pageTotal = json.getInt(pageTotalKey);
				}
				// newsList is required after a zero TagCode; without it getJSONArray throws and
				// the call returns -103.
				JSONArray jsonArray = json.getJSONArray(newsListKey);
				for (int i = 0; i < jsonArray.length(); i++) {
					UserDynamic userNProducted = new UserDynamic();

					JSONObject jsonObject = jsonArray.getJSONObject(i);
					// mediaSource takes priority: when an entry has it, resourceUrl is ignored
					// even if present.
					if (jsonObject.has(mediaSourceKey)) {
						String mediaJsonContent = jsonObject
								.getString(mediaSourceKey);
						// The value is a string holding JSON, so it needs a second parse; a
						// malformed string aborts the whole page with -103.
						JSONObject mediaJson = new JSONObject(mediaJsonContent);
						if (mediaJson.has(imageUrl128Key)) {
							String location = imagePathPrefix
									+ mediaJson.getString(imageUrl128Key);
							userNProducted.setLocation(location);
						}
						if (mediaJson.has(imageUrl272Key)) {
							String content = imagePathPrefix
									+ mediaJson.getString(imageUrl272Key);
							userNProducted.setContent(content);
						}
						if (mediaJson.has(imageUrl400Key)) {
							String image = imagePathPrefix
									+ mediaJson.getString(imageUrl400Key);
							userNProducted.setImage(image);
						}
						if (mediaJson.has(imageUrl720Key)) {
							String title = imagePathPrefix
									+ mediaJson.getString(imageUrl720Key);
							userNProducted.setTitle(title);
						}
						if (mediaJson.has(imageUrl1280Key)) {
							String nickname = imagePathPrefix
									+ mediaJson.getString(imageUrl1280Key);
							userNProducted.setNickname(nickname);
						}

						if (mediaJson.has(mediaTypeKey)) {
							int fansCount = mediaJson.getInt(mediaTypeKey);
							userNProducted.setFansCount(fansCount);
						}

						// Media URLs use the separate mediaPathPrefix, not the image prefix.
						if (mediaJson.has(mediaUrlKey)) {
							String signature = videoPathPrefix
									+ mediaJson.getString(mediaUrlKey);
							userNProducted.setSignature(signature);
						}

						if (mediaJson.has(mediaDurKey)) {
							long roomId = mediaJson.getLong(mediaDurKey);
							userNProducted.setRoomId(roomId);
						}

					} else if (jsonObject.has(resourceUrlKey)) {
						// 读取图文动态的图片地址
						String cellJsonContent = jsonObject
								.getString(resourceUrlKey);
						JSONObject cellJson = new JSONObject(cellJsonContent);
						if (cellJson.has(path128Key)) {
							String location = imagePathPrefix
									+ cellJson.getString(path128Key);
							userNProducted.setLocation(location);
						}
						if (cellJson.has(path1280Key)) {
							String nickname = imagePathPrefix
									+ cellJson.getString(path1280Key);
							userNProducted.setNickname(nickname);
						}
					}

					if (jsonObject.has(publishedTimeKey)) {
						long lastLoginTime = jsonObject.getLong(publishedTimeKey);
						userNProducted.setLastLoginTime(lastLoginTime);
					}
					if (jsonObject.has(contentKey)) {
						String name = jsonObject.getString(contentKey);
						userNProducted.setName(name);
					}
					if (jsonObject.has(newsIdKey)) {
						int followCount = jsonObject.getInt(newsIdKey);
						userNProducted.setFollowCount(followCount);
					}
					if (jsonObject.has(isRecNewsKey)) {
						// Only the integer 1 counts as true; 0, 2 or any other number yields
						// false.
						boolean isOnline = (jsonObject.getInt(isRecNewsKey) == 1) ? true
								: false;
						userNProducted.setOnline(isOnline);
					}
					if (jsonObject.has(nicknameKey)) {
						String city = jsonObject.getString(nicknameKey);
						userNProducted.setCity(city);
					}
					if (jsonObject.has(portraitPath48Key)) {
						String portraitPath48 = imagePathPrefix
								+ jsonObject.getString(portraitPath48Key);
						userNProducted.setAvatarUrl(portraitPath48);
					}
					// 头像大图地址
					if (jsonObject.has(portraitPath128Key)) {
						// When both avatar sizes are present, this larger one overwrites the 48
						// path set just above.
						String portraitPath128 = imagePathPrefix
								+ jsonObject.getString(portraitPath128Key);
						userNProducted.setAvatarUrl(portraitPath128);
					}
					if (jsonObject.has(userIdKey)) {
						long userId = jsonObject.getLong(userIdKey);
						userNProducted.setUserId(userId);
					}
					if (jsonObject.has(commentCountKey)) {
						int level = jsonObject.getInt(commentCountKey);
						userNProducted.setLevel(level);
					}
					if (jsonObject.has(actorLevelKey)) {
						int roomType = jsonObject.getInt(actorLevelKey);
						userNProducted.roomType = roomType;
					}
					if (jsonObject.has(richLevelKey)) {
						int age = jsonObject.getInt(richLevelKey);
						userNProducted.setAge(age);
					}

					// A JSON null reads as the string "null" through getString. This check skips
					// it instead of letting getInt throw and fail the whole page.
					if (jsonObject.has(genderKey)
							&& !jsonObject.getString(genderKey).equals("null")) {
						int commentCount = jsonObject.getInt(genderKey);
						userNProducted.setCommentCount(commentCount);
					}

					if (jsonObject.has(newsTypeKey)
							&& !jsonObject.getString(newsTypeKey).equals("null")) {
						int vipLevel = jsonObject.getInt(newsTypeKey);
						userNProducted.setVipLevel(vipLevel);
					}
					// 动态打赏
					if (jsonObject.has(rewardCountKey)) {
						int gender = jsonObject.getInt(rewardCountKey);
						userNProducted.setGender(gender);
					}
					dynamics.add(userNProducted);
				}

				// This line is reached only when every entry parsed. An exception midway leaves
				// the earlier entries in dynamics despite the -103 result.
				result = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = -103L;
		}
		return result;
	}
}
