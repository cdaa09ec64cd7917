/*
 * Handles the reply to an unfollow request for the actor id given at construction. On a zero
 * TagCode it updates the shared CommonSetting state.
 */
package com.galmeto.kkcommon.sns.http.parser;

import com.galmeto.kkcommon.CommonSetting;

import org.json.JSONObject;

public class CancelFollowParser extends Parser {

	private long actorId;
	
	public CancelFollowParser(long actorId) {
		this.actorId = actorId;
	}
	
	public long getActorId() {
		return actorId;
	}

	@Override
	public long parseBody(String jsonStr) {
		
		long code = -1;
		try {
			// A local variable, so this parser never sets the inherited json field.
			JSONObject json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String value = json.getString("TagCode");
				if (value != null) {
					code = Long.parseLong(value);
				}
			}
			// Runs only for code 0: it sets the refresh flag, calls cancelFollow with the stored
			// id, and writes the follow count back one lower, so 12 becomes 11.
			if (code == 0L) {
				CommonSetting.getInstance().setPublishRefresh(true);
				CommonSetting.getInstance().cancelFollow(actorId);
				int count = CommonSetting.getInstance().getFollowsCount();
				count -= 1;
				CommonSetting.getInstance().setFollowsCount(count);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}
	
}
