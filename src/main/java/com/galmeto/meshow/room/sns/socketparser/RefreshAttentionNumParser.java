/*
 * Handles a follow or unfollow message. parseAttention reads the count, builds a RoomMember for
 * the acting user, and stores the action, room and followed user in public fields. When the acting
 * user is the logged-in user and follows an id that is not yet known, it also updates the shared
 * CommonSetting follow list and count. getCount and getFansCount return the same value, as do
 * getMember and getUser.
 */
package com.galmeto.meshow.room.sns.socketparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RefreshAttentionNumParser extends SocketBaseParser {
	/**
	 * Stays -1 until parseAttention runs.
	 */
	private int count = -1;
	public RoomMember member;
	final String propListKey = "sPropList";
	public boolean isFollow;
	public long roomId;
	public long followedId;
	public String followedNick;
	public RefreshAttentionNumParser(JSONObject jsonObject) {
		super(jsonObject);
	}

	public int getCount() {
		return count;
	}
	public RoomMember getMember(){
		return member;
	}

	public int getFansCount() {
		return count;
	}

	public RoomMember getUser() {
		return member;
	}
	public void parseAttention(){
		count = getInt("count");
		member = new RoomMember();
		member.setUserId(getLong("userId"));
		member.setNickName(getString("userNick"));
		if (jsonObject.has(propListKey)) {
			String propList = getString(propListKey);
			// The VIP value comes from the prop list array through Util.findTargetCode, only when
			// sPropList is present and not empty.
			if (!TextUtils.isEmpty(propList)) {
				JSONArray propListArray = null;
				try {
					propListArray = new JSONArray(propList);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				member.setVip(Util
						.findTargetCode(propListArray));
			}
		}
		member.setRank(getInt("isRoomAdmin"));
		// mysType 1 marks the member as mys; any other value clears it.
		member.setMys(getInt("mysType") == 1);
		// action 1 means follow; any other value, including 0, leaves isFollow false.
		isFollow = getInt("action") == 1 ? true : false;
		roomId = getLong("roomId");
		followedId = getLong("followedId");
		followedNick = getString("followedNick");
		// the current user followed a new id: record it and bump the local follow count
		if(getLong("userId") == CommonSetting.getInstance().getUserId()
				&& isFollow && !CommonSetting.getInstance().hasInFollows(followedId)){
			// The hasInFollows check keeps a repeated follow for the same id from raising the
			// count twice; nothing in this method lowers the count.
			CommonSetting.getInstance().add2FollowIds(followedId);
			int followCount = CommonSetting.getInstance().getFollowsCount();
			followCount++;
			CommonSetting.getInstance().setFollowsCount(followCount);
		}
	}
	
}
