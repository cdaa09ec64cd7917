/*
 * Parses a game list response into GameInfo objects, puts the response's pathPrefix in front of
 * each icon path, and returns TagCode as the status. Entries are appended to the public games
 * list, which is created once per instance, so repeated calls add up. currentGame holds the object
 * being filled and ends up pointing at the last game added.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.struct.GameInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameListParser extends Parser{
	public List<GameInfo> games = new ArrayList<GameInfo>();
	private GameInfo currentGame = null;
	private static final String tag = "GameListParser";
	@Override
	public long parseBody(String jsonStr) {
		Log.logDoTaskMsgIn(tag, "jsonStr->" + jsonStr);
		try {
			json = new JSONObject(jsonStr);
			boolean hasTagCode = json.has("TagCode");
			if(hasTagCode){
				String tagCode = json.getString("TagCode");
				long status = -1L;
				if (tagCode != null) {
					status = Long.parseLong(tagCode);
				}
				if (status != 0) {
					return status;
				}
				// A missing pathPrefix becomes an empty string, so icon values are then used as
				// they are. With prefix "a/" and icon "b.png", the cover is "a/b.png".
				String pathPrefix = json.has("pathPrefix") ? json.getString("pathPrefix") : "";
				// getString throws when gameList is absent, and the outer catch turns that into -1
				// even though TagCode was 0.
				String gList = json.getString("gameList");
				if(!TextUtils.isEmpty(gList)){
					JSONArray jsonArray = new JSONArray(gList);
					for (int i = 0; i < jsonArray.length(); i++) {
						currentGame = new GameInfo();
						JSONObject jObj = (JSONObject) jsonArray.get(i);
						if (jObj.has("recommendType")) {
							// Only this field has its own catch. A bad recommendType leaves gameId
							// unset and the game is still added. A bad value in any other int
							// field ends the loop through the outer catch, which keeps the games
							// already added and returns -1.
							try {
								currentGame.setGameId(jObj.getInt("recommendType"));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (jObj.has("roomSource")) {
							currentGame.setSort(jObj.getInt("roomSource"));
						}
						if (jObj.has("type")) {
							currentGame.setFlag(jObj.getInt("type"));
						}
						if (jObj.has("onlineCount")) {
							currentGame.setCount(jObj.getInt("onlineCount"));
						}
						if (jObj.has("supportVersion")) {
							currentGame.setType(jObj.getInt("supportVersion"));
						}
						if (jObj.has("downloadUrl")) {
							currentGame.setGameName(jObj.getString("downloadUrl"));
						}
						if (jObj.has("name")) {
							currentGame.setDescription(jObj.getString("name"));
						}
						if (jObj.has("icon")) {
							currentGame.setCover(pathPrefix + jObj.getString("icon"));
						}
						if (jObj.has("packageName")) {
							currentGame.setUrl(jObj.getString("packageName"));
						}
						if (jObj.has("startName")) {
							currentGame.setIconUrl(jObj.getString("startName"));
						}
						if (jObj.has("description")) {
							currentGame.setRemark(jObj.getString("description"));
						}
						games.add(currentGame);
					}
				}
				return status;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Also returned when TagCode is missing.
		return -1;
	}
}
