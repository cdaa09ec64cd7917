/*
 * Builds the host-side seat list from "positionInfoDTOList", one DateSeat per entry, where an
 * entry can hold a guest, a sponsor and a host. Each entry's sponsor is pushed to SponsorModel and
 * each parsed host to DateSongIdentityModel. A single parseHostGuestList call therefore updates
 * those shared models as well as filling getSeats.
 */
package com.galmeto.meshow.room.sns.socketparser;

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.struct.Sponsor;
import com.galmeto.kkcommon.util.DateSeatParseUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateSongIdentityModel;
import com.galmeto.meshow.room.UI.vert.mgr.date.SponsorModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DateHostGuestListParser extends SocketBaseParser
{
	private final String tag = "DateHostGuestListParser";
	
	public ArrayList<DateSeat> getSeats()
	{
		return seats;
	}



	private ArrayList<DateSeat> seats = new ArrayList<DateSeat>();
	


	public DateHostGuestListParser(JSONObject _JSONObject)
	{
		super(_JSONObject);

	}
	
	public void parseHostGuestList()
	{
		try
		{
			String userListStr = getStringValue("positionInfoDTOList");
			if(userListStr != null)
			{
				JSONArray userList = new JSONArray(userListStr);
				for (int j = 0; j < userList.length(); j++)
				{
					JSONObject item = (JSONObject) userList.get(j);
					JSONObject userJson = item.optJSONObject("guestInfoDTO");
					// Starts as the guest, or as an empty seat when there is none. It may then be
					// replaced by the sponsor and finally by the host, so a host in the entry wins
					// over both.
					DateSeat dateSeat = null;
					if(userJson != null)
						dateSeat = DateSeatParseUtil.parseDateSeat(userJson);
					if(dateSeat == null)
						dateSeat = new DateSeat();
					int type = item.optInt("type");					
					
					// 赞助商
					JSONObject sponsorJson = item.optJSONObject("sponsorDTO");
					if(sponsorJson != null){
						Sponsor sponsor = DateParseUtil.parseSponsorDto(sponsorJson);
						if(sponsor != null)
							SponsorModel.updateSponsor(sponsor);
						// For a sponsor with state 1, the seat becomes a fresh parse of the same
						// sponsor JSON, marked with position -1.
						if(sponsor != null && sponsor.state == 1){
							dateSeat = DateParseUtil.parseSponsorDto(sponsorJson)	;		
							dateSeat.position = -1;
						}
					}
					
					// 主持人
					JSONObject hostJson = item.optJSONObject("compereDTO");
					if(hostJson != null){
						DateSeat host = DateSeatParseUtil.parseDateSeat(hostJson);
						if(host != null)
							DateSongIdentityModel.setIdentitySeat(host);
						// The seat put in the list is parsed anew from hostJson and given position
						// -1, replacing any guest or sponsor chosen above.
						host = DateSeatParseUtil.parseDateSeat(hostJson);
						if(host != null){
							host.position = -1;
							dateSeat = host;
						}
					}					
					
					
					// The entry's type goes on whichever object ended up as the seat. Guest seats
					// get no position here, unlike in the guest list parser.
					dateSeat.seatType = type;
					
					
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
