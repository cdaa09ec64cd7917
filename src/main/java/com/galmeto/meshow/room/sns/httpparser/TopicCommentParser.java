/*
 * Collects the "content" strings of the "commentList" and "topicList" arrays into two public
 * lists. The TagCode is returned, but here it does not stop the lists from being read.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicCommentParser extends Parser {
	public List<String> comments;
	public List<String> topics;
	
	private final String logTag = "TopicCommentParser";
	
	private final String commentListKey = "commentList";
	private final String topicListKey = "topicList";
	
	/**
	 * Appends each element's "content" in array order and skips elements that lack it. Any
	 * exception ends the loop and is only printed, so the caller gets the items added so far and
	 * cannot tell a short list from a failed one.
	 */
	public static void addContents(JSONArray array, List<String> list) {
		JSONObject json;
		try {
			for (int i = 0; i < array.length(); i++) {
					json = (JSONObject)array.get(i);
					if (json.has("content")) {
						list.add(json.getString("content"));
					}
					
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public long parseBody(String jsonStr) {
		Log.logDoTaskMsgIn(logTag, "jsonStr->" + jsonStr);
		long ret = -1;
		try {
			json = new JSONObject(jsonStr);
			// code stays -1 when there is no TagCode. It is copied to ret only after both arrays
			// are read, so an exception there makes the method return -1.
			long code = -1;
			if ( json.has("TagCode") )
			{
				String tagCode = json.getString("TagCode");

				if (tagCode != null)
				{
					code = Long.parseLong(tagCode);
				}
			}
				
			if (json.has(commentListKey)) {
				// A new list is made only when the key exists. Otherwise the list from an earlier
				// call, or null, remains.
				comments = new ArrayList<String>();
				addContents(json.getJSONArray(commentListKey), comments);
			}
			
			if (json.has(topicListKey)) {
				topics = new ArrayList<String>();
				addContents(json.getJSONArray(topicListKey), topics);
			}
			ret = code;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}

}
