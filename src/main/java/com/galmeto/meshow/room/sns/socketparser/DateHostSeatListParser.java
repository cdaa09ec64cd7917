/*
 * Builds the host's seat list from "positionInfoDTOList", taking a host, a guest or an applicant
 * from each entry and tagging it with the entry's type. parseHostSeatList must run before getSeats
 * has content, and each call appends to the list.
 */
package com.galmeto.meshow.room.sns.socketparser;

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.util.DateSeatParseUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DateHostSeatListParser extends SocketBaseParser
{
	public ArrayList<DateSeat> getSeats()
	{
		return seats;
	}



	private ArrayList<DateSeat> seats = new ArrayList<DateSeat>();
	


	public DateHostSeatListParser(JSONObject _JSONObject)
	{
		super(_JSONObject);

	}
	
	public void parseHostSeatList()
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
					// Keys are checked in the order compereDTO, guestInfoDTO, applyUserInfoDTO. An
					// entry with several keys uses only the first one found, and an entry with
					// none adds nothing, so list indexes need not match entry indexes. No position
					// is set on any seat.
					if(item.has("compereDTO")){
						// 主持人
						DateSeat host = DateSeatParseUtil.parseDateSeat(item.optJSONObject("compereDTO"));
						if(host != null){
							host.seatType = item.optInt("type");
							seats.add(host);
						}
					}else if(item.has("guestInfoDTO")){
						// 嘉宾
						DateSeat guest = DateSeatParseUtil.parseDateSeat(item.optJSONObject("guestInfoDTO"));
						if(guest != null){
							guest.seatType = item.optInt("type");
							seats.add(guest);
						}
					}else if(item.has("applyUserInfoDTO")){
						// 报名用户
						DateSeat apply = DateSeatParseUtil.parseDateSeat(item.optJSONObject("applyUserInfoDTO"));
						// Applicants are kept but marked onSeat false, which separates them from
						// host and guest seats.
						if(apply != null){
							apply.seatType = item.optInt("type");
							apply.onSeat = false;
							seats.add(apply);
						}
						
					}
				}
					
			}
			
		} catch (JSONException e){
			e.printStackTrace();
		}
	}

}
