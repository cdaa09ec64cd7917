/*
 * Reads the user id, the speakLoud values and a list of VolumeNode entries into public fields.
 * parseBody returns the TagCode and sets fields only after a 0 code. Each field is assigned only
 * when its key is present, so absent keys keep the earlier or default value. nodes is only
 * appended to, so reusing an instance accumulates entries. JSON errors outside the list return -1,
 * while errors inside the list are printed and keep the nodes already added.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.struct.VolumeNode;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VolumeParser extends Parser
{
	public int speakLoud  ;
	public int speakLoudPrice  ;
	public int speakStarLevelLimit  ;
	public int speakUseTimeLimit  ;
	public long userId  ;
    public ArrayList<VolumeNode> nodes = new ArrayList<VolumeNode>();  
  
	private final String logTag = "GiftParser";
	private final String userIdKey = "userId";
	private final String listKey = "list";
	private final String speakLoudKey = "speakLoud";
	private final String speakStarLevelLimitKey = "speakStarLevelLimit";
	private final String speakUseTimeLimitKey = "speakUseTimeLimit";
	private final String speakLoudPriceKey = "speakLoudPrice";
	
	@Override
	public long parseBody( String jsonStr)
	{
		Log.logDoTaskMsgIn(logTag, "jsonStr->" + jsonStr);
		long code = -1;
		try
		{
			json = new JSONObject(jsonStr);
			if (json.has("TagCode"))
			{
				String tag = getString("TagCode");
				// An empty tag leaves the code at -1, which the next check returns.
				if (tag != null && !TextUtils.isEmpty(tag))
				{
					code = Long.parseLong(tag);
				}
	
				if (code != 0)
				{
					return code;
				}
			if (json.has(userIdKey))
				userId = json.getLong(userIdKey);
			
			if (json.has(speakLoudKey))
				speakLoud = json.getInt(speakLoudKey);
	
			if (json.has(speakStarLevelLimitKey))
				speakStarLevelLimit = json.getInt(speakStarLevelLimitKey);
			if (json.has(speakUseTimeLimitKey))
				speakUseTimeLimit = json.getInt(speakUseTimeLimitKey);
	
			if (json.has(speakLoudPriceKey))
				speakLoudPrice = json.getInt(speakLoudPriceKey);	
	
			if (json.has(listKey))
			{
				String listTemp = json.getString(listKey);
				try
				{
					// getString turns a JSON null into the text null, which is skipped here rather
					// than parsed.
					if(listTemp != null && !"null".equals(listTemp))
					{
					JSONArray array = new JSONArray(listTemp);
					
						int len = array.length();
	
						if (len > 0)
						{
							for (int i = 0; i < len; i++)
							{
								// Null elements are skipped, while a non-object element fails the
								// cast and ends the loop in the inner catch.
								if (array.get(i) != null && !array.get(i).toString().equals("null"))
								{
									JSONObject jsonObject = (JSONObject) array.get(i);
	                                VolumeNode node = new VolumeNode();
	
									// A node is added only when it has utId; ticketId and
									// remainCount are optional and otherwise keep VolumeNode's
									// defaults.
									if (jsonObject.has("utId"))
									{
										node.utId = jsonObject.getLong("utId");
									if (jsonObject.has("ticketId"))
										node.ticketId = jsonObject.getLong("ticketId");
									if (jsonObject.has("remainCount"))
										node.remainCount = jsonObject.getInt("remainCount");
							  
									nodes.add(node);
									}
								}
							} 
						}
					}
				} catch (Exception e) {
					// The code, already 0 here, is still returned after a list error.
					e.printStackTrace();
				}
	
			}
		     
		}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			// This also covers a key that is present with a non-numeric value, such as a speakLoud
			// that is not a number.
			return -1;
		}
		return code;
	}


	
}
