/*
 * Parses a follow response and records the followed id in CommonSetting. TagCode is read first;
 * followId and followFansCount are taken only when followFansList has exactly one entry.
 */
package com.galmeto.kkcommon.sns.http.parser;

import com.galmeto.kkcommon.CommonSetting;

import org.json.JSONArray;
import org.json.JSONObject;

public class FollowParser extends Parser
{

	private long followId;
	private int followFansCount;

	public long getFollowId() {
		return  followId;
	}
	
	@Override
	public long parseBody(String s)
	{
		long tag = -1;
		try
		{
			JSONObject json = new JSONObject(s);
			if (json.has("TagCode"))
			{
				String tagCode = json.getString("TagCode");
				if (null != tagCode)
				{
					tag = Long.parseLong(tagCode);
				}
			}
			if (json.has("followFansList")) {
				JSONArray jsonArray = json.getJSONArray("followFansList");
				if (jsonArray.length() == 1) {
					this.followId = jsonArray.getJSONObject(0).getLong("followId");
					this.followFansCount = jsonArray.getJSONObject(0).getInt("followFansCount");
				}
			}
			// On success (tag 0) an id is added only once, because hasInFollows skips repeats, so
			// a follows count of 5 becomes 6 only for a new id. Without a one-entry list, followId
			// keeps its earlier value, which is 0 on a fresh instance.
			if (tag == 0 && !CommonSetting.getInstance().hasInFollows(followId))
			{
				CommonSetting.getInstance().add2FollowIds(followId);
				int followsCount = CommonSetting.getInstance().getFollowsCount() + 1;
				CommonSetting.getInstance().setFollowsCount(followsCount);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return tag;
	}
}
