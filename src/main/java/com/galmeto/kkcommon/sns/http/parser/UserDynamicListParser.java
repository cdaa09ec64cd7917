/*
 * Parses one page of a user's news feed. The top level carries the path prefixes, the paging
 * counts and a single profile (nickname, levels, portrait). Each entry of "newsList" goes through
 * UserNewParser.parseNews, and that page-level profile is then written over the entry's user
 * fields. Results land in the public newsList, pageTotal and countTotal. A non-zero TagCode is
 * returned as is, a missing TagCode gives -1 and any exception gives -103.
 */
package com.galmeto.kkcommon.sns.http.parser;

import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserDynamicListParser extends Parser {

    public ArrayList<UserNews> getNewsList() {
        return newsList;
    }

    public int getCountTotal() {
        return countTotal;
    }

    /**
     * Items are appended here and parseBody does not clear the list, so reusing the parser adds to
     * earlier results.
     */
    public ArrayList<UserNews> newsList = new ArrayList<>();

    public int pageTotal = 0;
    public int countTotal = 0;

    private final String pageTotalKey = "pageTotal";
    private final String nicknameKey = "nickname";
    private final String genderKey = "gender";
    private final String actorLevelKey = "actorLevel";
    private final String richLevelKey = "richLevel";
    private final String actorTagKey = "actorTag";
    private final String portraitPath48Key = "portrait_path_48";
    private final String portraitPath128Key = "portrait_path_128";
    private final String isFollowedKey = "isFollowed";
    private final String countTotalKey = "countTotal";
    private final String pathPrefixKey = "pathPrefix";
    private final String mediaPathPrefixKey = "mediaPathPrefix";
    private final String videoPathPrefixKey = "videoPathPrefix";
    private final String newsListKey = "newsList";
    private String nickname="";
    private int gender=0;
    private int actorLevel=0;
    private int richLevel=0;
    private int actorTag=0;
    private String portraitPath48="";
    private String portraitPath128="";
    private int isFollowed=0;


    @Override
    public long parseBody(String jsonStr) {
        long resultCode;
        String pathPrefix;
        String videoPathPrefix;
        String mediaPathPrefix;
        try {

            json = new JSONObject(jsonStr);

            // The prefixes are read before the TagCode check and become empty strings when absent,
            // because optString defaults to "".
            mediaPathPrefix = json.optString(mediaPathPrefixKey);
            pathPrefix = json.optString(pathPrefixKey);
            videoPathPrefix = json.optString(videoPathPrefixKey);

            if (json.has("TagCode")) {
                String code = json.getString("TagCode");
                resultCode = -1L;
                if (code != null) {
                    resultCode = Long.parseLong(code);
                }
                if (resultCode != 0L) {
                    return resultCode;
                }
                // Through the opt getters, absent numbers read as 0 and absent strings as "".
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

                JSONArray jArray = json.optJSONArray(newsListKey);
                if(jArray!=null){
                    // An entry that is not an object throws and ends the parse with -103, and the
                    // items already added stay in the list.
                    for(int i=0;i<jArray.length();i++){
                        JSONObject newM = jArray.getJSONObject(i);
                        UserNews user= UserNewParser.parseNews(newM, mediaPathPrefix, pathPrefix, videoPathPrefix);
						if(user != null) {
							// Every item gets the same page-level values, replacing what parseNews
							// set: nickname goes into thumbnail, gender into mediaType, actorLevel
							// into count, richLevel into lang, actorTag into praised and
							// isFollowed into replyCount.
							user.thumbnail = nickname;
							user.mediaType = gender;
							user.count = actorLevel;
							user.lang = richLevel;
							user.praised = actorTag;
							// Replaces any per-item portrait with the page-level 128 portrait
							// joined to pathPrefix.
							user.videoUrl = Util.concatPath(pathPrefix, portraitPath128);
							user.replyCount = isFollowed;
							newsList.add(user);
						}
                    }
                }

            } else {
                resultCode = -1L;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -103L;
        }

        return resultCode;

    }
}
