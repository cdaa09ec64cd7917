/*
 * Builds UserNews objects from news JSON. The static parseNews fills one UserNews from one news
 * object plus path prefixes, and the list parser calls it too. parseBody reads the prefixes from a
 * single-news response, checks TagCode and runs parseNews on that same top-level object, storing
 * the result in parsedNews. Media comes either from a "mediaSource" object or from a "picArray"
 * list, and relative paths are joined to a prefix through Util.concatPath.
 */
package com.galmeto.kkcommon.sns.http.parser;

import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.struct.NewsMediaSource;
import com.galmeto.kkcommon.struct.NewsPicInfo;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserNewParser extends Parser {
    public UserNews parsedNews;

    /**
     * Never returns null: any exception is printed and the partly filled object is returned.
     * Fields after the failing step keep their defaults. "userId" and "publishedTime" are read
     * with getLong, so a news object missing either stops there.
     */
    public static UserNews parseNews(JSONObject jObject, String mediaPathPrefix, String pathPrefix,
                                     String videoPathPrefix) {
        UserNews u = new UserNews();
        try {

            // mediaSource takes precedence over picArray. An object with both keys keeps only the
            // mediaSource data, and one with neither gets no media and no newsType here.
            if (jObject.has("mediaSource")) {
                u.mediaSource = new NewsMediaSource();
                String media = jObject.optString("mediaSource");
                // The value is read as a string and parsed again, so both a nested object and JSON
                // text are accepted.
                JSONObject jSourceObj = new JSONObject(media);
                int mediaHeight = jSourceObj.optInt("mediaHeight", 400);
                int mediaWidth = jSourceObj.optInt("mediaWidth", 400);

                // A missing or zero size becomes 400; for example, mediaWidth 0 gives width 400.
                u.mediaSource.height = mediaHeight == 0 ? 400 : mediaHeight;
                u.mediaSource.width = mediaWidth == 0 ? 400 : mediaWidth;

                int mediaType = jSourceObj.optInt("mediaType", 3);

                u.mediaSource.sourceType = jSourceObj.optInt("mediaFrom");

                // With mediaFrom 2, both prefixes come from videoPathPrefix. Otherwise images use
                // pathPrefix and mediaUrl uses mediaPathPrefix.
                if (u.mediaSource.sourceType == 2) {
                    u.title = videoPathPrefix;
                    u.baseUrl = videoPathPrefix;
                } else {
                    u.title = mediaPathPrefix;
                    u.baseUrl = pathPrefix;
                }

                // mediaType 2 forces images back onto pathPrefix, while mediaUrl keeps the prefix
                // chosen by mediaFrom. For example, mediaFrom 2 with mediaType 2 gives images
                // under pathPrefix and the media file under videoPathPrefix.
                if (mediaType == 2) {
                    u.baseUrl = pathPrefix;

                    if (u.mediaSource.sourceType == 2) {
                        u.title = videoPathPrefix;
                    } else {
                        u.title = mediaPathPrefix;
                    }
                }

                // Each size key maps to a fixed field: imageUrl to logo, 128 to url, 272 to path,
                // 400 to desc, 720 to cover and 1280 to mimeType. Absent keys leave their field
                // untouched.
                if (jSourceObj.has("imageUrl")) {
                    u.mediaSource.logo = Util.concatPath(u.baseUrl, jSourceObj.optString("imageUrl"));
                }
                if (jSourceObj.has("imageUrl_128")) {
                    u.mediaSource.url = Util.concatPath(u.baseUrl, jSourceObj.optString("imageUrl_128"));
                }
                if (jSourceObj.has("imageUrl_272")) {
                    u.mediaSource.path = Util.concatPath(u.baseUrl, jSourceObj.optString("imageUrl_272"));
                }
                if (jSourceObj.has("imageUrl_400")) {
                    u.mediaSource.desc = Util.concatPath(u.baseUrl, jSourceObj.optString("imageUrl_400"));
                }
                if (jSourceObj.has("imageUrl_720")) {
                    u.mediaSource.cover = Util.concatPath(u.baseUrl, jSourceObj.optString("imageUrl_720"));
                }
                if (jSourceObj.has("imageUrl_1280")) {
                    u.mediaSource.mimeType = Util.concatPath(u.baseUrl, jSourceObj.optString("imageUrl_1280"));
                }
                // The media file is joined with title rather than baseUrl, which is why the two
                // prefixes are kept apart.
                if (jSourceObj.has("mediaUrl")) {
                    u.mediaSource.name = Util.concatPath(u.title, jSourceObj.optString("mediaUrl"));
                }
                u.mediaSource.duration = jSourceObj.optInt("mediaDur");
                u.newsType = mediaType;
            } else if (jObject.has("picArray")) {
				// Pictures always use pathPrefix, and the item is marked newsType 1.
				u.baseUrl = pathPrefix;
                u.pics = new ArrayList<>();

                String media = jObject.optString("picArray");
                JSONArray jArray = new JSONArray(media);

                for (int i = 0; i < jArray.length(); i++) {
                    // An entry that is not an object throws ClassCastException, which the outer
                    // catch handles, so the pictures before it remain.
                    JSONObject jSrcObj = (JSONObject) jArray.get(i);
                    NewsPicInfo np = new NewsPicInfo();
                    // For each picture, 128 goes to smallUrl, 272 to title, 400 to bigUrl, 720 to
                    // caption and 1280 to url.
                    if (jSrcObj.has("imageUrl_128")) {
                        np.smallUrl = Util.concatPath(u.baseUrl, jSrcObj.optString("imageUrl_128"));
                    }
                    if (jSrcObj.has("imageUrl_272")) {
                        np.title = Util.concatPath(u.baseUrl, jSrcObj.optString("imageUrl_272"));
                    }
                    if (jSrcObj.has("imageUrl_400")) {
                        np.bigUrl = Util.concatPath(u.baseUrl, jSrcObj.optString("imageUrl_400"));
                    }
                    if (jSrcObj.has("imageUrl_720")) {
                        np.caption = Util.concatPath(u.baseUrl, jSrcObj.optString("imageUrl_720"));
                    }
                    if (jSrcObj.has("imageUrl_1280")) {
                        np.url = Util.concatPath(u.baseUrl, jSrcObj.optString("imageUrl_1280"));
                    }
                    u.pics.add(np);
                }
				u.newsType = 1;
            }

            if (jObject.has("commentList")) {
                u.comments = new ArrayList<>();
                String media = jObject.optString("commentList");
                JSONArray jArray = new JSONArray(media);
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jSrcObj = (JSONObject) jArray.get(i);
                    NewsComment nc = new NewsComment();
                    nc.commentId = jSrcObj.optLong("commentId");
                    nc.userId = jSrcObj.optLong("userId");
                    nc.newsId = jSrcObj.optLong("newsId");
                    nc.content = jSrcObj.optString("content");
                    // praiseNum goes into commentCount and isPraise into likeCount.
                    nc.commentCount = jSrcObj.optInt("praiseNum");
                    nc.likeCount = jSrcObj.optInt("isPraise");
                    u.comments.add(nc);
                }
            }

            // Values are stored under the UserNews names shown, not the JSON names; for example,
            // userId goes to newsId and newsId to createTime, so readers must follow this mapping.
            u.kind = jObject.optInt("city");
            u.sortOrder = jObject.optInt("newsPraiseCount");
            u.priority = jObject.optInt("commentCount");
            // isPraise 1 gives true; any other value or an absent key gives false.
            u.read = jObject.optInt("isPraise") == 1;
            u.newsId = jObject.getLong("userId");
            u.thumbnail = jObject.optString("nickname");
            u.mediaType = jObject.optInt("gender");
            u.count = jObject.optInt("actorLevel");
            u.lang = jObject.optInt("richLevel");
            u.categoryId = jObject.optInt("isLive");
            u.createTime = jObject.optLong("newsId");
            u.content = jObject.optString("content");
            u.brief = jObject.optString("topic");
            u.updateTime = jObject.optLong("topicId");
            u.readTime = jObject.getLong("publishedTime");
            u.likeCount = jObject.optInt("newsType");
            u.summary = jObject.optString("newsTitle");

            // The 128 portrait is preferred, and the 256 one is used only when 128 is absent. With
            // neither, videoUrl is not set.
            if (jObject.has("portrait_path_128")) {
                u.videoUrl = Util.concatPath(pathPrefix, jObject.optString("portrait_path_128"));
            } else if (jObject.has("portrait_path_256")) {
                u.videoUrl = Util.concatPath(pathPrefix, jObject.optString("portrait_path_256"));
            }

            u.replyCount = jObject.optInt("isFollowed");
            u.praised = jObject.optInt("actorTag");
            u.picCount = jObject.optInt("roomSource");
            u.repostCount = jObject.optInt("screenType");
            u.startTime = jObject.optLong("productId");
            u.endTime = jObject.optLong("peopleInRoom");

            u.status = jObject.optInt("showShelfStatus");


        } catch (Exception e) {
            e.printStackTrace();
        }
        return u;
    }

    @Override
    public long parseBody(String jsonStr) {
        // Stays -1 when TagCode is absent.
        long ret = -1L;
        String pathPrefix = "", videoPathPrefix = "";
        String mediaPathPrefix = "";
        try {

            json = new JSONObject(jsonStr);

            // A missing prefix stays an empty string.
            if (json.has("mediaPathPrefix")) {
                mediaPathPrefix = json.optString("mediaPathPrefix");
            }

            if (json.has("pathPrefix")) {
                pathPrefix = json.optString("pathPrefix");
            }

            if (json.has("videoPathPrefix")) {
                videoPathPrefix = json.optString("videoPathPrefix");
            }

            if (json.has("TagCode")) {
                // optString never yields null, so an empty or non-numeric TagCode fails in
                // parseLong and returns -103.
                String code = json.optString("TagCode");
                ret = -1L;
                if (code != null) {
                    ret = Long.parseLong(code);
                }

                if (ret != 0L)
                    return ret;

                // The whole response is treated as the news object, so its userId and
                // publishedTime must sit at the top level.
                parsedNews = parseNews(json, mediaPathPrefix, pathPrefix, videoPathPrefix);
            } else {
                ret = -1L;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // parseNews catches its own errors, so -103 comes only from bad JSON text or a bad
            // TagCode.
            return -103L;
        }
        return ret;

    }

}
