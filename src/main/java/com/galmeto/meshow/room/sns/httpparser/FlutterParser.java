/*
 * Builds a list of Flutter entries from a response whose emoticonList value is a JSON array, and
 * returns TagCode as the status. Each entry may carry its own nested array of tag strings. The
 * public flutters list is created once per instance and parseBody appends to it. getFlutters
 * therefore returns that same list, holding entries from every call.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.struct.Flutter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlutterParser extends Parser
{
	private final String tag = FlutterParser.class.getSimpleName();

	public ArrayList<Flutter> flutters = new ArrayList<Flutter>();

	@Override
	public long parseBody(String jsonStr)
	{
		try
		{
			// Without a TagCode key the whole block is skipped and -1 is returned.
			long status = -1;
			json = new JSONObject(jsonStr);
			boolean hasTagCode = json.has("TagCode");
			if (hasTagCode) {
				String tagCodeStr = json.getString("TagCode");
				if (null != tagCodeStr) {
					status = Long.parseLong(tagCodeStr);
				}
				if (status != 0)
					return status;

				String flutterList = getString("emoticonList");
				if (!TextUtils.isEmpty(flutterList)) {
					// Failures inside the list, such as an element that is not an object, are
					// caught here. The entries added before the failure stay in flutters, and the
					// method still returns the 0 status.
					try {
						JSONArray jsonArray = new JSONArray(flutterList);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jObj = (JSONObject) jsonArray.get(i);
							Flutter flutter = new Flutter();
							flutter.url = jObj.optString("desc");
							flutter.ids = jObj.optString("keyword");
							flutter.updateTime = jObj.optLong("startTime");
							flutter.version = jObj.optLong("endTime");
							// This value is itself parsed as a JSON array of strings; when it is
							// absent or empty, tags stays unset.
							String jTags = jObj.optString("emoticonURL");
							if (!TextUtils.isEmpty(jTags)) {
								flutter.tags = new ArrayList<String>();
								JSONArray jArray = new JSONArray(jTags);
								for (int j = 0; j < jArray.length(); j++) {
									flutter.tags.add(jArray.getString(j));
								}
							}
							flutters.add(flutter);
						}
					} catch (Exception e) {
						Log.logError(tag, "get flutter failed");
						e.printStackTrace();
					}

				} else {
					Log.logError(tag, "flutter List null");
				}
			}
			return status;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Reached when the body is not valid JSON or TagCode is not a number.
		return -1;
	}

	public List<Flutter> getFlutters()
	{
		return flutters;
	}
}
