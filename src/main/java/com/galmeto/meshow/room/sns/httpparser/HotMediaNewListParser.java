/*
 * Parses the media hot page into four lists: recommended news, hot news, hot comments and hot
 * topics, which callers read through the getters after parseBody. Three path prefixes from the
 * response go to UserNewParser.parseNews and NewsCommentListParser.parseComment, which build each
 * item's URLs. parseTopic builds the topics locally using pathPrefix. The lists fill only when
 * TagCode is 0, and any exception returns -103.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.UserNewParser;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.struct.NewsTopic;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotMediaNewListParser extends Parser{

    private ArrayList<UserNews> recommendNews = new ArrayList<UserNews>();
    private ArrayList<UserNews> hotNews = new ArrayList<UserNews>();
    private ArrayList<NewsComment> hotComments = new ArrayList<NewsComment>();
    private ArrayList<NewsTopic> hotTopics = new ArrayList<NewsTopic>();

    private final String hotTopicListKey = "hotTopicList";
    private final String recommendNewsListKey = "recommendNewsList";
    private final String hotCommentListKey = "hotCommentList";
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

            // Prefixes default to empty strings when absent, and are read before the TagCode check
            // so that every list parser receives them.
            String baseUrl = "", baseUrl2 = "", baseVideoUrl = "";
            if(json.has(mediaPathPrefixKey))
                baseUrl = json.getString(mediaPathPrefixKey);
            // baseUrl2, from pathPrefix, is used for comments and topic images as well as for
            // news.
            if(json.has(pathPrefixKey))
                baseUrl2 = json.getString(pathPrefixKey);
            if(json.has(videoPathPrefixKey))
                baseVideoUrl = json.getString(videoPathPrefixKey);

            if (json.has("TagCode")) {
                strTagCode = json.getString("TagCode");
                if (strTagCode != null)
                    tagCode = Long.parseLong(strTagCode);
                // A nonzero code returns before any list is touched, so all four stay empty.
                if(tagCode != 0)
                    return tagCode;
                JSONArray array = json.optJSONArray(recommendNewsListKey);
                if(null != array)
                {
                    JSONObject object;
                    UserNews news;
                    for(int i=0;i<array.length();i++)
                    {
                        // getJSONObject throws on a non-object element, which aborts the rest of
                        // the parse with -103 and keeps the items already added.
                        object = array.getJSONObject(i);
                        news = UserNewParser.parseNews(object,baseUrl,baseUrl2,baseVideoUrl);
                        // Items for which parseNews returns null are skipped, so a list can be
                        // shorter than its source array.
                        if(news != null)
                            recommendNews.add(news);
                    }
                }

                array = json.optJSONArray(hotNewsListKey);
                if(null != array)
                {
                    JSONObject object;
                    UserNews news;
                    for(int i=0;i<array.length();i++)
                    {
                        object = array.getJSONObject(i);
                        news = UserNewParser.parseNews(object,baseUrl,baseUrl2,baseVideoUrl);
                        if(news != null)
                            hotNews.add(news);
                    }
                }
                array = json.optJSONArray(hotCommentListKey);
                if(null != array)
                {
                    JSONObject object;
                    NewsComment comment;
                    for(int i=0;i<array.length();i++)
                    {
                        object = array.getJSONObject(i);
                        comment = NewsCommentListParser.parseComment(object,baseUrl2);
                        if(comment != null)
                            hotComments.add(comment);
                    }
                }

                array = json.optJSONArray(hotTopicListKey);
                if(null != array)
                {
                    JSONObject object;
                    NewsTopic topic;
                    for(int i=0;i<array.length();i++)
                    {
                        object = array.getJSONObject(i);
                        topic = parseTopic(object,baseUrl2);
                        if(topic != null)
                            hotTopics.add(topic);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // -103 replaces whatever TagCode was read, including 0, so a partly filled result
            // reports -103.
            tagCode = -103;
        }
        return tagCode;
    }


    /**
     * Builds a topic from content, introduction and an optional imageUrl joined to pathPrefix by
     * Util.concatPath. If content is missing, getString throws; the exception is logged and the
     * partly filled topic is still returned. This method never returns null.
     */
    private NewsTopic parseTopic(JSONObject json,String pathPrefix)
    {
        NewsTopic topic = new NewsTopic();
        try
        {
            topic.topicId = json.optLong("topicId");
            topic.publishTime = topic.topicId; // the topic's page (TopicActivity) asks by publishTime, as PopularTopicListParser fills it
            topic.title = json.getString("content");
            topic.introduction = json.optString("introduction");
            if(json.has("imageUrl"))
                topic.imageUrl = Util.concatPath(pathPrefix,json.getString("imageUrl"));
        }catch(Exception e)
        {
            e.printStackTrace();
        }

        return topic;
    }

    /**
     * These getters return the live lists rather than copies, so callers see and can change the
     * parser's own state.
     */
    public ArrayList<UserNews> getHotNews()
    {
        return hotNews;
    }

    public ArrayList<UserNews> getRecommendNews()
    {
        return recommendNews;
    }

    public ArrayList<NewsComment> getHotComments()
    {
        return hotComments;
    }
    public ArrayList<NewsTopic> getHotTopics()
    {
        return hotTopics;
    }
}
