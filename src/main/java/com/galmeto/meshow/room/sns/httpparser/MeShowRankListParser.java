/*
 * Builds one MeShowRankList from a rank response. On TagCode 0 it stores the total and the image
 * prefix, then parses the anchor object, the current user object and the rankList array. Each rank
 * entry becomes a UserRank in the result and also a RoomNode in nodes. The private helpers share
 * the inherited json field, pointing it at each nested object before reading through the inherited
 * getters.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.sns.http.parser.LevelNodeParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.meshow.room.struct.AnchorBean;
import com.galmeto.meshow.room.struct.MeShowRankList;
import com.galmeto.meshow.room.struct.UserRank;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeShowRankListParser extends Parser {

	/**
	 * Created once per parser, so repeated parses add ranks to the same result.
	 */
	private MeShowRankList result;
	private ArrayList<RoomNode> nodes;
	
	public MeShowRankListParser(){
		result = new MeShowRankList();
		nodes = new ArrayList<RoomNode>();
	}
	
	/**
	 * fillAnchor runs first because it points json at this object; ranking and contribute are then
	 * read from that same object.
	 */
	private void fillUserRank(JSONObject json, UserRank userRank) throws JSONException{
		if(result == null || userRank == null || json == null){
			return;
		}
		fillAnchor(json, userRank);
		userRank.setRanking(getInt2("ranking"));
		userRank.setBcoin(getInt2("contribute"));
	}
	
	private void fillAnchor(JSONObject json, AnchorBean anchor){
		if(json == null || anchor == null) return;
		this.json = json;
			anchor.setBcoin(getInt2("bcoin"));
			anchor.setGender((short)getInt2("gender"));
			anchor.setNickname(getString("nickname"));
			anchor.setPortrait(getString("portrait"));
			anchor.setUserId(getLong2("userId"));
			// Every anchor and user links back to the shared result.
			anchor.setRankResult(result);
			
			String levelJson = getString("bLevel");
			// The level is decoded by a separate LevelNodeParser, and only when bLevel is
			// non-empty.
			if(!TextUtils.isEmpty(levelJson)){
				LevelNodeParser parserNode = new LevelNodeParser();
				parserNode.parseBody(levelJson);
				anchor.setLevelNode(parserNode.getLevelNode());
			}
	}
	
	private void parseUser(String userString) throws JSONException{
		if(result == null || TextUtils.isEmpty(userString))
			return;
		UserRank userRank = new UserRank();
		JSONObject json = new JSONObject(userString);
		fillUserRank(json, userRank);
		result.setUser(userRank);
	}
	
	private void parseAnchor(String anchorString) throws JSONException{
		if(result == null || TextUtils.isEmpty(anchorString))
			return;
		AnchorBean anchorBean = new AnchorBean();
		JSONObject json = new JSONObject(anchorString);
		fillAnchor(json, anchorBean);
		result.setAnchor(anchorBean);
	}
	
	private void parseRankList(String rankListString) throws JSONException{
		if(result == null || TextUtils.isEmpty(rankListString))
			return;
		JSONArray rankJSONArray = new JSONArray(rankListString);
		for(int i=0;i<rankJSONArray.length();i++){
			UserRank userRank = new UserRank();
			JSONObject json =  rankJSONArray.getJSONObject(i);
			fillUserRank(json, userRank);
			result.addRank(userRank);
			
			RoomNode roomNode = new RoomNode();
			roomNode.userId = userRank.getUserId();
			// roomId takes the user id, the same value as userId.
			roomNode.roomId = userRank.getUserId();
			roomNode.roomName = userRank.getNickname();
			roomNode.avatar = userRank.getPortrait();
			roomNode.contribution = userRank.getContribute();
			nodes.add(roomNode);
		}
	}
	
	@Override
	public long parseBody(String jsonStr) {
		long tag = -1;
		try {
			if(TextUtils.isEmpty(jsonStr)) return tag;
			json = new JSONObject(jsonStr);
			tag = getLong2("TagCode");
			// All top-level values are read before parseAnchor runs, since the helpers replace
			// json with nested objects.
			if(tag==0){
				result.setRankTotal(getInt2("rankTotal"));
				result.setImagePrefix(getString("imagePrefix"));
				String anchorString = getString("anchor");
				String userString = getString("user");
				String rankListString = getString("rankList");
				parseAnchor(anchorString);
				parseUser(userString);
				parseRankList(rankListString);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Empty input returns -1; after a JSONException, whatever tag was read so far is returned.
		return tag;
	}

}
