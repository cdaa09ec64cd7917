/*
 * Parses a page of hot news together with hot topics, and keeps pageTotal and countTotal from the
 * response. News items come from UserNewParser.parseNews with the media, path and video prefixes.
 * Topics come from PopularTopicListParser, with a position field added. The lists fill only when
 * TagCode is 0, and any exception yields -103.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.UserNewParser;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.meshow.struct.NewsTopic;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotNewsListParser extends Parser {

    private ArrayList<UserNews> news = new ArrayList<UserNews>();
    private ArrayList<NewsTopic> topics = new ArrayList<NewsTopic>();
    private int pageTotal = 0;
    private int countTotal = 0;

    private final String pageTotalKey = "pageTotal";
    private final String countTotalKey = "countTotal";
    private final String hotTopicListKey = "hotTopicList";
    private final String hotNewsListKey = "hotNewsList";
    private final String pathPrefixKey = "pathPrefix";
    private final String mediaPathPrefixKey = "mediaPathPrefix";
    private final String videoPathPrefixKey = "videoPathPrefix";
    @Override
    public long parseBody(String jsonStr) {
        long tagCode = -1;
        String strTagCode;
        try{
            json = new JSONObject(jsonStr);
            // optString returns "" for an absent prefix, so parseNews always receives non-null
            // strings.
            String baseUrl = json.optString(mediaPathPrefixKey);
            String baseUrl2 = json.optString(pathPrefixKey);
            String videoUrl = json.optString(videoPathPrefixKey);
            if (json.has("TagCode")) {
                strTagCode = json.getString("TagCode");
                if (strTagCode != null)
                    tagCode = Long.parseLong(strTagCode);
                if(tagCode != 0)
                    return tagCode;

                // optInt gives 0 when a total is missing.
                pageTotal = json.optInt(pageTotalKey);
                countTotal = json.optInt(countTotalKey);

                JSONArray array = json.optJSONArray(hotTopicListKey);
                if(null != array)
                {
                    JSONObject object;
                    NewsTopic topic;
                    for(int i=0;i<array.length();i++)
                    {
                        object = array.getJSONObject(i);
                        topic = parseTopic(object,baseUrl2);
                        if(topic != null)
                            topics.add(topic);
                    }
                }

                // The key comes from the public, overridable getHotNewsKey, so a subclass can read
                // news from another array with the same logic.
                array = json.optJSONArray(getHotNewsKey());
                if(null != array)
                {
                    JSONObject object;
                    UserNews item;
                    for(int i=0;i<array.length();i++)
                    {
                        object = array.getJSONObject(i);
                        item = UserNewParser.parseNews(object,baseUrl,baseUrl2,videoUrl);
                        if(item != null)
                            news.add(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Replaces any code already read, so partly filled lists come back with -103.
            tagCode = -103;
        }
        return tagCode;
    }

    public String getHotNewsKey()
    {
        return hotNewsListKey;
    }

    /**
     * parse via PopularTopicListParser
     */
    private NewsTopic parseTopic(JSONObject json, String pathPrefix)
    {
        // A new PopularTopicListParser is created for each topic just to reuse its parseTopic;
        // position is then added from the same object, and is 0 when absent.
        NewsTopic topic = new PopularTopicListParser().parseTopic(json,pathPrefix);
        topic.position = json.optInt("position");
        return topic;
    }

    /**
     * Returns the live list itself.
     */
    public ArrayList<NewsTopic> getTopics()
    {
        return topics;
    }

    public ArrayList<UserNews> getNews()
    {
        return news;
    }

}
