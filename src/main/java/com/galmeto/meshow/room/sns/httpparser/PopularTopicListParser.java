/*
 * Reads a topic-list response. parseBody gathers three path prefixes and checks "TagCode". Only on
 * code 0 does it convert each entry of "topicList" through parseTopic and append the result to
 * topics. Only pathPrefix is handed to parseTopic. topics is never cleared, so a second parseBody
 * on the same instance appends to the earlier results.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.struct.NewsTopic;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopularTopicListParser extends Parser{

	private final String topicListKey = "topicList";
	private final String pathPrefixKey = "pathPrefix";
	private final String mediaPathPrefixKey = "mediaPathPrefix";
	private final String videoPathPrefixKey = "videoPathPrefix";
	
	private ArrayList<NewsTopic> topics = new ArrayList<NewsTopic>();

	public ArrayList<NewsTopic> getTopics() {
		return topics;
	}

	/**
	 * Builds a NewsTopic field by field from fixed keys. "content" is read with getString, so if
	 * it is missing, publishTime is already set, the later fields keep their defaults, and the
	 * partial object is still returned.
	 */
	public NewsTopic parseTopic(JSONObject topicJson,String pathPrefix) {
    	NewsTopic news = new NewsTopic();
    	try {
        	news.publishTime = topicJson.optLong("topicId");
        	news.title = topicJson.getString("content");
        	news.linkUrl = topicJson.optString("introduction");
          	// The key for topicType comes from getCountTotalKey, which a subclass can override to
          	// read a different count.
          	news.topicType = topicJson.optInt(getCountTotalKey());
          	if(topicJson.has("imageUrl"))
          	{
          		// The image path is joined only when "imageUrl" exists; otherwise imageUrl keeps
          		// its default.
          		news.imageUrl = Util.concatPath(pathPrefix,
 					 topicJson.getString("imageUrl"));
          	}
		} catch (Exception e) {
			e.printStackTrace();
		}    	
    
    	return news;
    }
	
	@Override
	public long parseBody(String jsonValue) {
		long tag = -1;
		try {
			json = new JSONObject(jsonValue);
			String mediaPathPrefix = "";
			if(json.has(mediaPathPrefixKey)){
				mediaPathPrefix = json.getString(mediaPathPrefixKey);
			}
			String pathPrefix = "";
			if (json.has(pathPrefixKey)) {
				pathPrefix = json.getString(pathPrefixKey);
			}
			String videoPathPrefix = "";
			if(json.has(videoPathPrefixKey)){
				videoPathPrefix = json.getString(videoPathPrefixKey);
			}
			
			if (json.has("TagCode")) {
				String tagCode = json.getString("TagCode");
				if (tagCode != null) {
					tag = Long.parseLong(tagCode);
				} else {
					tag = -1;
				}

				// A nonzero code returns before the list is touched, leaving topics empty.
				if (tag != 0) {
					return tag;
				}
				JSONArray topicsJson = json.optJSONArray(topicListKey);
				if(topicsJson!=null){
					for(int i=0; i<topicsJson.length(); i++)
	    			{
	    				NewsTopic topic = parseTopic(topicsJson.getJSONObject(i), pathPrefix);
						if(topic != null){
							topics.add(topic);
						}
		
	    			}
				}
			

			}
		} catch (Exception e) {
			// Any failure, such as bad JSON or a list element that is not an object, returns -103;
			// topics added before the failure stay in the list.
			e.printStackTrace();
			tag = -103;
		}
		return tag;
	}
	 /**
	  * Overridable hook naming the JSON key that parseTopic reads into topicType.
	  */
	 public String getCountTotalKey()
	{
		 return "countTotal";
	}
}
