/*
 * Parses a JSON response into a HotMediaInfo holding page data and a list of HotMedia posts, which
 * getMediaInfo returns. parseBody returns a code: 0 with an empty list when TagCode is absent, the
 * server's non-zero TagCode as is, and -1 on a JSONException. When TagCode is 0 it returns 0 with
 * a freshly built HotMediaInfo. It walks newsList by pointing the inherited json field at each
 * item before reading that item's fields. It builds portrait, image and media URLs by putting
 * pathPrefix or mediaPathPrefix in front of the relative paths.
 */
package com.galmeto.meshow.struct;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.http.parser.Parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热门媒体列表解析
 */
public class HotMediaParser extends Parser{

    /**
     * Field names read from the top-level response, from each newsList item, and from an item's
     * mediaSource object.
     */
    private final String tagCodeKey = "TagCode";
    private final String totalPageKey = "totalPage";
    private final String newsListKey = "newsList";
    private final String pathPrefixKey = "pathPrefix";
    private final String mediaPathPrefixKey = "mediaPathPrefix";
    private final String userIdKey = "userId";
    private final String nicknameKey = "nickname";
    private final String genderKey = "gender";
    private final String portraitPathKey = "portrait_path_128";
    private final String actorLevelKey = "actorLevel";
    private final String richLevelKey = "richLevel";
    private final String newsIdKey = "newsId";
    private final String contentKey = "content";
    private final String publishedTimeKey = "publishedTime";
    private final String newsTypeKey = "newsType";
    private final String commentCountKey = "commentCount";
    private final String rewardCountKey = "rewardCount";
    private final String mediaTitleKey = "mediaTitle";
    private final String viewTimesKey = "viewTimes";
    private final String mediaSourceKey = "mediaSource";
    private final String mediaTypeKey = "mediaType";
    private final String imageUrl128Key = "imageUrl_128";
    private final String imageUrl272Key = "imageUrl_272";
    private final String imageUrl400Key = "imageUrl_400";
    private final String imageUrl1280Key = "imageUrl_1280";
    private final String mediaUrlKey = "mediaUrl";
    private final String mediaDurKey = "mediaDur";

    /**
     * Stays null until parseBody runs. A non-zero code leaves whatever an earlier call set.
     */
    private HotMediaInfo mediaInfo;

    public HotMediaInfo getMediaInfo() {
        return mediaInfo;
    }

