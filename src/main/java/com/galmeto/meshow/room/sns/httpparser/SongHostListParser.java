/*
 * Reads a host seat list reply. The TagCode string becomes the return value, and each object in
 * "compereDTOList" that DateParseUtil turns into a non-null DateSeat is appended to seatList.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.meshow.room.sns.socketparser.DateParseUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SongHostListParser extends Parser {
	/**
	 * Only parseBody fills this list and nothing clears it, so a second parse on the same instance
	 * adds to the earlier seats.
	 */
	public ArrayList<DateSeat> seatList;

	public SongHostListParser()
	{
		seatList = new ArrayList<DateSeat>();
	}
	
	@Override
	public long parseBody(String jsonStr) 
	{
		long ret = -1;
		try
		{
			json = new JSONObject(jsonStr);
			if ( json.has("TagCode") )
			{
				String tagCode = json.getString("TagCode");

				if (tagCode != null)
				{
					// Seats are still collected when this code is non-zero. With no TagCode
					// nothing is read and -1 is returned.
					ret = Long.parseLong(tagCode);
				}

				JSONArray jsonArray = json.optJSONArray("compereDTOList");
				if (null != jsonArray) {
					JSONObject obj;
					for ( int i = 0; i < jsonArray.length(); i++ )
					{
						 obj = jsonArray.getJSONObject(i);
						 if (null != obj) {
							 DateSeat ds = DateParseUtil.parseSeat(obj);
							 if (null != ds) {
								 seatList.add(ds);
							 }
						 }
					}
				}
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return ret;
	}

}
