/*
 * Builds a UserProfile from a user info reply once TagCode is 0. It sets the basic fields, a
 * portrait URL joined to pathPrefix and medals merged from two keys, then RoomNodeBinder adds more
 * fields from the same JSON. Return codes differ from the sibling parsers: a missing TagCode
 * returns 0 with no profile, any exception returns -1, and a non-zero code is returned as it is.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkbasiclib.struct.UserMedal;
import com.galmeto.kkcommon.sns.http.parser.HtmlParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.socket.parser.RoomNodeBinder;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.Log;

import java.util.ArrayList;

import org.json.JSONObject;

/*
 * 用户基本信息解析类
 */
public class UserBaseInfoParser extends Parser {
	//json数据对应的key值 Keys of Json
	private final String logTag = "UserBaseInfoParser";
	private final String userIdKey = "userId";
	private final String nicknameKey = "nickname";
	private final String genderKey = "gender";
	private final String cityIdKey = "cityId";
	private final String birthdayKey = "birthday";
	private final String propsKey = "props";
	private final String portrait128Key = "portrait_path_128";
	private final String actorLevelKey = "actorLevel";
	private final String richLevelKey = "richLevel";
	private final String userMedalKey = "userMedal";
	private final String userMedalListKey = "userMedalList";
	private final String pathPrefixKey = "pathPrefix";
	//用户信息
	private UserProfile userProfile;
	
	@Override
	public long parseBody( String jsonStr ) {
		Log.logDoTaskMsgIn(logTag, jsonStr);
		long ret = -1;
		
		try {
			json = new JSONObject(jsonStr);
			if ( json.has("TagCode") )
			{
				String tagCode = json.getString("TagCode");

				if (tagCode != null)
				{
					ret = Long.parseLong(tagCode);
				}

				if (ret != 0) {
					return ret;
				}
				// The prefix is joined to the portrait path by plain concatenation.
				String pathPrex = getString(pathPrefixKey);
				
				userProfile = new UserProfile();
				userProfile.setUserId(getLong2(userIdKey));
				userProfile.setNickName(getString(nicknameKey));
				userProfile.setPortrait128Url(pathPrex + getString(portrait128Key));
				userProfile.setSex(getInt2(genderKey));
				userProfile.setCityId( getInt2(cityIdKey) );
				userProfile.actorLevel = getInt2(actorLevelKey);
				userProfile.setBirthday(getString(birthdayKey));
				
				// medal List
				ArrayList<UserMedal> userMedals = null;
				// Medals from "userMedal" come first. Those from "userMedalList" are appended to
				// them, or become the whole list when the first key is absent.
				if (json.has(userMedalKey)) {
					String each = json.getString(userMedalKey);
					if (each != null) {
						userMedals = HtmlParser.parseUserMedals(each);
					}
	
				}
				if (json.has(userMedalListKey)) {
					String mk = json.getString(userMedalListKey);
					if (userMedals == null) {
						userMedals = HtmlParser.parseUserMedals(mk);
					} else {
						userMedals.addAll(HtmlParser.parseUserMedals(mk));
					}
				}
				// When neither key exists, setMedalList is not called.
				if (userMedals != null) {
					userProfile.setMedalList(userMedals);
				}
				// Runs last, after every setter above, and gets the whole reply object.
				RoomNodeBinder.bindProfile(userProfile, json);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// This -1 also covers a non-numeric TagCode, because NumberFormatException is caught
			// here as an Exception.
			return -1;
		}
		
		// Reached both after a full parse and when TagCode is missing, so a 0 alone does not mean
		// userProfile was built.
		return 0;
	}
}
