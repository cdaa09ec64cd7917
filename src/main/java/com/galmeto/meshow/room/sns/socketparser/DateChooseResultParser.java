/*
 * Turns the "choices" array of a socket message into DateChoose records, each pairing a from user,
 * a to user and a total. Call parseChoices before getChoices, because the list starts empty and
 * fills only then.
 */
package com.galmeto.meshow.room.sns.socketparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;
import com.galmeto.kkcommon.struct.DateChoose;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DateChooseResultParser extends SocketBaseParser
{
	private final String tag = "DateChooseResultParser";
	
	public List<DateChoose> getChoices() {
		return choices;
	}

	private List<DateChoose> choices = new ArrayList<DateChoose>();
	


	public DateChooseResultParser(JSONObject _JSONObject)
	{
		super(_JSONObject);

	}
	
	public void parseChoices()
	{
		// A missing key gives an empty string, so nothing is parsed.
		String choicesStr = jsonObject.optString("choices");
		if(!TextUtils.isEmpty(choicesStr)){
			try {
				JSONArray array = new JSONArray(choicesStr);
				
				// Missing from, to or total fields become 0. A JSONException stops the loop but
				// keeps the choices already added, and a repeat call appends them again.
				for(int i = 0; i < array.length(); i ++){
					JSONObject item = (JSONObject) array.get(i);
					DateChoose choose = new DateChoose();
					choose.fromUserId = item.optLong("from");
					choose.toUserId = item.optLong("to");
					choose.total = item.optInt("total");
					choices.add(choose);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
