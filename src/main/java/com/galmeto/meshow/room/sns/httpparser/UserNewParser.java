/*
 * Turns a news JSON object into a UserNews, building full media, picture and portrait URLs by
 * joining each relative path to one of three prefixes. parseNews is static so list parsers can
 * call it per item; parse handles a single-news response whose fields sit at the top level and
 * takes the prefixes from that same object. An item carries either a mediaSource or a picArray,
 * with mediaSource winning when both exist, plus optional comments and flat fields. parseNews
 * catches its own exceptions and returns the partly filled object, so it never returns null.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.struct.NewsMediaSource;
import com.galmeto.kkcommon.struct.NewsPicInfo;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserNewParser extends Parser {

	/**
	 * Set only when parse sees TagCode 0; otherwise it keeps its previous value.
	 */
	public UserNews news;

	/**
	 * An exception stops filling at that point; fields not yet reached keep their UserNews
	 * defaults and the object is still returned.
	 */
	public static UserNews parseNews(JSONObject item, String mediaPathPrefix, String pathPrefix, String videoPrefix) {
		UserNews userNews = new UserNews();
		try {
			if (item.has("mediaSource")) {
				userNews.mediaSource = new NewsMediaSource();
				String mediaSource = item.optString("mediaSource");
				// Reading the value as text and reparsing it accepts mediaSource given either as a
				// nested object or as a JSON-encoded string.
				JSONObject media = new JSONObject(mediaSource);
				int mediaWidth = media.optInt("mediaWidth", 400);
				int mediaHeight = media.optInt("mediaHeight", 400);
				// A width or height that is missing or 0 becomes 400; for example mediaWidth 0
				// with mediaHeight 720 gives 400 by 720.
				userNews.mediaSource.mediaWidth = mediaWidth == 0 ? 400 : mediaWidth;
				userNews.mediaSource.mediaHeight = mediaHeight == 0 ? 400 : mediaHeight;
				// A missing mediaType defaults to 3.
				int mediaType = media.optInt("mediaType", 3);

				userNews.mediaSource.mediaFrom = media.optInt("mediaFrom");
				// mediaFrom 2 puts both media and image paths on the video prefix; any other value
				// uses the media prefix for media and the general prefix for images.
				if (userNews.mediaSource.mediaFrom == 2) {
					userNews.mediaPathPrefix = videoPrefix;
					userNews.imagePathPrefix = videoPrefix;
				} else {
					userNews.mediaPathPrefix = mediaPathPrefix;
					userNews.imagePathPrefix = pathPrefix;
				}
				// mediaType 2 forces images back to the general prefix while media keeps the
				// mediaFrom choice; for example mediaType 2 with mediaFrom 2 joins images to
				// pathPrefix and mediaUrl to videoPrefix.
				if (mediaType == 2) {
					userNews.imagePathPrefix = pathPrefix;
					if (userNews.mediaSource.mediaFrom == 2) {
						userNews.mediaPathPrefix = videoPrefix;
					} else {
						userNews.mediaPathPrefix = mediaPathPrefix;
					}
				}
				// Each size is joined only when its key exists, so absent sizes keep their
				// NewsMediaSource default.
				if (media.has("imageUrl"))
					userNews.mediaSource.imageUrl = Util.joinUrl(userNews.imagePathPrefix, media.optString("imageUrl"));
				if (media.has("imageUrl_128"))
					userNews.mediaSource.imageUrl128 = Util.joinUrl(userNews.imagePathPrefix, media.optString("imageUrl_128"));
				if (media.has("imageUrl_272"))
					userNews.mediaSource.imageUrl272 = Util.joinUrl(userNews.imagePathPrefix, media.optString("imageUrl_272"));
				if (media.has("imageUrl_400"))
					userNews.mediaSource.imageUrl400 = Util.joinUrl(userNews.imagePathPrefix, media.optString("imageUrl_400"));
				if (media.has("imageUrl_720"))
					userNews.mediaSource.imageUrl720 = Util.joinUrl(userNews.imagePathPrefix, media.optString("imageUrl_720"));
				if (media.has("imageUrl_1280"))
					userNews.mediaSource.imageUrl1280 = Util.joinUrl(userNews.imagePathPrefix, media.optString("imageUrl_1280"));

				if (media.has("mediaUrl")) {
					userNews.mediaSource.mediaUrl = Util.joinUrl(userNews.mediaPathPrefix, media.optString("mediaUrl"));
				}
				// Duration is read from the mediaDur key and is 0 when absent.
				userNews.mediaSource.mediaDuration = media.optInt("mediaDur");
				userNews.mediaType = mediaType;
			} else if (item.has("picArray")) {
				// Pictures always use the general prefix, and mediaType becomes 1 only after every
				// entry is read.
				userNews.imagePathPrefix = pathPrefix;
				userNews.picList = new ArrayList<>();
				String picArray = item.optString("picArray");
				JSONArray array = new JSONArray(picArray);
				for (int index = 0; index < array.length(); index++) {
					// The cast throws on a non-object entry, abandoning the rest of the item, so
					// comments, userId, content and later fields stay unset.
					JSONObject pic = (JSONObject) array.get(index);
					NewsPicInfo newsPicInfo = new NewsPicInfo();
					if (pic.has("imageUrl_128"))
						newsPicInfo.imageUrl128 = Util.joinUrl(userNews.imagePathPrefix, pic.optString("imageUrl_128"));
					if (pic.has("imageUrl_272"))
						newsPicInfo.imageUrl272 = Util.joinUrl(userNews.imagePathPrefix, pic.optString("imageUrl_272"));
					if (pic.has("imageUrl_400"))
						newsPicInfo.imageUrl400 = Util.joinUrl(userNews.imagePathPrefix, pic.optString("imageUrl_400"));
					if (pic.has("imageUrl_720"))
						newsPicInfo.imageUrl720 = Util.joinUrl(userNews.imagePathPrefix, pic.optString("imageUrl_720"));
					if (pic.has("imageUrl_1280"))
						newsPicInfo.imageUrl1280 = Util.joinUrl(userNews.imagePathPrefix, pic.optString("imageUrl_1280"));
					userNews.picList.add(newsPicInfo);
				}
				userNews.mediaType = 1;
			}

			if (item.has("commentList")) {
				userNews.commentList = new ArrayList<>();
				String commentList = item.optString("commentList");
				// Reparsed from text like mediaSource; comments take no URL prefix.
				JSONArray array = new JSONArray(commentList);
				for (int index = 0; index < array.length(); index++) {
					JSONObject comment = (JSONObject) array.get(index);
					NewsComment newsComment = new NewsComment();
					newsComment.commentId = comment.optLong("commentId");
					newsComment.userId = comment.optLong("userId");
					newsComment.newsId = comment.optLong("newsId");
					newsComment.content = comment.optString("content");
					newsComment.praiseNum = comment.optInt("praiseNum");
					newsComment.isPraise = comment.optInt("isPraise");
					userNews.commentList.add(newsComment);
				}
			}
			userNews.city = item.optInt("city");
			userNews.praiseCount = item.optInt("newsPraiseCount");
			userNews.commentCount = item.optInt("commentCount");
			// Only isPraise 1 counts as praised; 0, 2 or a missing key give false.
			userNews.isPraised = (item.optInt("isPraise") == 1);
			// getLong throws when userId is missing or not numeric, skipping every later field
			// while the earlier ones stay set.
			userNews.userId = item.getLong("userId");
			userNews.nickname = item.optString("nickname");
			userNews.gender = item.optInt("gender");
			userNews.actorLevel = item.optInt("actorLevel");
			userNews.richLevel = item.optInt("richLevel");
			userNews.isLive = item.optInt("isLive");
			userNews.newsId = item.optLong("newsId");
			userNews.content = item.optString("content");
			userNews.topic = item.optString("topic");
			userNews.topicId = item.optLong("topicId");
			// Also required: a missing publishedTime leaves newsType, the portrait and all later
			// fields unset.
			userNews.publishedTime = item.getLong("publishedTime");
			userNews.newsType = item.optInt("newsType");
			userNews.newsTitle = item.optString("newsTitle");
			// The 128 portrait is preferred and 256 is the fallback; with neither, portraitUrl
			// stays unset.
			if (item.has("portrait_path_128")) {
				userNews.portraitUrl = Util.joinUrl(pathPrefix, item.optString("portrait_path_128"));
			} else if (item.has("portrait_path_256")) {
				userNews.portraitUrl = Util.joinUrl(pathPrefix, item.optString("portrait_path_256"));
			}
			userNews.isFollowed = item.optInt("isFollowed");
			userNews.actorTag = item.optInt("actorTag");

			userNews.roomSource = item.optInt("roomSource");
			userNews.screenType = item.optInt("screenType");

			userNews.productId = item.optLong("productId");
			userNews.peopleInRoom = item.optLong("peopleInRoom");
			userNews.showShelfStatus = item.optInt("showShelfStatus");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return userNews;
	}

	@Override
	public long parse(String jsonString) {
		try {
			json = new JSONObject(jsonString);
			// Each prefix defaults to an empty string when its key is absent.
			String mediaPathPrefix = "";
			if (json.has("mediaPathPrefix")) {
				mediaPathPrefix = json.optString("mediaPathPrefix");
			}
			String pathPrefix = "";
			if (json.has("pathPrefix")) {
				pathPrefix = json.optString("pathPrefix");
			}
			String videoPrefix = "";
			if(json.has("videoPathPrefix")){
				videoPrefix = json.optString("videoPathPrefix");
			}
			// Result: -1 when TagCode is missing, the TagCode when nonzero, 0 after parsing, and
			// -103 on any exception such as a non-numeric TagCode.
			long s = -1;
			if (json.has("TagCode")) {
				String s0 = json.optString("TagCode");
				if (null != s0) {
					s = Long.parseLong(s0);
				}
				if (s != 0)
					return s;
				// The response object itself is the news item, so its fields are read from the top
				// level.
				news = parseNews(json, mediaPathPrefix, pathPrefix, videoPrefix);
			}
			return s;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -103;
	}

}
