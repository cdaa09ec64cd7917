/*
 * Reads a city code from a JSON response, on top of the status that RcParser's parseBody returns.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.RcParser;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCityByGpsParser extends RcParser{
	
	public int city;

    @Override
    public long parseBody(String jsonStr) {
        long status = super.parseBody(jsonStr);
        try {
			// The body is parsed again here and city is read whatever the status is; optInt gives
			// 0 when city is missing.
			JSONObject json = new JSONObject(jsonStr);
			city = json.optInt("city");
		} catch (JSONException e) {
			e.printStackTrace();
		}

        return status;
    }
}