    @Override
    public long parseBody(String body) {
        // -1 is the result when the JSON cannot be read.
        long TagCode = -1;
        try{
            json = new JSONObject(body);
            // A missing TagCode counts as success with no items. mediaInfo gets an empty list, and
            // 0 returns before any other field is read.
            if (json.has(tagCodeKey)) {
                String tagCode = json.getString(tagCodeKey);
                if (null != tagCode) {
                    // TagCode is read as text and parsed to a long, so "0" becomes 0.
                    TagCode = Long.parseLong(tagCode);
                }else{
                    TagCode = -1;
                }
            }else {
                if (mediaInfo == null) {
                    mediaInfo = new HotMediaInfo();
                }
                mediaInfo.setNewsList(new ArrayList<HotMedia>());
                return 0;
            }
            // Any non-zero code returns at once and does not touch mediaInfo.
            if(TagCode != 0){
                return TagCode;
            }

            // Each successful parse makes a new object, so anyone holding the old result keeps the
            // old list.
            mediaInfo = new HotMediaInfo();
            List<HotMedia> newsList = new ArrayList<HotMedia>();

            mediaInfo.setTagCode(getString(tagCodeKey));
            mediaInfo.setTotalPage(getInt2(totalPageKey));
            String pathPrefix = getString(pathPrefixKey);
            String mediaPathPrefix = getString(mediaPathPrefixKey);
            mediaInfo.setPathPrefix(pathPrefix);
            mediaInfo.setMediaPathPrefix(mediaPathPrefix);

            if (json.has(newsListKey)) {
                JSONArray jsonArray = json.getJSONArray(newsListKey);
                if(jsonArray != null){
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // json is reassigned to the current item, so the get calls below run with
                        // json set to that item. After the loop json no longer holds the top-level
                        // object.
                        json = jsonArray.getJSONObject(i);
                        HotMedia hotMedia = new HotMedia();
                        hotMedia.setUserId(getLong2(userIdKey));
                        hotMedia.setNickname(getString(nicknameKey));
                        hotMedia.setGender(getInt2(genderKey));

                        // The portrait uses pathPrefix and falls back to mediaPathPrefix when
                        // pathPrefix is null or empty.
                        if (TextUtils.isEmpty(pathPrefix)) {
                            hotMedia.setPortraitUrl(mediaPathPrefix + getString(portraitPathKey));
                        } else {
                            hotMedia.setPortraitUrl(pathPrefix + getString(portraitPathKey));
                        }
                        hotMedia.actorLevel = getInt2(actorLevelKey);
                        hotMedia.setRichLevel(getInt2(richLevelKey));
                        hotMedia.setNewsId(getInt2(newsIdKey));
                        hotMedia.setContent(getString(contentKey));
                        hotMedia.setPublishedTime(getLong2(publishedTimeKey));
                        hotMedia.setNewsType(getInt2(newsTypeKey));
                        hotMedia.setCommentCount(getInt2(commentCountKey));
                        hotMedia.setRewardCount(getInt2(rewardCountKey));
                        hotMedia.setMediaTitle(getString(mediaTitleKey));
                        hotMedia.setViewTimes(getInt2(viewTimesKey));
                        if(json.has(mediaSourceKey)) {
                            // mediaSource is read as text and parsed again as its own JSON object.
                            // Each of its keys is optional, and an absent key leaves its setter
                            // uncalled.
                            JSONObject mediaSourceObject = new JSONObject(json.getString(mediaSourceKey));
                            if(mediaSourceObject.has(mediaTypeKey))
                                hotMedia.setMediaType(mediaSourceObject.getInt(mediaTypeKey));
                            // All four image URLs take pathPrefix, whatever mediaPathPrefix holds.
                            if(mediaSourceObject.has(imageUrl128Key))
                                hotMedia.setImageUrl128(pathPrefix + mediaSourceObject.getString(imageUrl128Key));
                            if(mediaSourceObject.has(imageUrl272Key))
                                hotMedia.setImageUrl272(pathPrefix + mediaSourceObject.getString(imageUrl272Key));
                            if(mediaSourceObject.has(imageUrl400Key))
                                hotMedia.setImageUrl400(pathPrefix + mediaSourceObject.getString(imageUrl400Key));
                            if(mediaSourceObject.has(imageUrl1280Key))
                                hotMedia.setImageUrl1280(pathPrefix + mediaSourceObject.getString(imageUrl1280Key));

                            if(mediaSourceObject.has(mediaUrlKey)){
                                // The media URL prefers mediaPathPrefix and falls back to
                                // pathPrefix, the reverse of the portrait rule. With pathPrefix
                                // "p/" and mediaPathPrefix "m/", mediaUrl "v.mp4" becomes
                                // "m/v.mp4" and portrait "a.jpg" becomes "p/a.jpg".
                                if (TextUtils.isEmpty(mediaPathPrefix)) {
                                    hotMedia.setMediaUrl(pathPrefix + mediaSourceObject.getString(mediaUrlKey));
                                }else{
                                    hotMedia.setMediaUrl(mediaPathPrefix + mediaSourceObject.getString(mediaUrlKey));
                                }
                            }

                            if(mediaSourceObject.has(mediaDurKey))
                                hotMedia.setMediaDuration(mediaSourceObject.getLong(mediaDurKey));
                        }

                        newsList.add(hotMedia);
                    }
                }
            }
            mediaInfo.setNewsList(newsList);
            return TagCode;
        }catch (JSONException e){
            e.printStackTrace();
            TagCode = -1;
        }
        return TagCode;
    }
}
