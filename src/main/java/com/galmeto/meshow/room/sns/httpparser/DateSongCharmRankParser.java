/*
 * Fills charmRankList from charmRankDTOList with seats built by DateParseUtil.parseSeat, but only
 * when TagCode is 0. Entries for which parseSeat returns null are skipped. The list is only ever
 * appended to, so entries build up across calls.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.meshow.room.sns.socketparser.DateParseUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DateSongCharmRankParser extends Parser{
	public ArrayList<RoomMember> charmRankList = new ArrayList<RoomMember>();
	@Override
	public long parseBody(String jsonStr) {
		long resultCode = -1L;
		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String tmp = json.optString("TagCode");
				if (tmp != null) {
					resultCode = Long.parseLong(tmp);
				}
			}
			if(resultCode == 0){
				//解析charmRankDTOList列表
				JSONArray m_JsonArray = null;
				// When the key is missing, optString yields an empty string; the JSONArray
				// constructor then throws, the inner catch logs it, and the result stays 0 with no
				// entries added.
				String tmp = json.optString("charmRankDTOList");
				if(tmp!=null){
					try {
						m_JsonArray = new JSONArray(tmp);
						for (int i = 0; i < m_JsonArray.length(); i++) {
							// Each element is cast to JSONObject; a non-object element throws
							// ClassCastException, which the outer catch handles, keeping the seats
							// added so far.
							DateSeat ds = DateParseUtil.parseSeat((JSONObject) m_JsonArray.get(i));
							if (ds != null) {
								charmRankList.add(ds);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultCode;
	}
}
