/*
 * Turns the message box summary response into one MsgSheet per messageList entry, each carrying a
 * category's type, latest text, time and count. parseBody replaces messages on every call and
 * fills total and the list only when TagCode is 0. It returns that code, or -1 when TagCode is
 * missing or the JSON is invalid. Exceptions are printed and leave the sheets built so far.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.struct.AbstractMsg;
import com.galmeto.kkcommon.struct.MsgSheet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息盒子返回数据
 *
 */
public class UserMessageBoxParser extends Parser
{

	public ArrayList<AbstractMsg> messages;

	public int total;

	
	@Override
	public long parseBody( String jsonStr)
	{
		long retCode = -1;

		try
		{
			messages = new ArrayList<AbstractMsg>();
			json = new JSONObject(jsonStr);
			if (json.has("TagCode"))
			{
				String code = getString("TagCode");
				if (code != null)
				{
					retCode = Long.parseLong(code);
				}

				if (retCode == 0)
				{					
					total = getInt2("total");
					String pathPrefix = getString("pathPrefix");
					if (json.has("messageList"))
					{
						JSONArray jsonArray = json.getJSONArray("messageList");
						for (int i = 0; i < jsonArray.length(); i++)
						{
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							MsgSheet msgSheet = new MsgSheet();

							// Type 1 entries describe a room: sheet id, title and thumbnail come
							// from context, roomname and the room portrait, while other types get
							// only a user portrait.
							if (getIntFrom(jsonObject, "msgType") == 1) 
							{
								msgSheet.sheetId = getLongFrom(jsonObject, "context");
								msgSheet.mTitle = getStringFrom(jsonObject, "roomname");
								// Skipped when missing or empty, so the thumbnail is never just
								// pathPrefix.
								if (jsonObject.has("roomportrait_path_48") && !TextUtils.isEmpty(getStringFrom(jsonObject, "roomportrait_path_48"))) {
									String portrait = pathPrefix + getStringFrom(jsonObject, "roomportrait_path_48");
									msgSheet.mThumb = portrait;
								}
							}
							else 
							{
								if (jsonObject.has("portrait_path_48") && !TextUtils.isEmpty(getStringFrom(jsonObject, "portrait_path_48"))) {
									String portrait = pathPrefix + getStringFrom(jsonObject, "portrait_path_48");
									msgSheet.mThumb = portrait;
								}
							}

							msgSheet.mAccountUserId = getLongFrom(jsonObject, "to");
							msgSheet.mType = getIntFrom(jsonObject, "msgType");							
							getLongFrom(jsonObject, "target");
							String message = getStringFrom(jsonObject,"message");
							// For types 3 and 9 the nickname is joined to the message with no
							// separator: nickname A and message " likes this" give "A likes this".
							if(msgSheet.mType == 3 || msgSheet.mType == 9) 
							{
								msgSheet.mContent = getStringFrom(jsonObject,"nickname") + message;
							}
							else 
							{
								msgSheet.mContent = message;
							}
							msgSheet.mTime = getLongFrom(jsonObject, "msgtime");
							// sheetType holds the entry's count value.
							msgSheet.sheetType = getIntFrom(jsonObject, "count");
							messages.add(msgSheet);
						}
					}
				}
			}		
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return retCode;
	}
}
