/*
 * Parses a finish-task response: it reads the numeric TagCode, then refills the inherited task
 * list, both check-in info fields and the gold coin balance, and returns the tag code. All body
 * fields are read whenever TagCode exists, whatever its value. Any exception is printed, and the
 * tag parsed so far is returned, which is -1 if TagCode itself failed.
 */
package com.galmeto.kkcommon.sns.http.parser;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class FinishTaskParser extends GetUserTaskListParser
{
	public long goldCoin;
	@Override
	public long parseBody(String s)
	{
		long tag = -1;
		try
		{
			// Stored in the inherited json field, not a local, before any of the inherited getters
			// below are called.
			json = new JSONObject(s);
			if (json.has("TagCode"))
			{
				String tagCode = json.getString("TagCode");
				if (null != tagCode)
				{
					tag = Long.parseLong(tagCode);
				}
				// userTaskList arrives as a string holding JSON array text, so it is parsed a
				// second time before parseTasks.
				String userTaskList = this.getString("userTaskList");
				if(!TextUtils.isEmpty(userTaskList)){
					JSONArray jsonArray = new JSONArray(userTaskList);
					this.parseTasks(jsonArray);
				}
				String checkIn27 = this.getString("checkIn_10000027_info");
				if(!TextUtils.isEmpty(checkIn27)){
					JSONObject checkIn = new JSONObject(checkIn27);
					this.checkIn10000027Info = parseCheckInInfo(checkIn, 10000027L);
				}
				String checkIn28 = this.getString("checkIn_10000028_info");
				if(!TextUtils.isEmpty(checkIn28)){
					JSONObject checkIn=new JSONObject(checkIn28);
					this.checkIn10000028Info = parseCheckInInfo(checkIn, 10000028L);
				}
				goldCoin = this.getLong2("goldCoin");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return tag;
	}

}
