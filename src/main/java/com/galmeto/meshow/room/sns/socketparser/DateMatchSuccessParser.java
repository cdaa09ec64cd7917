/*
 * Collects the matched users from the "users" array of a match message as DateSeat objects.
 * parseMatchUsers fills the list that getUsers returns, appending on every call.
 */
package com.galmeto.meshow.room.sns.socketparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.util.DateSeatParseUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DateMatchSuccessParser extends SocketBaseParser
{
	private final String tag = "DateExpressionParser";
	
	
	public List<DateSeat> getUsers() {
		return users;
	}

	private List<DateSeat> users = new ArrayList<DateSeat>();


	public DateMatchSuccessParser(JSONObject _JSONObject)
	{
		super(_JSONObject);

	}
	
	
	public void parseMatchUsers()
	{
		String userListStr = jsonObject.optString("users");
		// An absent key reads as an empty string and leaves the list empty.
		if(!TextUtils.isEmpty(userListStr)){
			try {
				JSONArray userList = new JSONArray(userListStr);
				for (int j = 0; j < userList.length(); j++) {
					Object item = userList.get(j);
					// Entries that aren't JSON objects, and entries DateSeatParseUtil can't parse,
					// are skipped rather than stopping the loop.
					if (item instanceof JSONObject){
						DateSeat dateSeat = DateSeatParseUtil.parseDateSeat((JSONObject)item);
						if(dateSeat != null)							
							users.add(dateSeat);
					}
				}
					
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
