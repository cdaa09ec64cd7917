package com.galmeto.meshow.room.sns.socketparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;
import com.galmeto.kkcommon.struct.DateChoose;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DateHostChooseResultParser extends SocketBaseParser
{
	private final String tag = "DateHostChooseResultParser";
	
	public List<DateChoose> getHostChoices() {
		return hostChoices;
	}

	private List<DateChoose> hostChoices = new ArrayList<DateChoose>();
	


	public DateHostChooseResultParser(JSONObject _JSONObject)
	{
		super(_JSONObject);

	}
	
	public void parseHostChoices()
	{
		String choicesStr = jsonObject.optString("list");
		if(!TextUtils.isEmpty(choicesStr)){
			try {
				JSONArray array = new JSONArray(choicesStr);
				
				for(int i = 0; i < array.length(); i ++){
					JSONObject item = (JSONObject) array.get(i);
					DateChoose choose = new DateChoose();
					choose.fromUserId = item.optLong("from");
					choose.toUserId = item.optLong("to");
					choose.total = item.optInt("total");
					hostChoices.add(choose);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
