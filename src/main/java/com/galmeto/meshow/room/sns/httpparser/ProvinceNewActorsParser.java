/*
 * Converts the "areaList" array of a response into AreaActors entries (area id, area name, added
 * count, total) appended to actors. This happens only when TagCode is 0. The values come through
 * the base helpers getIntFrom and getStringFrom. actors is never cleared, so repeated parsing
 * accumulates entries.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.meshow.struct.AreaActors;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProvinceNewActorsParser extends Parser {
	private final String areaListKey = "areaList";
	private final String areaIdKey = "areaId";
	private final String areaKey = "area";
	private final String addKey = "add";
	private final String totalKey = "total";
	
	private ArrayList<AreaActors> actors = new ArrayList<AreaActors>();
	
	public ArrayList<AreaActors> getActors() {
		return actors;
	}
	
	@Override
	public long parseBody(String jsonStr) {
		long tag = -1;
		try {
			json = new JSONObject(jsonStr);
			if(json.has("TagCode")) {
				String tagCode = json.getString("TagCode");
				if(tagCode != null) {
					tag = Long.parseLong(tagCode);
				}
				if(tag != 0) {
					return tag;
				}
				// A missing areaList returns 0 with an empty list.
				if(json.has(areaListKey))
				{
					JSONArray tmp = json.getJSONArray(areaListKey);
					for(int i = 0; i < tmp.length(); ++i) {
						JSONObject tmp2 = tmp.getJSONObject(i);
						AreaActors actor = new AreaActors();
						actor.setAreaId(getIntFrom(tmp2, areaIdKey));
						actor.setArea(getStringFrom(tmp2, areaKey));
						actor.setAdd(getIntFrom(tmp2, addKey));
						actor.setTotal(getIntFrom(tmp2, totalKey));
						actors.add(actor);
					}
				}
				
			}
		} catch (Exception e) {
			// A failure stops the loop; areas already added remain, and the parsed code is still
			// returned.
			e.printStackTrace();
		}
		
		return tag;
	}

}
