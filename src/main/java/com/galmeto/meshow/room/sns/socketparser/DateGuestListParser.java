/*
 * Builds the guest seat list from the "positions" array of a socket message, one DateSeat per
 * array entry, in array order. It also pushes each entry's sponsor into SponsorModel, so
 * parseGuestList both fills getSeats and updates that shared model. The list isn't cleared, so
 * each call appends another full set.
 */
package com.galmeto.meshow.room.sns.socketparser;

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.struct.Sponsor;
import com.galmeto.kkcommon.util.DateSeatParseUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.UI.vert.mgr.date.SponsorModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DateGuestListParser extends SocketBaseParser
{
	private final String tag = "DateGuestListParser";
	
	public ArrayList<DateSeat> getSeats()
	{
		return seats;
	}



	private ArrayList<DateSeat> seats = new ArrayList<DateSeat>();
	


	public DateGuestListParser(JSONObject _JSONObject)
	{
		super(_JSONObject);

	}
	
	public void parseGuestList()
	{
		try
		{
			String userListStr = getStringValue("positions");
			if(userListStr != null)
			{
				JSONArray userList = new JSONArray(userListStr);
				for (int j = 0; j < userList.length(); j++)
				{
					JSONObject item = (JSONObject) userList.get(j);
					JSONObject userJson = item.optJSONObject("user");
					// An entry with no user, or one that DateSeatParseUtil can't parse, still gets
					// an empty DateSeat, so list indexes keep matching seat positions.
					DateSeat dateSeat = null;
					if(userJson != null)
						dateSeat = DateSeatParseUtil.parseDateSeat(userJson);
					if(dateSeat == null)
						dateSeat = new DateSeat();
					// Only the value 1 locks the seat; 0, a missing key or any other number leaves
					// it unlocked.
					int isLock = item.optInt("isLock");
					if(isLock == 1)
						dateSeat.locked = true;
					else
						dateSeat.locked = false;
					
					// 赞助商
					JSONObject sponsorJson = item.optJSONObject("sponsor");
					if(sponsorJson != null){
						// The sponsor's position is the array index j, the same index that is
						// given to the seat below.
						Sponsor sponsor = DateParseUtil.parseSponsor(sponsorJson);
						if(sponsor != null)
							sponsor.position = j;
						SponsorModel.updateSponsor(sponsor);
					}
						
					
					
					dateSeat.seatType = item.optInt("type");
					
					dateSeat.position = j;
					
					seats.add(dateSeat);
				}
					
			} else{
				Log.d(tag, "userListStr=null");
			}
			
		} catch (JSONException e){
			e.printStackTrace();
		}
	}

}
